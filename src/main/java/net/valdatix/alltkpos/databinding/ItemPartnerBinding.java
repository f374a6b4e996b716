/*
 * Wraps the item_partner layout and exposes its card, background frame and icon as typed fields.
 * inflate builds the layout and passes its root to bind. bind finds the three child views by id in
 * that order and throws on the first absent one, so every returned object is fully populated. The
 * root must be a LinearLayout.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.valdatix.alltkpos.R;

public final class ItemPartnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvPartnerContainer;

  @NonNull
  public final FrameLayout flPartnerBackground;

  @NonNull
  public final ImageView imgPartnerIcon;

  /**
   * Private; only bind creates instances, after all three lookups succeed.
   */
  private ItemPartnerBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvPartnerContainer, @NonNull FrameLayout flPartnerBackground,
      @NonNull ImageView imgPartnerIcon) {
    this.rootView = rootView;
    this.cvPartnerContainer = cvPartnerContainer;
    this.flPartnerBackground = flPartnerBackground;
    this.imgPartnerIcon = imgPartnerIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and is then added by hand when attachToParent is true, which
    // needs a non-null parent; the binding's root is always the layout's own root.
    View root = inflater.inflate(R.layout.item_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartnerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cvPartnerContainer;
      CardView cvPartnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvPartnerContainer == null) {
        break missingId;
      }

      id = R.id.flPartnerBackground;
      FrameLayout flPartnerBackground = ViewBindings.findChildViewById(rootView, id);
      if (flPartnerBackground == null) {
        break missingId;
      }

      id = R.id.imgPartnerIcon;
      ImageView imgPartnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgPartnerIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout and throws ClassCastException for
      // any other class.
      return new ItemPartnerBinding((LinearLayout) rootView, cvPartnerContainer,
          flPartnerBackground, imgPartnerIcon);
    }
    // id is the id of the lookup that failed, for example R.id.flPartnerBackground if the card was
    // found but the frame was not; its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
