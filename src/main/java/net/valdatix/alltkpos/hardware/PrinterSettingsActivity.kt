/*
 * Lets the user pick a printer connection (built-in, USB or LAN), paper width and Thai font
 * option, test-print with the picked options, then save them. The saved preferences are loaded
 * once into draft fields, and every widget handler edits only those drafts. Each handler then
 * calls checkDraftChanged, which rebuilds a PrinterPreferences from the drafts and shows the
 * unsaved badge when it differs from the loaded copy. Test print sends through the Sunmi service,
 * a USB device found by VID/PID, or a LAN IP and port, and reports in a status hint. Save checks
 * the USB and LAN choices, persists the drafts and closes the screen.
 */
package net.valdatix.alltkpos.hardware

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import java.util.Date
import kotlinx.coroutines.launch
import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.pref.SessionManager

class PrinterSettingsActivity : AppCompatActivity() {

    private lateinit var sessionManager: SessionManager
    private lateinit var sunmiPrinterManager: SunmiPrinterManager
    private lateinit var usbPrinterManager: UsbPrinterManager

    /**
     * Baseline for the unsaved badge; it is assigned once in onCreate and never refreshed, because
     * a successful save finishes the activity.
     */
    private lateinit var savedPref: PrinterPreferences
    
    // UI Draft States
    private var draftMode: PrinterMode = PrinterMode.NONE
    /**
     * These starting values only last until onCreate copies the saved preferences over them.
     */
    private var draftPaperWidth: Int = 80
    private var draftThaiFontAuto: Boolean = true
    /**
     * A VID of -1 marks that no USB device has been picked yet; performSaveSettings refuses to
     * save USB mode while it is -1.
     */
    private var draftUsbVid: Int = -1
    private var draftUsbPid: Int = -1
    private var draftUsbName: String = ""
    private var draftLanIp: String = ""
    /**
     * 9100 is also the fallback used wherever the port field does not parse as an integer.
     */
    private var draftLanPort: Int = 9100

    private lateinit var tvUnsavedBadge: TextView

    // Panels and Tiles
    private lateinit var tileBuiltIn: LinearLayout
    private lateinit var tileUsb: LinearLayout
    private lateinit var tileLan: LinearLayout

    private lateinit var areaBuiltIn: LinearLayout
    private lateinit var tvBuiltInModel: TextView
    private lateinit var tvBuiltInStatus: TextView
    private lateinit var dotBuiltInStatus: android.view.View

    private lateinit var areaUsb: LinearLayout
    private lateinit var btnScanUsb: RelativeLayout
    private lateinit var llUsbDeviceContainer: LinearLayout
    private lateinit var tvNoUsbFoundHint: TextView

    private lateinit var areaLan: LinearLayout
    private lateinit var etLanIp: EditText
    private lateinit var etLanPort: EditText

    private lateinit var btnPaper58: TextView
    private lateinit var btnPaper80: TextView

    private lateinit var areaThaiFont: LinearLayout
    private lateinit var switchThaiFont: SwitchCompat

