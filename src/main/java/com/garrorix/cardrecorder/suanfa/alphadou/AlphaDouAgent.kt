/*
 * Decides whether a played set of cards, given as a rank-to-count map, forms a recognised shape,
 * and whether a given hand holds anything that can answer it. rightCard first validates both maps.
 * It then sorts the played entries by count and rank, joins the counts into a signature string and
 * looks that string up in typeByCounts. The hundreds digit of the resulting code picks one of four
 * checkers, which get the type, the sorted ranks and the hand. Each checker returns one of the
 * shared result values or a copy with canBeat set; no other state is kept.
 */
package com.garrorix.cardrecorder.suanfa.alphadou

object AlphaDouAgent {
    /**
     * Ranks run from 3 to 17, where 16 and 17 are the two jokers.
     */
    private const val MIN_RANK = 3
    private const val MAX_RANK = 17
    private const val SMALL_JOKER = 16
    private const val BIG_JOKER = 17
    private const val MAX_HAND_SIZE = 20

    /**
     * 全局牌型字典
     * 格式：按张数降序拼接的字符串 -> 牌型编码
     */
    private val typeByCounts = mapOf(
        // 单张
        "1" to 100,

        // 王炸
        "11" to 102,

        // 单顺
        "11111" to 105,
        "111111" to 106,
        "1111111" to 107,
        "11111111" to 108,
        "111111111" to 109,
        "1111111111" to 110,
        "11111111111" to 111,
        "111111111111" to 112,
        "1111111111111" to 113,
        "11111111111111" to 114,
        "111111111111111" to 115,
        "1111111111111111" to 116,

        // 对子
        "2" to 200,

        // 连对
        "222" to 203,
        "2222" to 204,
        "22222" to 205,
        "222222" to 206,
        "2222222" to 207,
        "22222222" to 208,
        "222222222" to 209,
        "2222222222" to 210,

        // 三张与连三张
        "3" to 300,
        "31" to 301,
        "32" to 302,
        "33" to 303,
        "3311" to 304,
        "332" to 305,
        "3322" to 306,
        "333" to 307,
        "333111" to 308,
        "333222" to 309,
        "33321" to 310,
        "3333" to 311,
        "33331111" to 312,
        "33332222" to 313,
        "333322" to 314,
        "3333211" to 315,
        "33333" to 316,
        "3333311111" to 317,
        "333332111" to 318,
        "33333221" to 319,
        "3333322222" to 320,

        // 炸弹类
        "4" to 400,
        "411" to 401,
        "42" to 402,
        "422" to 403,
        "44" to 405
    )

    /**
     * Shared results: the first flag marks a recognised shape and canBeat marks that the hand can
     * answer it. Checkers return these or copies made with copy(canBeat = ...).
     */
    private val INVALID = DouCardResult(false, false)
    private val VALID = DouCardResult(true, false)
    private val BEATABLE = DouCardResult(true, true)


    /**
     * 判断降序排列的点数是否逐个相差 1
     */
    private fun areDescendingConsecutive(keys: List<Int>): Boolean {
        // A list of zero or one element has no pairs and counts as consecutive; [7,6,5] passes,
        // while [7,5] fails.
        return keys.zipWithNext().all { (a, b) -> a - b == 1 }
    }

    private fun cardsAreValid(
        cards: Map<Int, Int>,
        allowEmpty: Boolean
    ): Boolean {
        if (!allowEmpty && cards.isEmpty()) return false
        var totalCards = 0
        // The return false inside forEach leaves cardsAreValid itself because forEach is inline,
        // so the first bad entry ends the scan.
        cards.forEach { (card, count) ->
            if (card !in MIN_RANK..BIG_JOKER || count <= 0) return false
            // Jokers are unique, so a count of 2 for rank 16 or 17 is rejected; every other rank
            // allows up to four cards.
            val maxCount = if (card == SMALL_JOKER || card == BIG_JOKER) 1 else 4
            if (count > maxCount) return false
            totalCards += count
        }
        if (totalCards > MAX_HAND_SIZE) return false
        return true
    }

    private fun hasBomb(cards: Map<Int, Int>): Boolean {
        // Because validation caps counts at 4, this finds any rank held as a full four-card bomb.
        return cards.values.any { it == 4 }
    }

    private fun hasRocket(cards: Map<Int, Int>): Boolean {
        return cards.containsKey(SMALL_JOKER) && cards.containsKey(BIG_JOKER)
    }

