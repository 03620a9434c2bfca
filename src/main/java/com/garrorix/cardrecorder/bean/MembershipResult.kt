/*
 * Membership result with added days, a From value and two expiry strings, each left null when the
 * JSON omits it.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class MembershipResult(
    @SerializedName("AddedDays")   val addedDays: Int? = null,
    @SerializedName("From")        val from: String? = null,
    @SerializedName("MembershipExpiry") val membershipExpiry: String? = null,
    @SerializedName("VipExpiry")  val vipExpiry: String? = null
)
