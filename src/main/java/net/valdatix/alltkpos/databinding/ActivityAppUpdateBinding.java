/*
 * Binds the views of the app update screen layout to typed, final fields, so callers reach each
 * widget directly instead of searching by id. Callers either inflate the layout through one of the
 * two inflate methods or pass an already inflated view to bind, and both routes end in bind. bind
 * looks up all 24 child views by id in a fixed order and builds the binding only when every lookup
 * succeeds, treating the root as a ScrollView. If any view is absent, it throws a
 * NullPointerException that names the first missing id, so a returned binding never holds a null
 * field.
 */
package net.valdatix.alltkpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * Implements ViewBinding so generic code can get the root view through getRoot without knowing
 * this layout's fields.
 */
public final class ActivityAppUpdateBinding implements ViewBinding {
    /**
     * The layout's top view. It stays private and is exposed only through getRoot, while the child
     * views below are public final fields.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final RelativeLayout btnCheckUpdate;
    @NonNull
    public final TextView btnLater;
    @NonNull
    public final ImageButton btnUpdateBack;
    @NonNull
    public final RelativeLayout btnUpdateNow;
    @NonNull
    public final LinearLayout cardAvailableUpdate;
    @NonNull
    public final LinearLayout cardBetaChannel;
    @NonNull
    public final ImageView icCheckUpdate;
    @NonNull
    public final ImageView icDownloadIcon;
    @NonNull
    public final LinearLayout llDownloadProgress;
    @NonNull
    public final LinearLayout llSwitchArea;
    @NonNull
    public final ProgressBar progressBarDownload;
    @NonNull
    public final SwitchCompat switchBetaChannel;
    @NonNull
    public final TextView tvBadgeChannel;
    @NonNull
    public final TextView tvBetaChannelState;
    @NonNull
    public final TextView tvBetaSwitchLabel;
    @NonNull
    public final TextView tvBtnUpdateText;
    @NonNull
    public final TextView tvDownloadPercent;
    @NonNull
    public final TextView tvInstalledBadge;
    @NonNull
    public final TextView tvInstalledVersion;
    @NonNull
    public final TextView tvLastCheckTime;
    @NonNull
    public final TextView tvReleaseNotes;
    @NonNull
    public final TextView tvUpdateStatusHeader;
    @NonNull
    public final TextView tvUpdateTypeBadge;
    @NonNull
    public final TextView tvUpdateVersionName;

    /**
     * Private, so bind is the only way to create an instance. The parameters follow the same order
     * in which bind looks the views up.
     */
    private ActivityAppUpdateBinding(@NonNull ScrollView rootView,
            @NonNull RelativeLayout btnCheckUpdate, @NonNull TextView btnLater,
            @NonNull ImageButton btnUpdateBack, @NonNull RelativeLayout btnUpdateNow,
            @NonNull LinearLayout cardAvailableUpdate, @NonNull LinearLayout cardBetaChannel,
            @NonNull ImageView icCheckUpdate, @NonNull ImageView icDownloadIcon,
            @NonNull LinearLayout llDownloadProgress, @NonNull LinearLayout llSwitchArea,
            @NonNull ProgressBar progressBarDownload, @NonNull SwitchCompat switchBetaChannel,
            @NonNull TextView tvBadgeChannel, @NonNull TextView tvBetaChannelState,
            @NonNull TextView tvBetaSwitchLabel, @NonNull TextView tvBtnUpdateText,
            @NonNull TextView tvDownloadPercent, @NonNull TextView tvInstalledBadge,
            @NonNull TextView tvInstalledVersion, @NonNull TextView tvLastCheckTime,
            @NonNull TextView tvReleaseNotes, @NonNull TextView tvUpdateStatusHeader,
            @NonNull TextView tvUpdateTypeBadge, @NonNull TextView tvUpdateVersionName) {
        // Plain assignments with no checks; non-null values are guaranteed by bind, which calls
        // this constructor only after all its lookups succeed.
        this.rootView = rootView;
        this.btnCheckUpdate = btnCheckUpdate;
        this.btnLater = btnLater;
        this.btnUpdateBack = btnUpdateBack;
        this.btnUpdateNow = btnUpdateNow;
        this.cardAvailableUpdate = cardAvailableUpdate;
        this.cardBetaChannel = cardBetaChannel;
        this.icCheckUpdate = icCheckUpdate;
        this.icDownloadIcon = icDownloadIcon;
        this.llDownloadProgress = llDownloadProgress;
        this.llSwitchArea = llSwitchArea;
        this.progressBarDownload = progressBarDownload;
        this.switchBetaChannel = switchBetaChannel;
        this.tvBadgeChannel = tvBadgeChannel;
        this.tvBetaChannelState = tvBetaChannelState;
        this.tvBetaSwitchLabel = tvBetaSwitchLabel;
        this.tvBtnUpdateText = tvBtnUpdateText;
        this.tvDownloadPercent = tvDownloadPercent;
        this.tvInstalledBadge = tvInstalledBadge;
        this.tvInstalledVersion = tvInstalledVersion;
        this.tvLastCheckTime = tvLastCheckTime;
        this.tvReleaseNotes = tvReleaseNotes;
        this.tvUpdateStatusHeader = tvUpdateStatusHeader;
        this.tvUpdateTypeBadge = tvUpdateTypeBadge;
        this.tvUpdateVersionName = tvUpdateVersionName;
    }

