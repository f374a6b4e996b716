/*
 * Selects which check path and label text the printer code uses.
 */
package net.valdatix.alltkpos.hardware

enum class PrinterMode {
    BUILTIN, // Sunmi Internal Printer
    USB,     // External USB Printer
    LAN,     // Network Printer via IP/Port
    NONE     // No Printer
}
