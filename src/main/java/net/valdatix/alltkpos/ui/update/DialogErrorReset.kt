/*
 * Resets the update dialog after a failed download by hiding the progress row, re-enabling the
 * update button at full opacity and relabelling it.
 */
package net.valdatix.alltkpos.ui.update

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

class DialogErrorReset(
    private val llProgress: LinearLayout,
    private val btnUpdateNow: RelativeLayout,
    private val tvBtnText: TextView,
    private val activity: AppUpdateActivity
) {
    suspend operator fun invoke() {
        llProgress.visibility = View.GONE
        btnUpdateNow.isEnabled = true
        btnUpdateNow.alpha = 1f
        tvBtnText.text = "ลองใหม่"
        // The toast text is a fixed string with no error detail, unlike the one in
        // DialogExceptionReset.
        Toast.makeText(activity, "ดาวน์โหลดไม่สำเร็จ กรุณาลองใหม่", Toast.LENGTH_SHORT).show()
    }
}
