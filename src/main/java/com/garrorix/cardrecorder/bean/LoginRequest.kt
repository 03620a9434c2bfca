/*
 * Login payload pairing a phone number and a code with a device value.
 */
package com.garrorix.cardrecorder.bean

data class LoginRequest(
    val phone: String,
    val code: String,
    val device: String
)
