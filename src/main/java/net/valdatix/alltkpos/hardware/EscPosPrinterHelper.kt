/*
 * Turns the payloads that SunmiPrinterManager accepts (plain text, or a JSON receipt whose lines
 * are TEXT, QR, FEED, CUT or IMAGE) into ESC/POS bytes for USB and LAN printers, and builds the
 * printer settings test slip. Text goes out in the Thai code page when thaiFontAuto is on, and in
 * UTF-8 otherwise. Images are thresholded to black and white and sent as GS v 0 raster data.
 */
package net.valdatix.alltkpos.hardware

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.Date
import org.json.JSONObject

object EscPosPrinterHelper {
    private val INIT = byteArrayOf(0x1B, 0x40)
    private val CUT = byteArrayOf(0x1D, 0x56, 0x42, 0x00)
    /** ESC t 26 selects the Thai code page that TIS-620 text is encoded in. */
    private val THAI_CODE_PAGE = byteArrayOf(0x1B, 0x74, 26)
    private val THAI_CHARSET: Charset = Charset.forName("TIS-620")
    private const val DEFAULT_PAPER_WIDTH = 80

    /** Printable dots across the paper: 384 on 58 mm, 576 on 80 mm. */
    private fun dotsFor(paperWidth: Int) = if (paperWidth <= 58) 384 else 576

    /** Characters on one line in font A: 32 on 58 mm, 48 on 80 mm. */
    private fun charsFor(paperWidth: Int) = if (paperWidth <= 58) 32 else 48

    private fun align(value: String) = byteArrayOf(0x1B, 0x61, when (value.uppercase()) {
        "CENTER" -> 1
        "RIGHT" -> 2
        else -> 0
    })

    private fun feed(lines: Int) = byteArrayOf(0x1B, 0x64, lines.coerceIn(0, 255).toByte())

    private fun text(value: String, thaiFontAuto: Boolean): ByteArray =
        value.toByteArray(if (thaiFontAuto) THAI_CHARSET else Charsets.UTF_8)

    /** QR through GS ( k: model 2, module size, error level M, store the data, then print it. */
    private fun qr(data: String, size: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val bytes = data.toByteArray(Charsets.UTF_8)
        val len = bytes.size + 3
        out.write(byteArrayOf(0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0))
        out.write(byteArrayOf(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, size.coerceIn(1, 16).toByte()))
        out.write(byteArrayOf(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31))
        out.write(byteArrayOf(0x1D, 0x28, 0x6B, (len and 0xFF).toByte(), (len shr 8).toByte(), 0x31, 0x50, 0x30))
        out.write(bytes)
        out.write(byteArrayOf(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30))
        return out.toByteArray()
    }

    private fun decodeBase64Bitmap(source: String): Bitmap? = try {
        val clean = source.substringAfter(",").trim().replace("\n", "").replace("\r", "").replace(" ", "+")
        val bytes = Base64.decode(clean, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: Exception) {
        null
    }

    /** GS v 0 raster of the image scaled down to maxDots wide on white, dark pixels printed. */
    private fun raster(src: Bitmap, maxDots: Int): ByteArray {
        val width = minOf(src.width, maxDots)
        val height = maxOf(1, src.height * width / src.width)
        val scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(scaled).apply {
            drawColor(Color.WHITE)
            drawBitmap(src, Rect(0, 0, src.width, src.height), Rect(0, 0, width, height), null)
        }
        val bytesPerRow = (width + 7) / 8
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x1D, 0x76, 0x30, 0, (bytesPerRow and 0xFF).toByte(), (bytesPerRow shr 8).toByte(),
            (height and 0xFF).toByte(), (height shr 8).toByte()))
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        for (y in 0 until height) {
            for (xByte in 0 until bytesPerRow) {
                var b = 0
                for (bit in 0 until 8) {
                    val x = xByte * 8 + bit
                    if (x < width) {
                        val p = pixels[y * width + x]
                        val gray = (Color.red(p) * 0.299 + Color.green(p) * 0.587 + Color.blue(p) * 0.114).toInt()
                        if (gray < 180) b = b or (0x80 shr bit)
                    }
                }
                out.write(b)
            }
        }
        return out.toByteArray()
    }

    fun buildEscPosTextPayload(text: String, thaiFontAuto: Boolean): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(INIT)
        if (thaiFontAuto) out.write(THAI_CODE_PAGE)
        val trimmed = text.trim()
        if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
            val json = JSONObject(trimmed)
            val lines = json.optJSONArray("lines")
            if (lines != null) {
                for (i in 0 until lines.length()) {
                    val line = lines.optJSONObject(i) ?: continue
                    out.write(align(line.optString("align", "LEFT")))
                    when (line.optString("type", "TEXT").uppercase()) {
                        "QR" -> line.optString("data", "").takeIf { it.isNotEmpty() }?.let { out.write(qr(it, line.optInt("size", 6))) }
                        "FEED" -> out.write(feed(line.optInt("lines", 1)))
                        "CUT" -> {
                            out.write(feed(line.optInt("feedLines", 3)))
                            out.write(CUT)
                        }
                        "IMAGE" -> decodeBase64Bitmap(line.optString("data", ""))?.let { out.write(raster(it, dotsFor(DEFAULT_PAPER_WIDTH))) }
                        else -> out.write(text(line.optString("text", "") + "\n", thaiFontAuto))
                    }
                }
            }
            out.write(feed(json.optInt("feedLines", 3)))
            if (json.optBoolean("cutPaper", false)) out.write(CUT)
        } else {
            out.write(align("LEFT"))
            out.write(text(trimmed + "\n", thaiFontAuto))
            out.write(feed(3))
            out.write(CUT)
        }
        return out.toByteArray()
    }

    fun buildEscPosBase64ImagePayload(source: String): ByteArray? {
        val bitmap = decodeBase64Bitmap(source) ?: return null
        val out = ByteArrayOutputStream()
        out.write(INIT)
        out.write(align("CENTER"))
        out.write(raster(bitmap, dotsFor(DEFAULT_PAPER_WIDTH)))
        out.write(feed(3))
        out.write(CUT)
        return out.toByteArray()
    }

    fun buildEscPosTestSlip(
        bizId: String,
        branch: String,
        cashier: String,
        printerLabel: String,
        paperSize: String,
        thaiFontAuto: Boolean
    ): ByteArray {
        val paperWidth = paperSize.filter { it.isDigit() }.toIntOrNull() ?: DEFAULT_PAPER_WIDTH
        val rule = "=".repeat(charsFor(paperWidth))
        val dash = "-".repeat(charsFor(paperWidth))
        val out = ByteArrayOutputStream()
        out.write(INIT)
        if (thaiFontAuto) out.write(THAI_CODE_PAGE)
        out.write(align("CENTER"))
        out.write(text("$rule\nALLTKPOS PRINTER TEST\n$rule\n", thaiFontAuto))
        out.write(align("LEFT"))
        out.write(text("ระบบ: $bizId\nสาขา: $branch\nผู้ทำรายการ: $cashier\n$dash\n", thaiFontAuto))
        out.write(text("เครื่องพิมพ์: $printerLabel\nขนาดกระดาษ: $paperSize\nThai Font Auto: ${if (thaiFontAuto) "ON" else "OFF"}\n", thaiFontAuto))
        out.write(text("$dash\nทดสอบภาษาไทย: ปู๊นๆ ตั๋วโดยสารชั้น 1\nเวลา: ${Date()}\n$rule\n", thaiFontAuto))
        out.write(feed(3))
        out.write(CUT)
        return out.toByteArray()
    }
}
