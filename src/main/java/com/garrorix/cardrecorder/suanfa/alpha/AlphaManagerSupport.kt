/*
 * Translates card ranks to and from single-character tokens, turns rank counts into styled hint
 * segments, and rebuilds a three-seat turn sequence from each seat's plays. The token maps feed
 * encodeCards and encodeRanks, and hintForAction decodes a token string back into counts before
 * handing them to hintForRanks. mergeActions uses nextTag to insert passes so seats rotate 1, 2,
 * 3. remainingHand subtracts play counts from a starting hand.
 */
package com.garrorix.cardrecorder.suanfa.alpha

import com.garrorix.cardrecorder.suanfa.Card

object AlphaManagerSupport {
    // tag: 1 = self, 2 = right, 3 = left; store is null for a pass
    data class Action(val tag: Int, val store: AlphaStoreSnapshot?)

    // Both jokers once, every rank from 3 to 2 four times
    val fullDeck: Map<Int, Int> = buildMap {
        put(17, 1)
        put(16, 1)
        for (raw in 3 until 16) {
            put(raw, 4)
        }
    }

    private val rankTokens: Map<Int, String> = mapOf(
        3 to "3",
        4 to "4",
        5 to "5",
        6 to "6",
        7 to "7",
        8 to "8",
        9 to "9",
        10 to "T",
        11 to "J",
        12 to "Q",
        13 to "K",
        14 to "A",
        15 to "2",
        16 to "X",
        17 to "D",
    )

    /**
     * This reverse lookup is built from rankTokens, and it is unambiguous because every token is
     * distinct.
     */
    private val tokenRanks: Map<String, Int> = rankTokens.entries.associate { it.value to it.key }

    fun encodeCards(cards: List<AlphaCardSnapshot>): String = buildString {
        cards.forEach { append(rankTokens[it.rank].orEmpty()) }
    }

    fun encodeRanks(ranks: Map<Int, Int>): String = buildString {
        // Writes the highest rank first, with each token repeated by its count, so {3: 2, 14: 1}
        // gives "A33". Negative counts add nothing.
        ranks.entries.sortedByDescending { it.key }.forEach { (rank, count) ->
            append(rankTokens[rank].orEmpty().repeat(count.coerceAtLeast(0)))
        }
    }

    fun hintForAction(action: String): AlphaHintSegmentGroup {
        if (action.isEmpty()) return AlphaHintSegmentGroup(emptyList())
        var ranks = action.mapNotNull { tokenRanks[it.toString()] }.groupingBy { it }.eachCount().toMutableMap()
        // A four-of-a-kind played with both jokers is hinted without the jokers
        if (ranks.size == 3 && ranks.containsValue(4) && ranks.containsKey(16) && ranks.containsKey(17)) {
            ranks.remove(16)
            ranks.remove(17)
        }
        return hintForRanks(ranks)
    }

    fun hintForRanks(ranks: Map<Int, Int>): AlphaHintSegmentGroup {
        val segments = mutableListOf<AlphaHintSegment>()
        val normal = StringBuilder()

        fun flushNormal() {
            if (normal.isNotEmpty()) {
                segments += AlphaHintSegment(normal.toString(), AlphaHintStyle.ASSIST)
                normal.clear()
            }
        }

        // Larger groups come first and then higher ranks, so {3: 1, 9: 3} lists 9 before 3. Ranks
        // without a matching CardNumber are skipped.
        ranks.entries.sortedWith(compareByDescending<Map.Entry<Int, Int>> { it.value }.thenByDescending { it.key })
            .forEach { (rawValue, count) ->
                val card = Card.CardNumber.entries.firstOrNull { it.rawValue == rawValue } ?: return@forEach
                // This card gets its own EMPHASIS segment, and the pending ASSIST run is closed
                // first so the display order is kept.
                if (card == Card.CardNumber.cardKingBig) {
                    flushNormal()
                    segments += AlphaHintSegment(card.display.repeat(count), AlphaHintStyle.EMPHASIS)
                } else {
                    normal.append(card.display.repeat(count))
                }
            }
        flushNormal()
        return AlphaHintSegmentGroup(segments)
    }

    fun mergeActions(
        self: List<AlphaStoreSnapshot>,
        right: List<AlphaStoreSnapshot>,
        left: List<AlphaStoreSnapshot>,
    ): List<Action> {
        val actions = (self.map { Action(1, it) } + right.map { Action(2, it) } + left.map { Action(3, it) })
            .sortedWith(compareBy<Action> { it.store?.order ?: Int.MAX_VALUE }.thenBy { it.tag })
        val first = actions.firstOrNull() ?: return emptyList()
        val result = mutableListOf(first)
        var lastTag = first.tag
        actions.drop(1).forEach { next ->
            var expected = nextTag(lastTag)
            // Adds a pass for each skipped seat. Self at order 1 followed by left at order 2
            // inserts a pass for seat 2, and two consecutive plays by one seat insert passes for
            // both other seats.
            while (expected != next.tag) {
                result += Action(expected, null)
                expected = nextTag(expected)
            }
            result += next
            lastTag = next.tag
        }
        val lastActiveTag = result.lastOrNull()?.tag
        // Pads the end with passes so that a non-empty result always closes on seat 3.
        when (lastActiveTag) {
            1 -> {
                result += Action(2, null)
                result += Action(3, null)
            }

            2 -> result += Action(3, null)
        }
        return result
    }

    fun remainingHand(initial: Map<Int, Int>, plays: List<AlphaStoreSnapshot>): Map<Int, Int> {
        val hand = initial.toMutableMap()
        plays.forEach { play ->
            play.ranks.forEach { (rank, count) ->
                val remaining = (hand[rank] ?: 0) - count
                // A count at or below zero drops the rank, so over-subtracting or playing an
                // absent rank never leaves a negative entry.
                if (remaining <= 0) {
                    hand.remove(rank)
                } else {
                    hand[rank] = remaining
                }
            }
        }
        return hand
    }

    /**
     * Cycles 1 → 2 → 3 → 1, and any other value maps to 1.
     */
    private fun nextTag(tag: Int): Int = when (tag) {
        1 -> 2
        2 -> 3
        else -> 1
    }
}
