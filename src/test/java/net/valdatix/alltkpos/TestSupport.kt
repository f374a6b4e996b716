package net.valdatix.alltkpos

import android.app.Activity
import android.content.Intent
import android.os.Looper
import net.valdatix.alltkpos.data.pref.SessionManager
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
