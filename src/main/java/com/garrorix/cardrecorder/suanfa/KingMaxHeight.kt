/*
 * Stores one height limit per clear cycle. The limit comes from the first pair of neighbouring
 * suited cards whose number boxes have nearly equal heights; 1000 means unset.
 */
package com.garrorix.cardrecorder.suanfa

class KingMaxHeight {
    companion object {
        val share = KingMaxHeight()
    }

    var max = 1000f

    fun clear() {
        max = 1000f
    }

    fun set(cards: List<Card>) {
        // 1000 is the unset marker, so only the first successful set after clear has any effect.
        if  (max != 1000f) {
            return
        }
        val cs = cards.filter { it.suit != null }
        // Needs more than seven suited cards; the scan stops at the first close pair, and the
        // limit is 95% of that pair's second height.
        if (cs.size > 7) {
            val dif = Judgment.share.v4 //小于 dif 意味 高度相近

            for (i in 1..cs.size - 1) {
                val c0 = cs[i - 1]
                val c1 = cs[i]

                if ( kotlin.math.abs(c0.cardNumberlocal.height() - c1.cardNumberlocal.height()) <= dif) {
                    max =c1.cardNumberlocal.height() * 0.95f
                    return
                }
            }
        }
    }
}
