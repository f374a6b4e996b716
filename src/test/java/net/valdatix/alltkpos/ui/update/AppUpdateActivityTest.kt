/*
 * Drives AppUpdateActivity against a MockWebServer. On creation it posts an update check with
 * allow_beta, shows the offered version, and records the offer's release_type as the installed
 * build type. Five taps on the installed version reveal a beta switch; turning it on stores the
 * choice and checks again with allow_beta 1. The dialog's update button downloads apk_url into
 * cacheDir/updates and starts an ACTION_VIEW install through the app's FileProvider. A failed
 * download re-enables the button and hides the progress row.
 */
package net.valdatix.alltkpos.ui.update

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.idleUntil
import net.valdatix.alltkpos.startForApp
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppUpdateActivityTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        server.startForApp()
        SecurityManager.setAndroidId("dev-1")
        SecurityManager.apiKey = "k"
    }

    @After
    fun stop() {
        server.shutdown()
        SecurityManager.clearApiKey()
    }

    /**
     * apk_url points at the same server, so the next enqueued response serves the download.
     */
    private fun offer(type: String = "STABLE") = MockResponse().setBody(
        """{"status":"success","data":{"app_update":{"has_update":true,"latest_version_code":261120,"latest_version_name":"1.0.1",
        "release_type":"$type","apk_url":"${server.url("/files/app.apk")}","release_notes":"Faster printing"}}}""")

    private fun openWithOffer(): AppUpdateActivity {
        server.enqueue(offer())
        val activity = Robolectric.buildActivity(AppUpdateActivity::class.java).setup().get()
        // Waits for "v1.0.1" on screen, the sign that the check response has been applied.
        idleUntil { activity.findViewById<TextView>(R.id.tvUpdateVersionName).text.toString() == "v1.0.1" }
        return activity
    }

    /**
     * Opens the dialog with btnUpdateNow, taps its update button and returns that button, so a
     * test can watch it re-enable.
     */
    private fun updateFromDialog(activity: AppUpdateActivity): View {
        activity.findViewById<View>(R.id.btnUpdateNow).performClick()
        val button = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDialogUpdateNow)
        button.performClick()
        return button
    }

    @Test
    fun theCheckShowsTheOfferedVersionAndStoresTheBuildType() {
        openWithOffer()
        assertTrue(server.takeRequest().body.readUtf8().contains("\"allow_beta\":0"))
        // The release_type of the offer, STABLE, is stored as the installed build type.
        assertEquals("STABLE", SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).getInstalledBuildType())
    }

    @Test
    fun fiveTapsRevealTheBetaSwitchWhichStoresTheChoiceAndChecksAgain() {
        val activity = openWithOffer()
        // Exactly five taps on the installed version reveal the beta card.
        repeat(5) { activity.findViewById<View>(R.id.tvInstalledVersion).performClick() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cardBetaChannel).visibility)
        server.enqueue(offer("BETA"))
        activity.findViewById<CompoundButton>(R.id.switchBetaChannel).isChecked = true
        // Two requests in total: the first check and the one set off by the switch, whose body
        // must say allow_beta 1.
        idleUntil { server.requestCount == 2 }
        assertTrue(SessionManager(activity).isAllowBeta())
        server.takeRequest()
        assertTrue(server.takeRequest().body.readUtf8().contains("\"allow_beta\":1"))
    }

    @Test
    fun theDialogDownloadsTheApkAndStartsTheInstallThroughTheFileProvider() {
        val activity = openWithOffer()
        // Reports that installs may be requested, so the download should end in the install
        // intent.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        server.enqueue(MockResponse().setBody("APK-BYTES"))
        updateFromDialog(activity)

        var install: Intent? = null
        idleUntil { install = shadowOf(activity).nextStartedActivity; install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("net.valdatix.alltkpos.fileprovider", install!!.data!!.authority)
        // The updates folder must hold exactly one file, containing the served bytes.
        assertEquals("APK-BYTES", File(activity.cacheDir, "updates").listFiles()!!.single().readText())
    }

    @Test
    fun aFailedDialogDownloadLeavesItsButtonReadyForAnotherTry() {
        val activity = openWithOffer()
        // The APK request fails with 404.
        server.enqueue(MockResponse().setResponseCode(404))
        val button = updateFromDialog(activity)
        idleUntil { button.isEnabled }
        // After the failure the progress row is gone again.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.llDialogProgress).visibility)
    }
}
