/*
 * Turns the activity_login layout into one object that holds a typed, final reference to the root
 * RelativeLayout and to each required child view, so callers reach views through fields instead of
 * repeated lookups. Both inflate overloads build the view tree and hand it to bind. bind looks up
 * each child by id and either returns a fully populated instance or throws. The constructor is
 * reached only after every lookup has succeeded, so no instance exists with a missing field. An
 * instance holds nothing but these references and never reassigns them after construction.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.valdatix.alltkpos.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as
   * RelativeLayout, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout btnErrorRefresh;

  @NonNull
  public final RelativeLayout btnLogin;

  @NonNull
  public final ImageButton btnPasswordEye;

  @NonNull
  public final ImageButton btnQrCode;

  @NonNull
  public final LinearLayout btnTerms;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ImageView icLockIcon;

  @NonNull
  public final ImageView icUserIcon;

  @NonNull
  public final ImageView imgSmallLogo;

  @NonNull
  public final LinearLayout llErrorState;

  @NonNull
  public final LinearLayout llPartnerInfo;

  @NonNull
  public final ProgressBar progressBarLogin;

  @NonNull
  public final RecyclerView rvPartners;

  @NonNull
  public final TextView tvErrorMachineSn;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvErrorTitle;

  @NonNull
  public final TextView tvMachineSn;

  @NonNull
  public final TextView tvPartnerDesc;

  @NonNull
  public final TextView tvPartnerName;

  @NonNull
  public final TextView tvTerms;

  /**
   * Private so that instances come only from bind, which passes each view after checking it is
   * non-null. The constructor itself performs no checks and only stores the references.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout btnErrorRefresh, @NonNull RelativeLayout btnLogin,
      @NonNull ImageButton btnPasswordEye, @NonNull ImageButton btnQrCode,
      @NonNull LinearLayout btnTerms, @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull ImageView icLockIcon, @NonNull ImageView icUserIcon, @NonNull ImageView imgSmallLogo,
      @NonNull LinearLayout llErrorState, @NonNull LinearLayout llPartnerInfo,
      @NonNull ProgressBar progressBarLogin, @NonNull RecyclerView rvPartners,
      @NonNull TextView tvErrorMachineSn, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvErrorTitle, @NonNull TextView tvMachineSn, @NonNull TextView tvPartnerDesc,
      @NonNull TextView tvPartnerName, @NonNull TextView tvTerms) {
    this.rootView = rootView;
    this.btnErrorRefresh = btnErrorRefresh;
    this.btnLogin = btnLogin;
    this.btnPasswordEye = btnPasswordEye;
    this.btnQrCode = btnQrCode;
    this.btnTerms = btnTerms;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.icLockIcon = icLockIcon;
    this.icUserIcon = icUserIcon;
    this.imgSmallLogo = imgSmallLogo;
    this.llErrorState = llErrorState;
    this.llPartnerInfo = llPartnerInfo;
    this.progressBarLogin = progressBarLogin;
    this.rvPartners = rvPartners;
    this.tvErrorMachineSn = tvErrorMachineSn;
    this.tvErrorMessage = tvErrorMessage;
    this.tvErrorTitle = tvErrorTitle;
    this.tvMachineSn = tvMachineSn;
    this.tvPartnerDesc = tvPartnerDesc;
    this.tvPartnerName = tvPartnerName;
    this.tvTerms = tvTerms;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent.
   * The caller must place getRoot() in a hierarchy itself, for example by passing it to
   * setContentView.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when attachToParent is true, so the inflater returns
    // the layout's own root rather than the parent, and that root is what bind needs. Passing
    // parent still lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // With attachToParent true and a null parent, this branch throws a NullPointerException,
    // because the @Nullable parent is used without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView by id in a fixed order and stops at the first one
   * that is absent, so later views are not checked. The labeled block lets every failure jump to
   * the single error path after it.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path can read it. Each step assigns it
    // before its lookup, so after a break it still holds the id of the view that was missing.
    int id;
    missingId: {
      id = R.id.btnErrorRefresh;
      // findChildViewById searches below rootView's direct children and never matches rootView
      // itself. It returns null when no view under them has this id.
      RelativeLayout btnErrorRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnErrorRefresh == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      RelativeLayout btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnPasswordEye;
      ImageButton btnPasswordEye = ViewBindings.findChildViewById(rootView, id);
      if (btnPasswordEye == null) {
        break missingId;
      }

      id = R.id.btnQrCode;
      ImageButton btnQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnQrCode == null) {
        break missingId;
      }

      id = R.id.btnTerms;
      LinearLayout btnTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnTerms == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.icLockIcon;
      ImageView icLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (icLockIcon == null) {
        break missingId;
      }

      id = R.id.icUserIcon;
      ImageView icUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (icUserIcon == null) {
        break missingId;
      }

      id = R.id.imgSmallLogo;
      ImageView imgSmallLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgSmallLogo == null) {
        break missingId;
      }

      id = R.id.llErrorState;
      LinearLayout llErrorState = ViewBindings.findChildViewById(rootView, id);
      if (llErrorState == null) {
        break missingId;
      }

      id = R.id.llPartnerInfo;
      LinearLayout llPartnerInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPartnerInfo == null) {
        break missingId;
      }

      id = R.id.progressBarLogin;
      ProgressBar progressBarLogin = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLogin == null) {
        break missingId;
      }

      id = R.id.rvPartners;
      RecyclerView rvPartners = ViewBindings.findChildViewById(rootView, id);
      if (rvPartners == null) {
        break missingId;
      }

      id = R.id.tvErrorMachineSn;
      TextView tvErrorMachineSn = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMachineSn == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvErrorTitle;
      TextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R.id.tvMachineSn;
      TextView tvMachineSn = ViewBindings.findChildViewById(rootView, id);
      if (tvMachineSn == null) {
        break missingId;
      }

      id = R.id.tvPartnerDesc;
      TextView tvPartnerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerDesc == null) {
        break missingId;
      }

      id = R.id.tvPartnerName;
      TextView tvPartnerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPartnerName == null) {
        break missingId;
      }

      id = R.id.tvTerms;
      TextView tvTerms = ViewBindings.findChildViewById(rootView, id);
      if (tvTerms == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout. That happens when bind is
      // handed a view from another layout whose children share all these ids.
      return new ActivityLoginBinding((RelativeLayout) rootView, btnErrorRefresh, btnLogin,
          btnPasswordEye, btnQrCode, btnTerms, etPassword, etUsername, icLockIcon, icUserIcon,
          imgSmallLogo, llErrorState, llPartnerInfo, progressBarLogin, rvPartners, tvErrorMachineSn,
          tvErrorMessage, tvErrorTitle, tvMachineSn, tvPartnerDesc, tvPartnerName, tvTerms);
    }
    // Reached only through a break. For example, if the layout has no etPassword, id equals
    // R.id.etPassword at that break, so getResourceName yields a full name of the form
    // net.valdatix.alltkpos:id/etPassword.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException that names the missing id. A missing view
    // therefore shows up here at bind time, not later when some field would be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