    /**
     * 炸弹与四带型
     */
    private fun rightCardFour(type: Int, ranks: List<Int>, hand: Map<Int, Int>): DouCardResult {
        return when (type) {
            400 -> { // 炸弹
                // 手牌中是否有更大的炸弹或王炸
                var result = VALID
                // A bomb beats another bomb only with a strictly higher rank, and ranks[0] is the
                // played bomb's rank; playing 9999 against a hand with four 10s gives canBeat =
                // true.
                val biggerBombFound = hand.entries.any {
                    (key, count) -> count >= 4 && key > ranks[0]
                }
                if (biggerBombFound)
                {
                    result = result.copy(canBeat = true)
                }
                else{
                    // Without a higher bomb, only a rocket can still answer.
                    result = result.copy(canBeat = hasRocket(hand))
                }
                result
            }

            // Four-with-kickers shapes lose to any bomb or rocket, so no ranks are compared.
            401,
            402,
            403,
            405 -> {
                // 手牌中是否有炸弹或王炸
                VALID.copy(canBeat = hasBomb(hand) || hasRocket(hand))
            }

            else -> INVALID
        }
    }

    /**
     * 单张、王炸或单顺
     */
    private fun rightCardOne(type: Int, ranks: List<Int>, hand: Map<Int, Int>): DouCardResult {
        if (type == 100) {
            if (!hasBomb(hand)) {
                // ranks[0] is the only played rank; any higher rank in the hand beats it.
                return if (hand.keys.any { it > ranks[0] }) {
                    VALID.copy(canBeat = true)
                } else {
                    VALID.copy(canBeat = false)
                }
            } else {
                return VALID.copy(canBeat = true)
            }
        } else if (type == 102) {  // 王炸
            // The signature 11 matches any two distinct singles, so it is valid only as big joker
            // over small joker; canBeat stays false.
            return DouCardResult(ranks[0] == BIG_JOKER && ranks[1] == SMALL_JOKER, false)
        } else if (105 <= type && type < 117) {  // 单顺
            // The type code already fixes the length at 5 to 16; here the ranks must also form a
            // run.
            if (!areDescendingConsecutive(ranks)) return INVALID
            if (hasBomb(hand) || hasRocket(hand)) return BEATABLE
            val length = ranks.size
            val currentMin = ranks.first()
            // i is the top of a same-length run in hand, capped at 14. For example, ranks =
            // [7,6,5,4,3] tries 4..8 up to 10..14.
            for (i in currentMin + 1..BIG_JOKER - 3) {
                val intRanges = (i - length + 1)..i
                // The hand needs at least one card of every rank in the candidate run.
                if (intRanges.all { it in hand }) {
                    return VALID.copy(canBeat = true)
                }
            }
            return VALID.copy(canBeat = false)
        }
        return INVALID
    }

    /**
     * 对子或连对
     */
    private fun rightCardTwo(type: Int, ranks: List<Int>, hand: Map<Int, Int>): DouCardResult {
        if (type == 200) { // 对子
            if (!hasBomb(hand) && !hasRocket(hand)) {
                // Needs a higher rank held at least twice, for example a played 88 against a hand
                // with two 10s.
                val beatable = hand.any { (h, count) -> h > ranks[0] && count >= 2 }
                return VALID.copy(canBeat = beatable)
            } else return VALID.copy(canBeat = true)
        } else if (203 <= type && type < 211) { // 连对
            // Codes 203 to 210 cover runs of 3 to 10 pairs.
            if (!areDescendingConsecutive(ranks)) return INVALID
            if (!hasBomb(hand) && !hasRocket(hand)) {
                val sequenceLength = ranks.size
                val currentMin = ranks.first()
                // Tries runs whose top lies above the played top, capped at 14; ranks [5,4,3]
                // tries 4..6 up to 12..14.
                for (h in (currentMin + 1)..BIG_JOKER - 3) {
                    if ((h - sequenceLength + 1..h).all { (hand[it] ?: 0) >= 2 }) {
                        return VALID.copy(canBeat = true)
                    }
                }
                return VALID.copy(canBeat = false)
            } else {
                return BEATABLE
            }
        } else {
            return INVALID
        }
    }

    /**
     * number is how many consecutive triples the shape has; extraSingles and extraPairs are how
     * many kicker cards or kicker pairs must remain in the hand.
     */
    data class TripleShape(
        val number: Int,
        val extraSingles: Int,
        val extraPairs: Int
    )

