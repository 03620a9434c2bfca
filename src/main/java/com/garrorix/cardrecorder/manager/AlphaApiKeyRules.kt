/*
 * Decides from plain inputs whether the Alpha API key needs fetching, and turns the server's
 * expiry text into epoch seconds.
 */
package com.garrorix.cardrecorder.manager

import java.util.TimeZone

/**
 * Pure rules for deciding when Alpha API key data should be refreshed from the server.
 */
internal object AlphaApiKeyRules {
    /**
     * 48 hours, which is 172800 seconds.
     */
    private const val REFRESH_WINDOW_SECONDS: Double = 48.0 * 60.0 * 60.0
    private val expirationPattern = Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}""")

    fun parseExpiration(serverString: String?, timeZone: TimeZone = TimeZone.getDefault()): Double? {
        // Only null-free text shaped exactly as "dddd-dd-dd dd:dd:dd" in digits reaches the
        // parser; anything else returns null.
        val value = serverString?.takeIf { expirationPattern.matches(it) } ?: return null
        return MembershipRules.parseServerExpiry(value, timeZone)
    }

    fun shouldRefresh(
        alphaDouEnabled: Boolean,
        alphaPaoEnabled: Boolean,
        hasActiveSvip: Boolean,
        apiKey: String,
        expiryEpochSeconds: Double?,
        nowSeconds: Double,
    ): Boolean {
        if (!(alphaDouEnabled || alphaPaoEnabled)) return false
        if (!hasActiveSvip) return false
        if (apiKey.isEmpty() || expiryEpochSeconds == null) return true
        // Refreshes when the expiry is at most 48h away or already past: an expiry at now+172800
        // refreshes, one at now+172801 does not.
        return !(expiryEpochSeconds - nowSeconds > REFRESH_WINDOW_SECONDS)
    }
}
