/*
 * Pairs a user id with a redemption code for one redeem request.
 */
package com.garrorix.cardrecorder.bean

data class RedeemRequest(
    val UserId: Int,
    val RedemptionCode: String
)
