/*
 * Holds an AppUpdateActivity reference and, when invoked as a suspend operator from a coroutine,
 * passes control straight to its showDownloadError method with no logic of its own.
 */
package net.valdatix.alltkpos.ui.update

/**
 * Action to show the download-error state.
 *
 * Steps:
 * 1. Calls a method in the activity to show a download-error UI or message.
 */
class DownloadErrorUpdate(
    private val activity: AppUpdateActivity
) {
    /**
     * Shows the download-error state in the activity or UI.
     */
    suspend operator fun invoke() {
        activity.showDownloadError()
    }
}
