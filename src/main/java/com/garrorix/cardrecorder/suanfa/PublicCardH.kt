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

    /**
     * Fails until set() has recorded a band. Only suited cards below 0x10 pass, and only if both
     * truncated heights fall in recorded bands.
     */
    fun isCorrectFrameCard(card: Card): Boolean {
        return !cardHeightD.keys.isEmpty() && card.number.rawValue < 0x10 && card.suit != null && cardHeightD[card.cardNumberlocal.height().toInt()] != null && huaseHeightD[card.cardHuaselocal.height().toInt()] != null
    }


    /**
     * Records at most six times, and only when the first two cards' heights agree within v4. Each
     * record marks the first card's height ±5, e.g. 30 marks 25..35.
     */
    fun set(cards: List<Card>) {
        if (checkTimes >=  6 || cards.size <= 1) {
            return
        }
        val tmp0 = cards[0]
        val tmp1 = cards[1]
        val ma = Judgment.share.v4
        if (tmp0.number.rawValue < 0x10 && tmp1.number.rawValue < 0x10 && !(abs(tmp0.cardNumberlocal.height() - tmp1.cardNumberlocal.height()) >= ma) && !(abs(tmp0.cardHuaselocal.height() - tmp1.cardHuaselocal.height()) >= ma)) {
            checkTimes += 1
            val cardHeight = tmp0.cardNumberlocal.height().toInt()
            (-5..5).forEach {
                cardHeightD[cardHeight+it] = 1
            }
            val huaseHeight = tmp0.cardHuaselocal.height().toInt()
            (-5..5).forEach {
                huaseHeightD[huaseHeight+it] = 1
            }
        }
    }
}
