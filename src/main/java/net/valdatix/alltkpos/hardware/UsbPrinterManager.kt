/*
 * Finds USB printers attached to an Android device, gets the user's permission for them and writes
 * raw print bytes to a bulk endpoint. Construction registers a broadcast receiver that passes
 * device attach and detach events to a settable callback, so the owner should call
 * unregisterReceiver when finished. scanUsbPrinters filters the system device list with
 * isPrinterDevice and, if that keeps nothing, with the looser isHidOrHub test; both tests build on
 * the same exclusion check. A caller finds a device, checks or requests permission, then hands it
 * to printOverUsb, which opens, claims, writes and releases the connection within one call.
 */
package net.valdatix.alltkpos.hardware

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.util.Log

class UsbPrinterManager(private val context: Context) {

    companion object {
        private const val TAG = "UsbPrinterManager"
        /**
         * Action of the permission PendingIntent; onReceive hands its grant result to the
         * callback that requestPermission stored.
         */
        private const val ACTION_USB_PERMISSION = "net.valdatix.alltkpos.USB_PERMISSION"
    }

    private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

    // Callback invoked when USB devices are attached or detached
    var onUsbDeviceStateChanged: (() -> Unit)? = null
    private var onPermissionResult: ((Boolean) -> Unit)? = null

    /**
     * The callback carries no device, so a listener that needs the current set has to query again,
     * for example through scanUsbPrinters.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == UsbManager.ACTION_USB_DEVICE_ATTACHED || action == UsbManager.ACTION_USB_DEVICE_DETACHED) {
                Log.d(TAG, "USB Device Event: $action")
                onUsbDeviceStateChanged?.invoke()
            } else if (action == ACTION_USB_PERMISSION) {
                onPermissionResult?.invoke(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                onPermissionResult = null
            }
        }
    }

    init {
        registerReceiver()
    }

    fun registerReceiver() {
        try {
            val filter = IntentFilter().apply {
                addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                addAction(ACTION_USB_PERMISSION)
            }
            // From Android 13 (API 33) a receiver registered at runtime must declare whether other
            // apps may send to it; RECEIVER_NOT_EXPORTED limits it to system broadcasts and this
            // app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                context.registerReceiver(usbReceiver, filter)
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the caller gets no signal that events will not
            // arrive.
            Log.e(TAG, "Error registering USB receiver: ${e.message}")
        }
    }

    fun unregisterReceiver() {
        try {
            // Unregistering a receiver that is not registered throws, and the catch reduces that
            // to a log line, so a repeated call does not crash.
            context.unregisterReceiver(usbReceiver)
        } catch (e: Exception) {
            Log.e(TAG, "Error unregistering USB receiver: ${e.message}")
        }
    }

    /**
     * Scans and returns all connected USB printer devices.
     */
    fun scanUsbPrinters(): List<UsbDevice> {
        val printerDevices = mutableListOf<UsbDevice>()
        // deviceList is a map keyed by device name; only its values are used here.
        val deviceList = usbManager.deviceList
        Log.d(TAG, "Total USB devices connected to system: ${deviceList.size}")
        
        deviceList.values.forEach { device ->
            // Log device details for debugging
            val deviceName = device.productName ?: device.deviceName
            Log.d(TAG, "USB Device found: name=$deviceName, vid=${device.vendorId}, pid=${device.productId}, class=${device.deviceClass}")
            
            if (isPrinterDevice(device)) {
                printerDevices.add(device)
            }
        }
        
        // Fallback: if no device matched the printer criteria, accept every device
        // that is not HID, a hub or otherwise excluded as a non-printer.
        if (printerDevices.isEmpty() && deviceList.isNotEmpty()) {
            // Example: a lone device of class 14 with no excluded interfaces fails isPrinterDevice
            // (not class 0, 7 or 255) but passes this fallback and is returned.
            Log.w(TAG, "No strict USB printer class match. Falling back to non-HID USB devices...")
            deviceList.values.forEach { device ->
                if (!isHidOrHub(device)) {
                    printerDevices.add(device)
                }
            }
        }
        
        return printerDevices
    }

