/*
 * Keeps one seat's card-recognition state and cleans up detected card lists before they are
 * stored. Incoming detections go through groupAdd, which, after the PersonAreaCache area check,
 * sorts by size band, drops or re-admits cards by TM.shared.is_CorrectFrameCard, and for groups of
 * two or more runs filterOnly, ignorCardFirstOrLast, ignorCardError and filterKingCardError in
 * that order. A group larger than the last stored one clears the list first, so the list tends to
 * hold the largest recent reading. checked later prunes stores whose card heights disagree with
 * the majority height. FixedSizeQueue is a newest-first history of counts, and Logic places a text
 * label near the stored card frames.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.PointF
import android.graphics.RectF
import android.util.SizeF
import kotlin.math.abs
import kotlin.math.absoluteValue

class PersonArea {
    /**
     * Each seat maps to a display string and a numeric tag; tags are distinct multiples of 1000
     * (right 1000, me 2000, left 3000, top 4000).
     */
    enum class LocationType {
        me,top,left,right;

    val gameName: String
        get() {
            return when (this) {
                me -> "我"
                top -> "对"
                left -> "上"
                right -> "下"
            }
        }
    val tag: Int
        get() {
            return when (this) {
                me -> 2000
                top -> 4000
                left -> 3000
                right -> 1000
            }
        }

    // 将 `location` 为 `me` 时的特殊值显式指定
    fun mapTag(location: Int): Int {
        // Only the me seat with location -1 or 1 is overridden (10000 or 0); every other pair
        // falls back to tag, so top.mapTag(-1) is 4000 while me.mapTag(-1) is 10000.
        return if (this == LocationType.me && location == -1) {
            10000
        } else if (this == LocationType.me && location == 1) {
            0
        } else {
            tag
        }
    }

    val isSelf: Boolean
        get() {
            return this == me
        }
    }

    var startLocation: Pair<Float, Float>? = null
        private set
    var location: LocationType = LocationType.me
    /**
     * Read by mainUserReplaceAbleWithCount to derive its count threshold, e.g. 17 - 3 = 14.
     */
    var maxCards :Int = 17
    var nowCards = 0
    /**
     * Rebuilt by groupAdd; emptied by clearProcessInfos, not by clearAll.
     */
    var groups = mutableListOf<CardsRect>()
    /**
     * checked assigns a new list here rather than editing in place, so any reference to the old
     * list taken earlier no longer reflects the pruned stores.
     */
    var stores = mutableListOf<StoreCardInfo>()
    var rate = 0.65f
    var cardCountAntTimes = mutableListOf<Pair<Int,Double>>()
    var selfGroups =  mutableListOf<CardsRect>()
    var selfStores =  mutableListOf<StoreCardInfo>()
    /**
     * mainUserReplaceAbleWithCount treats the last entry as the newest and compares the last four.
     */
    var cardCounts = mutableListOf<Int>()
    var cardCountsForGDY = mutableListOf<Pair<Int,Double>>()
    var jishu = 0
    /**
     * When false, filterKingCardError returns its input unchanged.
     */
    var kingchange = false
    /**
     * Kept across clearAll; neither clear method resets it.
     */
    var fixedSizeQueue = FixedSizeQueue()
    var leftCardText = "0"
    /**
     * Inner instance, so its loction reads and writes this object's location.
     */
    val logic: Logic = Logic()
    var chuPaiDouble: MutableMap<String, Int> = mutableMapOf()
    /**
     * checked clones entries with the data-class copy(), which is shallow: the clone gets a new
     * cards list, but only, all and allLeft stay the same map objects as in the original.
     */
    data class StoreCardInfo(var frame: RectF,
                             var cards: List<Card>,
                             var only: MutableMap<Int,Int>,
                             var onlyCount: Int = 0,
                             var all: MutableMap<Int,Int>,
                             var allCount: Int,
                             var allLeft: MutableMap<Int,Int> = mutableMapOf(),
                             var recognizeNumber: Int = 0,
                             var sameNumer: Int = 1,
                             var jishu: Int = 0,
                             var keys: String = "",
                             var newShowCount: Int = 0,
                             var needRemoved: Int = 0,
                             var intKeys: String){
        // Always true, whatever the entry's contents.
        val showAble: Boolean
            get() {
                return true
            }
    }
    /**
     * Index 0 is the newest value and index 1 the one before it; every query below reads from the
     * front.
     */
    class FixedSizeQueue {
        val array = mutableListOf<Int>()

        /**
         * Once 16 entries exist, the four oldest are cut before inserting, so the size goes 16 →
         * 12 → 13 and stays between 13 and 16 after the first trim.
         */
        fun append(element: Int) {
            if (array.size >= 16) {
                // 计算需要删除的指针范围
                val start = array.size - 4
                val end = array.size

                // 使用 subList 删除指定范围的元素
                array.subList(start, end).clear()
            }
            // Inserting at the front shifts the older values up one index, which is why the checks
            // read index 1 as the previous append.
            array.add(0, element)
        }

        // 第一个元素大于0，且其后 5 个元素之和为0
        fun beforeIsSpace(): Boolean {
            // Needs at least seven entries even though only indices 0 to 5 are read; e.g.
            // [3,0,0,0,0,0,9] gives true.
            return array.size > 6 && array[0] > 0 && array.subList(1, 6).sum() == 0
        }
        /**
         * Counts how many entries after index 0 are not positive, stopping at the first positive
         * one and capping at 5; index 0 is ignored and nine entries are required. Example:
         * [x,0,0,7,...] returns 2.
         */
        fun beforeIsSpaceCount(): Int {
            if (array.size <= 8) return 0
            if (array[1] > 0) return 0
            if (array[2] > 0) return 1
            if (array[3] > 0) return 2
            if (array[4] > 0) return 3
            if (array[5] > 0) return 4
            return 5
        }

        /**
         * On an empty queue both this and firstIsNotEmpty return false, and a negative front value
         * also makes both false.
         */
        fun firstIsEmpty(): Boolean {
            return !array.isEmpty() && array[0] == 0
        }
        fun firstIsNotEmpty(): Boolean {
            return !array.isEmpty() && array[0] > 0
        }
        /**
         * Requires four entries although only the newest three are read; twoIsEmpty and
         * fiveIsEmpty follow the same one-extra rule.
         */
        fun threeIsEmpty(): Boolean {
            return array.size > 3 && array[2] == 0 && array[1] == 0  && array[0] == 0
        }
        fun twoIsEmpty(): Boolean {
            return array.size > 2 && array[1] == 0  && array[0] == 0
        }
        /**
         * Compares the previous append, not the newest, with value; needs three entries.
         */
        fun lastTimeHaveSameCard(value: Int): Boolean {
            if (array.size <= 2) {
                return false
            }
            return array[1] == value
        }
        /**
         * True when either of the two appends before the newest is positive; needs four entries,
         * so the getOrElse defaults are never used.
         */
        fun lastHaveCard(): Boolean {
            if (array.size <= 3) {
                return false
            }
            return !(array.getOrElse(1) { 0 } <= 0 && array.getOrElse(2) { 0 } <= 0)
        }
        fun fiveIsEmpty(): Boolean {
            return array.size > 5 && array[4] == 0 &&  array[3] == 0 && array[2] == 0 && array[1] == 0  && array[0] == 0
        }
        /**
         * Checks only the previous append; needs three entries.
         */
        fun last1TimeHaveCard(): Boolean {
            if (array.size <= 2) {
                return false
            }
            return array[1] > 0
        }
        override fun toString(): String {
            val size = array.size
            // Because new values go to the front, last is the oldest retained value.
            val last = array.lastOrNull()?.toString() ?: "null"
            return "FixedSizeQueue(size=$size, last=$last, data=${array.joinToString(prefix = "[", postfix = "]")})"
        }
    }

    /**
     * Prunes stored cards whose height disagrees with the dominant card height; cards with
     * rawValue 16 or more are left out of the vote and always kept.
     */
    fun checked() {
        var heights = mutableListOf<Float>()
        stores.forEach {
            it.cards.forEach{
                if (it.number.rawValue < 16) {
                    heights.add(it.cardlocal.height())
                }
            }
        }
        // 找出出现最多的牌高，去掉高度不符的普通牌
        if (heights.size > 2) {
            // Runs only with at least three candidate heights.
            val precision = Judgment.share.v5
            var height: Float? = null
            var heightCount = 0
            var height2: Float? = null
            var heightCount2 = 0
            var height3: Float? = null
            var heightCount3 = 0
            // Greedy clustering: the first height seen opens a cluster, later heights join the
            // first cluster whose seed is within precision, and once three seeds exist any height
            // that matches none is ignored.
            heights.forEach {
                if (height == null) {
                    height = it
                    heightCount+=1
                }
                else if ((height!!-it).absoluteValue < precision) {
                    heightCount+=1
                }
                else if (height2 == null) {
                    height2 = it
                    heightCount2+=1
                }
                else if ((height2!!-it).absoluteValue < precision) {
                    heightCount2+=1
                }
                else if (height3 == null) {
                    height3 = it
                    heightCount3+=1
                }
                else if ((height3!!-it).absoluteValue < precision) {
                    heightCount3+=1
                }
            }
            // Picks the largest cluster; ties go to the later cluster, e.g. counts 4, 2, 4 select
            // the third.
            var finalCount: Int
            var finalHeight: Float?
            if (heightCount > heightCount2) {
                if (heightCount > heightCount3) {
                    finalHeight = height
                    finalCount = heightCount
                } else {
                    finalCount = heightCount3
                    finalHeight = height3
                }
            } else if (heightCount2 > heightCount3) {
                finalCount = heightCount2
                finalHeight = height2
            } else {
                finalCount = heightCount3
                finalHeight = height3
            }
            // Requires a strict majority of all heights, e.g. 6 of 10 passes but 5 of 10 leaves
            // stores untouched.
            if (finalCount * 2 > heights.size && finalHeight != null) {
                // Each store is copied and keeps only cards within precision of the chosen height
                // or with rawValue above 15; stores left with no cards are dropped.
                val newSS = stores.map{ s->
                    val copy = s.copy()
                    var newCards = mutableListOf<Card>()
                    var fh = finalHeight!!
                    copy.cards.forEach {
                        if ((it.cardlocal.height()-fh).absoluteValue<precision
                            || it.number.rawValue > 15
                        ) {
                            newCards.add(it)
                        }
                    }
                    copy.cards = newCards
                    copy
                }.filter {
                    !it.cards.isEmpty()
                }.toMutableList()
                stores = newSS
            }
        }
    }
    /**
     * Leaves groups, selfGroups, cardCountsForGDY, fixedSizeQueue, nowCards and jishu as they are.
     */
    fun clearAll() {
        stores.clear()
        selfStores.clear()
        cardCounts.clear()
        cardCountAntTimes.clear()
        chuPaiDouble.clear()
    }
    fun clearProcessInfos() {
        groups.clear()
        selfGroups.clear()
    }
    /**
     * A card with rawValue 16 or more qualifies when some suited card has its number rect wholly
     * above the king's top (smaller y) and passes cardHuaselocal.yIntersect with the king's rect.
     */
    fun filterKingCardError(cards: List<Card>): List<Card> {
        if (kingchange) {
            var kings = cards.filter{ it.number.rawValue >= 16 }
            if (kings.isEmpty()) {
                return cards
            }
            var kings2 = mutableListOf<Card>()
            kings.forEach {king->
                if (!cards.isEmpty()) {
                    if (cards.any { s ->
                            s.suit != null &&
                                s.cardNumberlocal.bottom < king.cardlocal.top &&
                                s.cardHuaselocal.yIntersect(king.cardlocal)
                        }) {
                        kings2.add(king)
                    }
                }
            }
            if (kings2.isEmpty()) {
                return cards
            }

            //吧大小小鬼下方的错误识别掉
             val precision1 = Judgment.share.v4
             // Removes unsuited non-king cards whose number centre X is within v4 of a qualifying
             // king and whose number rect lies wholly above that king's top.
             var fixedCards = cards.filter { s->
             !(s.suit == null
             && s.number.rawValue < 16
             && kings2.any{ k ->
                 abs(s.cardNumberlocal.centerX() - k.cardlocal.centerX()) <= precision1
                 &&
                 s.cardNumberlocal.bottom < k.cardlocal.top
             })}
             return fixedCards
        }
        else {
            return cards
        }
    }

    /**
     * Complete cards are kept; an incomplete card is kept only when its number rect, widened by
     * 1.5 times its width on each side, overlaps the number rect of its list neighbour. Neighbours
     * are by index, so input order matters, and a lone incomplete card is dropped.
     */
    fun filterOnly(cards: List<Card>): List<Card> {
        if (cards.isEmpty()) {
            return cards
        }
        var finds = mutableListOf<Card>()
        cards.forEachIndexed { index, card ->
            if (card.isComplete) {
                finds.add(card)
                return@forEachIndexed
            }
            // Negative dx grows both sides, e.g. a 20-wide rect becomes 80 wide; height is
            // unchanged, so the neighbour must also overlap vertically, and RectF.intersects
            // ignores edges that only touch.
            val fr = card.cardNumberlocal.insetBy(-card.cardNumberlocal.width() *
                    1.5f, 0F)

            if (index > 0) {
                val pre = cards[index-1]
               if (RectF.intersects(fr, pre.cardNumberlocal)) {
                     finds.add(card)
                     return@forEachIndexed
               }
            }


            if (index < cards.count()-1 ) {
                val next = cards[index+1]
                if (RectF.intersects(fr, next.cardNumberlocal)) {
                    finds.add(card)
                    return@forEachIndexed
                }
            }
        }

        return finds
    }
    /**
     * Size bands: one card, two or three, four to eleven, twelve or more; an empty group falls
     * into the under-four branch.
     */
    fun groupAdd(cardrect: CardsRect) {
        if (PersonAreaCache.share.areaAble(this,cardrect.frame)) {
            // A single card is stored only if it has a correct frame, with no filter chain; it
            // clears groups only when the last group is empty.
            if (cardrect.cards.size == 1) {
                val card = cardrect.cards[0]
                if (TM.shared.is_CorrectFrameCard(card)) {
                    if (groups.isNotEmpty() && cardrect.cards.size > (groups.lastOrNull()?.cards?.count() ?: 0)) {
                        groups.clear()
                    }
                    groups.add(
                        CardsRect(
                            cardrect.cards,
                            cardrect.frame
                        )
                    )
                }
            } else if (cardrect.cards.size < 4) {
                //牌照不正确的牌先挑出来，和牌照正确的牌相交时再加回去
                var incomp = mutableListOf<Card>()
                // Splits cards into correct-frame ones kept in comp and the rest in incomp.
                var comp = cardrect.cards.filter{
                    if (TM.shared.is_CorrectFrameCard(it)) {
                        true
                    } else {
                        incomp.add(it)
                        false
                    }
                }.toMutableList()
                if (!incomp.isEmpty()) {
                    incomp.forEach {
                        // Stretches the number rect rightward to 2.4 times its width, e.g. width
                        // 10 spans left to left+24; an incorrect-frame card rejoins when its
                        // stretched rect meets any stretched rect in comp.
                        var hitF = RectF(it.cardNumberlocal.left,
                            it.cardNumberlocal.top,
                            it.cardNumberlocal.left+it.cardNumberlocal.width()*2.4f,
                            it.cardNumberlocal.top+it.cardNumberlocal.height())

                        if (comp.any{c ->
                                var frame = RectF(c.cardNumberlocal.left,
                                    c.cardNumberlocal.top,
                                    c.cardNumberlocal.left+c.cardNumberlocal.width()*2.4f,
                                    c.cardNumberlocal.top+c.cardNumberlocal.height())
                                RectF.intersects(frame,hitF)

                        }) {
                            // Appended to comp during the loop, so a later incorrect-frame card
                            // can attach through one re-admitted earlier; order is restored by
                            // makeSorts below.
                            comp.add(it)
                        }
                    }

                }

                // Taken before the two-card pruning and the filter chain, so the stored frame may
                // cover cards later removed.
                var onlyFrame = comp.frame()

                // Compares the unfiltered incoming size, not comp's size, with the last stored
                // group.
                if (groups.isNotEmpty() && cardrect.cards.size > (groups.lastOrNull()?.cards?.count() ?: 0) ) {
                    groups.clear()
                }

                //值得怀疑的一组数据
                var precision = Judgment.share.v2
                var precision4 = Judgment.share.v4
                // If comp has a king card and any cardJ whose number rect width and height are
                // both within v2 of the king's, the method returns without adding, after groups
                // may already have been cleared.
                val kingCard = comp.firstOrNull{ it.number.rawValue > 15
                }
                if (kingCard != null && !comp.isEmpty()) {
                    var finds = comp.filter { s ->
                        return@filter s.number == Card.CardNumber.cardJ &&
                                (kingCard.cardNumberlocal.height() - s.cardNumberlocal.height()).absoluteValue <= precision &&
                                (kingCard.cardNumberlocal.width() - s.cardNumberlocal.width()).absoluteValue <= precision
                    }
                    if (!finds.isEmpty()) {
                        return
                    }
                }
                // For two vertically disjoint cards the upper one is dropped if incomplete,
                // otherwise the lower one is dropped even if complete; if they overlap but tops
                // differ by more than v4, only complete cards stay, which can leave none.
                if (comp.count() == 2) {
                    var first = comp[0]
                    var last = comp[1]
                    if (first.cardNumberlocal.bottom < last.cardNumberlocal.top) {
                        if (!first.isComplete) {
                            comp.removeAt(0)
                        } else {
                            comp.removeAt(1)
                        }
                    }
                    else if (last.cardNumberlocal.bottom < first.cardNumberlocal.top) {
                        if (!last.isComplete) {
                            comp.removeAt(1)
                        } else {
                            comp.removeAt(0)
                        }
                    }
                    else if ((first.cardNumberlocal.top - last.cardNumberlocal.top).absoluteValue > precision4) {
                        comp = comp.filter { s ->
                            return@filter s.isComplete
                        }.toMutableList()
                    }
                }
                // makeSorts runs first so filterOnly sees neighbours in sorted order; each later
                // filter receives the previous one's output.
                comp = filterKingCardError(ignorCardError(ignorCardFirstOrLast(filterOnly(comp.makeSorts())))).toMutableList()
                groups.add(
                    CardsRect(comp, onlyFrame)
                )

            } else {
                // Unlike the two-to-three band, incorrect-frame cards are dropped here with no
                // re-admission, and the clearing check uses the filtered size.
                if (cardrect.cards.size < 12) {
                    //吧牌照正确的牌留下
                    var comp = cardrect.cards.filter{
                        TM.shared.is_CorrectFrameCard(it)
                    }.toMutableList()
                    if (groups.isNotEmpty() && comp.size > (groups.lastOrNull()?.cards?.count() ?: 0)) {
                        groups.clear()
                    }
                    comp = filterKingCardError(ignorCardError(ignorCardFirstOrLast(filterOnly(comp.makeSorts())))).toMutableList()
                    groups.add(
                        CardsRect(
                            comp,
                            cardrect.frame
                        )
                    )
                } else {
                    // Twelve or more cards skip the frame check entirely.
                    if (groups.isNotEmpty() && cardrect.cards.size > (groups.lastOrNull()?.cards?.count() ?: 0)) {
                        groups.clear()
                    }
                    var comp = filterKingCardError(ignorCardError(ignorCardFirstOrLast(filterOnly(cardrect.cards.makeSorts())))).toMutableList()
                    groups.add(
                        CardsRect(comp, cardrect.frame)
                    )
                }

            }
        }
    }

    /**
     * An adjacent pair qualifies only when both are suited, the later card starts right of the
     * earlier one's right edge, and their tops, centre Ys and bottoms all differ by more than v7,
     * e.g. v7 5 with tops 100 and 110 and bottoms 140 and 150.
     */
    fun ignorCardError(cards: List<Card>): List<Card> {
        var size = cards.count()
        if (size>1) {
            var precision = Judgment.share.v7
            for (i in 1 until  size) {
                var pre = cards[i-1]
                var cur = cards[i]
                if (pre.suit != null && cur.suit != null &&
                    cur.cardNumberlocal.left > pre.cardNumberlocal.right
                    && (pre.cardNumberlocal.top -cur.cardNumberlocal.top)
                        .absoluteValue > precision
                    && (pre.cardNumberlocal.centerY() -cur.cardNumberlocal.centerY())
                        .absoluteValue > precision
                    && (pre.cardNumberlocal.bottom -cur.cardNumberlocal.bottom)
                        .absoluteValue > precision) {
                    //这直接忽略掉
                    var copy = cards.toMutableList()
                    // Only the first offending adjacent pair is handled. The card with the lower
                    // efs stays, as CompareRec prefers it, and on a tie the later card is removed.
                    if (pre.efs > cur.efs) {
                        copy.removeAt(i-1)
                    }
                    else copy.removeAt(i)
                    return copy
                }
            }
        }
        return cards
    }

    /**
     * Handles only two to five cards. An unsuited non-king end card is dropped when fewer than two
     * of height, centre Y and top match its neighbour within v4, or when their numbers differ and
     * either only two cards exist or its gap to the neighbour exceeds the next gap by at least v6.
     */
    fun ignorCardFirstOrLast(cards: List<Card>): List<Card> {
        var precision = Judgment.share.v4
         var precision6 = Judgment.share.v6
        if (cards.size >= 2 && cards.size < 6) {
            var first = cards.first()
            var last = cards.last()

            if (first.suit == null && first.number.rawValue < 16) {
                var compare = cards[1]
                var eq = 0
                if ((first.cardNumberlocal.height() - compare.cardNumberlocal.height()).absoluteValue
                    <= precision
                ) {
                    eq += 1
                }

                if ((first.cardNumberlocal.centerY() - compare.cardNumberlocal.centerY()).absoluteValue
                    <= precision
                ) {
                    eq += 1
                }
                if ((first.cardNumberlocal.top - compare.cardNumberlocal.top).absoluteValue
                    <= precision
                ) {
                    eq += 1
                }

                if (eq < 2) {
                    // Returning here means the last card is not checked in the same call, so at
                    // most one end is removed.
                    return cards.drop(1)
                }

                if (compare.number.rawValue != first.number.rawValue) {
                    if (cards.size < 3) {
                        return cards.drop(1)
                    }
                    else {
                         // Example: centre Xs 50, 100, 130 give b = 50 - 30 = 20, so with v6 10
                         // the first card goes.
                         var b = abs(first.cardNumberlocal.centerX() - compare.cardNumberlocal.centerX()) -
                                 abs(cards[2].cardNumberlocal.centerX() - compare.cardNumberlocal.centerX())
                         if (!(b < precision6)) {
                             return cards.drop(1)
                         }
                    }
                }
            }

            if (last.suit == null && last.number.rawValue < 16) {
                // With exactly two cards the comparison card is the first one, mirroring the front
                // check.
                var compare = cards[cards.size - 2]
                var eq = 0
                if ((last.cardNumberlocal.height() - compare.cardNumberlocal.height()).absoluteValue
                    <= precision
                ) {
                    eq += 1
                }

                if ((last.cardNumberlocal.centerY() - compare.cardNumberlocal.centerY()).absoluteValue
                    <= precision
                ) {
                    eq += 1
                }
                if ((last.cardNumberlocal.top - compare.cardNumberlocal.top).absoluteValue
                    <= precision
                ) {
                    eq += 1
                }

                if (eq < 2) {
                    return cards.dropLast(1)
                }
                if (compare.number.rawValue != last.number.rawValue) {
                    if (cards.size < 3) {
                        return cards.dropLast(1)
                    }
                    else {
                        var b = abs(last.cardNumberlocal.centerX() - compare.cardNumberlocal.centerX()) -
                                abs(cards[cards.size-3].cardNumberlocal.centerX() - compare.cardNumberlocal.centerX())
                        if (!(b < precision6)) {
                            return cards.dropLast(1)
                        }
                    }
                }
            }
        }

        return cards
    }




    /**
     * Example with maxCards 17: threshold is 14, so count 14 or more returns true; maxCards 27
     * gives 21.
     */
    fun mainUserReplaceAbleWithCount(count: Int): Boolean {
        val replaceRate = if (maxCards > 20) 6 else 3
        val p1 = maxCards-replaceRate
        if (count >= p1) {
            return  true
        }

        // Otherwise the last four recorded counts must be strictly increasing toward the newest,
        // e.g. [3,5,6,9] returns true and [3,5,5,9] false.
        if (cardCounts.size <= 3) {
           return false
        }

        val last = cardCounts[cardCounts.count()-1]
        return !(last <= cardCounts[cardCounts.count()-2] ||  cardCounts[cardCounts.count()-2] <= cardCounts[cardCounts.count()-3] || cardCounts[cardCounts.size-3] <= cardCounts[cardCounts.size-4])
    }

    /**
     * Unlike groupAdd there is no area check and no filtering; only sorting and the larger-group
     * clearing rule apply.
     */
    fun selfgroupAdd(cardrect: CardsRect) {
       if (selfGroups.isNotEmpty() && (cardrect.cards.size>selfGroups.lastOrNull()?.cards?.count() ?: 0)) {
           selfGroups.clear()
       }
        val value = cardrect.cards.makeSorts().toMutableList()
        selfGroups.add(
            CardsRect(
                value,
                cardrect.frame
            )
        )
    }

    override fun toString(): String {
        // Prints every store's full data-class string, so output grows with the number of stores.
        return "PersonArea(location=${location.name}, maxCards=$maxCards, nowCards=$nowCards, rate=$rate, groups=${groups.size}, stores=${stores.size}${stores.joinToString("") { s ->
                  ", store实体=$s"
        }}, selfGroups=${selfGroups.size}, selfStores=${selfStores.size}, cardCounts=${cardCounts.joinToString(prefix = "[", postfix = "]")}, cardCountAntTimes=${cardCountAntTimes.size}, cardCountsForGDY=${cardCountsForGDY.size}, jishu=$jishu, fixedSizeQueue=${fixedSizeQueue.toString()}, chuPaiDouble=${chuPaiDouble.size})"
    }
    /**
     * lastArea persists between fetchStart calls, which lets a label stay put while stores change
     * elsewhere.
     */
    inner class Logic {
        var screenSize: SizeF = SizeF(1f,1f)
        var lastArea = RectF()
        var loction: LocationType
            get() = location
            set(value) {
                location = value
            }
        /**
         * True only for a rect with all four edges at 0, as RectF() creates.
         */
        private fun isZero(rect: RectF): Boolean {
           return  (rect.left == 0f && rect.top == 0f && rect.right == 0f && rect.bottom == 0f)
        }
        /**
         * Returns the label's top-left corner as fractions of screenSize; empty text or no stores
         * resets lastArea and returns (0,0).
         */
        fun fetchStart(text: String, stores: MutableList<StoreCardInfo>): PointF {
            if (text.length ==  0
            ||stores.isEmpty()) {
                lastArea = RectF()
                return PointF()
            }
            val lastStore = stores.lastOrNull()
            val last =  lastStore?.frame ?: RectF()
            // The anchor is recomputed when there is no previous label or it overlaps the last
            // store's frame: x is the stores' union centre for left and right, 75% of screen width
            // for me, 25% for top, and y is 36 above the union's top. Otherwise the previous
            // label's centre is reused.
            var center: PointF?

            if (isZero(lastArea) || RectF.intersects(lastArea, last)) {
                var  frame = RectF(stores.first().frame)
                stores.forEach {
                    frame.union(it.frame)
                }
                when (loction) {
                    LocationType.left, LocationType.right -> {
                        center = PointF(frame.centerX(),frame.top - 36f)
                    }
                    LocationType.me -> {
                        center = PointF(screenSize.width * 0.75f,frame.top - 36f)
                    }
                    LocationType.top -> {
                        center = PointF(screenSize.width * 0.25f,frame.top - 36f)
                    }
                }
            }
            else {
                center = PointF(lastArea.centerX(),lastArea.centerY())
            }
            // Width is 7.5 per character, height 20; text length 4 around centre (300,200) gives
            // the rect (285,190,315,210).
            var textSize = SizeF(0.5f * text.count().toFloat() * 15f, 20f)
            lastArea = RectF(center!!.x - textSize.width * 0.5f,
                center!!.y - textSize.height * 0.5f,
                center!!.x + textSize.width * 0.5f,
                center!!.y + textSize.height * 0.5f)
            // Keeps the label at least 20 from the left and right screen edges and 10 from the
            // top; the bottom is not clamped.
            if (lastArea.left < 20f) {
                lastArea =  RectF(20f ,lastArea.top,20f + lastArea.width(), lastArea.bottom)
            }else if (lastArea.right > screenSize.width - 20f) {
                var left = screenSize.width - 20f - lastArea.width()
                lastArea =  RectF(left ,lastArea.top,left + lastArea.width(), lastArea.bottom)
            }
            if (lastArea.top < 10f) {
                lastArea =  RectF(lastArea.left ,10f,lastArea.right, 10f + lastArea.height())
            }
            // A non-positive screen dimension is replaced by 1 to avoid dividing by zero, so the
            // result is then in pixels rather than a fraction.
            return  PointF(lastArea.left / if (screenSize.width <= 0f) 1f else screenSize.width,lastArea.top / if (screenSize.height <= 0f) 1f else screenSize.height)
        }
    }
}
