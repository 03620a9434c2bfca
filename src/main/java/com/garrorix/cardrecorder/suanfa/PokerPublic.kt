/*
 * Builds two lookup tables on first use. poker_public maps every ordering of a count string to its
 * canonical pattern, with permutations supplying the orderings. lianzi_public maps comma-joined
 * sorted rank lists to run names.
 */
package com.garrorix.cardrecorder.suanfa

/**
 * 同点数牌型：键是各点数张数按出现顺序拼成的串（PokerConfigs.isTureFormat2 的 name），值是按张数
 * 降序排好的牌型。三张、炸弹（两副牌最多 8 张）及其带牌，带牌可排在主牌前或后，所以每个牌型的
 * 各种排列都收录："31" 与 "13" 都是三带一。
 */
val poker_public: Map<String, String> by lazy {
    val patterns = listOf(
        // 三张、三带一、三带二（对子或两张单牌）
        "3", "31", "32", "311",
        // 连三张（飞机）及带牌
        "33", "3311", "332", "3322", "333", "333111", "333222", "33321",
        "3333", "33331111", "33332222", "333322", "3333211",
        "33333", "3333311111", "333332111", "33333221", "3333322222",
        // 炸弹及四带二
        "4", "411", "42", "422", "44", "5", "6", "7", "8"
    )
    val map = mutableMapOf<String, String>()
    // No two listed patterns are orderings of each other, so each key is written exactly once.
    patterns.forEach { pattern -> permutations(pattern).forEach { map[it] = pattern } }
    map
}

/**
 * 顺序牌型：键是点数（Card.CardNumber.rawValue，3 到 A 为 3..14）升序、重复保留、以 "," 连接的串，
 * 与 isTureFormat2 的 keyArray.sorted().joinToString(",") 相同。收录 5 张起的顺子、2 对起的连对、
 * 2 组起的连三张。
 */
val lianzi_public: Map<String, String> by lazy {
    val map = mutableMapOf<String, String>()
    fun addRuns(same: Int, minLength: Int, name: String) {
        for (start in 3..14) {
            for (end in start + minLength - 1..14) {
                // For example, addRuns(1, 5, ...) first adds "3,4,5,6,7". Ranks stop at 14, so no
                // run includes a higher rank.
                map[(start..end).flatMap { rank -> List(same) { rank } }.joinToString(",")] = name
            }
        }
    }
    addRuns(1, 5, "顺子")
    addRuns(2, 2, "连对")
    addRuns(3, 2, "连三张")
    map
}

// 串中各字符的全部不同排列
private fun permutations(text: String): Set<String> {
    if (text.length <= 1) return setOf(text)
    val result = mutableSetOf<String>()
    // Iterating distinct characters avoids duplicate orderings: "311" yields only "311", "131" and
    // "113".
    text.toSet().forEach { char ->
        permutations(text.replaceFirst(char.toString(), "")).forEach { result.add(char + it) }
    }
    return result
}