    /**
     * Controls printer class match capabilities.
     */
    fun isPrinterDevice(device: UsbDevice): Boolean {
        // Exclusion runs first, so a composite device with a printer interface and a HID interface
        // is rejected.
        if (isNonPrinterDevice(device)) return false

        // Class 7 is dedicated Printer Class
        if (device.deviceClass == UsbConstants.USB_CLASS_PRINTER) return true
        
        // Cycle through interfaces to verify class
        for (i in 0 until device.interfaceCount) {
            val usbInterface = device.getInterface(i)
            if (usbInterface.interfaceClass == UsbConstants.USB_CLASS_PRINTER) {
                return true
            }
        }
        
        // Also accept devices declaring a per-interface or vendor-specific class
        return device.deviceClass == UsbConstants.USB_CLASS_PER_INTERFACE ||
               device.deviceClass == UsbConstants.USB_CLASS_VENDOR_SPEC ||
               device.deviceClass == 0 // Wildcard class match
    }

    private fun isNonPrinterDevice(device: UsbDevice): Boolean {
        // A missing product name skips the keyword match and leaves the decision to the class
        // checks below.
        val productName = device.productName?.uppercase() ?: ""
        if (productName.contains("AX88772") || productName.contains("ETHERNET") || 
            productName.contains("NETWORK") || productName.contains("LAN")) {
            return true
        }
        
        // Check classes to exclude audio, networking adapters, hubs, flash memory, keyboards
        when (device.deviceClass) {
            UsbConstants.USB_CLASS_AUDIO,
            UsbConstants.USB_CLASS_HID,
            UsbConstants.USB_CLASS_MASS_STORAGE,
            UsbConstants.USB_CLASS_HUB,
            UsbConstants.USB_CLASS_COMM, // Often net adapters
            UsbConstants.USB_CLASS_CDC_DATA,
            UsbConstants.USB_CLASS_WIRELESS_CONTROLLER -> return true
        }
        
        // Interfaces are checked too because a device of class 0 reports its real classes only on
        // its interfaces; one excluded interface rejects the whole device.
        for (i in 0 until device.interfaceCount) {
            val ifaceClass = device.getInterface(i).interfaceClass
            if (ifaceClass == UsbConstants.USB_CLASS_AUDIO ||
                ifaceClass == UsbConstants.USB_CLASS_HID ||
                ifaceClass == UsbConstants.USB_CLASS_MASS_STORAGE ||
                ifaceClass == UsbConstants.USB_CLASS_HUB ||
                ifaceClass == UsbConstants.USB_CLASS_COMM ||
                ifaceClass == UsbConstants.USB_CLASS_CDC_DATA ||
                ifaceClass == UsbConstants.USB_CLASS_WIRELESS_CONTROLLER) {
                return true
            }
        }
        return false
    }

    private fun isHidOrHub(device: UsbDevice): Boolean {
        // Returns true for everything isNonPrinterDevice rejects, so the fallback in
        // scanUsbPrinters admits only devices outside every excluded class and keyword.
        if (isNonPrinterDevice(device)) return true

        if (device.deviceClass == UsbConstants.USB_CLASS_HID || device.deviceClass == UsbConstants.USB_CLASS_HUB) return true
        for (i in 0 until device.interfaceCount) {
            val ifaceClass = device.getInterface(i).interfaceClass
            if (ifaceClass == UsbConstants.USB_CLASS_HID || ifaceClass == UsbConstants.USB_CLASS_HUB) return true
        }
        return false
    }

    /**
     * Searches for a device based on Vendor ID (VID) and Product ID (PID).
     */
    fun findDeviceByVidPid(vid: Int, pid: Int): UsbDevice? {
        // A vid or pid of -1 returns null before the device list is read; otherwise the first
        // device matching both IDs is returned, or null if none does.
        if (vid == -1 || pid == -1) return null
        return usbManager.deviceList.values.find { it.vendorId == vid && it.productId == pid }
    }

