/*
 * Binds the activity_terms layout, a LinearLayout root holding a back button, a progress bar and a
 * WebView, to typed final fields. inflate builds the layout and passes the root to bind. bind
 * checks the three ids in the order button, progress bar, web view and throws NullPointerException
 * naming the first one absent, so any binding it returns has all three views set.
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

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnTermsBack;

  @NonNull
  public final ProgressBar progressBarTerms;

  /**
   * Bound as a framework WebView; how pages are loaded and when the progress bar is shown are left
   * to the code using this binding.
   */
  @NonNull
  public final WebView webViewTerms;

  /**
   * Parameter order matches the order of the lookups in bind.
   */
  private ActivityTermsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnTermsBack,
      @NonNull ProgressBar progressBarTerms, @NonNull WebView webViewTerms) {
    this.rootView = rootView;
    this.btnTermsBack = btnTermsBack;
    this.progressBarTerms = progressBarTerms;
    this.webViewTerms = webViewTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, then attaches it
    // by hand when asked; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // id is assigned before each lookup so the throw after the block can name the view being
      // searched for.
      id = R.id.btnTermsBack;
      ImageButton btnTermsBack = ViewBindings.findChildViewById(rootView, id);
      if (btnTermsBack == null) {
        break missingId;
      }

      id = R.id.progressBarTerms;
      ProgressBar progressBarTerms = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTerms == null) {
        break missingId;
      }

      id = R.id.webViewTerms;
      // A view with this id that is not a WebView throws ClassCastException at this assignment
      // rather than reaching the missing-view path.
      WebView webViewTerms = ViewBindings.findChildViewById(rootView, id);
      if (webViewTerms == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or ClassCastException is thrown
      // after all lookups have passed.
      return new ActivityTermsBinding((LinearLayout) rootView, btnTermsBack, progressBarTerms,
          webViewTerms);
    }
    // Example: if only progressBarTerms is missing, the first lookup passes, id is left as
    // R.id.progressBarTerms, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
