/*
 * Decides whether the card group seen in a player's rectangle continues the group stored for that
 * player, and builds the next stored record. parsing2 encodes every person area and then runs
 * checkAllPersons. relations counts the new cards into value maps and passes them to
 * relationsWithMap. For non-show cards relationsWithMap hands off to handleNotShowpai, which runs
 * CompareMaker and then a few extra rules. needNew then chooses whether the new or the old cards
 * stay stored. person.chuPaiDouble is shared state: relations increments it on plain calls, and
 * needNew reads it as a tie-breaker.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.CardsRect
import com.garrorix.cardrecorder.suanfa.JishuCoder
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import com.garrorix.cardrecorder.suanfa.rateOfOne
import com.garrorix.cardrecorder.suanfa.rateOfTwo
import com.garrorix.cardrecorder.suanfa.rateOfThree
import kotlin.math.abs
import kotlin.math.min

/**
 * 非展示牌场景下的关联判定。
 *
 * 先交给 [CompareMaker] 比较，再对 2~5 张的小牌组、最近出现过的相同牌组、
 * 只含 16/17 的牌组以及黑桃/梅花互认的单张做补充判定。
 */
private fun RecognizeManager.handleNotShowpai(
    smallCount: Int,
    bigCount: Int,
    scards: List<Card>,
    bcards: List<Card>,
    min1: Map<Int, Int>,
    max1: Map<Int, Int>,
    allCount1: Int,
    allCount2: Int,
    min2: Map<Int, Int>,
    max2: Map<Int, Int>,
    max2l: Map<Int, Int>,
    person: PersonArea,
    continuousCards: Boolean,
    lastStore: PersonArea.StoreCardInfo?,
    needReadCache: Boolean,
): RelationSub {
    // With no stored record the default of 100 is used. That means the single-card suit rule
    // further down can never fire, since it needs a value of 3 or less.
    val recognizeNumber = lastStore?.recognizeNumber ?: 100
    // Reading from the cache fixes relationNear at 2, which also rules out the second 16/17 rule
    // below. Otherwise, for example, a recognizeNumber of 2 gives 0; 5 with one earlier space
    // gives 1; 5 with four spaces gives 2.
    val relationNear = if (!needReadCache) {
        resolveRelationNear(recognizeNumber, person.fixedSizeQueue.beforeIsSpaceCount())
    } else {
        2
    }
    // Declared var because the small-group check below may overwrite it with an all-false result.
    var r: CompareMaker.Result = CompareMaker.input(
        smallCount, bigCount, min1, max1, allCount1, allCount2, min2, max2,
        scards, bcards, continuousCards, relationNear, lastStore?.allLeft ?: emptyMap(), max2l
    )

    // 两边都是 2~5 张时，相同张数过少则不视为关联
    if (r.isRelate && allCount1 > 1 && allCount2 > 1 && allCount1 < 6 && allCount2 < 6) {
        // The smaller side's distribution is matched against the larger one. Its leftover pool is
        // max2l when side 1 is smaller, and the stored allLeft otherwise. Example: counts 3 and 5
        // with 1 matching card give 1*2 < 3, so the relation is rejected.
        if (allCount1 <= allCount2) {
            if (shouldRejectSmallRelation(allCount1, allCount2, sameCount2(min2, max2, max2l))) {
                r = CompareMaker.Result(isSame = false, isRelate = false, recentSame = false)
            }
        } else {
            val sameCount2 = sameCount2(max2, min2, lastStore?.allLeft ?: emptyMap())
            if (shouldRejectSmallRelation(allCount1, allCount2, sameCount2)) {
                r = CompareMaker.Result(isSame = false, isRelate = false, recentSame = false)
            }
        }
    }

    // A relation confirmed by CompareMaker passes its isSame flag through unchanged.
    if (r.isRelate) {
        return RelationSub(
            true, 1f, r.isSame
        )
    }

    // 最近出现过相同牌组（newShowCount 差值在 ≤2 内）→ 视为关联
    if (r.recentSame && abs(
            (lastStore?.newShowCount ?: -5) - newShowCount
        ) <= 2) { // lastStore 为空时取 -5
        // Example: a stored newShowCount of 1 with a current value of 3 gives a distance of 2,
        // which is accepted.
        return RelationSub(true, 1f, false)
    }

    // 两边只含 16、17 时视为关联
    if (smallCount > 1 && personAreas.size < 4
        && min1.keys.all { it == 16 || it == 17 } && max1.keys.all { it == 16 || it == 17 }) {
        // all{} is true on an empty map, so an empty distribution also passes the key test. isSame
        // holds only when both sides have the same card count.
        return RelationSub(true, 1f, smallCount == bigCount)
    }

    if (smallCount > 0 && relationNear < 2
        && min1.keys.all { it == 16 || it == 17 } && max1.keys.all { it == 16 || it == 17 }) {
        // This relaxes the previous rule to a single card. It needs relationNear 0 or 1, which
        // only occurs when needReadCache is false.
        return RelationSub(true, 1f, smallCount == bigCount)
    }

    // 单张对单张：点数相同且黑桃与梅花互换时视为关联
    if (scards.size == 1 && bcards.size == 1 && !needReadCache) {
        if (recognizeNumber <= 3) {
            if (scards[0].number.rawValue == bcards[0].number.rawValue) {
                // A card with no suit is treated as hongtao, so it can never take part in the
                // heitao/meihua swap.
                val suit1 = scards[0].suit ?: Card.CardSuit.hongtao
                val suit2 = bcards[0].suit ?: Card.CardSuit.hongtao
                if ((suit1 == Card.CardSuit.heitao && suit2 == Card.CardSuit.meihua)
                    || (suit1 == Card.CardSuit.meihua && suit2 == Card.CardSuit.heitao)) {
                    return RelationSub(true, 1f, smallCount == bigCount)
                }
            }
        }
    }
    // The fallback keeps CompareMaker's isSame even though the groups are not related, and reports
    // a containRate of 0.
    return RelationSub(false, 0f, r.isSame)
}

