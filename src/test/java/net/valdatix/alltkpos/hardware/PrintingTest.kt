/*
 * Tests the printing path under Robolectric. Printer preferences are saved through SessionManager,
 * and UnifiedPrinterManager reads them and reports a status string such as "SUCCESS" or "ERROR"
 * through a callback. EscPosPrinterHelper builds raw ESC/POS payloads, which the other tests
 * search byte by byte. The LAN tests bind a real ServerSocket on an ephemeral local port to act as
 * the printer, so the bytes of a print can be captured. Each test saves its preferences before it
 * creates a manager.
 */
package net.valdatix.alltkpos.hardware

import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.idleUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.net.ServerSocket
import java.nio.charset.Charset
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrintingTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Plain substring search: returns true when the given values appear back to back anywhere in
     * the array. Each Int is cut to a byte, so 0xFF and -1 match alike. When the needle is longer
     * than the array, the range such as 0..-2 is empty and the result is false.
     */
    private fun ByteArray.has(vararg part: Int): Boolean {
        val needle = ByteArray(part.size) { part[it].toByte() }
        return (0..size - needle.size).any { i -> needle.indices.all { this[i + it] == needle[it] } }
    }

    /**
     * Only mode, ip and port vary; the other PrinterPreferences fields stay at 80, false, 0, 0 and
     * "" in every test.
     */
    private fun save(mode: PrinterMode, ip: String = "", port: Int = 9100) =
        SessionManager(context).savePrinterPreferences(PrinterPreferences(mode, 80, false, 0, 0, "", ip, port))

    @Test
    fun aTextPrintInLanModeReachesThePrinterAsEscPos() {
        ServerSocket(0).use { printer ->
            var received = ByteArray(0)
            // Accepts exactly one connection and reads until the client closes it, so received is
            // complete only after the print ends; join waits up to five seconds for that.
            val reader = thread { printer.accept().use { received = it.getInputStream().readBytes() } }
            save(PrinterMode.LAN, "127.0.0.1", printer.localPort)
            var result: Pair<String, String>? = null
            UnifiedPrinterManager(context).printTextData("Total 100") { status, message -> result = status to message }
            // The status arrives through the callback after the socket work, so the test idles
            // until it is set before asserting.
            idleUntil { result != null }
            reader.join(5000)

            assertEquals("SUCCESS", result!!.first)
            assertTrue(received.has(0x1B, 0x40) && String(received, Charsets.UTF_8).contains("Total 100\n"))
            // The job must also contain the cut sequence, which the receipt test below finds right
            // after the final feed.
            assertTrue(received.has(0x1D, 0x56, 0x42, 0x00))
        }
    }

    @Test
    fun modeNoneAndAnUnreachableLanPrinterReportErrors() {
        save(PrinterMode.NONE)
        var status = ""
        UnifiedPrinterManager(context).printTextData("x") { s, _ -> status = s }
        // Asserted with no idling, so with mode NONE the callback must fire before printTextData
        // returns.
        assertEquals("ERROR", status)

        // Binding port 0 and closing the socket at once gives a port where nothing listens, so the
        // connection fails and ERROR comes back later.
        val port = ServerSocket(0).use { it.localPort }
        save(PrinterMode.LAN, "127.0.0.1", port)
        status = ""
        UnifiedPrinterManager(context).printTextData("x") { s, _ -> status = s }
        idleUntil { status.isNotEmpty() }
        assertEquals("ERROR", status)
    }

    @Test
    fun receiptLinesSetAlignmentQrFeedAndCut() {
        // With feedLines 0 and cutPaper true, the end of the payload must be a feed of 0 lines
        // followed directly by the cut.
        val bytes = EscPosPrinterHelper.buildEscPosTextPayload(
            """{"lines":[{"type":"TEXT","text":"Hi","align":"CENTER"},{"type":"QR","data":"abc","align":"RIGHT"},{"type":"FEED","lines":2}],"feedLines":0,"cutPaper":true}""",
            false)
        assertTrue(bytes.has(0x1B, 0x61, 1, 'H'.code, 'i'.code))
        assertTrue(bytes.has(0x1B, 0x61, 2, 0x1D, 0x28, 0x6B))
        // QR store block: the length bytes 6, 0 are low byte first, and 6 counts the three fixed
        // bytes 0x31 0x50 0x30 plus the three bytes of "abc".
        assertTrue(bytes.has(0x1D, 0x28, 0x6B, 6, 0, 0x31, 0x50, 0x30, 'a'.code, 'b'.code, 'c'.code))
        assertTrue(bytes.has(0x1B, 0x64, 2))
        assertTrue(bytes.has(0x1B, 0x64, 0, 0x1D, 0x56, 0x42, 0x00))
    }

    @Test
    fun thaiTextUsesTheThaiCodePageOnlyWhenAsked() {
        val thai = EscPosPrinterHelper.buildEscPosTextPayload("สวัสดี", true)
        // The true flag must emit the code page command with value 26 and encode the text as
        // TIS-620. The false flag sends UTF-8 bytes without that command.
        assertTrue(thai.has(0x1B, 0x74, 26))
        assertTrue(thai.has(*"สวัสดี".toByteArray(Charset.forName("TIS-620")).map { it.toInt() }.toIntArray()))
        val plain = EscPosPrinterHelper.buildEscPosTextPayload("สวัสดี", false)
        assertFalse(plain.has(0x1B, 0x74, 26))
        assertTrue(plain.has(*"สวัสดี".toByteArray(Charsets.UTF_8).map { it.toInt() }.toIntArray()))
    }

    @Test
    fun anImageBecomesARasterJobAndABadOneNothing() {
        val png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAIAAADYYG7QAAAAQklEQVR4nO3OQQ0AIAwAsZlAIj6RhguOR5MK6Kx9vjL5QEhISKgeCAkJCdUDISEhoXogJCQkVA+EhISE6oGQkNBjF9M+CqYE0/7fAAAAAElFTkSuQmCC"
        // The payload must hold the raster command with mode 0 and begin with the two reset bytes.
        // A string that does not decode as an image gives null, not an empty array.
        val bytes = EscPosPrinterHelper.buildEscPosBase64ImagePayload(png)!!
        assertTrue(bytes.has(0x1D, 0x76, 0x30, 0))
        assertNull(EscPosPrinterHelper.buildEscPosBase64ImagePayload("not an image"))
        assertArrayEquals(byteArrayOf(0x1B, 0x40), bytes.copyOf(2))
    }
}
