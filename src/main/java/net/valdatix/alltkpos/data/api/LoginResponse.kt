/*
 * Gson model of a login reply where status is typed non-null, while message, errorCode, logId and
 * user data are nullable.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("message")
    val message: String?,

    @SerializedName("error_code")
    val errorCode: String?,

    @SerializedName("log_id")
    val logId: Int?,

    @SerializedName("data")
    val data: UserData?
)
