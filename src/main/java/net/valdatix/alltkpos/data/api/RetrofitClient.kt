/*
 * Builds the POS API service on one OkHttp client whose interceptors add a ts query parameter,
 * attach the in-memory X-API-KEY to calls under the base URL, and log headers with that key
 * hidden. When such a call other than the login gets a 401, or no key is held, the interceptor
 * blocks on a synchronous re-login by Android ID. It stores the new key in SecurityManager and
 * retries the call once with it.
 */
package net.valdatix.alltkpos.data.api

import android.util.Log
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    private const val TAG = "RetrofitClient"
    // The system property alltkpos.baseUrl points the client at another server, such as the stand-in in stubs/.
    private val BASE_URL = System.getProperty("alltkpos.baseUrl", "https://pos-api.example/services/pos/")
    // BASE_URL in OkHttp's normal form, parsed once, to tell the API's own calls from partner addresses.
    private val API_URL_PREFIX = BASE_URL.toHttpUrl().toString()

    /**
     * Added after authInterceptor, so it logs the rewritten request with the ts parameter and the
     * key header, which redactHeader masks. Bodies, which carry passwords and issued keys, are not
     * logged.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.HEADERS
        // Keep the API key out of the logs
        redactHeader("X-API-KEY")
    }

    // Interceptor for Cache Busting & RAM API Key header
    private val authInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        val originalUrl = originalRequest.url
        val urlPath = originalUrl.encodedPath

        // 1. Append cache-busting timestamp parameter
        val newUrl = originalUrl.newBuilder()
            .addQueryParameter("ts", System.currentTimeMillis().toString())
            .build()

        val requestBuilder = originalRequest.newBuilder()
            .url(newUrl)

        // 2. Inject X-API-KEY header if not requesting login (load_request.php)
        val isLoadRequest = urlPath.contains("load_request.php")
        // Partner login and chkuser addresses outside the base URL get neither the key nor a refresh.
        val isApiCall = originalUrl.toString().startsWith(API_URL_PREFIX)
        // The login endpoint goes out without a key because it is the call that obtains one; the
        // same flag keeps it out of the refresh branch below.
        if (!isLoadRequest && isApiCall) {
            val apiKey = SecurityManager.apiKey
            if (!apiKey.isNullOrEmpty()) {
                requestBuilder.header("X-API-KEY", apiKey)
            }
        }

        val response = chain.proceed(requestBuilder.build())

        // 3. Handle 401 Unauthorized or missing key (Silent Refresh using AndroidId)
        if (!isLoadRequest && isApiCall && (response.code == 401 || SecurityManager.apiKey.isNullOrEmpty())) {
            // The check runs after the first call: with no key stored, the request goes out
            // without the header, the key is still empty afterwards, and a refresh is tried even
            // if the status was not 401. The first response is closed only when a retry replaces it.
            // The retry reuses newUrl, so it carries the first attempt's ts value, and it still
            // passes through logging; only one retry is made per request.
            if (performSilentRefreshSync()) {
                val newApiKey = SecurityManager.apiKey
                if (!newApiKey.isNullOrEmpty()) {
                    // Retry request with new API Key header
                    response.close()
                    val retryRequest = originalRequest.newBuilder()
                        .url(newUrl)
                        .header("X-API-KEY", newApiKey)
                        .build()
                    return@Interceptor chain.proceed(retryRequest)
                }
            }
        }
        
        response
    }

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /**
     * Built on first access and then reused; every call on it goes through okHttpClient.
     */
    val authApiService: AuthApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthApiService::class.java)
    }

    // Custom silent login logic performed synchronously under OkHttp Interceptor thread
    private fun performSilentRefreshSync(): Boolean {
        try {
            // Without an Android ID there is nothing to log in with, so the refresh fails at once.
            val androidId = SecurityManager.getAndroidId()
            if (androidId.isEmpty()) return false

            // Build raw JSON request body
            val jsonObj = JSONObject().apply {
                put("android_id", androidId)
                put("device_model", SunmiDeviceUtils.getDeviceModel())
            }
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = jsonObj.toString().toRequestBody(mediaType)

            val loginRequest = Request.Builder()
                .url("${BASE_URL}load_request.php?ts=${System.currentTimeMillis()}")
                .post(body)
                .build()

            // This separate client has no interceptors, so the login call is not routed back into
            // authInterceptor and gets no key header.
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            // execute() blocks the calling interceptor thread until the login returns or a
            // 10-second timeout ends.
            val loginResponse = client.newCall(loginRequest).execute()
            if (loginResponse.isSuccessful) {
                // An empty or non-JSON body makes JSONObject throw, and the catch below turns that
                // into false.
                val responseBody = loginResponse.body?.string() ?: ""
                val responseJson = JSONObject(responseBody)
                // Only status "success" with a non-empty api_key counts; anything else, including
                // a non-2xx reply, returns false and leaves the stored key as it was.
                if (responseJson.optString("status") == "success") {
                    val newApiKey = responseJson.optString("api_key", "")
                    if (newApiKey.isNotEmpty()) {
                        SecurityManager.apiKey = newApiKey
                        Log.d(TAG, "Silent refresh succeeded, new API key acquired in RAM.")
                        return true
                    }
                }
            } else {
                loginResponse.close()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Silent refresh error: ${e.message}")
        }
        return false
    }
}
