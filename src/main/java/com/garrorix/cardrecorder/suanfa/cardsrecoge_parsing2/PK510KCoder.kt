/*
 * Learns one average card-number area from the first group with at least two complete cards. It
 * then flags groups made only of 5, 10 and K where a card's number area exceeds 2.2 times that
 * average; clear forgets the average.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import com.garrorix.cardrecorder.suanfa.Card

class PK510KCoder {

    companion object {
        val shared: PK510KCoder = PK510KCoder()
    }

    private var area: Double? = null

    /**
     * 全为5、10、K时，判断是否有单张面积超过平均面积的2.2倍
     */
    fun checkHas510KBgCards(cards: List<Card>): Boolean {
        if (this.area == null) {
            return false;
        }
        val area = this.area
        area?.let { averageArea ->
            if (cards.isNotEmpty() && cards.find {
                        (it.number != Card.CardNumber.card5 && it.number != Card.CardNumber.card10 && it.number != Card.CardNumber.cardK)
                    } != null) {
                return false
            }
            // E.g. with an average of 100, a card whose number area is 221 makes this true; an
            // empty list gives false.
            if (cards.find {
                        val cardArea = (it.cardNumberlocal.width() * it.cardNumberlocal.height())
                        cardArea > 2.2 * averageArea
                    } != null) {
                return true
            }
            return false
        }
        return false
    }

    fun clear() {
        this.area = null
    }

    fun encodeCards(cards: List<Card>) {
        // Once set, the average stays until clear.
        if (area != null || cards.size < 2) {
            return
        }
        val allCards = cards.filter { it.isComplete }
        if (allCards.size < 2) {
            return
        }

        this.area = allCards.sumByDouble {
            (it.cardNumberlocal.width() * it.cardNumberlocal.height()).toDouble()
        } / allCards.size
    }
}