/**
 * 判定关联后是否用新的牌组生成 [PersonArea.StoreCardInfo]。
 *
 * @param person 人员数据区域
 * @param isShowpai 是否为展示牌
 * @param oldKey 旧牌型编码键
 * @param newKey 新牌型编码键
 * @param oldCount 旧牌总张数
 * @param newCount 新牌总张数
 * @param oldAll 旧牌面值分布
 * @param newAll 新牌面值分布
 * @return true=新建 StoreCardInfo；false=沿用现有 StoreCardInfo
 */
fun RecognizeManager.needNew (
    person: PersonArea,
    isShowpai: Boolean,
    oldKey: String,
    newKey: String,
    oldCount: Int,
    newCount: Int,
    oldAll: Map<Int, Int>,
    newAll: Map<Int, Int>,
) : Boolean {
    if (isShowpai) {
        // For show cards the group with more cards wins, and equal counts favour the new group.
        return newCount >= oldCount
    } else {
        // The 0 fallback makes an empty distribution fail every > 15 test below.
        var defaultCount = 0
        var f1 = 0; var f2 = 0
        // 旧牌首尾与新牌末尾都大于 15
        if ((oldAll.keys.firstOrNull() ?: defaultCount) > 15 && (oldAll.keys.lastOrNull() ?: defaultCount) > 15 && (newAll.keys.lastOrNull() ?: defaultCount) > 15) {
            // Within this branch, equal counts keep the old group only when the new key has been
            // counted fewer times. For example, 3 old occurrences and 2 new ones return false.
            // Fewer new cards keep the old group, and more new cards take the new one.
            if (newCount == oldCount) {
                f1 = person.chuPaiDouble[oldKey] ?: 0
                f2 = person.chuPaiDouble[newKey] ?: 0
                if (f2 < f1) {
                    return false
                }
            } else if (newCount <= oldCount) {
                return false
            }
            return true
        }
        // 少一张时，旧键只出现过一次而新键出现多次则换新
        if (oldCount - newCount == 1) {
            f1 = person.chuPaiDouble[oldKey] ?: 0
            if (f1 == 1) {
                f2 = person.chuPaiDouble[newKey] ?: 0
                if (f2 > 1) {
                    return true
                }
            }
        }
        if (newCount > oldCount) {
            return true
        }
        if (oldCount > newCount) {
            return false
        }

        // When total counts are equal, the group with more cards whose key is above 15 wins. For
        // example, {17:1, 5:2} sums to 1.
        f1 = 0
        for ((index, count) in oldAll) {
            val value = if (index <= 15) 0 else count
            f1 += value
        }
        f2 = 0
        for ((index, count) in newAll) {
            val value = if (index <= 15) 0 else count
            f2 += value
        }
        if (f2 > f1) {
            return true
        }
        if (f1 > f2) {
            return false
        }

        // The final tie-break uses chuPaiDouble occurrence counts, and equal counts favour the new
        // group.
        f1 = person.chuPaiDouble[oldKey] ?: 0
        f2 = person.chuPaiDouble[newKey] ?: 0
        if (f2 < f1) {
            return false
        }
        return true
    }
}

