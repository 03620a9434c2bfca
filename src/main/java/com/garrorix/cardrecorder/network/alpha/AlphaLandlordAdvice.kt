package com.garrorix.cardrecorder.network.alpha

/** 斗地主抢地主建议（解析后） */
data class AlphaLandlordAdvice(
    val bid: Int,
    val landlordWinRate: Double,
    val farmerWinRate: Double,
)
