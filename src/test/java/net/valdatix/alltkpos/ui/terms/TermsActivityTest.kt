/*
 * Checks that TermsActivity loads the bundled terms.html asset into webViewTerms, hides its
 * progress bar once the page finishes, and finishes when back is tapped.
 */
package net.valdatix.alltkpos.ui.terms

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import net.valdatix.alltkpos.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TermsActivityTest {
    @Test
    fun theShippedTermsPageLoadsAndBackCloses() {
        val activity = Robolectric.buildActivity(TermsActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webViewTerms)
        assertEquals("file:///android_asset/terms.html", shadowOf(webView).lastLoadedUrl)
        // The page never really loads under Robolectric, so the test calls the activity's own
        // onPageFinished to trigger the hiding.
        webView.webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressBarTerms).visibility)
        // The asset must exist in the app and be non-empty.
        assertTrue(activity.assets.open("terms.html").use { it.readBytes().isNotEmpty() })
        activity.findViewById<View>(R.id.btnTermsBack).performClick()
        assertTrue(activity.isFinishing)
    }
}
