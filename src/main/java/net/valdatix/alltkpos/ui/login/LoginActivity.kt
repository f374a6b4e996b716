/*
 * Runs the point-of-sale login screen: it reads a JSON partner list and a load status from the
 * launching intent, then shows either an error panel or a horizontal carousel of partner logos.
 * Scrolling the carousel calls updateCarouselState, which scales and fades each logo by its
 * distance from the centre and fills the name and description from the nearest item. performLogin
 * takes the snapped carousel item and posts the trimmed credentials to that partner's login
 * endpoint. On a success response that has an XID, it saves the session through SessionManager and
 * replaces this screen with MainActivity. The carousel's layoutManager and snapHelper are shared
 * by the scroll code and the login code, so login relies on setupCarousel having run first.
 */
package net.valdatix.alltkpos.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.math.abs
import kotlinx.coroutines.launch
import net.valdatix.alltkpos.R
import net.valdatix.alltkpos.data.api.PartnerSystem
import net.valdatix.alltkpos.data.api.RetrofitClient
import net.valdatix.alltkpos.data.pref.SessionManager
import net.valdatix.alltkpos.databinding.ActivityLoginBinding
import net.valdatix.alltkpos.hardware.SunmiDeviceUtils
import net.valdatix.alltkpos.ui.main.MainActivity
import net.valdatix.alltkpos.ui.splash.SplashActivity

class LoginActivity : AppCompatActivity() {

    companion object {
        /**
         * Intent extra keys read in onCreate; the partner list arrives as a JSON string, and the
         * other three are plain strings.
         */
        const val EXTRA_PARTNER_LIST = "extra_partner_list"
        const val EXTRA_ANDROID_ID = "extra_android_id"
        const val EXTRA_LOAD_STATUS = "extra_load_status"
        const val EXTRA_LOAD_MESSAGE = "extra_load_message"
    }

    private lateinit var binding: ActivityLoginBinding
    private lateinit var sessionManager: SessionManager

