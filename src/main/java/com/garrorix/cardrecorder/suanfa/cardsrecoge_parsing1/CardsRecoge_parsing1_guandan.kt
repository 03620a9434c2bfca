/*
 * Turns one frame of detected boxes into the player's hand and the played-card groups for guandan,
 * and separately settles the one-time tribute check. zipToGroupsGuandan converts each JiexiCard
 * into a RecogeCard with number, card, activity and grouping rectangles. It then clusters the
 * boxes whose grouping rectangles overlap, and takes the largest cluster that reaches below the
 * hand line as the hand; makeShouPais builds that hand from a cache or by joining number boxes,
 * finding suits with findHua and keeping fetchMax's main run. The remaining boxes above the line's
 * middle become played groups, which pass through a background-card state machine kept on
 * RecognizeManager. guanDanJingongEncode reads the stores and flags that this state leaves behind.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing1

import android.graphics.RectF
import com.garrorix.cardrecorder.NativeBridge
import com.garrorix.cardrecorder.NativeConfigUpdate
import com.garrorix.cardrecorder.suanfa.Caches
import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.CardsRect
import com.garrorix.cardrecorder.suanfa.JiexiCard
import com.garrorix.cardrecorder.suanfa.Judgment
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecogeCard
import com.garrorix.cardrecorder.suanfa.RecogeType
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import com.garrorix.cardrecorder.suanfa.changeTo
import com.garrorix.cardrecorder.suanfa.filterErrors
import com.garrorix.cardrecorder.suanfa.frame
import com.garrorix.cardrecorder.suanfa.isQandPassable0
import com.garrorix.cardrecorder.suanfa.midxIntersect
import com.garrorix.cardrecorder.suanfa.midyIntersect
import com.garrorix.cardrecorder.suanfa.initcards.Doudizhu4NeedCheckBgCardsType
import com.garrorix.cardrecorder.utils.FlowBusX
import kotlin.math.abs


// 二分查找与目标区域相交的花色
private fun findHua(recoman: RecognizeManager, array: List<RecogeCard>, rect: RectF, left: Int, right: Int): RecogeCard? {
    // The search assumes array is sorted with the comparator in makeShouPais: boxes that overlap
    // horizontally are ordered by bottom, others by left. An empty list is passed as right = -1,
    // so it returns null at once.
    if (left > right) return null

    val mid = left + (right - left) / 2
    val ir = array[mid].loacl
    //判断rect相交
    val testF = RectF()
    // A hit needs an intersection of positive area and must also pass midyIntersect; touching
    // edges alone do not count.
    if (testF.setIntersect(ir, rect) && testF.width() > 0 && testF.height() > 0) {
        if (ir.midyIntersect(rect)) {
            return array[mid]
        }
    }

    // Mirrors the sort comparator so the search goes toward the half where rect would be ordered:
    // by bottom when the horizontal spans overlap (touching counts), otherwise by left edge.
    if (Math.max(ir.left, rect.left) <= Math.min(ir.right, rect.right)) {
        if (ir.bottom < rect.bottom) {
            return findHua(recoman, array, rect, mid + 1, right)
        } else {
            return findHua(recoman, array, rect, left, mid - 1)
        }
    } else {
        if (ir.left < rect.left) {
            return findHua(recoman, array, rect, mid + 1, right)
        } else {
            return findHua(recoman, array, rect, left, mid - 1)
        }
    }
}

/**
 * Splits the boxes into connected components, where two boxes are linked when their guandan
 * rectangles intersect. Each box lands in exactly one group, and groups come out in order of their
 * lowest index.
 */
