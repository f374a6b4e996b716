/*
 * Wraps the optional update record found under the reply's data key.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

data class CheckUpdateData(
    @SerializedName("app_update")
    val appUpdate: AppUpdateInfo?,
)
