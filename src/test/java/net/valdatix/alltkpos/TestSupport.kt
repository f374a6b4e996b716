package net.valdatix.alltkpos

import android.app.Activity
import android.content.Intent
import android.os.Looper
import net.valdatix.alltkpos.data.pref.SessionManager
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, letting background calls finish, until the condition holds. */
fun idleUntil(condition: () -> Boolean) {
    repeat(150) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not met")
}

fun nextStartedActivity(activity: Activity): Intent {
    var intent: Intent? = null
    idleUntil { intent = shadowOf(activity).nextStartedActivity; intent != null }
    return intent!!
}

/** Saves the logged-in session that the main screen and the menu tests start from. */
fun logIn(session: SessionManager) =
    session.saveSession("X1", "Ann", "North", "http://127.0.0.1:1/start.html", "B1", "", "", "#336699")

/**
 * Starts the mock API on the port the app is pointed at. Its responses close their connection:
 * the app keeps one OkHttp client for the whole run, and a connection kept alive to an earlier
 * test's server, shut down since, would fail the next test's first call.
 */
fun MockWebServer.startForApp() {
    dispatcher = object : QueueDispatcher() {
        override fun dispatch(request: RecordedRequest) = super.dispatch(request).setHeader("Connection", "close")
    }
    start(Integer.getInteger("alltkpos.test.port", 18089))
}
