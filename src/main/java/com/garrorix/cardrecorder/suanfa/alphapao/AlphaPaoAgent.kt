/*
 * Works out how a hand can answer a played set of cards. rightCard checks both rank-to-count maps,
 * turns the play's per-rank counts into a pattern key, looks up a numeric type in cardTypes and
 * passes the work to the handler for that type's hundreds digit. Each handler collects candidate
 * responses: higher groups of the same shape, plus four-of-a-kind sets that count as bombs.
 * resolve then turns the candidates into the result: none means no answer, exactly one becomes
 * directPlay, and more than one is reported as beatable with no chosen play. The object holds no
 * mutable state.
 */
package com.garrorix.cardrecorder.suanfa.alphapao

object AlphaPaoAgent {

    /**
     * These results are shared instances returned by reference; invalidResult marks input that
     * fails validation or matches no pattern in cardTypes.
     */
    private val invalidResult = PaoCardResult(isValid = false, canBeat = false, directPlay = null)
    private val noResponseResult = PaoCardResult(isValid = true, canBeat = false, directPlay = null)
    /**
     * The play can be beaten in more than one way, so no single play is offered.
     */
    private val ambiguousResponseResult =
        PaoCardResult(isValid = true, canBeat = true, directPlay = null)

    private const val MIN_RANK = 3
    private const val MAX_RANK = 17
    /**
     * Limits the total number of cards in either map; isValidCardMap checks it.
     */
    private const val MAX_HAND_SIZE = 16

    // Key: per-rank card counts of the played cards, sorted descending and concatenated.
    private val cardTypes = mapOf(
        "1" to 100,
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
        "2" to 200,
        "22" to 202,
        "222" to 203,
        "2222" to 204,
        "22222" to 205,
        "222222" to 206,
        "2222222" to 207,
        "22222222" to 208,
        "3" to 300,
        "311" to 301,
        "32" to 302,
        "33" to 303,
        "331111" to 304,
        "33211" to 305,
        "3322" to 306,
        "333" to 307,
        "333111111" to 308,
        "3332211" to 309,
        "33321111" to 310,
        "333222" to 311,
        "4" to 400,
        "4111" to 401,
        "421" to 402,
    )

    /**
     * Example: out {5:3, 3:1, 4:1} sorts to counts [3,1,1], which gives key "311" and type 301, so
     * rightCard3 handles it with outKeys [5,4,3].
     */
    fun rightCard(out: Map<Int, Int>, hand: Map<Int, Int>): PaoCardResult {
        // toMap copies each input, so validation and the handlers all read the same snapshot.
        val outCards = out.toMap()
        val handCards = hand.toMap()
        // The play must hold at least one card, but the hand may be empty; an empty hand yields no
        // candidates and so noResponseResult.
        if (!isValidCardMap(outCards, allowEmpty = false) || !isValidCardMap(
                handCards,
                allowEmpty = true
            )
        ) {
            return invalidResult
        }

        // Sorting by count first puts the main group (triple or four) at outKeys[0]. Ties go to
        // the higher rank first, so a run's keys come out descending, which isConsecutive relies
        // on.
        val sortedOut = outCards.entries.sortedWith(
            compareByDescending<Map.Entry<Int, Int>> { it.value }
                .thenByDescending { it.key }
        )
        val outCount = sortedOut.map { it.value }
        val outKeys = sortedOut.map { it.key }
        val type = cardTypes[outCount.joinToString("")] ?: return invalidResult

        return when (type / 100) {
            1 -> rightCard1(type, outKeys, handCards)
            2 -> rightCard2(type, outKeys, handCards)
            3 -> rightCard3(type, outCount, outKeys, handCards)
            4 -> rightCard4(type, outKeys, handCards)
            else -> invalidResult
        }
    }

