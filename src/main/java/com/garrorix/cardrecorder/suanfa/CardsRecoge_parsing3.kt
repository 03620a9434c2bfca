package com.garrorix.cardrecorder.suanfa

import com.garrorix.cardrecorder.suanfa.alpha.AlphaGameSnapshot
import com.garrorix.cardrecorder.suanfa.alpha.fingerprint
import com.garrorix.cardrecorder.suanfa.alphadou.AlphaDouAgent
import kotlin.math.abs

fun RecognizeManager.parsing3(must: Boolean = false): Boolean {

    //从预设牌数开始重新计算剩余牌
    resultsCards = this.presetResultsCards.toMutableMap()

    //斗地主第一张牌的情况
    var leftArea = personAreas.find {
        it.location == PersonArea.LocationType.left
    }
    var rightArea = personAreas.find {
        it.location == PersonArea.LocationType.right
    }


    if (this.alphaDou && !alphaDouFirstCardCheck && leftArea != null && rightArea != null && personAreas.size == 3) {
        val leftSingles = leftArea.stores.singleOrNull()
        val rightSingles = rightArea.stores.singleOrNull()
        //判断打出的牌
        if (leftSingles != null && rightSingles != null && abs(leftSingles.jishu - rightSingles.jishu) <= 1) {
            val rightRules =
                AlphaDouAgent.rightCard(out = rightSingles.only, hand = leftSingles.only)
            val leftRules =
                AlphaDouAgent.rightCard(out = leftSingles.only, hand = rightSingles.only)
            if (rightRules.isValid && leftRules.isValid) {
                alphaDouFirstCardCheck = true
                // When one card beats the other but the areas' jishu order says the reverse, swap
                // the two stores' jishu values so the order follows the beat relation.
                if (rightRules.canBeat && !leftRules.canBeat && leftArea.jishu < rightArea.jishu) {
                    leftArea.stores[0] = leftSingles.copy(jishu = rightSingles.jishu)
                    rightArea.stores[0] = rightSingles.copy(jishu = leftSingles.jishu)
                } else if (!rightRules.canBeat && leftRules.canBeat && leftArea.jishu > rightArea.jishu) {
                    leftArea.stores[0] = leftSingles.copy(jishu = rightSingles.jishu)
                    rightArea.stores[0] = rightSingles.copy(jishu = leftSingles.jishu)
                }
            }
        }
    }
    // The key joins every area's cards in personAreas order, so a change in any area changes the
    // key.
    val stringBuilder = StringBuilder()
    for (item in personAreas) {
        val areaKey = removeCards(item)
        stringBuilder.append(areaKey)
    }

    if (personAreas.size == 3 && (this.alphaDou || this.alphaPao)) {
        val alphaFingerprint = AlphaGameSnapshot.capture(
                stateKey = "",
                personAreas = personAreas,
                landlordCards = if (this.alphaDou) alphaDouThree.snapshot() else emptyList()
            ).fingerprint(alphaDou)
        stringBuilder.append(alphaFingerprint)
    }


    if (personAreas.size == 3 && (this.alphaDou || this.alphaPao) && this.alphaLimit >= 0) {
        val selfPerson = personAreas.find { it.location == PersonArea.LocationType.me }
        val left = personAreas.find { it.location == PersonArea.LocationType.left }
        val right = personAreas.find { it.location == PersonArea.LocationType.right }
        if (selfPerson != null && left != null && right != null) {
            //所有牌都在我身上
            var isAratemeExc = true
            if (left.fixedSizeQueue.firstIsNotEmpty()) {
                //左有上家
                if (!selfPerson.fixedSizeQueue.firstIsEmpty()) {
                    isAratemeExc = false
                }
            } else if (right.fixedSizeQueue.firstIsNotEmpty()) {
                //右有上家
                if (!selfPerson.fixedSizeQueue.firstIsEmpty()) {
                    isAratemeExc = false
                }
            } else if (left.stores.isNotEmpty() || right.stores.isNotEmpty() || selfPerson.stores.isNotEmpty()) {
                //必然有一家打了牌
                if (!selfPerson.fixedSizeQueue.firstIsEmpty()) {
                    isAratemeExc = false
                }
            }
            if (isAratemeExc) {
                // This marker makes the key differ whenever the condition holds.
                stringBuilder.append("ljwnb")
            }
        }
    }


    return commitCardStateKey(stringBuilder.toString())
}


/**
 * Returns this area's part of the key. For example, one shown store of three cards with rawValue 5
 * gives "3*5-5-5-". My own hand comes first as a count with no '*'.
 */
private fun RecognizeManager.removeCards(item: PersonArea): String {
    val builder = StringBuilder()
    if (item.location.isSelf) {
        val self = item.selfStores.lastOrNull()
        val cards = self?.cards ?: emptyList()
        builder.append("${cards.size}")
        for (card in cards) {
            // A card missing from the map counts as 0, so a count can go below zero.
            this.resultsCards[card.number] = (this.resultsCards[card.number] ?: 0) - 1
            builder.append(card.number.rawValue).append('-')
        }
        //是我且要清空牌的情况当上家
        for (store in item.stores) {
            if (store.showAble) {
                builder.append(store.cards.size).append('*')
                for (card in store.cards) {
                    builder.append(card.number.rawValue).append('-')
                }
            }
        }
        return builder.toString()
    } else {
        for (store in item.stores) {
            if (store.showAble) {
                builder.append(store.cards.size).append('*')
                for (card in store.cards) {
                    builder.append(card.number.rawValue).append('-')
                    this.resultsCards[card.number] = (this.resultsCards[card.number] ?: 0) - 1
                }
            }
        }
        return builder.toString()
    }
}
