/*
 * Tests MenuActivity. It shows the session's business name and branch, a description of the saved
 * printer and its connection state, and opens the printer settings, update and terms screens. Test
 * print uses the saved printer. With no printer it shows a reconnect toast. With a LAN printer on
 * a local ServerSocket, the status turns to connected, and the slip text, including the user's
 * display name, reaches the socket.
 */
package net.valdatix.alltkpos.ui.menu

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.logIn
import net.valdatix.alltkpos.hardware.PrinterMode
import net.valdatix.alltkpos.hardware.PrinterPreferences
import net.valdatix.alltkpos.hardware.PrinterSettingsActivity
import net.valdatix.alltkpos.idleUntil
import net.valdatix.alltkpos.ui.terms.TermsActivity
import net.valdatix.alltkpos.ui.update.AppUpdateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {
    private val session = SessionManager(RuntimeEnvironment.getApplication())

    @Before
    fun login() { logIn(session) }

    private fun open() = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Clicks the view and returns the class name of the activity it started; it throws if nothing
     * was started.
     */
    private fun Activity.opens(id: Int): String {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity.component!!.className
    }

    @Test
    fun theMenuShowsTheSessionCopiesTheAppIdAndOpensItsScreens() {
        val activity = open()
        assertEquals("B1", activity.text(R.id.tvMenuBizName))
        assertTrue(activity.text(R.id.tvMenuBranch).endsWith("North"))
        // Default preferences are described as No Printer and shown as not connected; the strings
        // must match exactly.
        assertEquals("No Printer • แตะเพื่อตั้งค่า", activity.text(R.id.tvPrinterInfo))
        assertEquals("ไม่ได้เชื่อมต่อเครื่องพิมพ์", activity.text(R.id.tvPrinterStatus))
        activity.findViewById<View>(R.id.btnCopyAndroidId).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The toast must end with the copied clip text, so what is shown and what is copied are
        // the same app id.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(clipboard.primaryClip!!.getItemAt(0).text.toString()))
        assertEquals(PrinterSettingsActivity::class.java.name, activity.opens(R.id.btnPrinterSettings))
        assertEquals(AppUpdateActivity::class.java.name, activity.opens(R.id.btnAppUpdate))
        assertEquals(TermsActivity::class.java.name, activity.opens(R.id.btnTerms))
    }

    @Test
    fun testPrintSendsTheSlipToTheSavedPrinterOrSaysWhyNot() {
        // With no saved printer, test print gives the reconnect toast and prints nothing.
        var activity = open()
        activity.findViewById<View>(R.id.btnMenuTestPrint).performClick()
        assertEquals("เครื่องพิมพ์ไม่ได้เชื่อมต่อ กำลังเชื่อมต่อใหม่...", ShadowToast.getTextOfLatestToast())

        ServerSocket(0).use { printer ->
            val received = StringBuffer()
            // Accepts any number of connections in a loop, because the menu may connect more than
            // once. StringBuffer is used because the reader thread appends while the test polls.
            // runCatching ends the loop quietly when use closes the socket.
            thread { runCatching { while (true) printer.accept().use { received.append(String(it.getInputStream().readBytes(), Charsets.UTF_8)) } } }
            session.savePrinterPreferences(PrinterPreferences(PrinterMode.LAN, 80, false, 0, 0, "", "127.0.0.1", printer.localPort))
            // A new activity is opened after saving the LAN preferences; the first one was created
            // with no printer.
            activity = open()
            idleUntil { activity.text(R.id.tvPrinterStatus) == "เชื่อมต่อเครื่องพิมพ์แล้ว" }
            assertEquals("LAN • 127.0.0.1 • 80 mm", activity.text(R.id.tvPrinterInfo))
            activity.findViewById<View>(R.id.btnMenuTestPrint).performClick()
            idleUntil { ShadowToast.getTextOfLatestToast() == "สั่งพิมพ์เรียบร้อย" }
            // The slip must carry the session user's display name, Ann.
            idleUntil { received.contains("ผู้ทำรายการ: Ann") }
        }
    }
}