private fun groupRectanglesGuandan(recoman: RecognizeManager, rectangles: MutableList<RecogeCard>): MutableList<MutableList<RecogeCard>> {
    val n = rectangles.size
    if (n==0) return mutableListOf()
    val visited = BooleanArray(n)
    val groups = mutableListOf<MutableList<RecogeCard>>()
    for (i in 0 until n) {
        if (!visited[i]) {
            groups.add(connectedRectangles(visited, rectangles,n, i ))
        }
    }
    return groups
}
// 深度优先搜索（DFS）函数
private fun connectedRectangles(visited: BooleanArray,rectangles: MutableList<RecogeCard>, n: Int,i: Int ): MutableList<RecogeCard> {
    val stack = ArrayDeque<Int>()
    stack.add(i)
    val group = mutableListOf<RecogeCard>()
    while (stack.isNotEmpty()) {
        val currentIndex = stack.removeLast()
        // The same index can be pushed several times before it is popped, so the visited check
        // here drops the repeats; the scan over all n makes this O(n²).
        if (!visited[currentIndex]) {
            visited[currentIndex] = true
            group.add(rectangles[currentIndex])
            for (j in 0 until n) {
                // RectF.intersects needs strict overlap, so rectangles that only share an edge, or
                // two zero-width ones, are never linked.
                if (!visited[j] && RectF.intersects(rectangles[currentIndex].guandan, rectangles[j].guandan) ) {
                    stack.add(j)
                }
            }
        }
    }
    return group
}


fun RecognizeManager.guanDanJingongEncode() {
    if (!guandanNeedCheckBgCards) return
    // Returns early without clearing the flag when there are no chu boxes and no person area holds
    // a group of two or more cards, so the check is tried again on a later frame.
    if (guandanStores.isEmpty() && (personAreas.isEmpty() || personAreas.all { (it.groups?.isEmpty()==true) || it.groups?.any { it.cards.count() >= 2 }==false })) return
   // 检查是否有成对出现的牌（2个或者1个），
    if (jingGongExit(this)) {
        // Once a repeated single card is found, stores are cleared in every area; only the me area
        // has its selfStores replaced, by a copy of its last store carrying the cards of its last
        // group.
        personAreas.forEach {
            it.stores.clear()
            //竞功只处理我出牌
            if (it.location == PersonArea.LocationType.me) {
                val store = it.selfStores.lastOrNull() ?: return@forEach
                val last = it.groups.lastOrNull()?.cards?.toMutableList() ?: mutableListOf()
                // Keeps the old selfStores when the card counts differ by more than 3, e.g. last
                // group 8 cards and store 4 gives 4, so nothing is replaced.
                if(abs(last.count()-store.cards.count()) > 3) return@forEach
                val new = store.copy(cards = last)
                it.selfStores.clear()
                it.selfStores.add(new)
            }
        }
    }
    //竞供只能处理一次
    guandanNeedCheckBgCards = false
   // Clearing the flag and sending "0" both to the native side and over FlowBusX means this pass
   // runs once for each time the flag is set.
   NativeBridge.setGuandanCheck("0")
    FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate").postValue(NativeConfigUpdate("setGuandanCheck", "0"))
}

fun RectF.heightF(): Float {
    return bottom - top
}
/**
 * Negative dx or dy grows the rectangle; connectedCards passes -0.15 × height to stretch a box by
 * 15% above and below.
 */
fun RectF.insetF(dx: Float, dy: Float): RectF {
    return RectF(left + dx, top + dy, right - dx, bottom - dy)
}
fun RectF.midX(): Float {
    return (left + right) * 0.5f
}
fun RectF.midY(): Float {
    return (top + bottom) * 0.5f
}
fun RectF.unionF(o: RectF): RectF {
    return RectF(Math.min(left, o.left), Math.min(top, o.top), Math.max(right, o.right), Math.max(bottom, o.bottom))
}
fun RectF.widthF(): Float {
    return right - left
}
/**
 * True when at least two single-card stores, across all person areas, share the same soleKey.
 */
