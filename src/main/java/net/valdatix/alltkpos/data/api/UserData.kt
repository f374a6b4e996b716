/*
 * Gson maps the listed JSON keys onto these fields; all of them are nullable, so absent keys
 * arrive as null.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("xID") val xID: String?,
    @SerializedName("display_name") val displayName: String?,
    @SerializedName("bcode") val bcode: String?,
    @SerializedName("bname") val bname: String?,
    @SerializedName("branch_name") val branchName: String?,
    @SerializedName("start_url") val startUrl: String?
)
