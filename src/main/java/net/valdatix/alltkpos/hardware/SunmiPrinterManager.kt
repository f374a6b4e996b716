/*
 * Wraps the Sunmi printer SDK so the app can print receipts made of text, QR codes and images.
 * bindPrinterService must run first: the SDK later hands over the service through
 * innerPrinterCallback, which stores it, sets isConnected and tells every registered state
 * listener. The two print entry points check that connection, then queue alignment, content, paper
 * feed and a final commit or cut on the service, and report SUCCESS or ERROR with a Thai message
 * through an optional callback. Images go through base64ToBitmap, prepareBitmapForSunmi and
 * binarizeBitmap in that order before printBitmap. When SunmiDeviceUtils reports a D3 Mini, the
 * code feeds less paper, allows wider images and sends a raw cut command.
 */
package net.valdatix.alltkpos.hardware

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Base64
import android.util.Log
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.InnerResultCallback
import com.sunmi.peripheral.printer.SunmiPrinterService
import java.io.ByteArrayInputStream
import org.json.JSONObject

class SunmiPrinterManager(private val context: Context) {

    companion object {
        private const val TAG = "SunmiPrinterManager"

        private const val ALIGN_LEFT = 0
        private const val ALIGN_CENTER = 1
        private const val ALIGN_RIGHT = 2
    }

    /**
     * Set only by the SDK connection callbacks. Every print call checks it together with
     * isConnected, and each call uses ?. so a null service skips the command.
     */
    private var printerService: SunmiPrinterService? = null
    private var isConnected = false
    private val stateListeners = mutableListOf<(Boolean) -> Unit>()

    fun isPrinterConnected(): Boolean = isConnected