private fun jingGongExit(recoman: RecognizeManager): Boolean {
    //判断竟有有两张相同的。
    val soles = mutableMapOf<Int, Int>()
    recoman.personAreas.forEach {
        it.stores.forEach {
            if (it.cards.count() == 1) {
                val soleKey = it.cards[0].soleKey()
                soles[soleKey] = (soles[soleKey] ?: 0) + 1
            }
        }
    }

    return soles.filter { it.value >= 2 }.count() >= 1
}

/**
 * Null input gives an empty hand. On a cache hit the value is set again under the same key and its
 * first CardsRect is returned.
 */
private fun makeShouPais(recoman: RecognizeManager, shoupais: MutableList<RecogeCard>?): CardsRect {
    if (shoupais == null) return CardsRect(mutableListOf(), RectF())
    val key =  recoman.caches.rsKeys(shoupais)
    val (hasCache, value) = recoman.caches.get(key)
    if (hasCache) {
        recoman.caches.set(key, value)
        return value.firstOrNull() ?: CardsRect(mutableListOf(), RectF())
    }
    // Suit boxes are kept apart for findHua, while number boxes are joined into groups by
    // spanintersectsStrict1.
    var suits = shoupais.filter { it.type.isSuit() }.toMutableList()
    var numbers = shoupais.filter { !it.type.isSuit() }.toMutableList()
    val  visited = numbers.map{false}.toMutableList()
    val groupRs = mutableListOf<MutableList<RecogeCard>>()
    for (i in 0 until numbers.count()) {
        if (!visited[i] ) {
            groupRs.add(connectedShouPais(visited, numbers, i))
        }
    }

    // Ordering by bottom within overlapping columns and by left otherwise is exactly what
    // findHua's branches expect.
    return makeShouPais2(recoman,groupRs, suits.sortedWith(Comparator<RecogeCard> { t1, t2 ->
        if ( Math.max(t1.loacl.left, t2.loacl.left) <= Math.min(t1.loacl.right, t2.loacl.right)) {
            t1.loacl.bottom.compareTo(t2.loacl.bottom)
        }  else {
            t1.loacl.left.compareTo(t2.loacl.left)
        }}).toMutableList())
}
// 深度优先搜索（DFS）函数
private fun connectedShouPais(visited: MutableList<Boolean>,numbers: MutableList<RecogeCard>, i: Int ): MutableList<RecogeCard> {
    val stack = ArrayDeque<Int>()
    val group = mutableListOf<RecogeCard>()
    // Unlike connectedRectangles, indices are marked when pushed, so each one is pushed and added
    // to the group once.
    visited[i] = true
    stack.add(i)
    while (stack.isNotEmpty()) {
        val currentIndex = stack.removeLast()
        group.add(numbers[currentIndex])
        for (j in 0 until numbers.count()) {
            if (!visited[j] &&  RecogeCard.spanintersectsStrict1(numbers[currentIndex], numbers[j]) ) {
                visited[j] = true
                stack.add(j)
            }
        }
    }
    return group
}
/**
 * Each number group is turned into Cards against the hand line's top; cards without a complete
 * suit look one up, and fetchMax then keeps the main run of the group.
 */
