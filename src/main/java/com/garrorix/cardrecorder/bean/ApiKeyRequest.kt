/*
 * Request body carrying the device ID, serialized under the key deviceId.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class ApiKeyRequest(
    @SerializedName("deviceId")
    val deviceId: String
)
