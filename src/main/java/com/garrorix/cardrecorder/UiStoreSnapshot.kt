/*
 * Immutable UI view of one store, holding only its list of card numbers.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.suanfa.Card

data class UiStoreSnapshot(
    val cards: List<Card.CardNumber>
)