    /**
     * The same listener instance is not added twice. It is invoked at once with the current state,
     * so a caller that registers after connection still learns that the printer is ready.
     */
    fun addPrinterStateListener(listener: (Boolean) -> Unit) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener)
        }
        listener(isConnected)
    }

    fun removePrinterStateListener(listener: (Boolean) -> Unit) {
        stateListeners.remove(listener)
    }

    /**
     * Re-sends the current state to all listeners; the connection itself is not touched.
     */
    fun notifyStateChangedExternal() {
        notifyStateChanged(isConnected)
    }

    private fun notifyStateChanged(connected: Boolean) {
        stateListeners.forEach {
            // Each listener runs in its own try, so one that throws is logged and the rest are
            // still called.
            try {
                it(connected)
            } catch (e: Exception) {
                Log.e(TAG, "Error notifying printer listener: ${e.message}")
            }
        }
    }

    private val innerPrinterCallback = object : InnerPrinterCallback() {
        // The SDK calls this once binding succeeds. The service is stored and marked connected
        // before printerInit runs and before listeners hear true. A failing printerInit is only
        // logged, and the printer still counts as connected.
        override fun onConnected(service: SunmiPrinterService) {
            printerService = service
            isConnected = true
            Log.d(TAG, "Sunmi Printer SDK Connected Successfully")
            try {
                printerService?.printerInit(null)
            } catch (e: Exception) {
                Log.e(TAG, "Init printer error: ${e.message}")
            }
            notifyStateChanged(true)
        }

        // Clearing the service makes later print calls fail the connection check and report ERROR.
        override fun onDisconnected() {
            printerService = null
            isConnected = false
            Log.d(TAG, "Sunmi Printer SDK Disconnected")
            notifyStateChanged(false)
        }
    }

    /**
     * Every SDK command shares this callback, and it only logs. Results and exceptions from queued
     * commands therefore never reach onPrintResult, which reports success once the commands were
     * issued without throwing.
     */
    private val defaultCallback = object : InnerResultCallback() {
        override fun onRunResult(isSuccess: Boolean) {
            Log.d(TAG, "onRunResult: $isSuccess")
        }

        override fun onReturnString(result: String?) {
            // Not used
        }

        override fun onRaiseException(code: Int, msg: String?) {
            Log.e(TAG, "onRaiseException: code=$code, msg=$msg")
        }

        override fun onPrintResult(code: Int, msg: String?) {
            Log.d(TAG, "onPrintResult: code=$code, msg=$msg")
        }
    }

    /**
     * ผูกบริการเครื่องปริ้น Sunmi พร้อม Callback
     */
    fun bindPrinterService() {
        try {
            // The returned value is only logged. The connection is known only when
            // innerPrinterCallback.onConnected fires.
            val result = InnerPrinterManager.getInstance().bindService(context.applicationContext, innerPrinterCallback)
            Log.d(TAG, "Bind SunmiPrinterManager SDK result: $result")
        } catch (e: Exception) {
            Log.e(TAG, "Error binding Sunmi SDK: ${e.message}")
        }
    }

    /**
     * ยกเลิกผูกบริการเครื่องปริ้น
     */
    fun unbindPrinterService() {
        // Does nothing unless connected. Only isConnected is reset here; printerService and the
        // listeners stay as they are unless the SDK also calls onDisconnected.
        if (isConnected) {
            try {
                InnerPrinterManager.getInstance().unBindService(context.applicationContext, innerPrinterCallback)
                isConnected = false
            } catch (e: Exception) {
                Log.e(TAG, "Error unbinding Sunmi SDK: ${e.message}")
            }
        }
    }

    /**
     * พิมพ์ข้อความ/JSON/คิวอาร์โค้ด ด้วย Callback พยายามจ่ายกระดาษและตัดกระดาษ
     */
    fun printTextData(payload: String, onPrintResult: ((String, String) -> Unit)? = null) {
        // Both checks are kept: the SDK callbacks set the flag and the service together, but
        // unbindPrinterService clears only the flag.
        if (!isConnected || printerService == null) {
            Log.e(TAG, "Printer service is not connected!")
            onPrintResult?.invoke("ERROR", "เครื่องพิมพ์ไม่ได้เชื่อมต่อ")
            return
        }

        try {
            val trimmedPayload = payload.trim()
            // A payload counts as JSON only when, after trimming, it starts with { and ends with
            // }. Malformed text of that shape throws in JSONObject and ends in the ERROR branch;
            // anything else prints as plain text.
            if (trimmedPayload.startsWith("{") && trimmedPayload.endsWith("}")) {
                val jsonObj = JSONObject(trimmedPayload)
                val linesArr = jsonObj.optJSONArray("lines")
                // The top-level feedLines defaults to 1 on D3 Mini and 3 elsewhere, and cutPaper
                // defaults to false. A missing lines array still feeds and commits.
                var feedLines = jsonObj.optInt("feedLines", if (SunmiDeviceUtils.isD3Mini()) 1 else 3)
                val cutPaper = jsonObj.optBoolean("cutPaper", false)

                if (linesArr != null) {
                    for (i in 0 until linesArr.length()) {
                        // Entries that are not JSON objects are skipped silently.
                        val lineObj = linesArr.optJSONObject(i) ?: continue
                        val type = lineObj.optString("type", "TEXT").uppercase()
                        val align = lineObj.optString("align", "LEFT").uppercase()
                        
                        // Unknown or missing align values fall back to left. Alignment is set
                        // before every line, so one line's alignment never carries over to the
                        // next.
                        val alignInt = when (align) {
                            "CENTER" -> ALIGN_CENTER
                            "RIGHT" -> ALIGN_RIGHT
                            else -> ALIGN_LEFT
                        }
                        printerService?.setAlignment(alignInt, defaultCallback)
                        
                        // type is upper-cased first, so qr and QR both match. Any type not listed,
                        // including the default TEXT, prints the text field.
                        when (type) {
                            "QR" -> {
                                val qrData = lineObj.optString("data", "")
                                // A QR entry with empty data is skipped; size defaults to 6.
                                val qrSize = lineObj.optInt("size", 6)
                                if (qrData.isNotEmpty()) {
                                    // errorLevel = 3
                                    printerService?.printQRCode(qrData, qrSize, 3, defaultCallback)
                                }
                            }
                            "CUT" -> {
                                // A CUT entry on D3 Mini feeds its own feedLines (default 1) and
                                // cuts at that point. On other models it only feeds (default 3),
                                // and no cut command is sent.
                                if (SunmiDeviceUtils.isD3Mini()) {
                                    // --- เครื่องรุ่น D3 Mini ---
                                    val cutFeedLines = lineObj.optInt("feedLines", 1)
                                    if (cutFeedLines > 0) {
                                        printerService?.lineWrap(cutFeedLines, defaultCallback)
                                    }
                                    this.cutPaper()
                                } else {
                                    // --- เครื่องรุ่นอื่นๆ ---
                                    val cutFeedLines = lineObj.optInt("feedLines", 3)
                                    if (cutFeedLines > 0) {
                                        printerService?.lineWrap(cutFeedLines, defaultCallback)
                                    }
                                }
                            }
                            "FEED" -> {
                                // FEED reads its count from lines, not feedLines. Zero or negative
                                // counts send nothing.
                                val feedLineCount = lineObj.optInt("lines", 1)
                                if (feedLineCount > 0) {
                                    printerService?.lineWrap(feedLineCount, defaultCallback)
                                }
                            }
                            "IMAGE" -> {
                                val base64Str = lineObj.optString("data", "")
                                if (base64Str.isNotEmpty()) {
                                    val bitmap = base64ToBitmap(base64Str)
                                    if (bitmap != null) {
                                        // Uses the same resize-then-threshold steps as
                                        // printBase64Image. An image that fails to decode is
                                        // skipped, and the rest of the receipt still prints.
                                        val prepared = prepareBitmapForSunmi(bitmap)
                                        val binarized = binarizeBitmap(prepared)
                                        printerService?.printBitmap(binarized, defaultCallback)
                                    }
                                }
                            }
                            else -> {
                                val text = lineObj.optString("text", "")
                                // The added newline makes each TEXT entry end its own line; a
                                // missing text field prints an empty line.
                                printerService?.printOriginalText(text + "\n", defaultCallback)
                            }
                        }
                    }
                }
                
                // จ่ายกระดาษด้านท้าย
                if (feedLines > 0) {
                    printerService?.lineWrap(feedLines, defaultCallback)
                }
                // With cutPaper true, D3 Mini commits through cutPaper(), which sends the cut and
                // then commits. Other models just commit, as they do when cutPaper is false, so
                // the flag changes output only on D3 Mini.
                if (cutPaper) {
                    if (SunmiDeviceUtils.isD3Mini()) {
                        // --- เครื่องรุ่น D3 Mini ---
                        this.cutPaper()
                    } else {
                        // --- เครื่องรุ่นอื่นๆ ---
                        printerService?.commitPrinterBuffer()
                    }
                } else {
                    printerService?.commitPrinterBuffer()
                }
                onPrintResult?.invoke("SUCCESS", "พิมพ์ใบเสร็จ (JSON) สำเร็จ")
            } else {
                // เป็น Plain Text
                val cleanText = payload.trim()
                // Plain text is always printed left-aligned as one block, followed by the model's
                // default feed. D3 Mini always cuts here; other models only commit.
                printerService?.setAlignment(ALIGN_LEFT, defaultCallback)
                printerService?.printOriginalText(cleanText + "\n", defaultCallback)
                val defaultFeedLines = if (SunmiDeviceUtils.isD3Mini()) 1 else 3
                printerService?.lineWrap(defaultFeedLines, defaultCallback)
                if (SunmiDeviceUtils.isD3Mini()) {
                    cutPaper()
                } else {
                    printerService?.commitPrinterBuffer()
                }
                onPrintResult?.invoke("SUCCESS", "พิมพ์ข้อความสำเร็จ")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error printing text/json: ${e.message}", e)
            onPrintResult?.invoke("ERROR", "เกิดข้อผิดพลาด: ${e.message}")
        }
    }

    /**
     * ถอดรหัส Base64 เป็น Bitmap และพิมพ์ผ่าน Sunmi พร้อมคำสั่งตัดกระดาษ
     */
    fun printBase64Image(imageSource: String, onPrintResult: ((String, String) -> Unit)? = null) {
        if (!isConnected || printerService == null) {
            Log.e(TAG, "Printer service is not connected!")
            onPrintResult?.invoke("ERROR", "เครื่องพิมพ์ไม่ได้เชื่อมต่อ")
            return
        }

        try {
            // A null from decoding reports ERROR without sending anything to the printer.
            val bitmap = base64ToBitmap(imageSource)
            if (bitmap != null) {
                // ย่อปรับขนาดให้เหมาะสม และแปลงเป็น monochrome black-and-white ขาวดำชัดเจน
                val preparedBitmap = prepareBitmapForSunmi(bitmap)
                val bwBitmap = binarizeBitmap(preparedBitmap)

                // Images are always centred.
                printerService?.setAlignment(ALIGN_CENTER, defaultCallback)
                printerService?.printBitmap(bwBitmap, defaultCallback)

                // ขึ้นบรรทัด และตัดกระดาษเฉพาะ D3 Mini
                val defaultFeedLines = if (SunmiDeviceUtils.isD3Mini()) 1 else 3
                printerService?.lineWrap(defaultFeedLines, defaultCallback)
                if (SunmiDeviceUtils.isD3Mini()) {
                    cutPaper()
                } else {
                    printerService?.commitPrinterBuffer()
                }
                onPrintResult?.invoke("SUCCESS", "พิมพ์รูปภาพสำเร็จ")
            } else {
                Log.e(TAG, "Failed to decode Base64 to Bitmap")
                onPrintResult?.invoke("ERROR", "แปลงไฟล์รูปภาพไม่สำเร็จ")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error printing Base64 image: ${e.message}", e)
            onPrintResult?.invoke("ERROR", "พิมพ์รูปภาพล้มเหลว: ${e.message}")
        }
    }

    /**
     * สั่งเครื่องปริ้น Sunmi ให้ตัดกระดาษ
     */
    fun cutPaper() {
        try {
            // คำสั่ง GS V 66 00 (Partial Cut มาตรฐาน ESC/POS Command)
            val rawCommand = byteArrayOf(0x1D, 0x56, 0x42, 0x00)
            // commitPrinterBuffer is called right after the raw bytes, so callers need no separate
            // commit. Only exceptions are logged, and a null service skips both calls.
            printerService?.sendRAWData(rawCommand, defaultCallback)
            printerService?.commitPrinterBuffer()
        } catch (e: Exception) {
            Log.e(TAG, "cutPaper RAW error: ${e.message}")
        }
    }

    /**
     * ปรับขนาดรูปภาพให้เหมาะสมกับเครื่องปริ้น
     */
    private fun prepareBitmapForSunmi(src: Bitmap): Bitmap {
        // The width limit is 576 pixels on D3 Mini and 384 elsewhere, and smaller images are never
        // enlarged. Example: an 800x400 image on another model gets scale 384/800 = 0.48 and
        // becomes 384x192.
        val maxWidth = if (SunmiDeviceUtils.isD3Mini()) 576 else 384
        val targetWidth = if (src.width > maxWidth) maxWidth else src.width
        val floatScale = targetWidth.toFloat() / src.width.toFloat()
        val targetHeight = (src.height * floatScale).toInt()

        val resized = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(resized)
        // Filling with white first turns transparent areas of the source white; otherwise they
        // would read as black in binarizeBitmap.
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        canvas.drawBitmap(src, Rect(0, 0, src.width, src.height), Rect(0, 0, targetWidth, targetHeight), paint)
        return resized
    }

    /**
     * แปลงรูปสีให้เป็น Black & White ตัดไล่เฉดสีเทา (Thermal optimal)
     */
    private fun binarizeBitmap(src: Bitmap): Bitmap {
        val w = src.width
        val h = src.height
        val res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Reads all pixels into one array, one ARGB int per pixel, and writes the result back in a
        // single setPixels call.
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)
        
        // Use a threshold to turn grayscale into pure Black or White.
        val threshold = 180
        for (i in pixels.indices) {
            val pixel = pixels[i]
            // Alpha is ignored here, which is why prepareBitmapForSunmi paints white first.
            // Example: pure red (255,0,0) gives 255*0.299 = 76, which is below 180, so it prints
            // black; light grey (200,200,200) gives about 200 and turns white.
            val r = (pixel shr 16) and 0xFF
            val g = (pixel shr 8) and 0xFF
            val b = pixel and 0xFF
            // Calculate standard luminance grayscale
            val gray = (r * 0.299 + g * 0.587 + b * 0.114).toInt()
            pixels[i] = if (gray < threshold) Color.BLACK else Color.WHITE
        }
        res.setPixels(pixels, 0, w, 0, 0, w, h)
        return res
    }

    /**
     * แปลง Base64 text เป็น Bitmap ไฟล์
     */
    private fun base64ToBitmap(base64Str: String): Bitmap? {
        try {
            var cleanBase64 = base64Str
            // ถอดเอา data:image prefix ออกถ้ามี
            if (base64Str.contains(",")) {
                // Everything up to and including the first comma is dropped, so
                // data:image/png;base64,XYZ keeps only XYZ. A plain Base64 string has no comma and
                // is kept whole.
                cleanBase64 = base64Str.substring(base64Str.indexOf(",") + 1)
            }
            // Line breaks are removed and spaces become +, so Base64 text whose + signs arrived as
            // spaces still decodes to the same bytes.
            cleanBase64 = cleanBase64.trim()
                .replace("\n", "")
                .replace("\r", "")
                .replace(" ", "+")

            // Invalid Base64 throws and is caught below, returning null. Bytes that are not a
            // supported image make decodeStream return null, so callers see both cases as null.
            val decodedBytes = Base64.decode(cleanBase64, Base64.DEFAULT)
            return BitmapFactory.decodeStream(ByteArrayInputStream(decodedBytes))
        } catch (e: Exception) {
            Log.e(TAG, "base64ToBitmap error: ${e.message}", e)
            return null
        }
    }
}
