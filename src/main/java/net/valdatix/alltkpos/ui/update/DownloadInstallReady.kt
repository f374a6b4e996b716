/*
 * Switches the update screen from downloading to install-ready for one APK file. It then hands
 * that file to the activity's install prompt.
 */
package net.valdatix.alltkpos.ui.update

import android.view.View
import java.io.File

/**
 * Action to show the download-complete + install-ready state.
 *
 * Steps:
 * 1. Hides the llDownloadProgress view.
 * 2. Enables and restores full opacity on the btnUpdateNow button.
 * 3. Prompts the user to install the downloaded APK.
 */
class DownloadInstallReady(
    private val activity: AppUpdateActivity,
    private val apkFile: File
) {
    suspend operator fun invoke() {
        activity.llDownloadProgress.visibility = View.GONE
        activity.btnUpdateNow.isEnabled = true
        activity.btnUpdateNow.alpha = 1f
        // The prompt runs last, so the progress row is already hidden and the button re-enabled
        // when it appears.
        activity.promptInstallApk(apkFile)
    }
}
