package com.garrorix.cardrecorder.suanfa.alpha

/** An immutable physical card: its rank and optional suit. */
data class AlphaCardSnapshot(
    val rank: Int,
    val suit: Int?
)
