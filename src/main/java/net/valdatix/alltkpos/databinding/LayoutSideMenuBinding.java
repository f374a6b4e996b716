/*
 * Binds the layout_side_menu layout, a ScrollView tree holding buttons, image views and text
 * views, to typed fields so callers can set text and listeners without their own lookups. inflate
 * builds the tree and passes its root to bind, which can also wrap a tree that already exists.
 * bind looks up 29 child views by id in declaration order and throws on the first absent one, so a
 * returned object never has a null field. Only the root is cast to ScrollView; each child is cast
 * to its field type when assigned.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.valdatix.alltkpos.R;

/**
 * Holds only references and keeps no state of its own beyond the views found when it was built, so
 * a new bind over the same tree yields an equivalent object.
 */
public final class LayoutSideMenuBinding implements ViewBinding {
  /**
   * The ScrollView root; since a ScrollView takes at most one direct child, every field below
   * lives under that child, which is where the lookups in bind search.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This class sets no listeners on any of these views; callers attach their own after bind
   * returns.
   */
  @NonNull
  public final RelativeLayout btnAppUpdate;

  @NonNull
  public final ImageButton btnCopyAndroidId;

  @NonNull
  public final ImageButton btnMenuBack;

  @NonNull
  public final ImageButton btnMenuClose;

  @NonNull
  public final RelativeLayout btnMenuLogout;

  @NonNull
  public final RelativeLayout btnMenuTestPrint;

  @NonNull
  public final RelativeLayout btnPrinterSettings;

  @NonNull
  public final RelativeLayout btnTerms;

  /**
   * The three chevrons are distinct views with distinct ids, so each must be present in the
   * layout; removing one from the XML makes bind throw and name it.
   */
  @NonNull
  public final ImageView icChevron1;

  @NonNull
  public final ImageView icChevron2;

  @NonNull
  public final ImageView icChevron3;

  @NonNull
  public final ImageView icLogout;

  @NonNull
  public final ImageView icTerms;

  @NonNull
  public final ImageView icTestPrint;

  @NonNull
  public final ImageView imgMenuLogo;

  @NonNull
  public final ImageView imgPrinterIcon;

  @NonNull
  public final ImageView imgUpdateIcon;

  @NonNull
  public final TextView lblAndroidId;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvBadgeStable;

  @NonNull
  public final TextView tvMenuAndroidId;

  @NonNull
  public final TextView tvMenuBizName;

  @NonNull
  public final TextView tvMenuBranch;

  @NonNull
  public final TextView tvMenuDeviceModel;

  @NonNull
  public final TextView tvMenuDisplayName;

  @NonNull
  public final TextView tvMenuTitle;

  @NonNull
  public final TextView tvPrinterInfo;

  @NonNull
  public final TextView tvPrinterStatus;

  /**
   * Typed as a plain View, so callers get only View methods, such as setting a background, without
   * a cast; bind accepts any view class for this id.
   */
  @NonNull
  public final View viewPrinterDot;

