/*
 * Persists the session fields, the beta and build-type choices and the printer settings in one
 * private SharedPreferences file. saveSession writes every session field together and sets the
 * logged-in flag, and the string getters return a default rather than null for absent keys.
 * Printer settings are read back with defaults that depend on the device, taken from
 * SunmiDeviceUtils. clearSession empties the whole file, so printer and beta settings are reset
 * along with the session.
 */
package net.valdatix.alltkpos.data.pref

import android.content.Context
import android.content.SharedPreferences
import net.valdatix.alltkpos.hardware.PrinterMode
import net.valdatix.alltkpos.hardware.PrinterPreferences
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils

class SessionManager(context: Context) {

    companion object {
        private const val PREF_NAME = "alltkpos_prefs"
        private const val KEY_XID = "x_id"
        private const val KEY_DISPLAY_NAME = "display_name"
        private const val KEY_BRANCH_NAME = "branch_name"
        private const val KEY_START_URL = "start_url"
        private const val KEY_CURRENT_BIZ_ID = "current_biz_id"
        private const val KEY_CHKUSER_URL = "chkuser_url"
        private const val KEY_IMAGE_URI = "image_uri"
        private const val KEY_THEME_COLOR = "theme_color"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_INSTALLED_BUILD_TYPE = "installed_build_type"
        private const val KEY_ALLOW_BETA = "pref_allow_beta"

        // Hardware Printer Settings Keys
        private const val KEY_PRINTER_MODE = "pref_printer_mode"
        private const val KEY_PAPER_WIDTH = "pref_paper_width"
        private const val KEY_THAI_FONT_AUTO = "pref_thai_font_auto"
        private const val KEY_USB_VID = "pref_usb_vid"
        private const val KEY_USB_PID = "pref_usb_pid"
        private const val KEY_USB_NAME = "pref_usb_name"
        private const val KEY_LAN_IP = "pref_lan_ip"
        private const val KEY_LAN_PORT = "pref_lan_port"
    }

    /**
     * The file name is fixed, so all instances read and write the same preferences.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun saveSession(
        xID: String,
        displayName: String,
        branchName: String,
        startUrl: String,
        currentBizId: String,
        chkUserUrl: String,
        imageUri: String,
        themeColor: String
    ) {
        // All fields go through one editor and one apply(), so they change together in memory and
        // are written to disk in the background.
        prefs.edit().apply {
            putString(KEY_XID, xID)
            putString(KEY_DISPLAY_NAME, displayName)
            putString(KEY_BRANCH_NAME, branchName)
            putString(KEY_START_URL, startUrl)
            putString(KEY_CURRENT_BIZ_ID, currentBizId)
            putString(KEY_CHKUSER_URL, chkUserUrl)
            putString(KEY_IMAGE_URI, imageUri)
            putString(KEY_THEME_COLOR, themeColor)
            putBoolean(KEY_IS_LOGGED_IN, true)
            apply()
        }
    }

    fun getXId(): String = prefs.getString(KEY_XID, "") ?: ""
    fun getDisplayName(): String = prefs.getString(KEY_DISPLAY_NAME, "") ?: ""
    fun getBranchName(): String = prefs.getString(KEY_BRANCH_NAME, "") ?: ""
    fun getStartUrl(): String = prefs.getString(KEY_START_URL, "") ?: ""
    fun getCurrentBizId(): String = prefs.getString(KEY_CURRENT_BIZ_ID, "") ?: ""
    fun getChkUserUrl(): String = prefs.getString(KEY_CHKUSER_URL, "") ?: ""
    fun getImageUri(): String = prefs.getString(KEY_IMAGE_URI, "") ?: ""
    /**
     * Unlike the other getters, the theme color falls back to a non-empty default when nothing is
     * saved.
     */
    fun getThemeColor(): String = prefs.getString(KEY_THEME_COLOR, "#0D0E12") ?: "#0D0E12"

    fun isAllowBeta(): Boolean = prefs.getBoolean(KEY_ALLOW_BETA, false)
    fun setAllowBeta(allow: Boolean) {
        prefs.edit().putBoolean(KEY_ALLOW_BETA, allow).apply()
    }

    /**
     * Reads "DEV" until setInstalledBuildType has stored a value.
     */
    fun getInstalledBuildType(): String = prefs.getString(KEY_INSTALLED_BUILD_TYPE, "DEV") ?: "DEV"
    fun setInstalledBuildType(type: String) {
        prefs.edit().putString(KEY_INSTALLED_BUILD_TYPE, type).apply()
    }

    fun getPrinterPreferences(): PrinterPreferences {
        val hasBuiltInPrinter = SunmiDeviceUtils.hasBuiltInPrinter()
        val defaultMode = if (hasBuiltInPrinter) PrinterMode.BUILTIN else PrinterMode.NONE
        val savedModeName = prefs.getString(KEY_PRINTER_MODE, null)
        // A saved name that matches no PrinterMode constant makes valueOf throw, and the device
        // default is used instead.
        var mode = if (savedModeName != null) {
            try { PrinterMode.valueOf(savedModeName) } catch (e: Exception) { defaultMode }
        } else {
            defaultMode
        }
        
        // For example, a saved BUILTIN on a device where hasBuiltInPrinter() is false reads back
        // as NONE.
        if (mode == PrinterMode.BUILTIN && !hasBuiltInPrinter) {
            mode = PrinterMode.NONE
        }

        val isV3Width = SunmiDeviceUtils.isV3()
        // The paper width defaults to 58 on a V3 and 80 elsewhere, and only when no width has been
        // saved.
        val defaultWidth = if (isV3Width) 58 else 80

        // USB IDs of -1 mean none has been saved, and the LAN port defaults to 9100.
        return PrinterPreferences(
            mode = mode,
            paperWidth = prefs.getInt(KEY_PAPER_WIDTH, defaultWidth),
            thaiFontAuto = prefs.getBoolean(KEY_THAI_FONT_AUTO, true),
            usbVid = prefs.getInt(KEY_USB_VID, -1),
            usbPid = prefs.getInt(KEY_USB_PID, -1),
            usbName = prefs.getString(KEY_USB_NAME, "") ?: "",
            lanIp = prefs.getString(KEY_LAN_IP, "") ?: "",
            lanPort = prefs.getInt(KEY_LAN_PORT, 9100)
        )
    }

    fun savePrinterPreferences(pref: PrinterPreferences) {
        prefs.edit().apply {
            // The mode is stored by enum name, the form that getPrinterPreferences parses back
            // with valueOf.
            putString(KEY_PRINTER_MODE, pref.mode.name)
            putInt(KEY_PAPER_WIDTH, pref.paperWidth)
            putBoolean(KEY_THAI_FONT_AUTO, pref.thaiFontAuto)
            putInt(KEY_USB_VID, pref.usbVid)
            putInt(KEY_USB_PID, pref.usbPid)
            putString(KEY_USB_NAME, pref.usbName)
            putString(KEY_LAN_IP, pref.lanIp)
            putInt(KEY_LAN_PORT, pref.lanPort)
            apply()
        }
    }

    /**
     * Both the flag and a non-empty xID are needed, so a session saved with an empty xID still
     * counts as logged out.
     */
    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_IS_LOGGED_IN, false) && getXId().isNotEmpty()

    fun clearSession() {
        // Removes every key in the file, including printer and beta settings, not only the session
        // fields.
        prefs.edit().clear().apply()
    }
}