private fun makeShouPais2(recoman: RecognizeManager, results :MutableList<MutableList<RecogeCard>>, huases:MutableList<RecogeCard>) :CardsRect{
    //竖线水平中线确定
    val liney = recoman.currentConfig.shouPaiLine.top
    val cardRectangles = results.map{ recoman.recogeToCards(it, liney, false) }.map {
        var cards = it.toMutableList()
        cards.map{
            if (!it.isComplete) {
                // The suit is searched in a box of the card's own width just to its right, e.g.
                // cardlocal (100,500,130,560) gives (130,500,160,560).
                var findhua =  findHua(recoman, huases, RectF(it.cardlocal.right, it.cardlocal.top, it.cardlocal.right + it.cardlocal.widthF(),it.cardlocal.bottom ), 0, huases.count() - 1  )
                if (findhua != null) {
                    // The suit fields are set on a copy, and the unchanged card is returned when
                    // no suit is found.
                    val newit = it.copy()
                    newit.ids.add(findhua.id)
                    newit.suit = recoman.suitMap[findhua.type]
                    newit.cardHuaselocal = findhua.loacl
                    return@map newit
                } else {
                    return@map it
                }
            }else {
                return@map it
            }
        }.toMutableList() }.map { list ->
        var _max: List<Card> = fetchMax(recoman, list )
        // The null-safe chain falls back to 0, so an empty run skips this block; only a last card
        // with rawValue above 15 is checked.
        if (_max.lastOrNull()?.number?.rawValue  ?: 0 > 15 ) {
            // 数字框大小相近且横向重叠的J，补入末张牌
            val lastCard = _max.last()
            for (j in list) {
                // The thresholds are under 6 px on both width and height of the number boxes, plus
                // a mid-x overlap with the last card's box; each J that matches appends lastCard
                // again.
                if ( j.number == Card.CardNumber.cardJ && abs( j.cardNumberlocal.widthF() - lastCard.cardNumberlocal.widthF() ) < 6 && abs( j.cardNumberlocal.heightF() - lastCard.cardNumberlocal.heightF()) < 6 && j.cardNumberlocal.midxIntersect(lastCard.cardlocal)) {
                    _max = _max  + lastCard
                }
            }
        }
        return@map _max
    }


    // For each group, the top and height of its last card's number box, or (0,0) when that card
    // has no suit.
    val minys = cardRectangles.map {
        val suited = it.lastOrNull()?.takeIf {  null != it.suit } ;Pair( if (suited != null)  suited.cardNumberlocal.top else 0f, if (suited != null) suited.cardNumberlocal.heightF() else 0f) }

    // A group made of one incomplete card survives only if at least two entries of minys, its own
    // included, match it within v4 on top and v6 on height.
    val cards = cardRectangles.filter { if (it.count() == 1 && !it[0].isComplete) hasEqualMinys(minys, Pair(it[0].cardNumberlocal.top ,  it[0].cardNumberlocal.heightF() )) else true }
    // The frame is taken from all kept cards, before filterErrors drops any.
    return CardsRect(cards.flatten().filterErrors(), cards.flatten().frame())
}
/**
 * Stops at the second match, so one similar group is never enough.
 */
private fun hasEqualMinys(minys : List<Pair<Float, Float>> , pair: Pair<Float, Float>):Boolean {
    val s4 = Judgment.share.v4
    val s6 = Judgment.share.v6
    var count = 0
    minys.forEach {
        if (abs(it.first - pair.first) < s4 && abs(it.second - pair.second) < s6) {
            count += 1
            if (count > 1) return true
        }
    }
    return false
}

/**
 * Takes the largest connected group, with the first one winning ties because the test is strict >.
 * An empty list gives no groups, so it returns empty before list.last() could fail.
 */
private fun fetchMax(recoman: RecognizeManager,list: MutableList<Card>): MutableList<Card> {
    val visited = list.map{false}.toMutableList()
    val groupRs = mutableListOf<MutableList<Card>>()
    for (i in 0 until list.count()) {
        if (!visited[i] ) {
            groupRs.add(connectedCards(visited,list,i))
        }
    }
     var max = groupRs.firstOrNull()
    for (group in groupRs ) {
        if (group.count() > max?.count() ?: 0) {
            max = group
        }
    }
    // 最大组里须有牌低于手牌线中线
    val find = max?.find{it.cardlocal.bottom > recoman.currentConfig.shouPaiLine.midY()}
    // When no card of the largest group reaches below the hand line's midY, the whole group is
    // rejected.
    if (find == null) {
        return mutableListOf()
    }else if (max?.count() ?: 0  > 1){
        return max!!
    }else {
        val lastComplete = list.findLast{it.isComplete}
        if (lastComplete != null) {
            return mutableListOf( lastComplete)
        }else {
            return mutableListOf(list.last())
        }
    }
}