  /**
   * Private and called only from bind, with arguments in the same order as the fields; reordering
   * the parameters here needs the same change in the call at the end of bind.
   */
  private LayoutSideMenuBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout btnAppUpdate, @NonNull ImageButton btnCopyAndroidId,
      @NonNull ImageButton btnMenuBack, @NonNull ImageButton btnMenuClose,
      @NonNull RelativeLayout btnMenuLogout, @NonNull RelativeLayout btnMenuTestPrint,
      @NonNull RelativeLayout btnPrinterSettings, @NonNull RelativeLayout btnTerms,
      @NonNull ImageView icChevron1, @NonNull ImageView icChevron2, @NonNull ImageView icChevron3,
      @NonNull ImageView icLogout, @NonNull ImageView icTerms, @NonNull ImageView icTestPrint,
      @NonNull ImageView imgMenuLogo, @NonNull ImageView imgPrinterIcon,
      @NonNull ImageView imgUpdateIcon, @NonNull TextView lblAndroidId,
      @NonNull TextView tvAppVersion, @NonNull TextView tvBadgeStable,
      @NonNull TextView tvMenuAndroidId, @NonNull TextView tvMenuBizName,
      @NonNull TextView tvMenuBranch, @NonNull TextView tvMenuDeviceModel,
      @NonNull TextView tvMenuDisplayName, @NonNull TextView tvMenuTitle,
      @NonNull TextView tvPrinterInfo, @NonNull TextView tvPrinterStatus,
      @NonNull View viewPrinterDot) {
    this.rootView = rootView;
    this.btnAppUpdate = btnAppUpdate;
    this.btnCopyAndroidId = btnCopyAndroidId;
    this.btnMenuBack = btnMenuBack;
    this.btnMenuClose = btnMenuClose;
    this.btnMenuLogout = btnMenuLogout;
    this.btnMenuTestPrint = btnMenuTestPrint;
    this.btnPrinterSettings = btnPrinterSettings;
    this.btnTerms = btnTerms;
    this.icChevron1 = icChevron1;
    this.icChevron2 = icChevron2;
    this.icChevron3 = icChevron3;
    this.icLogout = icLogout;
    this.icTerms = icTerms;
    this.icTestPrint = icTestPrint;
    this.imgMenuLogo = imgMenuLogo;
    this.imgPrinterIcon = imgPrinterIcon;
    this.imgUpdateIcon = imgUpdateIcon;
    this.lblAndroidId = lblAndroidId;
    this.tvAppVersion = tvAppVersion;
    this.tvBadgeStable = tvBadgeStable;
    this.tvMenuAndroidId = tvMenuAndroidId;
    this.tvMenuBizName = tvMenuBizName;
    this.tvMenuBranch = tvMenuBranch;
    this.tvMenuDeviceModel = tvMenuDeviceModel;
    this.tvMenuDisplayName = tvMenuDisplayName;
    this.tvMenuTitle = tvMenuTitle;
    this.tvPrinterInfo = tvPrinterInfo;
    this.tvPrinterStatus = tvPrinterStatus;
    this.viewPrinterDot = viewPrinterDot;
  }

  /**
   * Returns the ScrollView root that the caller places in the UI; all the fields are descendants
   * of it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent available to build layout params from, the root's layout_ attributes from the
   * XML are dropped, and the view is returned unattached.
   */
  @NonNull
  public static LayoutSideMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSideMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; attachment happens through addView below, which requires
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_side_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSideMenuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before the lookup, so after a break id names exactly the view that
      // was not found.
      id = R.id.btnAppUpdate;
      // findChildViewById is generic, so this assignment casts to RelativeLayout; if the XML
      // element with this id is some other class, this line throws ClassCastException instead of
      // taking the missing-view path.
      RelativeLayout btnAppUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnAppUpdate == null) {
        break missingId;
      }

      id = R.id.btnCopyAndroidId;
      ImageButton btnCopyAndroidId = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAndroidId == null) {
        break missingId;
      }

      id = R.id.btnMenuBack;
      ImageButton btnMenuBack = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuBack == null) {
        break missingId;
      }

      id = R.id.btnMenuClose;
      ImageButton btnMenuClose = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuClose == null) {
        break missingId;
      }

      id = R.id.btnMenuLogout;
      RelativeLayout btnMenuLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuLogout == null) {
        break missingId;
      }

      id = R.id.btnMenuTestPrint;
      RelativeLayout btnMenuTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnMenuTestPrint == null) {
        break missingId;
      }

      id = R.id.btnPrinterSettings;
      RelativeLayout btnPrinterSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinterSettings == null) {
        break missingId;
      }

      id = R.id.btnTerms;
      RelativeLayout btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.icChevron1;
      ImageView icChevron1 = ViewBindings.findChildViewById(rootView, id);
      if (icChevron1 == null) {
        break missingId;
      }

      id = R.id.icChevron2;
      ImageView icChevron2 = ViewBindings.findChildViewById(rootView, id);
      if (icChevron2 == null) {
        break missingId;
      }

      id = R.id.icChevron3;
      ImageView icChevron3 = ViewBindings.findChildViewById(rootView, id);
      if (icChevron3 == null) {
        break missingId;
      }

      id = R.id.icLogout;
      ImageView icLogout = ViewBindings.findChildViewById(rootView, id);
      if (icLogout == null) {
        break missingId;
      }

      id = R.id.icTerms;
      ImageView icTerms = ViewBindings.findChildViewById(rootView, id);
      if (icTerms == null) {
        break missingId;
      }

      id = R.id.icTestPrint;
      ImageView icTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (icTestPrint == null) {
        break missingId;
      }

      id = R.id.imgMenuLogo;
      ImageView imgMenuLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuLogo == null) {
        break missingId;
      }

      id = R.id.imgPrinterIcon;
      ImageView imgPrinterIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgPrinterIcon == null) {
        break missingId;
      }

      id = R.id.imgUpdateIcon;
      ImageView imgUpdateIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgUpdateIcon == null) {
        break missingId;
      }

      // From here on the lookups are all TextViews, and the order still follows the field list, so
      // with several views absent the error names the earliest one in this list, e.g. lblAndroidId
      // before tvPrinterStatus.
      id = R.id.lblAndroidId;
      TextView lblAndroidId = ViewBindings.findChildViewById(rootView, id);
      if (lblAndroidId == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvBadgeStable;
      TextView tvBadgeStable = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeStable == null) {
        break missingId;
      }

      id = R.id.tvMenuAndroidId;
      TextView tvMenuAndroidId = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuAndroidId == null) {
        break missingId;
      }

      id = R.id.tvMenuBizName;
      TextView tvMenuBizName = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuBizName == null) {
        break missingId;
      }

      id = R.id.tvMenuBranch;
      TextView tvMenuBranch = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuBranch == null) {
        break missingId;
      }

      id = R.id.tvMenuDeviceModel;
      TextView tvMenuDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuDeviceModel == null) {
        break missingId;
      }

      id = R.id.tvMenuDisplayName;
      TextView tvMenuDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuDisplayName == null) {
        break missingId;
      }

      id = R.id.tvMenuTitle;
      TextView tvMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuTitle == null) {
        break missingId;
      }

      id = R.id.tvPrinterInfo;
      TextView tvPrinterInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterInfo == null) {
        break missingId;
      }

      id = R.id.tvPrinterStatus;
      TextView tvPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterStatus == null) {
        break missingId;
      }

      // The last lookup; viewPrinterDot matches any View subclass, so only its absence, not its
      // type, can stop bind here.
      id = R.id.viewPrinterDot;
      View viewPrinterDot = ViewBindings.findChildViewById(rootView, id);
      if (viewPrinterDot == null) {
        break missingId;
      }

      // Reached only once all 29 lookups have succeeded; the ScrollView cast is the one type check
      // on the root and throws ClassCastException for any other root class.
      return new LayoutSideMenuBinding((ScrollView) rootView, btnAppUpdate, btnCopyAndroidId,
          btnMenuBack, btnMenuClose, btnMenuLogout, btnMenuTestPrint, btnPrinterSettings, btnTerms,
          icChevron1, icChevron2, icChevron3, icLogout, icTerms, icTestPrint, imgMenuLogo,
          imgPrinterIcon, imgUpdateIcon, lblAndroidId, tvAppVersion, tvBadgeStable,
          tvMenuAndroidId, tvMenuBizName, tvMenuBranch, tvMenuDeviceModel, tvMenuDisplayName,
          tvMenuTitle, tvPrinterInfo, tvPrinterStatus, viewPrinterDot);
    }
    // getResourceName expands the saved id into its full resource name for the message, e.g. one
    // ending in id/btnTerms when that row is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a layout out of step with these fields fails at bind
    // time rather than on the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
