/*
 * Covers MembershipRules' pure functions with fixed times in UTC, then MembershipManager's stored
 * expiries. Times are seconds since the epoch as Double. The rules take the VIP expiry, the SVIP
 * expiry and now, in that order. The manager test also ties the AI hint to an active SVIP.
 */
package com.garrorix.cardrecorder.manager

import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembershipTest {
    private val utc = TimeZone.getTimeZone("UTC")
    /**
     * A fixed now in seconds, so offsets such as now + 10 read as ten seconds ahead.
     */
    private val now = 1_700_000_000.0

    @Test
    fun serverExpiryParsesFullAndDateOnlyAndRejectsTheRest() {
        // One day after the epoch in UTC is 86400 s, and a date alone counts as midnight.
        assertEquals(86400.0, MembershipRules.parseServerExpiry("1970-01-02 00:00:00", utc)!!, 0.0)
        assertEquals(86400.0, MembershipRules.parseServerExpiry("1970-01-02", utc)!!, 0.0)
        // February 30 is rejected rather than rolled over, and the ISO T separator is not
        // accepted.
        assertNull(MembershipRules.parseServerExpiry("2024-02-30", utc))
        assertNull(MembershipRules.parseServerExpiry("2024-01-01T00:00:00", utc))
        assertNull(MembershipRules.parseServerExpiry(null, utc))
        assertEquals("1970-01-02 00:00:00", MembershipRules.formatExpiry(86400.0, utc))
    }

    @Test
    fun svipWinsOverVipAndExpiredTiersAreInactive() {
        // With both expiries ahead, the tier is SVIP. With SVIP 20 s past, VIP remains. With VIP
        // 10 s past and SVIP equal to now, the result is null, so an expiry equal to now counts as
        // expired.
        assertEquals(MembershipTier.SVIP, MembershipRules.activeMembership(now + 10, now + 20, now)!!.tier)
        assertEquals(MembershipTier.VIP, MembershipRules.activeMembership(now + 10, now - 20, now)!!.tier)
        assertNull(MembershipRules.activeMembership(now - 10, now, now))
    }

    @Test
    fun homeDisplayListsActiveTiersElseTheExpiredVipOnly() {
        // With both active, the lines list SVIP then VIP. With both expired, only the VIP line
        // stays, holding its expiry.
        val both = MembershipRules.homeDisplay(now + 10, now + 20, now)
        assertEquals(MembershipTier.SVIP, both.activeTier)
        assertEquals(listOf(MembershipTier.SVIP, MembershipTier.VIP), both.lines.map { it.tier })
        val expired = MembershipRules.homeDisplay(now - 10, now - 20, now)
        assertNull(expired.activeTier)
        assertEquals(listOf(MembershipDisplayLine(MembershipTier.VIP, now - 10)), expired.lines)
    }

    @Test
    fun managerStoresServerExpiriesAndKeepsThemOnABadValue() {
        MembershipManager.clear()
        assertTrue(MembershipManager.updateExpiry(MembershipTier.SVIP, "2999-01-01 00:00:00"))
        // A bad string returns false and leaves the earlier SVIP expiry stored.
        assertFalse(MembershipManager.updateExpiry(MembershipTier.SVIP, "not a date"))
        assertTrue(MembershipManager.hasActiveSvip())
        assertEquals(MembershipTier.SVIP, MembershipManager.activeMembership()!!.tier)
        // The AI hint needs both the saved preference and an active SVIP.
        assertTrue(MembershipManager.isAiHintEffectivelyEnabled(savedPreference = true))
        assertFalse(MembershipManager.isAiHintEffectivelyEnabled(savedPreference = false))

        MembershipManager.updateExpiry(MembershipTier.SVIP, "2000-01-01")
        assertNull(MembershipManager.activeMembership())
        assertFalse(MembershipManager.isAiHintEffectivelyEnabled(savedPreference = true))
        // This sample, with svip between other parts, counts as an SVIP redemption code.
        assertTrue(MembershipManager.isSvipRedemptionCode("ab svip 12"))
    }
}