// 深度优先搜索（DFS）函数
private fun connectedCards(visited: MutableList<Boolean>,list: MutableList<Card>, i: Int ): MutableList<Card> {
    val stack = ArrayDeque<Int>()
    val group = mutableListOf<Card>()
    visited[i] = true
    stack.add(i)
    while (stack.isNotEmpty()) {
        val currentIndex = stack.removeLast()
        group.add(list[currentIndex])
        for (j in 0 until list.count()) {
            if (!visited[j]) {
                if ( list[currentIndex].number.rawValue == list[j].number.rawValue ) {
                    visited[j] = true
                    stack.add(j)
                }else {
                    //下面的易位遮挡
                    val lo = list[currentIndex].cardNumberlocal
                    val rhs = list[j].cardNumberlocal
                    if (RectF.intersects(lo.insetF(0f, -0.15f * lo.heightF()) ,rhs.insetF(0f, -0.15f * rhs.heightF()))) {
                        val minWidth = Math.min(lo.widthF(), rhs.widthF())
                        // Example: spans 10–30 and 12–32 give 18/20 = 0.9, which is not linked;
                        // 11–31 gives 19/20 = 0.95, which is linked.
                        val ratio = if (minWidth > 0f) Math.max(0f, Math.min(lo.right, rhs.right) - Math.max(lo.left, rhs.left)) / minWidth else 0f
                        if (ratio > 0.9f) {
                            visited[j] = true
                            stack.add(j)
                        }
                    }
                }
            }
        }
    }
    return group
}

