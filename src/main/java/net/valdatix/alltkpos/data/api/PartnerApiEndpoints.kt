/*
 * Holds the optional login and chkuser endpoint strings from a partner's JSON config.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class PartnerApiEndpoints(
    @SerializedName("login")
    val login: String?,
    @SerializedName("chkuser")
    val chkUser: String?
)
