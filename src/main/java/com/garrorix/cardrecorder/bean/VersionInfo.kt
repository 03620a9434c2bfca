/*
 * Carries a version string and two text values that Gson reads from JSON keys of the same names.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class VersionInfo(
    @SerializedName("currentVersion")
    val currentVersion: String,
    @SerializedName("content1")
    val content1: String,
    @SerializedName("content2")
    val content2: String,
)
