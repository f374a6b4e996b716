/*
 * Holds the device's Android ID and the API key in memory only, for the API client and the
 * screens. The key is replaced by each successful load request or silent re-login.
 */
package net.valdatix.alltkpos.data.security

object SecurityManager {
    @Volatile
    private var androidId: String = ""

    @Volatile
    var apiKey: String? = null

    fun setAndroidId(id: String) {
        androidId = id
    }

    fun getAndroidId(): String = androidId

    @JvmName("storeApiKey")
    fun setApiKey(key: String?) {
        apiKey = key
    }

    fun clearApiKey() {
        apiKey = null
    }

    /**
     * Keeps the first and last four characters, for example "abcd1234efgh5678" gives
     * "abcd********5678"; an ID of eight characters or fewer is masked whole.
     */
    fun maskAndroidId(id: String): String =
        if (id.length <= 8) "*".repeat(id.length) else id.take(4) + "*".repeat(id.length - 8) + id.takeLast(4)
}