    private lateinit var tvTestPrintStatusHint: TextView
    private lateinit var btnSettingsTestPrint: RelativeLayout
    private lateinit var btnSettingsSave: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer_settings)

        sessionManager = SessionManager(this)
        sunmiPrinterManager = SunmiPrinterManager(this)
        // The service is bound here and unbound in onDestroy, so the built-in connection listener
        // added in setupUI only reports while this screen exists.
        sunmiPrinterManager.bindPrinterService()
        usbPrinterManager = UsbPrinterManager(this)

        // Load current active settings into drafts
        savedPref = sessionManager.getPrinterPreferences()
        // Drafts have to be filled before setupUI, because setupUI pushes them into the widgets
        // and highlights tiles from them.
        savedPref.let {
            draftMode = it.mode
            draftPaperWidth = it.paperWidth
            draftThaiFontAuto = it.thaiFontAuto
            draftUsbVid = it.usbVid
            draftUsbPid = it.usbPid
            draftUsbName = it.usbName
            draftLanIp = it.lanIp
            draftLanPort = it.lanPort
        }

        // initViews must run first, since setupUI touches every lateinit view and would throw if
        // one were still unset.
        initViews()
        setupUI()
    }

    private fun initViews() {
        findViewById<ImageButton>(R.id.btnSettingsBack).setOnClickListener { finish() }
        
        tvUnsavedBadge = findViewById(R.id.tvUnsavedBadge)

        tileBuiltIn = findViewById(R.id.tileBuiltIn)
        tileUsb = findViewById(R.id.tileUsb)
        tileLan = findViewById(R.id.tileLan)

        areaBuiltIn = findViewById(R.id.areaBuiltIn)
        tvBuiltInModel = findViewById(R.id.tvBuiltInModel)
        tvBuiltInStatus = findViewById(R.id.tvBuiltInStatus)
        dotBuiltInStatus = findViewById(R.id.dotBuiltInStatus)

        areaUsb = findViewById(R.id.areaUsb)
        btnScanUsb = findViewById(R.id.btnScanUsb)
        llUsbDeviceContainer = findViewById(R.id.llUsbDeviceContainer)
        tvNoUsbFoundHint = findViewById(R.id.tvNoUsbFoundHint)

        areaLan = findViewById(R.id.areaLan)
        etLanIp = findViewById(R.id.etLanIp)
        etLanPort = findViewById(R.id.etLanPort)

        btnPaper58 = findViewById(R.id.btnPaper58)
        btnPaper80 = findViewById(R.id.btnPaper80)

        areaThaiFont = findViewById(R.id.areaThaiFont)
        switchThaiFont = findViewById(R.id.switchThaiFont)

        tvTestPrintStatusHint = findViewById(R.id.tvTestPrintStatusHint)
        btnSettingsTestPrint = findViewById(R.id.btnSettingsTestPrint)
        btnSettingsSave = findViewById(R.id.btnSettingsSave)
    }

    private fun setupUI() {
        // 1. Setup Built-in Card visibility
        val hasBuiltIn = SunmiDeviceUtils.hasBuiltInPrinter()
        // On devices without a built-in printer the tile is removed, so the user can only choose
        // USB or LAN there.
        tileBuiltIn.visibility = if (hasBuiltIn) View.VISIBLE else View.GONE
        tvBuiltInModel.text = SunmiDeviceUtils.getDeviceModel()

        // 2. Setup Drafts Initial selection highlight
        etLanIp.setText(draftLanIp)
        // Fields and the switch are set before their listeners are attached further down, so
        // loading the saved values does not count as a user edit or show the badge.
        etLanPort.setText(draftLanPort.toString())
        switchThaiFont.isChecked = draftThaiFontAuto
        selectModeTile(draftMode)
        selectPaperWidth(draftPaperWidth)

        // 3. Interactions: Mode selections
        tileBuiltIn.setOnClickListener {
            draftMode = PrinterMode.BUILTIN
            selectModeTile(draftMode)
            checkDraftChanged()
        }

        tileUsb.setOnClickListener {
            draftMode = PrinterMode.USB
            selectModeTile(draftMode)
            // Choosing USB rescans right away so the list of attached printers is current when the
            // panel opens.
            scanAndRenderUsbDevices()
            checkDraftChanged()
        }

        tileLan.setOnClickListener {
            draftMode = PrinterMode.LAN
            selectModeTile(draftMode)
            checkDraftChanged()
        }

        // 4. Paper width interactions
        btnPaper58.setOnClickListener {
            draftPaperWidth = 58
            selectPaperWidth(58)
            checkDraftChanged()
        }
        btnPaper80.setOnClickListener {
            draftPaperWidth = 80
            selectPaperWidth(80)
            checkDraftChanged()
        }

        // 5. Thai font interactions
        switchThaiFont.setOnCheckedChangeListener { _, isChecked ->
            draftThaiFontAuto = isChecked
            // Each handler updates one draft and then re-runs the comparison, so the badge tracks
            // every single edit.
            checkDraftChanged()
        }

        // 6. LAN text field watchers
        etLanIp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The IP is trimmed, so typing only spaces counts as an empty IP and matches a
                // saved empty value.
                draftLanIp = s.toString().trim()
                checkDraftChanged()
            }
        })
        etLanPort.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // An empty or non-numeric port falls back to 9100; for example clearing the field
                // gives 9100, which matches a saved port of 9100 and hides the badge.
                draftLanPort = s.toString().toIntOrNull() ?: 9100
                checkDraftChanged()
            }
        })

        // 7. Button actions
        btnScanUsb.setOnClickListener {
            scanAndRenderUsbDevices()
        }

        btnSettingsTestPrint.setOnClickListener {
            performDraftTestPrint()
        }

        btnSettingsSave.setOnClickListener {
            performSaveSettings()
        }

        // 8. Connection state monitor
        sunmiPrinterManager.addPrinterStateListener { connected ->
            runOnUiThread {
                // The listener may be called off the main thread, which is why the view changes
                // are posted with runOnUiThread.
                if (connected) {
                    dotBuiltInStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#62D68A"))
                    tvBuiltInStatus.text = "เชื่อมต่อเครื่องพิมพ์แล้ว"
                    tvBuiltInStatus.setTextColor(Color.parseColor("#62D68A"))
                } else {
                    dotBuiltInStatus.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FF777F"))
                    tvBuiltInStatus.text = "ไม่ได้เชื่อมต่อเครื่องพิมพ์"
                    tvBuiltInStatus.setTextColor(Color.parseColor("#FF777F"))
                }
            }
        }
    }

    /**
     * Highlights the active tile and shows only the panel for that mode; with NONE every tile is
     * dark and all four panels are hidden.
     */
    private fun selectModeTile(mode: PrinterMode) {
        val gold = R.drawable.bg_button_test_print_new
        val dark = R.drawable.bg_card_dark

        // Tile backgrounds
        tileBuiltIn.setBackgroundResource(if (mode == PrinterMode.BUILTIN) gold else dark)
        tileUsb.setBackgroundResource(if (mode == PrinterMode.USB) gold else dark)
        tileLan.setBackgroundResource(if (mode == PrinterMode.LAN) gold else dark)

        // Tile text color Active/Inactive
        findViewById<TextView>(R.id.tvTileBuiltIn)?.setTextColor(if (mode == PrinterMode.BUILTIN) Color.parseColor("#111214") else Color.parseColor("#F5F5F5"))
        findViewById<TextView>(R.id.tvTileUsb)?.setTextColor(if (mode == PrinterMode.USB) Color.parseColor("#111214") else Color.parseColor("#F5F5F5"))
        findViewById<TextView>(R.id.tvTileLan)?.setTextColor(if (mode == PrinterMode.LAN) Color.parseColor("#111214") else Color.parseColor("#F5F5F5"))

        // Configuration visibility Panels
        areaBuiltIn.visibility = if (mode == PrinterMode.BUILTIN) View.VISIBLE else View.GONE
        areaUsb.visibility = if (mode == PrinterMode.USB) View.VISIBLE else View.GONE
        areaLan.visibility = if (mode == PrinterMode.LAN) View.VISIBLE else View.GONE
        // The Thai font switch is shown only for USB and LAN, the two modes whose test slip is
        // built by EscPosPrinterHelper with that flag.
        areaThaiFont.visibility = if (mode == PrinterMode.USB || mode == PrinterMode.LAN) View.VISIBLE else View.GONE
    }

    /**
     * Only 58 and 80 get a highlight; any other stored width leaves both buttons dark.
     */
    private fun selectPaperWidth(width: Int) {
        val gold = R.drawable.bg_button_test_print_new
        val dark = R.drawable.bg_card_dark

        btnPaper58.setBackgroundResource(if (width == 58) gold else dark)
        btnPaper58.setTextColor(if (width == 58) Color.parseColor("#111214") else Color.parseColor("#A8ADB7"))

        btnPaper80.setBackgroundResource(if (width == 80) gold else dark)
        btnPaper80.setTextColor(if (width == 80) Color.parseColor("#111214") else Color.parseColor("#A8ADB7"))
    }

    /**
     * Builds a full preferences value from the drafts and compares it with the saved one using its
     * equals, so every field, including USB name and LAN port, affects the badge.
     */
    private fun checkDraftChanged() {
        val currDraft = PrinterPreferences(
            mode = draftMode,
            paperWidth = draftPaperWidth,
            thaiFontAuto = draftThaiFontAuto,
            usbVid = draftUsbVid,
            usbPid = draftUsbPid,
            usbName = draftUsbName,
            lanIp = draftLanIp,
            lanPort = draftLanPort
        )
        // Compare with saved
        val isUnsaved = currDraft != savedPref
        tvUnsavedBadge.visibility = if (isUnsaved) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the USB list from a fresh scan each time; clearing the container first stops cards
     * from piling up across repeated scans.
     */
    private fun scanAndRenderUsbDevices() {
        llUsbDeviceContainer.removeAllViews()
        val devices = usbPrinterManager.scanUsbPrinters()
        if (devices.isEmpty()) {
            tvNoUsbFoundHint.visibility = View.VISIBLE
            // With no devices the method returns after showing the hint, leaving the container
            // empty.
            return
        }
        tvNoUsbFoundHint.visibility = View.GONE
        
        for (device in devices) {
            // Falls back to the system device name when the device reports no product name.
            val devName = device.productName ?: device.deviceName
            // IDs are printed as four hex digits with zero padding; for example vendorId 1208
            // becomes 0x04B8.
            val vid = String.format("0x%04X", device.vendorId)
            val pid = String.format("0x%04X", device.productId)
            // A card is highlighted when both IDs match the draft, so a saved device is marked
            // again as soon as it appears in a scan.
            val isSelected = (device.vendorId == draftUsbVid && device.productId == draftUsbPid)

            // Construct device card view in code dynamically
            val cardLayout = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                // Padding and margins here are raw pixel values, not dp, so card spacing changes
                // with screen density.
                setPadding(32, 24, 32, 24)
                background = getDrawable(if (isSelected) R.drawable.bg_button_test_print_new else R.drawable.bg_card_dark)
                isClickable = true
                isFocusable = true
                
                val margins = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 0, 0, 16)
                }
                layoutParams = margins
            }

            val tvNameLabel = TextView(this).apply {
                text = devName
                textSize = 15f
                setTypeface(null, Typeface.BOLD)
                setTextColor(if (isSelected) Color.parseColor("#111214") else Color.parseColor("#F5F5F5"))
            }

            val tvIdLabel = TextView(this).apply {
                text = "VID: $vid • PID: $pid"
                textSize = 12f
                setTextColor(if (isSelected) Color.parseColor("#111214") else Color.parseColor("#A8ADB7"))
            }

            cardLayout.addView(tvNameLabel)
            cardLayout.addView(tvIdLabel)

            cardLayout.setOnClickListener {
                draftUsbVid = device.vendorId
                draftUsbPid = device.productId
                // Picking a card stores its VID, PID and name in the drafts only; nothing is
                // persisted until Save.
                draftUsbName = devName ?: "USB Printer"
                checkDraftChanged()
                // The whole list is rescanned and rebuilt just to move the highlight, so a device
                // unplugged in the meantime vanishes on this click.
                scanAndRenderUsbDevices() // refresh highlight
            }

            llUsbDeviceContainer.addView(cardLayout)
        }
    }

    // Keyboard and Focus methods
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                // The visible rect and rawX/rawY are both in screen coordinates, which is why they
                // can be compared directly.
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Hides the soft keyboard and drops focus, but only when some view currently holds focus.
     */
    private fun hideKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    private fun performDraftTestPrint() {
        hideKeyboard()
        // The LAN values are read from the fields here rather than from the drafts, then written
        // back to the drafts.
        val ip = etLanIp.text.toString().trim()
        val port = etLanPort.text.toString().toIntOrNull() ?: 9100
        draftLanIp = ip
        draftLanPort = port

        // The in-progress hint is set first and overwritten by whichever branch reports a result
        // or error.
        tvTestPrintStatusHint.text = "กำลังส่งงานทดสอบการพิมพ์..."
        tvTestPrintStatusHint.setTextColor(Color.parseColor("#F5B84B"))

        when (draftMode) {
            PrinterMode.BUILTIN -> {
                // Without a connected service the test is stopped before any text is built.
                if (!sunmiPrinterManager.isPrinterConnected()) {
                    tvTestPrintStatusHint.text = "ขัดข้อง: เครื่องพิมพ์ Built-in ไม่ได้เชื่อมต่อ"
                    tvTestPrintStatusHint.setTextColor(Color.parseColor("#FF777F"))
                    return
                }
                val text = getTestTextPayload("Built-in Sunmi", "$draftPaperWidth mm")
                // The result callback is posted to the UI thread; only the status string SUCCESS
                // counts as success, and any other status shows the message.
                sunmiPrinterManager.printTextData(text) { status, msg ->
                    runOnUiThread {
                        if (status == "SUCCESS") {
                            tvTestPrintStatusHint.text = "ส่งงานทดสอบเรียบร้อยแล้ว"
                            tvTestPrintStatusHint.setTextColor(Color.parseColor("#62D68A"))
                        } else {
                            tvTestPrintStatusHint.text = "ขัดข้อง: $msg"
                            tvTestPrintStatusHint.setTextColor(Color.parseColor("#FF777F"))
                        }
                    }
                }
            }
            PrinterMode.USB -> {
                // An unset draft (VID and PID of -1) or an unplugged device both end here as not
                // found.
                val device = usbPrinterManager.findDeviceByVidPid(draftUsbVid, draftUsbPid)
                if (device == null) {
                    tvTestPrintStatusHint.text = "ขัดข้อง: ไม่พบเครื่องพิมพ์ USB ที่เลือก"
                    tvTestPrintStatusHint.setTextColor(Color.parseColor("#FF777F"))
                    return
                }
                if (!usbPrinterManager.hasPermission(device)) {
                    // If permission is granted the whole method runs again from the start; if it
                    // is denied nothing else happens and the permission hint stays.
                    usbPrinterManager.requestPermission(device) { granted ->
                        if (granted) {
                            performDraftTestPrint() // Retry after granted
                        }
                    }
                    tvTestPrintStatusHint.text = "กรุณาอนุญาตสิทธิ์ใช้งาน USB บนหน้าจอ"
                    tvTestPrintStatusHint.setTextColor(Color.parseColor("#F5B84B"))
                    return
                }

                // Session values go into the ESC/POS slip together with the draft width and Thai
                // font flag.
                val bizId = sessionManager.getCurrentBizId()
                val branch = sessionManager.getBranchName()
                val cashier = sessionManager.getDisplayName()
                val payloadBytes = EscPosPrinterHelper.buildEscPosTestSlip(
                    bizId,
                    branch,
                    cashier,
                    "USB Printer ($draftUsbName)",
                    "$draftPaperWidth mm",
                    draftThaiFontAuto
                )
                // This call runs straight in the click handler, not in a coroutine, so the UI
                // thread waits until it returns.
                val (success, err) = usbPrinterManager.printOverUsb(device, payloadBytes)
                if (success) {
                    tvTestPrintStatusHint.text = "ส่งงานทดสอบเรียบร้อยแล้ว (USB)"
                    tvTestPrintStatusHint.setTextColor(Color.parseColor("#62D68A"))
                } else {
                    tvTestPrintStatusHint.text = "ขัดข้อง: $err"
                    tvTestPrintStatusHint.setTextColor(Color.parseColor("#FF777F"))
                }
            }
            PrinterMode.LAN -> {
                if (ip.isEmpty()) {
                    tvTestPrintStatusHint.text = "ขัดข้อง: กรุณากรอก IP Address ของเครื่องพิมพ์"
                    tvTestPrintStatusHint.setTextColor(Color.parseColor("#FF777F"))
                    return
                }
                
                // Run test print over LAN asynchronously
                lifecycleScope.launch {
                    val bizId = sessionManager.getCurrentBizId()
                    val branch = sessionManager.getBranchName()
                    val cashier = sessionManager.getDisplayName()
                    val payloadBytes = EscPosPrinterHelper.buildEscPosTestSlip(
                        bizId,
                        branch,
                        cashier,
                        "LAN Printer ($ip:$port)",
                        "$draftPaperWidth mm",
                        draftThaiFontAuto
                    )
                    val (success, err) = LanPrinterManager.printOverLan(ip, port, payloadBytes)
                    if (success) {
                        tvTestPrintStatusHint.text = "ส่งงานทดสอบแล้ว (LAN $ip:$port)"
                        tvTestPrintStatusHint.setTextColor(Color.parseColor("#62D68A"))
                    } else {
                        tvTestPrintStatusHint.text = "ขัดข้อง: $err"
                        tvTestPrintStatusHint.setTextColor(Color.parseColor("#FF777F"))
                    }
                }
            }
            // With no mode picked, only an error hint is shown.
            PrinterMode.NONE -> {
                tvTestPrintStatusHint.text = "กรุณาเลือกประเภทการเชื่อมต่อเครื่องพิมพ์ก่อน"
                tvTestPrintStatusHint.setTextColor(Color.parseColor("#FF777F"))
            }
        }
    }

    /**
     * Checks the draft, persists it and closes the screen; a failed check shows a toast and keeps
     * the screen open with the drafts unchanged.
     */
    private fun performSaveSettings() {
        hideKeyboard()
        val ip = etLanIp.text.toString().trim()
        // The same parsing as the field watchers: an empty or invalid port saves as 9100.
        val port = etLanPort.text.toString().toIntOrNull() ?: 9100

        // Validation checks
        if (draftMode == PrinterMode.LAN && ip.isEmpty()) {
            Toast.makeText(this, "กรุณากรอก IP Address สำหรับเครื่องพิมพ์ LAN", Toast.LENGTH_SHORT).show()
            return
        }
        // For USB only the VID is checked against -1, since picking a card always sets VID and PID
        // together.
        if (draftMode == PrinterMode.USB && draftUsbVid == -1) {
            Toast.makeText(this, "กรุณาเลือกอุปกรณ์เครื่องพิมพ์ USB", Toast.LENGTH_SHORT).show()
            return
        }

        // Values from the fields are copied into the drafts so the saved object matches what is on
        // screen.
        draftLanIp = ip
        draftLanPort = port

        val newPref = PrinterPreferences(
            mode = draftMode,
            paperWidth = draftPaperWidth,
            thaiFontAuto = draftThaiFontAuto,
            usbVid = draftUsbVid,
            usbPid = draftUsbPid,
            usbName = draftUsbName,
            lanIp = draftLanIp,
            lanPort = draftLanPort
        )

        // After saving, finish returns to the previous screen.
        sessionManager.savePrinterPreferences(newPref)
        Toast.makeText(this, "บันทึกการตั้งค่าเครื่องพิมพ์เรียบร้อยแล้ว", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Builds the plain-text slip for the built-in printer; trimIndent strips the shared indent and
     * the blank first and last lines, and the empty lines before the end stay in the text as
     * trailing feed.
     */
    private fun getTestTextPayload(modeTitle: String, paperWidthStr: String): String {
        return """
            ================================
            ALLTKPOS PRINTER TEST
            ================================
            โหมด: $modeTitle
            ขนาดกระดาษ: $paperWidthStr
            Thai Font Auto: ${if (draftThaiFontAuto) "ON" else "OFF"}
            --------------------------------
            ทดสอบภาษาไทย: ปู๊นๆ ตั๋วโดยสารชั้น 1 กี่ที่นั่ง เที่ยววิ่งที่ 99
            เวลา: ${Date()}
            ================================
            
            
            
        """.trimIndent()
    }

    /**
     * Releases the service bound in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        sunmiPrinterManager.unbindPrinterService()
    }
}
