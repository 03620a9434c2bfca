/*
 * Wraps ApiKeyData under the JSON key Data; null when absent.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class ApiKeyResponse(
    @SerializedName("Data")
    val data: ApiKeyData? = null
)
