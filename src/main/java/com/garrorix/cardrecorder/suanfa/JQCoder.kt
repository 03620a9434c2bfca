/*
 * Learns a reference height for card number regions from cards that are not J or Q. It then uses
 * that height to drop J or Q detections that are too short. Call clear, then encode, then filter.
 * Until encode finds heights, minH is 0 and every J or Q passes. The state lives in the single
 * shared instance.
 */
package com.garrorix.cardrecorder.suanfa

import kotlin.math.abs

class JQCoder private constructor() {

    private var minH: Double = 0.0  // 计算的最小值
    private val floats = arrayListOf<Float>()  // 数值集合

    /**
     * 清理后重新计算
    */
    fun clear() {
        minH = 0.0
        floats.clear()
    }
    /**
     * 提取数值 高度
     *@param persons 数据
    */
    fun encode(persons: List<PersonArea>) {
        // The limit is only checked on entry, so one call can push the list well past 10. Later
        // calls then add nothing until clear.
        if (floats.size >= 10) {
            return
        }
        // J Q 的比较特别的 高度
        persons.forEach{personlocal->
            personlocal.stores.forEach{store ->
                store.cards.forEach{card ->
                    // 牌不为空
                    if (card.suit != null) {
                        // 牌不是 J、Q
                        if (card.number != Card.CardNumber.cardJ && card.number != Card.CardNumber.cardQ) {
                            floats.add(card.cardNumberlocal.height())
                        }
                    }
                }
            }
        }
        // The reference is recomputed from all collected heights on every call that gets past the
        // limit.
        minH = (getAverageOfMaxValidSet() ?: 0f).toDouble()
    }
    /**
     * 过滤 J Q
     *@param cards 牌集合
    */
    fun filter(cards: List<Card>) :List<Card>{
        // Lists of four or more cards are returned unchanged. Only shorter lists are filtered.
        if(cards.count() >= 4) return cards
        var newCs = arrayListOf<Card>()
        cards.forEach{card ->
            if (card.number == Card.CardNumber.cardJ || card.number == Card.CardNumber.cardQ) {
                // Example: minH 11 gives a cutoff of 8.8, so a Q of height 8.5 is dropped and one
                // of 9.0 is kept.
                if (card.cardNumberlocal.height() >= minH * 0.8) {
                    newCs.add(card)
                }
            } else {
                newCs.add(card)
            }
        }
        return newCs
    }
    // 获取平均值
    fun getAverageOfMaxValidSet(): Float? {
        if (floats.isEmpty()) {
            return null
        }
        // 排序
        val sortedFloats = floats.sorted()
        var maxValidSet: MutableList<Float> = mutableListOf()
        val tolerance = Judgment.share.v2

        sortedFloats.forEachIndexed{index, first ->
            var currentValidSet = mutableListOf<Float>(first)
            sortedFloats.forEachIndexed{index2, current ->
                if (index2 > index) {
                    var withinTolerance: Boolean = true
                    for (vaulue in currentValidSet) {
                        // 有超出误差
                        if (abs(current - vaulue) > tolerance ) {
                            withinTolerance = false
                            break
                        }
                    }
                    if (withinTolerance) {
                        currentValidSet.add(current)
                    }
                }
            }
            // 找到更大的集合
            if (currentValidSet.count() > maxValidSet.count()) {
                maxValidSet = currentValidSet
            }
        }

        return if (maxValidSet.isEmpty()) {
            null
        } else {
            maxValidSet.sum() / maxValidSet.size.toFloat()
        }
    }

    companion object {
        val share: JQCoder by lazy { JQCoder() }
    }
}