/**
 * 牌局人员/出牌状态解析主入口。
 *
 * 遍历所有 [PersonArea]：自己的区域先做自身牌编码，再对每个人调用 [encodePerson]，
 * 最后调用 [checkAllPersons]。
 */
fun RecognizeManager.parsing2() {
    if (personAreas.count() == 0) {
        return
    }

    // In every branch each person gets encodePerson, preceded by the self-area encoding for the
    // player's own area. Only 510K calls encoderFor510K, once before the loop, and only GanDenYan
    // uses encodePerson_GDY for the self area.
    if (playGameStyle.is510K()) {
        encoderFor510K()

        for (person in personAreas) {
            if (person.location.isSelf) {
                encodeSelfCardsNomal(person)
            }
            encodePerson(person)
        }
    } else if (isGanDenYan) {
        for (person in personAreas) {
            if (person.location.isSelf) {
                encodePerson_GDY(person)
            }
            encodePerson(person)
        }
    } else {
        for (person in personAreas) {
            if (person.location.isSelf) {
                encodeSelfCardsNomal(person)
            }
            encodePerson(person)
        }
    }
    // Runs only after every area has been encoded.
    checkAllPersons()
}

/**
 * 判定当前检测矩形与历史存储的关联关系，返回 [RelationValue]。
 *
 * 展示牌（isShouPai）或 needReadCache 场景下先读缓存，并把结果写回缓存；
 * 其他场景下只累计 chuPaiDouble 计数。
 *
 * @return 非展示牌且张数不可判定时返回 null；否则返回 [RelationValue]
 */
