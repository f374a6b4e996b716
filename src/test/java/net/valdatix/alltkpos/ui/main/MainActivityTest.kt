/*
 * Tests MainActivity with the session that logIn fills; the assertions expect xID X1 and a start
 * page at /start.html. MainActivity loads the start URL into webViewMain with session and device
 * query parameters. It registers an ALLTKBridge under the name "ALLTKBridge". Page JavaScript uses
 * the bridge to print, to start QrScannerActivity for a result and to drive a
 * CustomerPresentation. Results go back to the page as evaluated JavaScript, such as
 * window.onPrintResult and onQrCodeScanned. With the default screen, btnMenu opens MenuActivity;
 * at 900dp width a drawer logout asks for confirmation in an AlertDialog.
 */
package net.valdatix.alltkpos.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.logIn
import net.valdatix.alltkpos.hardware.PrinterMode
import net.valdatix.alltkpos.hardware.PrinterPreferences
import net.valdatix.alltkpos.hardware.UnifiedPrinterManager
import net.valdatix.alltkpos.presentation.CustomerPresentation
import net.valdatix.alltkpos.ui.menu.MenuActivity
import net.valdatix.alltkpos.ui.scanner.QrScannerActivity
import net.valdatix.alltkpos.ui.splash.SplashActivity
import net.valdatix.alltkpos.web.ALLTKBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val session = SessionManager(RuntimeEnvironment.getApplication())

    @Before
    fun login() { logIn(session) }

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun webView(activity: Activity) = activity.findViewById<WebView>(R.id.webViewMain)

    @Test
    fun theStartPageGetsTheSessionAndDeviceParameters() {
        // The device parameters are checked only for presence, because their values depend on the
        // environment, while xID and xAPP are fixed.
        val url = Uri.parse(shadowOf(webView(open())).lastLoadedUrl)
        assertEquals("/start.html", url.path)
        assertEquals("X1", url.getQueryParameter("xID"))
        assertEquals("ANDROID", url.getQueryParameter("xAPP"))
        for (name in listOf("android_id", "device_model", "device_type")) assertTrue(url.getQueryParameter(name) != null)
    }

    @Test
    fun theBridgePrintsScansAndDescribesTheDevice() {
        val activity = open()
        // Takes the bridge that MainActivity itself registered, so calls go through the activity's
        // own printer manager and result handling.
        val bridge = shadowOf(webView(activity)).getJavascriptInterface("ALLTKBridge") as ALLTKBridge
        assertEquals("X1", JSONObject(bridge.getDeviceInfo()).getString("user_id"))

        // Mode NONE makes the print fail. The page must then receive
        // window.onPrintResult('ERROR'...), which appears only after the main looper runs the
        // posted script.
        session.savePrinterPreferences(PrinterPreferences(PrinterMode.NONE, 58, false, 0, 0, "", "", 9100))
        bridge.printText("hello")
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(webView(activity)).lastEvaluatedJavascript.contains("window.onPrintResult('ERROR'"))

        bridge.scanQrCode()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QrScannerActivity::class.java.name, scan.intent.component!!.className)
        // The scanner's RESULT_OK data carries EXTRA_SCAN_RESULT, and the bridge passes that text
        // to the page as a quoted JavaScript string.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(QrScannerActivity.EXTRA_SCAN_RESULT, "ORDER-42"))
        assertTrue(shadowOf(webView(activity)).lastEvaluatedJavascript.contains("onQrCodeScanned(\"ORDER-42\")"))
    }

    @Test
    fun theCustomerDisplayShowsTheLogoOrAPageAndIgnoresOtherModes() {
        val activity = open()
        // A presentation shown on the default display, with a bridge that has its own printer
        // manager and an empty last lambda. This lets the customer display calls be checked apart
        // from MainActivity's bridge.
        val presentation = CustomerPresentation(activity, activity.windowManager.defaultDisplay).apply { show() }
        val bridge = ALLTKBridge(activity, UnifiedPrinterManager(activity), presentation) {}
        val customerWeb = presentation.findViewById<WebView>(R.id.webViewCustomer)
        // "URL" with an empty address and the unknown mode "OTHER" must both leave the customer
        // WebView with no loaded URL.
        bridge.setCustomerDisplay("URL", "")
        bridge.setCustomerDisplay("OTHER", "http://127.0.0.1:1/x")
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(customerWeb).lastLoadedUrl)
        // Mode names ignore case, so "url" loads the cart page. "DEFAULT" with null then leaves
        // that URL as the last loaded one and sets the root background to the expected #336699.
        bridge.setCustomerDisplay("url", "http://127.0.0.1:1/cart")
        bridge.setCustomerDisplay("DEFAULT", null)
        ShadowLooper.idleMainLooper()
        assertEquals("http://127.0.0.1:1/cart", shadowOf(customerWeb).lastLoadedUrl)
        val root = presentation.findViewById<View>(R.id.rootPresentation)
        assertEquals(Color.parseColor("#336699"), (root.background as ColorDrawable).color)
    }

    @Test
    fun onAPhoneTheMenuButtonOpensTheMenuScreen() {
        val activity = open()
        activity.findViewById<View>(R.id.btnMenu).performClick()
        assertEquals(MenuActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    fun onATabletLogoutFromTheDrawerAsksFirstThenClearsTheSession() {
        val activity = open()
        activity.findViewById<View>(R.id.btnMenuLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancel leaves the session logged in and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(session.isLoggedIn())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.findViewById<View>(R.id.btnMenuLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(session.isLoggedIn())
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
