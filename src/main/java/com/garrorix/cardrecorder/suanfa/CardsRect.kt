/*
 * Sorts detected cards into horizontal rows and decides which detections to keep. groupByRow picks
 * a reference suited card and keeps the cards level with it. It joins cards whose rectangles
 * intersect into rows using an iterative depth-first search, sorts each row by center X, and
 * passes each row through filter. filter keeps complete cards and rescues unrecognized ones that
 * sit on the longest roughly evenly spaced run of center X values. groupByRowShort and reZip use
 * the same visited-array DFS pattern, on widened card rectangles and on whole CardsRect rows.
 * Every tolerance that is not a literal comes from Judgment.share.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF
import kotlin.math.abs

/**
 * 一排牌
 */
data class CardsRect(
    // 该排牌
    var cards: List<Card>,
    // 该排牌的整体边框，所有牌的边框相加
    val frame: RectF
) {

    // 是否是有效牌
    fun getEffective(): Boolean {
        // 判断是否有有效牌
        var yes = 0
        // A card counts at most once, because the else-if stops a suited card with a raw value
        // above 15 from adding twice.
        for (card in cards) {
            // 检索有牌面或花色的记录牌张数
            if (card.number.rawValue > 15) {
                yes += 1
            }
            else if (card.suit != null) {
                yes += 1
            }
        }
        // 按该排牌张数决定至少需要检索到的有效牌张数
        if (cards.size > 6) {
            // 大于6张牌只用检索到3张
            return yes >= 3
        }
        // Worked thresholds: 7 cards need 3 hits, 5 cards need 2, and 3 cards need 1. An empty row
        // gives yes = 0, so it is never effective.
        if (cards.size > 3) {
            // 大于3张牌只用检索到2张，则标记为有效牌张
            return yes >= 2
        }
        // 其余只需检索到1张，则标记为有效牌张
        return yes > 0
    }

    /**
     * These helpers hold no state of their own. They read thresholds from Judgment.share and the
     * cards they are given.
     */
    companion object {

        /**
         * 过滤出 “最长” 的 “近似等差数列”的 “值”
         *
         * - Parameters:
         *   - array: 原始数组
         *   - difference: 最大偏差量（宽容度）
         * - Returns: “最长”的“近似等差数列”的值（作为键）
         */
        private fun filterLongestApproximateArithmeticSequence(array: MutableList<Int>, difference: Double): Map<Int, Int> {
            // Dynamic programming over pairs (j, i). dpTable is keyed by the exact gap of the last
            // step and then by the end index. It stores the chain length and its values. A chain
            // ending at j extends to i when its stored gap is within difference of the new gap,
            // and the result is filed under the new exact gap, so a chain's gap may drift step by
            // step. An array of zero or one items skips the loops and yields an empty map.
            val count = array.size
            // 最长数列的值
            var dpIndex = mutableListOf<Int>()
            // HashMap<公差, HashMap<数组index, <数列长度，数列值>>>
            val dpTable = mutableMapOf<Int, MutableMap<Int, Pair<Int, List<Int>>>>()
            var dpMax = 1

            for (i in 1 until count) {
                for (j in 0 until i) {
                    val dis = array[i] - array[j]
                    // Copies both map levels because dpTable gains keys inside this loop.
                    // Iterating the live map while inserting would throw
                    // ConcurrentModificationException.
                    val map = dpTable.mapValues { it.value.toMap() }.toMap()
                    map.forEach { (key, value) ->
                        if (abs(key - dis).toDouble() <= difference) {
                            value.forEach { (key, value) ->
                                val (num, arr) = value
                                if (key == j) {
                                    // 发现匹配的"公差"则更新
                                    val curNum = num + 1
                                    var nextArr = arr + array[i]
                                    if (!dpTable.containsKey(dis)) {
                                        dpTable[dis] = mutableMapOf()
                                    }
                                    // The default length of 1 lets any extension (length at least
                                    // 3) fill an empty slot. An existing slot is replaced only by
                                    // a strictly longer chain.
                                    val dpVal = dpTable[dis]!![i] ?: Pair(1, listOf())
                                    if (curNum > dpVal.first) {
                                        if (!dpTable.containsKey(dis)) {
                                            dpTable[dis] = mutableMapOf()
                                        }
                                        dpTable[dis]!![i] = Pair(curNum, nextArr)
                                        if (curNum > dpMax) {
                                            dpMax = curNum
                                            dpIndex = nextArr.toMutableList()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A two-element chain is seeded only when no extension already filled this gap
                    // and end index, since the seed would be shorter.
                    val dpVal = dpTable[dis]?.get(i)
                    if (dpVal == null) {
                        // 记录当前 “公差” 和 “游标间距和“ 及 ”index“
                        if (!dpTable.containsKey(dis)) {
                            dpTable[dis] = mutableMapOf()
                        }
                        dpTable[dis]?.set(i, Pair(2, mutableListOf(array[j], array[i])))
                        // dpMax starts at 1, so the first pair seen, array[0] and array[1],
                        // becomes the answer until a chain of 3 appears. Later pairs never replace
                        // it because 2 > 2 is false.
                        if (2 > dpMax) {
                            dpMax = 2
                            dpIndex = mutableListOf(array[j], array[i])
                        }

                    }
                }
            }
            // The run's values become the keys. Callers look up center X as toInt(), so equal
            // values collapse into one key.
            val map = mutableMapOf<Int, Int>()
            dpIndex.forEach {
                map[it] = 1
            }
            return map
        }

        // 过滤(过滤) "一排" 未识别的牌
        fun filter(cards: List<Card>): List<Card> {
            // With fewer than two cards there is no spacing to measure, so only complete cards
            // survive.
            if (cards.size < 2) {
                return cards.filter { card ->
                    // 已有花色或牌面的牌
                    card.isComplete
                }
            }
            // 找出切分中的等差数列
            val array = cards.map { card ->
                return@map card.cardlocal.centerX().toInt()
            }.toMutableList()
            val map = filterLongestApproximateArithmeticSequence(array, Judgment.share.v15.toDouble())
            // newCards (complete cards plus cards on the run) serves only as the reference set for
            // the height and top check below.
            val newCards = cards.filter { card ->
                if (card.isComplete) {
                    return@filter true
                }
                if (map[card.cardlocal.centerX().toInt()] != null) {
                    return@filter true
                }
                return@filter false
            }
            // 整牌集
            val cardngs = ArrayList<Card>()
            // 未整牌集
            val cardnngs = ArrayList<Card>()
            val scal2 = Judgment.share.v2
            val scal4 = Judgment.share.v4
            // Sorts each input card into accepted or unresolved. A card on the run is accepted
            // only if some reference card with a different center X has a number height within
            // 0.86 to 1.14 times its own and a top within v4. The center X inequality keeps a card
            // from matching itself.
            for (card in cards) {
                // 已记录牌数字面的牌
                if (card.isComplete) {
                    cardngs.add(card)
                    continue
                }
                // 等差数列中的牌
                if (map[card.cardlocal.centerX().toInt()] != null && newCards.isNotEmpty()) {
                    var exHorizontal = false
                    for (newCard in newCards) {
                        // 高度偏差14%
                        if (newCard.cardlocal.centerX() != card.cardlocal.centerX() &&
                            (newCard.cardNumberlocal.height() * 0.86f < card.cardNumberlocal.height()) &&
                            ((newCard.cardNumberlocal.height() * 1.14f) > card.cardNumberlocal.height()) &&
                            (abs(newCard.cardNumberlocal.top - card.cardNumberlocal.top) <= scal4)) {
                            cardngs.add(card)
                            exHorizontal = true
                            break
                        }
                    }
                    if (exHorizontal) {
                        continue
                    }
                }
                // 未记录任何字样的牌
                cardnngs.add(card)
            }

            // When nothing is unresolved, the accepted list keeps input order.
            if (cardnngs.isEmpty()) {
                // 直接返回已识别牌
                return cardngs
            }

            // The step is the gap between the two smallest run values, for example keys [120, 180,
            // 240] give 60. With fewer than two keys it falls back to 50.
            val mapkeys = map.keys.sorted()
            // 等差数列的步长
            var step = if (mapkeys.size >= 2) {
                abs(mapkeys[0] - mapkeys[1]).toFloat()
            } else {
                50F
            }
            // 与已识别牌同排且相距约一个步长的未识别牌
            val stepCards = ArrayList<Card>()
            // An unresolved card is rescued when it shares a row with an accepted card (number
            // height and top both within v2) and sits about one step from some accepted card. For
            // example, with step 60 an accepted card at x=100 and a candidate at x=161 give
            // |61-60| = 1, which is compared against v5.
            for (card in cardnngs) {

                // 至少需要有一个有字样的牌才可以继续
                if (cardngs.isEmpty()) {
                    // cardngs does not change in this loop, so breaking here rejects every
                    // remaining candidate.
                    break
                }

                var existsSameRow = false
                var existsSameX = false

                for (card1 in cardngs) {
                    if (abs(card1.cardNumberlocal.height() - card.cardNumberlocal.height()) <= scal2 &&
                        abs(card1.cardNumberlocal.top - card.cardNumberlocal.top) <= scal2) {
                        existsSameRow = true
                        break
                    }
                }

                if (!existsSameRow) {
                    continue
                }

                // 至少需要有一个有字样的牌才可以继续
                if (cardngs.isEmpty()) {
                    break
                }

                for (card1 in cardngs) {
                    if (abs(abs(card1.cardlocal.centerX() - card.cardlocal.centerX()) -  step) < Judgment.share.v5) {
                        existsSameX = true
                        break
                    }
                }

                if (!existsSameX) {
                    continue
                }

                stepCards.add(card)
            }
            // Rescued cards are appended after the accepted ones and are not re-sorted by X.
            return cardngs + stepCards
        }

        /**
         *  分排
         *  - Parameters:
         *    - cards 一全部组合张的牌
         *  - Returns: 分成排的牌数组
         */
        fun groupByRow(cards: List<Card>, isShoupai: Boolean): List<List<Card>> {
            // 第一张有花色的牌
            var cardn: Card? = null
            // 与第一张有花色的牌不同高的花色牌
            var card4: Card? = null
            // Chooses a reference suited card. The first suited card is cardn. A later one at
            // similar height confirms cardn and clears card4. A dissimilar one becomes card4, and
            // a further one similar to card4 drops cardn so card4 is used. If the loop ends
            // unconfirmed, cardn still takes priority below.
            for (card in cards) {
                if (card.suit == null) {
                    continue
                }
                val first = cardn
                if (first == null) {
                    cardn = card
                    continue
                }
                // 非同高
                if (!card.cardNumberlocal.similarH(first.cardNumberlocal, card.number == Card.CardNumber.cardQ, first.number == Card.CardNumber.cardQ)) {
                    val other = card4
                    if (other != null) {
                        // 另有两张同高的花色牌，则以它们为准
                        if (card.cardNumberlocal.similarH(other.cardNumberlocal, card.number == Card.CardNumber.cardQ, other.number == Card.CardNumber.cardQ)) {
                            // Leaving card4 set sends the selection below to the card4 branch.
                            cardn = null
                            break
                        }
                        continue
                    }
                    card4 = card
                    continue
                }
                // 与第一张花色牌同高，则以第一张为准
                card4 = null
                break
            }
            // 需要分离开的“实际手牌”
            var concatcards = mutableListOf<Card>()
            // cardr is a var captured by the lambdas, which is why it is force-unwrapped inside
            // them.
            var cardr = cardn
            if (cardr != null) {
                // Keeps every complete card plus any card whose number rectangle passes similarH
                // against the reference.
                concatcards = cards.filter {
                    return@filter if (it.isComplete) {
                        true
                    } else { it.cardNumberlocal.similarH(cardr!!.cardNumberlocal, cardr!!.number == Card.CardNumber.cardQ, it.number == Card.CardNumber.cardQ) }
                }.toMutableList()
            }
            else if (card4 != null) {
                cardr = card4
                concatcards = cards.filter {
                    return@filter if (it.isComplete) {
                        true
                    } else { it.cardNumberlocal.similarH(cardr!!.cardNumberlocal, cardr!!.number == Card.CardNumber.cardQ, it.number == Card.CardNumber.cardQ) }
                }.toMutableList()
            } else {
                // 只取已识别的牌
                concatcards = mutableListOf()
                // With no suited card, no level reference exists, so only complete cards are
                // grouped.
                for (card in cards) {
                    if (card.isComplete) {
                        concatcards.add(card)
                    }
                }
            }

            // 是否已经访问过的统计表
            val groups = BooleanArray(concatcards.size)
            // 迭代结果值
            var rows = mutableListOf<MutableList<Card>>()
            // 轮询所有顶点
            for (i in concatcards.indices) {
                // 检索未访问过的顶点
                if (!groups[i]) {
                    // 深度优先遍历
                    val row = mutableListOf<Card>()
                    val stack = mutableListOf(i)
                    while (stack.isNotEmpty()) {
                        // 从堆栈中弹出一个顶点
                        val u = stack.removeAt(stack.size - 1)
                        // A card can be pushed several times before it is visited, so repeats are
                        // skipped here.
                        if (groups[u]) {
                            continue
                        }
                        // 标志已经访问过该顶点
                        groups[u] = true
                        row.add(concatcards[u])
                        // 轮询顶点u的所有相邻顶点
                        for (v in concatcards.indices) {
                            // Hand cards always join on cardLandFAll. Other cards join on
                            // cardLandF only when both raw values are at most 15, and otherwise on
                            // cardLandFAll.
                            if (!groups[v] && (if (isShoupai) {
                                    RectF.intersects(concatcards[u].cardLandFAll, concatcards[v].cardLandFAll)
                                } else if (concatcards[u].number.rawValue <= 15 && concatcards[v].number.rawValue <= 15) {
                                    RectF.intersects(concatcards[u].cardLandF, concatcards[v].cardLandF)
                                } else {
                                    RectF.intersects(concatcards[u].cardLandFAll, concatcards[v].cardLandFAll)
                                })) {
                                // 将相邻顶点v压入堆栈
                                stack.add(v)
                            }
                        }
                    }
                    // Rows come out in the order of the first index of each component in
                    // concatcards.
                    rows.add(row)
                }
            }
            val sortedRows = mutableListOf<MutableList<Card>>()
            for (row in rows) {
                // Orders each row left to right by center X, which filter and the two-row check
                // rely on.
                sortedRows.add(row.sortedBy {
                    it.cardlocal.centerX()
                }.toMutableList())
            }
            // With exactly two rows, a short row (1 to 3 cards) above a long row (more than 5)
            // with one end aligned within v6 is returned long row first. On equal counts the first
            // row is treated as the shorter.
            if (sortedRows.count() == 2) {
                val tup = if (sortedRows[0].count() > sortedRows[1].count()) {
                    Pair(sortedRows[1], sortedRows[0])
                } else {
                    Pair(sortedRows[0], sortedRows[1])
                }
                val scal6 = Judgment.share.v6
                val shorters = tup.first
                val longers = tup.second

                if (shorters.isNotEmpty() &&
                    // 最少牌不能超过3张
                    shorters.count() < 4 &&
                    // 最多牌大于5张
                    longers.count() > 5 &&
                    // 少牌的一排在上方
                    (shorters[0].cardNumberlocal.top < longers[0].cardNumberlocal.top) &&
                    (
                        // 左右两边有一边和数量大的拉平
                        (abs(shorters.first().cardNumberlocal.centerX() - longers.first().cardNumberlocal.centerX()) < scal6) ||
                        (abs(shorters.last().cardNumberlocal.centerX() - longers.last().cardNumberlocal.centerX()) < scal6))) {
                    return mutableListOf(
                        filter(longers.toMutableList()),
                        filter(shorters.toMutableList())
                    )
                }
            }
            // 逐排过滤
            return sortedRows.map {
                // filter may empty a row, and such rows stay in the result as empty lists.
                return@map filter(it)
            }.toMutableList()
        }

        // 获取 “分一排” 的牌张数组
        private fun groupByRowShortGroupsDfsIterative(graph: BooleanArray, cards: List<Card>, start: Int): MutableList<Card> {
            // graph is shared with the caller and marked here, so cards already taken by earlier
            // groups are skipped. Cards join when u's rectangle widened by 100 on both sides
            // intersects v's. RectF.intersects is strict, so with u's right edge at 200, a v
            // starting at 299 joins but one starting at 300 does not.
            var stack = mutableListOf(start)
            var group = mutableListOf<Card>()
            // 如果堆栈不为空，则执行
            while (!stack.isEmpty()) {
                // 从堆栈中弹出一个顶点
                var u = stack.removeAt(stack.size - 1)
                if (graph[u]) {
                    continue
                }
                // 标志已经访问过该顶点
                graph[u] = true
                group.add(cards[u])
                // 轮询顶点u的所有相邻顶点
                for (v in cards.indices) {
                    // 检索 当前牌左右各延长100的区域是否与其他牌张重合
                    if (!graph[v] && (RectF.intersects(RectF(
                            cards[u].cardlocal.left - 100,
                            cards[u].cardlocal.top,
                            cards[u].cardlocal.right + 100,
                            cards[u].cardlocal.bottom
                        ), cards[v].cardlocal))) {
                        // 将相邻顶点v压入堆栈
                        stack.add(v)
                    }
                }
            }
            // Cards are listed in DFS visit order, not by position.
            return group
        }


        /**
         *   区域重合的 数字<p>或</p>花色 分为一组<p>核心是迭代所有该组，将重合的区域纳入该组<p/>
         *
         *   - Parameters:
         *     - cards: 一排的牌
         *   - Returns: 按区域重合分组后的牌的二维数组
         */
        private fun groupByRowShortGroups(cards: List<Card>): MutableList<MutableList<Card>> {
            // 是否已经访问过的统计表
            val graph = BooleanArray(cards.size)
            // 结果集
            var groups = mutableListOf<MutableList<Card>>()
            // 轮询所有顶点
            for (i in cards.indices) {
                // 检索未访问过的顶点
                if (!graph[i]) {
                    // 深度优先遍历
                    groups.add(groupByRowShortGroupsDfsIterative(graph, cards, i))
                }
            }
            // Groups are ordered by their lowest card index.
            return groups
        }

        /**
         * 分一排
         *
         * - Parameters:
         *   - cards: 一排的牌
         * - Returns: “分一排” 后的牌数数组
         */
        private fun groupByRowShortChecks(cards: List<Card>): List<Card> {
            // 第一张有效的花色牌
            var card4 = cards.firstOrNull {
                it.suit != null
            }
            if (card4 != null) {
                var cardgs = mutableListOf<Card>()
                var cardngs = mutableListOf<Card>()
                for (card in cards) {
                    // Complete cards are kept unconditionally and seed the expansion below.
                    if (card.isComplete) {
                        cardgs.add(card)
                    }
                    else {
                        // 只添加高度 相同，上边位置 相似 或 中心y相似 或 下边位置 相似 的牌
                        // 高度要相似
                        if ((abs(card.cardNumberlocal.height() - card4!!.cardNumberlocal.height()) / card4!!.cardNumberlocal.height()) < 0.2f) {
                            val scal4 = Judgment.share.v4
                            if ((abs(card.cardNumberlocal.top - card4!!.cardNumberlocal.top) < scal4) ||     // 上边位置 相似
                                (abs(card.cardNumberlocal.centerY() - card4!!.cardNumberlocal.centerY()) < scal4) ||     // 中心y相似
                                (abs(card.cardNumberlocal.bottom - card4!!.cardNumberlocal.bottom) < scal4))  {  // 下边位置 相似
                                cardngs.add(card)
                            }
                        }
                    }
                }
                // With no level candidates, only the complete cards are returned.
                if (cardngs.isEmpty()){
                    return cardgs
                }
                else {
                    // 未识别牌左右扩展后的矩形数组
                    var framesn = mutableListOf<RectF>()
                    // 最近一次纳入该排的牌的矩形数组
                    var framesg = mutableListOf<RectF>()
                    // framesn is indexed in parallel with cardngs, so remaining and found hold
                    // indexes into both.
                    for (card in cardngs) {
                        // 左右各扩展2倍宽度，检测是否与已纳入的牌有交错
                        framesn.add(card.cardNumberlocal.insetBy(-card.cardNumberlocal.width() * 2, 0f))
                    }
                    for (card in cardgs) {
                        framesg.add(card.cardNumberlocal)
                    }
                    // 尚未纳入的未识别牌下标
                    val remaining = IntArray(cardngs.size) { it }
                    // 本轮纳入的未识别牌下标
                    val found = IntArray(cardngs.size)
                    var remainCount = cardngs.size
                    // 逐轮将与已纳入的牌相交的未识别牌纳入该排
                    while (framesg.isNotEmpty() && remainCount > 0) {
                        var nextCount = 0
                        var foundCount = 0
                        for (t in 0 until remainCount) {
                            val index = remaining[t]
                            val frame = framesn[index]
                            if (framesg.any { RectF.intersects(it, frame) }) {
                                found[foundCount] = index
                                foundCount += 1
                            } else {
                                // Unmatched indexes are compacted to the front of remaining in
                                // place, and nextCount becomes the new live length.
                                remaining[nextCount] = index
                                nextCount += 1
                            }
                        }
                        // Stops once a round adds nothing, so leftover candidates are dropped.
                        if (foundCount == 0) {
                            break
                        }
                        framesg.clear()
                        for (t in 0 until foundCount) {
                            val card = cardngs[found[t]]
                            cardgs.add(card)
                            framesg.add(card.cardNumberlocal)
                        }
                        remainCount = nextCount
                    }
                    return cardgs
                }
            }
            else {
                // 没有花色牌时，只保留牌面值大于15的牌
                var cardgs = mutableListOf<Card>()
                // This branch ignores isComplete and keeps a card only by its raw value.
                for (card in cards) {
                    if (card.number.rawValue > 15) {
                        cardgs.add(card)
                    }
                }
                return cardgs
            }
        }

        /**
         *  分排
         *  - Parameters:
         *    - cards 一排的牌
         *  - Returns: 分成排的牌数组
         */
        fun groupByRowShort(cards: List<Card>, isShoupai: Boolean): List<List<Card>> {
            // 分组
            val rowGroups = groupByRowShortGroups(cards)
            // Groups whose checks leave nothing are dropped, so no empty rows are returned.
            var result = mutableListOf<List<Card>>()
            for (group in rowGroups) {
                var checked = groupByRowShortChecks(group)
                if (checked.isNotEmpty()) {
                    result.add(checked)
                }
            }
            return result
        }

        /// 将分开的牌 重新组合
        // 根据 较宽排 横向区域 是否包住 较窄排 横向区域 合并相邻的两排牌
        fun reZip(inGroups: List<CardsRect>): List<CardsRect> {
            // 是否已经访问过的统计表
            val graph = BooleanArray(inGroups.size)
            // DFS over rows. Each component of linked rows becomes one merged CardsRect. On equal
            // frame widths, v is treated as the wider row and u as the narrower.
            val components = mutableListOf<MutableList<CardsRect>>()
            for (i in inGroups.indices) {
                // 检索未访问过的顶点
                if (!graph[i]) {
                    var stack = mutableListOf(i)
                    var component = mutableListOf<CardsRect>()
                    // 如果堆栈不为空，则执行
                    while(!stack.isEmpty()) {
                        // 从堆栈中弹出一个顶点
                        var u = stack.removeAt(stack.size - 1)
                        if (graph[u]) {
                            continue
                        }
                        // 标志已经访问过该顶点
                        graph[u] = true
                        component.add(inGroups[u])
                        // 轮询顶点u的所有相邻顶点
                        for (v in inGroups.indices) {
                            if (!graph[v]) {
                                // u 排的牌张数
                                var uCardsC = inGroups[u].cards.count()
                                // v 排的牌张数
                                var vCardsC = inGroups[v].cards.count()
                                // 有空排直接跳过
                                if (!(uCardsC > 0 && vCardsC > 0)) {
                                    continue
                                }
                                // 其中至少有一个是4张牌以上的排
                                if (!(uCardsC >= 4 || vCardsC >= 4)) {
                                    continue
                                }
                                // 边框较宽的排
                                var uvCardsC = if (inGroups[u].frame.width() > inGroups[v].frame.width()) { inGroups[u] } else { inGroups[v] }
                                // 边框较宽的排中的第一张花色牌
                                var uFirst = uvCardsC.cards.firstOrNull {
                                    it.suit != null
                                }
                                // 边框较窄的排
                                var SmallC = if (inGroups[u].frame.width() > inGroups[v].frame.width()) { inGroups[v] } else { inGroups[u] }
                                // 边框较窄的排中的第一张花色牌
                                var SFirst = SmallC.cards.firstOrNull {
                                    it.suit != null
                                }
                                // 纵向扩展高度
                                var spreadY = 0f
                                // 牌张宽度
                                var cardWidth = 0f
                                // 两排都有花色牌
                                var exNumber = false
                                // 两排都有花色牌
                                if (uFirst != null && SFirst != null) {
                                    cardWidth = uFirst.cardNumberlocal.width()
                                    spreadY = uFirst.cardNumberlocal.height() * 0.8f
                                    exNumber = true
                                }
                                // 只有较宽的排有花色牌
                                else if (uFirst != null) {
                                    cardWidth = uFirst.cardlocal.width()
                                    spreadY = uFirst.cardlocal.height()
                                }
                                // 只有较窄的排有花色牌
                                else if (SFirst != null) {
                                    cardWidth = SFirst.cardlocal.width()
                                    spreadY = SFirst.cardlocal.height()
                                }
                                // 都没有花色牌，取较宽排的第一张牌
                                else {
                                    // When neither row has a suited card, cardWidth and spreadY
                                    // stay 0 if no card is found. Containment is then strict and
                                    // there is no vertical slack.
                                    val firstCard = uvCardsC.cards.firstOrNull()
                                    if (firstCard != null) {
                                        cardWidth = firstCard.cardlocal.width()
                                        spreadY = firstCard.cardlocal.height()
                                    }
                                }
                                // The smaller frame must fit inside the wider one with half a card
                                // of slack. For example, a wider frame spanning 100 to 500 with
                                // cardWidth 40 requires the smaller frame to lie strictly within 80
                                // to 520. The smaller frame, stretched by spreadY up and down, must
                                // also overlap the wider one.
                                val uvCFrame = uvCardsC.frame
                                // 较宽排左边界（放宽半张牌宽）在较窄排左边界左侧
                                if ((uvCFrame.left - (cardWidth * 0.5f)) < SmallC.frame.left &&
                                    // 较宽排右边界（放宽半张牌宽）在较窄排右边界右侧
                                    (uvCFrame.right + (cardWidth * 0.5f)) > SmallC.frame.right &&
                                    // 较窄排上下各扩展 spreadY 后与较宽排相交
                                    RectF.intersects(RectF(SmallC.frame.left, SmallC.frame.top - spreadY, SmallC.frame.right, SmallC.frame.bottom + spreadY), uvCFrame)) {
                                    // The score is one point for both rows being suited plus one
                                    // for an edge or center aligned within v10. A score of 2 links
                                    // directly, 1 also needs a height match, and 0 never links.
                                    var score = if (exNumber) 1 else 0
                                    // 左右中间任意边两排的X值几乎一样
                                    if (abs(uvCFrame.left - SmallC.frame.left) <= Judgment.share.v10 ||
                                        abs(uvCFrame.right - SmallC.frame.right) <= Judgment.share.v10 ||
                                        abs(uvCFrame.centerX() - SmallC.frame.centerX()) <= Judgment.share.v10) {
                                        score += 1
                                    }
                                    if (score >= 2) {
                                        stack.add(v)
                                    }
                                    else if (score == 1) {
                                        // 两排中有高度相近的牌则合并
                                        var heightTolerance = Judgment.share.v4
                                        // Links when any narrower-row card has a number height
                                        // within v4 of some wider-row card.
                                        for (ubv in (SmallC.cards)) {
                                            var similarCard = uvCardsC.cards.firstOrNull{
                                                abs(ubv.cardNumberlocal.height() - it.cardNumberlocal.height()) < heightTolerance
                                            }
                                            if (similarCard != null) {
                                                stack.add(v)
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    components.add(component)
                }
            }

            // A single row is kept as is. Larger components concatenate cards in DFS visit order
            // without sorting.
            val result = mutableListOf<CardsRect>()
            for (component in components) {
                var mergedRect = if (component.count() == 1) { component.first() } else if (component.isEmpty()) { null } else {
                    var mergedCards = mutableListOf<Card>()
                    for (part in component) {
                        mergedCards.addAll(part.cards)
                    }
                    // The fold starts from the first frame and also passes that first frame to
                    // addFrame again.
                    var mergedFrame = component.first().frame
                    for (part in component) {
                        mergedFrame = mergedFrame.addFrame(part.frame)
                    }
                    CardsRect(mergedCards, mergedFrame)
                }
                if (mergedRect != null) {
                    result.add(mergedRect)
                }
            }
            return result
        }
    }

    /**
     * Clusters complete cards by the top of cardlocal. It keeps clusters with at least limit cards
     * and returns a rectangle starting at the smallest surviving top. For example, tops 300, 305
     * and 410 with limit 2 give clusters {300: 2, 410: 1}, so the result is RectF(0, 300, width,
     * height + 300).
     */
    fun suitShouPaiRect(limit: Int): RectF {

        // 各个排的y值(top)和其出现的频率
        val qS = mutableMapOf<Int, Int>()

        for (c in this.cards) {
            if (c.isComplete) {
                val cy = c.cardlocal.top.toInt()
                // A top joins the first inserted key within 12 pixels, not necessarily the
                // nearest, and that key never moves.
                val v = qS.keys.firstOrNull {
                    abs(it - cy) < 12
                }
                if (v != null) {
                    qS[v] = (qS[v] ?: 0) + 1
                }
                else {
                    qS[cy] = 1
                }
            }
        }

        val qsS = mutableMapOf<Int, Int>()
        for ((k, v) in qS) {
            // 只保留出现次数不少于 limit 的排
            if (v >= limit) {
                qsS[k] = v
            }
        }

        val qSF = qsS.entries.minByOrNull { it.key }

        if (qSF != null) {
            // The rectangle starts at x=0 rather than frame.left, and its bottom adds the frame
            // height to the chosen top.
            return RectF(0f, qSF.key.toFloat(), this.frame.width(), this.frame.height() + qSF.key)
        }

        // With no cluster reaching limit, the row's own frame object is returned.
        return this.frame
    }
}
