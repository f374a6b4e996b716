/*
 * Exposes methods that a page in a WebView can call as JavaScript, for printing, switching the
 * customer display, starting a QR scan and reading device details. Print requests go to
 * UnifiedPrinterManager, and its callback reports back to the page through window.onPrintResult.
 * Display switching reads cached session values and runs on the UI thread.
 */
package net.valdatix.alltkpos.web

import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView

import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils
import net.valdatix.alltkpos.hardware.UnifiedPrinterManager
import net.valdatix.alltkpos.presentation.CustomerPresentation
import net.valdatix.alltkpos.ui.main.MainActivity

import org.json.JSONObject

class ALLTKBridge(
    private val context: Context,
    private val printerManager: UnifiedPrinterManager,
    private val customerPresentation: CustomerPresentation?,
    private val onScanQrRequested: () -> Unit // Callback สแกน QR
) {
    // ✅ 1. เรียกใช้ SessionManager เพื่อดึงข้อมูล
    private val sessionManager = SessionManager(context)

    /**
     * JavaScript interface methods run on a WebView background thread rather than the UI thread,
     * so anything touching views has to hop threads.
     */
    @JavascriptInterface
    fun printText(payload: String) {
        printerManager.printTextData(payload) { status, message ->
            sendPrintResultToWeb(status, message)
        }
    }

    @JavascriptInterface
    fun printImage(imageSource: String) {
        printerManager.printBase64Image(imageSource) { status, message ->
            sendPrintResultToWeb(status, message)
        }
    }

    /**
     * Backslashes are escaped first so the backslashes added for quotes and newlines are not
     * doubled, for example it's becomes it\'s.
     */
    private fun sendPrintResultToWeb(status: String, message: String) {
        // Escape for embedding inside a single-quoted JS string literal
        val safeStatus = status.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r")
        val safeMessage = message.replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r")
        (context as? Activity)?.runOnUiThread {
            // If the context is not MainActivity, the result is dropped silently.
            val activity = context as? MainActivity
            val webView = activity?.findViewById<WebView>(R.id.webViewMain)
            // The typeof check keeps pages that define no onPrintResult from throwing.
            webView?.evaluateJavascript("if(typeof window.onPrintResult === 'function') window.onPrintResult('$safeStatus', '$safeMessage');", null)
        }
    }

    @JavascriptInterface
    fun setCustomerDisplay(mode: String, urlOrParams: String?) {
        (context as? Activity)?.runOnUiThread {
            // Mode matching ignores case, and any mode other than DEFAULT or URL does nothing.
            when (mode.uppercase()) {
                "DEFAULT" -> {
                    // ✅ 2. ใช้ข้อมูลจาก SessionManager
                    val cachedImageUri = sessionManager.getImageUri()
                    val cachedThemeColor = sessionManager.getThemeColor()
                    customerPresentation?.showPartnerLogo(cachedImageUri, cachedThemeColor)
                }
                "URL" -> {
                    // A null or empty URL leaves the customer display as it is.
                    if (!urlOrParams.isNullOrEmpty()) {
                        customerPresentation?.loadCustomerWebUrl(urlOrParams)
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun scanQrCode() {
        onScanQrRequested()
    }

    @JavascriptInterface
    fun getDeviceInfo(): String {
        val deviceInfo = JSONObject()

        // ✅ ดึง x_id ผู้ใช้จาก SessionManager
        deviceInfo.put("user_id", sessionManager.getXId())
        deviceInfo.put("device_model", SunmiDeviceUtils.getDeviceModel())
        deviceInfo.put("android_id", SunmiDeviceUtils.getSerialNumber(context))
        deviceInfo.put("is_d3_mini", SunmiDeviceUtils.isD3Mini())
        deviceInfo.put("is_v3", SunmiDeviceUtils.isV3())
        deviceInfo.put("app_version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)

        // The bridge hands JavaScript a string, so the page must parse this JSON itself.
        return deviceInfo.toString()
    }
}
