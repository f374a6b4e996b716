/*
 * Resets the update dialog after a download throws, restoring the progress row and button as
 * DialogErrorReset does. Its toast also carries the exception message.
 */
package net.valdatix.alltkpos.ui.update

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

class DialogExceptionReset(
    private val llProgress: LinearLayout,
    private val btnUpdateNow: RelativeLayout,
    private val tvBtnText: TextView,
    private val activity: AppUpdateActivity,
    private val e: Exception
) {
    suspend operator fun invoke() {
        llProgress.visibility = View.GONE
        btnUpdateNow.isEnabled = true
        btnUpdateNow.alpha = 1f
        tvBtnText.text = "ลองใหม่"
        // The message is inserted as it is; if e.message is null, the Kotlin string template
        // inserts the text "null".
        Toast.makeText(activity, "ดาวน์โหลดไม่สำเร็จ: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