fun RecognizeManager.relations(old: PersonArea.StoreCardInfo?,
              new : CardsRect, person: PersonArea, // 该矩形对应的玩家
              isShouPai: Boolean = false,
              continuousCards: Boolean,
              needReadCache: Boolean,
): RelationValue? {

    // If there is no stored record, key3 is just the current key.
    val key = caches.rsKeysCardsRect(new)
    // 旧存储的键与当前键拼成缓存键
    val key3 = (old?.keys ?: "") + key
    val cardKey2 = caches.rsKeysCardsRect2(new, person)
    if (isShouPai || needReadCache) {
        // On a hit the cached value is stored again under the same key and returned immediately.
        // Nothing below runs, so neither the counts nor chuPaiDouble are touched.
        val (found, cached) = caches.get3(key3)
        if (found) {
            caches.set3(key3, cached)
            return cached
        }
    } else {
        // Only plain calls, meaning neither show cards nor cache reads, count occurrences of
        // cardKey2. needNew later reads these counts.
        person.chuPaiDouble[cardKey2] = (person.chuPaiDouble[cardKey2] ?: 0) + 1
    }

    // allKaiPai counts every card by number. allNoKaiPai counts cards by cardKey. allKaiPai3
    // counts, by number, the cards that have no cardKey. allKaiPai2 counts cards by suit. Example:
    // three cards, two of them with a cardKey, give allCount 3 and allCount2 2.
    val allKaiPai = HashMap<Int, Int>()
    val allNoKaiPai = HashMap<Int, Int>()
    val allKaiPai2 = HashMap<Int, Int>()
    val allKaiPai3 = HashMap<Int, Int>()
    val allCards = mutableListOf<Int>()
    var allCount = 0  // 总张数
    var allCount2 = 0 // 有 cardKey 的张数
    for (card in new.cards) {
        allCount += 1
        // 有 cardKey 的牌计入 allNoKaiPai，否则按点数计入 allKaiPai3
        card.cardKey()?.let {
            allNoKaiPai[it] = (allNoKaiPai[it] ?: 0) + 1
            allCount2 += 1
        } ?: allKaiPai3.set(card.number.rawValue, (allKaiPai3[card.number.rawValue] ?: 0) + 1)
        allKaiPai[card.number.rawValue] = (allKaiPai[card.number.rawValue] ?: 0) + 1
        val number = card.number
        val suit = card.suit
        if (suit != null) {
            val value = allKaiPai2[suit.rawValue] ?: 0
            allKaiPai2[suit.rawValue] = value + 1
        }
        allCards.add(number.rawValue)
    }

    // Example: 5 cards with only 1 keyed card falls in the 4..6 band, which needs 2, so the result
    // is null. Show cards skip this check.
    if (!isShouPai && !checkable(allCount, allCount2)) {
        return null
    }

    // A first record starts with recognizeNumber 1 and takes jishu from JishuCoder.share.
    if (old == null || old.cards.isEmpty()) {
        // 首次记录，不与历史比较
        return RelationValue(
            false, false, 0f,
            PersonArea.StoreCardInfo(
                new.frame, new.cards, allKaiPai, allCount, allNoKaiPai, allCount2, allKaiPai3,
                1, jishu = JishuCoder.share.jishu, keys = key, newShowCount = newShowCount, intKeys = cardKey2
            )
        )
    }

    // 展示牌时按张数大小决定比较方向
    val r = if (isShouPai) {
        // For show cards, the side with fewer total cards goes first, and the side with fewer
        // keyed cards is passed first as allCount1. The extra pool is allKaiPai3 when the new
        // keyed count is at least the old one, and old.allLeft otherwise. Non-show calls always
        // pass the old side first.
        if (allCount >= old.onlyCount) {
            if (allCount2 >= old.allCount) {
                relationsWithMap(old.onlyCount, allCount, old.cards, new.cards, old.only, allKaiPai,
                    old.allCount, allCount2, old.all, allNoKaiPai, allKaiPai3, person, isShouPai,
                    continuousCards, old, needReadCache)
            } else {
                relationsWithMap(old.onlyCount, allCount, old.cards, new.cards, old.only, allKaiPai,
                    allCount2, old.allCount, allNoKaiPai, old.all, old.allLeft, person, isShouPai,
                    continuousCards, old, needReadCache)
            }
        } else if (allCount2 >= old.allCount) {
            relationsWithMap(allCount, old.onlyCount, new.cards, old.cards, allKaiPai, old.only,
                old.allCount, allCount2, old.all, allNoKaiPai, allKaiPai3, person, isShouPai,
                continuousCards, old, needReadCache)
        } else {
            relationsWithMap(allCount, old.onlyCount, new.cards, old.cards, allKaiPai, old.only,
                allCount2, old.allCount, allNoKaiPai, old.all, old.allLeft, person, isShouPai,
                continuousCards, old, needReadCache)
        }
    } else {
        relationsWithMap(old.onlyCount, allCount, old.cards, new.cards, old.only, allKaiPai,
            old.allCount, allCount2, old.all, allNoKaiPai, allKaiPai3, person, isShouPai,
            continuousCards, old, needReadCache)
    }

    var relation: RelationValue

    if (r.isRelation) {
        // sameNumer grows while consecutive results are the same, and resets to 1 otherwise.
        val sameNumer = if (r.isSame) old.sameNumer + 1 else 1
        // 关联时检验是否需要用新牌组生成 StoreCardInfo
        if (needNew (
                person,
                isShowpai = isShouPai,
                oldKey = old.intKeys,
                newKey = cardKey2,
                oldCount = old.onlyCount,
                newCount = allCount,
                oldAll = old.all,
                newAll = allNoKaiPai,
        )) {
            // The new cards replace the stored ones, but recognizeNumber still increments and
            // jishu and newShowCount carry over from the old record.
            relation = RelationValue(false, true, r.containRate,
            PersonArea.StoreCardInfo(
                new.frame, new.cards, allKaiPai, allCount, allNoKaiPai, allCount2, allKaiPai3,
                old.recognizeNumber + 1, sameNumer, old.jishu, key, old.newShowCount, intKeys = cardKey2
            ))
        } else {
            // The old cards and maps are kept; only the counters advance.
            relation = RelationValue(false, true, r.containRate, PersonArea.StoreCardInfo(
                old.frame, old.cards, old.only, old.onlyCount, old.all, old.allCount, old.allLeft,
                old.recognizeNumber + 1, sameNumer, old.jishu, old.keys, old.newShowCount, intKeys = old.intKeys
            ))
        }
    } else {
        // An unrelated group starts a fresh record exactly as a first record would.
        relation = RelationValue(false, false, r.containRate,
        PersonArea.StoreCardInfo(
            new.frame, new.cards, allKaiPai, allCount, allNoKaiPai, allCount2, allKaiPai3,
            1, jishu = JishuCoder.share.jishu, keys = key, newShowCount = newShowCount, intKeys = cardKey2
        ))
    }
    // Results are written back only in the same cases that read the cache above.
    if (isShouPai || needReadCache) {
        caches.set3(key3, relation)
    }
    return relation
}

