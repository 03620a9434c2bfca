/*
 * Keeps card-size calibration state on one shared instance and uses it to reject misread card
 * frames. selfCards calibrates once from a run of five similar-height cards in the player's hand,
 * posts size limits over FlowBusX and then learns a width/height ratio range for each number.
 * outCards collects accepted played groups until it holds at least eight cards, then derives
 * minimum heights from them. is_CorrectFrameCard checks each recognized card against those ratio
 * ranges and minimum heights, and clear resets every field except pokerConfigs.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.PointF
import com.garrorix.cardrecorder.NativeConfigUpdate
import com.garrorix.cardrecorder.utils.FlowBusX
import kotlin.math.abs

class TM {

    companion object {
        /**
         * Process-wide instance whose state persists between rounds until clear is called.
         */
        val shared = TM()
    }

    /**
     * Once this is non-null, selfCards skips recalibration and only refreshes rates.
     */
    var cardStruct: CardStruct? = null //校准座位上的手牌规格对象
    /**
     * 1000 is the uncalibrated value; selfCards lowers it to 95% of the calibrated number height.
     */
    var kingJMax = 1000f
    var chupaiseted = false

    var chupaiCards: MutableList<Card> = arrayListOf()

    /**
     * Zero heights here make is_CorrectFrameCard accept any card with a positive height.
     */
    var nomalCardStruct = CardStruct(0f, 0f) // 座位上的手牌规格对象

    val pokerConfigs = PokerConfigs()

    /**
     * Keyed by the number's rawValue, where x is the lowest accepted width/height ratio and y the
     * highest.
     */
    var rates: MutableMap<Int, PointF> = mutableMapOf() // 牌数字宽高比范围 (x 最小, y 最大)

    data class CardStruct(
        val numberHeight: Float,
        val suitHeight: Float
    )

    fun clear() {
        cardStruct = null
        kingJMax = 1000f
        nomalCardStruct = CardStruct(0f, 0f)
        chupaiseted = false
        chupaiCards = arrayListOf()
        rates = mutableMapOf()
    }


    // 取第一组连续 5 张高度相近的牌, 计算数字与花色的最小高度
    private fun fetchMH(cards: List<Card>): CardStruct? {
        // Iterates over a snapshot of the caller's list.
        val cards = cards.toList()

        var height = 1000f
        var suitHeight = 1000f

        // Counts consecutive neighbours whose number heights differ by at most Judgment.share.v4,
        // and restarts at 1 after a jump.
        var counter = 1
        for (i in 1..<cards.size) {
            val lastCard = cards[i - 1]
            val currentCard = cards[i]

            if (abs(lastCard.cardNumberlocal.height() - currentCard.cardNumberlocal.height()) > Judgment.share.v4) {
                counter = 1
                continue
            }

            counter += 1

            // For example, if indices 2 to 6 have similar heights, counter reaches 5 at i = 6 and
            // indices 2 through 6 are examined, after which the loop breaks so later runs are
            // ignored.
            if (counter == 5) {

                for (j in (i - 4)..(i)) {
                    val card = cards[j]
                    // J, Q and cards without a suit do not contribute to the minima.
                    if (card.number != Card.CardNumber.cardJ) {
                        if (card.number != Card.CardNumber.cardQ) {
                            if (card.suit == null) {
                                continue
                            }
                            height = minOf(card.cardNumberlocal.height(), height)
                            suitHeight = minOf(card.cardHuaselocal.height(), suitHeight)
                        }
                    }

                }
                break

            }
        }
        // The 1000 sentinels fail this test, so a missing run, or a run made only of skipped
        // cards, returns null.
        if ((height < 100f) && (suitHeight < 100f)) {
            return CardStruct(height, suitHeight)
        } else {
            return null
        }
    }


    //过滤杂牌
    fun is_CorrectFrameCard(card: Card): Boolean {

        // Numbers with a rawValue above 15 pass without any size check.
        if (card.number.rawValue > 15) {
            return true
        }

        // The ratio is checked only after a range has been learned, and the lower bound is never
        // above 0.25. With range (0.35, 1.25), a ratio of 0.3 passes against 0.25, while 1.3
        // fails.
        rates[card.number.rawValue]?.let {
            val v = card.cardNumberlocal.width() / card.cardNumberlocal.height()
            if ((v < minOf(0.25f, it.x)) || (v > it.y)){
                return false
            }
        }

        // A card without a suit is judged by number height alone, and both comparisons are
        // strictly greater.
        if (card.suit == null) return card.cardNumberlocal.height() > nomalCardStruct.numberHeight
        return ((card.cardNumberlocal.height() > nomalCardStruct.numberHeight) && (card.cardHuaselocal.height() > nomalCardStruct.suitHeight))

    }

    fun outCards(cards1: List<Card>) {

        // Once eight cards are held, further calls return here, so the derived thresholds stay
        // fixed until clear.
        if (chupaiCards.size >= 8) {
            return
        }

        if (cards1.size < 2) {
            return
        }

        val cards = mutableListOf<Card>()

        // Keeps only cards that have a suit with a positive box height.
        cards1.forEach { card ->
            if (card.suit != null && card.cardHuaselocal.height() > 0) {
                cards.add(card)
            }

        }
        if (cards.size < 2) {
            return
        }

        // Any adjacent height jump larger than v4 rejects the whole group.
        for (i in 0..(cards.size - 2)) {
            val card = cards[i]
            val card1 = cards[i + 1]
            if (abs(card.cardNumberlocal.height() - card1.cardNumberlocal.height()) > Judgment.share.v4) {
                return
            }
        }

        // Number and suit tallies are passed to isTureFormat2, which decides whether the group is
        // kept.
        val numberCounts = mutableMapOf<Int, Int>()
        val suitCounts = mutableMapOf<Int, Int>()
        val numbers = mutableListOf<Int>()

        cards.forEach {
            numberCounts[it.number.rawValue] = (numberCounts[it.number.rawValue] ?: 0) + 1
            it.suit?.let {
                suitCounts[it.rawValue] = (suitCounts[it.rawValue] ?: 0) + 1
            }
            numbers.add(it.number.rawValue)
        }
        if (!pokerConfigs.isTureFormat2(cards, numberCounts, suitCounts, numbers)) {
            return
        }
        // Cards with rawValue 11 or 12 are not stored.
        chupaiCards.addAll(cards.filterNot { it.number.rawValue == 11 || it.number.rawValue == 12 })
        if (chupaiCards.size >= 8) {
            var height = 1000f
            var suitHeight = 1000f

            // With 8 stored cards, indices 0 to 5 feed the minima, and adjacent pairs up to (5, 6)
            // are compared.
            for (i in 0..chupaiCards.size - 3) {
                height = minOf(chupaiCards[i].cardNumberlocal.height(), height)
                suitHeight = minOf(chupaiCards[i].cardHuaselocal.height(), suitHeight)
                val card = chupaiCards[i]
                val card1 = chupaiCards[i + 1]
                if (abs(card.cardNumberlocal.height() - card1.cardNumberlocal.height()) > Judgment.share.v4) {
                    // A jump between stored cards discards everything, and collection starts over.
                    chupaiCards = arrayListOf()
                    return
                }
            }

            // Thresholds are half the smallest heights seen, so a smallest number height of 40
            // gives 20.
            nomalCardStruct = CardStruct(height * 0.5f, suitHeight * 0.5f)


        }
    }


    fun selfCards(cards: List<Card>) {
        // After calibration, each call only refreshes the ratio ranges.
        cardStruct?.let {
            selfCardsCodeRates(cards)
            return
        }
        // A null result leaves the object uncalibrated, so the next call tries again.
        cardStruct = fetchMH(cards)

        if (cardStruct == null) {
            return
        }

        kingJMax = cardStruct!!.numberHeight * 0.95f
        // If the number height is 60, this posts updateSpanSize with 120 and 102, then updateMaxH
        // with 72 and 102, then setMinH with the smaller of 12 and 0.22 times the suit height,
        // sent as a string.
        FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate")
            .postValue(
                NativeConfigUpdate(
                    "updateSpanSize",
                    "",
                    (cardStruct!!.numberHeight * 2.0),
                    (cardStruct!!.numberHeight * 1.7)
                )
            )

        FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate")
            .postValue(
                NativeConfigUpdate(
                    "updateMaxH",
                    "",
                    (cardStruct!!.numberHeight * 1.2),
                    (cardStruct!!.numberHeight * 1.7)
                )
            )


        FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate")
            .postValue(
                NativeConfigUpdate(
                    "setMinH",
                    minOf(cardStruct!!.numberHeight * 0.2f, cardStruct!!.suitHeight * 0.22f).toString()
                )
            )

        // Sets thresholds at 20% of the calibrated heights, replacing any thresholds set earlier;
        // outCards can replace these later when it reaches eight cards.
        nomalCardStruct = CardStruct(cardStruct!!.numberHeight * 0.2f, cardStruct!!.suitHeight * 0.2f)

        selfCardsCodeRates(cards)

    }

    fun selfCardsCodeRates(cards: List<Card>) {
        cardStruct?.let { struct ->
            cards.forEach {
                if (it.suit == null) return@forEach
                /**
                 * Only suited cards taller than 90% of the calibrated number height and 60% of the
                 * calibrated suit height update the ratio ranges.
                 */
                if ((it.cardNumberlocal.height() > struct.numberHeight * 0.9f) && (it.cardHuaselocal.height() > struct.suitHeight * 0.6f)) {
                    // A later card with the same number overwrites the range. Width 30 and height
                    // 60 give a ratio of 0.5, which stores (0.35, 1.25) because 1.3 × 0.5 = 0.65
                    // is below 1.25.
                    rates[it.number.rawValue] =
                        PointF(
                            0.7f * it.cardNumberlocal.width() / it.cardNumberlocal.height(),
                            maxOf(
                                1.25f,
                                it.cardNumberlocal.width() * 1.3f / it.cardNumberlocal.height()
                            )
                        )
                }

            }
        }
    }
}
