package com.garrorix.cardrecorder.suanfa.alphadou

import com.garrorix.cardrecorder.suanfa.alpha.AlphaCardSnapshot
import com.garrorix.cardrecorder.suanfa.alpha.AlphaManagerSupport
import com.garrorix.cardrecorder.suanfa.alpha.AlphaStoreSnapshot

fun alphaDouLandlordCardsText(
    recognizedLandlordCards: List<AlphaCardSnapshot>,
    landlordPlays: List<AlphaStoreSnapshot>,
    playerPosition: Int,
    playerHandCards: String,
    otherHandCards: String
): String {
    // Recognized cards take priority; any card matching one the landlord has already played is
    // dropped, so only unplayed landlord cards are encoded.
    if (recognizedLandlordCards.isNotEmpty()) {
        val filteredCards = recognizedLandlordCards.filter { card ->
            landlordPlays.all { play ->
                play.cards.all { playCard -> !samePhysicalLandlordCard(card, playCard) }
            }
        }

        return AlphaManagerSupport.encodeCards(filteredCards)
    }

    val landlordPlayCardCount = landlordPlays.sumOf { it.cards.size }

    // Fallback only while the landlord has played fewer than 3 cards: the first three characters
    // of a hand string longer than 4 are returned, the player's own at position 0.
    if (landlordPlayCardCount < 3) {
        when {
            playerPosition == 0 && playerHandCards.length > 4 -> {

                return playerHandCards.take(3)
            }

            playerPosition != 0 && otherHandCards.length > 4 -> {

                return otherHandCards.take(3)
            }
        }
    }

    return ""
}

private fun samePhysicalLandlordCard(first: AlphaCardSnapshot, second: AlphaCardSnapshot): Boolean {
    if (first.rank != second.rank) {
        return false
    }

    // Suit codes 199 and 799 are treated as interchangeable.
    return when (second.suit) {
        199,
        799 -> first.suit == 199 ||
            first.suit == 799
        // A played card with no suit matches on rank alone.
        null -> true
        else -> first.suit == second.suit
    }
}
