package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

/**
 * โครงสร้าง Response ทั้งหมดที่ได้จาก Server
 */
data class LoadRequestResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("action_type")
    val actionType: String?,

    @SerializedName("android_id")
    val androidId: String?,

    @SerializedName("api_key")
    val apiKey: String?,

    @SerializedName("log_id")
    val logId: Int?,

    @SerializedName("count")
    val count: Int?,

    @SerializedName("data")
    val data: List<PartnerSystem>?,

    // --- Fields สำหรับ App Update ---
    @SerializedName("app_update")
    val appUpdate: AppUpdateInfo?,

    @SerializedName("message")
    val message: String?
)
