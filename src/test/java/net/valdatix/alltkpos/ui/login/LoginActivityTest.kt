/*
 * Drives LoginActivity the way it is started with extras: load status, message, device id and a
 * JSON partner list. Requests go to a MockWebServer. A login posts to the partner's
 * config_json.api_endpoints.login URL. On success it stores the returned xID and the partner's
 * chkuser URL in SessionManager, then starts MainActivity. Other statuses show an error panel
 * whose title depends on the status; that panel's refresh button starts SplashActivity.
 * SecurityManager.apiKey is set before each test, so the header assertion has a real key that
 * could be sent.
 */
package net.valdatix.alltkpos.ui.login

import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.widget.TextView
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.databinding.ActivityLoginBinding
import net.valdatix.alltkpos.idleUntil
import net.valdatix.alltkpos.nextStartedActivity
import net.valdatix.alltkpos.startForApp
import net.valdatix.alltkpos.ui.main.MainActivity
import net.valdatix.alltkpos.ui.splash.SplashActivity
import net.valdatix.alltkpos.ui.terms.TermsActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.startForApp()
        SecurityManager.apiKey = "k"
    }

    @After
    fun stop() {
        server.shutdown()
    }

    /**
     * The partner list extra is always wrapped in brackets, so the default empty partners argument
     * becomes the empty array "[]".
     */
    private fun open(status: String, partners: String = "", message: String = ""): LoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra(LoginActivity.EXTRA_LOAD_STATUS, status)
            .putExtra(LoginActivity.EXTRA_LOAD_MESSAGE, message)
            .putExtra(LoginActivity.EXTRA_ANDROID_ID, "dev-1")
            .putExtra(LoginActivity.EXTRA_PARTNER_LIST, "[$partners]")
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /**
     * Binds to the first child of the content root, so the test works on the same views the
     * activity inflated.
     */
    private fun binding(activity: LoginActivity) = ActivityLoginBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))

    /**
     * The login endpoint is written out with localhost and the server's port, while chkuser uses
     * server.url. Only the login URL is called here; chkuser is only compared with what the
     * session stores.
     */
    private fun shop() = """{"id":1,"biz_id":"B1","biz_name":"Shop","description":"Our shop","image_uri":"","theme_color":"#112233",
        "config_json":{"api_endpoints":{"login":"http://localhost:${server.port}/p/login.php","chkuser":"${server.url("/p/chkuser.php")}"}}}"""

    private fun login(activity: LoginActivity, user: String, password: String) {
        val views = binding(activity)
        views.etUsername.setText(user)
        views.etPassword.setText(password)
        views.btnLogin.performClick()
    }

    @Test
    fun loginWithTheChosenPartnerSavesTheSessionAndOpensMain() {
        val activity = open("success", shop())
        assertEquals("Shop", binding(activity).tvPartnerName.text.toString())
        // One response is enqueued, matching the single login request. Its xID is what the session
        // must store afterwards.
        server.enqueue(MockResponse().setBody("""{"status":"success","data":{"xID":"X9","display_name":"Ann","branch_name":"North","start_url":"http://shop/start"}}"""))
        login(activity, "ann", "pw")

        val started = nextStartedActivity(activity)
        // With only one request sent, takeRequest returns the login call, whose JSON body holds
        // the chosen partner's biz_id and the typed credentials.
        val request = server.takeRequest()
        val body = request.body.readUtf8()
        // The partner's address lies outside the API's base URL, so the service key stays home.
        assertNull(request.getHeader("X-API-KEY"))
        assertTrue(body.contains("\"biz_id\":\"B1\"") && body.contains("\"login\":\"ann\"") && body.contains("\"password\":\"pw\""))
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        val session = SessionManager(activity)
        assertEquals("X9", session.getXId())
        assertEquals(server.url("/p/chkuser.php").toString(), session.getChkUserUrl())
    }

    @Test
    fun aWrongPasswordAndEmptyFieldsShowTheirMessages() {
        val activity = open("success", shop())
        login(activity, "ann", "")
        // The empty password is rejected at once, with no request: the toast is read right after
        // the click, with no idling.
        assertEquals("กรุณากรอก Username และ Password", ShadowToast.getTextOfLatestToast())

        server.enqueue(MockResponse().setBody("""{"status":"error","message":"wrong password"}"""))
        login(activity, "ann", "bad")
        // The server's message is shown verbatim, and only once the reply has arrived, hence the
        // wait. No activity may be started after a failed login.
        idleUntil { ShadowToast.getTextOfLatestToast() == "wrong password" }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun errorPanelTitlesFollowTheStatusAndRefreshReopensSplash() {
        // Each status maps to its own panel title. Every loop pass opens a fresh activity with no
        // partners and the message "why".
        val titles = mapOf("pending" to "รอการอนุมัติอุปกรณ์", "blocked" to "ระงับการใช้งาน", "error" to "ไม่สามารถเข้าสู่ระบบได้")
        for ((status, title) in titles) {
            val views = binding(open(status, message = "why"))
            assertEquals(title, views.tvErrorTitle.text.toString())
            assertEquals("why", views.tvErrorMessage.text.toString())
            // The device id extra is shown with the prefix "APP ID: ".
            assertEquals("APP ID: dev-1", views.tvErrorMachineSn.text.toString())
        }
        val activity = open("pending")
        binding(activity).btnErrorRefresh.performClick()
        // Refresh on the error panel goes back to SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eyeTogglesThePasswordAndTermsOpens() {
        val activity = open("success", shop())
        val views = binding(activity)
        // The password starts masked; one tap on the eye removes the PasswordTransformationMethod.
        assertTrue(views.etPassword.transformationMethod is PasswordTransformationMethod)
        views.btnPasswordEye.performClick()
        assertTrue(views.etPassword.transformationMethod !is PasswordTransformationMethod)
        views.btnQrCode.performClick()
        // Only a non-empty toast is required from the QR button.
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        views.btnTerms.performClick()
        assertEquals(TermsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
