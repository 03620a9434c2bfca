/*
 * Generic envelope pairing a success flag and an optional message with a typed, nullable result
 * and an integer Local.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("Message")
    val message: String? = null,
    @SerializedName("IsSucceed")
    val isSucceed: Boolean,

    @SerializedName("Result")
    val result: T?,
    @SerializedName("Local")
    val local: Int
)
