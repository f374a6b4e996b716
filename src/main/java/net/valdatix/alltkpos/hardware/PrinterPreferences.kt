/*
 * Holds the saved printer settings; the USB and LAN fields are read only when mode selects that
 * path.
 */
package net.valdatix.alltkpos.hardware

data class PrinterPreferences(
    val mode: PrinterMode,
    val paperWidth: Int, // in mm
    val thaiFontAuto: Boolean,
    val usbVid: Int,
    val usbPid: Int,
    val usbName: String,
    val lanIp: String,
    val lanPort: Int
)
