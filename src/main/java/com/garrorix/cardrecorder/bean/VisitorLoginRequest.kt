/*
 * Wraps one Device string, and because there is no SerializedName annotation, Gson uses "Device"
 * as the JSON key.
 */
package com.garrorix.cardrecorder.bean

data class VisitorLoginRequest(
    val Device: String
)
