/*
 * Identifies the device from Build fields to decide whether a built-in printer is present, and
 * finds a serial number. getDeviceModel yields an upper-cased name that the model checks match by
 * substring. getSerialNumber tries system properties through reflection in a fixed order, then
 * falls back to the Android ID.
 */
package net.valdatix.alltkpos.hardware

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale

object SunmiDeviceUtils {
    fun getDeviceModel(): String {
        val mfg = Build.MANUFACTURER?.trim()?.uppercase(Locale.ROOT) ?: ""
        val model = Build.MODEL?.trim()?.uppercase(Locale.ROOT) ?: "UNKNOWN"
        // The manufacturer is prefixed unless the model already starts with it: "sunmi" and "V2s"
        // give "SUNMI V2S", while model "SUNMI T2" stays as is.
        return if (mfg.isNotEmpty() && !model.startsWith(mfg)) {
            "$mfg $model"
        } else {
            model
        }
    }

    fun isD3Mini(): Boolean =
        getDeviceModel().uppercase(Locale.ROOT).let { it.contains("D3") || it.contains("MINI") }

    fun isV3(): Boolean = getDeviceModel().uppercase(Locale.ROOT).contains("V3")

    /**
     * Checks if the device has a Sunmi internal printer.
     */
    fun hasBuiltInPrinter(): Boolean {
        val manufacturer = Build.MANUFACTURER?.trim()?.uppercase(Locale.ROOT) ?: ""
        val model = getDeviceModel().uppercase(Locale.ROOT)
        // A match on any single token is enough, so a device from another maker whose name
        // contains "T2" or "V2" also returns true.
        return manufacturer.contains("SUNMI") || isV3() || isD3Mini() || model.contains("T2") || model.contains("V2")
    }

    /**
     * Fetches the device Serial Number or a unique ID.
     * Uses reflection to access hidden SystemProperties.
     */
    fun getSerialNumber(context: Context): String {
        var serial = "UNKNOWN"
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            // "UNKNOWN" is passed as the default, so both that marker and an empty string move on
            // to the next key.
            serial = get.invoke(c, "ro.serialno", "UNKNOWN") as String
            if (serial == "UNKNOWN" || serial.isEmpty()) {
                serial = get.invoke(c, "ro.boot.serialno", "UNKNOWN") as String
            }
            if (serial == "UNKNOWN" || serial.isEmpty()) {
                serial = get.invoke(c, "sys.sunmi.serial", "UNKNOWN") as String
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (serial == "UNKNOWN" || serial.isEmpty()) {
            serial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "UNKNOWN"
        }
        return serial
    }
}
