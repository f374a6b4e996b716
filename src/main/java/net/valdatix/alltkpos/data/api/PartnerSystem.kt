package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

/**
 * โมเดลสำหรับแต่ละระบบพาร์ทเนอร์ในรายการที่ได้จาก Server
 */
data class PartnerSystem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("biz_id")
    val bizId: String,
    @SerializedName("biz_name")
    val bizName: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("image_uri")
    val imageUri: String,
    @SerializedName("theme_color")
    val themeColor: String,
    @SerializedName("config_json")
    val configJson: PartnerSystemConfig?
)
