package net.valdatix.alltkpos

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import net.valdatix.alltkpos.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Starts the app in Robolectric, its host on these machines: creates the launcher activity, lets the
 * main looper run, follows each activity it starts and prints the screen and its visible texts.
 * Not a test; run with `mvn -B -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun run() {
        // The device's ANDROID_ID, which the POS API stand-in knows from its devices.txt.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID,
            System.getProperty("alltkpos.androidId"))
        var intent: Intent? = null
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            println("== Screen: ${activity.javaClass.simpleName}")
            printTexts(activity.window.decorView)
            val next = waitForNext(activity) ?: break
            if (next.component == null) { println("== Intent without a screen here: $next"); break }
            intent = next
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        }
        ShadowToast.getTextOfLatestToast()?.let { println("== Last message: $it") }
    }

    private fun waitForNext(activity: Activity): Intent? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotBlank()) println("  ${view.text}")
            is WebView -> println("  [web page] ${view.url}")
            is ViewGroup -> for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