/**
 * 两边都是 2~5 张时：较少一方不足 4 张则相同张数须达到一半，否则至少 2 张相同。
 */
fun shouldRejectSmallRelation(
    allCount1: Int,
    allCount2: Int,
    allEqual: Int,
): Boolean {
    // Outside the 2..5 range on either side, nothing is rejected.
    if (allCount1 <= 1 || allCount2 <= 1 || allCount1 >= 6 || allCount2 >= 6) {
        return false
    }
    val minCount = minOf(allCount1, allCount2)
    // Example: a minimum of 3 with 1 matching card gives 2 < 3, so it is rejected, while 2
    // matching cards pass. A minimum of 4 or 5 is rejected only when fewer than 2 cards match.
    return if (minCount < 4) {
        allEqual * 2 < minCount
    } else {
        allEqual < 2
    }
}

/**
 * 基于牌面值分布的关联判定。
 *
 * 非展示牌交给 [handleNotShowpai]；展示牌按相同张数占比与 maxCards 决定允许的差值。
 */
fun RecognizeManager.relationsWithMap(
    smallCount: Int,
    bigCount: Int,
    scards: List<Card>,
    bcards: List<Card>,
    min1: Map<Int, Int>,
    max1: Map<Int, Int>,
    allCount1: Int,
    allCount2: Int,
    min2: Map<Int, Int>,
    max2: Map<Int, Int>,
    max2l: Map<Int, Int>,
    person: PersonArea,
    isShowpai: Boolean,
    continuousCards: Boolean,
    lastStore: PersonArea.StoreCardInfo?,
    needReadCache: Boolean,
): RelationSub {
    if (!isShowpai) {
        // Non-show groups never reach the rate thresholds below.
        return handleNotShowpai(
            smallCount, bigCount, scards, bcards, min1, max1, allCount1, allCount2,
            min2, max2, max2l, person, continuousCards, lastStore, needReadCache
        )
    }

    // Example: with maxCards 17, a smallCount of 10 gives 13 < 17, so the groups are related at
    // once.
    if (smallCount + 3 < person.maxCards && smallCount <= 20) {
        return RelationSub(true, 1f, true)
    }

    // rate1 is the share of the smaller side's numbers that also appear on the larger side.
    val rate1 = sameCount(min1, max1).toFloat() / smallCount
    val newSameCount2 = sameCount2(min2, max2, max2l)

    // Only the first tier whose rate test passes is evaluated. If its sameCount2 requirement
    // fails, the lower tiers are not tried and the result is unrelated. Example: rate1 of 1.0 with
    // allCount1 10 needs at least 4 matches here, but only 2 when maxCards is above 12.
    if (person.maxCards <= 12) {
        when {
            rate1 > 0.99f -> {
                if (newSameCount2 >= allCount1 - 6) {
                    return RelationSub(true, 1f, true)
                }
            }

            rate1 > smallCount.rateOfOne() -> {
                if (newSameCount2 >= allCount1 - 4) {
                    return RelationSub(true, 1f, true)
                }
            }

            rate1 > smallCount.rateOfTwo() -> {
                if (newSameCount2 >= allCount1 - 3) {
                    return RelationSub(true, 1f, true)
                }
            }

            rate1 > smallCount.rateOfThree() -> {
                if (newSameCount2 >= allCount1 - 2) {
                    return RelationSub(true, 1f, true)
                }
            }
        }
    } else {
        when {
            rate1 > 0.99f -> {
                if (newSameCount2 >= allCount1 - 8) {
                    return RelationSub(true, 1f, true)
                }
            }

            rate1 > smallCount.rateOfOne() -> {
                if (newSameCount2 >= allCount1 - 4) {
                    return RelationSub(true, 1f, true)
                }
            }

            rate1 > smallCount.rateOfTwo() -> {
                if (newSameCount2 >= allCount1 - 3) {
                    return RelationSub(true, 1f, true)
                }
            }

            rate1 > smallCount.rateOfThree() -> {
                if (newSameCount2 >= allCount1 - 2) {
                    return RelationSub(true, 1f, true)
                }
            }
        }
    }
    return RelationSub(false, 0f, false)
}

