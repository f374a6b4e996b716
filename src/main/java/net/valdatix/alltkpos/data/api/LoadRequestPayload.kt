/*
 * Request body for loadRequest: only androidId is required, and each other field falls back to the
 * default below when left out.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class LoadRequestPayload(
    @SerializedName("android_id")
    val androidId: String,

    @SerializedName("device_model")
    val deviceModel: String? = null,

    @SerializedName("xID")
    val xId: String? = null,

    @SerializedName("app_code")
    val appCode: String = "ALLTKPOS",

    @SerializedName("version_code")
    val versionCode: Int = 261110,

    @SerializedName("allow_beta")
    val allowBeta: Int = 0,
)
