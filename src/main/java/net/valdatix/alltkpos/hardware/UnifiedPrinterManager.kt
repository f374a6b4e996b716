/*
 * Every call re-reads the printer preferences from SessionManager, so a mode change saved
 * elsewhere applies to the next call without rebuilding this object. Status checks and print jobs
 * are routed by mode. Built-in goes to the Sunmi manager, USB looks up the saved vendor/product id
 * and needs permission, and LAN needs a non-blank IP and runs in a main-thread coroutine. Print
 * results come back through an optional callback as a status string, "SUCCESS" or "ERROR", plus a
 * message. Service binding and state listeners go only to the Sunmi manager, and the init block
 * forwards USB device changes into it.
 */
package net.valdatix.alltkpos.hardware

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.valdatix.alltkpos.data.pref.SessionManager

/**
 * Central class to dispatch commands to the correct printing module (Sunmi, USB, or LAN) based on Session Preferences
 */
class UnifiedPrinterManager(private val context: Context) {

    private val sessionManager = SessionManager(context)
    /**
     * Both managers are created eagerly whatever the saved mode is, and both are public so callers
     * can reach them directly.
     */
    val sunmiPrinterManager = SunmiPrinterManager(context)
    val usbPrinterManager = UsbPrinterManager(context)
    /**
     * LAN print jobs are launched in this scope, so their callbacks are invoked on the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    companion object {
        private const val TAG = "UnifiedPrinterManager"
    }

    init {
        // USB attach and detach changes are passed to the Sunmi manager's state notification, the
        // same object that holds listeners added through addPrinterStateListener.
        usbPrinterManager.onUsbDeviceStateChanged = {
            sunmiPrinterManager.notifyStateChangedExternal()
        }
    }

    /**
     * The whole check is handed to PrinterHealthEngine together with this object's preferences and
     * both managers.
     */
    suspend fun checkHealth(): Boolean {
        return PrinterHealthEngine.checkPrinterHealth(context, sessionManager, sunmiPrinterManager, usbPrinterManager)
    }

    fun bindPrinterService() {
        sunmiPrinterManager.bindPrinterService()
    }

    fun unbindPrinterService() {
        sunmiPrinterManager.unbindPrinterService()
    }

    fun addPrinterStateListener(listener: (Boolean) -> Unit) {
        sunmiPrinterManager.addPrinterStateListener(listener)
    }

    /**
     * Checks configuration and permission only, with no I/O. USB counts as connected only if the
     * saved vid/pid device is present and permitted. LAN is true for any non-blank IP, even an
     * unreachable one. NONE is always false.
     */
    fun isPrinterConnected(): Boolean {
        val prefs = sessionManager.getPrinterPreferences()
        return when (prefs.mode) {
            PrinterMode.BUILTIN -> sunmiPrinterManager.isPrinterConnected()
            PrinterMode.USB -> {
                val device = usbPrinterManager.findDeviceByVidPid(prefs.usbVid, prefs.usbPid)
                device != null && usbPrinterManager.hasPermission(device)
            }
            PrinterMode.LAN -> prefs.lanIp.isNotBlank()
            PrinterMode.NONE -> false
        }
    }

    /**
     * In USB mode the print runs on the caller's thread and the callback fires before this
     * returns. In LAN mode this returns at once and the callback fires later.
     */
    fun printTextData(payload: String, onPrintResult: ((String, String) -> Unit)? = null) {
        val prefs = sessionManager.getPrinterPreferences()
        Log.d(TAG, "printTextData in mode: ${prefs.mode}")

        when (prefs.mode) {
            PrinterMode.BUILTIN -> {
                // The saved mode may be BUILTIN on hardware without a Sunmi printer, so this is
                // checked before delegating.
                if (!SunmiDeviceUtils.hasBuiltInPrinter()) {
                    onPrintResult?.invoke("ERROR", "เครื่องนี้ไม่มีเครื่องพิมพ์ Built-in Sunmi")
                    return
                }
                sunmiPrinterManager.printTextData(payload, onPrintResult)
            }
            PrinterMode.USB -> {
                val device = usbPrinterManager.findDeviceByVidPid(prefs.usbVid, prefs.usbPid)
                if (device != null && usbPrinterManager.hasPermission(device)) {
                    // The Thai font flag from the preferences decides how the ESC/POS builder
                    // encodes the text.
                    val bytes = EscPosPrinterHelper.buildEscPosTextPayload(payload, prefs.thaiFontAuto)
                    val result = usbPrinterManager.printOverUsb(device, bytes)
                    // The Pair holds a success flag first and a message second, and the message is
                    // forwarded in both outcomes.
                    if (result.first) {
                        onPrintResult?.invoke("SUCCESS", result.second)
                    } else {
                        onPrintResult?.invoke("ERROR", result.second)
                    }
                } else {
                    onPrintResult?.invoke("ERROR", "เครื่องพิมพ์ USB ไม่ได้เชื่อมต่อ หรือยังไม่ได้รับสิทธิ์")
                }
            }
            PrinterMode.LAN -> {
                if (prefs.lanIp.isBlank()) {
                    onPrintResult?.invoke("ERROR", "ยังไม่ได้ตั้งค่า IP Address ของเครื่องพิมพ์ LAN")
                    return
                }
                scope.launch {
                    // The preferences were captured before launch, so changing the mode while this
                    // job runs does not redirect it.
                    val bytes = EscPosPrinterHelper.buildEscPosTextPayload(payload, prefs.thaiFontAuto)
                    val result = LanPrinterManager.printOverLan(prefs.lanIp, prefs.lanPort, bytes)
                    if (result.first) {
                        onPrintResult?.invoke("SUCCESS", result.second)
                    } else {
                        onPrintResult?.invoke("ERROR", result.second)
                    }
                }
            }
            PrinterMode.NONE -> {
                onPrintResult?.invoke("ERROR", "ยังไม่ได้ตั้งค่าเครื่องพิมพ์ กรุณาเลือกเครื่องพิมพ์ในเมนูการตั้งค่า")
            }
        }
    }

