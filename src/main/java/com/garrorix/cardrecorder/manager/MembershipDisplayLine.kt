/*
 * Pairs a membership tier with its expiry time in epoch seconds.
 */
package com.garrorix.cardrecorder.manager

data class MembershipDisplayLine(
    val tier: MembershipTier,
    val expiryEpochSeconds: Double
)
