/*
 * Gives typed, non-null handles to the views of the dialog_update_details layout, so callers can
 * reach them without their own lookups. inflate builds the layout and hands its root to bind, and
 * bind can also be called directly on a tree that already exists. bind looks up twelve child views
 * by id in a fixed order and throws on the first one it cannot find, so every object it returns
 * has all fields set. The root must be a LinearLayout, since bind casts it to one.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.valdatix.alltkpos.R;

public final class DialogUpdateDetailsBinding implements ViewBinding {
  /**
   * Root of the tree that bind was given, returned by getRoot for the caller to attach or display;
   * every child field below lies inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDialogLater;

  @NonNull
  public final RelativeLayout btnDialogUpdateNow;

  @NonNull
  public final ImageView imgDialogHeaderIcon;

  @NonNull
  public final LinearLayout llDialogProgress;

  @NonNull
  public final ProgressBar progressBarDialog;

  @NonNull
  public final TextView tvDialogBadge;

  @NonNull
  public final TextView tvDialogBtnText;

  @NonNull
  public final TextView tvDialogCurrentVersion;

  @NonNull
  public final TextView tvDialogHeaderTitle;

  @NonNull
  public final TextView tvDialogPercent;

  @NonNull
  public final TextView tvDialogReleaseNotes;

  @NonNull
  public final TextView tvDialogVersionName;

  /**
   * Private, so instances come only from bind, which calls this only after every lookup has found
   * a view.
   */
  private DialogUpdateDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDialogLater, @NonNull RelativeLayout btnDialogUpdateNow,
      @NonNull ImageView imgDialogHeaderIcon, @NonNull LinearLayout llDialogProgress,
      @NonNull ProgressBar progressBarDialog, @NonNull TextView tvDialogBadge,
      @NonNull TextView tvDialogBtnText, @NonNull TextView tvDialogCurrentVersion,
      @NonNull TextView tvDialogHeaderTitle, @NonNull TextView tvDialogPercent,
      @NonNull TextView tvDialogReleaseNotes, @NonNull TextView tvDialogVersionName) {
    this.rootView = rootView;
    this.btnDialogLater = btnDialogLater;
    this.btnDialogUpdateNow = btnDialogUpdateNow;
    this.imgDialogHeaderIcon = imgDialogHeaderIcon;
    this.llDialogProgress = llDialogProgress;
    this.progressBarDialog = progressBarDialog;
    this.tvDialogBadge = tvDialogBadge;
    this.tvDialogBtnText = tvDialogBtnText;
    this.tvDialogCurrentVersion = tvDialogCurrentVersion;
    this.tvDialogHeaderTitle = tvDialogHeaderTitle;
    this.tvDialogPercent = tvDialogPercent;
    this.tvDialogReleaseNotes = tvDialogReleaseNotes;
    this.tvDialogVersionName = tvDialogVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes from the XML are not resolved
   * against any container, and the view stays detached for the caller to add.
   */
  @NonNull
  public static DialogUpdateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView runs afterwards, so the returned root is the
    // layout's own root, not parent; a non-null parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.dialog_update_details, parent, false);
    // attachToParent true requires a non-null parent, since parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in this fixed order, so when several views are absent the error names
      // whichever comes first; a layout lacking both tvDialogBadge and tvDialogPercent reports
      // tvDialogBadge.
      id = R.id.btnDialogLater;
      TextView btnDialogLater = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogLater == null) {
        break missingId;
      }

      id = R.id.btnDialogUpdateNow;
      RelativeLayout btnDialogUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogUpdateNow == null) {
        break missingId;
      }

      id = R.id.imgDialogHeaderIcon;
      ImageView imgDialogHeaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgDialogHeaderIcon == null) {
        break missingId;
      }

      id = R.id.llDialogProgress;
      LinearLayout llDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (llDialogProgress == null) {
        break missingId;
      }

      id = R.id.progressBarDialog;
      ProgressBar progressBarDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDialog == null) {
        break missingId;
      }

      id = R.id.tvDialogBadge;
      TextView tvDialogBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBadge == null) {
        break missingId;
      }

      id = R.id.tvDialogBtnText;
      TextView tvDialogBtnText = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogBtnText == null) {
        break missingId;
      }

      id = R.id.tvDialogCurrentVersion;
      TextView tvDialogCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tvDialogHeaderTitle;
      TextView tvDialogHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tvDialogPercent;
      TextView tvDialogPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogPercent == null) {
        break missingId;
      }

      id = R.id.tvDialogReleaseNotes;
      TextView tvDialogReleaseNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogReleaseNotes == null) {
        break missingId;
      }

      id = R.id.tvDialogVersionName;
      TextView tvDialogVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogVersionName == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view; the cast assumes the layout root is
      // a LinearLayout and throws ClassCastException otherwise.
      return new DialogUpdateDetailsBinding((LinearLayout) rootView, btnDialogLater,
          btnDialogUpdateNow, imgDialogHeaderIcon, llDialogProgress, progressBarDialog,
          tvDialogBadge, tvDialogBtnText, tvDialogCurrentVersion, tvDialogHeaderTitle,
          tvDialogPercent, tvDialogReleaseNotes, tvDialogVersionName);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into its full
    // resource name so the message says which entry the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning an object with null fields, keeps every public field
    // usable without null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
