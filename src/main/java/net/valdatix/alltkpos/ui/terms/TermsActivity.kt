/*
 * Shows the terms and conditions page that ships with the app (assets/terms.html), with a progress
 * bar while it loads and a back button.
 */
package net.valdatix.alltkpos.ui.terms

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import net.valdatix.alltkpos.databinding.ActivityTermsBinding

class TermsActivity : AppCompatActivity() {

    companion object {
        const val TERMS_URL = "file:///android_asset/terms.html"
    }

    private lateinit var binding: ActivityTermsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTermsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnTermsBack.setOnClickListener { finish() }
        binding.webViewTerms.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.progressBarTerms.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBarTerms.visibility = View.GONE
            }
        }
        binding.webViewTerms.loadUrl(TERMS_URL)
    }
}
