/*
 * Keeps the configured group sizes and decides whether a group of cards fits a known pattern, by
 * looking up keys built from the caller's count maps and rank list in the poker_public and
 * lianzi_public tables.
 */
package com.garrorix.cardrecorder.suanfa

class PokerConfigs {
    var prevent: List<Int> = listOf()



    /**
     * new lists the group sizes to check, joined with "-": "4-5-6-7-8-9-10" checks groups of 4 to
     * 10 cards. Parts that are not numbers are skipped.
     */
    fun setNewPrevent(new: String) {
        prevent = new.split("-").mapNotNull { it.trim().toIntOrNull() }
    }


    /**
     * Groups under three cards always pass, as do groups whose onlyHuase map has a single key;
     * otherwise the joined count values must match poker_public with equal ranks adjacent after
     * sorting, or the sorted comma-joined keyArray must match lianzi_public.
     */
    fun isTureFormat2(
        cards: List<Card>,
        only: MutableMap<Int, Int>,
        onlyHuase: MutableMap<Int, Int>,
        keyArray: List<Int>
    ): Boolean {
        // 相同点数的牌必须连续排列
        fun List<Card>.areSameCharactersAdjacent(): Boolean {
            // Records the last index seen for each rank, so a repeat passes only if it sits right
            // after its previous copy: ranks 3,3,5 pass, while 3,5,3 fail at index 2 because 3 was
            // last seen at 0.
            val characterIndexMap = mutableMapOf<Int, Int>()
            for ((index, element) in this.withIndex()) {
                val hexValue = element.number.rawValue
                if (characterIndexMap.containsKey(hexValue)) {
                    val previousIndex = characterIndexMap[hexValue]
                    if (previousIndex != null && index != previousIndex + 1) {
                        return false
                    }
                }
                characterIndexMap[hexValue] = index
            }
            return true
        }

        if (cards.size >= 3) {
            if (onlyHuase.keys.size == 1) {
                return true
            }
            val name = only.values.toList().joinToString("")
            if (poker_public[name] != null) {
                return cards.makeSorts().areSameCharactersAdjacent()
            }
            return lianzi_public[
                keyArray.sorted().joinToString(",")
            ] != null
        }
        return true
    }
}
