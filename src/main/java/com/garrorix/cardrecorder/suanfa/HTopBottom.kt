/*
 * Holds a vertical span (y1 to y2) and groups spans or cards into clusters by a depth-first walk
 * with an explicit stack. Spans join a cluster when they overlap or touch. Cards join when their
 * top edges are within Judgment.share.v7. Chains are followed, so one cluster can stretch wider
 * than any single link. isConnect uses this clustering to return the full extent of the first
 * cluster with at least three spans.
 */
package com.garrorix.cardrecorder.suanfa

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

data class HTopBottom(var y1: Double, var y2: Double) {
    /**
     * The intervals are closed, so spans that share only an endpoint, like [0,5] and [5,8], count
     * as connected.
     */
    fun connectForh(appendYra: HTopBottom): Boolean {
        if(this.y1 > appendYra.y2) return false
        if(appendYra.y1 > this.y2) return false
        return true
    }

    fun getMiddle(): Double {
        return (y1+y2) * 0.5
    }
    companion object{
        /**
         * Each pass over the whole list makes the grouping O(n²). Clusters appear in the order of
         * their first unvisited index.
         */
        private fun groups(tbs: List<HTopBottom>): List<List<HTopBottom>> {
            val n = tbs.size
            val visited = BooleanArray(n) { false }
            val groups = mutableListOf<List<HTopBottom>>()

            for (i in tbs.indices) {
                if (!visited[i]) {
                    val group = mutableListOf<HTopBottom>()
                    val stack = mutableListOf<Int>()
                    stack.add(i)

                    while (stack.isNotEmpty()) {
                        val index = stack.removeAt(stack.size - 1)
                        // An index can be pushed several times before it is popped. This skip
                        // keeps it from being added to a group twice.
                        if (visited[index]) continue
                        visited[index] = true
                        group.add(tbs[index])

                        for (j in tbs.indices) {
                            if (!visited[j] && tbs[index].connectForh(tbs[j])) {
                                stack.add(j)
                            }
                        }
                    }

                    groups.add(group)
                }
            }

            return groups
        }
        fun groupsWithMiny(cards: List<Card>): List<List<Card>> {
            val n = cards.size
            val visited = BooleanArray(n) { false }
            val groups = mutableListOf<List<Card>>()

            for (i in cards.indices) {
                if (visited[i]) continue

                val group = mutableListOf<Card>()
                val stack = mutableListOf<Int>()
                stack.add(i)

                while (stack.isNotEmpty()) {
                    val index = stack.removeAt(stack.size - 1)
                    if (visited[index]) continue
                    visited[index] = true
                    group.add(cards[index])

                    for (j in cards.indices) {
                        // The link test compares against the card being expanded, not the group's
                        // first card. Tops of 0, 4 and 8 with v7 = 5 therefore end up in one
                        // group.
                        if (!visited[j] && abs(cards[index].cardlocal.top - cards[j].cardlocal.top) < Judgment.share.v7) {
                            stack.add(j)
                        }
                    }
                }

                groups.add(group)
            }
            return groups
        }
        /**
         * Example: [0,5], [4,8] and [7,10] form one group of three, giving HTopBottom(0.0, 10.0).
         * Groups of one or two are ignored, and null means no group reached three.
         */
        fun isConnect(tbs: List<HTopBottom>): HTopBottom? {
            val groups = groups(tbs)
            for (group in groups) {
                if (group.count() > 2) {
                    var minY = 10000.0
                    var maxY = 0.0
                    for (htopbottom in group) {
                        minY = min(minY, htopbottom.y1)
                        maxY = max(maxY, htopbottom.y2)
                    }
                    return HTopBottom(minY, maxY)
                }
            }
            return null
        }
    }
}
