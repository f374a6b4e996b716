/*
 * Parsed partner settings holding an auto-logout flag, a timeout in minutes and endpoint strings;
 * every field is nullable.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class PartnerSystemConfig(
    @SerializedName("auto_logout_enabled")
    val autoLogoutEnabled: Boolean?,

    @SerializedName("auto_logout_timeout_min")
    val autoLogoutTimeoutMin: Int?,
    @SerializedName("api_endpoints")
    val apiEndpoints: PartnerApiEndpoints?
)
