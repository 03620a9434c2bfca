/*
 * Learns minimum number and suit heights once from a batch of cards, then rejects recognised boxes
 * that are too short; clear() resets the thresholds so set() can learn again.
 */
package com.garrorix.cardrecorder.suanfa

import kotlin.math.abs

class PublicCaches {
    companion object {
        val share = PublicCaches()
    }

    private var minHuaseHight: Double = 0.0
    private var minCardHight: Double = 0.0

    fun clear() {
        minHuaseHight =  0.0
        minCardHight =  0.0
    }

    public fun isCorrectFrameCard(rec: RecogeCard): Boolean {
        // A type value longer than four characters is measured against the suit threshold; either
        // threshold has a floor of 5 while nothing has been learned.
        if (rec.type.rawValue.length >  4) {
            return rec.loacl.height() >  kotlin.math.max(minHuaseHight, 5.0).toFloat()
        } else {
            return rec.loacl.height() >  kotlin.math.max(minCardHight, 5.0).toFloat()
        }
    }

    public fun set(cards: List<Card>) {
        if (cards.size < 5) {
            return
        }
        // Only the first qualifying batch sets thresholds, until clear() zeroes them.
        if (minCardHight == 0.0)  {
            var heights = cards.filter {
                it.number.rawValue < 16 && it.suit != null
            }.map {
                Pair(
                    it.cardNumberlocal.height(),
                    it.cardHuaselocal.height()
                )
            }

            // At least five qualifying cards are needed, though only the first four are compared;
            // each must be within Judgment.share.v4 of card 0 in both heights, and a number height
            // of 50 then gives a threshold of 30.
            if (heights.size > 4) {
                val ma = Judgment.share.v4
                if (abs(heights[0].first - heights[1].first) < ma && abs(heights[0].first - heights[2].first) < ma && abs(heights[0].first - heights[3].first) < ma && abs(heights[0].second - heights[1].second) < ma && abs(heights[0].second - heights[2].second) < ma && abs(heights[0].second - heights[3].second) < ma) {
                    minCardHight = heights[0].first.toDouble() * 0.6
                    minHuaseHight = heights[0].second.toDouble() * 0.6
                }
            }
        }
    }
}
