/*
 * Pushes one fixed progress value into the activity's download bar and percentage label each time
 * the instance is invoked.
 */
package net.valdatix.alltkpos.ui.update

/**
 * Action to update the download progress bar and percentage label.
 *
 * Steps:
 * 1. Sets the progress of the progressBarDownload to the given [progress].
 * 2. Updates the tvDownloadPercent text to show "$progress%".
 *
 * @property activity The AppUpdateActivity holding the progress bar and text view.
 * @property progress The new progress value to set.
 */
class DownloadProgressUpdate(
    private val activity: AppUpdateActivity,
    private val progress: Int
) {
    /**
     * Updates the progress bar and percentage label with [progress]%.
     */
    suspend operator fun invoke() {
        activity.progressBarDownload.progress = progress
        // The bar and the label both read the same field, so they stay in step; for example, a
        // progress of 45 shows as "45%".
        activity.tvDownloadPercent.text = "$progress%"
    }
}
