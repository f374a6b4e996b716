/*
 * Runs the launch screen. It reads the app version, shows a logo on a customer-facing second
 * display if one exists, and sends a load request with device details, version code and beta flag.
 * On success it stores the returned API key and installed build type. After holding the screen for
 * at least MIN_SPLASH_TIME_MS, it goes to the main screen only if both the load request and a
 * second user check pass. Every other outcome clears the session and opens the login screen with
 * the load status, a message, the partner list and the device id.
 */
package net.valdatix.alltkpos.ui.splash

import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.valdatix.alltkpos.data.api.CheckUserRequest
import net.valdatix.alltkpos.data.api.LoadRequestPayload
import net.valdatix.alltkpos.data.api.PartnerSystem
import net.valdatix.alltkpos.data.api.RetrofitClient
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.databinding.ActivitySplashBinding
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils
import net.valdatix.alltkpos.presentation.CustomerPresentation
import net.valdatix.alltkpos.ui.login.LoginActivity
import net.valdatix.alltkpos.ui.main.MainActivity
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding
    private lateinit var sessionManager: SessionManager
    /**
     * Stays null when no presentation-category display is found, so every use goes through a safe
     * call.
     */
    private var customerPresentation: CustomerPresentation? = null

    companion object {
        private const val TAG = "SplashActivity"
        /**
         * Lower bound on how long the splash stays up, counted from the start of the load request.
         * For example, a request that takes 1200 ms is followed by a 1800 ms delay.
         */
        private const val MIN_SPLASH_TIME_MS = 3000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)

        // Set the app version
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            binding.tvAppVersion.text = "Version ${pInfo.versionName}"
        } catch (e: Exception) {
            // Fallback label used when the package info lookup throws.
            binding.tvAppVersion.text = "Version 1.0.0"
        }

        checkAndShowSecondaryDisplay()
        loadRequestAndNavigate()
    }

    private fun checkAndShowSecondaryDisplay() {
        val displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
        // Filtering by the presentation category returns only displays meant for secondary
        // content, and only the first one is used.
        val displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
        if (displays.isNotEmpty()) {
            val display = displays[0]
            customerPresentation = CustomerPresentation(this, display)
            try {
                customerPresentation?.show()
                // Show just the logo on splash screen
                customerPresentation?.showLogoOnly()
            } catch (e: Exception) {
                // A failure to show the presentation is logged, and startup carries on without the
                // second screen.
                Log.e(TAG, "Error showing presentation on splash: ${e.message}", e)
            }
        }
    }

    private fun loadRequestAndNavigate() {
        // The coroutine is bound to the activity lifecycle, so it is cancelled if the activity is
        // destroyed before navigation.
        lifecycleScope.launch {
            val startTime = System.currentTimeMillis()

            val androidId = SunmiDeviceUtils.getSerialNumber(this@SplashActivity)
            val deviceModel = SunmiDeviceUtils.getDeviceModel()
            // xId is sent only for a logged-in session. A null here also keeps hasUserSession
            // false later, which forces the login path.
            val xId = if (sessionManager.isLoggedIn()) sessionManager.getXId() else null
            
            // Set global AndroidId
            SecurityManager.setAndroidId(androidId)
            
            // 1. Prepare Device Info for Load Request
            val currentVersionCode = try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                // API 28 and above exposes the version code as a Long; older levels use the
                // deprecated Int field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode.toInt()
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode
                }
            } catch (e: Exception) {
                // Version code used when the package lookup fails; it still feeds the version
                // comparison below.
                261113
            }

            // 2. Check Beta Policy: use the stored setting, otherwise fall back to the installed build type
            val isAllowBeta = if (sessionManager.isAllowBeta()) {
                1
            } else {
                // Without the stored preference, the build type is matched case-insensitively. For
                // example, "beta-2" becomes "BETA-2", which contains "BETA", so the flag is 1.
                if (sessionManager.getInstalledBuildType().uppercase().contains("BETA")) 1 else 0
            }

            // 3. Load request results
            var loadStatus = "error" // Default to error if API fails

            var loadMessage = ""
            var partnerList: List<PartnerSystem>? = null
            var isLoadSuccess = false
            // Both this flag and isLoadSuccess must end up true before the user check runs.
            var hasUserSession = false
            
            // 4. Call Server API
            try {
                // Ensure LoadRequestPayload matches expected structure including appVersion Int
                val request = LoadRequestPayload(
                    androidId = androidId,
                    deviceModel = deviceModel,
                    xId = xId,
                    versionCode = currentVersionCode,
                    allowBeta = isAllowBeta
                )

                val response = RetrofitClient.authApiService.loadRequest(request)
                if (response.isSuccessful) {
                    val body = response.body()
                    // A missing body counts as status "error", so it takes the failure branch.
                    loadStatus = body?.status ?: "error"
                    loadMessage = body?.message ?: ""
                    
                    // Two status strings count as success, and only they grant the partner list,
                    // API key and build-type update.
                    if (loadStatus == "success" || loadStatus == "OPEN") {
                        isLoadSuccess = true
                        partnerList = body?.data
                        
                        // API Key acquisition & storage in RAM
                        val apiKey = body?.apiKey
                        // The key is stored even when it is null or empty; the log line only
                        // reports whether one arrived.
                        SecurityManager.setApiKey(apiKey)
                        Log.d(TAG, "API Key acquired and stored in RAM: ${if (!apiKey.isNullOrEmpty()) "SUCCESS" else "NONE"}")

                        // Full Update Info Logic
                        body?.appUpdate?.let { update ->
                            val updateCode = update.latestVersionCode
                            // Sets the installed build type from the local version code. For
                            // example, a local 300 against a latest of 250 means the local build
                            // is newer, so it is marked BETA when beta is allowed and DEV
                            // otherwise. Equal or lower codes take the server release type, or
                            // STABLE when none is given.
                            when {
                                // 1. Current Version == Latest Version
                                currentVersionCode == updateCode -> {
                                    sessionManager.setInstalledBuildType(update.releaseType ?: "STABLE")
                                }
                                // 2. Current Version > Latest Version (Local is newer, Compare Beta Flag)
                                currentVersionCode > updateCode -> {
                                    val localType = if (isAllowBeta == 1) "BETA" else "DEV"
                                    sessionManager.setInstalledBuildType(localType)
                                }
                                // 3. Current Version < Latest Version
                                else -> {
                                    sessionManager.setInstalledBuildType(update.releaseType ?: "STABLE")
                                }
                            }
                        } ?: run {
                            // Fallback if no update info from server: trust user's beta preference
                            val localType = if (isAllowBeta == 1) "BETA" else "DEV"
                            // Same local rule as the newer-than-latest case, used when the
                            // response has no update info.
                            sessionManager.setInstalledBuildType(localType)
                        }

                        // Check for user session
                        if (xId != null) {
                            // A session counts only when an xId was sent and the load succeeded.
                            hasUserSession = true
                        }
                    } else {
                        // Load request status is neither success nor OPEN
                        SecurityManager.clearApiKey() // Clear key on error
                        // Every failure path clears the API key, so a key from an earlier run is
                        // not kept.
                        Log.w(TAG, "Load request status: $loadStatus, message: $loadMessage")
                    }
                } else {
                    // HTTP Error
                    SecurityManager.clearApiKey() // Clear key on error
                    Log.e(TAG, "API HTTP Error: ${response.code()}")
                }
            } catch (e: Exception) {
                // Request failed: clear the API key
                SecurityManager.clearApiKey()
                Log.e(TAG, "API load_request failed: ${e.message}", e)
            }

            // 5. Ensure Minimum Display Time for Splash Screen (3s)
            val elapsedTime = System.currentTimeMillis() - startTime
            // Elapsed time covers the whole request, including failures, so fast errors still wait
            // out the full minimum.
            val remainingTime = MIN_SPLASH_TIME_MS - elapsedTime
            if (remainingTime > 0) {
                delay(remainingTime)
            }

            // 6. Final Validation and Navigation
            if (hasUserSession && isLoadSuccess) {
                // The user check runs in its own coroutine and does the navigation itself.
                checkUserStatusAndNavigate(partnerList, androidId)
            } else {
                // The session is cleared before login whenever the load failed or there was no
                // session to check; the build type stored by this run is kept.
                val installedBuildType = sessionManager.getInstalledBuildType()
                sessionManager.clearSession()
                sessionManager.setInstalledBuildType(installedBuildType)
                navigateToLogin(loadStatus, loadMessage, partnerList ?: emptyList(), androidId)
            }
        }
    }

    private fun checkUserStatusAndNavigate(partnerList: List<PartnerSystem>?, androidId: String) {
        lifecycleScope.launch {
            val checkUrl = sessionManager.getChkUserUrl()
            // The check URL comes from the saved session. Without it, the user cannot be verified,
            // so the session is dropped.
            if (checkUrl.isEmpty()) {
                sessionManager.clearSession()
                navigateToLogin("error", "ไม่พบ URL ตรวจสอบสิทธิ์ กรุณาเข้าสู่ระบบใหม่", partnerList ?: emptyList(), androidId)
                return@launch
            }

            try {
                val request = CheckUserRequest(
                    bizId = sessionManager.getCurrentBizId(),
                    androidId = androidId,
                    xId = sessionManager.getXId()
                )
                // The check endpoint is passed per call, using the URL saved with the session
                // rather than a fixed path.
                val response = RetrofitClient.authApiService.checkUser(checkUrl, request)
                
                if (response.isSuccessful) {
                    if (response.body()?.status == "success") {
                        val userData = response.body()?.data
                        // Success also requires a non-empty xID in the data; otherwise the session
                        // is treated as incomplete.
                        if (userData != null && !userData.xID.isNullOrEmpty()) {
                            // Rewrites the whole session. Server values replace name, branch and
                            // start URL when present, and every other field is saved again from
                            // the current session.
                            sessionManager.saveSession(
                                xID = userData.xID,
                                displayName = userData.displayName ?: sessionManager.getDisplayName(),
                                branchName = userData.branchName ?: sessionManager.getBranchName(),
                                startUrl = userData.startUrl ?: sessionManager.getStartUrl(),
                                currentBizId = sessionManager.getCurrentBizId(),
                                chkUserUrl = sessionManager.getChkUserUrl(),
                                imageUri = sessionManager.getImageUri(),
                                themeColor = sessionManager.getThemeColor()
                            )
                            navigateToMain()
                        } else {
                            sessionManager.clearSession()
                            navigateToLogin("error", "ข้อมูลผู้ใช้ไม่สมบูรณ์ กรุณาเข้าสู่ระบบใหม่", partnerList ?: emptyList(), androidId)
                        }
                    } else {
                        // Uses the server's message when the status is not success, else a fixed
                        // expiry message.
                        val errorMsg = response.body()?.message ?: "เซสชั่นหมดอายุ กรุณาเข้าสู่ระบบใหม่"
                        sessionManager.clearSession()
                        navigateToLogin("error", errorMsg, partnerList ?: emptyList(), androidId)
                    }
                } else {
                    // The error body is read once as a string; a null or empty body keeps the
                    // default message with the HTTP code.
                    val errorBody = response.errorBody()?.string()
                    var errorMsg = "เซสชั่นหมดอายุ หรือเข้าถึงไม่ได้ (HTTP ${response.code()})"
                    if (!errorBody.isNullOrEmpty()) {
                        try {
                            // optString returns the default when "message" is absent, and a body
                            // that is not JSON throws, which also keeps the default.
                            errorMsg = JSONObject(errorBody).optString("message", errorMsg)
                        } catch (e: Exception) {
                            // Keep the default message
                        }
                    }
                    sessionManager.clearSession()
                    navigateToLogin("error", errorMsg, partnerList ?: emptyList(), androidId)
                }
            } catch (e: Exception) {
                Log.e(TAG, "API chkuser failed: ${e.message}", e)
                sessionManager.clearSession()
                // Exceptions such as network failures end in login with a fixed connectivity
                // message.
                navigateToLogin("error", "ขาดการเชื่อมต่อเครือข่าย", partnerList ?: emptyList(), androidId)
            }
        }
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish()
    }

    /**
     * Status, message and device id travel as intent extras for the login screen to read.
     */
    private fun navigateToLogin(status: String, message: String, partners: List<PartnerSystem>, androidId: String) {
        val loginIntent = Intent(this, LoginActivity::class.java).apply {
            putExtra(LoginActivity.EXTRA_LOAD_STATUS, status)
            putExtra(LoginActivity.EXTRA_LOAD_MESSAGE, message)
            putExtra(LoginActivity.EXTRA_ANDROID_ID, androidId)
            val gson = Gson()
            // The partner list is passed as a Gson JSON string, so an empty list arrives as "[]"
            // and the receiver must parse it back.
            putExtra(LoginActivity.EXTRA_PARTNER_LIST, gson.toJson(partners))
        }
        startActivity(loginIntent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        customerPresentation?.dismiss()
    }
}
