package com.garrorix.cardrecorder.manager

import com.tencent.mmkv.MMKV

/**
 * Stores a server-supplied usage flag in MMKV and reports whether it blocks use, leaving parsing
 * to DeviceUseRules.
 */
object DeviceUseManager {
    private const val CAN_USE_KEY = "canUse1"

    /**
     * An unset key or any read failure counts as not blocked.
     */
    val isBlocked: Boolean
        get() = runCatching {
            DeviceUseRules.isBlocked(MMKV.defaultMMKV().decodeString(CAN_USE_KEY, null))
        }.getOrDefault(false)

    fun saveServerValue(rawValue: Any?): Boolean {
        // Values that are neither strings nor numbers are rejected without writing anything.
        val normalizedValue = DeviceUseRules.normalizeServerValue(rawValue) ?: return false
        return runCatching {
            MMKV.defaultMMKV().encode(CAN_USE_KEY, normalizedValue)
        }.getOrDefault(false)
    }
}
