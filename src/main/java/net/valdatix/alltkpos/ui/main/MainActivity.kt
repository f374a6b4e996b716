/*
 * Runs the POS main screen: a header bar with branch, business, printer readiness and an update
 * indicator; a right-hand drawer menu on wide screens; and a full-screen WebView loading the start
 * URL with device query parameters. onCreate binds the printer service, builds the header and
 * drawer, attaches a customer presentation if a secondary display exists, then builds the WebView,
 * whose JavaScript bridge receives the printer manager, that presentation and a QR-scan launcher
 * callback. Printer state is re-read on each resume and on every printer state change, and update
 * availability is fetched on each resume. Scanned QR text flows back into the page as a JavaScript
 * call.
 */
package net.valdatix.alltkpos.ui.main

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.util.Date

import kotlinx.coroutines.launch

import org.json.JSONObject

import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.api.CheckUpdatePayload
import net.valdatix.alltkpos.data.api.RetrofitClient
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.databinding.ActivityMainBinding
import net.valdatix.alltkpos.hardware.PrinterHealthEngine
import net.valdatix.alltkpos.hardware.PrinterSettingsActivity
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils
import net.valdatix.alltkpos.hardware.UnifiedPrinterManager
import net.valdatix.alltkpos.presentation.CustomerPresentation
import net.valdatix.alltkpos.ui.menu.MenuActivity
import net.valdatix.alltkpos.ui.scanner.QrScannerActivity
import net.valdatix.alltkpos.ui.splash.SplashActivity
import net.valdatix.alltkpos.ui.terms.TermsActivity
import net.valdatix.alltkpos.ui.update.AppUpdateActivity
import net.valdatix.alltkpos.web.ALLTKBridge

class MainActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate and read by every other method, so no UI method may run before onCreate
     * has assigned it.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var sessionManager: SessionManager
    /**
     * Bound in onCreate and unbound in onDestroy; setupUI and setupSideMenu each register a state
     * listener on it.
     */
    private lateinit var printerManager: UnifiedPrinterManager
    /**
     * Stays null when no presentation display is found, so every use goes through a safe call.
     */
    private var customerPresentation: CustomerPresentation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        printerManager = UnifiedPrinterManager(this)
        
        // The service is bound before setupUI registers listeners and runs its first health check.
        printerManager.bindPrinterService()

        setupUI()
        // This must run before setupMainWebView, because the bridge receives the value of
        // customerPresentation when it is constructed; swapping the two calls would hand the
        // bridge null even when a display exists.
        checkAndShowSecondaryDisplay()
        setupMainWebView()
    }

    private fun setupUI() {
        // An empty URI falls back to the launcher background drawable, which Glide also shows as
        // the placeholder while a real image loads.
        val photo = sessionManager.getImageUri()
        if (photo.isNotEmpty()) {
            Glide.with(this)
                .load(photo)
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_launcher_background)
                .into(binding.imgHeaderLogo)
        } else {
            binding.imgHeaderLogo.setImageResource(R.drawable.ic_launcher_background)
        }
        binding.tvHeaderBranch.text = sessionManager.getBranchName()
        // The business-name label is filled with the current biz id exactly as the session returns
        // it.
        binding.tvHeaderBizName.text = sessionManager.getCurrentBizId()

        // เช็คความกว้างหน้าจอเพื่อกำหนดสถานะแบบ Responsive (Smartphone <600dp, Tablet >=600dp)
        val screenWidthDp = resources.configuration.screenWidthDp
        // Example: screenWidthDp 411 gives true, so the header hides its status texts and the menu
        // button opens MenuActivity; 800 gives false, so the drawer is widened to 420dp and filled
        // by setupSideMenu.
        val isMobile = screenWidthDp < 600
        
        if (isMobile) {
            binding.tvHeaderPrinterStatus.visibility = View.GONE
            // 10dp is converted to pixels (density 2.0 gives 20px) and applied left and right
            // only, keeping the icon-only button compact once its text is hidden.
            val paddingHorizontal = (10 * resources.displayMetrics.density).toInt()
            binding.btnPrinterIndicator.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        } else {
            binding.tvHeaderPrinterStatus.visibility = View.VISIBLE
        }

        // ฟังก์ชันตรวจเช็คสถานะพรินเตอร์
        val checkPrinterStatus = {
            lifecycleScope.launch {
                // True selects the normal printer icon, light tint and green dot; false selects
                // the off icon and red tints. The status text is set even when it is hidden on
                // mobile.
                val isConnected = printerManager.checkHealth()
                if (isConnected) {
                    // พร้อมใช้งาน สไตล์ Professional Off-white
                    binding.imgHeaderPrinterIcon.setImageResource(R.drawable.ic_printer)
                    binding.imgHeaderPrinterIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F5F5F5"))
                    binding.viewHeaderPrinterDot.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#62D68A"))
                    binding.tvHeaderPrinterStatus.text = "พร้อมใช้งาน"
                    binding.tvHeaderPrinterStatus.setTextColor(android.graphics.Color.parseColor("#DDE2E6"))
                } else {
                    // ขาดการเชื่อมต่อ สไตล์เตือนหรู ๆ
                    binding.imgHeaderPrinterIcon.setImageResource(R.drawable.ic_printer_off)
                    binding.imgHeaderPrinterIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FFB3B8"))
                    binding.viewHeaderPrinterDot.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FF777F"))
                    binding.tvHeaderPrinterStatus.text = "ไม่พร้อมใช้งาน"
                    binding.tvHeaderPrinterStatus.setTextColor(android.graphics.Color.parseColor("#FF777F"))
                }
            }
        }
        
        // Renders once immediately, then re-renders on every state change reported by the printer
        // manager.
        checkPrinterStatus()
        // The callback is wrapped in runOnUiThread, so the coroutine is always started from the
        // main thread whatever thread the manager calls back on.
        printerManager.addPrinterStateListener {
            runOnUiThread { checkPrinterStatus() }
        }

        binding.btnPrinterIndicator.setOnClickListener {
            // Delegating to the menu button makes the printer indicator follow the same mobile or
            // tablet branch.
            binding.btnMenu.performClick()
        }

        // Same 10dp horizontal padding rule as the printer indicator, applied when the update text
        // is hidden.
        if (isMobile) {
            binding.tvHeaderUpdateStatus.visibility = View.GONE
            val paddingHorizontal = (10 * resources.displayMetrics.density).toInt()
            binding.btnUpdateIndicator.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
        } else {
            binding.tvHeaderUpdateStatus.visibility = View.VISIBLE
        }

        // checkTopBarUpdateStatus controls this button's visibility; the click only opens
        // AppUpdateActivity.
        binding.btnUpdateIndicator.setOnClickListener {
            // เมื่อกดปุ่มขีดทอง ให้เปิดหน้าอัปเดตแอป
            startActivity(Intent(this, AppUpdateActivity::class.java))
        }

        // ตั้งค่า Listener สำหรับปุ่มเมนู
        binding.btnMenu.setOnClickListener {
            // isMobile is captured from the configuration read during onCreate, so the branch
            // taken depends on the width at creation time.
            if (isMobile) {
                // บนมือถือ ให้ไปหน้า MenuActivity แยก
                startActivity(Intent(this, MenuActivity::class.java))
            } else {
                // บนแท็บเล็ต ให้เปิดแบบ Side Menu
                if (binding.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.END)) {
                    binding.drawerLayout.closeDrawer(androidx.core.view.GravityCompat.END)
                } else {
                    binding.drawerLayout.openDrawer(androidx.core.view.GravityCompat.END)
                }
            }
        }

        if (!isMobile) {
            // สำหรับแท็บเล็ต กำหนดความกว้างให้กว้างขึ้นปรับปรุง
            val params = binding.navView.layoutParams as androidx.drawerlayout.widget.DrawerLayout.LayoutParams
            // 420dp becomes pixels by density, e.g. 1.5 gives 630px; reassigning layoutParams
            // makes the view request layout with the new width.
            params.width = (420 * resources.displayMetrics.density).toInt()
            binding.navView.layoutParams = params
            // Called only here, after the width change, and always with false, so the drawer shows
            // the close button.
            setupSideMenu(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so the first launch performs this check in
        // addition to the one in setupUI.
        lifecycleScope.launch {
            // อัปเดตสถานะพรินเตอร์ใน Header ทุกครั้งที่กลับมาหน้าจอหลัก
            val isConnected = printerManager.checkHealth()
            if (isConnected) {
                // พร้อมใช้งาน สไตล์ Professional Off-white
                binding.imgHeaderPrinterIcon.setImageResource(R.drawable.ic_printer)
                binding.imgHeaderPrinterIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F5F5F5"))
                binding.viewHeaderPrinterDot.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#62D68A"))
                binding.tvHeaderPrinterStatus.text = "พร้อมใช้งาน"
                binding.tvHeaderPrinterStatus.setTextColor(android.graphics.Color.parseColor("#DDE2E6"))
            } else {
                // ขาดการเชื่อมต่อ สไตล์เตือนหรู ๆ
                binding.imgHeaderPrinterIcon.setImageResource(R.drawable.ic_printer_off)
                binding.imgHeaderPrinterIcon.imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FFB3B8"))
                binding.viewHeaderPrinterDot.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FF777F"))
                binding.tvHeaderPrinterStatus.text = "ไม่พร้อมใช้งาน"
                binding.tvHeaderPrinterStatus.setTextColor(android.graphics.Color.parseColor("#FF777F"))
            }
        }
    
        // อัปเดตไฟตินพรินเตอร์และป้ายสถานะในเมนูสไลด์ด้านข้าง (Side Drawer) ให้ตรงกับสถานะล่าสุดทันทีที่กลับมาหน้าหลัก
        val navView = binding.navView
        // When the nav view holds no menuLayout, the whole drawer refresh is skipped; otherwise it
        // refreshes whether or not setupSideMenu filled it.
        val menuLayout = navView.findViewById<View>(R.id.menuLayout)
        if (menuLayout != null) {
            updateMenuBadgeUI(menuLayout)
            
            // อัปเดตข้อความสรุปสถานะพรินเตอร์ในเมนูหลัก (สไตล์ Professional)
            val tvPrinterInfo = menuLayout.findViewById<TextView?>(R.id.tvPrinterInfo)
            // The subtitle is recomputed from the session on every resume instead of being kept
            // from setupSideMenu.
            tvPrinterInfo?.text = PrinterHealthEngine.getPrinterMenuSubtitle(this, sessionManager)

            // อัปเดตสถานะสัญญาณไฟ (Indicator Dot) แบบ Real-time
            val viewPrinterDot = menuLayout.findViewById<View?>(R.id.viewPrinterDot)
            val tvPrinterStatus = menuLayout.findViewById<TextView?>(R.id.tvPrinterStatus)
            
            lifecycleScope.launch {
                // The drawer dot uses PrinterHealthEngine with both sub-managers, a separate check
                // from the header's printerManager.checkHealth.
                val isConnected = PrinterHealthEngine.checkPrinterHealth(
                    this@MainActivity,
                    sessionManager,
                    printerManager.sunmiPrinterManager,
                    printerManager.usbPrinterManager
                )
                if (isConnected) {
                    viewPrinterDot?.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#62D68A")) // สีเขียวพาสเทล
                    tvPrinterStatus?.text = "เชื่อมต่อเครื่องพิมพ์แล้ว"
                    tvPrinterStatus?.setTextColor(android.graphics.Color.parseColor("#62D68A"))
                } else {
                    viewPrinterDot?.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FF777F")) // สีแดงพาสเทล
                    tvPrinterStatus?.text = "ไม่ได้เชื่อมต่อเครื่องพิมพ์"
                    tvPrinterStatus?.setTextColor(android.graphics.Color.parseColor("#FF777F"))
                }
            }
        }
        
        // ตรวจเช็คสถานะอัปเดตแอปจากเซิร์ฟเวอร์
        checkTopBarUpdateStatus()
    }

    private fun updateMenuBadgeUI(headerView: View) {
        // Returns silently when the view has no badge.
        val tvBadgeStable = headerView.findViewById<TextView?>(R.id.tvBadgeStable) ?: return
        
        // ดึงข้อมูลโหมดการอัปเดตที่ติดตั้งล่าสุด
        val currentMode = sessionManager.getInstalledBuildType().uppercase()
        
        // The mode is uppercased first, so "beta channel" becomes "BETA CHANNEL" and maps to BETA.
        // "dev" in any case maps to DEV, and anything else, including an empty string, shows
        // STABLE.
        when (currentMode) {
            "DEV" -> {
                tvBadgeStable.text = "DEV"
                // DEV and BETA share the same background and text color; only the label differs.
                tvBadgeStable.background = getDrawable(R.drawable.bg_badge_dev)
                tvBadgeStable.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
            }
            "BETA", "BETA CHANNEL" -> {
                tvBadgeStable.text = "BETA"
                tvBadgeStable.background = getDrawable(R.drawable.bg_badge_dev)
                tvBadgeStable.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
            }
            else -> {
                tvBadgeStable.text = "STABLE"
                tvBadgeStable.background = getDrawable(R.drawable.bg_badge_stable)
                tvBadgeStable.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
            }
        }
    }

    private fun checkTopBarUpdateStatus() {
        // The request and all view updates run in one coroutine; any exception, network or
        // parsing, only hides the indicator.
        lifecycleScope.launch {
            try {
                // The value sent as androidId is the serial number from the device utility.
                val androidId = SunmiDeviceUtils.getSerialNumber(this@MainActivity)
                val (versionName, versionCodeLong) = getAppVersion()
                
                val request = CheckUpdatePayload(
                    androidId = androidId,
                    versionCode = versionCodeLong.toInt(),
                    allowBeta = if (sessionManager.isAllowBeta()) 1 else 0
                )
                
                val response = RetrofitClient.authApiService.checkUpdate(request)
                // Both an HTTP success and a body status of "success" are required; otherwise the
                // indicator is hidden and the drawer text is left as it was.
                if (response.isSuccessful && response.body()?.status == "success") {
                    val updateData = response.body()?.data?.appUpdate
                    // A missing data block or a null hasUpdate counts as no update.
                    val hasUpdate = updateData?.hasUpdate == true
                    
                    // 1. อัปเดตสถานะไอคอนขีดทองบาร์หัว
                    binding.btnUpdateIndicator.visibility = if (hasUpdate) View.VISIBLE else View.GONE
                    
                    // 2. อัปเดตสถานะในเมนูสไลด์ด้านข้าง (Side Drawer)
                    val navView = binding.navView
                    val menuLayout = navView.findViewById<View>(R.id.menuLayout)
                    menuLayout?.let {
                        val tvUpdateStatusMenu = it.findViewById<TextView?>(R.id.tvAppVersion)
                        if (tvUpdateStatusMenu != null) {
                            if (hasUpdate) {
                                // โชว์ตัวหนังสือสีทอง
                                tvUpdateStatusMenu.text = "มีเวอร์ชันใหม่พร้อมใช้งาน (v${updateData?.latestVersionName})"
                                tvUpdateStatusMenu.setTextColor(android.graphics.Color.parseColor("#F5B84B"))
                            } else {
                                // กลับสู่ปกติสีเทา
                                tvUpdateStatusMenu.text = "เวอร์ชัน $versionName ($versionCodeLong)"
                                tvUpdateStatusMenu.setTextColor(android.graphics.Color.parseColor("#A8ADB7"))
                            }
                        }
                    }
                } else {
                    binding.btnUpdateIndicator.visibility = View.GONE
                }
            } catch (e: Exception) {
                // ซ่อนปุ่มถ้าเชื่อมต่อล้มเหลว (เพื่อความสะอาดตา)
                binding.btnUpdateIndicator.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the version name and code; a null name becomes "1.0.0", and any lookup failure
     * returns the fixed fallback pair.
     */
    private fun getAppVersion(): Pair<String, Long> {
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName ?: "1.0.0"
            // longVersionCode exists from API 28 (P); older releases read the deprecated Int code
            // and widen it.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
            Pair(versionName, versionCode)
        } catch (e: Exception) {
            Pair("1.0.0", 261110L)
        }
    }

    /**
     * Builds the drawer contents once; the click handlers and printer listener set here stay for
     * the activity's lifetime.
     */
    private fun setupSideMenu(isMobile: Boolean) {
        val navView = binding.navView
        // Returns early when the nav view holds no menu layout.
        val menuLayout = navView.findViewById<View>(R.id.menuLayout) ?: return

        // ฝังข้อมูล Bind ไว้ก่อน
        val btnMenuBack = menuLayout.findViewById<ImageButton>(R.id.btnMenuBack)
        val btnMenuClose = menuLayout.findViewById<ImageButton>(R.id.btnMenuClose)
        
        // สลับโชว์ปุ่มถอยหลัง (มือถือ) หรือปุ่ม x (แท็บเล็ต)
        if (isMobile) {
            btnMenuBack.visibility = View.VISIBLE
            btnMenuClose.visibility = View.GONE
            btnMenuBack.setOnClickListener {
                binding.drawerLayout.closeDrawer(androidx.core.view.GravityCompat.END)
            }
        } else {
            btnMenuBack.visibility = View.GONE
            btnMenuClose.visibility = View.VISIBLE
            btnMenuClose.setOnClickListener {
                binding.drawerLayout.closeDrawer(androidx.core.view.GravityCompat.END)
            }
        }

        // --- ฝังข้อมูล ---
        val photo = sessionManager.getImageUri()
        val imgMenuLogo = menuLayout.findViewById<ImageView>(R.id.imgMenuLogo)
        // Only a non-empty URI is loaded; otherwise imgMenuLogo keeps whatever image its layout
        // sets.
        if (photo.isNotEmpty()) {
            Glide.with(this)
                .load(photo)
                .apply(RequestOptions.circleCropTransform())
                .into(imgMenuLogo)
        }

        val tvMenuBizName = menuLayout.findViewById<TextView>(R.id.tvMenuBizName)
        val tvMenuBranch = menuLayout.findViewById<TextView>(R.id.tvMenuBranch)
        val tvMenuDisplayName = menuLayout.findViewById<TextView>(R.id.tvMenuDisplayName)
        val tvMenuDeviceModel = menuLayout.findViewById<TextView>(R.id.tvMenuDeviceModel)
        val tvMenuAndroidId = menuLayout.findViewById<TextView>(R.id.tvMenuAndroidId)
        val btnCopyAndroidId = menuLayout.findViewById<ImageButton>(R.id.btnCopyAndroidId)
        
        val tvAppVersion = menuLayout.findViewById<TextView>(R.id.tvAppVersion)
        val tvPrinterInfo = menuLayout.findViewById<TextView>(R.id.tvPrinterInfo)

        // Bind ข้อมูลสาขา
        tvMenuBizName.text = sessionManager.getCurrentBizId()
        tvMenuBranch.text = "สาขา: ${sessionManager.getBranchName()}"
        tvMenuDisplayName.text = sessionManager.getDisplayName()
        tvMenuDeviceModel.text = SunmiDeviceUtils.getDeviceModel()  
        val serialNumber = SunmiDeviceUtils.getSerialNumber(this)
        // The masked id is only displayed; the copy button below copies the unmasked serialNumber.
        val maskedId = net.valdatix.alltkpos.data.security.SecurityManager.maskAndroidId(serialNumber)
        tvMenuAndroidId.text = maskedId

        // ขนาดกระดาษสำหรับพิมพ์ทดสอบ และข้อมูลพรินเตอร์
        val isD3Mini = SunmiDeviceUtils.isD3Mini()
        tvPrinterInfo.text = PrinterHealthEngine.getPrinterMenuSubtitle(this, sessionManager)

        // Bind ข้อมูลเวอร์ชันแอป
        try {
            // Same version lookup as getAppVersion, but here a failure shows "1.0.0 (1)".
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
            tvAppVersion.text = "เวอร์ชัน ${versionName ?: "1.0.0"} ($versionCode)"
        } catch (e: Exception) {
            tvAppVersion.text = "เวอร์ชัน 1.0.0 (1)"
        }

        // สถานะ Stable / Developer Badge
        updateMenuBadgeUI(menuLayout)

        // สถานะพรินเตอร์
        val viewPrinterDot = menuLayout.findViewById<View>(R.id.viewPrinterDot)
        val tvPrinterStatus = menuLayout.findViewById<TextView>(R.id.tvPrinterStatus)

        // Refreshes the subtitle synchronously and the dot and status text asynchronously; safe
        // calls tolerate a layout without those views.
        val updatePrinterStatusUI = {
            tvPrinterInfo.text = PrinterHealthEngine.getPrinterMenuSubtitle(this, sessionManager)
            
            // อัปเดตสถานะไฟ (Dot) ทันที
            lifecycleScope.launch {
                val isConnected = PrinterHealthEngine.checkPrinterHealth(
                    this@MainActivity,
                    sessionManager,
                    printerManager.sunmiPrinterManager,
                    printerManager.usbPrinterManager
                )
                if (isConnected) {
                    viewPrinterDot?.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#62D68A")) // สีเขียวพาสเทล
                    tvPrinterStatus?.text = "เชื่อมต่อเครื่องพิมพ์แล้ว"
                    tvPrinterStatus?.setTextColor(android.graphics.Color.parseColor("#62D68A"))
                } else {
                    viewPrinterDot?.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FF777F")) // สีแดงพาสเทล
                    tvPrinterStatus?.text = "ไม่ได้เชื่อมต่อเครื่องพิมพ์"
                    tvPrinterStatus?.setTextColor(android.graphics.Color.parseColor("#FF777F"))
                }
            }
        }
        
        // อัปเดต UI ครั้งแรก
        updatePrinterStatusUI()
        
        // ลงทะเบียนอัปเดต UI เรียลไทม์เมื่อสถานะพรินเตอร์เปลี่ยน
        printerManager.addPrinterStateListener {
            runOnUiThread {
                updatePrinterStatusUI()
            }
        }

        // Copy AppID
        btnCopyAndroidId.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The full serial is placed on the clipboard under the label "APP ID" and is also
            // shown in the toast.
            clipboard.setPrimaryClip(ClipData.newPlainText("APP ID", serialNumber))
            Toast.makeText(this, "คัดลอก APP ID แล้ว: $serialNumber", Toast.LENGTH_SHORT).show()
        }

        // ActionButtons
        val btnPrinterSettings = menuLayout.findViewById<View>(R.id.btnPrinterSettings)
        val btnAppUpdate = menuLayout.findViewById<View>(R.id.btnAppUpdate)
        val btnMenuTestPrint = menuLayout.findViewById<View>(R.id.btnMenuTestPrint)
        val btnMenuLogout = menuLayout.findViewById<View>(R.id.btnMenuLogout)
        val btnTerms = menuLayout.findViewById<View>(R.id.btnTerms)

        btnPrinterSettings.setOnClickListener {
            // The drawer is closed first when open, so the main page is showing on return from
            // printer settings.
            if (binding.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.END)) {
                binding.drawerLayout.closeDrawer(androidx.core.view.GravityCompat.END)
            }
            startActivity(Intent(this, PrinterSettingsActivity::class.java))
        }

        btnAppUpdate.setOnClickListener {
            startActivity(Intent(this, AppUpdateActivity::class.java))
        }

        btnMenuTestPrint.setOnClickListener {
            // When disconnected, the tap only rebinds the service and returns; the user must tap
            // again to print.
            if (!printerManager.isPrinterConnected()) {
                Toast.makeText(this, "เครื่องพิมพ์ไม่ได้เชื่อมต่อ กำลังเชื่อมต่อใหม่...", Toast.LENGTH_SHORT).show()
                printerManager.bindPrinterService()
                return@setOnClickListener
            }

            // Only the label varies: D3Mini gives "80 mm" and any other device "58 mm".
            val paperSize = if (isD3Mini) "80 mm" else "58 mm"

            // 1. ข้อความทดสอบหลัก
            val testText = "================================\n" +
                    "ALLTKPOS v1.0.0 (1)\n" +
                    "================================\n" +
                    "ระบบ: ${sessionManager.getCurrentBizId()}\n" +
                    "สาขา: ${sessionManager.getBranchName()}\n" +
                    "ผู้ทำรายการ: ${sessionManager.getDisplayName()}\n" +
                    "--------------------------------\n" +
                    "โหมด: Built-in Sunmi\n" +
                    "ขนาดกระดาษ: " + paperSize + "\n" +
                    "Thai Font Auto: ON\n" +
                    "--------------------------------\n" +
                    "ทดสอบภาษาไทย: ปู๊นๆ ตั๋วโดยสารชั้น 1 กี่ที่นั่ง เที่ยววิ่งที่ 99\n" +
                    "เวลา: ${Date()}\n" +
                    "================================\n\n\n"

            val receiptFooter = "สาขา: ${sessionManager.getBranchName()}\n" +
                    "ผู้ทำรายการ: ${sessionManager.getDisplayName()}\n" +
                    "เวลา: ${Date()}\n\n" +
                    "========================\n\n\n"

            // ส่งข้อความทดสอบ
            printerManager.printTextData(testText) { result, message ->
                runOnUiThread {
                    if (result == "SUCCESS") {
                        Toast.makeText(this, "สั่งพิมพ์เรียบร้อย", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        btnMenuLogout.setOnClickListener {
            showLogoutConfirmDialog()
        }

        btnTerms.setOnClickListener {
            startActivity(Intent(this, TermsActivity::class.java))
        }
    }

    /**
     * Asks for confirmation; cancelling does nothing.
     */
    private fun showLogoutConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle("ออกจากระบบ?")
            .setMessage("ต้องการออกจากระบบบนเครื่องนี้หรือไม่")
            .setPositiveButton("ออกจากระบบ") { _, _ ->
                sessionManager.clearSession()
                customerPresentation?.showLogoOnly()
                val intent = Intent(this, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
            .setNegativeButton("ยกเลิก", null)
            .show()
    }

    private fun setupMainWebView() {
        val webSettings = binding.webViewMain.settings
        // JavaScript must be on for the page to call the bridge added below; DOM storage and
        // database storage are enabled for the page's own use.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        binding.webViewMain.webViewClient = WebViewClient()
        
        // ตั้งค่าการเปิดหน้าสแกน QR ภายในแอป
        val bridge = ALLTKBridge(this, printerManager, customerPresentation) {
            val intent = Intent(this, QrScannerActivity::class.java)
            qrScannerLauncher.launch(intent)
        }
        // Exposes the bridge to page scripts as the global object ALLTKBridge.
        binding.webViewMain.addJavascriptInterface(bridge, "ALLTKBridge")

        // ประกอบ URL
        val xId = sessionManager.getXId()
        val domainUrl = sessionManager.getStartUrl()
        val deviceModel = SunmiDeviceUtils.getDeviceModel()
        val androidId = SunmiDeviceUtils.getSerialNumber(this)
        // device_type comes from the device model check, not from the screen-width isMobile used
        // for the header.
        val deviceType = if (SunmiDeviceUtils.isD3Mini()) "tablet" else "mobile"
        // appendQueryParameter URL-encodes each value and keeps any query already in the start
        // URL, then adds xID, xAPP=ANDROID, android_id, device_model and device_type.
        val targetUrl = android.net.Uri.parse(domainUrl)
            .buildUpon()
            .appendQueryParameter("xID", xId)
            .appendQueryParameter("xAPP", "ANDROID")
            .appendQueryParameter("android_id", androidId)
            .appendQueryParameter("device_model", deviceModel)
            .appendQueryParameter("device_type", deviceType)
            .build()
            .toString()
        
        binding.webViewMain.loadUrl(targetUrl)
    }

    /**
     * Registered in a property initializer, so the launcher exists before the activity starts, as
     * the Activity Result API requires.
     */
    private val qrScannerLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // A missing extra is sent to the page as an empty string; cancelled scans send
            // nothing.
            val resultValue = result.data?.getStringExtra(QrScannerActivity.EXTRA_SCAN_RESULT) ?: ""
            Log.d(TAG, "Scanned QR Code Result: $resultValue")
            sendQrResultToWeb(resultValue)
        }
    }

    private fun checkAndShowSecondaryDisplay() {
        val displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Only displays in the presentation category qualify, and the first is used.
        val displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
        
        if (displays.isNotEmpty()) {
            val display = displays[0]
            Log.d(TAG, "Secondary display detected: ${display.name}")
            // Assigned before show, so customerPresentation remains set even when show throws and
            // the catch only logs.
            customerPresentation = CustomerPresentation(this, display)
            try {
                customerPresentation?.show()
                
                // แสดงโลโก้พาร์ทเนอร์อัตโนมัติเมื่อเปิดจอแสดงผล
                val imageUri = sessionManager.getImageUri()
                val theme = sessionManager.getThemeColor()
                // The partner logo and theme color are pushed right after the display is shown.
                customerPresentation?.showPartnerLogo(imageUri, theme)
            } catch (e: Exception) {
                Log.e(TAG, "Error showing presentation: ${e.message}", e)
            }
        }
    }

    private fun sendQrResultToWeb(qrValue: String) {
        // ส่งค่าเป็น JS string literal ที่ escape แล้ว
        val jsCode = "javascript:if(typeof onQrCodeScanned === 'function'){ onQrCodeScanned(${JSONObject.quote(qrValue)}); }"
        // The null callback discards the script's return value.
        binding.webViewMain.evaluateJavascript(jsCode, null)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unbinding and dismissing happen here; coroutines started in lifecycleScope are cancelled
        // by the lifecycle itself.
        printerManager.unbindPrinterService()
        customerPresentation?.dismiss()
    }

    companion object {
        /**
         * Log tag for the scan result and secondary display messages.
         */
        private const val TAG = "MainActivity"
    }
}
