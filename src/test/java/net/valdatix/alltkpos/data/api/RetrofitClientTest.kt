package net.valdatix.alltkpos.data.api

import kotlinx.coroutines.runBlocking
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.startForApp
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class RetrofitClientTest {
    private val server = MockWebServer()
    private val payload = CheckUpdatePayload(androidId = "dev-1", versionCode = 1, allowBeta = 0)

    @Before
    fun start() {
        server.startForApp()
        SecurityManager.setAndroidId("dev-1")
        SecurityManager.apiKey = "old"
    }

    @After
    fun stop() {
        server.shutdown()
        SecurityManager.clearApiKey()
    }

    @Test
    fun aRejectedKeyIsRenewedByAndroidIdAndTheCallRetriedOnce() {
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("""{"status":"success","api_key":"new"}"""))
        server.enqueue(MockResponse().setBody("""{"status":"success","message":null,"data":null}"""))
        val response = runBlocking { RetrofitClient.authApiService.checkUpdate(payload) }

        assertEquals(200, response.code())
        val first = server.takeRequest()
        assertTrue(first.path!!.startsWith("/check_update.php?ts="))
        assertEquals("old", first.getHeader("X-API-KEY"))
        val refresh = server.takeRequest()
        assertTrue(refresh.path!!.startsWith("/load_request.php?ts="))
        assertNull(refresh.getHeader("X-API-KEY"))
        assertTrue(refresh.body.readUtf8().contains("\"android_id\":\"dev-1\""))
        assertEquals("new", server.takeRequest().getHeader("X-API-KEY"))
        assertEquals("new", SecurityManager.apiKey)
    }

    @Test
    fun aFailedRenewalHandsTheCallerThe401() {
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("""{"status":"blocked"}"""))
        val response = runBlocking { RetrofitClient.authApiService.checkUpdate(payload) }

        assertEquals(401, response.code())
        assertEquals(2, server.requestCount)
    }

    @Test
    fun passwordsAndIssuedKeysStayOutOfTheLog() {
        val logged = mutableListOf<String>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        val logger = Logger.getLogger(OkHttpClient::class.java.name)
        logger.addHandler(handler)
        server.enqueue(MockResponse().setBody("""{"status":"success","api_key":"issued-key"}"""))
        server.enqueue(MockResponse().setBody("""{"status":"error"}"""))
        try {
            runBlocking {
                RetrofitClient.authApiService.loadRequest(LoadRequestPayload("dev-1"))
                RetrofitClient.authApiService.login(server.url("/p/login.php").toString(), LoginRequest("B1", "dev-1", "ann", "pass-word"))
            }
        } finally {
            logger.removeHandler(handler)
        }

        assertTrue(logged.any { it.contains("load_request.php") })
        assertTrue(logged.none { it.contains("issued-key") || it.contains("pass-word") })
    }
}