    /**
     * Stays empty when the partner-list extra is missing or empty, which sends onCreate to the
     * error panel.
     */
    private var partnerList: List<PartnerSystem> = emptyList()
    /**
     * Assigned only in setupCarousel and later read by performLogin to turn the snapped view into
     * an adapter position.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * One instance serves two jobs: it snaps the carousel and, in performLogin, reports which item
     * counts as selected.
     */
    private val snapHelper = LinearSnapHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)

        // 1. Unmarshal ข้อมูลพาร์ทเนอร์
        val gson = Gson()
        val dataJson = intent.getStringExtra(EXTRA_PARTNER_LIST)
        if (!dataJson.isNullOrEmpty()) {
            val type = object : TypeToken<List<PartnerSystem>>() {}.type
            // Gson builds the list through the TypeToken, so each element is a PartnerSystem and
            // not a generic map.
            partnerList = gson.fromJson(dataJson, type)
        }

        // With no id in the intent it falls back to the device serial; the header shows the masked
        // form, while showErrorState receives the unmasked value.
        val androidId = intent.getStringExtra(EXTRA_ANDROID_ID) ?: SunmiDeviceUtils.getSerialNumber(this)
        val maskedId = net.valdatix.alltkpos.data.security.SecurityManager.maskAndroidId(androidId)
        binding.tvMachineSn.text = "APP ID: $maskedId"

        // 2. เช็คสถานะการ Boot Systeme 
        val loadStatus = intent.getStringExtra(EXTRA_LOAD_STATUS) ?: "error"
        val loadMessage = intent.getStringExtra(EXTRA_LOAD_MESSAGE) ?: "เกิดข้อผิดพลาดในการโหลดข้อมูล"

        if (loadStatus == "pending" || loadStatus == "blocked" || partnerList.isEmpty()) {
            showErrorState(loadStatus, loadMessage, androidId)
        } else {
            setupCarousel()
            binding.btnLogin.setOnClickListener { performLogin() }
        }

        binding.btnTerms.setOnClickListener { showTermsAndConditions() }
        binding.btnQrCode.setOnClickListener { Toast.makeText(this, "สแกนบัตรพนักงานเพื่อเข้าสู่ระบบ (พร้อมรองรับในอนาคต)", Toast.LENGTH_SHORT).show() }
        setupPasswordEyeToggle()
    }

    private var isPasswordVisible = false
    private fun setupPasswordEyeToggle() {
        binding.btnPasswordEye.setOnClickListener {
            isPasswordVisible = !isPasswordVisible
            // Changing transformationMethod moves the cursor, so its position is saved here and
            // put back once the mode has switched.
            val selection = binding.etPassword.selectionStart
            if (isPasswordVisible) {
                binding.etPassword.transformationMethod = android.text.method.HideReturnsTransformationMethod.getInstance()
                binding.btnPasswordEye.setImageResource(R.drawable.ic_eye_off)
                binding.btnPasswordEye.contentDescription = "ซ่อนรหัสผ่าน"
            } else {
                binding.etPassword.transformationMethod = android.text.method.PasswordTransformationMethod.getInstance()
                binding.btnPasswordEye.setImageResource(R.drawable.ic_eye)
                binding.btnPasswordEye.contentDescription = "แสดงรหัสผ่าน"
            }
            // The bounds check keeps setSelection from throwing when the saved index is -1 or lies
            // beyond the current text.
            if (selection >= 0 && selection <= binding.etPassword.text.length) {
                binding.etPassword.setSelection(selection)
            }
        }
    }

    /**
     * A tap that starts outside the focused EditText clears its focus and hides the keyboard, and
     * the event still goes to super so the tapped view gets it too.
     */
    override fun dispatchTouchEvent(event: android.view.MotionEvent): Boolean {
        if (event.action == android.view.MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is android.widget.EditText) {
                val outRect = android.graphics.Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Takes the same status strings onCreate tests; any status other than "blocked" or "pending"
     * keeps the default title colour and gets the generic title.
     */
    private fun showErrorState(status: String, message: String, androidId: String) {
        binding.llErrorState.visibility = View.VISIBLE
        binding.tvErrorMessage.text = message
        binding.tvErrorMachineSn.text = "APP ID: $androidId"

        when (status) {
            "blocked" -> {
                binding.tvErrorTitle.text = "ระงับการใช้งาน"
                binding.tvErrorTitle.setTextColor(android.graphics.Color.parseColor("#EF4444"))
            }
            "pending" -> {
                binding.tvErrorTitle.text = "รอการอนุมัติอุปกรณ์"
                binding.tvErrorTitle.setTextColor(android.graphics.Color.parseColor("#F59E0B"))
            }
            else -> {
                binding.tvErrorTitle.text = "ไม่สามารถเข้าสู่ระบบได้"
            }
        }

        // Refresh reopens SplashActivity and finishes this screen, so loading the partners starts
        // over.
        binding.btnErrorRefresh.setOnClickListener {
            val intent = Intent(this, SplashActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    private fun setupCarousel() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPartners.layoutManager = layoutManager

        // Sizing waits for post so the RecyclerView has been laid out; if its width still reads 0,
        // the screen width is used.
        binding.rvPartners.post {
            val width = binding.rvPartners.width
            val safeWidth = if (width > 0) width else resources.displayMetrics.widthPixels
            val itemWidth = safeWidth / 3
            
            // ปั้นค่า Padding คอนฟิกหนีบคอมโพเนนต์
            binding.rvPartners.setPadding(itemWidth, 0, itemWidth, 0)
            // With clipToPadding off, neighbouring items draw into the padding, so the items on
            // either side of the centred one stay visible.
            binding.rvPartners.clipToPadding = false

            binding.rvPartners.adapter = PartnerAdapter(partnerList, itemWidth)

            try {
                snapHelper.attachToRecyclerView(binding.rvPartners)
            } catch (e: Exception) {
                // Ignore if the snap helper cannot be attached
            }

            // Runs once with no scroll so the first item is highlighted and its text is filled
            // before the user touches the list.
            updateCarouselState()
        }

        // ฟังก์ชันดักจับการเลื่อนในการเปลี่ยนการแสดงผลข้อความทุกครั้ง
        binding.rvPartners.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateCarouselState()
            }
        })
    }

    /**
     * Loops over only the attached children, so each scroll frame touches just the views on screen
     * and picks the one nearest the centre as focused.
     */
    private fun updateCarouselState() {
        val rv = binding.rvPartners
        val centerX = rv.width / 2
        
        var closestView: View? = null
        var closestPosition = -1
        var minDistance = Int.MAX_VALUE

        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val childCenterX = (child.left + child.right) / 2
            val distance = abs(centerX - childCenterX)

            // Distance is measured as a fraction of half the width. With a width of 900, centerX
            // is 450, so a child centred at 150 gives ratio 0.667, scale 0.733 and alpha 0.667,
            // while the centred child keeps 1.0 for both.
            val ratio = distance.toFloat() / centerX.toFloat()
            val scale = (1f - 0.4f * ratio).coerceIn(0.6f, 1.25f)
            
            // ให้ระยะซ้ายขวาดรอยด้วยไอคอนสีจาง (Alpha ต่ำสุดสำหรับด้านข้าง)
            val alpha = (1f - 0.5f * ratio).coerceIn(0.4f, 1.0f)

            child.scaleX = scale
            child.scaleY = scale
            child.alpha = alpha

            // The strict less-than means that when two children are equally near the centre, the
            // first one in child order wins.
            if (distance < minDistance) {
                minDistance = distance
                closestView = child
                // This is the adapter position rather than the child index, since the children are
                // recycled and their index does not match the list position.
                closestPosition = rv.getChildAdapterPosition(child)
            }

            // รีเซ็ต Background ของทุกรายการเป็นแบบไม่ได้เลือก
            val flBg = child.findViewById<android.widget.FrameLayout>(R.id.flPartnerBackground)
            flBg?.setBackgroundResource(R.drawable.bg_partner_unselected)
        }

        // บังคับเปลี่ยนการอ่านค่าของค่าความสนใจ (ไอคอนเพิ่มความเปล่งปลั่ง และอัปเดตข้อความ)
        if (closestView != null) {
            val flBg = closestView.findViewById<android.widget.FrameLayout>(R.id.flPartnerBackground)
            flBg?.setBackgroundResource(R.drawable.bg_partner_selected)
        }

        // Position -1 comes from a child with no adapter position, such as one being removed, and
        // in that case the labels keep their previous text.
        if (closestPosition != -1 && closestPosition < partnerList.size) {
            val focusedPartner = partnerList[closestPosition]
            binding.tvPartnerName.text = focusedPartner.bizName
            binding.tvPartnerDesc.text = focusedPartner.description
        }
    }

    private fun performLogin() {
        val username = binding.etUsername.text.toString().trim()
        // Both fields are trimmed, so input made only of spaces is treated as empty.
        val password = binding.etPassword.text.toString().trim()

        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "กรุณากรอก Username และ Password", Toast.LENGTH_SHORT).show()
            return
        }

        // The partner is taken from the view the snap helper would settle on, not from the labels
        // updateCarouselState last wrote; after a snap completes the two agree.
        val snapView = snapHelper.findSnapView(layoutManager)
        val selectedPosition = if (snapView != null) layoutManager.getPosition(snapView) else -1

        if (selectedPosition < 0 || selectedPosition >= partnerList.size) {
            Toast.makeText(this, "กรุณาเลือกระบบที่ต้องการ", Toast.LENGTH_SHORT).show()
            return
        }

        binding.progressBarLogin.visibility = View.VISIBLE
        // Disabling the button blocks a second request while one is in flight; every exit path
        // below shows the button again.
        binding.btnLogin.isEnabled = false

        lifecycleScope.launch {
            try {
                // 1. ยิง API เพื่อแลกข้อมูลจริงโดยใช้ Serial Number ของเครื่อง (OnInit Serial Number)
                val machineSn = SunmiDeviceUtils.getSerialNumber(this@LoginActivity)
                val selectedPartner = partnerList[selectedPosition]
                val endpoint = selectedPartner.configJson?.apiEndpoints?.login

                // A partner whose config has no login endpoint stops here before any network call,
                // and the button is restored.
                if (endpoint.isNullOrEmpty()) {
                    binding.progressBarLogin.visibility = View.GONE
                    binding.btnLogin.isEnabled = true
                    Toast.makeText(this@LoginActivity, "URL สำหรับเข้าระบบไม่ถูกต้อง", Toast.LENGTH_SHORT).show()
                    return@launch
                }

                // The endpoint is the partner's own login URL from its config, and it is sent
                // together with the partner's bizId and the device serial.
                val response = RetrofitClient.authApiService.login(
                    endpoint,
                    net.valdatix.alltkpos.data.api.LoginRequest(
                        partnerList[selectedPosition].bizId,
                        machineSn,
                        username,
                        password
                    )
                )

                // ซ่อนโปรเกรส และเปิดปุ่มใช้งาน
                binding.progressBarLogin.visibility = View.GONE
                binding.btnLogin.isEnabled = true

                // Success needs both an HTTP 2xx code and a body status of "success"; a 2xx
                // response with any other status shows the server's message instead.
                if (response.isSuccessful) {
                    if (response.body()?.status == "success") {
                        val data = response.body()?.data
                        val xid = data?.xID

                        // An XID is required, because it is the session key saved below; the other
                        // text fields fall back to empty strings.
                        if (data != null && !xid.isNullOrEmpty()) {
                            // 1. บันทึก session (XID) ผ่าน SessionManager
                            sessionManager.saveSession(
                                xid,
                                data.displayName ?: "",
                                data.branchName ?: "",
                                data.startUrl ?: "",
                                partnerList[selectedPosition].bizId,
                                selectedPartner.configJson?.apiEndpoints?.chkUser ?: "",
                                selectedPartner.imageUri ?: "",
                                selectedPartner.themeColor ?: "#0D0E12"
                            )

                            // 2. ไปยังหน้าจอหลัก
                            navigateToMain()
                        } else {
                            Toast.makeText(this@LoginActivity, "ข้อมูลผู้ใช้ไม่สมบูรณ์", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        val message = response.body()?.message ?: "เข้าสู่ระบบไม่สำเร็จ กรุณาลองใหม่อีกครั้ง"
                        Toast.makeText(this@LoginActivity, message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // For a non-2xx reply, a JSON error body's "message" field replaces the
                    // default text, while a non-JSON body keeps the default text with the HTTP
                    // code, for example "(HTTP 401)".
                    val errorBodyStr = response.errorBody()?.string()
                    var errorMsg = "เข้าสู่ระบบไม่สำเร็จ (HTTP ${response.code()})"
                    if (!errorBodyStr.isNullOrEmpty()) {
                        try {
                            errorMsg = org.json.JSONObject(errorBodyStr).optString("message", errorMsg)
                        } catch (ex: Exception) {
                            // ignore parsing of raw text errors
                        }
                    }
                    Toast.makeText(this@LoginActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception from the call or the handling above ends here, restoring the
                // button and showing a network error toast.
                binding.progressBarLogin.visibility = View.GONE
                binding.btnLogin.isEnabled = true
                Toast.makeText(this@LoginActivity, "เกิดข้อผิดพลาดในการเชื่อมต่อเครือข่าย", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showTermsAndConditions() {
        // สั่งให้นำทางไปยังหน้าข้อกำหนดและเงื่อนไข (TermsActivity) 
        val intent = Intent(this, net.valdatix.alltkpos.ui.terms.TermsActivity::class.java)
        startActivity(intent)
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the login screen from the back stack, so pressing back in MainActivity
        // does not return to it.
        finish()
    }

    inner class PartnerAdapter(
        private val list: List<PartnerSystem>,
        private val itemWidth: Int
    ) : RecyclerView.Adapter<PartnerAdapter.PartnerViewHolder>() {

        inner class PartnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val imgIcon: ImageView = view.findViewById(R.id.imgPartnerIcon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_partner, parent, false)
            
            // Each item's width is set to a third of the carousel width, which together with the
            // padding in setupCarousel puts exactly one item in the centre slot.
            view.layoutParams = ViewGroup.LayoutParams(
                itemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return PartnerViewHolder(view)
        }

        override fun onBindViewHolder(holder: PartnerViewHolder, position: Int) {
            val item = list[position]
            // An empty imageUri shows the launcher icon directly; Glide also shows that icon while
            // loading and when a load fails.
            if (item.imageUri.isNotEmpty()) {
                Glide.with(holder.itemView.context)
                    .load(item.imageUri)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.imgIcon)
            } else {
                holder.imgIcon.setImageResource(R.mipmap.ic_launcher)
            }

            // แตะไอคอนเพื่อเลื่อนรายการนั้นมาอยู่ตรงกลาง
            holder.itemView.setOnClickListener {
                // Tapping an item scrolls it to the centre; the snap helper and the scroll
                // listener then update the highlight and the partner text.
                binding.rvPartners.smoothScrollToPosition(position)
            }
        }

        override fun getItemCount() = list.size
    }
}
