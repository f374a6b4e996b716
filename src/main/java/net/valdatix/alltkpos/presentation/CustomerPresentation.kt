/*
 * Shows the customer-facing second display: the partner logo on the partner's theme colour, the
 * logo alone, or a web page chosen by the POS page.
 */
package net.valdatix.alltkpos.presentation

import android.app.Presentation
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Display
import android.view.View
import android.webkit.WebViewClient
import com.bumptech.glide.Glide
import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.databinding.PresentationCustomerBinding

class CustomerPresentation(context: Context, display: Display) : Presentation(context, display) {

    private lateinit var binding: PresentationCustomerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PresentationCustomerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webViewCustomer.settings.javaScriptEnabled = true
        binding.webViewCustomer.webViewClient = WebViewClient()
    }

    fun showPartnerLogo(imageUri: String, themeColor: String) {
        binding.rootPresentation.setBackgroundColor(
            try { Color.parseColor(themeColor) } catch (e: IllegalArgumentException) { Color.parseColor("#0D0E12") }
        )
        binding.webViewCustomer.visibility = View.GONE
        binding.imgCustomerLogo.visibility = View.VISIBLE
        if (imageUri.isNotEmpty()) {
            Glide.with(context).load(imageUri).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(binding.imgCustomerLogo)
        } else {
            binding.imgCustomerLogo.setImageResource(R.mipmap.ic_launcher)
        }
    }

    fun showLogoOnly() {
        binding.rootPresentation.setBackgroundColor(Color.parseColor("#0D0E12"))
        binding.webViewCustomer.visibility = View.GONE
        binding.imgCustomerLogo.visibility = View.VISIBLE
        binding.imgCustomerLogo.setImageResource(R.mipmap.ic_launcher)
    }

    fun loadCustomerWebUrl(url: String) {
        binding.imgCustomerLogo.visibility = View.GONE
        binding.webViewCustomer.visibility = View.VISIBLE
        binding.webViewCustomer.loadUrl(url)
    }
}
