package net.valdatix.alltkpos;

public final class R {
    private R() {}

    public static final class color {
        public static int black                 = 2131034145;
        public static int purple_200            = 2131035069;
        public static int purple_500            = 2131035070;
        public static int purple_700            = 2131035071;
        public static int splash_bg             = 2131035078;
        public static int teal_200              = 2131035085;
        public static int teal_700              = 2131035086;
        public static int tesla_bg_primary      = 2131035087;
        public static int tesla_bg_surface      = 2131035088;
        public static int tesla_border          = 2131035089;
        public static int tesla_error           = 2131035090;
        public static int tesla_text_primary    = 2131035091;
        public static int tesla_text_secondary  = 2131035092;
        public static int white                 = 2131035095;
        private color() {}
    }

    public static final class drawable {
        public static int bg_badge_dev            = 2131165306;
        public static int bg_badge_stable         = 2131165307;
        public static int bg_bottom_sheet         = 2131165308;
        public static int bg_bottom_sheet_right   = 2131165309;
        public static int bg_btn_white            = 2131165310;
        public static int bg_button_logout_new    = 2131165311;
        public static int bg_button_test_print_new= 2131165312;
        public static int bg_card_dark            = 2131165313;
        public static int bg_input_dark           = 2131165314;
        public static int bg_logout_button        = 2131165315;
        public static int bg_menu_button          = 2131165316;
        public static int bg_partner_selected     = 2131165317;
        public static int bg_partner_unselected   = 2131165318;
        public static int bg_pill_dark            = 2131165319;
        public static int bg_progress_bar         = 2131165320;
        public static int ic_arrow_right          = 2131165356;
        public static int ic_back_tesla           = 2131165357;
        public static int ic_chevron_right        = 2131165364;
        public static int ic_close                = 2131165367;
        public static int ic_copy                 = 2131165368;
        public static int ic_device               = 2131165369;
        public static int ic_eye                  = 2131165372;
        public static int ic_eye_off              = 2131165373;
        public static int ic_launcher_background  = 2131165375;
        public static int ic_launcher_foreground  = 2131165376;
        public static int ic_lock                 = 2131165377;
        public static int ic_logout               = 2131165378;
        public static int ic_menu_tesla           = 2131165382;
        public static int ic_pin                  = 2131165388;
        public static int ic_printer              = 2131165389;
        public static int ic_printer_off          = 2131165390;
        public static int ic_qr_code              = 2131165391;
        public static int ic_start_screen_logo    = 2131165393;
        public static int ic_terms                = 2131165394;
        public static int ic_update               = 2131165395;
        public static int ic_user                 = 2131165396;
        private drawable() {}
    }

