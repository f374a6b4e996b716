/*
 * Request body for checkUser, sending the business id, device id and xID, all non-null.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class CheckUserRequest(
    @SerializedName("biz_id")
    val bizId: String,

    @SerializedName("android_id")
    val androidId: String,

    @SerializedName("xID")
    val xId: String,
)
