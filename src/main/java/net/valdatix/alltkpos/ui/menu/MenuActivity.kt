/*
 * Shows a side-menu screen with the logged-in session's details, the device model and masked
 * serial, the app version, a build-type badge and a live printer status card, and links to printer
 * settings, app update, terms, a test print and logout. onCreate creates the SessionManager and
 * UnifiedPrinterManager and starts the printer service binding before setupUI wires the views, so
 * every handler can use both. The printer card is refreshed in three places: once in setupUI, from
 * the manager's state listener, and in each onResume. Each refresh runs
 * PrinterHealthEngine.checkPrinterHealth in lifecycleScope and paints the card green or red.
 * onDestroy unbinds the printer service.
 */
package net.valdatix.alltkpos.ui.menu

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Date

import kotlinx.coroutines.launch

import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.data.security.SecurityManager
import net.valdatix.alltkpos.hardware.PrinterHealthEngine
import net.valdatix.alltkpos.hardware.PrinterSettingsActivity
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils
import net.valdatix.alltkpos.hardware.UnifiedPrinterManager
import net.valdatix.alltkpos.ui.splash.SplashActivity
import net.valdatix.alltkpos.ui.terms.TermsActivity
import net.valdatix.alltkpos.ui.update.AppUpdateActivity

class MenuActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; onResume, updateBadgeUI and onDestroy read it, which works because
     * Android calls onCreate before them.
     */
    private lateinit var sessionManager: SessionManager
    /**
     * Holds the printer service binding for this screen. It is bound in onCreate, bound again by
     * the test-print handler when disconnected, and unbound in onDestroy.
     */
    private lateinit var printerManager: UnifiedPrinterManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_side_menu)

        sessionManager = SessionManager(this)
        printerManager = UnifiedPrinterManager(this)
        // Binding starts before setupUI so the first health check and the state listener
        // registration have a manager to use.
        printerManager.bindPrinterService()

        setupUI()
    }

    private fun setupUI() {
        // Toolbar setup
        val btnBack = findViewById<ImageButton>(R.id.btnMenuBack)
        val btnClose = findViewById<ImageButton>(R.id.btnMenuClose)
        // Only the back button is shown. It finishes this activity and returns to whichever screen
        // launched it.
        btnBack.visibility = View.VISIBLE
        btnClose.visibility = View.GONE

        btnBack.setOnClickListener {
            finish()
        }

        // Bind Views
        val imgLogo = findViewById<ImageView>(R.id.imgMenuLogo)
        val tvBizName = findViewById<TextView>(R.id.tvMenuBizName)
        val tvBranchName = findViewById<TextView>(R.id.tvMenuBranch)
        val tvDisplayName = findViewById<TextView>(R.id.tvMenuDisplayName)
        val tvDeviceModel = findViewById<TextView>(R.id.tvMenuDeviceModel)
        val tvAndroidId = findViewById<TextView>(R.id.tvMenuAndroidId)
        val btnCopyId = findViewById<ImageButton>(R.id.btnCopyAndroidId)
        val tvAppVersion = findViewById<TextView>(R.id.tvAppVersion)
        val tvPrinterInfo = findViewById<TextView>(R.id.tvPrinterInfo)
        val tvPrinterStatus = findViewById<TextView>(R.id.tvPrinterStatus)
        val viewPrinterDot = findViewById<View>(R.id.viewPrinterDot)

        val btnPrinterSettings = findViewById<RelativeLayout>(R.id.btnPrinterSettings)
        val btnAppUpdate = findViewById<RelativeLayout>(R.id.btnAppUpdate)
        val btnTestPrint = findViewById<RelativeLayout>(R.id.btnMenuTestPrint)
        val btnLogout = findViewById<RelativeLayout>(R.id.btnMenuLogout)
        val btnTerms = findViewById<RelativeLayout>(R.id.btnTerms)

        // Populate Session Info
        val logoUrl = sessionManager.getImageUri()
        // An empty URI skips the Glide load entirely, leaving whatever image the layout gives
        // imgLogo.
        if (logoUrl.isNotEmpty()) {
            Glide.with(this)
                .load(logoUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(imgLogo)
        }

        // The business-name view is filled with the business id, not a separate name field.
        tvBizName.text = sessionManager.getCurrentBizId()
        tvBranchName.text = "สาขา: ${sessionManager.getBranchName()}"
        tvDisplayName.text = sessionManager.getDisplayName()

        // Hardware Details
        tvDeviceModel.text = SunmiDeviceUtils.getDeviceModel()
        // The raw serial stays in this local. The copy button and its toast use it unmasked, while
        // the screen shows only the masked form.
        val serialId = SunmiDeviceUtils.getSerialNumber(this)
        tvAndroidId.text = SecurityManager.maskAndroidId(serialId)

        // Printer Information
        val isD3Mini = SunmiDeviceUtils.isD3Mini()
        // The D3 Mini flag picks 80 mm, and anything else 58 mm. updatePrinterStatusUI replaces
        // this text with PrinterHealthEngine's subtitle as soon as it runs a few lines below. The
        // same flag is reused for the test-print paper label.
        tvPrinterInfo.text = if (isD3Mini) "Built-in Sunmi • 80 mm" else "Built-in Sunmi • 58 mm"

        // App Version
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val vName = pInfo.versionName ?: "1.0.0"
            // longVersionCode exists from API 28 (P). Older devices use the Int versionCode. A
            // null versionName falls back to "1.0.0", giving for example "เวอร์ชัน 1.0.0 (42)".
            val vCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode else pInfo.versionCode
            tvAppVersion.text = "เวอร์ชัน $vName ($vCode)"
        } catch (e: Exception) {
            // getPackageInfo for this app's own package name can still throw, and the label then
            // shows a fixed fallback.
            tvAppVersion.text = "เวอร์ชัน 1.0.0 (1)"
        }

        // Build type badge
        updateBadgeUI()

        // Initialize and update printer status card UI
        fun updatePrinterStatusUI() {
            tvPrinterInfo.text = PrinterHealthEngine.getPrinterMenuSubtitle(this, sessionManager)
            
            lifecycleScope.launch {
                val isConnected = PrinterHealthEngine.checkPrinterHealth(
                    this@MenuActivity,
                    sessionManager,
                    printerManager.sunmiPrinterManager,
                    printerManager.usbPrinterManager
                )

                if (isConnected) {
                    viewPrinterDot.backgroundTintList = ColorStateList.valueOf(android.graphics.Color.parseColor("#62D68A")) // green
                    tvPrinterStatus.text = "เชื่อมต่อเครื่องพิมพ์แล้ว"
                    tvPrinterStatus.setTextColor(android.graphics.Color.parseColor("#62D68A"))
                } else {
                    viewPrinterDot.backgroundTintList = ColorStateList.valueOf(android.graphics.Color.parseColor("#FF777F")) // red
                    tvPrinterStatus.text = "ไม่ได้เชื่อมต่อเครื่องพิมพ์"
                    tvPrinterStatus.setTextColor(android.graphics.Color.parseColor("#FF777F"))
                }
            }
        }

        updatePrinterStatusUI()

        // Refresh status card when the printer state changes
        printerManager.addPrinterStateListener {
            runOnUiThread {
                updatePrinterStatusUI()
            }
        }

        // Copy APP ID functionality
        btnCopyId.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("APP ID", serialId)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "คัดลอก APP ID แล้ว: $serialId", Toast.LENGTH_SHORT).show()
        }

        // Printer Settings
        btnPrinterSettings.setOnClickListener {
            val intent = Intent(this, PrinterSettingsActivity::class.java)
            startActivity(intent)
        }

        // App Update
        btnAppUpdate.setOnClickListener {
            val intent = Intent(this, AppUpdateActivity::class.java)
            startActivity(intent)
        }

        // Thai Local Print Testing
        btnTestPrint.setOnClickListener {
            // When no printer is connected, the handler rebinds and returns without printing, so
            // the user has to tap again once the connection is back.
            if (!printerManager.isPrinterConnected()) {
                Toast.makeText(this, "เครื่องพิมพ์ไม่ได้เชื่อมต่อ กำลังเชื่อมต่อใหม่...", Toast.LENGTH_SHORT).show()
                printerManager.bindPrinterService()
                return@setOnClickListener
            }

            val paperLabel = if (isD3Mini) "80 mm" else "58 mm"
            val currentDate = Date()
            val bizName = sessionManager.getCurrentBizId()
            val branchName = sessionManager.getBranchName()
            val name = sessionManager.getDisplayName()

            val sb = StringBuilder()
            sb.append("================================\n")
            // The version in this header is a fixed literal, separate from the package version
            // shown on screen.
            sb.append("ALLTKPOS v1.0.0 (1)\n")
            sb.append("================================\n")
            sb.append("ระบบ: $bizName\n")
            sb.append("สาขา: $branchName\n")
            sb.append("ผู้ทำรายการ: $name\n")
            sb.append("--------------------------------\n")
            sb.append("โหมด: Built-in Sunmi\n")
            sb.append("ขนาดกระดาษ: $paperLabel\n")
            sb.append("Thai Font Auto: ON\n")
            sb.append("--------------------------------\n")
            // This Thai sample line includes stacked vowel and tone marks for checking how the
            // printer renders Thai.
            sb.append("ทดสอบภาษาไทย: ปู๊นๆ ตั๋วโดยสารชั้น 1 กี่ที่นั่ง เที่ยววิ่งที่ 99\n")
            sb.append("เวลา: $currentDate\n")
            // The closing rule is followed by two empty lines of feed after the last printed text.
            sb.append("================================\n\n\n")

            // Only the exact status "SUCCESS" counts as success. Any other status shows the
            // callback's message in a long toast. The callback is marshalled to the UI thread
            // because the printer manager chooses its thread.
            printerManager.printTextData(sb.toString()) { status, message ->
                runOnUiThread {
                    if (status == "SUCCESS") {
                        Toast.makeText(this, "สั่งพิมพ์เรียบร้อย", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        // Logout Button
        btnLogout.setOnClickListener {
            showLogoutConfirmDialog()
        }

        // Terms
        btnTerms.setOnClickListener {
            val intent = Intent(this, TermsActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * onResume also runs right after onCreate, so on first display the health check runs twice,
     * once from setupUI and once here. The views are found again because setupUI's references are
     * locals, and the null checks skip the refresh if the layout lacks them.
     */
    override fun onResume() {
        super.onResume()
        updateBadgeUI()
        // Re-verify connection state on resume
        val tvPrinterInfo = findViewById<TextView>(R.id.tvPrinterInfo)
        tvPrinterInfo?.let {
            it.text = PrinterHealthEngine.getPrinterMenuSubtitle(this, sessionManager)
        }
        
        val viewPrinterDot = findViewById<View>(R.id.viewPrinterDot)
        val tvPrinterStatus = findViewById<TextView>(R.id.tvPrinterStatus)
        if (viewPrinterDot != null && tvPrinterStatus != null) {
            lifecycleScope.launch {
                val isConnected = PrinterHealthEngine.checkPrinterHealth(
                    this@MenuActivity,
                    sessionManager,
                    printerManager.sunmiPrinterManager,
                    printerManager.usbPrinterManager
                )

                if (isConnected) {
                    viewPrinterDot.backgroundTintList = ColorStateList.valueOf(android.graphics.Color.parseColor("#62D68A")) // green
                    tvPrinterStatus.text = "เชื่อมต่อเครื่องพิมพ์แล้ว"
                    tvPrinterStatus.setTextColor(android.graphics.Color.parseColor("#62D68A"))
                } else {
                    viewPrinterDot.backgroundTintList = ColorStateList.valueOf(android.graphics.Color.parseColor("#FF777F")) // red
                    tvPrinterStatus.text = "ไม่ได้เชื่อมต่อเครื่องพิมพ์"
                    tvPrinterStatus.setTextColor(android.graphics.Color.parseColor("#FF777F"))
                }
            }
        }
    }

    /**
     * The stored build type is uppercased before matching, so "beta channel" counts. For example,
     * "dev" becomes DEV, "Beta" or "BETA CHANNEL" becomes BETA, and any other value, empty
     * included, becomes STABLE. The function returns early if the layout has no badge view.
     */
    private fun updateBadgeUI() {
        val tvBadge = findViewById<TextView>(R.id.tvBadgeStable) ?: return
        val buildType = sessionManager.getInstalledBuildType().uppercase()
        when (buildType) {
            "DEV", "BETA", "BETA CHANNEL" -> {
                tvBadge.text = if (buildType == "DEV") "DEV" else "BETA"
                tvBadge.background = getDrawable(R.drawable.bg_badge_dev)
                tvBadge.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
            }
            else -> {
                tvBadge.text = "STABLE"
                tvBadge.background = getDrawable(R.drawable.bg_badge_stable)
                tvBadge.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
            }
        }
    }

    private fun showLogoutConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle("ออกจากระบบ?")
            .setMessage("ต้องการออกจากระบบบนเครื่องนี้หรือไม่")
            .setPositiveButton("ออกจากระบบ") { _, _ ->
                sessionManager.clearSession()
                val intent = Intent(this, SplashActivity::class.java)
                // CLEAR_TASK takes effect only together with NEW_TASK. The pair removes every
                // activity in the task, so back cannot return to a logged-in screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
            .setNegativeButton("ยกเลิก", null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the bind in onCreate and with any rebind made by the test-print handler.
        printerManager.unbindPrinterService()
    }
}