    fun hasPermission(device: UsbDevice): Boolean {
        return usbManager.hasPermission(device)
    }

    fun requestPermission(device: UsbDevice, onResult: (Boolean) -> Unit) {
        // With permission already held the callback runs at once with true and no prompt appears.
        if (usbManager.hasPermission(device)) {
            onResult(true)
            return
        }

        // Triggers the permission prompt; onResult runs when its result is broadcast
        onPermissionResult = onResult
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 (API 31) a PendingIntent must declare its mutability; FLAG_MUTABLE
            // lets the system add the device and grant result as extras to the broadcast.
            PendingIntent.FLAG_MUTABLE
        } else {
            0
        }
        // Request code 0 and an Intent with only the action and this package make every call return
        // the same PendingIntent; the grant result comes back as an ACTION_USB_PERMISSION broadcast.
        val permissionIntent = PendingIntent.getBroadcast(
            context, 0, Intent(ACTION_USB_PERMISSION).setPackage(context.packageName), flags
        )
        usbManager.requestPermission(device, permissionIntent)
    }

    /**
     * Sends raw byte array directly down to physical Bulk Output Endpoint of USB printer.
     */
    fun printOverUsb(device: UsbDevice, data: ByteArray): Pair<Boolean, String> {
        // Each failure returns false with a Thai message rather than throwing.
        if (!usbManager.hasPermission(device)) {
            return Pair(false, "ยังไม่ได้รับสิทธิ์เข้าถึงอุปกรณ์ USB")
        }

        var usbInterface: UsbInterface? = null
        var usbEndpoint: UsbEndpoint? = null

        // Picks the first bulk OUT endpoint in interface order, for example interface 1 when
        // interface 0 has only an IN endpoint; the inner break leaves the endpoint loop and the
        // null check stops the interface loop.
        for (i in 0 until device.interfaceCount) {
            val iface = device.getInterface(i)
            for (j in 0 until iface.endpointCount) {
                val ep = iface.getEndpoint(j)
                if (ep.direction == UsbConstants.USB_DIR_OUT && ep.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    usbInterface = iface
                    usbEndpoint = ep
                    break
                }
            }
            if (usbEndpoint != null) break
        }

        if (usbInterface == null || usbEndpoint == null) {
            return Pair(false, "ไม่พบพอร์ต Bulk Output บนเครื่องพิมพ์ USB")
        }

        val connection: UsbDeviceConnection? = usbManager.openDevice(device)
        if (connection == null) {
            return Pair(false, "ไม่สามารถเปิดการเชื่อมต่อ USB ได้")
        }

        return try {
            // force set to true detaches any kernel driver bound to the interface so the app can
            // write to it.
            connection.claimInterface(usbInterface, true)
            var totalBytesSent = 0
            
            // Transfer in chunks of at most 4096 bytes
            val chunkSize = 4096
            var offset = 0
            while (offset < data.size) {
                // Example: 10000 bytes go out as transfers of 4096, 4096 and 1808 bytes at offsets
                // 0, 4096 and 8192, each with a 3000 ms timeout.
                val size = minOf(chunkSize, data.size - offset)
                val bytesTransferred = connection.bulkTransfer(usbEndpoint, data, offset, size, 3000)
                // A negative count means the transfer failed or timed out; this early return still
                // passes through finally, so the interface is released and the connection closed.
                if (bytesTransferred < 0) {
                    return Pair(false, "ขัดข้อง: bulkTransfer ล้มเหลวที่ตำแหน่ง $offset")
                }
                totalBytesSent += bytesTransferred
                offset += size
            }
            // For empty data the loop never runs and this reports success with 0 bytes.
            Pair(true, "ส่งงานพิมพ์ทาง USB สำเร็จ ($totalBytesSent ไบต์)")
        } catch (e: Exception) {
            Pair(false, "ขัดข้อง: ${e.message}")
        } finally {
            // Cleanup errors are ignored so they cannot replace the result already chosen in try
            // or catch.
            try {
                connection.releaseInterface(usbInterface)
                connection.close()
            } catch (e: Exception) { }
        }
    }
}
