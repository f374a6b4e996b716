/*
 * Sends ESC/POS bytes to a network receipt printer over a raw TCP socket (port 9100 by default)
 * on the IO dispatcher, and checks whether such a printer answers.
 */
package net.valdatix.alltkpos.hardware

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket

object LanPrinterManager {
    private const val TIMEOUT_MS = 5000

    suspend fun printOverLan(ip: String, port: Int, bytes: ByteArray): Pair<Boolean, String> = withContext(Dispatchers.IO) {
        try {
            Socket().use { socket ->
                socket.connect(InetSocketAddress(ip, port), TIMEOUT_MS)
                socket.soTimeout = TIMEOUT_MS
                socket.getOutputStream().apply { write(bytes); flush() }
            }
            Pair(true, "ส่งงานพิมพ์ไปยัง $ip:$port สำเร็จ")
        } catch (e: Exception) {
            Pair(false, "เชื่อมต่อเครื่องพิมพ์ LAN $ip:$port ไม่ได้: ${e.message}")
        }
    }

    suspend fun isLanPrinterOnline(ip: String, port: Int): Boolean = withContext(Dispatchers.IO) {
        if (ip.isBlank()) return@withContext false
        try {
            Socket().use { it.connect(InetSocketAddress(ip, port), TIMEOUT_MS) }
            true
        } catch (e: Exception) {
            false
        }
    }
}
