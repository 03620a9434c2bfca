/*
 * Holds a fixed table from short codes to contact handles and runs a fuzzy game search over the
 * loaded game configurations. searchGame splits the query with smartSplit and derives a pinyin key
 * for each token. It then scores every configuration through calculateMatchScore and returns the
 * matches best first. splitWechatKey trims a key at its first marker character.
 */
package com.garrorix.cardrecorder.utils

import com.garrorix.cardrecorder.suanfa.GameConfig
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle
import com.garrorix.cardrecorder.suanfa.toPinyin

/**
 * A read-only map, and getWechatMap hands out this same instance.
 */
private val wechatMap = mapOf(
    "C" to "example_wechat_01",
    "D" to "example_wechat_02",
    "P" to "example_wechat_03",
    "E" to "example_wechat_04",
    "F" to "example_wechat_05",
    "W" to "example_wechat_06",
    "Q" to "example_wechat_07",
    "I" to "example_wechat_08",
    "II" to "example_wechat_09",
    "HH" to "example_wechat_10",
    "CS" to "example_wechat_11",
    "AA" to "example_wechat_12",
    "AB" to "example_wechat_13",
    "G" to "example_wechat_14",
    "DD" to "example_wechat_15",
    "EE" to "example_wechat_16",
    "WW" to "example_wechat_17",
    "FF" to "example_wechat_18",
    "Z" to "example_wechat_19",
    "IA" to "example_wechat_20"
)

fun getWechatMap() = wechatMap

// =======================================================
// 匹配得分：数值越高，代表用户搜这几个字，这款游戏越靠前
// =======================================================

private fun calculateMatchScore(
    name: String,
    searchName: String,
    textKeys: List<String>,
    pinyinKeys: List<String>
): Double {
    var score = 0.0
    for (key in textKeys) {
        if (name.contains(key)) score += 3.0
        if (searchName.contains(key)) score += 1.0
    }
    // Pinyin matches only add to a score already earned by a text key, so a pinyin-only hit never
    // brings up a game. Because searchName contains the name, a key found in the name scores 3 + 1
    // = 4.
    if (score == 0.0) return 0.0
    for (key in pinyinKeys) {
        if (searchName.contains(key)) score += 0.2
    }
    return score
}

fun searchGame(text: String): List<GameConfig>? {
    val textKeys = text.smartSplit().filter { it.isNotEmpty() }
    val pinyinKeys = mutableListOf<String>()
    for (key in textKeys) pinyinKeys.add(key.toPinyin())
    // Returns null when no configurations are loaded, but returns an empty list when none of them
    // match.
    val configs = ConfigUtils.getGameConfigs() ?: return null
    val results = mutableListOf<Pair<GameConfig, Double>>()
    for (config in configs) {
        val style = PlayGameStyle.entries.find { it.rawValue == config.type }
        // An unknown type adds nothing here. The style's name and path let games be found by play
        // style.
        val searchName = config.searchGame + config.name + (style?.name ?: "") + (style?.getPath() ?: "")
        val score = calculateMatchScore(config.name, searchName, textKeys, pinyinKeys)
        if (score > 0) results.add(Pair(config, score))
    }
    // Kotlin's sort is stable, so games with equal scores keep their configuration order.
    return results.sortedByDescending { it.second }.map { it.first }
}

// 智能中英混合分词
fun String.smartSplit(): List<String> {
    val result = mutableListOf<String>()
    var buffer = StringBuilder()
    var currentType = -1 // -1:空白, 0:非中文字母, 1:中文, 2:其他字符
    fun getCharType(c: Char): Int {
        if (c.isWhitespace()) return -1
        if (Character.isLetter(c)) {
            // Only the CJK Unified Ideographs block counts as Chinese. Other letters, Latin
            // included, are type 0, and digits and punctuation are type 2.
            return if (c.code in 0x4E00..0x9FFF) 1 else 0
        }
        return 2
    }
    for (c in this) {
        val type = getCharType(c)
        if (type == -1) {
            if (buffer.isNotEmpty()) {
                result.add(buffer.toString())
                buffer = StringBuilder()
            }
            currentType = -1
            continue
        }
        if (type == 1) {
            if (buffer.isNotEmpty()) {
                result.add(buffer.toString())
                buffer = StringBuilder()
            }
            // Each Chinese character becomes its own token, so "abc斗地12" splits into abc, 斗, 地,
            // 12.
            result.add(c.toString())
            currentType = 1
            continue
        }
        // A change of type closes the current run, so a-b yields a, -, b.
        if (type != currentType) {
            if (buffer.isNotEmpty()) result.add(buffer.toString())
            buffer = StringBuilder()
            buffer.append(c)
            currentType = type
        } else {
            buffer.append(c)
        }
    }
    if (buffer.isNotEmpty()) result.add(buffer.toString())
    return result
}

fun splitWechatKey(inKey: String): String {
    if (inKey.isEmpty()) return inKey
    // Keeps the part before the first 3, 7, x, y, X or Y. For example, AB7x gives AB, and a key
    // containing none of them is returned whole.
    val index = inKey.indexOfFirst { it in setOf('3','7','x','y','X','Y') }
    return if (index >= 0) inKey.substring(0, index) else inKey
}
