/*
 * Holds one config change: a type, a string value, and optional width and height.
 */
package com.garrorix.cardrecorder

data class NativeConfigUpdate(
    val type: String,
    val value: String = "",
    val width: Double? = null,
    val height: Double? = null,
)
