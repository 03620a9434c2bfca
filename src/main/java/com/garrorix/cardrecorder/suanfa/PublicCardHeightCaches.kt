/*
 * Calibrates height thresholds in two phases so that undersized recognition boxes can be rejected.
 * set() uses a hand of at least eight cards to place each threshold at 22% of the third-smallest
 * height, and setChuPai() works only once those thresholds exceed 1, raising them to 52% of the
 * third-smallest height from a smaller set of played cards. Each phase runs once until clear(),
 * and each accepted update posts the smaller threshold on FlowBusX as "setMinH".
 * is_CorrectFrameCard and is_CorrectFrameH apply the thresholds to whole cards and to named boxes.
 */
package com.garrorix.cardrecorder.suanfa

import com.garrorix.cardrecorder.NativeConfigUpdate
import com.garrorix.cardrecorder.utils.FlowBusX
import kotlin.math.abs

class PublicCardHeightCaches {
    companion object {
        val share = PublicCardHeightCaches()
    }

    private var shoupaiseted = false
    private var chupaiseted = false
    private var minHuaseHight: Double = 0.0
    private var minCardHight: Double = 0.0
    private var suitCardHeights = mutableListOf<Float>()
    /**
     * Names in this map skip the height check in is_CorrectFrameH.
     */
    private val ignor = mapOf("(" to true, "0" to true, "j" to true, "q" to true)


    fun clear() {
        minHuaseHight =  0.0
        minCardHight =  0.0
        shoupaiseted = false
        chupaiseted = false

    }

    fun is_CorrectFrameCard(card: Card): Boolean {
        if (card.number.rawValue > 0x0F) {
            return true
        }

        // Before calibration both thresholds are 0, so any box with a positive height passes.
        return card.cardNumberlocal.height() > minCardHight && card.cardHuaselocal.height() > minHuaseHight
    }


    fun is_CorrectFrameH(name: String, height: Float): Boolean {
        // Names longer than three characters are treated as suits; shorter names use the number
        // threshold unless they are listed in ignor.
        if (name.length > 3) {
            return height > minHuaseHight
        }

        if (ignor[name] == null) {
            return height > minCardHight
        } else {
            return true
        }
    }

    fun set(cards1: List<Card>) {
        if (shoupaiseted || cards1.size < 8) {
            return
        }

        // Learning happens only while the number threshold is still unset.
        if (minCardHight == 0.0) {
            val suitedCards = cards1.filter({it.suit != null })
            if (suitedCards.size >= 4) {
                val numberHeights = mutableListOf<Float>()
                val suitHeights = mutableListOf<Float>()
                suitedCards.forEach {
                    if (it.number.rawValue < 0x10 && it.suit != null) {
                        numberHeights.add( it.cardNumberlocal.height() )
                        suitHeights.add( it.cardHuaselocal.height() )
                    }
                }

                if (numberHeights.size > 3 && suitHeights.size > 3) {
                    val sortedNumberHeights = numberHeights.sorted()
                    val sortedSuitHeights = suitHeights.sorted()

                    // The three smallest heights must lie within 4 of one another: sorted number
                    // heights 40, 41, 43 pass and give 43 × 0.22 = 9.46.
                    if (abs(sortedSuitHeights[0]-sortedSuitHeights[2]) < 4 && abs(sortedNumberHeights[0]-sortedNumberHeights[2]) < 4) {
                        minCardHight = sortedNumberHeights[2].toDouble() * 0.22
                        minHuaseHight = sortedSuitHeights[2].toDouble() * 0.22
                        FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate")
                            .postValue(NativeConfigUpdate("setMinH", (kotlin.math.min(minCardHight, minHuaseHight)).toString()))
                    }

                    // The phase is closed once enough heights were collected, even when the spread
                    // check failed and no threshold was set.
                    shoupaiseted = true
                    return
                }
            }

        }
    }

    fun setChuPai(cards1: List<Card>) {
        if (chupaiseted || cards1.size < 4) {
            return
        }

        var suitedCards = cards1.filter( {it.suit != null } )
        // A threshold of 1 or less means set() never succeeded, so this phase waits for it.
        if (suitedCards.size < 4 || minCardHight <= 1 || minHuaseHight <= 1) {
            return
        }

        val numberHeights = mutableListOf<Float>()
        val suitHeights = mutableListOf<Float>()

        suitedCards.forEach {
            if (it.number.rawValue < 0x10 && it.suit != null) {
                numberHeights.add( it.cardNumberlocal.height() )
                suitHeights.add( it.cardHuaselocal.height() )
            }
        }

        if (numberHeights.size > 3 && suitHeights.size > 3) {
            val sortedNumberHeights = numberHeights.sorted()
            val sortedSuitHeights = suitHeights.sorted()

            if (abs(sortedSuitHeights[0]-sortedSuitHeights[2]) < 4 && abs(sortedNumberHeights[0]-sortedNumberHeights[2]) < 4) {
                // For a third-smallest height of 43, this gives 43 × 0.52 = 22.36, which replaces
                // the earlier 22% value.
                minCardHight = sortedNumberHeights[2].toDouble() * 0.52
                minHuaseHight = sortedSuitHeights[2].toDouble() * 0.52
                FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate")
                    .postValue(NativeConfigUpdate("setMinH", (kotlin.math.min(minCardHight, minHuaseHight)).toString()))
            }

            // Marked done after four or more heights were collected, whether or not the thresholds
            // changed.
            chupaiseted = true
            return
        }
    }
}
