/*
 * Shows the installed version and release badges, asks a server whether a newer build exists, and
 * downloads and installs it. onCreate finds the views, attaches listeners, paints the version info
 * and starts a silent check. checkForUpdates stores the server's AppUpdateInfo in
 * currentUpdateInfo, rewrites the stored installed build type and repaints the badges. The Update
 * Now button opens a details dialog whose own button streams the APK into the cache directory on
 * an IO coroutine and passes it to promptInstallApk. When install permission is missing, the file
 * waits in pendingInstallFile until onActivityResult returns from the settings screen.
 */
package net.valdatix.alltkpos.ui.update

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.api.AppUpdateInfo
import net.valdatix.alltkpos.data.api.CheckUpdatePayload
import net.valdatix.alltkpos.data.api.RetrofitClient
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Views are held in lateinit fields, so initViews must run before any method that touches them;
 * every listener and loadVersionInfo depend on that order.
 */
class AppUpdateActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "AppUpdateActivity"
        /**
         * Passed to startActivityForResult for the unknown-sources settings screen and matched in
         * onActivityResult, where any other request code is ignored.
         */
        private const val REQUEST_CODE_INSTALL_PERMISSION = 1001
    }

    /**
     * Created in onCreate before anything reads it; holds the beta opt-in flag and the installed
     * build type that both badges are painted from.
     */
    private lateinit var sessionManager: SessionManager

    // Views
    private lateinit var tvInstalledVersion: TextView
    private lateinit var tvInstalledBadge: TextView
    private lateinit var tvBadgeChannel: TextView
    private lateinit var tvLastCheckTime: TextView

    private lateinit var cardBetaChannel: LinearLayout
    private lateinit var switchBetaChannel: SwitchCompat

    private lateinit var cardAvailableUpdate: LinearLayout
    private lateinit var tvUpdateStatusHeader: TextView
    private lateinit var tvUpdateVersionName: TextView
    private lateinit var tvUpdateTypeBadge: TextView
    private lateinit var tvReleaseNotes: TextView

    /**
     * Progress row, percent label and bar for the in-screen download path; downloadAndInstallApk
     * shows them and showDownloadError hides them again.
     */
    lateinit var llDownloadProgress: LinearLayout
    lateinit var tvDownloadPercent: TextView
    lateinit var progressBarDownload: ProgressBar

    lateinit var btnUpdateNow: android.widget.RelativeLayout
    private lateinit var tvBtnUpdateText: TextView

    private lateinit var btnLater: TextView

    /**
     * Set from each successful check, including to null when the server sends no update, so the
     * Update Now button never acts on an update from an earlier check.
     */
    private var currentUpdateInfo: AppUpdateInfo? = null
    /**
     * Keeps the downloaded APK across the trip to the unknown-sources settings screen so
     * onActivityResult can install it afterwards; stays null until promptInstallApk runs.
     */
    private var pendingInstallFile: File? = null

    /**
     * Counts taps on the installed version label toward the fifth tap that reveals the beta card.
     */
    private var versionClickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_update)

        sessionManager = SessionManager(this)

        // initViews must come before setupListeners, which attaches handlers to the fields it
        // assigns; loadVersionInfo then repaints the channel badge that setupListeners labelled
        // and adds its background.
        initViews()
        setupListeners()
        // Badges are painted from stored values first, so the screen is filled before the check. A
        // silent check suppresses only its toasts, and a successful response still updates the
        // badges and the update card.
        loadVersionInfo()

        // Initial update check silently
        checkForUpdates(isSilent = true)
    }

    /**
     * Looks up every view once; the back button needs no field because only its click handler uses
     * it.
     */
    private fun initViews() {
        val btnBack = findViewById<ImageButton>(R.id.btnUpdateBack)
        btnBack.setOnClickListener { finish() }

        tvInstalledVersion = findViewById(R.id.tvInstalledVersion)
        tvInstalledBadge = findViewById(R.id.tvInstalledBadge)
        tvBadgeChannel = findViewById(R.id.tvBadgeChannel)
        tvLastCheckTime = findViewById(R.id.tvLastCheckTime)

        cardBetaChannel = findViewById(R.id.cardBetaChannel)
        switchBetaChannel = findViewById(R.id.switchBetaChannel)

        cardAvailableUpdate = findViewById(R.id.cardAvailableUpdate)
        tvUpdateStatusHeader = findViewById(R.id.tvUpdateStatusHeader)
        tvUpdateVersionName = findViewById(R.id.tvUpdateVersionName)
        tvUpdateTypeBadge = findViewById(R.id.tvUpdateTypeBadge)
        tvReleaseNotes = findViewById(R.id.tvReleaseNotes)

        llDownloadProgress = findViewById(R.id.llDownloadProgress)
        tvDownloadPercent = findViewById(R.id.tvDownloadPercent)
        progressBarDownload = findViewById(R.id.progressBarDownload)

        btnUpdateNow = findViewById(R.id.btnUpdateNow)
        tvBtnUpdateText = findViewById(R.id.tvBtnUpdateText)

        btnLater = findViewById(R.id.btnLater)
    }

    /**
     * Attaches the click and toggle handlers; views used only inside these handlers are looked up
     * locally instead of stored as fields.
     */
    private fun setupListeners() {
        val btnCheckUpdate = findViewById<android.widget.RelativeLayout>(R.id.btnCheckUpdate)
        val tvBetaChannelState = findViewById<TextView>(R.id.tvBetaChannelState)
        val tvBetaSwitchLabel = findViewById<TextView>(R.id.tvBetaSwitchLabel)

        // 1. Manual Check Update
        btnCheckUpdate.setOnClickListener {
            checkForUpdates(isSilent = false)
        }

        // 2. Hidden Secret Beta Access: tap 5 times on version name
        tvInstalledVersion.setOnClickListener {
            // Example: taps one to four only count; the fifth resets the count to 0 and reveals
            // the beta card, and a later fifth tap while the card is already visible returns
            // without a second toast.
            versionClickCount++
            if (versionClickCount >= 5) {
                versionClickCount = 0
                if (cardBetaChannel.visibility == View.VISIBLE) {
                    return@setOnClickListener
                }
                cardBetaChannel.visibility = View.VISIBLE
                Toast.makeText(this, "เปิดเมนูตั้งค่า Beta Channel เรียบร้อยแล้ว", Toast.LENGTH_SHORT).show()
            }
        }

        // 3. Channel Toggle listener
        val updateBetaLabels = { isChecked: Boolean ->
            if (isChecked) {
                tvBetaChannelState.text = "รับทั้ง Stable และ Beta"
                tvBetaChannelState.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
                tvBetaSwitchLabel.text = "เปิด"
                tvBetaSwitchLabel.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
                tvBadgeChannel.text = "BETA CHANNEL"
            } else {
                tvBetaChannelState.text = "รับเฉพาะ Stable"
                tvBetaChannelState.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
                tvBetaSwitchLabel.text = "ปิด"
                tvBetaSwitchLabel.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
                tvBadgeChannel.text = "STABLE"
            }
        }

        // The saved state is applied before the change listener is attached, so opening the screen
        // neither writes the preference nor starts a second check.
        val allowBeta = sessionManager.isAllowBeta()
        switchBetaChannel.isChecked = allowBeta
        updateBetaLabels(allowBeta)

        // Each toggle saves the choice first, because loadVersionInfo and checkForUpdates both
        // read isAllowBeta from the session, then repaints the labels and badges and runs a
        // non-silent check that reports its outcome by toast.
        switchBetaChannel.setOnCheckedChangeListener { _, isChecked ->
            sessionManager.setAllowBeta(isChecked)
            updateBetaLabels(isChecked)
            loadVersionInfo()
            Toast.makeText(
                this,
                if (isChecked) "เปิดรับอัปเดต Beta Channel แล้ว" else "ปิดรับอัปเดต Beta Channel แล้ว",
                Toast.LENGTH_SHORT
            ).show()
            checkForUpdates(isSilent = false) // Check immediately on switch toggle
        }

        // 4. Update Now
        btnUpdateNow.setOnClickListener {
            // Only a non-null update with a non-empty apkUrl opens the details dialog; a null
            // update, whether because no check has finished or the server sent none, shows the
            // same toast as a missing URL.
            currentUpdateInfo?.let { update ->
                val url = update.apkUrl
                if (!url.isNullOrEmpty()) {
                    showUpdateDetailsDialog(update)
                } else {
                    Toast.makeText(this, "ไม่พบลิงก์ดาวน์โหลด APK", Toast.LENGTH_SHORT).show()
                }
            } ?: Toast.makeText(this, "ไม่พบลิงก์ดาวน์โหลด APK", Toast.LENGTH_SHORT).show()
        }

        // 5. Later
        btnLater.setOnClickListener {
            finish()
        }
    }

    /**
     * Repaints the version label and both badges from the package manager and the session, and
     * stamps the check time; it does not contact the server, so it can be called after any session
     * change.
     */
    private fun loadVersionInfo() {
        // 1. Get installed app version name and code
        val pkgInfo = getAppVersion()
        val currentVersionName = pkgInfo.first
        val currentVersionCode = pkgInfo.second

        tvInstalledVersion.text = "$currentVersionName ($currentVersionCode)"

        // Badge logic (Stable vs Beta vs DEV), read from the stored installed build type
        val releaseType = sessionManager.getInstalledBuildType().uppercase()
        // The stored value is uppercased before matching, so "beta" and "Beta Channel" both show
        // BETA, and any value not listed falls to STABLE.
        when (releaseType) {
            "BETA", "BETA CHANNEL" -> {
                tvInstalledBadge.text = "BETA"
                tvInstalledBadge.background = getDrawable(R.drawable.bg_badge_dev)
                tvInstalledBadge.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
            }
            "DEV" -> {
                tvInstalledBadge.text = "DEV"
                tvInstalledBadge.background = getDrawable(R.drawable.bg_badge_dev)
                tvInstalledBadge.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
            }
            else -> {
                tvInstalledBadge.text = "STABLE"
                tvInstalledBadge.background = getDrawable(R.drawable.bg_badge_stable)
                tvInstalledBadge.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
            }
        }

        // Setup Beta Badge on badge card itself if beta channel is enabled
        if (sessionManager.isAllowBeta()) {
            // This badge follows the opt-in flag, not the installed build type: a stable build
            // with beta enabled shows BETA CHANNEL here and STABLE on the installed badge.
            tvBadgeChannel.text = "BETA CHANNEL"
            tvBadgeChannel.background = getDrawable(R.drawable.bg_badge_dev)
            tvBadgeChannel.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
        } else {
            tvBadgeChannel.text = "STABLE"
            tvBadgeChannel.background = getDrawable(R.drawable.bg_badge_stable)
            tvBadgeChannel.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
        }

        updateLastCheckTime()
    }

    /**
     * Formats the device clock as 24-hour HH:mm in the default locale; it also runs after each
     * server response, so the label changes even when the check then fails.
     */
    private fun updateLastCheckTime() {
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val time = sdf.format(Date())
        tvLastCheckTime.text = "ตรวจสอบล่าสุด: วันนี้ $time"
    }

    /**
     * On P and later the long version code is read; before P the deprecated int code is widened to
     * Long. If the lookup throws, a fixed fallback pair is returned, and a null versionName alone
     * falls back to the same name string.
     */
    private fun getAppVersion(): Pair<String, Long> {
        return try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = pInfo.versionName ?: "1.0.0"
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                pInfo.versionCode.toLong()
            }
            versionName to versionCode
        } catch (e: Exception) {
            "1.0.0" to 261110L
        }
    }

    /**
     * Runs on lifecycleScope, so the coroutine is cancelled when the activity is destroyed, and
     * its body runs on the main thread, which lets it touch views directly once the request
     * returns.
     */
    private fun checkForUpdates(isSilent: Boolean) {
        lifecycleScope.launch {
            try {
                // The device serial goes into the payload's androidId field, and the beta flag is
                // encoded as 1 or 0.
                val serialNumber = SunmiDeviceUtils.getSerialNumber(this@AppUpdateActivity)
                val versionCode = getAppVersion().second.toInt()
                val isAllowBeta = if (sessionManager.isAllowBeta()) 1 else 0

                val payload = CheckUpdatePayload(
                    androidId = serialNumber,
                    versionCode = versionCode,
                    allowBeta = isAllowBeta
                )

                val response = RetrofitClient.authApiService.checkUpdate(payload)
                // Stamped as soon as any response arrives, before its status is checked.
                updateLastCheckTime()

                // Requires both an HTTP success and a body status of "success"; anything else
                // skips to the error toast below.
                if (response.isSuccessful && response.body()?.status == "success") {
                    val data = response.body()?.data
                    val updateInfo = data?.appUpdate
                    currentUpdateInfo = updateInfo

                    if (updateInfo != null) {
                        // Update session manager installed build status
                        val versionCodeNum = getAppVersion().second.toInt()
                        // The installed build type comes from comparing codes. Example with
                        // latestVersionCode 118: installed 118 takes the server's releaseType,
                        // installed 120 is newer than the release and becomes DEV, and installed
                        // 115 also takes releaseType; both releaseType branches default to STABLE
                        // when the server omits it.
                        if (versionCodeNum == updateInfo.latestVersionCode) {
                            // update installed build type from release type
                            sessionManager.setInstalledBuildType(updateInfo.releaseType ?: "STABLE")
                        } else if (versionCodeNum > updateInfo.latestVersionCode) {
                            sessionManager.setInstalledBuildType("DEV")
                        } else {
                            sessionManager.setInstalledBuildType(updateInfo.releaseType ?: "STABLE")
                        }
                        // Must follow setInstalledBuildType, because loadVersionInfo reads the new
                        // value to pick the badge.
                        loadVersionInfo() // Reload header badges

                        if (updateInfo.hasUpdate) {
                            displayAvailableUpdateUI(updateInfo)
                            return@launch
                        } else {
                            // Hides a card that an earlier check may have shown.
                            cardAvailableUpdate.visibility = View.GONE
                            if (!isSilent) {
                                Toast.makeText(this@AppUpdateActivity, "แอปของคุณเป็นเวอร์ชันล่าสุดแล้ว", Toast.LENGTH_SHORT).show()
                            }
                            return@launch
                        }
                    } else {
                        // No update info for this build: mark as DEV
                        sessionManager.setInstalledBuildType("DEV")
                        loadVersionInfo()
                        return@launch
                    }
                }

                // Reached for a non-success HTTP code or a body status other than "success".
                if (!isSilent) {
                    Toast.makeText(this@AppUpdateActivity, "ไม่สามารถตรวจสอบอัปเดตได้ในขณะนี้", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Network and parsing failures end here; a silent check only logs them.
                Log.e(TAG, "Error checking update: ${e.message}")
                if (!isSilent) {
                    Toast.makeText(this@AppUpdateActivity, "เกิดข้อผิดพลาดในการเชื่อมต่อเครือข่าย", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Fills the inline update card; a forced update hides the Later button, leaving only the
     * update and back buttons on the screen.
     */
    private fun displayAvailableUpdateUI(updateInfo: AppUpdateInfo) {
        cardAvailableUpdate.visibility = View.VISIBLE
        tvUpdateVersionName.text = "v${updateInfo.latestVersionName ?: "1.0.0"}"
        tvReleaseNotes.text = updateInfo.releaseNotes ?: "- ปรับปรุงประสิทธิภาพและแก้ไขข้อผิดพลาด"

        // Badge
        val isBeta = updateInfo.releaseType.equals("BETA", ignoreCase = true)
        // The comparison ignores case and treats a null releaseType as not beta, so every other
        // type is labelled STABLE.
        if (isBeta) {
            tvUpdateTypeBadge.text = "BETA"
            tvUpdateTypeBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F5B84B"))
            tvUpdateTypeBadge.setTextColor(android.graphics.Color.parseColor("#111214"))
        } else {
            tvUpdateTypeBadge.text = "STABLE"
            tvUpdateTypeBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#28303C"))
            tvUpdateTypeBadge.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
        }

        if (updateInfo.isForceUpdate) {
            tvUpdateStatusHeader.text = "จำเป็นต้องอัปเดต"
            tvUpdateStatusHeader.setTextColor(android.graphics.Color.parseColor("#FF777F"))
            btnLater.visibility = View.GONE
        } else {
            tvUpdateStatusHeader.text = "มีเวอร์ชันใหม่พร้อมใช้งาน"
            tvUpdateStatusHeader.setTextColor(android.graphics.Color.parseColor("#F5F5F5"))
            btnLater.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a new dialog on each call from its own layout. Its button downloads the APK while
     * updating the dialog's own progress views, then dismisses the dialog on success and passes
     * the file to promptInstallApk.
     */
    private fun showUpdateDetailsDialog(updateInfo: AppUpdateInfo) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_update_details, null)
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        // Views
        val imgHeaderIcon = dialogView.findViewById<ImageView>(R.id.imgDialogHeaderIcon)
        val tvHeaderTitle = dialogView.findViewById<TextView>(R.id.tvDialogHeaderTitle)
        val tvDialogBadge = dialogView.findViewById<TextView>(R.id.tvDialogBadge)
        val tvVersionName = dialogView.findViewById<TextView>(R.id.tvDialogVersionName)
        val tvCurrentVersion = dialogView.findViewById<TextView>(R.id.tvDialogCurrentVersion)
        val tvReleaseNotes = dialogView.findViewById<TextView>(R.id.tvDialogReleaseNotes)
        val llProgress = dialogView.findViewById<LinearLayout>(R.id.llDialogProgress)
        val tvDialogPercent = dialogView.findViewById<TextView>(R.id.tvDialogPercent)
        val progressBarDialog = dialogView.findViewById<ProgressBar>(R.id.progressBarDialog)
        val btnDialogUpdateNow = dialogView.findViewById<android.widget.RelativeLayout>(R.id.btnDialogUpdateNow)
        val tvDialogBtnText = dialogView.findViewById<TextView>(R.id.tvDialogBtnText)
        val btnDialogLater = dialogView.findViewById<TextView>(R.id.btnDialogLater)

        // Fill data
        tvCurrentVersion.text = "เวอร์ชันปัจจุบัน ${getAppVersion().first}"
        tvVersionName.text = "v${updateInfo.latestVersionName ?: "1.0.0"}"
        tvReleaseNotes.text = updateInfo.releaseNotes ?: "• ปรับปรุงประสิทธิภาพการทำงานของแอป"

        // Badge release type
        val isBeta = updateInfo.releaseType.equals("BETA", ignoreCase = true)
        if (isBeta) {
            tvDialogBadge.text = "BETA"
            tvDialogBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F5B84B"))
            tvDialogBadge.setTextColor(android.graphics.Color.parseColor("#111214"))
        } else {
            tvDialogBadge.text = "STABLE"
            tvDialogBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#28303C"))
            tvDialogBadge.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
        }

        // Force Update vs Optional
        if (updateInfo.isForceUpdate) {
            tvHeaderTitle.text = "จำเป็นต้องอัปเดต"
            tvHeaderTitle.setTextColor(android.graphics.Color.parseColor("#FF777F"))
            imgHeaderIcon.setImageResource(R.drawable.ic_update)
            imgHeaderIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FF777F"))
            btnDialogLater.visibility = View.GONE
            // Back presses and outside taps no longer close a forced update dialog, and its Later
            // button is hidden above.
            dialog.setCancelable(false)
        } else {
            tvHeaderTitle.text = "มีเวอร์ชันใหม่พร้อมใช้งาน"
            tvHeaderTitle.setTextColor(android.graphics.Color.parseColor("#F5F5F5"))
            imgHeaderIcon.setImageResource(R.drawable.ic_update)
            imgHeaderIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F5B84B"))
            btnDialogLater.visibility = View.VISIBLE
        }

        // Listeners
        btnDialogLater.setOnClickListener { dialog.dismiss() }

        btnDialogUpdateNow.setOnClickListener {
            val url = updateInfo.apkUrl
            // A null or empty URL makes the tap do nothing; otherwise the button is disabled and
            // dimmed so a second tap cannot start a parallel download into the same file.
            if (!url.isNullOrEmpty()) {
                llProgress.visibility = View.VISIBLE
                btnDialogUpdateNow.isEnabled = false
                btnDialogUpdateNow.alpha = 0.5f

                // Perform download inside Dialog context
                lifecycleScope.launch(Dispatchers.IO) {
                    // Runs on Dispatchers.IO inside lifecycleScope; every view update switches
                    // back to Dispatchers.Main through withContext.
                    try {
                        val updateDir = File(cacheDir, "updates")
                        if (!updateDir.exists()) updateDir.mkdirs()
                        val apkFile = File(updateDir, "alltkpos_update.apk")
                        // Uses a fixed file name under cacheDir/updates, and any older copy is
                        // deleted first so the new download starts from an empty file.
                        if (apkFile.exists()) apkFile.delete()

                        val client = OkHttpClient()
                        val request = Request.Builder().url(url).build()
                        // execute blocks until the server responds, which is why this runs on the
                        // IO dispatcher.
                        val response = client.newCall(request).execute()

                        if (response.isSuccessful && response.body != null) {
                            val body = response.body!!
                            val contentLength = body.contentLength()
                            val inputStream = body.byteStream()
                            val outputStream = FileOutputStream(apkFile)

                            // Streams 8 KB chunks and writes exactly bytesRead bytes each pass,
                            // since a read often fills the buffer only partly.
                            val buffer = ByteArray(8192)
                            var bytesRead: Int
                            var totalRead = 0L

                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                                totalRead += bytesRead

                                // contentLength is -1 when the server sends no length, and then
                                // the progress is left unchanged. Example: 4096 of 10000 bytes
                                // gives 409600 / 10000 = 40, shown as 40%.
                                if (contentLength > 0) {
                                    val progress = ((totalRead * 100) / contentLength).toInt()
                                    withContext(Dispatchers.Main) {
                                        progressBarDialog.progress = progress
                                        tvDialogPercent.text = "$progress%"
                                    }
                                }
                            }

                            // The streams are flushed and closed before the install step, so the
                            // installer reads the whole file.
                            outputStream.flush()
                            outputStream.close()
                            inputStream.close()

                            withContext(Dispatchers.Main) {
                                // The dialog is dismissed before promptInstallApk opens either the
                                // settings screen or the installer.
                                dialog.dismiss()
                                promptInstallApk(apkFile)
                            }
                        } else {
                            // For a failed response or a missing body, an object is built from the
                            // dialog's views and invoked at once on the main thread.
                            withContext(Dispatchers.Main) { DialogErrorReset(llProgress, btnDialogUpdateNow, tvDialogBtnText, this@AppUpdateActivity)() }
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Dialog Download APK failed: ${e.message}", e)
                        withContext(Dispatchers.Main) { DialogExceptionReset(llProgress, btnDialogUpdateNow, tvDialogBtnText, this@AppUpdateActivity, e)() }
                    }
                }
            }
        }

        // Makes the window background transparent so the layout's own background shows; the width
        // below is applied after show().
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.show()

        // Limit the dialog width: 90% of the screen on narrow screens, 440dp otherwise
        val width = resources.configuration.screenWidthDp
        val displayMetrics = resources.displayMetrics
        // Example: screenWidthDp 400 on a 1080 px wide screen gives 972 px, and screenWidthDp 800
        // at density 2.0 gives 440 × 2.0 = 880 px.
        val dialogWidth = if (width < 600) {
            // Mobile screens: take 90% of screen width
            (displayMetrics.widthPixels * 0.90).toInt()
        } else {
            // Tablets/Landscape: set max dp width
            (440 * displayMetrics.density).toInt()
        }
        dialog.window?.setLayout(dialogWidth, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Uses the same download loop as the dialog, but drives the screen's own progress row and
     * reports failures through showDownloadError.
     */
    private fun downloadAndInstallApk(apkUrl: String) {
        llDownloadProgress.visibility = View.VISIBLE
        btnUpdateNow.isEnabled = false
        btnUpdateNow.alpha = 0.5f

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val updateDir = File(cacheDir, "updates")
                if (!updateDir.exists()) updateDir.mkdirs()
                val apkFile = File(updateDir, "alltkpos_update.apk")
                if (apkFile.exists()) apkFile.delete()

                val client = OkHttpClient()
                val request = Request.Builder().url(apkUrl).build()

                val response = client.newCall(request).execute()
                // A failed response or a missing body resets the button through showDownloadError
                // and ends the coroutine.
                if (!response.isSuccessful || response.body == null) {
                    withContext(Dispatchers.Main) { showDownloadError() }
                    return@launch
                }

                val body = response.body!!
                val contentLength = body.contentLength()
                val inputStream = body.byteStream()
                val outputStream = FileOutputStream(apkFile)

                val buffer = ByteArray(8192)
                var bytesRead: Int
                var totalRead = 0L

                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    totalRead += bytesRead

                    if (contentLength > 0) {
                        val progress = ((totalRead * 100) / contentLength).toInt()
                        withContext(Dispatchers.Main) {
                            progressBarDownload.progress = progress
                            tvDownloadPercent.text = "$progress%"
                        }
                    }
                }

                outputStream.flush()
                outputStream.close()
                inputStream.close()

                withContext(Dispatchers.Main) {
                    promptInstallApk(apkFile)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Download APK failed: ${e.message}", e)
                withContext(Dispatchers.Main) { showDownloadError() }
            }
        }
    }

    /**
     * Re-enables the Update Now button at full opacity, relabels it and hides the progress row; it
     * touches views, so callers on the IO dispatcher wrap it in withContext(Dispatchers.Main).
     */
    fun showDownloadError() {
        llDownloadProgress.visibility = View.GONE
        btnUpdateNow.isEnabled = true
        btnUpdateNow.alpha = 1.0f
        tvBtnUpdateText.text = "ลองใหม่อีกครั้ง"
        Toast.makeText(this, "ดาวน์โหลดไฟล์อัปเดตไม่สำเร็จ กรุณาลองใหม่อีกครั้ง", Toast.LENGTH_LONG).show()
    }

    /**
     * The file is stored before the permission check so onActivityResult can finish the install.
     * canRequestPackageInstalls exists only from O on, so older versions go straight to
     * executeInstall.
     */
    fun promptInstallApk(apkFile: File) {
        pendingInstallFile = apkFile
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                // Request permission to install unknown apps
                val intent = Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                intent.data = Uri.parse("package:$packageName")
                // After the user leaves the settings screen, control returns to onActivityResult
                // with REQUEST_CODE_INSTALL_PERMISSION.
                startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION)
                Toast.makeText(this, "กรุณาอนุญาตการติดตั้งแอปจากแหล่งนี้", Toast.LENGTH_LONG).show()
                return
            }
        }
        executeInstall(apkFile)
    }

    /**
     * Exposes the cache file as a content URI through FileProvider; the authority must match a
     * provider declared for this package, or getUriForFile throws and the catch shows a toast.
     */
    private fun executeInstall(apkFile: File) {
        try {
            val apkUri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", apkFile)
            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI, and
                // FLAG_ACTIVITY_NEW_TASK starts it in a task of its own.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            startActivity(installIntent)
        } catch (e: Exception) {
            Log.e(TAG, "Execute install failed: ${e.message}", e)
            Toast.makeText(this, "ไม่สามารถเรียกติดตั้งแอปได้: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_INSTALL_PERMISSION) {
            // Permission is checked again rather than read from resultCode; if it is still missing
            // the user gets a toast, and a null pendingInstallFile means nothing is installed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.canRequestPackageInstalls()) {
                pendingInstallFile?.let { executeInstall(it) }
            } else {
                Toast.makeText(this, "ไม่ได้รับอนุญาตการติดตั้งแอป", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
