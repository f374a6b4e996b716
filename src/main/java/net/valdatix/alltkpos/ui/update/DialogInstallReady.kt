/*
 * Moves the update dialog to the install step: it hides the progress row, re-enables the update
 * button and closes the dialog.
 */
package net.valdatix.alltkpos.ui.update

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import java.io.File

class DialogInstallReady(
    private val llProgress: LinearLayout,
    private val btnUpdateNow: RelativeLayout,
    private val dialog: AlertDialog,
    private val activity: AppUpdateActivity,
    private val apkFile: File
) {
    suspend operator fun invoke() {
        llProgress.visibility = View.GONE
        btnUpdateNow.isEnabled = true
        btnUpdateNow.alpha = 1f
        // The dialog is dismissed before promptInstallApk is called, so the install prompt appears
        // only once the dialog is closed.
        dialog.dismiss()
        activity.promptInstallApk(apkFile)
    }
}
