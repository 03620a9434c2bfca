package com.garrorix.cardrecorder.network.alpha

import com.google.gson.annotations.SerializedName

/** Alpha 统一响应包 */
internal data class AlphaEnvelope<T>(
    @SerializedName("status") val status: Int?,
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: T?,
)
