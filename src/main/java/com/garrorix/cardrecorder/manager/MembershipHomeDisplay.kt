/*
 * Holds the currently active tier, or null, plus per-tier expiry lines.
 */
package com.garrorix.cardrecorder.manager

data class MembershipHomeDisplay(
    val activeTier: MembershipTier?,
    val lines: List<MembershipDisplayLine>
)
