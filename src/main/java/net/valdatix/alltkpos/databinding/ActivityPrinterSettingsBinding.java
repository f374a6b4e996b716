/*
 * Holds typed references to the views of the activity_printer_settings layout, whose root is a
 * ScrollView. Callers get an instance from inflate, which builds the layout and passes its root to
 * bind, or from bind directly with a view already inflated from that layout. bind looks up each
 * required child id in a fixed order and throws on the first one it cannot find, so any instance
 * that is returned has every field set. The fields are final and set once, so they keep pointing
 * at the views found at bind time even if the tree is changed later.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.valdatix.alltkpos.R;

/**
 * The constructor is private, so instances come only from bind, and every public field is non-null
 * by that path.
 */
public final class ActivityPrinterSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout areaBuiltIn;

  @NonNull
  public final LinearLayout areaLan;

  @NonNull
  public final LinearLayout areaThaiFont;

  @NonNull
  public final LinearLayout areaUsb;

  /**
   * A TextView, not a Button, so a caller has only TextView and View methods on it; the same holds
   * for btnPaper80.
   */
  @NonNull
  public final TextView btnPaper58;

  @NonNull
  public final TextView btnPaper80;

  /**
   * A RelativeLayout rather than a button widget, so click handling has to go through View-level
   * methods such as setOnClickListener; btnSettingsSave and btnSettingsTestPrint are the same
   * kind.
   */
  @NonNull
  public final RelativeLayout btnScanUsb;

  @NonNull
  public final ImageButton btnSettingsBack;

  @NonNull
  public final RelativeLayout btnSettingsSave;

  @NonNull
  public final RelativeLayout btnSettingsTestPrint;

  /**
   * Bound as a plain View, so only View methods such as visibility or background are available
   * without a cast.
   */
  @NonNull
  public final View dotBuiltInStatus;

  @NonNull
  public final EditText etLanIp;

  @NonNull
  public final EditText etLanPort;

  @NonNull
  public final ImageView icCheckSave;

  @NonNull
  public final ImageView icTestPrintIcon;

  /**
   * Only the container itself is bound; any children a caller adds to it at runtime are not held
   * by this binding.
   */
  @NonNull
  public final LinearLayout llUsbDeviceContainer;

  /**
   * The appcompat SwitchCompat, not the framework Switch, so code that reads or sets its checked
   * state must use this type.
   */
  @NonNull
  public final SwitchCompat switchThaiFont;

  @NonNull
  public final LinearLayout tileBuiltIn;

  @NonNull
  public final LinearLayout tileLan;

  @NonNull
  public final LinearLayout tileUsb;

  @NonNull
  public final TextView tvBuiltInModel;

  @NonNull
  public final TextView tvBuiltInStatus;

  @NonNull
  public final TextView tvNoUsbFoundHint;

  @NonNull
  public final TextView tvTestPrintStatusHint;

  @NonNull
  public final TextView tvTileBuiltIn;

  @NonNull
  public final TextView tvTileLan;

  @NonNull
  public final TextView tvTileUsb;

  @NonNull
  public final TextView tvUnsavedBadge;

  /**
   * Stores each view as given; the argument order must match the call in bind exactly, because
   * many parameters share a type and a swapped pair would still compile.
   */
  private ActivityPrinterSettingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout areaBuiltIn, @NonNull LinearLayout areaLan,
      @NonNull LinearLayout areaThaiFont, @NonNull LinearLayout areaUsb,
      @NonNull TextView btnPaper58, @NonNull TextView btnPaper80,
      @NonNull RelativeLayout btnScanUsb, @NonNull ImageButton btnSettingsBack,
      @NonNull RelativeLayout btnSettingsSave, @NonNull RelativeLayout btnSettingsTestPrint,
      @NonNull View dotBuiltInStatus, @NonNull EditText etLanIp, @NonNull EditText etLanPort,
      @NonNull ImageView icCheckSave, @NonNull ImageView icTestPrintIcon,
      @NonNull LinearLayout llUsbDeviceContainer, @NonNull SwitchCompat switchThaiFont,
      @NonNull LinearLayout tileBuiltIn, @NonNull LinearLayout tileLan,
      @NonNull LinearLayout tileUsb, @NonNull TextView tvBuiltInModel,
      @NonNull TextView tvBuiltInStatus, @NonNull TextView tvNoUsbFoundHint,
      @NonNull TextView tvTestPrintStatusHint, @NonNull TextView tvTileBuiltIn,
      @NonNull TextView tvTileLan, @NonNull TextView tvTileUsb, @NonNull TextView tvUnsavedBadge) {
    this.rootView = rootView;
    this.areaBuiltIn = areaBuiltIn;
    this.areaLan = areaLan;
    this.areaThaiFont = areaThaiFont;
    this.areaUsb = areaUsb;
    this.btnPaper58 = btnPaper58;
    this.btnPaper80 = btnPaper80;
    this.btnScanUsb = btnScanUsb;
    this.btnSettingsBack = btnSettingsBack;
    this.btnSettingsSave = btnSettingsSave;
    this.btnSettingsTestPrint = btnSettingsTestPrint;
    this.dotBuiltInStatus = dotBuiltInStatus;
    this.etLanIp = etLanIp;
    this.etLanPort = etLanPort;
    this.icCheckSave = icCheckSave;
    this.icTestPrintIcon = icTestPrintIcon;
    this.llUsbDeviceContainer = llUsbDeviceContainer;
    this.switchThaiFont = switchThaiFont;
    this.tileBuiltIn = tileBuiltIn;
    this.tileLan = tileLan;
    this.tileUsb = tileUsb;
    this.tvBuiltInModel = tvBuiltInModel;
    this.tvBuiltInStatus = tvBuiltInStatus;
    this.tvNoUsbFoundHint = tvNoUsbFoundHint;
    this.tvTestPrintStatusHint = tvTestPrintStatusHint;
    this.tvTileBuiltIn = tvTileBuiltIn;
    this.tvTileLan = tvTileLan;
    this.tvTileUsb = tvTileUsb;
    this.tvUnsavedBadge = tvUnsavedBadge;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_printer_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrinterSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // A break skips the return and drops to the throw after the block, with id still holding the
    // value assigned just before the failed lookup.
    missingId: {
      // Each step assigns id before searching, which is what lets the throw name exactly the view
      // that was missing.
      id = R.id.areaBuiltIn;
      // Returns null when no view with this id exists under rootView. A view with the id but of
      // another type throws ClassCastException here instead of NullPointerException.
      LinearLayout areaBuiltIn = ViewBindings.findChildViewById(rootView, id);
      if (areaBuiltIn == null) {
        break missingId;
      }

      id = R.id.areaLan;
      LinearLayout areaLan = ViewBindings.findChildViewById(rootView, id);
      if (areaLan == null) {
        break missingId;
      }

      id = R.id.areaThaiFont;
      LinearLayout areaThaiFont = ViewBindings.findChildViewById(rootView, id);
      if (areaThaiFont == null) {
        break missingId;
      }

      id = R.id.areaUsb;
      LinearLayout areaUsb = ViewBindings.findChildViewById(rootView, id);
      if (areaUsb == null) {
        break missingId;
      }

      id = R.id.btnPaper58;
      TextView btnPaper58 = ViewBindings.findChildViewById(rootView, id);
      if (btnPaper58 == null) {
        break missingId;
      }

      id = R.id.btnPaper80;
      TextView btnPaper80 = ViewBindings.findChildViewById(rootView, id);
      if (btnPaper80 == null) {
        break missingId;
      }

      id = R.id.btnScanUsb;
      RelativeLayout btnScanUsb = ViewBindings.findChildViewById(rootView, id);
      if (btnScanUsb == null) {
        break missingId;
      }

      id = R.id.btnSettingsBack;
      ImageButton btnSettingsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsBack == null) {
        break missingId;
      }

      id = R.id.btnSettingsSave;
      RelativeLayout btnSettingsSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsSave == null) {
        break missingId;
      }

      id = R.id.btnSettingsTestPrint;
      RelativeLayout btnSettingsTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsTestPrint == null) {
        break missingId;
      }

      id = R.id.dotBuiltInStatus;
      View dotBuiltInStatus = ViewBindings.findChildViewById(rootView, id);
      if (dotBuiltInStatus == null) {
        break missingId;
      }

      id = R.id.etLanIp;
      // The IP and port fields are bound as EditText, so their contents come back as text and any
      // numeric check on the port is left to callers.
      EditText etLanIp = ViewBindings.findChildViewById(rootView, id);
      if (etLanIp == null) {
        break missingId;
      }

      id = R.id.etLanPort;
      EditText etLanPort = ViewBindings.findChildViewById(rootView, id);
      if (etLanPort == null) {
        break missingId;
      }

      id = R.id.icCheckSave;
      ImageView icCheckSave = ViewBindings.findChildViewById(rootView, id);
      if (icCheckSave == null) {
        break missingId;
      }

      id = R.id.icTestPrintIcon;
      ImageView icTestPrintIcon = ViewBindings.findChildViewById(rootView, id);
      if (icTestPrintIcon == null) {
        break missingId;
      }

      id = R.id.llUsbDeviceContainer;
      LinearLayout llUsbDeviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llUsbDeviceContainer == null) {
        break missingId;
      }

      id = R.id.switchThaiFont;
      // The result is cast to SwitchCompat by the assignment, so a plain Switch carrying this id
      // in the layout would fail here with ClassCastException.
      SwitchCompat switchThaiFont = ViewBindings.findChildViewById(rootView, id);
      if (switchThaiFont == null) {
        break missingId;
      }

      id = R.id.tileBuiltIn;
      LinearLayout tileBuiltIn = ViewBindings.findChildViewById(rootView, id);
      if (tileBuiltIn == null) {
        break missingId;
      }

      id = R.id.tileLan;
      LinearLayout tileLan = ViewBindings.findChildViewById(rootView, id);
      if (tileLan == null) {
        break missingId;
      }

      id = R.id.tileUsb;
      LinearLayout tileUsb = ViewBindings.findChildViewById(rootView, id);
      if (tileUsb == null) {
        break missingId;
      }

      id = R.id.tvBuiltInModel;
      TextView tvBuiltInModel = ViewBindings.findChildViewById(rootView, id);
      if (tvBuiltInModel == null) {
        break missingId;
      }

      id = R.id.tvBuiltInStatus;
      TextView tvBuiltInStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBuiltInStatus == null) {
        break missingId;
      }

      id = R.id.tvNoUsbFoundHint;
      TextView tvNoUsbFoundHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNoUsbFoundHint == null) {
        break missingId;
      }

      id = R.id.tvTestPrintStatusHint;
      TextView tvTestPrintStatusHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTestPrintStatusHint == null) {
        break missingId;
      }

      id = R.id.tvTileBuiltIn;
      TextView tvTileBuiltIn = ViewBindings.findChildViewById(rootView, id);
      if (tvTileBuiltIn == null) {
        break missingId;
      }

      id = R.id.tvTileLan;
      TextView tvTileLan = ViewBindings.findChildViewById(rootView, id);
      if (tvTileLan == null) {
        break missingId;
      }

      id = R.id.tvTileUsb;
      TextView tvTileUsb = ViewBindings.findChildViewById(rootView, id);
      if (tvTileUsb == null) {
        break missingId;
      }

      // This is the last lookup; getting past it means all views were found and construction can
      // go ahead.
      id = R.id.tvUnsavedBadge;
      TextView tvUnsavedBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUnsavedBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is any type other than ScrollView.
      return new ActivityPrinterSettingsBinding((ScrollView) rootView, areaBuiltIn, areaLan,
          areaThaiFont, areaUsb, btnPaper58, btnPaper80, btnScanUsb, btnSettingsBack,
          btnSettingsSave, btnSettingsTestPrint, dotBuiltInStatus, etLanIp, etLanPort, icCheckSave,
          icTestPrintIcon, llUsbDeviceContainer, switchThaiFont, tileBuiltIn, tileLan, tileUsb,
          tvBuiltInModel, tvBuiltInStatus, tvNoUsbFoundHint, tvTestPrintStatusHint, tvTileBuiltIn,
          tvTileLan, tvTileUsb, tvUnsavedBadge);
    }
    // Example: if tileLan is absent, id equals R.id.tileLan here and the message ends with its
    // full name in package:id/tileLan form.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, since the lookups after it never run. It is thrown
    // as NullPointerException, so a caller catching another type will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
