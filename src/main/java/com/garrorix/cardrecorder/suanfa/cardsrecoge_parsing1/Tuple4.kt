package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing1

import com.garrorix.cardrecorder.suanfa.CardsRect

/**
 * Bundles a flag, one CardsRect, a list of CardsRect and an Int.
 */
data class Tuple4(val bool: Boolean, val shouPais: CardsRect, val chupais: List<CardsRect>, val shouPaiHuas: Int)