    public static final class id {
        public static int areaBuiltIn             = 2131230805;
        public static int areaLan                 = 2131230806;
        public static int areaThaiFont            = 2131230807;
        public static int areaUsb                 = 2131230808;
        public static int btnAppUpdate            = 2131230831;
        public static int btnCheckUpdate          = 2131230832;
        public static int btnCopyAndroidId        = 2131230833;
        public static int btnDialogLater          = 2131230834;
        public static int btnDialogUpdateNow      = 2131230835;
        public static int btnErrorRefresh         = 2131230836;
        public static int btnLater                = 2131230837;
        public static int btnLogin                = 2131230838;
        public static int btnMenu                 = 2131230839;
        public static int btnMenuBack             = 2131230840;
        public static int btnMenuClose            = 2131230841;
        public static int btnMenuLogout           = 2131230842;
        public static int btnMenuTestPrint        = 2131230843;
        public static int btnPaper58              = 2131230844;
        public static int btnPaper80              = 2131230845;
        public static int btnPasswordEye          = 2131230846;
        public static int btnPrinterIndicator     = 2131230847;
        public static int btnPrinterSettings      = 2131230848;
        public static int btnQrCode               = 2131230849;
        public static int btnScanUsb              = 2131230850;
        public static int btnSettingsBack         = 2131230851;
        public static int btnSettingsSave         = 2131230852;
        public static int btnSettingsTestPrint    = 2131230853;
        public static int btnTerms                = 2131230854;
        public static int btnTermsBack            = 2131230855;
        public static int btnTermsDialogClose     = 2131230856;
        public static int btnUpdateBack           = 2131230857;
        public static int btnUpdateIndicator      = 2131230858;
        public static int btnUpdateNow            = 2131230859;
        public static int cardAvailableUpdate     = 2131230864;
        public static int cardBetaChannel         = 2131230865;
        public static int cvPartnerContainer      = 2131230902;
        public static int dotBuiltInStatus        = 2131230925;
        public static int drawerLayout            = 2131230934;
        public static int etLanIp                 = 2131230951;
        public static int etLanPort               = 2131230952;
        public static int etPassword              = 2131230953;
        public static int etUsername              = 2131230954;
        public static int flPartnerBackground     = 2131230972;
        public static int icCheckSave             = 2131230998;
        public static int icCheckUpdate           = 2131230999;
        public static int icChevron1              = 2131231000;
        public static int icChevron2              = 2131231001;
        public static int icChevron3              = 2131231002;
        public static int icDownloadIcon          = 2131231003;
        public static int icLockIcon              = 2131231004;
        public static int icLogout                = 2131231005;
        public static int icTerms                 = 2131231006;
        public static int icTestPrint             = 2131231007;
        public static int icTestPrintIcon         = 2131231008;
        public static int icUserIcon              = 2131231009;
        public static int imgCustomerLogo         = 2131231017;
        public static int imgDialogHeaderIcon     = 2131231018;
        public static int imgHeaderLogo           = 2131231019;
        public static int imgHeaderPrinterIcon    = 2131231020;
        public static int imgHeaderUpdateIcon     = 2131231021;
        public static int imgLogo                 = 2131231022;
        public static int imgMenuLogo             = 2131231023;
        public static int imgPartnerIcon          = 2131231024;
        public static int imgPrinterIcon          = 2131231025;
        public static int imgSmallLogo            = 2131231026;
        public static int imgUpdateIcon           = 2131231027;
        public static int lblAndroidId            = 2131231041;
        public static int llDialogProgress        = 2131231051;
        public static int llDownloadProgress      = 2131231052;
        public static int llErrorState            = 2131231053;
        public static int llIdentity              = 2131231054;
        public static int llPartnerInfo           = 2131231055;
        public static int llSwitchArea            = 2131231056;
        public static int llUsbDeviceContainer    = 2131231057;
        public static int menuLayout              = 2131231085;
        public static int navView                 = 2131231123;
        public static int previewView             = 2131231186;
        public static int progressBarDialog       = 2131231187;
        public static int progressBarDownload     = 2131231188;
        public static int progressBarLogin        = 2131231189;
        public static int progressBarTerms        = 2131231190;
        public static int progressBarTermsDialog  = 2131231191;
        public static int rootPresentation        = 2131231205;
        public static int rvPartners              = 2131231208;
        public static int switchBetaChannel       = 2131231271;
        public static int switchThaiFont          = 2131231272;
        public static int tileBuiltIn             = 2131231305;
        public static int tileLan                 = 2131231306;
        public static int tileUsb                 = 2131231307;
        public static int tvAppVersion            = 2131231328;
        public static int tvBadgeChannel          = 2131231329;
        public static int tvBadgeStable           = 2131231330;
        public static int tvBetaChannelState      = 2131231331;
        public static int tvBetaSwitchLabel       = 2131231332;
        public static int tvBtnUpdateText         = 2131231333;
        public static int tvBuiltInModel          = 2131231334;
        public static int tvBuiltInStatus         = 2131231335;
        public static int tvDialogBadge           = 2131231336;
        public static int tvDialogBtnText         = 2131231337;
        public static int tvDialogCurrentVersion  = 2131231338;
        public static int tvDialogHeaderTitle     = 2131231339;
        public static int tvDialogPercent         = 2131231340;
        public static int tvDialogReleaseNotes    = 2131231341;
        public static int tvDialogVersionName     = 2131231342;
        public static int tvDownloadPercent       = 2131231343;
        public static int tvErrorMachineSn        = 2131231344;
        public static int tvErrorMessage          = 2131231345;
        public static int tvErrorTitle            = 2131231346;
        public static int tvHeaderBizName         = 2131231347;
        public static int tvHeaderBranch          = 2131231348;
        public static int tvHeaderPrinterStatus   = 2131231349;
        public static int tvHeaderUpdateStatus    = 2131231350;
        public static int tvInstalledBadge        = 2131231351;
        public static int tvInstalledVersion      = 2131231352;
        public static int tvLastCheckTime         = 2131231353;
        public static int tvMachineSn             = 2131231354;
        public static int tvMenuAndroidId         = 2131231355;
        public static int tvMenuBizName           = 2131231356;
        public static int tvMenuBranch            = 2131231357;
        public static int tvMenuDeviceModel       = 2131231358;
        public static int tvMenuDisplayName       = 2131231359;
        public static int tvMenuTitle             = 2131231360;
        public static int tvNoUsbFoundHint        = 2131231361;
        public static int tvPartnerDesc           = 2131231362;
        public static int tvPartnerName           = 2131231363;
        public static int tvPrinterInfo           = 2131231364;
        public static int tvPrinterStatus         = 2131231365;
        public static int tvReleaseNotes          = 2131231366;
        public static int tvTerms                 = 2131231367;
        public static int tvTestPrintStatusHint   = 2131231368;
        public static int tvTileBuiltIn           = 2131231369;
        public static int tvTileLan               = 2131231370;
        public static int tvTileUsb               = 2131231371;
        public static int tvUnsavedBadge          = 2131231372;
        public static int tvUpdateStatusHeader    = 2131231373;
        public static int tvUpdateTypeBadge       = 2131231374;
        public static int tvUpdateVersionName     = 2131231375;
        public static int viewHeaderPrinterDot    = 2131231383;
        public static int viewHeaderUpdateDot     = 2131231384;
        public static int viewPrinterDot          = 2131231385;
        public static int webViewCustomer         = 2131231395;
        public static int webViewMain             = 2131231396;
        public static int webViewTerms            = 2131231397;
        public static int webViewTermsDialog      = 2131231398;
        private id() {}
    }

