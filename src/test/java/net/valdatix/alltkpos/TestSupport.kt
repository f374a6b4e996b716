package net.valdatix.alltkpos

import android.app.Activity
import android.content.Intent
import android.os.Looper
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
