/*
 * Tracks seen card keys through the shared instance. shouPaiRecs stamps first sightings,
 * chuPaiRecs marks seen keys true, and checkIsRefrsh counts stored cards that are recent or
 * marked; clear resets both collections.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import com.garrorix.cardrecorder.suanfa.Card
import kotlin.math.abs

class GDYCoder {

    val cardsStore: MutableList<Pair<Double, Card>> = mutableListOf()
    val exitCards: MutableMap<Int, Boolean> = mutableMapOf()

    companion object {
        val shared: GDYCoder = GDYCoder()
    }

    fun checkIsRefrsh(cards: List<Card>): Boolean {
        if (cards.size != 5 && cards.size !=6) {
            return false;
        }
        if (cards.size == exitCards.size) {
            return false;
        }

        // Timestamps are in seconds. A card counts if it was logged under 2 s ago or is marked,
        // and more than 3 such cards gives true.
        val now = System.currentTimeMillis()/1000.0
        val nearCards = cardsStore.filter {
            val isRecent = abs(now - it.first)<2.0
            val isExitCard = it.second.cardKey()?.let {
                exitCards[it]?: false
            }
            isRecent || isExitCard == true
        }
        return nearCards.size > 3
    }

    fun chuPaiRecs(cards: List<Card>) {
        cards.forEach {
            val cardKey = it.cardKey()
            // Keys never logged by shouPaiRecs are ignored.
            if (cardKey != null && exitCards[cardKey] != null) {
                exitCards[cardKey] = true
            }
        }
    }

    fun clear() {
        cardsStore.clear()
        exitCards.clear()
    }

    fun  shouPaiRecs(cards: List<Card>) {
        cards.forEach {
            val cardKey = it.cardKey()
            if (cardKey != null && exitCards[cardKey] == null) {
                cardsStore.add(Pair(System.currentTimeMillis()/1000.0, it))
                exitCards[cardKey] = false
            }
        }
    }
}