    public static final class layout {
        public static int activity_app_update     = 2131427356;
        public static int activity_login          = 2131427357;
        public static int activity_main           = 2131427358;
        public static int activity_printer_settings = 2131427359;
        public static int activity_qr_scanner     = 2131427360;
        public static int activity_splash         = 2131427361;
        public static int activity_terms          = 2131427362;
        public static int dialog_terms_tablet     = 2131427379;
        public static int dialog_update_details   = 2131427380;
        public static int item_partner            = 2131427383;
        public static int layout_side_menu        = 2131427384;
        public static int presentation_customer   = 2131427448;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher             = 2131558400;
        public static int ic_launcher_foreground  = 2131558401;
        public static int ic_launcher_round       = 2131558402;
        private mipmap() {}
    }

    public static final class string {
        public static int app_name           = 2131689500;
        public static int machine_sn_format  = 2131689569;
        private string() {}
    }

    public static final class style {
        public static int Theme_ALLTKPOS          = 2131755665;
        public static int Theme_ALLTKPOS_Splash   = 2131755666;
        private style() {}
    }

    public static final class xml {
        public static int backup_rules             = 2131886080;
        public static int data_extraction_rules    = 2131886081;
        public static int device_filter            = 2131886082;
        public static int file_paths               = 2131886083;
        private xml() {}
    }
}
