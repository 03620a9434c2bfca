/*
 * Stores VIP and SVIP expiry times as strings in the default MMKV store and passes them back,
 * parsed as epoch seconds, to MembershipRules for status, display and formatting decisions.
 * updateExpiry writes one tier's key, the status queries read the keys again on each call, and
 * clear removes both keys. Storage errors are swallowed: reads become null and writes report
 * false.
 */
package com.garrorix.cardrecorder.manager

import com.tencent.mmkv.MMKV

/**
 * 客户端权益存储入口。
 */
object MembershipManager {

    private const val VIP_EXPIRY_KEY = "appVipTime"
    private const val SVIP_EXPIRY_KEY = "appSVipTime"

    /**
     * The when has no else branch, so adding a tier means giving it a key here.
     */
    private fun storageKey(tier: MembershipTier): String = when (tier) {
        MembershipTier.VIP -> VIP_EXPIRY_KEY
        MembershipTier.SVIP -> SVIP_EXPIRY_KEY
    }

    // 读取失败或无法解析时返回 null
    private fun readExpiry(tier: MembershipTier): Double? {
        return try {
            // A missing key decodes to null, which parseStoredExpiry receives unchanged; any
            // exception from MMKV or the parser is caught below and also yields null.
            MembershipRules.parseStoredExpiry(MMKV.defaultMMKV().decodeString(storageKey(tier), null))
        } catch (_: Throwable) {
            null
        }
    }

    fun isSvipRedemptionCode(code: String): Boolean = MembershipRules.isSvipRedemptionCode(code)

    fun updateExpiry(tier: MembershipTier, serverString: String?): Boolean {
        // Nothing is written when the server string does not parse; the stored value is the parsed
        // Double's text, the form readExpiry later hands to parseStoredExpiry.
        val expiry = MembershipRules.parseServerExpiry(serverString) ?: return false
        return try {
            // Returns MMKV's encode result, so false can also mean a failed write.
            MMKV.defaultMMKV().encode(storageKey(tier), expiry.toString())
        } catch (_: Throwable) {
            false
        }
    }

    fun hasStoredExpiry(tier: MembershipTier): Boolean = readExpiry(tier) != null

    /**
     * The default clock divides epoch milliseconds by 1000.0 and keeps the fraction, so 1500 ms
     * gives 1.5 seconds; both expiries are read on every call.
     */
    fun activeMembership(nowSeconds: Double = System.currentTimeMillis() / 1000.0): MembershipStatus? {
        return MembershipRules.activeMembership(
            vipExpiryEpochSeconds = readExpiry(MembershipTier.VIP),
            svipExpiryEpochSeconds = readExpiry(MembershipTier.SVIP),
            nowSeconds = nowSeconds
        )
    }

    fun hasActiveSvip(nowSeconds: Double = System.currentTimeMillis() / 1000.0): Boolean {
        return MembershipRules.hasActiveSvip(
            svipExpiryEpochSeconds = readExpiry(MembershipTier.SVIP),
            nowSeconds = nowSeconds
        )
    }

    fun homeDisplay(nowSeconds: Double = System.currentTimeMillis() / 1000.0): MembershipHomeDisplay {
        return MembershipRules.homeDisplay(
            vipExpiryEpochSeconds = readExpiry(MembershipTier.VIP),
            svipExpiryEpochSeconds = readExpiry(MembershipTier.SVIP),
            nowSeconds = nowSeconds
        )
    }

    fun isAiHintEffectivelyEnabled(
        savedPreference: Boolean,
        nowSeconds: Double = System.currentTimeMillis() / 1000.0
    ): Boolean {
        // The SVIP check reads storage with the same nowSeconds, so the result depends on both the
        // saved preference and the current SVIP expiry.
        return MembershipRules.isAiHintEffectivelyEnabled(
            savedPreference,
            hasActiveSvip(nowSeconds)
        )
    }

    fun formatExpiry(expiryEpochSeconds: Double): String = MembershipRules.formatExpiry(expiryEpochSeconds)

    fun formatExpiryMinute(expiryEpochSeconds: Double): String = MembershipRules.formatExpiryMinute(expiryEpochSeconds)

    fun latestKnownExpiry(): Double? = MembershipRules.latestKnownExpiry(
        vipExpiryEpochSeconds = readExpiry(MembershipTier.VIP),
        svipExpiryEpochSeconds = readExpiry(MembershipTier.SVIP)
    )

    fun clear() {
        // Failures are ignored, so callers cannot tell whether both keys were removed.
        try {
            MMKV.defaultMMKV().apply {
                removeValueForKey(VIP_EXPIRY_KEY)
                removeValueForKey(SVIP_EXPIRY_KEY)
            }
        } catch (_: Throwable) {
        }
    }
}
