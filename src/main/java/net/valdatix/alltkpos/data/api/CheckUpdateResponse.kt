/*
 * Outer envelope of the update-check reply; message and data may be null, so callers must handle
 * both being absent.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class CheckUpdateResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("message")
    val message: String?,

    @SerializedName("data")
    val data: CheckUpdateData?,
)
