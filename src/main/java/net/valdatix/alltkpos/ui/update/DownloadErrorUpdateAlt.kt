/*
 * Works the same as DownloadErrorUpdate: invoking it calls the activity's showDownloadError and
 * does nothing else.
 */
package net.valdatix.alltkpos.ui.update

class DownloadErrorUpdateAlt(
    private val activity: AppUpdateActivity
) {
    /**
     * Shows the download-error state in the activity or UI.
     */
    suspend operator fun invoke() {
        activity.showDownloadError()
    }
}