    /**
     * Narrows the ViewBinding return type to ScrollView, so callers such as
     * setContentView(binding.getRoot()) get the concrete root type without a cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the caller decides where the returned root
     * goes.
     */
    @NonNull
    public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must not be null, because it is
     * dereferenced to add the root.
     */
    @NonNull
    public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false while still passing parent lets LayoutInflater build
        // the root's layout params from the parent. The root is then added by hand only when
        // requested, so bind always receives the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.activity_app_update, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths end here, so they share the same missing-view check.
        return bind(root);
    }

    /**
     * Works for any view already inflated from this layout, for example one created by a
     * framework. It needs every listed id under rootView, and rootView itself must be a
     * ScrollView.
     */
    @NonNull
    public static ActivityAppUpdateBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // Each lookup writes its id into id before searching. A failed check breaks out with id
        // still naming that view, and the code after the block reports it.
        missingId: {
            id = R.id.btnCheckUpdate;
            // ViewBindings.findChildViewById searches the views under rootView and returns null
            // when the id is not found. The result type is inferred from the local variable, so a
            // view of another class under this id fails with a ClassCastException instead of
            // returning null.
            RelativeLayout btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnCheckUpdate == null) {
                break missingId;
            }

            id = R.id.btnLater;
            TextView btnLater = ViewBindings.findChildViewById(rootView, id);
            if (btnLater == null) {
                break missingId;
            }

            id = R.id.btnUpdateBack;
            ImageButton btnUpdateBack = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdateBack == null) {
                break missingId;
            }

            id = R.id.btnUpdateNow;
            RelativeLayout btnUpdateNow = ViewBindings.findChildViewById(rootView, id);
            if (btnUpdateNow == null) {
                break missingId;
            }

            id = R.id.cardAvailableUpdate;
            LinearLayout cardAvailableUpdate = ViewBindings.findChildViewById(rootView, id);
            if (cardAvailableUpdate == null) {
                break missingId;
            }

            id = R.id.cardBetaChannel;
            LinearLayout cardBetaChannel = ViewBindings.findChildViewById(rootView, id);
            if (cardBetaChannel == null) {
                break missingId;
            }

            id = R.id.icCheckUpdate;
            ImageView icCheckUpdate = ViewBindings.findChildViewById(rootView, id);
            if (icCheckUpdate == null) {
                break missingId;
            }

            id = R.id.icDownloadIcon;
            ImageView icDownloadIcon = ViewBindings.findChildViewById(rootView, id);
            if (icDownloadIcon == null) {
                break missingId;
            }

            id = R.id.llDownloadProgress;
            LinearLayout llDownloadProgress = ViewBindings.findChildViewById(rootView, id);
            if (llDownloadProgress == null) {
                break missingId;
            }

            id = R.id.llSwitchArea;
            LinearLayout llSwitchArea = ViewBindings.findChildViewById(rootView, id);
            if (llSwitchArea == null) {
                break missingId;
            }

            id = R.id.progressBarDownload;
            ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
            if (progressBarDownload == null) {
                break missingId;
            }

            // SwitchCompat is the AppCompat switch, so the view under this id must be that class
            // or a subclass for the assignment to succeed.
            id = R.id.switchBetaChannel;
            SwitchCompat switchBetaChannel = ViewBindings.findChildViewById(rootView, id);
            if (switchBetaChannel == null) {
                break missingId;
            }

            id = R.id.tvBadgeChannel;
            TextView tvBadgeChannel = ViewBindings.findChildViewById(rootView, id);
            if (tvBadgeChannel == null) {
                break missingId;
            }

            id = R.id.tvBetaChannelState;
            TextView tvBetaChannelState = ViewBindings.findChildViewById(rootView, id);
            if (tvBetaChannelState == null) {
                break missingId;
            }

            id = R.id.tvBetaSwitchLabel;
            TextView tvBetaSwitchLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvBetaSwitchLabel == null) {
                break missingId;
            }

            id = R.id.tvBtnUpdateText;
            TextView tvBtnUpdateText = ViewBindings.findChildViewById(rootView, id);
            if (tvBtnUpdateText == null) {
                break missingId;
            }

            id = R.id.tvDownloadPercent;
            TextView tvDownloadPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvDownloadPercent == null) {
                break missingId;
            }

            id = R.id.tvInstalledBadge;
            TextView tvInstalledBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvInstalledBadge == null) {
                break missingId;
            }

            id = R.id.tvInstalledVersion;
            TextView tvInstalledVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvInstalledVersion == null) {
                break missingId;
            }

            id = R.id.tvLastCheckTime;
            TextView tvLastCheckTime = ViewBindings.findChildViewById(rootView, id);
            if (tvLastCheckTime == null) {
                break missingId;
            }

            id = R.id.tvReleaseNotes;
            TextView tvReleaseNotes = ViewBindings.findChildViewById(rootView, id);
            if (tvReleaseNotes == null) {
                break missingId;
            }

            id = R.id.tvUpdateStatusHeader;
            TextView tvUpdateStatusHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateStatusHeader == null) {
                break missingId;
            }

            id = R.id.tvUpdateTypeBadge;
            TextView tvUpdateTypeBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateTypeBadge == null) {
                break missingId;
            }

            // Last of the lookups. Reaching the code past this check means all 24 views were
            // found.
            id = R.id.tvUpdateVersionName;
            TextView tvUpdateVersionName = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdateVersionName == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a ScrollView. The view list is
            // passed positionally, so its order must match the constructor's parameters exactly.
            return new ActivityAppUpdateBinding((ScrollView) rootView, btnCheckUpdate, btnLater,
                    btnUpdateBack, btnUpdateNow, cardAvailableUpdate, cardBetaChannel,
                    icCheckUpdate, icDownloadIcon, llDownloadProgress, llSwitchArea,
                    progressBarDownload, switchBetaChannel, tvBadgeChannel, tvBetaChannelState,
                    tvBetaSwitchLabel, tvBtnUpdateText, tvDownloadPercent, tvInstalledBadge,
                    tvInstalledVersion, tvLastCheckTime, tvReleaseNotes, tvUpdateStatusHeader,
                    tvUpdateTypeBadge, tvUpdateVersionName);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/name form, which makes the error name the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than returning null, so no caller ever holds a
        // binding with an absent view. For example, a layout lacking btnLater fails with that
        // view's resource name in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
