/*
 * Keeps the longest list of two or three complete landlord cards read so far. Snapshots, screen
 * rectangles and card lists all go through updateIfMoreComplete, which replaces the stored list
 * only with a longer one, so a later partial read cannot shrink it. A lock guards the list between
 * the writers, clear and snapshot.
 */
package com.garrorix.cardrecorder.suanfa.alphadou

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.CardsRect
import com.garrorix.cardrecorder.suanfa.alpha.AlphaCardSnapshot
import kotlin.math.abs

class AlphaDouThree {

    private val lock = Any()

    private var landlordCards: List<AlphaCardSnapshot> = emptyList()

    internal fun checkSnapshots(cards: List<AlphaCardSnapshot>) {
        updateIfMoreComplete(cards)
    }
    
    fun checkTrumpGroups(rects: List<CardsRect>) {
        val allCards = mutableListOf<Card>()
        for (rect in rects) {
            allCards.addAll(rect.cards)
        }
        val validCards = allCards.filter { it.isComplete }
        // Rectangles must yield exactly three complete cards; two are accepted by the other entry
        // points but not here.
        if (validCards.size != 3) return
        
        // The three landlord cards must lie in one row.
        val y0 = validCards[0].cardlocal.top
        val y1 = validCards[1].cardlocal.top
        val y2 = validCards[2].cardlocal.top
        val tolerance = 15f
        // Tops of 100, 110 and 114 pass, but 100 and 115 fail because a difference of 15 is not
        // below the tolerance.
        if (abs(y0 - y1) >= tolerance || abs(y0 - y2) >= tolerance) return
        
        val snapshots = buildList {
            validCards.forEach {
                add(AlphaCardSnapshot(rank = it.number.rawValue, suit = it.suit?.rawValue))
            }
        }
        updateIfMoreComplete(snapshots)
    }
    
    fun checkTrumps(cards: List<Card>) {
        val validCards = cards.filter { it.isComplete }
        
        val snapshots = buildList {
            validCards.forEach {
                add(AlphaCardSnapshot(rank = it.number.rawValue, suit = it.suit?.rawValue))
            }
        }
        updateIfMoreComplete(snapshots)
    }

    private fun updateIfMoreComplete(cards: List<AlphaCardSnapshot>) {
        if (cards.size in 2..3) {
            synchronized(lock) {
                // A list of equal size does not replace the stored one, so the first one kept
                // stays until clear.
                if (cards.size > landlordCards.size) {
                    landlordCards = cards
                }
            }
        }
    }

    fun clear() {
        synchronized(lock) {
            landlordCards = emptyList()
        }
    }

    fun snapshot(): List<AlphaCardSnapshot> = synchronized(lock) {
        // Returns a new list rather than the stored reference.
        landlordCards.toList()
    }
}
