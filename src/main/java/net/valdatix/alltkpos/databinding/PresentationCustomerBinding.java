/*
 * Binds the presentation_customer layout, a ConstraintLayout root with a logo image and a WebView,
 * to typed fields. inflate builds the tree and hands its root to bind. bind finds the two child
 * views by id, reuses the root itself as rootPresentation, and throws on the first child that is
 * absent.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.valdatix.alltkpos.R;

public final class PresentationCustomerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgCustomerLogo;

  /**
   * The same object as the private root, exposed as a public field.
   */
  @NonNull
  public final ConstraintLayout rootPresentation;

  @NonNull
  public final WebView webViewCustomer;

  private PresentationCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgCustomerLogo, @NonNull ConstraintLayout rootPresentation,
      @NonNull WebView webViewCustomer) {
    this.rootView = rootView;
    this.imgCustomerLogo = imgCustomerLogo;
    this.rootPresentation = rootPresentation;
    this.webViewCustomer = webViewCustomer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresentationCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresentationCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.presentation_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresentationCustomerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imgCustomerLogo;
      ImageView imgCustomerLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomerLogo == null) {
        break missingId;
      }

      // The root is not looked up by id because findChildViewById searches only rootView's
      // descendants; casting it here throws ClassCastException for any root that is not a
      // ConstraintLayout, before the WebView lookup runs.
      ConstraintLayout rootPresentation = (ConstraintLayout) rootView;

      id = R.id.webViewCustomer;
      WebView webViewCustomer = ViewBindings.findChildViewById(rootView, id);
      if (webViewCustomer == null) {
        break missingId;
      }

      return new PresentationCustomerBinding((ConstraintLayout) rootView, imgCustomerLogo,
          rootPresentation, webViewCustomer);
    }
    // id names the failed lookup, imgCustomerLogo or webViewCustomer; rootPresentation can never
    // be the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
