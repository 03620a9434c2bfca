/*
 * Keeps a user-chosen ranking of the card values 3 to 16 and stores it in MMKV as a pipe-joined
 * string. load reads the stored string and parse checks it, falling back to DEFAULT_ORDER when the
 * value is missing, malformed or invalid. save refuses invalid lists before writing. move reorders
 * a list being edited, displayText renders one, and sortDisplays turns the order into numeric
 * ranks for sorting Card.CardNumber values.
 */
package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.suanfa.Card
import com.tencent.mmkv.MMKV

object PokerOrderConfig {
    const val STORAGE_KEY = "PokerShunxus"

    /**
     * The fourteen values run from highest to lowest; this list sets both the required length and
     * the allowed set of values.
     */
    val DEFAULT_ORDER: List<Int> = (16 downTo 3).toList()

    /**
     * Each preset is a permutation of DEFAULT_ORDER, so it passes isValid and can be saved.
     */
    val PRESETS: List<Preset> = listOf(
        Preset(
            title = "K105移前面",
            order = listOf(16, 13, 10, 5, 15, 14, 12, 11, 9, 8, 7, 6, 4, 3)
        ),
        Preset(
            title = "3移前面",
            order = listOf(16, 3, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4)
        ),
        Preset(
            title = "2移最后",
            order = listOf(16, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 15)
        )
    )

    private val supportedValues: Set<Int> = DEFAULT_ORDER.toSet()
    /**
     * Passed to decodeString as the fallback, so an absent key parses back to DEFAULT_ORDER.
     */
    private val defaultStorageValue: String = serialize(DEFAULT_ORDER)

    data class Preset(
        val title: String,
        val order: List<Int>
    )

    fun load(): List<Int> {
        // If MMKV throws, for example because it is not initialised, the caller also gets a fresh
        // copy of the default order.
        return runCatching {
            val storedValue = MMKV.defaultMMKV().decodeString(STORAGE_KEY, defaultStorageValue)
            parse(storedValue)
        }.getOrDefault(DEFAULT_ORDER.toList())
    }

    fun save(order: List<Int>): Boolean {
        // An invalid order is rejected without writing; otherwise the result is encode's return
        // value, or false if encode throws.
        if (!isValid(order)) {
            return false
        }
        return runCatching {
            MMKV.defaultMMKV().encode(STORAGE_KEY, serialize(order))
        }.getOrDefault(false)
    }

    fun currentSummary(): String = displayText(load())

    fun displayText(order: List<Int>): String = order.joinToString(separator = "") { displayFor(it) }

    fun displayFor(value: Int): String = when (value) {
        11 -> "J"
        12 -> "Q"
        13 -> "K"
        14 -> "A"
        15 -> "2"
        16 -> "王"
        else -> value.toString()
    }

    /**
     * The item is removed first and then inserted into the shortened list. For example, [a,b,c]
     * with from=0 and to=2 gives [b,c,a].
     */
    fun move(order: MutableList<Int>, from: Int, to: Int): Boolean {
        if (from !in order.indices || to !in order.indices) {
            return false
        }
        val moved = order.removeAt(from)
        order.add(to, moved)
        return true
    }

    internal fun sortDisplays(cards: Collection<Card.CardNumber>, order: List<Int> = load()): MutableList<Card.CardNumber> {
        // An invalid order is silently replaced by the default, so sorting always has a full
        // ranking.
        val effectiveOrder = if (isValid(order)) order else DEFAULT_ORDER
        val rankMap = LinkedHashMap<Card.CardNumber, Int>()
        effectiveOrder.forEachIndexed { index, value ->
            val card = Card.CardNumber.entries.firstOrNull { it.rawValue == value }
            if (card != null) {
                // Index 0 gives rank 300 and index 1 gives rank 290; the gap of 10 leaves room for
                // the +1..+3 entries below.
                val rank = 300 - index * 10
                rankMap[card] = rank
                // The big king, laizi and huapai cards take ranks just above the small king.
                // Because sorting is descending, they come out as huapai, laizi, big king, then
                // small king.
                if (card == Card.CardNumber.cardKingSmall) {
                    rankMap[Card.CardNumber.cardKingBig] = rank + 1
                    rankMap[Card.CardNumber.cardLaizi] = rank + 2
                    rankMap[Card.CardNumber.cardHuapai] = rank + 3
                }
            }
        }
        return cards.sortedWith { lhs, rhs ->
            val leftRank = rankMap[lhs]
            val rightRank = rankMap[rhs]
            when {
                // Higher rank sorts first. If either card has no rank, the comparison falls back
                // to descending rawValue.
                leftRank != null && rightRank != null -> rightRank.compareTo(leftRank)
                else -> rhs.rawValue.compareTo(lhs.rawValue)
            }
        }.toMutableList()
    }

    fun parse(storedValue: String?): List<Int> {
        if (storedValue == null) {
            return DEFAULT_ORDER.toList()
        }
        val parts = storedValue.split('|')
        // The string must split into exactly fourteen parts.
        if (parts.size != DEFAULT_ORDER.size) {
            return DEFAULT_ORDER.toList()
        }
        val parsed = parts.map { part ->
            part.toIntOrNull() ?: return DEFAULT_ORDER.toList()
        }
        return if (isValid(parsed)) parsed else DEFAULT_ORDER.toList()
    }

    fun serialize(order: List<Int>): String = order.joinToString(separator = "|")

    private fun isValid(order: List<Int>): Boolean {
        // Checking size together with set equality rejects both duplicates and values outside 3 to
        // 16.
        return order.size == DEFAULT_ORDER.size && order.toSet() == supportedValues
    }
}
