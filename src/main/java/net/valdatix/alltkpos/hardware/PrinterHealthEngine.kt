/*
 * Reports whether the printer chosen in the saved preferences can be used right now, and builds a
 * one-line menu label for it. Both methods read the preferences from SessionManager on every call
 * and branch on the mode, so a changed setting applies on the next call and nothing is cached
 * here. The USB branch may start a permission request as a side effect, but that call still
 * returns false.
 */
package net.valdatix.alltkpos.hardware

import android.content.Context
import net.valdatix.alltkpos.data.pref.SessionManager

object PrinterHealthEngine {
    
    /**
     * Checks if the active printer is currently connected and ready.
     */
    suspend fun checkPrinterHealth(
        context: Context,
        sessionManager: SessionManager,
        sunmiPrinterManager: SunmiPrinterManager,
        usbPrinterManager: UsbPrinterManager
    ): Boolean {
        val prefs = sessionManager.getPrinterPreferences()
        // The when has no else branch and covers every PrinterMode, so a new mode will not compile
        // until it is handled here and in the label below.
        return when (prefs.mode) {
            PrinterMode.BUILTIN -> {
                // Check if built-in printer exists and is connected
                SunmiDeviceUtils.hasBuiltInPrinter() && sunmiPrinterManager.isPrinterConnected()
            }
            PrinterMode.USB -> {
                // Check if device is present (matching by VID and PID) and permission is granted
                val device = usbPrinterManager.findDeviceByVidPid(prefs.usbVid, prefs.usbPid)
                // When no attached device matches, the result is false at once and no permission
                // request is made.
                if (device != null) {
                    if (usbPrinterManager.hasPermission(device)) {
                        true
                    } else {
                        // Request permission if it's missing; the result is ignored here
                        usbPrinterManager.requestPermission(device) { }
                        false // Not usable until permission is granted
                    }
                } else {
                    false
                }
            }
            PrinterMode.LAN -> {
                // Check whether the printer at the configured IP/Port is online
                LanPrinterManager.isLanPrinterOnline(prefs.lanIp, prefs.lanPort)
            }
            // A missing printer gives the same false result as an offline one.
            PrinterMode.NONE -> false
        }
    }

    /**
     * Returns a user-friendly status string describing the configured printer.
     */
    fun getPrinterMenuSubtitle(context: Context, sessionManager: SessionManager): String {
        val prefs = sessionManager.getPrinterPreferences()
        return when (prefs.mode) {
            PrinterMode.BUILTIN -> "Built-in Sunmi (${SunmiDeviceUtils.getDeviceModel()}) • ${prefs.paperWidth} mm"
            // An empty name falls back to a generic label, e.g. width 80 gives "USB • USB Printer
            // • 80 mm".
            PrinterMode.USB -> "USB • ${prefs.usbName.ifEmpty { "USB Printer" }} • ${prefs.paperWidth} mm"
            // Only an empty IP triggers the fallback text; any non-empty value is shown as stored.
            PrinterMode.LAN -> "LAN • ${prefs.lanIp.ifEmpty { "IP ไม่ถูกต้อง" }} • ${prefs.paperWidth} mm"
            PrinterMode.NONE -> "No Printer • แตะเพื่อตั้งค่า"
        }
    }
}