    private fun rightCard1(type: Int, outKeys: List<Int>, hand: Map<Int, Int>): PaoCardResult {
        return when (type) {
            100 -> {
                val results = mutableListOf<Map<Int, Int>>()
                for (entry in hand.entries.sortedBy { it.key }) {
                    val rank = entry.key
                    val count = entry.value
                    // Only a strictly higher single counts. Example: out {9:1} with hand {10:1}
                    // gives one candidate, so {10:1} is the direct play; with hand {10:1, 5:4} the
                    // play is ambiguous.
                    if (rank > outKeys[0]) {
                        results.add(mapOf(rank to 1))
                    }
                    // Validation caps counts at 4, so this adds the whole four as a bomb. A higher
                    // rank holding four cards adds two candidates.
                    if (count >= 4) {
                        results.add(mapOf(rank to count))
                    }
                }
                resolve(results)
            }

            in 105..116 -> {
                // The keys are descending here, so each must be exactly one below the one before
                // it.
                if (!isConsecutive(outKeys)) {
                    return invalidResult
                }
                val results = bombResponses(hand)
                val start = outKeys.first()
                if (start < 14) {
                    // Each end slides a window of the play's length one rank higher, and no window
                    // ends above 14. Example: a play of 3–7 has start 7, so the windows run from
                    // 4–8 through 10–14.
                    for (end in (start + 1)..14) {
                        val seq = mutableMapOf<Int, Int>()
                        for (rank in (end - outKeys.size + 1)..end) {
                            val count = hand[rank]
                            // One rank missing from the hand voids the whole window.
                            if (count == null) {
                                seq.clear()
                                break
                            } else {
                                seq[rank] = 1
                            }
                        }
                        if (seq.isNotEmpty()) {
                            results.add(seq)
                        }
                    }
                }
                resolve(results)
            }

            else -> invalidResult
        }

    }

    private fun rightCard2(type: Int, outKeys: List<Int>, hand: Map<Int, Int>): PaoCardResult {
        return when (type) {
            200 -> {
                val results = mutableListOf<Map<Int, Int>>()
                for (entry in hand.entries.sortedBy { it.key }) {
                    val rank = entry.key
                    val count = entry.value
                    // A pair needs at least two cards of a higher rank, and the response uses
                    // exactly two even when more are held.
                    if (rank > outKeys[0] && count >= 2) {
                        results.add(mapOf(rank to 2))
                    }
                    if (count >= 4) {
                        results.add(mapOf(rank to count))
                    }
                }
                resolve(results)
            }

            in 202..210 -> {
                if (!isConsecutive(outKeys)) {
                    return invalidResult
                }
                val results = bombResponses(hand)
                val start = outKeys.first()
                if (start < 14) {
                    for (end in (start + 1)..14) {
                        val seq = mutableMapOf<Int, Int>()
                        for (rank in (end - outKeys.size + 1)..end) {
                            // A rank missing from the hand counts as zero, so it fails the
                            // two-card test.
                            val count = hand[rank] ?: 0
                            if (count < 2) {
                                seq.clear()
                                break
                            } else {
                                seq[rank] = 2
                            }
                        }
                        if (seq.isNotEmpty()) {
                            results.add(seq)
                        }
                    }
                }
                resolve(results)
            }

            else -> invalidResult
        }
    }

