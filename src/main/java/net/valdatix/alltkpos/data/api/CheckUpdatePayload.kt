/*
 * Request body for the update check: appCode defaults to ALLTKPOS, and the other three fields must
 * be given.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class CheckUpdatePayload(
    @SerializedName("app_code")
    val appCode: String = "ALLTKPOS",

    @SerializedName("android_id")
    val androidId: String,

    @SerializedName("version_code")
    val versionCode: Int,

    @SerializedName("allow_beta")
    val allowBeta: Int,
)
