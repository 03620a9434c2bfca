/*
 * Maps recognised label strings to numeric ranks and decides which of two overlapping recognition
 * results wins. compareRecStr looks both labels up in strToInt. A label ranked above 30 beats one
 * ranked below 30 when the label's efe value is under 30. When the two efe values are close, a
 * two-of-three vote decides. Otherwise the smaller efe wins.
 */
package com.garrorix.cardrecorder.suanfa

import kotlin.math.abs

object CompareRec {
    /**
     * Keys not in this map get 0 in compareRecStr, the same rank as "unknow". The only thing
     * compareRecStr tests against 30 is which side of it a rank falls on.
     */
    private val strToInt: Map<String, Int> = mapOf(
        "unknow" to 0, // 未知
        "a" to 207,  // A
        "2" to 206,  // 2
        "3" to 205,  // 3
        "4" to 204,  // 4
        "5" to 203,  // 5
        "6" to 202,  // 6
        "7" to 200,  // 7
        "8" to 199,  // 8
        "9" to 201,  // 9
        "1" to 22, // 10
        "0" to 21,  // 10
        "j" to 22,  // J
        "q" to 20,  // Q
        "k" to 208,  // K
        "suit_bt" to 50,  // 黑桃
        "suit_rt" to 49,  // 红心
        "suit_fp" to 52,  // 方块
        "suit_mh" to 51,  // 草花
        "10" to 53,  // 10
        "x" to 2,  // 星
        "l" to 1,  // laizi
        "wk" to 11,
        "wj" to 10,
        "t1" to 300,
        "t11" to 301,
        "chu" to 302,  // 出牌
    )

    /**
     * Returns true when the first result should be kept over the second. Swapping the two argument
     * sets does not always give the opposite answer, because ties count for the first result.
     */
    fun compareRecStr(
        str1: String,
        efe1: Int,
        w1: Float,
        h1: Float,
        str2: String,
        efe2: Int,
        w2: Float,
        h2: Float
    ): Boolean {
        val v1 = strToInt[str1] ?: 0
        val v2 = strToInt[str2] ?: 0
        // Example: str1 "k" (208) against str2 "q" (20) with efe1 = 10 returns true at once, with
        // no look at sizes.
        if (v1 > 30 && v2 < 30 && efe1 < 30) {
            return true
        } else if (v1 < 30 && v2 > 30 && efe2 < 30) {
            return false
        }
        // 差不多一致
        if (abs(efe1 - efe2) <= 15 && efe1 >= 20 && efe2 >= 20) {
            // 三项中至少两项成立
            var sorce = 0
            // Example: efe1 25, efe2 35 (diff 10, both ≥ 20) and "a" (207) against "3" (205): rank
            // votes 1 and efe votes 1, so true without checking area.
            if (v1 >= v2) sorce += 1
            if (efe1 <= efe2) sorce += 1
            // Compares box areas. Ties count for the first result here too.
            if (w1 * h1 >= w2 * h2) sorce += 1
            return sorce >= 2
        }
        return efe1 < efe2
    }


}
