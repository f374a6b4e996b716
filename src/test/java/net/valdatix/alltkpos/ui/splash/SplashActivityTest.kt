/*
 * Drives SplashActivity against a MockWebServer. On launch it registers the device with a body
 * carrying android_id, version_code and allow_beta. On success it stores the returned api_key in
 * SecurityManager and records an installed build type from app_update. It then opens LoginActivity
 * with the status and partners. If a session is saved, it first checks the user at the session's
 * chkuser URL with the key header: it opens MainActivity if the user is known, or clears the
 * session and shows the server's message at login. The key is cleared before each test, so its
 * absence can be asserted.
 */
package net.valdatix.alltkpos.ui.splash

import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.nextStartedActivity
import net.valdatix.alltkpos.startForApp
import net.valdatix.alltkpos.ui.login.LoginActivity
import net.valdatix.alltkpos.ui.main.MainActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = MockWebServer()
    private val session = SessionManager(RuntimeEnvironment.getApplication())
    /**
     * config_json is null, so this partner brings no endpoints of its own.
     */
    private val partner = """{"id":1,"biz_id":"B1","biz_name":"Shop","description":"d","image_uri":"","theme_color":"#112233","config_json":null}"""

    @Before
    fun start() {
        server.startForApp()
        SecurityManager.clearApiKey()
    }

    @After
    fun stop() {
        server.shutdown()
    }

    private fun launch() = nextStartedActivity(Robolectric.buildActivity(SplashActivity::class.java).setup().get())

    /**
     * The chkuser URL points at the mock server, so the user check is its second request.
     */
    private fun saveSession() = session.saveSession("X1", "Ann", "Main", "http://shop/start", "B1",
        "http://127.0.0.1:${server.port}/partner/chkuser.php", "", "#112233")

    @Test
    fun registrationOfAnOpenDeviceKeepsTheKeyAndOpensLoginWithThePartners() {
        // No app_update and allow_beta off.
        server.enqueue(MockResponse().setBody("""{"status":"success","api_key":"k1","data":[$partner],"app_update":null}"""))
        val started = launch()

        val body = server.takeRequest().body.readUtf8()
        // The registration body must carry this build's version_code as the literal 261113, and
        // allow_beta 0 by default.
        assertTrue(body.contains("\"android_id\"") && body.contains("\"version_code\":261113") && body.contains("\"allow_beta\":0"))
        assertEquals("k1", SecurityManager.apiKey)
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertEquals("success", started.getStringExtra(LoginActivity.EXTRA_LOAD_STATUS))
        assertTrue(started.getStringExtra(LoginActivity.EXTRA_PARTNER_LIST)!!.contains("\"biz_id\":\"B1\""))
        // No update info and no beta: the installed build is DEV, and it survives the cleared session.
        assertEquals("DEV", session.getInstalledBuildType())
    }

    @Test
    fun aPendingDeviceReachesLoginWithItsStatusAndNoKey() {
        server.enqueue(MockResponse().setBody("""{"status":"pending","message":"wait"}"""))
        val started = launch()

        assertEquals("pending", started.getStringExtra(LoginActivity.EXTRA_LOAD_STATUS))
        assertEquals("wait", started.getStringExtra(LoginActivity.EXTRA_LOAD_MESSAGE))
        assertNull(SecurityManager.apiKey)
    }

    @Test
    fun buildTypeFollowsTheReleaseWhenVersionsMatchAndBetaWhenNewerWithBetaAllowed() {
        // The latest code equals the installed 261113, so that release's BETA type is recorded.
        server.enqueue(MockResponse().setBody("""{"status":"success","api_key":"k","data":[$partner],"app_update":{"latest_version_code":261113,"release_type":"BETA"}}"""))
        launch()
        assertEquals("BETA", session.getInstalledBuildType())

        session.setAllowBeta(true)
        // Beta is now allowed and the offered code 261000 is lower than the installed one; the
        // expected type is BETA, not the offered STABLE.
        server.enqueue(MockResponse().setBody("""{"status":"success","api_key":"k","data":[$partner],"app_update":{"latest_version_code":261000,"release_type":"STABLE"}}"""))
        launch()
        // Requests are taken in order: the first launch sent allow_beta 0, the second sent 1 after
        // setAllowBeta(true).
        assertTrue(server.takeRequest().body.readUtf8().contains("\"allow_beta\":0"))
        assertTrue(server.takeRequest().body.readUtf8().contains("\"allow_beta\":1"))
        assertEquals("BETA", session.getInstalledBuildType())
    }

    @Test
    fun aSavedSessionThatTheServerStillKnowsOpensMain() {
        saveSession()
        server.enqueue(MockResponse().setBody("""{"status":"success","api_key":"k1","data":[$partner]}"""))
        // The second response answers the user check; its branch_name must replace the saved
        // "Main".
        server.enqueue(MockResponse().setBody("""{"status":"success","data":{"xID":"X1","display_name":"Ann B","branch_name":"North"}}"""))
        val started = launch()

        // The registration body also carries the saved session's xID.
        assertTrue(server.takeRequest().body.readUtf8().contains("\"xID\":\"X1\""))
        val check = server.takeRequest()
        // The check must send the key stored from the registration response.
        assertEquals("k1", check.getHeader("X-API-KEY"))
        assertTrue(check.body.readUtf8().contains("\"biz_id\":\"B1\""))
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("North", session.getBranchName())
    }

    @Test
    fun aRejectedSessionIsClearedAndLoginShowsTheServersMessage() {
        saveSession()
        server.enqueue(MockResponse().setBody("""{"status":"success","api_key":"k1","data":[$partner]}"""))
        // A 403 with an error body rejects the user; the session must be cleared, and its message
        // forwarded as EXTRA_LOAD_MESSAGE.
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"status":"error","message":"user disabled"}"""))
        val started = launch()

        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertEquals("user disabled", started.getStringExtra(LoginActivity.EXTRA_LOAD_MESSAGE))
        assertFalse(session.isLoggedIn())
    }
}
