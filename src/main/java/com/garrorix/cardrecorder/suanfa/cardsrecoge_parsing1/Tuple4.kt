package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing1

import com.garrorix.cardrecorder.suanfa.CardsRect

/**
 * Bundles whether the frame was parsed, the hand group, the played groups and the hand's suit count.
 */
data class Tuple4(val parsed: Boolean, val shouPais: CardsRect, val chupais: List<CardsRect>, val shouPaiHuas: Int)
