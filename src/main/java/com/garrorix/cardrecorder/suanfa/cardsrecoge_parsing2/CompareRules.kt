/*
 * Judges whether two card groups agree, given their sizes, two pairs of number-count maps and
 * their card lists. Each compX_Y rule reads justE and allEq from equalCount, takes minCC as the
 * smaller all count, and picks its thresholds by neer and by continued. Several rules also ask
 * equalLocNumber how many same-number cards overlap in place. Rules that may scan inside a branch
 * keep that scan in count, and their closing fallback passes it back as known, so the cards are
 * not scanned twice. Every rule ends with a rejecting Result whose third flag is either false or
 * set from justE alone.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import android.graphics.RectF

import com.garrorix.cardrecorder.suanfa.Card

import kotlin.math.min

/**
 * Rules for one pairing of group sizes; each compX_Y below takes the same arguments. The first
 * accepting rule returns Result(eq, true, true), otherwise Result(false, false, ...) is returned.
 */
internal fun comp1_1(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    // justE is the multiset overlap of the two only maps: with only1 {3:2, 5:1} and only2 {3:1,
    // 5:2, 7:1} it is min(2,1) + min(1,2) = 2.
    val justE = only1.equalCount(only2)
    // allEq is the same min-per-key sum taken over the all maps, so all1 {4:1} and all2 {4:3} give
    // 1. With neer 3, that alone accepts, even when justE is 0.
    val allEq = all1.equalCount(all2)
    // eq is true only when the overlaps equal every count on both sides, so an accepting rule can
    // still report eq as false.
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    // Here a negative neer falls to the else branch, while the other functions send every neer
    // outside 0..1, negatives included, to their first branch.
    when {

        //---咬住-----------------------------------------------------
        neer >= 2 -> {
            // For neer of 2 or more, one shared entry in the all maps is enough, whatever justE
            // is.
            if (allEq >= 1) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
        }
        //---------------------------------------------------------
        //---生1------------------------------------------------------
        else -> { // 生1
            // Exactly one, not at least one: a justE of 2 fails here.
            if (justE == 1)
                // eq can still be true on this return. With count1 and count2 both 1 and both all
                // counts 0, justE 1 and allEq 0 meet every equality.
                return CompareMaker.Result(eq, true, true)//匹配一个稳过
        }
        //-------------------------------------------------------
    }
    // The third flag is always false here, while the other functions set it from justE.
    return CompareMaker.Result(false, false, false)//兼容不过
}

/**
 * neer 1 has its own branch here, so the else branch is reached only for neer 0.
 */
internal fun comp1_2(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    // Whenever count1 and count2 differ, eq is always false, because justE cannot equal both of
    // them. This holds in every rule here.
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    // Example: neer 1, justE 1 and allEq 0 fail the first test. The call then accepts only if the
    // location scan's allNumberLocalNumber is at least 1.
    when (neer) {
        //---咬住-----------------------------------------------------
        1 -> {
            // With neer 1 a single only match passes if the all maps share an entry or, failing
            // that, if a same-number card pair overlaps in place.
            if (justE >= 1 && allEq >= 1) return CompareMaker.Result(eq, true, true)
            else if (justE >= 1) {
                // Passing null forces a fresh scan of both card lists; nothing is cached in this
                // function.
                if (equalLocNumber(
                        null,
                        cards1,
                        cards2
                    ).allNumberLocalNumber >= 1
                ) {
                    // On this path allEq is below 1, so the located pair is what accepts.
                    return CompareMaker.Result(eq, true, true)
                }

            }
        }
        // Any neer outside 0..1, negatives included.
        !in 0..1 -> {
            // The location scan runs only when both map checks pass, because && stops at the first
            // false.
            if (justE >= 1 && allEq >= 1 && equalLocNumber(
                    null,
                    cards1,
                    cards2
                ).allNumberLocalNumber >= 1
            ) {
                // Outside 0..1 the rule is stricter than for neer 1: both map checks and a located
                // pair are all required together.
                return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
            }
        }
        //---------------------------------------------------------
        //---生1------------------------------------------------------
        else -> { // 生1
            if (justE == 1)
                // neer 0 looks at nothing but justE. A justE of 2 or more falls through to the
                // closing return, whose third flag is then true.
                return CompareMaker.Result(eq, true, true)//匹配一个稳过
        }
        //-------------------------------------------------------
    }
    // The third flag is true when at least one only entry matched, although no rule accepted.
    return CompareMaker.Result(false, false, justE >= 1)//兼容不过
}

/**
 * Rule for two groups of two. Outside 0..1, continued and minCC choose among four tests, while
 * neer 0 or 1 needs exactly two only matches. No closing fallback follows, so the branches decide
 * alone.
 */