fun RecognizeManager.zipToGroupsGuandan(
    cards: List<List<JiexiCard>>?
): Tuple4 {
    // Per-frame counters and the chu list are reset before parsing, and newShowCount grows even
    // when cards is null.
    lastSuitTotolNumber = 0
    lastNumbTotolNumber = 0
    guandanStores.clear()

    newShowCount += 1
    if (cards == null) {
        return Tuple4( false, CardsRect(mutableListOf(), RectF()),  emptyList(), 0)
    }
    val cachebyead = hashMapOf<Int, Boolean>()

    val recogeCards = mutableListOf<RecogeCard>()
    val shoupaiLineTop = currentConfig.shouPaiLine.top
    var index = 0
    for ( one in cards ) {
        val changeto = one.changeTo()
        if (changeto ==null) continue
        
        var name = changeto.name
        var x = changeto.x
        var y = changeto.y
        var w = changeto.w
        var h = changeto.h
        var prob = changeto.efs
        var originalName = changeto.originalName
        var red = changeto.red
        var reliable = changeto.reliable
        val bottom = y + h
        var activityLeft = 0f
        // Boxes whose bottom is below the line top get guandan rectangles 20 times their width,
        // e.g. w = 30 gives 600, so hand boxes chain together. Boxes above it get zero width and
        // link only through a widened box whose span strictly contains their x.
        val rate = (if (bottom > shoupaiLineTop) 20f else 0f)
        var local = RectF(x,y,x+w,bottom)
        var numberlocal = local
        var huaselocal: RectF? = null
        var activirylocal: RectF? = null
        var guandanlocal: RectF? = null
        if (name == "1"){
            // 冲
            numberlocal = RectF(x,local.top-5,local.right,local.bottom-5)
            huaselocal = RectF(x,y,x+w,bottom)
            // activityLeft is the left edge of a spanSize activity box centred on the number box.
            activityLeft = numberlocal.midX() - spanSize.width * 0.5f
            activirylocal = RectF(activityLeft, y, numberlocal.midX() + spanSize.width * 0.5f, y+spanSize.height)
            guandanlocal = RectF(x, y, x + w * rate, y + h * 2)
        }  else if (name == "0") {
            //过
            numberlocal = RectF(x,local.top,x+w,y+h)
            local = RectF(x,y,x+w,y+h * 2)
            activityLeft = numberlocal.midX() - spanSize.width * 0.5f
            activirylocal = RectF(activityLeft, y, numberlocal.midX() + spanSize.width * 0.5f, y+spanSize.height)
            guandanlocal = RectF(x, y, x + w * rate, y + h * 2)
        }else if (name == "(" ){
            //过
            numberlocal = RectF(x,local.top - 1,x + w * 2,y+h - 1)
            local = RectF(x,y - 1,x+w * 2,y+h * 2 - 1)
            activityLeft = numberlocal.midX() - spanSize.width * 0.5f
            activirylocal = RectF(activityLeft, y, numberlocal.midX() + spanSize.width * 0.5f, y+spanSize.height)
            guandanlocal = RectF(x, y, x + w * 2  * rate, y + h * 2)
            name = "0"
        }else if (name == "j") {
            numberlocal = RectF(x,local.top,x+w,y+h)
            local = RectF(x,y,x+w,y+h * 2)
            activityLeft = numberlocal.midX() - spanSize.width * 0.5f
            activirylocal = RectF(activityLeft, y, numberlocal.midX() + spanSize.width * 0.5f, y+spanSize.height)
            guandanlocal = RectF(x, y, x + w * rate, y + h * 2)
        } else {
            if (name.length > 4 ) {
                numberlocal = RectF(x,local.top,x+w,y+h)
                // The card box is moved up by 0.45 h, e.g. y = 100 and h = 40 gives top 82 and
                // bottom 122.
                local = RectF(x,y-0.45f*h,x+w,y+h-0.45f*h)

                activityLeft = numberlocal.midX() - spanSize.width * 0.5f
                activirylocal = RectF(activityLeft, y-0.5f*h, numberlocal.midX() + spanSize.width * 0.5f, y-0.5f*h+spanSize.height)
                guandanlocal = RectF(x, y, x + w * rate, y + h * 2)
            }else {
                numberlocal = RectF(x,local.top,x+w,y+h)
                local = RectF(x,y,x+w,y+h*2)
                activityLeft = numberlocal.midX() - spanSize.width * 0.5f
                activirylocal = RectF(activityLeft, y, numberlocal.midX() + spanSize.width * 0.5f, y+spanSize.height)
                guandanlocal = RectF(x, y, x + w * rate, y + h * 2)
            }
        }
        // Names with no matching raw value become unknow instead of being dropped.
        val t = RecogeType.fromRawValue(name) ?: RecogeType.unknow

        var white = changeto.white == "1"

        // A c0 box becomes cq only when isQandPassable0 accepts the source detection.
        var isQ = if (t == RecogeType.c0)
        one.isQandPassable0()
        else
        false
        var type = if (isQ) RecogeType.cq else t

        val suit = type.isSuit()


        val key = Caches.hashKey(numberlocal, type)

        // Every name branch above assigns both activirylocal and guandanlocal, so the !!
        // assertions hold.
        val newOne = RecogeCard(0, prob,index, type, numberlocal, local, activirylocal!!, white, 0, suit, originalName,
            red,reliable, huaselocal, isQ, key, guandanlocal!!)

        recogeCards.add(newOne)
        // chu boxes are collected for guanDanJingongEncode; the others only add to the suit or
        // notJ01 counters.
        if (newOne.type == RecogeType.chu) {
            guandanStores.add(newOne)
        }else if (newOne.type.isSuit()  ) {
            lastSuitTotolNumber += 1
        } else if ( newOne.type.notJ01  ) {
            lastNumbTotolNumber += 1
        }
        index += 1
    }


    val groups = groupRectanglesGuandan(this,recogeCards)

    val maxGroup = groups.maxByOrNull  { it.count() }
    // maxByOrNull keeps the first largest group on ties, and a group that never reaches below the
    // line top means no hand at all.
    val shoupais = if (maxGroup?.find{it.loacl.bottom > shoupaiLineTop } != null) maxGroup else null

    val shoupaiCardsrect = makeShouPais(this,shoupais)

    // The ids of hand cards are recorded so that those boxes are left out of the played cards.
    shoupaiCardsrect.cards  .forEach {
        it .ids.forEach {
            cachebyead[it] = true
        }
    }

    val lineMidY = currentConfig.shouPaiLine.midY()
    // The region check is used only when the hand line's left is negative; otherwise the empty
    // RectF turns it off in the filter below.
    val need = if (currentConfig.shouPaiLine.left < 0 ) (
        RectF(
            currentConfig.left.left + 2,
            currentConfig.top.top + 2,
            currentConfig.right.right,
            screenSize.height
        )
            ) else RectF()

    // Drops suit boxes with redValue 0 or efs above 40, boxes outside the region when one is set,
    // boxes not above the line's midY, and boxes already used by the hand.
    val chupais = recogeCards.filterNot { it.isSuit && (it.redValue == 0 || it.efs >  40)   || !need.isEmpty && !RectF.intersects(need, it.loacl) || !(it.loacl.bottom < lineMidY )  || cachebyead[it.id] != null }


    val pendings = cardsToGroups(chupais.toMutableList(), false)

    var southPai: List<CardsRect> = filterChupai2(filterChupais(pendings))


    if (readyToPlay && doudizhu4NeedCheckBgCards != Doudizhu4NeedCheckBgCardsType.not) {
        //区分底牌阶段
        if (doudizhu4NeedCheckBgCards == Doudizhu4NeedCheckBgCardsType.need && personAreas.sumOf { it.stores.count() } > personAreas.count() + 1) {
            doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
        }
        if ( flipCard ) {
            when  (doudizhu4NeedCheckBgCards  ) {
                Doudizhu4NeedCheckBgCardsType.need -> {
                    // A match saves the bottom-card store, clears every area's stores and
                    // withholds this frame's played cards.
                    val (match,store) = haveCardFlipCard(southPai);
                    if (match) {
                        lastBgCardStore = store.toMutableMap()
                        for (area in personAreas)  area.stores.clear()
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                        southPai = emptyList()
                    }
                }
                Doudizhu4NeedCheckBgCardsType.isBg1 -> {
                    // Stays in isBg1 and withholds the played cards while every card is still in
                    // the saved store. An empty frame or an unknown card moves on and clears the
                    // store, so in the next stages any card counts as unknown.
                    val hasNoBg1 = southPai.count() > 0 && southPai.any { it.cards.any { lastBgCardStore.get(it.cardKey() ?: 0) == null } }
                    //假定底牌一致
                    if ( southPai.count() == 0 ||  hasNoBg1) {
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg2
                        lastBgCardStore.clear()

                    }else { southPai = emptyList() }
                }
                Doudizhu4NeedCheckBgCardsType.isBg2 -> {
                    val hasNoBg1 = southPai.count() > 0 && southPai.any { it.cards.any { lastBgCardStore.get(it.cardKey() ?: 0) == null } }
                    if (southPai.count() == 0 || hasNoBg1 ) {
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg3
                        lastBgCardStore.clear()
                    }else { southPai = emptyList() }
                }
                Doudizhu4NeedCheckBgCardsType.isBg3 -> {
                    val hasNoBg1 = southPai.count() > 0 && southPai.any { it.cards.any { lastBgCardStore.get(it.cardKey() ?: 0) == null } }
                    if (southPai.count() == 0 || hasNoBg1) {
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
                        lastBgCardStore.clear()
                    }else { southPai = emptyList() }
                }
                else -> {}
            }
        }
    }

     // The hand goes back as it is, and the played groups are recombined by CardsRect.reZip.
     return Tuple4( true, shoupaiCardsrect, CardsRect.reZip(southPai), 0)
}
