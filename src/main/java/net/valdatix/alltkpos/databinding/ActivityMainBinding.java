/*
 * Binds the activity_main layout, whose root is a DrawerLayout, to one object with typed
 * references to its header, drawer and web content views. The side menu is held as a nested
 * LayoutSideMenuBinding. The inflate overloads build the view tree and pass it to bind. bind
 * checks each required child in turn and either returns a complete instance or throws, naming the
 * first missing id. The root is both the value returned by getRoot and the drawerLayout field, so
 * the two always refer to the same object.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import net.valdatix.alltkpos.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as DrawerLayout so callers can open or close the drawer without a
   * cast.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final LinearLayout btnPrinterIndicator;

  @NonNull
  public final LinearLayout btnUpdateIndicator;

  /**
   * Same object as rootView. bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView imgHeaderLogo;

  @NonNull
  public final ImageView imgHeaderPrinterIcon;

  @NonNull
  public final ImageView imgHeaderUpdateIcon;

  @NonNull
  public final LinearLayout llIdentity;

  /**
   * A nested binding rather than a raw view. bind wraps the menuLayout child with
   * LayoutSideMenuBinding.bind, so that layout's own views are reachable through this field.
   */
  @NonNull
  public final LayoutSideMenuBinding menuLayout;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView tvHeaderBizName;

  @NonNull
  public final TextView tvHeaderBranch;

  @NonNull
  public final TextView tvHeaderPrinterStatus;

  @NonNull
  public final TextView tvHeaderUpdateStatus;

  @NonNull
  public final View viewHeaderPrinterDot;

  @NonNull
  public final View viewHeaderUpdateDot;

  @NonNull
  public final WebView webViewMain;

  /**
   * Private, so instances come only from bind. drawerLayout and rootView receive the same object.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ImageButton btnMenu,
      @NonNull LinearLayout btnPrinterIndicator, @NonNull LinearLayout btnUpdateIndicator,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView imgHeaderLogo,
      @NonNull ImageView imgHeaderPrinterIcon, @NonNull ImageView imgHeaderUpdateIcon,
      @NonNull LinearLayout llIdentity, @NonNull LayoutSideMenuBinding menuLayout,
      @NonNull NavigationView navView, @NonNull TextView tvHeaderBizName,
      @NonNull TextView tvHeaderBranch, @NonNull TextView tvHeaderPrinterStatus,
      @NonNull TextView tvHeaderUpdateStatus, @NonNull View viewHeaderPrinterDot,
      @NonNull View viewHeaderUpdateDot, @NonNull WebView webViewMain) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.btnPrinterIndicator = btnPrinterIndicator;
    this.btnUpdateIndicator = btnUpdateIndicator;
    this.drawerLayout = drawerLayout;
    this.imgHeaderLogo = imgHeaderLogo;
    this.imgHeaderPrinterIcon = imgHeaderPrinterIcon;
    this.imgHeaderUpdateIcon = imgHeaderUpdateIcon;
    this.llIdentity = llIdentity;
    this.menuLayout = menuLayout;
    this.navView = navView;
    this.tvHeaderBizName = tvHeaderBizName;
    this.tvHeaderBranch = tvHeaderBranch;
    this.tvHeaderPrinterStatus = tvHeaderPrinterStatus;
    this.tvHeaderUpdateStatus = tvHeaderUpdateStatus;
    this.viewHeaderPrinterDot = viewHeaderPrinterDot;
    this.viewHeaderUpdateDot = viewHeaderUpdateDot;
    this.webViewMain = webViewMain;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The caller must attach getRoot() itself, usually through
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the DrawerLayout root and not the parent.
    // Any attachment is done by addView just below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // With attachToParent true and a null parent, this branch throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required children in a fixed order and breaks out at the first null. id is updated
   * before each lookup, so the error path after the block knows which view was missing.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnPrinterIndicator;
      LinearLayout btnPrinterIndicator = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinterIndicator == null) {
        break missingId;
      }

      id = R.id.btnUpdateIndicator;
      LinearLayout btnUpdateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateIndicator == null) {
        break missingId;
      }

      // The root is not a child of itself, so findChildViewById could never return it; it is cast
      // instead. No id is assigned here. A root of another type therefore throws
      // ClassCastException and never reaches the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.imgHeaderLogo;
      ImageView imgHeaderLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgHeaderLogo == null) {
        break missingId;
      }

      id = R.id.imgHeaderPrinterIcon;
      ImageView imgHeaderPrinterIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgHeaderPrinterIcon == null) {
        break missingId;
      }

      id = R.id.imgHeaderUpdateIcon;
      ImageView imgHeaderUpdateIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgHeaderUpdateIcon == null) {
        break missingId;
      }

      id = R.id.llIdentity;
      LinearLayout llIdentity = ViewBindings.findChildViewById(rootView, id);
      if (llIdentity == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      // Looked up as a plain View, because only its presence is checked here. Its type is left for
      // LayoutSideMenuBinding.bind to deal with.
      View menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }
      // Runs as soon as the view is found, before navView is checked. The nested binding is
      // therefore created even if a later lookup fails and the whole bind throws.
      LayoutSideMenuBinding binding_menuLayout = LayoutSideMenuBinding.bind(menuLayout);

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.tvHeaderBizName;
      TextView tvHeaderBizName = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderBizName == null) {
        break missingId;
      }

      id = R.id.tvHeaderBranch;
      TextView tvHeaderBranch = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderBranch == null) {
        break missingId;
      }

      id = R.id.tvHeaderPrinterStatus;
      TextView tvHeaderPrinterStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderPrinterStatus == null) {
        break missingId;
      }

      id = R.id.tvHeaderUpdateStatus;
      TextView tvHeaderUpdateStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderUpdateStatus == null) {
        break missingId;
      }

      id = R.id.viewHeaderPrinterDot;
      View viewHeaderPrinterDot = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderPrinterDot == null) {
        break missingId;
      }

      id = R.id.viewHeaderUpdateDot;
      View viewHeaderUpdateDot = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderUpdateDot == null) {
        break missingId;
      }

      id = R.id.webViewMain;
      WebView webViewMain = ViewBindings.findChildViewById(rootView, id);
      if (webViewMain == null) {
        break missingId;
      }

      // rootView is cast a second time here. It is the same object already held in drawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, btnMenu, btnPrinterIndicator,
          btnUpdateIndicator, drawerLayout, imgHeaderLogo, imgHeaderPrinterIcon, imgHeaderUpdateIcon,
          llIdentity, binding_menuLayout, navView, tvHeaderBizName, tvHeaderBranch,
          tvHeaderPrinterStatus, tvHeaderUpdateStatus, viewHeaderPrinterDot, viewHeaderUpdateDot,
          webViewMain);
    }
    // Reached only through a break. For example, if only webViewMain is absent, every earlier
    // lookup has passed and id is R.id.webViewMain, so the message names that view's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name lets a layout that lacks a required view
    // fail immediately, instead of leaving a field null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
