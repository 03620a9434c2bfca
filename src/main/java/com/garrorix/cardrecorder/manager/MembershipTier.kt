/*
 * Membership tiers, each with a user-facing label; MembershipRules ranks SVIP above VIP.
 */
package com.garrorix.cardrecorder.manager

enum class MembershipTier(val displayName: String) {
    VIP("VIP会员"),
    SVIP("SVIP会员"),
}
