package com.garrorix.cardrecorder.suanfa.alpha

/** Snapshot of the Alpha cards, ranks and order. */
data class AlphaStoreSnapshot(
    val cards: List<AlphaCardSnapshot>,
    val ranks: Map<Int, Int>,
    val order: Int
)
