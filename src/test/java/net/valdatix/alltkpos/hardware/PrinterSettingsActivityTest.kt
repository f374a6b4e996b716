package net.valdatix.alltkpos.hardware

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsbDeviceConnection
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread

/** Keeps every byte sent to a USB bulk endpoint, so a print can be read back. */
@Implements(UsbDeviceConnection::class)
class RecordingUsbConnection : ShadowUsbDeviceConnection() {
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        written.write(buffer, offset, length)
        return length
    }

    companion object { val written = ByteArrayOutputStream() }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingUsbConnection::class])
class PrinterSettingsActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val session = SessionManager(context)

    private fun open() = Robolectric.buildActivity(PrinterSettingsActivity::class.java).setup().get()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.hint() = findViewById<TextView>(R.id.tvTestPrintStatusHint).text.toString()

    private fun usbPrinter(): UsbDevice {
        val iface = UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2)
        iface.setEndpoints(arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0), UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)))
        val config = UsbConfiguration(1, "c", 0, 0).apply { setInterfaces(arrayOf(iface)) }
        return UsbDevice.Builder("/dev/bus/usb/001/002", 0x04B8, 0x0202, 0, 0, 0, "Epson", "TM-T82", "1.0", arrayOf(config), "S1", false, false, false, false, false)
            .build(object : IUsbSerialReader.Stub() { override fun getSerial(packageName: String?) = "S1" })
    }

    @Test
    fun lanSettingsCheckTheIpTestPrintAndSave() {
        val activity = open()
        activity.click(R.id.tileLan)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvUnsavedBadge).visibility)
        activity.click(R.id.btnSettingsTestPrint)
        assertTrue(activity.hint().contains("IP Address"))
        activity.click(R.id.btnSettingsSave)
        assertFalse(activity.isFinishing)

        ServerSocket(0).use { printer ->
            var received = ""
            val reader = thread { printer.accept().use { received = String(it.getInputStream().readBytes(), Charsets.UTF_8) } }
            activity.findViewById<EditText>(R.id.etLanIp).setText("127.0.0.1")
            activity.findViewById<EditText>(R.id.etLanPort).setText(printer.localPort.toString())
            activity.click(R.id.btnPaper58)
            activity.click(R.id.switchThaiFont)
            activity.click(R.id.btnSettingsTestPrint)
            reader.join(5000)
            idleUntil { activity.hint().contains("LAN 127.0.0.1") }
            assertTrue(received.contains("LAN Printer (127.0.0.1:${printer.localPort})") && received.contains("=".repeat(32) + "\n"))
        }
        activity.click(R.id.btnSettingsSave)
        assertTrue(activity.isFinishing)
        val saved = session.getPrinterPreferences()
        assertEquals(listOf(PrinterMode.LAN, 58, false, "127.0.0.1"), listOf(saved.mode, saved.paperWidth, saved.thaiFontAuto, saved.lanIp))
    }

    @Test
    fun aUsbPrinterIsScannedGrantedPickedAndPrintsThroughItsBulkEndpoint() {
        val device = usbPrinter()
        val usb = shadowOf(context.getSystemService(Context.USB_SERVICE) as UsbManager)
        usb.addOrUpdateUsbDevice(device, false)
        val activity = open()
        activity.click(R.id.tileUsb)
        activity.click(R.id.btnSettingsSave)
        assertFalse(activity.isFinishing)
        val list = activity.findViewById<LinearLayout>(R.id.llUsbDeviceContainer)
        assertEquals(1, list.childCount)
        list.getChildAt(0).performClick()
        activity.click(R.id.btnSettingsTestPrint)
        assertTrue(activity.hint().contains("USB"))

        usb.addOrUpdateUsbDevice(device, true)
        context.sendBroadcast(Intent("net.valdatix.alltkpos.USB_PERMISSION").setPackage(context.packageName).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        ShadowLooper.idleMainLooper()
        assertTrue(activity.hint().contains("(USB)"))
        assertTrue(String(RecordingUsbConnection.written.toByteArray(), Charsets.ISO_8859_1).contains("USB Printer (TM-T82)"))

        activity.click(R.id.btnSettingsSave)
        assertEquals("USB • TM-T82 • 80 mm", PrinterHealthEngine.getPrinterMenuSubtitle(context, session))
        assertTrue(runBlocking { PrinterHealthEngine.checkPrinterHealth(context, session, SunmiPrinterManager(context), UsbPrinterManager(context)) })
        usb.removeUsbDevice(device)
        assertFalse(runBlocking { PrinterHealthEngine.checkPrinterHealth(context, session, SunmiPrinterManager(context), UsbPrinterManager(context)) })
    }

    @Test
    fun onASunmiDeviceTheBuiltInPrinterTestPrintsThroughItsService() {
        ShadowBuild.setManufacturer("SUNMI")
        ShadowBuild.setModel("V2s")
        val log = File.createTempFile("sunmi", ".log")
        System.setProperty("sunmi.printer.log", log.path)
        val activity = open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tileBuiltIn).visibility)
        assertEquals("เชื่อมต่อเครื่องพิมพ์แล้ว", activity.findViewById<TextView>(R.id.tvBuiltInStatus).text.toString())
        activity.click(R.id.tileBuiltIn)
        activity.click(R.id.btnSettingsTestPrint)
        idleUntil { activity.hint() == "ส่งงานทดสอบเรียบร้อยแล้ว" }
        assertTrue(log.readText().contains("TEXT ================================\\nALLTKPOS PRINTER TEST"))

        activity.click(R.id.btnSettingsSave)
        assertEquals("บันทึกการตั้งค่าเครื่องพิมพ์เรียบร้อยแล้ว", ShadowToast.getTextOfLatestToast())
        assertEquals("Built-in Sunmi (SUNMI V2S) • 80 mm", PrinterHealthEngine.getPrinterMenuSubtitle(context, session))
        System.clearProperty("sunmi.printer.log")
    }
}