    /**
     * 三带型
     */
    private fun rightCardThree(type: Int, ranks: List<Int>, hand: Map<Int, Int>): DouCardResult {
        /**
         * Codes whose kickers mix counts, such as 305 (332), are treated as needing single cards
         * only, two in that case.
         */
        val shape = when (type) {
            300 -> TripleShape(1, 0, 0)
            301 -> TripleShape(1, 1, 0)
            302 -> TripleShape(1, 0, 1)
            303 -> TripleShape(2, 0, 0)
            304,
            305 -> TripleShape(2, 2, 0)
            306 -> TripleShape(2, 0, 2)
            307 -> TripleShape(3, 0, 0)
            308,
            310 -> TripleShape(3, 3, 0)
            309 -> TripleShape(3, 0, 3)
            311 -> TripleShape(4, 0, 0)
            312,
            314,
            315 -> TripleShape(4, 4, 0)

            313 -> TripleShape(4, 0, 4)
            316 -> TripleShape(5, 0, 0)
            317,
            318,
            319 -> TripleShape(5, 5, 0)
            320 -> TripleShape(5, 0, 5)
            else -> return INVALID
        }

        /**
         * Sorting puts the triples first, so only their ranks must be consecutive; kicker ranks
         * are never compared.
         */
        if (!areDescendingConsecutive(ranks.take(shape.number))) return INVALID

        if (hasBomb(hand) || hasRocket(hand)) return BEATABLE

        val currentMaxTriple = ranks[0]
        /**
         * A lone triple may go up to rank 15 and a run of triples only up to 14, so a played top
         * at or above the cap has no answer except bombs, which were already handled.
         */
        val max = if (shape.number == 1) BIG_JOKER - 2 else BIG_JOKER - 3
        if (currentMaxTriple >= max) return VALID

        for (top in currentMaxTriple + 1..max) {
            val regionStart = top - shape.number + 1
            val regionEnd = top

            // Every rank in the candidate run needs three cards. Bombs returned earlier, so each
            // such rank holds exactly three, and skipping the whole region below leaves exactly
            // the spare cards.
            val regionSatisfied = (top - shape.number + 1..top).all { (hand[it] ?: 0) >= 3 }
            if (regionSatisfied) {
                var singlesRemaining = 0
                var pairsRemaining = 0

                // Counts the cards outside the run as possible single kickers, and ranks held
                // twice or more as possible pair kickers. Example: out 666555+10+9 (type 304) and
                // hand 777 888 3 4; top 8 gives region 7..8, two singles remain, so canBeat is
                // true.
                hand.forEach { (key, count) ->
                    if (key !in regionStart..regionEnd) {
                        singlesRemaining += count
                        if (count >= 2) {
                            pairsRemaining++
                        }
                    }
                }

                val singleEnough = singlesRemaining >= shape.extraSingles
                val pairEnough = pairsRemaining >= shape.extraPairs
                if (singleEnough && pairEnough) {
                    return VALID.copy(canBeat = true)
                }
            }
        }

        return VALID.copy(canBeat = false)
    }

    /**
     * 判断出牌是否合格
     */
    fun rightCard(out: Map<Int, Int>, hand: Map<Int, Int>): DouCardResult {

        // 基础校验 start
        if (!cardsAreValid(out, false)) return INVALID
        // The played set must be non-empty, but an empty hand passes and then yields canBeat false
        // in every checker.
        if (!cardsAreValid(hand, allowEmpty = true)) return INVALID
        // 基础校验 end

        val sortedEntries = out.entries
            .sortedWith(compareByDescending<Map.Entry<Int, Int>> { it.value }.thenByDescending { it.key })

        // Key is the counts in sorted order. For example, 6,6,6,5,5,5,10,9 sorts by count then
        // rank to (6,3),(5,3),(10,1),(9,1), giving "3311" and type 304, with ranks = [6,5,10,9].
        val typeKey = sortedEntries
            .joinToString("") { it.value.toString() }

        // A signature missing from the table, such as 1111 or 21, means an unrecognised shape.
        val type = typeByCounts[typeKey] ?: return INVALID
        val ranks = sortedEntries
            .map { it.key }

        // The hundreds digit of the type code picks the checker; ranks[0] is always the highest rank
        // in the largest-count group.
        return when (type / 100) {
            1 -> rightCardOne(type, ranks, hand)
            2 -> rightCardTwo(type, ranks, hand)
            3 -> rightCardThree(type, ranks, hand)
            4 -> rightCardFour(type, ranks, hand)
            else -> INVALID
        }
    }
}
