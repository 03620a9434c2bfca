/*
 * Converts membership expiry times between epoch seconds and date strings, and decides which tier
 * is active and what the home badge lists. Each format or parse builds a new SimpleDateFormat in
 * Locale.US with the caller's time zone, which defaults to the device zone. Tier checks compare an
 * expiry with a caller-supplied now, and an expiry equal to now counts as expired. SVIP ranks
 * above VIP throughout.
 */
package com.garrorix.cardrecorder.manager

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** 会员时间、激活兑换码共用展示与解析规则（纯函数）。 */
object MembershipRules {
    private const val DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"
    private const val DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm"
    private const val DATE_FORMAT = "yyyy-MM-dd"

    /**
     * Both regexes must match the whole string, so only these two exact shapes reach the strict
     * parser.
     */
    private val dateTimePattern = Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}""")
    private val datePattern = Regex("""\d{4}-\d{2}-\d{2}""")

    /**
     * Returns "" for NaN, infinite or out-of-Long-range millisecond values instead of throwing,
     * and toLong truncates fractional milliseconds: 0.0019 s gives 1 ms.
     */
    private fun formatEpoch(expiryEpochSeconds: Double, pattern: String, timeZone: TimeZone): String {
        if (expiryEpochSeconds.isInfinite() || expiryEpochSeconds.isNaN()) return ""
        val millis = expiryEpochSeconds * 1000.0
        if (millis < Long.MIN_VALUE.toDouble() || millis > Long.MAX_VALUE.toDouble()) return ""
        return SimpleDateFormat(pattern, Locale.US).apply {
            this.timeZone = timeZone
        }.format(Date(millis.toLong()))
    }

    /** 格式为 `yyyy-MM-dd HH:mm:ss`。 */
    fun formatExpiry(expiryEpochSeconds: Double, timeZone: TimeZone = TimeZone.getDefault()): String =
        formatEpoch(expiryEpochSeconds, DATE_TIME_FORMAT, timeZone)

    /**
     * Same as formatExpiry, but without seconds.
     */
    fun formatExpiryMinute(expiryEpochSeconds: Double, timeZone: TimeZone = TimeZone.getDefault()): String =
        formatEpoch(expiryEpochSeconds, DATE_MINUTE_FORMAT, timeZone)

    /** 去掉全部空白（含空格、换行）。 */
    private fun normalizeRedemptionCode(code: String): String = code.filterNot(Char::isWhitespace)

    /**
     * Returns null for null input, any other shape, or an impossible date such as 2023-02-30,
     * which non-lenient mode rejects. A date-only string resolves to midnight in timeZone.
     */
    fun parseServerExpiry(
        serverString: String?,
        timeZone: TimeZone = TimeZone.getDefault(),
    ): Double? {
        val raw = serverString ?: return null
        val pattern = when {
            dateTimePattern.matches(raw) -> DATE_TIME_FORMAT
            datePattern.matches(raw) -> DATE_FORMAT
            else -> return null
        }
        val formatter = SimpleDateFormat(pattern, Locale.US).apply {
            isLenient = false
            this.timeZone = timeZone
        }
        val position = ParsePosition(0)
        val date = formatter.parse(raw, position) ?: return null
        // Accepts the result only if parsing consumed the entire string without error.
        if (position.errorIndex < 0 && position.index == raw.length) {
            return date.time / 1000.0
        }
        return null
    }

    /**
     * SVIP is checked first, so when both are active SVIP wins even if the VIP expiry is later.
     */
    fun activeMembership(
        vipExpiryEpochSeconds: Double?,
        svipExpiryEpochSeconds: Double?,
        nowSeconds: Double,
    ): MembershipStatus? {
        return when {
            svipExpiryEpochSeconds != null && hasActiveSvip(svipExpiryEpochSeconds, nowSeconds) ->
                MembershipStatus(MembershipTier.SVIP, svipExpiryEpochSeconds)
            vipExpiryEpochSeconds != null && vipExpiryEpochSeconds > nowSeconds ->
                MembershipStatus(MembershipTier.VIP, vipExpiryEpochSeconds)
            else -> null
        }
    }

    /**
     * Strict comparison: an expiry exactly equal to nowSeconds is inactive.
     */
    fun hasActiveSvip(svipExpiryEpochSeconds: Double?, nowSeconds: Double): Boolean =
        svipExpiryEpochSeconds != null && svipExpiryEpochSeconds > nowSeconds

    /**
     * 徽章：SVIP 优先于 VIP；同时激活时展示两条；均未激活时仍展示 VIP 到期时间（若有）。
     */
    fun homeDisplay(
        vipExpiryEpochSeconds: Double?,
        svipExpiryEpochSeconds: Double?,
        nowSeconds: Double,
    ): MembershipHomeDisplay {
        val vipActive = vipExpiryEpochSeconds != null && vipExpiryEpochSeconds > nowSeconds
        val svipActive = svipExpiryEpochSeconds != null && svipExpiryEpochSeconds > nowSeconds
        val tier = when {
            svipActive -> MembershipTier.SVIP
            vipActive -> MembershipTier.VIP
            else -> null
        }
        // Lines are ordered SVIP then VIP, and an expired SVIP expiry never gets a line.
        val lines = mutableListOf<MembershipDisplayLine>()
        if (svipActive && svipExpiryEpochSeconds != null) {
            lines.add(MembershipDisplayLine(MembershipTier.SVIP, svipExpiryEpochSeconds))
        }
        if (vipActive && vipExpiryEpochSeconds != null) {
            lines.add(MembershipDisplayLine(MembershipTier.VIP, vipExpiryEpochSeconds))
        }
        // Fallback: tier stays null, but a known expired VIP expiry is still listed.
        if (!svipActive && !vipActive && vipExpiryEpochSeconds != null) {
            lines.add(MembershipDisplayLine(MembershipTier.VIP, vipExpiryEpochSeconds))
        }
        return MembershipHomeDisplay(tier, lines)
    }

    /** 兑换码是否延长 SVIP；去掉全部空白后再判断是否含 svip。 */
    fun isSvipRedemptionCode(code: String): Boolean =
        normalizeRedemptionCode(code).contains("svip")

    /**
     * Largest non-null expiry, whether or not it is active, and null when both are null.
     */
    fun latestKnownExpiry(vipExpiryEpochSeconds: Double?, svipExpiryEpochSeconds: Double?): Double? =
        listOfNotNull(vipExpiryEpochSeconds, svipExpiryEpochSeconds).maxOrNull()

    /**
     * Unparseable, NaN, infinite, zero or negative values give null: "0" gives null and "1.7e9"
     * gives 1.7E9.
     */
    fun parseStoredExpiry(storedValue: String?): Double? =
        storedValue?.toDoubleOrNull()?.takeIf { it.isFinite() && it > 0 }

    /** AI 提示开关仅在已激活 SVIP 且用户开启偏好时生效。 */
    fun isAiHintEffectivelyEnabled(savedPreference: Boolean, hasActiveSvip: Boolean): Boolean =
        savedPreference && hasActiveSvip
}
