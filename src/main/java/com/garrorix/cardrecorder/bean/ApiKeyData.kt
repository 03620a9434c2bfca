/*
 * Holds an API key and its expiration, both nullable when absent from JSON.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class ApiKeyData(
    @SerializedName("ApiKey")
    val apiKey: String? = null,
    @SerializedName("Expiration")
    val expiration: String? = null
)
