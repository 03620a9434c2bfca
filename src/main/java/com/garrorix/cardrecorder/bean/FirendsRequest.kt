/*
 * Request data holding a uid, a value and a list of firends strings.
 */
package com.garrorix.cardrecorder.bean

data class FirendsRequest(
    val uid: String,
    val value: String,
    val firends: List<String>,
)