internal fun comp2_2(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    // Example with eq true: count1 and count2 are 2, both only maps are {3:1, 4:1}, and both all
    // maps are {3:1} with all counts of 1. That gives justE 2 and allEq 1, which equal every
    // count.
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    // minCC is the smaller of the two all counts. With 3 and 1 it is 1, so the branches for 2 or
    // more are skipped.
    val minCC = minOf(allCount1, allCount2)
    // Example: neer 5, continued true, all counts 2 and 4, justE 2, allEq 0. minCC is 2, so the
    // all test fails, no scan runs, and the closing return flags true.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> { //咬上
            // continued lowers the bar: with it, justE >= 2 plus one allEq match passes; without
            // it, two allEq matches or a located card are needed.
            if (continued) {
                if (minCC >= 2) { //有炸弹
                    if (justE >= 2 && allEq >= 1) return CompareMaker.Result(eq, true, true)
                } else {
                    // When minCC is below 2, continued makes no difference: both arms accept on
                    // justE >= 2 alone.
                    if (justE >= 2) return CompareMaker.Result(eq, true, true)
                }
            } else {
                if (minCC >= 2) {
                    // With minCC >= 2 and continued false, two all matches accept outright. Fewer
                    // all matches can still pass through the location scan below.
                    if (justE >= 2 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                    // This scan runs whenever minCC >= 2 and the line above did not return, even
                    // before justE is tested.
                    val count = equalLocNumber(null, cards1, cards2)
                    // Example: justE 2, allEq 0 and one located card accept. A justE of 1 rejects
                    // here whatever the scan finds.
                    if (justE >= 2 && count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)
                    }

                } else {
                    if (justE >= 2) return CompareMaker.Result(eq, true, true)
                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        else -> { // 生1
            // With neer 0 or 1, exactly two only entries must match; a justE of 3 fails.
            if (justE == 2) {
                // A justE of 1 or 3 falls through to the closing return, which then reports the
                // third flag as true.
                return CompareMaker.Result(eq, true, true)//匹配二个稳过
            }
        }
        //-------------------------------------------------------
    }
    return CompareMaker.Result(false, false, justE >= 1)//兼容不过
}

/**
 * Rule for a group of two against one of three. When continued is false, its outside-0..1 path has
 * no minCC split. A closing fallback for count2 >= 6 can still accept after every branch has
 * declined.
 */
internal fun comp2_3(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    // minCC is read only on the continued path in this rule.
    val minCC = minOf(allCount1, allCount2)
    // This holds the location count once a branch computes it, so the closing check reuses it
    // instead of scanning the cards again.
    var count: CompareMaker.LocationCount? = null
    // Example: neer 2, continued false, justE 2, allEq 1. The branch scans and declines when
    // allCardLocalNumber is 0. The fallback then reads allNumberLocalNumber from that same count
    // without scanning again.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> { //咬上
            // With continued, the thresholds equal comp2_2's: justE >= 2 plus one all match when
            // minCC >= 2, and justE >= 2 alone below that.
            if (continued) {
                if (minCC >= 2) { //有炸弹
                    if (justE >= 2 && allEq >= 1) return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 2) return CompareMaker.Result(eq, true, true)
                }
            } else {
                // Two all matches accept with no scan. Exactly one all match needs a located card,
                // and none leaves only the fallback.
                if (justE >= 2 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                else if (justE >= 2 && allEq >= 1) {
                    // Assigned to count, not a local, so the fallback below can reuse it.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)
                    }

                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        else -> { // 投1
            // Accepts at two or more only matches, where comp2_2 needs exactly two.
            if (justE >= 2) {
                return CompareMaker.Result(eq, true, true)//匹配二个稳过
            }
        }
        //-------------------------------------------------------
    }
    // This fallback for larger second groups needs every count1 entry matched and at least count1
    // located pairs. For example, count1 2 and count2 6 need justE >= 2 and 2 located pairs.
    if (count2 >= 6 && justE >= count1//不管是否都对，只要对的不能少就行
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= count1
    ) {
        // The && chain stops before the scan when count2 or justE falls short. So the fallback
        // scans only when both hold and count is still null.
        return CompareMaker.Result(eq, true, true)
    }
    // The third flag uses the pass mark of 2, not 1 as in comp1_2 and comp2_2.
    return CompareMaker.Result(false, false, justE >= 2)//兼容不过
}

/**
 * Rule for two groups of three. There is no closing fallback, so once the branches decline, the
 * Result is a rejection.
 */
internal fun comp3_3(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // Example: neer 0 with justE 2 accepts even with allEq 0. Neer 2 without continued and the
    // same numbers rejects, with the third flag true.
    when (neer) {
        //---错过-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 2) {
                    // With continued and minCC >= 2, two only matches and one all match accept.
                    if (justE >= 2 && allEq >= 1) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 3 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    // Below minCC 2, two only matches accept and the all maps are ignored.
                    if (justE >= 2) return CompareMaker.Result(eq, true, true)
                }
            } else {
                // The strongest pairing (3 only, 2 all) passes without a scan; the weaker pairings
                // below also need at least one located card.
                if (justE >= 3 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= 2 && allEq >= 2) {
                    // Reached with justE exactly 2, because 3 or more with two all matches
                    // accepted above. The scan then decides.
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                } else if (justE >= 3 && allEq >= 1
                    && equalLocNumber(
                        null,
                        cards1,
                        cards2
                    ).allCardLocalNumber >= 1
                ) {
                    // This can pass only with allEq exactly 1, since two all matches would have
                    // been caught above. It then needs three only matches, one all match and a
                    // located card.
                    return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对

                }
            }
        }
        //-------------------------------------------------------
        //---混1------------------------------------------------------
        else -> {
            // neer 0 and 1 accept on two only matches and ignore continued, the all maps and the
            // cards.
            if (justE >= 2)
                return CompareMaker.Result(eq, true, true)//匹配二个稳过
        }
        //-------------------------------------------------------
    }
    // The third flag is true when the only maps shared at least two entries.
    return CompareMaker.Result(false, false, justE >= 2)//兼容不过
}

