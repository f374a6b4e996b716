/*
 * Carries login credentials with business and device identifiers, which Gson serializes under
 * snake_case JSON keys.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("biz_id")
    val bizId: String,

    @SerializedName("android_id")
    val androidId: String,

    @SerializedName("login")
    val login: String,

    @SerializedName("password")
    val password: String
)
