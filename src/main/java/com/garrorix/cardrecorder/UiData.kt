/*
 * Immutable UI snapshot bundling cards, per-number counts, person-area snapshots, a black flag and
 * an optional hint that defaults to null.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHint

data class UiData(
    val cards: List<Card.CardNumber>,
    val counts: Map<Card.CardNumber, Int>,
    val personAreas: List<UiPersonAreaSnapshot>,
    val isBlack: Boolean,
    val aiHint: AlphaHint? = null
)
