/*
 * Builds sets of accepted integer heights for numbers and suits from the first two cards of up to
 * six batches, and accepts a card only when both of its heights fall in those sets.
 */
package com.garrorix.cardrecorder.suanfa

import kotlin.math.abs

class PublicCardH {
    companion object {
        val share = PublicCardH()
    }
    private var cardHeightD: MutableMap<Int,Int> = mutableMapOf()
    private var huaseHeightD: MutableMap<Int,Int> = mutableMapOf()
    private var checkTimes = 0

    fun clear() {
        cardHeightD.clear()
        huaseHeightD.clear()
        checkTimes = 0
    }

    fun isCorrectFrameCard(card: Card): Boolean {
        // Returns false until set() has recorded a batch; ranks 0x10 and above and cards without a
        // suit never pass.
        return !cardHeightD.keys.isEmpty() && card.number.rawValue < 0x10 && card.suit != null && cardHeightD[card.cardNumberlocal.height().toInt()] != null && huaseHeightD[card.cardHuaselocal.height().toInt()] != null
    }


    fun set(cards: List<Card>) {
        // Stops learning after six accepted batches; fewer than two cards are ignored.
        if (checkTimes >=  6 || cards.size <= 1) {
            return
        }
        val first = cards[0]
        val second = cards[1]
        val ma = Judgment.share.v4
        if (first.number.rawValue < 0x10 && second.number.rawValue < 0x10 && !(abs(first.cardNumberlocal.height() - second.cardNumberlocal.height()) >= ma) && !(abs(first.cardHuaselocal.height() - second.cardHuaselocal.height()) >= ma)) {
            checkTimes += 1
            val cardHeight = first.cardNumberlocal.height().toInt()
            (-5..5).forEach {
                cardHeightD[cardHeight+it] = 1
            }
            val huaseHeight = first.cardHuaselocal.height().toInt()
            (-5..5).forEach {
                huaseHeightD[huaseHeight+it] = 1
            }
        }
    }
}
