/*
 * Binds the dialog_terms_tablet layout, a LinearLayout root with a close button, a progress bar
 * and a WebView, to typed final fields. inflate builds the layout and passes its root to bind.
 * bind looks up the three ids in order and either returns a binding with every field set or throws
 * NullPointerException naming the first id it could not find. The fields keep the views found at
 * bind time for the life of the binding.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.valdatix.alltkpos.R;

public final class DialogTermsTabletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An ImageButton, so a close action is attached through its click listener; this binding
   * registers none itself.
   */
  @NonNull
  public final ImageButton btnTermsDialogClose;

  @NonNull
  public final ProgressBar progressBarTermsDialog;

  @NonNull
  public final WebView webViewTermsDialog;

  /**
   * Arguments arrive in the same order as the lookups in bind; the three view types differ, so a
   * swap here would not compile.
   */
  private DialogTermsTabletBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnTermsDialogClose, @NonNull ProgressBar progressBarTermsDialog,
      @NonNull WebView webViewTermsDialog) {
    this.rootView = rootView;
    this.btnTermsDialogClose = btnTermsDialogClose;
    this.progressBarTermsDialog = progressBarTermsDialog;
    this.webViewTermsDialog = webViewTermsDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTermsTabletBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes stay unresolved until the caller attaches the
    // root to a dialog or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTermsTabletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; attaching afterwards keeps the layout
    // root as the returned view, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_terms_tablet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTermsTabletBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The close button is checked first, so when several views are missing, it is the one
      // reported.
      id = R.id.btnTermsDialogClose;
      ImageButton btnTermsDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (btnTermsDialogClose == null) {
        break missingId;
      }

      id = R.id.progressBarTermsDialog;
      ProgressBar progressBarTermsDialog = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTermsDialog == null) {
        break missingId;
      }

      // A view with this id of a type other than WebView throws ClassCastException here rather
      // than being reported as missing.
      id = R.id.webViewTermsDialog;
      WebView webViewTermsDialog = ViewBindings.findChildViewById(rootView, id);
      if (webViewTermsDialog == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new DialogTermsTabletBinding((LinearLayout) rootView, btnTermsDialogClose,
          progressBarTermsDialog, webViewTermsDialog);
    }
    // Turns the id left over from the failed step into its full resource name, so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
