/*
 * Picks a comparison handler for two card groups from their counts and returns that handler's
 * Result. input puts the group with the smaller count first and builds a three-digit key from the
 * two counts. It resolves the key with CompareEnum.fromValue and dispatches to one of the comp
 * handlers. Each handler receives every per-group map, list and count, plus a flag saying whether
 * the groups kept their original order. A null key lookup or a null handler result ends in an
 * all-false Result, and the object holds no state, so calls are independent.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import com.garrorix.cardrecorder.suanfa.Card

/**
 * Stateless singleton; every comparison goes through input.
 */
object CompareMaker {

    /**
     * Each parameter ending in 1 belongs to one group and each ending in 2 to the other. Handlers
     * receive the pairs reordered so the smaller count leads, except allCount1 and allCount2,
     * which are passed in their original order in both branches.
     */
    fun input(count1: Int, count2: Int, only1: Map<Int, Int>, only2: Map<Int, Int>,
              allCount1: Int, allCount2:Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
              cards1: List<Card>, cards2: List<Card>,
              continued: Boolean, neer: Int,
              left1: Map<Int, Int>, left2: Map<Int, Int>): Result {
        // Group 2 is smaller here, so its arguments move into the first slot of each pair and the
        // handlers get false as the order flag.
        if (count1 > count2) {
            // Key layout: the smaller count in the hundreds, and the second part taken from the
            // larger count.
            val comp = if (count2 < 10) {
                // An exact key needs both counts to be single-digit and at most 2 apart; e.g.
                // counts 5 and 3 give 3*100+5 = 305.
                if (count1 <= 9 && (count1 - count2 <= 2)) {
                    CompareEnum.fromValue(count2 * 100 + count1)
                } else {
                    // A wider gap, or a larger count of 10 or more, uses 99 as the second part;
                    // e.g. 7 and 3 give 399, and 12 and 8 give 899.
                    CompareEnum.fromValue(count2 * 100 + 99)
                }
            } else {
                // When even the smaller count is 10 or more, no lookup is made.
                CompareEnum.COMPM_M
            }
            // If fromValue returns null, no handler runs and control reaches the all-false return
            // below.
            comp?.let {
                // Equal counts get their own handler. An unequal pair shares the handler named for
                // the smaller count and the smaller count plus one, whatever the actual gap.
                when (comp) {
                    CompareEnum.COMP1_1,
                    -> comp1_1(count2, count1, only2, only1, allCount1,allCount2,all2, all1, cards2, cards1, continued, neer, false, left2, left1)

                    // With smaller count 1, larger counts of 2, 3 or the 99 case all use comp1_2.
                    CompareEnum.COMP1_2,
                    CompareEnum.COMP1_3,
                    CompareEnum.COMP1_M,
                    -> comp1_2(count2, count1, only2, only1, allCount1,allCount2,all2, all1, cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP2_2,
                    -> comp2_2(count2, count1, only2, only1, allCount1,allCount2,all2, all1, cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP2_3,
                    CompareEnum.COMP2_4,
                    CompareEnum.COMP2_M,
                    -> comp2_3(count2, count1, only2, only1, allCount1,allCount2,all2, all1, cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP3_3,
                    -> comp3_3(count2, count1, only2, only1, allCount1,allCount2,all2, all1, cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP3_4,
                    CompareEnum.COMP3_5,
                    CompareEnum.COMP3_M,
                    -> comp3_4(count2, count1, only2, only1,allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP4_4,
                    -> comp4_4(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP4_5,
                    CompareEnum.COMP4_6,
                    CompareEnum.COMP4_M,
                    -> comp4_5(count2, count1, only2, only1, allCount1,allCount2,all2, all1, cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP5_5,
                    -> comp5_5(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP5_6,
                    CompareEnum.COMP5_7,
                    CompareEnum.COMP5_M,
                    -> comp5_6(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP6_6,
                    -> comp6_6(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP6_7,
                    CompareEnum.COMP6_8,
                    CompareEnum.COMP6_M,
                    -> comp6_7(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP7_7,
                    -> comp7_7(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP7_8,
                    CompareEnum.COMP7_9,
                    CompareEnum.COMP7_M,
                    -> comp7_8(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    CompareEnum.COMP8_8,
                    -> comp8_8(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    // With smaller count 8, only 9 fits the exact-key rule, since a larger count
                    // of 10 fails the single-digit test.
                    CompareEnum.COMP8_9,
                    CompareEnum.COMP8_M,
                    -> comp8_9(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    // With smaller count 9, every unequal pair gets key 999 through the 99 path.
                    // This branch routes COMP9_M to comp9_9 alongside the equal case.
                    CompareEnum.COMP9_9,
                    CompareEnum.COMP9_M,
                    -> comp9_9(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)

                    // Reached through the direct assignment when the smaller count is 10 or more.
                    CompareEnum.COMPM_M,
                    -> compm_m(count2, count1, only2, only1, allCount1,allCount2,all2, all1,cards2, cards1, continued, neer, false, left2, left1)
                }?.let { result -> return result }
            }
            // Fallback when the key lookup or the chosen handler yields null.
            return Result(false, false, false)
        } else {
            // Same key rule as above, with count1 as the smaller count.
            val comp = if (count1 < 10) {
                if (count2 <= 9 && (count2 - count1) <= 2) {
                    CompareEnum.fromValue(count1 * 100 + count2)
                } else {
                    CompareEnum.fromValue(count1 * 100 + 99)
                }
            } else {
                CompareEnum.COMPM_M
            }
            // Same null handling as in the swapped branch.
            comp?.let {
                when (it) {
                    CompareEnum.COMP1_1,
                    -> comp1_1(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP1_2,
                    CompareEnum.COMP1_3,
                    CompareEnum.COMP1_M,
                    -> comp1_2(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP2_2,
                    -> comp2_2(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP2_3,
                    CompareEnum.COMP2_4,
                    CompareEnum.COMP2_M,
                    -> comp2_3(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP3_3,
                    -> comp3_3(count1, count2, only1, only2, allCount1,allCount2,all1, all2,cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP3_4,
                    CompareEnum.COMP3_5,
                    CompareEnum.COMP3_M,
                    -> comp3_4(count1, count2, only1, only2, allCount1,allCount2,all1, all2,cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP4_4,
                    -> comp4_4(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP4_5,
                    CompareEnum.COMP4_6,
                    CompareEnum.COMP4_M,
                    -> comp4_5(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP5_5,
                    -> comp5_5(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP5_6,
                    CompareEnum.COMP5_7,
                    CompareEnum.COMP5_M,
                    -> comp5_6(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP6_6,
                    -> comp6_6(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP6_7,
                    CompareEnum.COMP6_8,
                    CompareEnum.COMP6_M,
                    -> comp6_7(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP7_7,
                    -> comp7_7(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP7_8,
                    CompareEnum.COMP7_9,
                    CompareEnum.COMP7_M,
                    -> comp7_8(count1, count2, only1, only2, allCount1,allCount2,all1, all2, cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP8_8,
                    -> comp8_8(count1, count2, only1, only2, allCount1,allCount2,all1, all2,cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP8_9,
                    CompareEnum.COMP8_M,
                    -> comp8_9(count1, count2, only1, only2, allCount1,allCount2,all1, all2,cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMP9_9,
                    CompareEnum.COMP9_M,
                    -> comp9_9(count1, count2, only1, only2, allCount1,allCount2,all1, all2,cards1, cards2, continued, neer, true, left1, left2)

                    CompareEnum.COMPM_M,
                    -> compm_m(count1, count2, only1, only2, allCount1,allCount2,all1, all2,cards1, cards2, continued, neer, true, left1, left2)
                }?.let { result -> return result }
            }
            // Fallback for a null lookup or a null handler result.
            return Result(false, false, false)
        }
    }

    /**
     * Outcome of a comparison. isSame defaults to false while the other two flags must be given,
     * and all three stay mutable after creation; input's fallback is the all-false instance.
     */
    data class Result(
            var isSame: Boolean = false,
            var isRelate: Boolean,
            var recentSame: Boolean,
    )

    /**
     * Mutable pair of two location counts; as a data class it compares and copies by both fields.
     */
    data class LocationCount(
            var allCardLocalNumber: Int,
            var allNumberLocalNumber: Int)
}
