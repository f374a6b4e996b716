/*
 * Holds one app-update record read from JSON by Gson, with each property mapped to its snake_case
 * key.
 */
package net.valdatix.alltkpos.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also provides a no-argument constructor, and a key
 * missing from the JSON keeps the value shown here.
 */
data class AppUpdateInfo(
    @SerializedName("has_update")
    val hasUpdate: Boolean = false,

    @SerializedName("is_force_update")
    val isForceUpdate: Boolean = false,

    @SerializedName("latest_version_code")
    val latestVersionCode: Int = 261110,

    @SerializedName("latest_version_name")
    val latestVersionName: String? = "1.0.0",

    @SerializedName("release_type")
    val releaseType: String? = "STABLE",

    @SerializedName("apk_url")
    val apkUrl: String? = null,

    @SerializedName("release_notes")
    val releaseNotes: String? = null,
)
