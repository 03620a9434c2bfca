package com.garrorix.cardrecorder.manager

import kotlin.text.Regex

/**
 * Normalizes server values to strings and treats only "-1" as blocked.
 */
object DeviceUseRules {
    private val minusOnePattern = Regex("-1(?:\\.0+)?")

    fun normalizeServerValue(rawValue: Any?): String? {
        val value = when (rawValue) {
            is String -> rawValue
            is Number -> rawValue.toString()
            else -> return null
        }
        // The whole string must match, so the number -1.0 becomes "-1", while "-10" stays
        // unchanged.
        return if (minusOnePattern.matches(value)) "-1" else value
    }

    fun isBlocked(storedValue: String?): Boolean = storedValue == "-1"
}
