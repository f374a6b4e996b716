/*
 * Writes one progress value to the given bar and text view; for example, 30 sets the bar to 30 and
 * the text to "30%".
 */
package net.valdatix.alltkpos.ui.update

import android.widget.ProgressBar
import android.widget.TextView

class DialogProgressUpdate(
    private val progressBar: ProgressBar,
    private val progress: Int,
    private val tvPercent: TextView
) {
    suspend operator fun invoke() {
        progressBar.progress = progress
        tvPercent.text = "$progress%"
    }
}