/**
 * Rule for three against four. Its branches repeat comp3_3's thresholds. What differs is that
 * scans are kept in count and a fallback for count2 >= 6 follows.
 */
internal fun comp3_4(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // count is filled by the location scan in a branch, so the fallback below can reuse it.
    var count: CompareMaker.LocationCount? = null
    // Example: neer 3, continued false, justE 2, allEq 1. No branch rule fits, so no scan runs.
    // With count1 3, the fallback then fails at justE >= count1 before scanning.
    when (neer) {
        //---错过-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 2) {
                    if (justE >= 2 && allEq >= 1) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 3 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    if (justE >= 2) return CompareMaker.Result(eq, true, true)
                }
            } else {
                if (justE >= 3 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= 2 && allEq >= 2) {
                    // justE is exactly 2 here, because justE 3 or more with two all matches
                    // accepted on the line above.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                } else if (justE >= 3 && allEq >= 1) {
                    // allEq is exactly 1 on this path, so count is filled here only with that
                    // single all match.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---混1------------------------------------------------------
        else -> {
            if (justE >= 2)
                return CompareMaker.Result(eq, true, true)//匹配二个稳过
        }
        //-------------------------------------------------------
    }
    // This is the same fallback as comp2_3, but one located pair may be missing: count1 3 needs
    // only 2.
    if (count2 >= 6 && justE >= count1//不管是否都对，只要对的不能少就行
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= (count1 - 1)
    ) {
        // Example: count1 3, count2 6, justE 3 and an allNumberLocalNumber of 2 accept here, even
        // though every branch declined.
        return CompareMaker.Result(eq, true, true)
    }
    // A scan made only for the fallback is dropped, and the third flag depends on justE alone.
    return CompareMaker.Result(false, false, justE >= 2)//兼容不过
}


/**
 * Rule for two groups of four. Its thresholds sit one only match above comp3_3's, and there is no
 * closing fallback.
 */
