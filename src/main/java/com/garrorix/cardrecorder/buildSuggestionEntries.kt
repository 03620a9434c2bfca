/*
 * Turns each name into a suggestion entry holding the original, its root-locale lowercase form and
 * its pinyin string, one entry per name in input order.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.suanfa.toPinyin
import java.util.Locale

fun buildSuggestionEntries(uniqueNames: List<String>): List<HomeActivity.SuggestionEntry> {
    return uniqueNames.map { name ->
        HomeActivity.SuggestionEntry(
            original = name,
            lower = name.lowercase(Locale.ROOT),
            pinyinJoined = name.toPinyin()
        )
    }
}
