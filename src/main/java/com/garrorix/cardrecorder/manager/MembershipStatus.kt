/*
 * Active tier with its expiry in epoch seconds, as returned by activeMembership.
 */
package com.garrorix.cardrecorder.manager

data class MembershipStatus(
    val tier: MembershipTier,
    val expiryEpochSeconds: Double,
)