internal fun comp4_4(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // Example: neer 2, continued true, all counts 3 and 5, justE 3, allEq 1. minCC is 3, which
    // needs two all matches for justE 3, so the call rejects. With all counts 2 and 5, the same
    // call accepts.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                // With continued, the split is at minCC >= 3 here rather than 2.
                if (minCC >= 3) {
                    // With continued and minCC >= 3, three only matches need two all matches, and
                    // four need one.
                    if (justE >= 3 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 4 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    // Below minCC 3, each bar drops by one all match: three only matches with one
                    // all match, or four alone.
                    if (justE >= 3 && allEq >= 1) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 4)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                // Without continued, 4 only and 2 all matches pass outright; 3 only and 2 all
                // matches need a located card.
                if (justE >= 4 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                else if (justE >= 3 && allEq >= 2) {
                    // justE is exactly 3 here, so the scan decides.
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)
                    }
                } else {
                    // This else also catches justE below 3 or allEq below 2. It accepts only justE
                    // 4 or more with exactly one all match and a located card.
                    if (justE >= 4 && allEq >= 1 && equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---混1------------------------------------------------------
        else -> { // 混1
            // This branch covers neer 0 and 1. Only neer 1 with minCC >= 2 also demands an allEq
            // match.
            if (neer == 1) {
                // Example: neer 1, both all counts 2, justE 3, allEq 0. minCC is 2, so the all
                // test fails, and the closing return reports the third flag as true.
                if (minCC >= 2) {
                    if (justE >= 3 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 3)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                // neer 0 needs three only matches and nothing else.
                if (justE >= 3)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        //-------------------------------------------------------
    }
    // The third flag is true when three only entries matched.
    return CompareMaker.Result(false, false, justE >= 3)//兼容不过
}

/**
 * Rule for four against five. Its branches follow comp4_4, except that without continued there is
 * no rule for four only matches with one all match. A fallback for count2 >= 6 follows.
 */
internal fun comp4_5(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // count is set only in the no-continued branch; if it is still null, the fallback runs its own
    // scan.
    var count: CompareMaker.LocationCount? = null
    // Example: neer 2, continued false, count1 4, count2 6, justE 4, allEq 1. No branch rule fits,
    // so no scan runs. The fallback then scans and accepts when allNumberLocalNumber is at least
    // 2.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 3) {
                    if (justE >= 3 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 4 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    // Below minCC 3, three only matches need one all match, and four need none.
                    if (justE >= 3 && allEq >= 1) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 4)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                if (justE >= 4 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                else if (justE >= 3 && allEq >= 2) {
                    // Reached with justE exactly 3.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        else -> { // 生1
            if (neer == 1) {
                if (minCC >= 2) {
                    if (justE >= 3 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)
                } else {
                    // With neer 1 and minCC below 2, three only matches accept without any all
                    // match.
                    if (justE >= 3)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                if (justE >= 3)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        //-------------------------------------------------------
    }
    // This fallback needs count1 - 2 located pairs. If count1 is 2 or less, that bound is at most
    // 0 and the location part always holds, since the counts never go below zero.
    if (count2 >= 6 && justE >= count1
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= (count1 - 2)
    ) {
        // Example: count1 4 and count2 6 need justE >= 4 and an allNumberLocalNumber of at least
        // 2.
        return CompareMaker.Result(eq, true, true)
    }
    // Rejections flag justE >= 3, the same mark as comp4_4.
    return CompareMaker.Result(false, false, justE >= 3)//兼容不过

}

/**
 * neer takes three routes here: outside 0..1, exactly 1, and 0 via else.
 */
internal fun comp5_5(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // Rule for two groups of five. There is no closing fallback, so only the branches can accept.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 4) {
                    if (justE >= 4 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 5 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    if (justE >= 4 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 5 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                // Without continued, five only matches and two all matches accept with no scan,
                // whatever minCC is.
                if (justE >= 5 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (minCC >= 4) {
                    // Once minCC >= 4, the else-if chain ends here even when this test fails. The
                    // rules below, including five only matches with one all match, are then not
                    // tried.
                    if (justE >= 4 && allEq >= 2 && equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                } else if (justE >= 4 && allEq >= 2) {
                    // Reached only with minCC below 4 and justE exactly 4.
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                } else if (justE >= 5 && allEq >= 1
                    && equalLocNumber(
                        null,
                        cards1,
                        cards2
                    ).allCardLocalNumber >= 1
                ) {
                    // Reached only with minCC below 4 and allEq exactly 1.
                    return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        1 -> { // 投1
            // For neer 1 the required allEq rises with minCC: 2 when minCC >= 4, 1 when it is 3,
            // and none below that.
            if (minCC >= 4) {
                if (justE >= 4 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else if (minCC >= 3) {
                if (justE >= 4 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 4)
                    // Example: neer 1, minCC 2 and justE 4 accept with no all match. With minCC 3,
                    // the same call needs allEq >= 1.
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts four only matches, whatever continued, minCC and the cards are.
            if (justE >= 4)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // The third flag uses justE >= 3, one below the neer-0 pass mark of 4.
    return CompareMaker.Result(false, false, justE >= 3)//兼容不过

}

/**
 * Rule for five against six. Its branches follow comp5_5, except that two located pairs are needed
 * when minCC >= 4. Scans are kept in count for a fallback that starts at count2 7.
 */
internal fun comp5_6(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // count keeps the last scan made in a branch, so the fallback can reuse it.
    var count: CompareMaker.LocationCount? = null
    // Example: neer 2, continued false, count1 5, count2 7, minCC 4, justE 5, allEq 1. The minCC
    // test ends the chain with no scan. The fallback then scans and needs an allNumberLocalNumber
    // of at least 3.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 4) {
                    if (justE >= 4 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 5 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    if (justE >= 4 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                    else if (justE >= 5 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                if (justE >= 5 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (minCC >= 4) {
                    if (justE >= 4 && allEq >= 2) {
                        // As in comp5_5, reaching the minCC test ends the chain, so justE 5 with
                        // allEq 1 is not tried when minCC >= 4.
                        count = equalLocNumber(null, cards1, cards2)
                        // Two located pairs are needed in this branch, against one in the branches
                        // below.
                        if (count.allCardLocalNumber >= 2) {
                            return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                        }
                    }
                } else if (justE >= 4 && allEq >= 2) {
                    // minCC is below 4 here and justE is exactly 4.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                } else if (justE >= 5 && allEq >= 1) {
                    // minCC is below 4 and allEq is exactly 1 here.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        1 -> { // 投1
            if (minCC >= 4) {
                if (justE >= 4 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else if (minCC >= 3) {
                if (justE >= 4 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 4)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts four only matches.
            if (justE >= 4)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // This fallback requires count2 >= 7. For example, count1 5 and count2 7 need justE >= 5 and 3
    // located pairs.
    if (count2 >= 7 && justE >= count1
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= (count1 - 2)
    ) {
        return CompareMaker.Result(eq, true, true)
    }
    // Rejections flag justE >= 3, as in comp5_5.
    return CompareMaker.Result(false, false, justE >= 3)//兼容不过

}

/**
 * Rule for two groups of six. No fallback follows, so every acceptance comes from a neer branch.
 */
internal fun comp6_6(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // Example: neer 1, minCC 4, justE 5, allEq 2 accept. JustE 6 with allEq 1 at minCC 4 rejects,
    // with the third flag true.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                // With continued, one missing only match is tolerated only when minCC >= 4 and two
                // all matches exist; otherwise all six must match.
                if (minCC >= 4) {
                    // Example with continued: justE 6 and allEq 1 accept when minCC is 3. They do
                    // not accept when minCC is 4 or more, because two all matches are required
                    // there.
                    if (justE >= 5 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else if (minCC >= 3) {
                    if (justE >= 6 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    // Below minCC 3 with continued, all six only entries must match, and the all
                    // maps are ignored.
                    if (justE >= 6)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                // Without continued, six only and two all matches pass outright; the else-ifs
                // below cover five only or one all match.
                if (justE >= 6 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (minCC >= 4) {
                    if (justE >= 5 && allEq >= 2) {
                        if (equalLocNumber(
                                null,
                                cards1,
                                cards2
                            ).allCardLocalNumber >= 2
                        ) {
                            return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                        }
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对

                    }
                } else if (justE >= 5 && allEq >= 2) {
                    // Reached with minCC below 4 and justE exactly 5, so the scan decides.
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                } else if (justE >= 6 && allEq >= 1
                ) {
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                    return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对

                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        1 -> { // 投1
            // For neer 1 the thresholds mirror the continued path above.
            if (minCC >= 4) {
                if (justE >= 5 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else if (minCC >= 3) {
                if (justE >= 6 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 6)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts five of the six only matches.
            if (justE >= 5)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // The third flag is true when four only entries matched.
    return CompareMaker.Result(false, false, justE >= 4)//兼容不过

}

/**
 * Rule for six against seven. It uses the only and all thresholds of comp6_6, and each scan needs
 * one located card. A fallback from count2 8 reuses the kept scan.
 */
internal fun comp6_7(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // count keeps the branch scan, so the fallback below can reuse it.
    var count: CompareMaker.LocationCount? = null
    // Example: neer 0, count1 6, justE 4. The branch needs 5 and the fallback needs count1 - 1,
    // which is also 5. Both decline without scanning, and the third flag is true.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 4) {
                    if (justE >= 5 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else if (minCC >= 3) {
                    if (justE >= 6 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                } else {
                    if (justE >= 6)
                        return CompareMaker.Result(eq, true, true)
                }
            } else {
                if (justE >= 6 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (minCC >= 4) {
                    if (justE >= 5 && allEq >= 2) {
                        // minCC >= 4 with justE exactly 5. If no located card turns up, the chain
                        // stops here and the justE 6 rule below is skipped.
                        count = equalLocNumber(null, cards1, cards2)
                        if (count.allCardLocalNumber >= 1) {
                            return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                        }
                    }
                } else if (justE >= 5 && allEq >= 2) {
                    // minCC is below 4 and justE is exactly 5.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                } else if (justE >= 6 && allEq >= 1) {
                    // minCC is below 4 and allEq is exactly 1.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        1 -> { // 投1
            if (minCC >= 4) {
                if (justE >= 5 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else if (minCC >= 3) {
                if (justE >= 6 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 6)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts five only matches.
            if (justE >= 5)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // One only entry may be missing here too. For example, count1 6 and count2 8 need justE >= 5
    // and 3 located pairs.
    if (count2 >= 8 && justE >= (count1 - 1)
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= (count1 - 3)
    ) {
        return CompareMaker.Result(eq, true, true)
    }
    // Rejections flag justE >= 4, as in comp6_6.
    return CompareMaker.Result(false, false, justE >= 4)//兼容不过

}

/**
 * Rule for two groups of seven. Without continued it never tests minCC, and no fallback follows
 * the branches.
 */
internal fun comp7_7(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // Example with continued: minCC 3, justE 6, allEq 2 reject, because the lower arm needs all
    // seven. With minCC 4, the same numbers accept.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                // With continued, the split is at minCC >= 4; below it, all seven only entries and
                // one all entry must match.
                if (minCC >= 4) {
                    if (justE >= 6 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 7 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                }
            } else {
                // Without continued, seven only and two all matches pass; six only and two all, or
                // seven only and one all, also need a located card.
                if (justE >= 7 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= 6 && allEq >= 2) {
                    // justE is exactly 6 here, so the scan decides.
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }

                } else if (justE >= 7 && allEq >= 1
                    && equalLocNumber(
                        null,
                        cards1,
                        cards2
                    ).allCardLocalNumber >= 1
                ) {
                    // Tried only with allEq below 2, so this accepts seven only matches with one
                    // all match and a located card.
                    return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                }
            }
        }
        //-------------------------------------------------------
        //---混1------------------------------------------------------
        1 -> {
            // For neer 1 the thresholds equal the continued path above.
            if (minCC >= 4) {
                if (justE >= 6 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else {
                // Example: neer 1, minCC 3, justE 7, allEq 0 reject, and the closing third flag is
                // true.
                if (justE >= 7 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts six of the seven only matches.
            if (justE >= 6)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // The third flag is true when five only entries matched.
    return CompareMaker.Result(false, false, justE >= 5)//兼容不过

}

/**
 * Rule for seven against eight. It uses the branch thresholds of comp7_7, keeps scans in count,
 * and adds a fallback that starts at count2 9.
 */
internal fun comp7_8(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // count keeps the branch scan, so the fallback below can reuse it.
    var count: CompareMaker.LocationCount? = null
    // Example: neer 0, count1 7, count2 9, justE 5. The branch needs 6 and the fallback needs
    // count1 - 1, which is 6. Both decline with no scan, and the third flag is true.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 4) {
                    if (justE >= 6 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 7 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                }
            } else {
                if (justE >= 7 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= 6 && allEq >= 2) {
                    // justE is exactly 6 here.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }

                } else if (justE >= 7 && allEq >= 1) {
                    // allEq is exactly 1 here.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        1 -> {
            if (minCC >= 4) {
                if (justE >= 6 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 7 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts six only matches.
            if (justE >= 6)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // Here count2 >= 9 is required. For example, count1 7 and count2 9 need justE >= 6 and 4
    // located pairs.
    if (count2 >= 9 && justE >= (count1 - 1)
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= (count1 - 3)
    ) {
        return CompareMaker.Result(eq, true, true)
    }
    // Rejections flag justE >= 5, like comp7_7.
    return CompareMaker.Result(false, false, justE >= 5)//兼容不过

}

/**
 * Rule for two groups of eight. No fallback follows, so once the branches decline, the Result is a
 * rejection.
 */
internal fun comp8_8(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // Example: neer 2, continued false, justE 8, allEq 1 with allCardLocalNumber 0. Every only
    // entry matched, yet the call rejects, with the third flag true.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                // With continued, the split is at minCC >= 5 for the larger groups.
                if (minCC >= 5) {
                    if (justE >= 7 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 8 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                }
            } else {
                // Without continued, 7 only and 2 all matches pass outright, so one only entry may
                // be missing even with no located card.
                if (justE >= 7 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= 6 && allEq >= 2) {
                    // Reached with justE exactly 6, because 7 or more with two all matches
                    // accepted above.
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }

                } else if (justE >= 7 && allEq >= 1
                    && equalLocNumber(
                        null,
                        cards1,
                        cards2
                    ).allCardLocalNumber >= 1
                ) {
                    // Tried only with allEq below 2: seven only matches, one all match and a
                    // located card.
                    return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                }
            }
        }
        //-------------------------------------------------------
        //---混1------------------------------------------------------
        1 -> {
            // neer 1 uses the continued thresholds. Below minCC 5, all eight only entries and one
            // all entry must match.
            if (minCC >= 5) {
                if (justE >= 7 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 8 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts seven of the eight only matches.
            if (justE >= 7)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // The third flag is true when six only entries matched.
    return CompareMaker.Result(false, false, justE >= 6)//兼容不过

}

/**
 * Rule for eight against nine. It uses comp8_8's branch thresholds and keeps scans in count. Its
 * fallback from count2 10 lets one only entry be missing.
 */
internal fun comp8_9(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // count keeps the branch scan, so the fallback below can reuse it.
    var count: CompareMaker.LocationCount? = null
    // Example: neer 1, minCC 4, justE 7, allEq 2 decline in the branch, which needs eight. With
    // count1 8 and count2 10, the fallback can still accept when allNumberLocalNumber reaches 4.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                if (minCC >= 5) {
                    if (justE >= 7 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 8 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                }
            } else {
                if (justE >= 7 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= 6 && allEq >= 2) {
                    // justE is exactly 6 here.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }

                } else if (justE >= 7 && allEq >= 1) {
                    // allEq is exactly 1 here.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---生1------------------------------------------------------
        1 -> { // 投1
            if (minCC >= 5) {
                if (justE >= 7 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 8 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts seven only matches.
            if (justE >= 7)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // For example, count1 8 and count2 10 need justE >= 7 and 4 located pairs.
    if (count2 >= 10 && justE >= (count1 - 1)
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= (count1 - 4)
    ) {
        return CompareMaker.Result(eq, true, true)
    }
    // Rejections flag justE >= 6.
    return CompareMaker.Result(false, false, justE >= 6)//兼容不过


}

/**
 * Rule for two groups of nine. Every accepting path needs at least seven only matches, and no
 * fallback follows.
 */
internal fun comp9_9(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // Example: neer 0 with justE 8 accepts. Neer 1 with minCC 5, justE 8 and allEq 1 rejects, with
    // the third flag true.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            if (continued) {
                // Both arms need eight only matches; minCC >= 5 adds a second all match.
                if (minCC >= 5) {
                    if (justE >= 8 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 8 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                }
            } else {
                if (justE >= 8 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= 7 && allEq >= 2) {
                    // Reached with justE exactly 7, so the scan decides.
                    if (equalLocNumber(
                            null,
                            cards1,
                            cards2
                        ).allCardLocalNumber >= 1
                    ) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }

                } else if (justE >= 8 && allEq >= 1
                    && equalLocNumber(
                        null,
                        cards1,
                        cards2
                    ).allCardLocalNumber >= 1
                ) {
                    // Tried only with allEq below 2: eight only matches, one all match and a
                    // located card.
                    return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                }
            }
        }
        //-------------------------------------------------------
        //---混1------------------------------------------------------
        1 -> {
            // neer 1 copies the continued thresholds: eight only matches, and two all matches once
            // minCC reaches 5.
            if (minCC >= 5) {
                if (justE >= 8 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 8 && allEq >= 1)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 accepts eight of the nine only matches.
            if (justE >= 8)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // The third flag is true when seven only entries matched.
    return CompareMaker.Result(false, false, justE >= 7)//兼容不过

}

/**
 * Here the no-continued and fallback thresholds scale with count1 instead of being fixed numbers.
 */
internal fun compm_m(
    count1: Int, count2: Int,
    only1: Map<Int, Int>, only2: Map<Int, Int>,
    allCount1: Int, allCount2: Int, all1: Map<Int, Int>, all2: Map<Int, Int>,
    cards1: List<Card>, cards2: List<Card>, continued: Boolean,
    neer: Int, minToMax: Boolean,
    left1: Map<Int, Int>,
    left2: Map<Int, Int>
): CompareMaker.Result {
    val justE = only1.equalCount(only2)
    val allEq = all1.equalCount(all2)
    val eq = justE == count1 && justE == count2 && allEq == allCount1 && allEq == allCount2
    val minCC = minOf(allCount1, allCount2)
    // count keeps a scan from the no-continued path, so the closing fallback does not repeat it.
    var count: CompareMaker.LocationCount? = null
    // Example: count1 12, neer 2, continued false, justE 9, allEq 1. The first two tests fail on
    // allEq and the third on justE, which needs 10, so no scan runs. The fallback needs justE >=
    // 11 and fails too.
    when (neer) {
        //---咬住-----------------------------------------------------
        !in 0..1 -> {
            // With continued, the bar is a fixed nine only matches, whatever count1 is. With
            // count1 20, justE 9 still passes on this path.
            if (continued) {
                if (minCC >= 6) {
                    if (justE >= 9 && allEq >= 2) return CompareMaker.Result(eq, true, true)
                } else {
                    if (justE >= 9 && allEq >= 1)
                        return CompareMaker.Result(eq, true, true)

                }
            } else {
                // For example, count1 12 passes with justE >= 10 and allEq >= 2, or with justE >=
                // 9 and allEq >= 2 plus a located card.
                if (justE >= count1 - 2 && allEq >= 2) return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                else if (justE >= count1 - 3 && allEq >= 2) {
                    // Reached with justE exactly count1 - 3, because count1 - 2 or more with two
                    // all matches accepted above.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }

                } else if (justE >= count1 - 2 && allEq >= 1) {
                    // Here allEq is exactly 1.
                    count = equalLocNumber(null, cards1, cards2)
                    if (count.allCardLocalNumber >= 1) {
                        return CompareMaker.Result(eq, true, true)//找找有牌对了就一定对
                    }
                }
            }
        }
        //-------------------------------------------------------
        //---混1------------------------------------------------------
        1 -> {
            if (minCC >= 5) {
                if (justE >= 9 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            } else {
                if (justE >= 9 && allEq >= 2)
                    return CompareMaker.Result(eq, true, true)
            }
        }
        else -> {
            // neer 0 also uses the fixed nine, not a bar scaled by count1.
            if (justE >= 9)
                return CompareMaker.Result(eq, true, true)
        }
        //-------------------------------------------------------
    }
    // For example, count1 11 and count2 10 need justE >= 10 and at least 6 located pairs.
    if (count2 >= 10 && justE >= (count1 - 1)
        && equalLocNumber(count, cards1, cards2).allNumberLocalNumber >= (count1 - 5)
    ) {
        // For count1 of 5 or less, the location bound is at most 0, so count2 and justE alone
        // decide.
        return CompareMaker.Result(eq, true, true)
    }
    // The third flag is true when eight only entries matched.
    return CompareMaker.Result(false, false, justE >= 8)//兼容不过


}

/**
 * Returns the size of the multiset intersection: for each key, the smaller of the two counts is
 * summed. Keys present only in other add nothing, and an empty map gives 0. The result is the same
 * with the two maps swapped.
 */
private fun Map<Int, Int>.equalCount(other: Map<Int, Int>): Int {
    // Values are summed as given, so a negative count in either map lowers the total.
    var count = 0
    this.forEach {
        // A key missing from other counts as 0, so it contributes nothing.
        count += min(other[it.key] ?: 0, it.value)
    }
    return count
}

// Reuses an already computed count; otherwise compares the smaller list against the larger one.
private fun equalLocNumber(
    known: CompareMaker.LocationCount?,
    cards1: List<Card>,
    cards2: List<Card>
): CompareMaker.LocationCount {
    // If known is set, it is returned without scanning. On equal sizes, cards2 is the receiver. The
    // count is the same either way, because the number, overlap and key tests are all symmetric.
    return known ?: if (cards1.size < cards2.size)
        // Example: 3 cards against 5 loops over the 3 and indexes the 5 by number.
        cards1.equalLocNumber(cards2)
    else
        cards2.equalLocNumber(cards1)
}

// Counts pairs of cards with the same number whose number areas overlap;
// pairs whose keys are both known but differ are skipped.
private fun List<Card>.equalLocNumber(
    other: List<Card>
): CompareMaker.LocationCount {
    // Indexing other by number means each card is tested only against cards with the same number.
    val otherMap = mutableMapOf<Int, MutableList<Card>>()
    // Each number's list keeps other's order, which sets the order in which candidates are tried.
    other.forEach {
        otherMap.getOrPut(it.number.rawValue) { mutableListOf() }.add(it)
    }
    // Both counters start at 0, so an empty list on either side gives LocationCount(0, 0).
    var valued = 0
    var equalLocalCards = 0
    this.forEach {
        // Cards whose number has no entry in otherMap are skipped without any overlap test.
        otherMap[it.number.rawValue]?.forEach inner@{ it2 ->
            if (RectF.intersects(it.cardNumberlocal, it2.cardNumberlocal)) {
                // RectF.intersects is strict, so areas that only share an edge do not form a pair.
                // Keys are read only for pairs that pass it.
                val k1 = it.cardKey()
                val k2 = it2.cardKey()
                // A null key on either side counts the pair by location alone, not as valued.
                if (k1 != null && k2 != null) {
                    // return@inner ends this lambda call only, so it moves to the next candidate,
                    // not out of the outer loop.
                    if (k1 != k2) return@inner
                    // Example: a 5 overlaps two 5s in other, one with an equal key and one with a
                    // null key. That adds 1 to valued and 2 to equalLocalCards. A third 5 with a
                    // differing key adds nothing.
                    valued++
                }
                // A card overlapping two same-number cards is counted twice, so the totals can
                // exceed either list size.
                equalLocalCards++
            }
        }
    }
    // The first argument counts pairs with both keys known and equal; the second counts every
    // located pair not rejected for differing keys. The first is therefore never larger than the
    // second.
    return CompareMaker.LocationCount(valued, equalLocalCards)

}