/**
 * 两个分布中相同键的较小计数之和。
 */
fun RecognizeManager.sameCount(mins: Map<Int, Int>, maxs: Map<Int, Int>): Int {
    // Example: {3:2, 5:1} against {3:1} gives 1.
    var count = 0
    for ((key, value) in mins) {
        count += min(value, maxs[key] ?: 0)
    }
    return count
}

/**
 * 同 [sameCount]，键大于 100 且未配满时，再到 maxsLeft 中按 key-799、key-599、key-399、key-199 补计。
 */
fun RecognizeManager.sameCount2(mins: Map<Int, Int>, maxs: Map<Int, Int>, maxsLeft: Map<Int, Int>): Int {
    var count = 0
    for ((key, value) in mins) {
        val same = min(maxs[key] ?: 0, value)
        count += same
        // Example: key 900 with value 2 and no match leaves 2. Entries of 1 at 101 and 3 at 301
        // then add 1 + 2. Each lookup is capped by left separately.
        if (value > same && key > 100) {
            val left = value - same
            count += min(maxsLeft[key - 799] ?: 0, left)
            count += min(maxsLeft[key - 599] ?: 0, left)
            count += min(maxsLeft[key - 399] ?: 0, left)
            count += min(maxsLeft[key - 199] ?: 0, left)
        }
    }
    return count
}

/**
 * Counts of 0 or below fall through to the last band and need at least 4 keyed cards. Example: 8
 * cards with 3 keyed pass.
 */
fun RecognizeManager.checkable(only: Int, all: Int): Boolean {
    // 张数越多，要求有 cardKey 的张数越多
    if (only in 1..3) {
        return all >= 1
    } else if (only in 4..6) {
        return all >= 2
    } else if (only in 7..10) {
        return all >= 3
    } else {
        return all >= 4
    }
}

/**
 * Returns 0 for recognizeNumbers up to 2, then 1 while there are at most 2 earlier spaces, and
 * otherwise 2.
 */
fun resolveRelationNear(recognizeNumbers: Int, beforeIsSpaceCount: Int): Int {
    if (recognizeNumbers <= 2) {
        return 0
    }
    if (beforeIsSpaceCount <= 2) {
        return 1
    }
    return 2
}