    /**
     * Routing matches printTextData, but image conversion can fail and return null, which is
     * reported as ERROR instead of sending anything.
     */
    fun printBase64Image(imageSource: String, onPrintResult: ((String, String) -> Unit)? = null) {
        val prefs = sessionManager.getPrinterPreferences()
        Log.d(TAG, "printBase64Image in mode: ${prefs.mode}")

        when (prefs.mode) {
            PrinterMode.BUILTIN -> {
                if (!SunmiDeviceUtils.hasBuiltInPrinter()) {
                    onPrintResult?.invoke("ERROR", "เครื่องนี้ไม่มีเครื่องพิมพ์ Built-in Sunmi")
                    return
                }
                sunmiPrinterManager.printBase64Image(imageSource, onPrintResult)
            }
            PrinterMode.USB -> {
                val device = usbPrinterManager.findDeviceByVidPid(prefs.usbVid, prefs.usbPid)
                // Device presence and permission are checked before the image is converted, so a
                // missing printer is reported without decoding the image.
                if (device != null && usbPrinterManager.hasPermission(device)) {
                    val bytes = EscPosPrinterHelper.buildEscPosBase64ImagePayload(imageSource)
                    if (bytes != null) {
                        val result = usbPrinterManager.printOverUsb(device, bytes)
                        if (result.first) {
                            onPrintResult?.invoke("SUCCESS", result.second)
                        } else {
                            onPrintResult?.invoke("ERROR", result.second)
                        }
                    } else {
                        onPrintResult?.invoke("ERROR", "รูปภาพไม่ถูกต้อง ไม่สามารถแปลงเป็นข้อมูลพิมพ์ได้")
                    }
                } else {
                    onPrintResult?.invoke("ERROR", "เครื่องพิมพ์ USB ไม่ได้เชื่อมต่อ หรือยังไม่ได้รับสิทธิ์")
                }
            }
            PrinterMode.LAN -> {
                if (prefs.lanIp.isBlank()) {
                    onPrintResult?.invoke("ERROR", "ยังไม่ได้ตั้งค่า IP Address ของเครื่องพิมพ์ LAN")
                    return
                }
                scope.launch {
                    // Conversion runs inside the coroutine, so in LAN mode even an invalid image
                    // is reported asynchronously on the main thread.
                    val bytes = EscPosPrinterHelper.buildEscPosBase64ImagePayload(imageSource)
                    if (bytes != null) {
                        val result = LanPrinterManager.printOverLan(prefs.lanIp, prefs.lanPort, bytes)
                        if (result.first) {
                            onPrintResult?.invoke("SUCCESS", result.second)
                        } else {
                            onPrintResult?.invoke("ERROR", result.second)
                        }
                    } else {
                        onPrintResult?.invoke("ERROR", "รูปภาพไม่ถูกต้อง ไม่สามารถแปลงเป็นข้อมูลพิมพ์ได้")
                    }
                }
            }
            PrinterMode.NONE -> {
                onPrintResult?.invoke("ERROR", "ยังไม่ได้ตั้งค่าเครื่องพิมพ์ กรุณาเลือกเครื่องพิมพ์ในเมนูการตั้งค่า")
            }
        }
    }
}