    private fun rightCard3(
        type: Int,
        outCount: List<Int>,
        outKeys: List<Int>,
        hand: Map<Int, Int>
    ): PaoCardResult {
        // len is the number of consecutive triples in the play. The count-first sort puts the
        // triple ranks first in outKeys, so only they are checked, and the attachments are
        // ignored.
        val len = when (type) {
            in 300..302 -> 1
            in 303..306 -> 2.takeIf { isConsecutive(outKeys, 2) } ?: return invalidResult
            in 307..311 -> 3.takeIf { isConsecutive(outKeys, 3) } ?: return invalidResult
            else -> return invalidResult
        }

        val results = bombResponses(hand)
        // The highest triple rank of the play.
        val windowStart = outKeys[0]
        if (windowStart < 14) {
            for (end in (windowStart + 1)..14) {
                // Every rank in the window needs at least three cards in the hand.
                val allGood = (end - len + 1..end).all { (hand[it] ?: 0) >= 3 }
                if (!allGood) continue

                // A hand no larger than the play answers with all its cards. Otherwise the
                // attachments are the player's choice, and two empty placeholders force an
                // ambiguous result even when this is the only matching window.
                if (outCount.sum() >= hand.values.sum()) {
                    // When the hand is no larger than the play, the answer is the whole hand.
                    results.add(hand.toMap())
                } else {
                    results.add(emptyMap())
                    results.add(emptyMap())
                }
            }
        }
        return resolve(results)
    }

    private fun rightCard4(type: Int, outKeys: List<Int>, hand: Map<Int, Int>): PaoCardResult {
        return when (type) {
            400 -> {
                // A four is beaten only by a four of higher rank.
                val results = hand.entries
                    .filter { it.value >= 4 && it.key > outKeys[0] }
                    .sortedBy { it.key }
                    .map { mapOf(it.key to it.value) }
                    .toMutableList()
                resolve(results)
            }

            in 401..402 -> {
                // For a four with attachments, any four in the hand may answer as a bomb, whatever
                // its rank.
                val results = mutableListOf<Map<Int, Int>>()
                for (entry in hand.entries.sortedBy { it.key }) {
                    val rank = entry.key
                    val count = entry.value
                    if (count >= 4) {
                        if (rank > outKeys[0]) {
                            // A higher four can answer in more than one way, so scanning stops at
                            // the first one found.
                            return ambiguousResponseResult
                        } else {
                            results.add(mapOf(rank to count))
                        }
                    }
                }
                resolve(results)
            }

            else -> invalidResult
        }
    }

    /**
     * Returns every rank holding four or more cards as a full-count map, ascending by rank; these
     * are the bomb answers added to run and triple plays.
     */
    private fun bombResponses(hand: Map<Int, Int>): MutableList<Map<Int, Int>> {
        return hand.entries
            .filter { it.value >= 4 }
            .sortedBy { it.key }
            .map { mapOf(it.key to it.value) }
            .toMutableList()
    }

    /**
     * The order of results matters only when exactly one remains, and that map is copied into
     * directPlay.
     */
    private fun resolve(results: List<Map<Int, Int>>): PaoCardResult =
        when (results.size) {
            0 -> noResponseResult
            1 -> PaoCardResult(
                isValid = true,
                canBeat = true,
                directPlay = results[0].toMap()
            )
            else -> ambiguousResponseResult
        }

    /**
     * Checks only the first len keys, each exactly one above the next. Example: [9,8,7,5] passes
     * with len 3 but fails with the default len 4.
     */
    private fun isConsecutive(keys: List<Int>, len: Int = keys.size): Boolean {
        // A zero length, or fewer keys than len, is not consecutive.
        if (len < 1 || keys.size < len) return false
        repeat(len - 1) {
            if (keys[it] - keys[it + 1] != 1) return false
        }
        return true
    }

    /**
     * Ranks must lie in 3..17 and counts in 1..4. Ranks 16 and 17 may appear at most once, and the
     * total may not exceed MAX_HAND_SIZE.
     */
    private fun isValidCardMap(cards: Map<Int, Int>, allowEmpty: Boolean): Boolean {
        if (!allowEmpty && cards.isEmpty()) {
            return false
        }

        var totalCards = 0
        for ((rank, count) in cards) {
            if (rank !in MIN_RANK..MAX_RANK) {
                return false
            }
            if (count !in 1..4) {
                return false
            }
            if (rank >= 16 && count != 1) {
                return false
            }
            totalCards += count
            // The check stops as soon as the running total passes the limit.
            if (totalCards > MAX_HAND_SIZE) {
                return false
            }
        }
        return true
    }
}
