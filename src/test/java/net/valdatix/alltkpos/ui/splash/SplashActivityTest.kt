package net.valdatix.alltkpos.ui.splash

import android.os.Looper
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.ui.login.LoginActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.start(Integer.getInteger("alltkpos.test.port", 18089))
    }

    @After
    fun stop() {
        server.shutdown()
    }

    @Test
    fun registrationOfAnOpenDeviceKeepsTheKeyAndOpensLoginWithThePartners() {
        server.enqueue(MockResponse().setBody(
            """{"status":"success","api_key":"k1","data":[{"id":1,"biz_id":"B1","biz_name":"Shop","description":"d","image_uri":"","theme_color":"#112233","config_json":null}],"app_update":null}"""
        ))
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val started = waitForStartedActivity(controller.get())

        val request = server.takeRequest()
        assertTrue(request.path!!.startsWith("/load_request.php?ts="))
        assertTrue(request.body.readUtf8().contains("\"android_id\""))
        assertEquals("k1", SecurityManager.apiKey)
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertEquals("success", started.getStringExtra(LoginActivity.EXTRA_LOAD_STATUS))
        assertTrue(started.getStringExtra(LoginActivity.EXTRA_PARTNER_LIST)!!.contains("\"biz_id\":\"B1\""))
    }

    private fun waitForStartedActivity(activity: SplashActivity): android.content.Intent {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no activity started")
    }
}
