/*
 * Converts one frame of raw recognition boxes into card groups and routes each group to a player
 * area. parsing1 picks zipToGroups or zipToGroupsGuandan, and the choice is fixed in shouPaiType
 * once enough complete cards are found. It then hands the merged shouPai group to the last person
 * area and sends each chupai group to an area chosen by cardsBelongTo. zipToGroups builds
 * RecogeCard boxes with span rectangles and splits them at shouPaiLine.top. cardsToGroups then
 * clusters them with groupRectangles, turns them into cards (recogeToCards, removeExtraCardsNew,
 * zipCardSep, zipCard) and splits the rows. A state machine on doudizhu4NeedCheckBgCards (need,
 * isBg1, isBg2, isBg3, not) can hide chupai groups and clear stores, using lastBgCardStore, the
 * caches and the counters shared on RecognizeManager.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing1

import android.graphics.PointF
import android.graphics.RectF
import com.garrorix.cardrecorder.suanfa.Caches
import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.CardsLoactionType
import com.garrorix.cardrecorder.suanfa.CardsRect
import com.garrorix.cardrecorder.suanfa.CompareRec
import com.garrorix.cardrecorder.suanfa.JiexiCard
import com.garrorix.cardrecorder.suanfa.Judgment
import com.garrorix.cardrecorder.suanfa.RecogeCard
import com.garrorix.cardrecorder.suanfa.RecogeType
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import com.garrorix.cardrecorder.suanfa.RecognizeManager.ShouPaiType
import com.garrorix.cardrecorder.suanfa.allDict
import com.garrorix.cardrecorder.suanfa.changeTo
import com.garrorix.cardrecorder.suanfa.filterErrors
import com.garrorix.cardrecorder.suanfa.frame
import com.garrorix.cardrecorder.suanfa.insetBy
import com.garrorix.cardrecorder.suanfa.interctPoint
import com.garrorix.cardrecorder.suanfa.intersection
import com.garrorix.cardrecorder.suanfa.isQandPassable0
import com.garrorix.cardrecorder.suanfa.isRelateTo
import com.garrorix.cardrecorder.suanfa.makeSorts
import com.garrorix.cardrecorder.suanfa.noExtarCard
import com.garrorix.cardrecorder.suanfa.noExtarCard2
import com.garrorix.cardrecorder.suanfa.initcards.Doudizhu4NeedCheckBgCardsType
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The thirteen rank types from c2 to cA. Only whether a key is present is ever tested
 * (numbersDictCheck[type] != null in removeExtraCards), so the Boolean values themselves carry no
 * meaning.
 */
private val numbersDictCheck : Map<RecogeType,Boolean> = mapOf(
    RecogeType.c2 to true,
    RecogeType.c3 to true,
    RecogeType.c4 to true,
    RecogeType.c5 to true,
    RecogeType.c6 to true,
    RecogeType.c7 to true,
    RecogeType.c8 to true,
    RecogeType.c9 to true,
    RecogeType.c10 to true,
    RecogeType.cj to true,
    RecogeType.cq to true,
    RecogeType.ck to true,
    RecogeType.cA to true,

    )
/**
 * Returns null for an empty group or before readyToPlay. It dispatches on the number of person
 * areas, and any count other than 2, 3 or 4 yields null, so callers never see a location for other
 * table sizes.
 */
private fun RecognizeManager.cardsBelongTo(cards: CardsRect): CardsLoactionType? {
    if(cards.cards.isEmpty() || !readyToPlay){
        return null
    }

    // Each helper returns only locations that parsing1 can map to an existing personAreas index
    // for that size; for example, the two-area helper never returns left or right.
    when(personAreas.size){
        2->{
            return cardsBelongToFor2(cards)
        }
        3->{
            return cardsBelongToFor3(cards)
        }
        4->{
            return cardsBelongToFor4(cards)
        }
        else->{return null}
    }

}
/**
 * Scores the group frame by its overlap area with the configured top and bottom regions and picks
 * the region whose area is within 1 of the larger one.
 */
private fun RecognizeManager.cardsBelongToFor2(cards: CardsRect): CardsLoactionType? {
    val rec = cards.frame

    val topintersect =currentConfig.top.intersection(rec)
    val bottomintersect = currentConfig.bottom.intersection(rec)
    val top = topintersect.width() * topintersect.height()
    val bottom = bottomintersect.width() * bottomintersect.height()
    // Subtracting 1 lets a region that ties or nearly ties the largest overlap pass the >= test.
    // For example, top = 50 and bottom = 49.5 give max = 49, so bottom wins because it is tested
    // first. If the larger overlap is 3 or less, the group is ignored.
    val max =Math.max(top, bottom)-1
    if(max <= 2){return null}
    // Bottom is tested before top, so when both are within 1 of the maximum the group goes to
    // me_chu.
    if(bottom >= max){ return CardsLoactionType.me_chu}
    if(top >= max){ return CardsLoactionType.top}
    return null

}
/**
 * Three-area version using the left, bottom and right overlaps. The shouPaiLine.left sign chooses
 * between a plain priority order and a rule that looks at how close the group is to the screen
 * middle.
 */
private fun RecognizeManager.cardsBelongToFor3(cards: CardsRect): CardsLoactionType? {

    val rec = cards.frame

    val leftintersect = (currentConfig.left.intersection(rec))
    val bottomintersect = currentConfig.bottom.intersection(rec)
    val rightintersect = currentConfig.right.intersection(rec)

    val left =  leftintersect.width() * leftintersect.height()
    val bottom = bottomintersect.width() * bottomintersect.height()
    val right = rightintersect.width() * rightintersect.height()
    val max = Math.max(left, Math.max(bottom, right))-1
    if(max <= 2){return null}
    // A negative shouPaiLine.left means the position is not considered: the order is bottom, then
    // right, then left, each needing to be within 1 of the largest overlap.
    if(currentConfig.shouPaiLine.left <0){
        if(bottom >= max){ return CardsLoactionType.me_chu}
        if(right >= max){ return CardsLoactionType.right}
        if(left >= max){ return CardsLoactionType.left}
        return null
    }else{
        // A group centred near the middle can only become me_chu here, and an off-centre one only
        // left or right. For example, a centred group with bottom = 20 and left = 150 fails here
        // because max = 149.
        if(ismidX(rec.centerX())){
            if(bottom >= max){ return CardsLoactionType.me_chu}
        }else{
            if(left >= max){ return CardsLoactionType.left}
            if(right >= max){ return CardsLoactionType.right}
        }

        // Fallback after the position rule: any left or right overlap above 100 square units wins
        // even if it is not the largest. In the example above, left = 150 is returned.
        if(left>100){return CardsLoactionType.left}
        if(right>100){return CardsLoactionType.right}
        return null
    }
}
/**
 * Four-area version that adds the top overlap. When shouPaiLine.left is not negative, top is also
 * accepted for an off-centre group, but only under extra position limits.
 */
private fun RecognizeManager.cardsBelongToFor4(cards: CardsRect): CardsLoactionType? {
    val rec = cards.frame

    val leftintersect = (currentConfig.left.intersection(rec))
    val bottomintersect = currentConfig.bottom.intersection(rec)
    val rightintersect = currentConfig.right.intersection(rec)
    val topintersect =(currentConfig.top.intersection(rec))

    val left =  leftintersect.width() * leftintersect.height()
    val bottom = bottomintersect.width() * bottomintersect.height()
    val right = rightintersect.width() * rightintersect.height()
    val top = topintersect.width() * topintersect.height()

    // Same 1-unit tolerance as the other helpers. A largest overlap of 3 or less gives null.
    val max = maxOf(left, bottom, right, top)-1
    if(max <= 2){return null}
    // Negative shouPaiLine.left: fixed priority of bottom, right, left, then top.
    if(currentConfig.shouPaiLine.left <0){
        if(bottom >= max){ return CardsLoactionType.me_chu}
        if(right >= max){ return CardsLoactionType.right}
        if(left >= max){ return CardsLoactionType.left}
        if(top >= max){ return CardsLoactionType.top}
        return null
    }else{
        // Near-middle groups try bottom and then top first; left and right are still tried
        // afterwards for every group.
        if(ismidX(rec.centerX())){
            if(bottom >= max){ return CardsLoactionType.me_chu}
            if(top >= max){ return CardsLoactionType.top}
        }
        if(left >= max){ return CardsLoactionType.left}
        if(right >= max){ return CardsLoactionType.right}
        // A top match is accepted off-centre only if the frame centre lies in the upper third of
        // the screen and one of its vertical edges is near the middle.
        if( top >= max
            && rec.centerY() <screenSize.height*0.33f
            && ( ismidX(rec.left )|| ismidX(rec.right ))
        ){
            return CardsLoactionType.top
        }
        return null
    }
}

/**
 * Builds CardsRect groups from raw boxes, with results cached under a key made from the boxes'
 * rsKeys and isShouPai. On a miss it clusters with groupRectangles (isPan = true) and orders
 * clusters by the top of their first box (an empty cluster sorts as 0). Each cluster becomes
 * cards, and groupCardsChecks splits them further. Empty groups are dropped, and each kept group
 * is filtered with filterErrors and framed.
 */
fun RecognizeManager.cardsToGroups(
    rcards: List<RecogeCard>,isShouPai:Boolean,
    ): List<CardsRect>{

    // isShouPai is part of the key, so the same boxes grouped as shouPai and as chupai are cached
    // separately.
    val key = recognitionGroupingCacheKey(caches.rsKeys(rcards),isShouPai)
    val (hit,v) = caches.get( key)
    if(hit){
        caches.set(key,v)
        return v
    }
    //按y轴排序
    val groups = groupRectangles(rcards,true).sortedBy { it.firstOrNull()?.loacl?.top ?:0f }.flatMap {rs->
        var cards= recogeToCards(rs)
        // Only for chupai with alphaDou on: if rechargeRectanglesForAlphaDou moves suit boxes, the
        // cards are rebuilt from the moved boxes and the first conversion is discarded.
        if(!isShouPai && alphaDou){
            val shouPaiCards = rechargeRectanglesForAlphaDou(rs, cards)
            if(shouPaiCards != null){
                cards = recogeToCards(shouPaiCards)
            }
        }
        // For shouPai the rows are returned directly; for chupai each row may be split again by
        // verify.
        groupCardsChecks(cards, isShouPai).mapNotNull {group->
            if(group.isNotEmpty()){ CardsRect(group.filterErrors(), group.frame()) }else{ null }
        }
    }
    // The cache is written only after every cluster is converted, so a hit returns the fully split
    // and filtered list.
    caches.set(key,groups)
    return groups
}
/**
 * Decides whether a set of cards sits at the screen middle and is mostly absent from the last self
 * store of the last person area. Fewer than two cards, or no such store, gives false.
 */
fun RecognizeManager.checkIsBg3Card(cards: List<Card>):Boolean{
    if(cards.size <2){return false}
    val player = personAreas.lastOrNull()
    val s = player?.selfStores?.lastOrNull()
    val dict = s?.all?: return false
    // rightt tracks the smallest right edge and leftt the largest left edge among the cards. They
    // start at 2000 and 0, so the first card sets both.
    var rightt =2000.0
    var leftt = 0.0
    var hasMidCard = false
    var count = 0
    // A card with a null cardKey is looked up as 1000. The middle test uses the number region's
    // centre, not the whole card.
    cards.forEach {card->
        val key = (card.cardKey() ?: 1000)
        if(dict[key] != null){count++}
        rightt = min(card.cardlocal.right.toDouble(),rightt)
        leftt = max(leftt,card.cardlocal.left.toDouble())
        if(ismidX( card.cardNumberlocal.centerX())){hasMidCard =true}
    }
    // Needs a card near the middle and fewer than two store hits. For example, with width 1080
    // (midX 540), a smallest right of 550 and a largest left of 530 pass because 550 < 560 and 530
    // > 520.
    if(hasMidCard && count<2){
        if(rightt<midX()+20 && leftt>midX()-20){
            return true
        }
    }
    return false
}
/**
 * Looks for a block of number (3, 4 or 8) complete cards laid out as a row or rows, and returns
 * its allDict map. Complete cards are clustered by overlapping number-region vertical ranges,
 * undersized clusters are dropped, and recheckCards validates spacing and centring for the
 * expected count.
 */
fun RecognizeManager.checkIsBgCard(groups: List<CardsRect>,number:Int):Pair<Boolean,Map<Int,Int>>{
    val all = mutableListOf<Card>()
    groups.forEach {
        all.addAll(it.cards)
    }
    // Only cards with isComplete are counted or clustered; incomplete cards are ignored entirely.
    val rAll = all.filter { it.isComplete }

    // The complete-card count must be number or number + 1. For number 3, four cards pass and five
    // are rejected at once.
    if(rAll.size <number || rAll.size >= (number +2)){
        return Pair(false,emptyMap())
    }
    // 按数字区域的上下范围是否重叠连成一组
    fun dfs(visited:MutableList<Boolean>,index:Int): MutableList<Card> {
        // Iterative depth-first search over rAll. A card is marked visited when popped, so it may
        // be pushed more than once but is added only once. Each pop scans all cards, giving
        // quadratic cost.
        val list = mutableListOf<Card>()
        val stack = ArrayDeque<Int>()
        stack.add(index)

        while (stack.isNotEmpty()) {
            val u = stack.removeLast()
            if (!visited[u]) {
                visited[u] = true
                list.add(rAll[u])
                for (v in 0 until rAll.size) {
                    // Two cards are linked when interctPoint holds for their number regions' (top,
                    // bottom) pairs packed into PointF. Linking is tested from the popped card
                    // outwards.
                    if (!visited[v] && (PointF(rAll[u].cardNumberlocal.top, rAll[u].cardNumberlocal.bottom)).interctPoint(PointF(rAll[v].cardNumberlocal.top, rAll[v].cardNumberlocal.bottom))) {
                        stack.add(v)
                    }
                }
            }
        }
        return list
    }
    // Every complete card ends up in exactly one cluster. Clusters are produced in the order of
    // their lowest index.
    val visited = MutableList(rAll.size) { false }
    val maps = mutableListOf<MutableList<Card>>()
    for (index in rAll.indices){
        if(!visited[index]){
            maps.add(dfs(visited,index))
        }
    }
    // Minimum cluster size: 4 when number is 4 or 8, otherwise 3. Smaller clusters are discarded
    // before the per-count checks.
    val count = if(number ==4 || number ==8){4}else{3}
    val newCardsRects =maps.mapNotNull {
        if(it.size <count){
            return@mapNotNull null
        }
        it
    }
    // number 4 needs a single remaining cluster of at least four cards that passes recheckCards
    // for 4.
    when(number){
        4->{
            if (newCardsRects.size==1) {
                if(newCardsRects[0].size >=4){
                    if(recheckCards(newCardsRects[0],4)){
                        return Pair(true,newCardsRects[0].allDict())
                    }
                }
            }
        }
        // number 8 accepts one cluster of eight or more that passes the 8 check, or exactly two
        // clusters that each pass the 4 check. The second case returns the merged dictionary of
        // both.
        8->{
            if(newCardsRects.size==1 && newCardsRects[0].size>=8){
                if(recheckCards(newCardsRects[0],8)){
                    return Pair(true,newCardsRects[0].allDict())
                }
            }else{
                if(newCardsRects.size==2){
                    val firstOk = recheckCards(newCardsRects[0],4)
                    val secondOk = recheckCards(newCardsRects[1],4)
                    if(firstOk && secondOk){
                        return Pair(true, (newCardsRects[0]+newCardsRects[1]).allDict())
                    }
                }
            }

        }
        else->{
            // Any other number needs a single remaining cluster passing the 3 check.
            if( newCardsRects.size ==1 &&recheckCards(newCardsRects[0],3)){
                return Pair(true,newCardsRects[0].allDict())
            }
        }
    }

    return Pair(false,emptyMap())
}
// 检查几张牌是不是烂牌
fun RecognizeManager.checkIsBgCard3(groups: List<CardsRect>,number:Int):Pair<Boolean,Map<Int,Int>>{
    // Flags a group touching the left, right or bottom region whose cards are not consecutive by
    // number rawValue, and returns it as allDict. Only number 4 and 3 are handled; anything else
    // returns false. The first matching group wins.
    when(number){
        4->{
            groups.forEach {
                if(
                    RectF.intersects(currentConfig.left, it.frame) ||
                    RectF.intersects(currentConfig.right, it.frame) ||
                    RectF.intersects(currentConfig.bottom, it.frame)
                ) {
                    if(!it.cards.all {card-> card.isComplete }){
                        // Skips only this group; the loop moves on to the next group.
                        return@forEach
                    }
                    if (it.cards.size ==2 ){
                        // Two cards differing by more than 1 count as a hit. For example,
                        // rawValues 3 and 7 flag the group, while 5 and 6 do not.
                        if( abs(  it.cards[0].number.rawValue-it.cards[1].number.rawValue ) >1){
                            return Pair(true,it.cards.allDict())
                        }
                    }else if(it.cards.size ==3){
                        // Three cards need both neighbouring differences above 1.
                        if( abs(  it.cards[0].number.rawValue-it.cards[1].number.rawValue ) >1 && abs(  it.cards[1].number.rawValue-it.cards[2].number.rawValue ) >1){
                            return Pair(true,it.cards.allDict())
                        }
                    }else if(it.cards.size ==4){
                        // For four cards, at least two of the three neighbouring differences must
                        // exceed 1. For example, 3, 4, 8, 11 has gaps at 4→8 and 8→11, giving gaps
                        // = 2.
                        var gaps = 0
                        for( i in 0 until 3){
                            if( abs(  it.cards[i].number.rawValue-it.cards[i+1].number.rawValue ) >1){
                                gaps++
                            }
                        }
                        if(gaps >=2){
                            return Pair(true,it.cards.allDict())
                        }
                    }
                }
            }
        }
        3->{
            groups.forEach {
                if(
                    RectF.intersects(currentConfig.left, it.frame) ||
                    RectF.intersects(currentConfig.right, it.frame) ||
                    RectF.intersects(currentConfig.bottom, it.frame)
                ) {
                    if(!it.cards.all {card-> card.isComplete }){
                        return@forEach
                    }
                    // Same two- and three-card rules as for number 4. A four-card group is never
                    // flagged in this branch.
                    if (it.cards.size ==2 ){
                        if( abs(  it.cards[0].number.rawValue-it.cards[1].number.rawValue ) >1){
                            return Pair(true,it.cards.allDict())
                        }
                    }else if(it.cards.size ==3){
                        if( abs(  it.cards[0].number.rawValue-it.cards[1].number.rawValue ) >1 && abs(  it.cards[1].number.rawValue-it.cards[2].number.rawValue ) >1){
                            return Pair(true,it.cards.allDict())
                        }
                    }
                }
            }
        }
    }
    return Pair(false,emptyMap())

}
/**
 * shouPai rows are returned unsplit. Chupai rows are each passed through verify, which may break a
 * row of ten or more cards into clusters.
 */
private fun RecognizeManager.groupCardsChecks(cards: List<Card>,isShoupai:Boolean): List<List<Card>>{
    if(isShoupai){
        return groupCardsChecks2(cards,isShoupai)
    }
    val list = mutableListOf<List<Card>>()
    groupCardsChecks2(cards,isShoupai).forEach {
        list.addAll(verify(it))
    }
    return list
}
/**
 * Splits cards into rows with CardsRect helpers: the short variant for six or fewer cards,
 * otherwise groupByRow followed by a completeness filter.
 */
private fun RecognizeManager.groupCardsChecks2(cards: List<Card>,isShoupai:Boolean): List<List<Card>>{
    if(cards.isEmpty()){return emptyList()}

    // Rows from the short variant are returned without the completeness filter below.
    if(cards.size <=6){
        return CardsRect.groupByRowShort(cards,isShoupai)
    }
    val list= CardsRect.groupByRow(cards,isShoupai)

    var number = 0

    var jNumber = 0
    // jNumber counts cards that have a suit or a number rawValue above 15.
    list.forEach {rs->
        rs.forEach {cd->
            if(cd.suit!=null ||cd.number.rawValue >15){
                jNumber ++
            }
            number ++
        }
    }
    // With at least five cards, if a third or more are counted in jNumber, all rows are kept. For
    // example, 9 cards with 3 counted gives 9 ≥ 9 and all rows stay; with 2 counted, 6 < 9 and the
    // filter below runs.
    if(number >=5 && jNumber*3 >=number){ return list}

    // 只保留含有完整牌的行
    val list1 = mutableListOf<List<Card>>()
    list.forEach {rs->
        if(rs.isEmpty() ){return@forEach}

        // A row survives only if at least one card in it is complete; empty rows are skipped.
        if(rs.any {it.isComplete }){
            list1.add(rs)
        }
    }
    return list1
}

/**
 * Splits boxes into connected clusters with an iterative depth-first search. The link test is made
 * from each popped box to every unvisited box, so cost is quadratic. isPan chooses between loose
 * span-based links for initial grouping and the strict test used during card building. An empty
 * input returns an empty list.
 */
fun RecognizeManager.groupRectangles(rectangles: List<RecogeCard>, isPan: Boolean, ): List<List<RecogeCard>> {
    val n = rectangles.size
    if (n == 0) return emptyList()

    val visited = BooleanArray(n)
    fun dfs(u:Int): MutableList<RecogeCard> {
        val list = mutableListOf<RecogeCard>()
        val stack = ArrayDeque<Int>()
        stack.addLast(u)

        while (stack.isNotEmpty()) {
            val current = stack.removeLast()
            // A box may be pushed several times before it is popped; the visited check makes the
            // later pops no-ops.
            if (visited[current]) continue
            visited[current] = true
            list.add(rectangles[current])


            for (v in 0 until n) {
                if(!visited[v] ){
                    if(isPan){// 开始分牌组合
                        // Two suit boxes, or two non-suit boxes, are linked when their span2
                        // rectangles intersect.
                        if (rectangles[current].isSuit == rectangles[v].isSuit) {
                            if (RectF.intersects(rectangles[current].span2, rectangles[v].span2)) {
                                stack.addLast(v)
                            }
                        } else {//  有花色，无花色n，
                            // A suit box and a non-suit box are linked by spanintersects1. Failing
                            // that, with alphaDou on and both tops within 5 below alphaTop or
                            // above it, they may still link through span2.
                            if(RecogeCard.spanintersects1(rectangles[current],rectangles[v]) ){
                                stack.addLast(v)
                            }else if(alphaDou && (rectangles[current].loacl.top-5f < alphaTop && rectangles[v].loacl.top-5f < alphaTop)){
                                if(RectF.intersects(rectangles[current].span2, rectangles[v].span2)){
                                    stack.addLast(v)
                                }
                            }
                        }
                    } else {
                        // With isPan false only spanintersectsStrict1 links boxes.
                        if (RecogeCard.spanintersectsStrict1(rectangles[current], rectangles[v])) {
                            stack.addLast(v)
                        }
                    }
                }
            }
        }
        return list
    }

    val groups = mutableListOf<List<RecogeCard>>()

    // Clusters appear in the order of their lowest unvisited index, and every box lands in exactly
    // one cluster.
    for (i in 0 until n) {
        if (!visited[i]) {
            groups.add(dfs(i))
        }
    }
    return groups
}
//看是否有3所在的牌组
fun RecognizeManager.haveCard3(groups:List<CardsRect>):Pair<Boolean,Map<Int,Int>>{
    // Sums onlyCount over every store of every area. Two or more means the check is skipped and
    // false is returned.
    var showC = 0
    personAreas.forEach {
        it.stores.forEach {store->
            showC +=store.onlyCount
        }
    }
    if(showC>=2){return Pair(false,emptyMap())}
    // Only single-card groups are examined. The first card3 with a suit is returned as soleKey →
    // 1.
    for (index in 0 until groups.size){
        if(groups[index].cards.size != 1){continue}
        val card = groups[index].cards[0]
        if(card.number == Card.CardNumber.card3 && card.suit != null){
           return Pair(true, mapOf(card.soleKey() to 1))
        }
    }
    return Pair(false,emptyMap())
}
// 看是否是翻牌模式
fun RecognizeManager.haveCardFlipCard(groups:List<CardsRect>):Pair<Boolean,Map<Int,Int>>{
    // Same onlyCount guard as haveCard3: a total of two or more gives false.
    var showC = 0
    personAreas.forEach {
        it.stores.forEach {store->
            showC +=store.onlyCount
        }
    }
    if(showC>=2){return Pair(false,emptyMap())}
    val allPai = mutableListOf<Card>()
    groups.forEach {
        allPai.addAll(it.cards)
    }
    // Exactly one card, or exactly two cards with the same soleKey, is accepted. Zero cards, or
    // two different cards, returns false.
    if(allPai.size != 1){
        if(allPai.size == 2 && allPai[0].soleKey() == allPai[1].soleKey()){
            return Pair(true, allPai.allDict())
        }
        return Pair(false,emptyMap())}
    return Pair(true, allPai.allDict())
}

/**
 * Accepts exactly two complete cards with the same cardKey that are far apart or differ in height,
 * and returns them as allDict. A null key becomes 100 for the first card and 101 for the second,
 * so two null-keyed cards never match.
 */
fun RecognizeManager.haveSameCard(groups:List<CardsRect>):Pair<Boolean,Map<Int, Int>>{
    val all = mutableListOf<Card>()
    groups.forEach {
        all.addAll(it.cards)
    }
    val shizhanList = all.filter{  it.isComplete }

    if(shizhanList.size ==2 ){
        val key = shizhanList[0].cardKey() ?: 100
        if(key ==( shizhanList[1].cardKey() ?: 101)){
            // 两张同样的牌相距较远，或者大小不同
            if(!RectF.intersects( shizhanList[0].cardlocal.insetF(-shizhanList[0].cardlocal.widthF()*0.5f,-shizhanList[0].cardlocal.widthF()*0.5f),shizhanList[1].cardlocal)){
                return Pair(true,shizhanList.allDict())
            }
            // Overlapping pairs still count if their heights differ by more than 5.
            if(abs(shizhanList[0].cardlocal.heightF() - shizhanList[1].cardlocal.heightF()) >5f){
                return Pair(true, shizhanList.allDict())
            }
            return Pair(false,emptyMap())
        }

    }
    return Pair( false, emptyMap())
}
/**
 * Near the middle means within v130 of half the screen width.
 */
fun RecognizeManager.ismidX(x:Float):Boolean{
    // Both ends of the range are included.
    if( abs(screenSize.width *0.5f -x) <= Judgment.share.v130){
        return true
    }
    return false
}
fun RecognizeManager.midX():Float{
    return screenSize.width *0.5f
}
//牌组输入
fun RecognizeManager.parsing1(rawCards: List<List<JiexiCard>>?):Boolean{

    // Per-area process info is cleared before anything else, so areas keep no results from the
    // previous frame even if parsing fails.
    personAreas.forEach {
        it.clearProcessInfos()
    }
    // While shouPaiType is none, both grouping modes may run in one frame. Once one mode finds
    // more than x1 complete shouPai cards, it is stored and used alone afterwards.
    val tuple = if(shouPaiType ==ShouPaiType.none){
        val tuple1 = zipToGroups(rawCards)
        //检测
        val shouCount = tuple1.shouPais.cards.count { it.isComplete }
        val playAre=personAreas.lastOrNull()
        // x1 is maxCards / 2 limited to the range 5..8, and maxCards defaults to 8. For example,
        // 17 gives 8, 27 gives 13 capped to 8, and 6 gives 3 raised to 5. A mode needs more than
        // x1 complete cards to be chosen.
        var x1 =max((playAre?.maxCards ?:8)/2,5)
        x1 =min(x1,8)
        if(shouCount > x1 ){
            shouPaiType = ShouPaiType.nomal
            tuple1
        }else{
            val tuple2 = zipToGroupsGuandan(rawCards)
            val shouCount = tuple2.shouPais.cards.count { it.isComplete }
            if(shouCount > x1 ){
                shouPaiType = ShouPaiType.guandan
                tuple2
            }else{
                // When neither mode passes, the normal result is used without setting shouPaiType,
                // so detection runs again on the next frame.
                tuple1
            }
        }
    }else if(shouPaiType ==ShouPaiType.nomal){
        zipToGroups(rawCards)
    }else{
        zipToGroupsGuandan(rawCards)
    }
    // leaveGroups is updated before the parsed check, so a null input still replaces it, here with
    // the empty list from zipToGroups or zipToGroupsGuandan.
    leaveGroups =tuple.chupais
    if(!tuple.parsed){return false}
    // The merged shouPai group always goes to the last person area.
    personAreas.lastOrNull()?.selfgroupAdd(tuple.shouPais)
    tuple.chupais.forEach {cardsRect->
        if(specialGame == 1 && cardsRect.cards.size ==1){
            // When specialGame is 1, a lone cardHuapai whose box is taller than wide is skipped
            // and not given to any area.
            val c = cardsRect.cards[0]
            if(c.number == Card.CardNumber.cardHuapai){
                val size = c.cardlocal
                if(size.width()*2f  <size.height()*2f){return@forEach}
            }
        }
        // Groups with no location (null) are dropped.
        val belong = cardsBelongTo(cardsRect) ?: return@forEach
        // Index mapping: me_chu goes to the last area. top goes to index 0 with 2 or 4 areas. left
        // goes to index 0 with 3 areas, otherwise index 1. right goes to index 1 with 3 areas,
        // otherwise index 2.
        when(belong){
            CardsLoactionType.me_chu->{personAreas.lastOrNull()?.groupAdd(cardsRect) }
            CardsLoactionType.top->{
                // cardsBelongTo returns top only for 2 or 4 areas, so the missing three-area case
                // is never reached here.
                if(personAreas.size ==4){
                    personAreas[0].groupAdd(cardsRect)
                }else if(personAreas.size ==2){
                    personAreas[0].groupAdd(cardsRect)
                }
            }
            // For two areas cardsBelongToFor2 never yields left or right, so indexes 1 and 2 are
            // reached only with 3 or 4 areas.
            CardsLoactionType.left->{
                if(personAreas.size ==3){
                    personAreas[0].groupAdd(cardsRect)
                }else{
                    personAreas[1].groupAdd(cardsRect)
                }
            }
            CardsLoactionType.right->{
                if(personAreas.size ==3){
                    personAreas[1].groupAdd(cardsRect)
                }else{
                    personAreas[2].groupAdd(cardsRect)
                }
            }
            else->{}
        }
    }

    // In guandan play, guanDanJingongEncode runs after the groups are routed to the areas.
    if (playGameStyle == PlayGameStyle.guandan) {
        guanDanJingongEncode()
    }

    return true
}

/**
 * Moves each suit box that sits just right of a number box so it lies centred under that number.
 * The cards can then be re-zipped as number-over-suit. Returns null unless the cards are
 * non-empty, the first number top is within 5 below alphaTop or above it, no card has a suit yet,
 * and at least one box is a suit.
 */
private fun RecognizeManager.rechargeRectanglesForAlphaDou(rectangles: List<RecogeCard>,outCards:List<Card>): MutableList<RecogeCard>?{
    //花色牌重新定位到其左侧数字牌的下方
    //检测位置
    if(outCards.isEmpty()){return null}
    if((outCards[0].cardNumberlocal.top-5f)  >= alphaTop){return null}
    if(outCards.any{it.suit!=null}){return null}

    if(rectangles.isNotEmpty() ){
        if(rectangles.any { it.type.isSuit() }){
            val list = mutableListOf<RecogeCard>()
            rectangles.forEach {card->
                val outCard = if(card.isSuit){
                    // The search region is one number width wide, immediately right of the number
                    // rect, with the same vertical range. The first number whose region hits the
                    // suit box is used.
                    outCards.map { it.cardNumberlocal }.firstOrNull { numberRect->
                        val span1 = RectF(numberRect.left + numberRect.width(),numberRect.top,numberRect.left + 2*numberRect.width(),numberRect.bottom)
                        RectF.intersects(span1, card. loacl)
                    }
                }else{null}
                if(outCard != null){
                    // The suit keeps its size and is centred under the number, 4 below it. For
                    // example, a number rect at left 100, width 20, bottom 80 with a 16×16 suit
                    // gives rf = (102, 84, 118, 100).
                    val rf = RectF( outCard.centerX()-card. loacl.width()/2.0f,
                        outCard.bottom  + 4f,
                    outCard.centerX() - card. loacl.width()/2.0f + card. loacl.width(),
                        outCard.bottom + 4f + card. loacl.height()
                    ) //重新识别时候的位置
                    // Both spans keep their original sizes but are recentred on the moved box.
                    // hashKey is recomputed so caches keyed on position see the new location.
                    val newSpan1 = RectF(
                            rf.centerX() - card.span1.width()/2.0f, rf.centerY() - card.span1.height()/2.0f,
                            rf.centerX() + card.span1.width()/2.0f, rf.centerY() + card.span1.height()/2.0f
                        )
                    val newSpan2 = RectF(
                            rf.centerX() - card.span2.width()/2.0f, rf.centerY() - card.span2.height()/2.0f,
                            rf.centerX() + card.span2.width()/2.0f, rf.centerY() + card.span2.height()/2.0f
                        )
                    list.add(card.copy(
                        loacl = rf,
                        span1 =  newSpan1,
                        span2 = newSpan2,
                        hashKey = Caches.hashKey(rf, card.type)
                    ))
                }else{
                    list.add(card)   // 如果不是关联的数字牌，还是用原recogecard
                }
            }
            return list
        }

    }
    return null
}

/**
 * Checks whether the cards contain exactly number evenly spaced cards that reach around the screen
 * middle. It collects every card that belongs to some consecutive sorted triple whose two centre
 * gaps are similar.
 */
private fun RecognizeManager.recheckCards(cards: List<Card>,number:Int):Boolean{
    val sorts =  cards.makeSorts()

    //找出间距均匀的连续三张牌
    val cagrds = mutableListOf<Card>()
    var index = -1
    // With fewer than three cards the range is empty, cagrds stays empty and the result is false.
    for (i  in 0 until sorts.size-2){
        val x1 = sorts[i].cardlocal.centerX()
        val x2 = sorts[i+1].cardlocal.centerX()
        val x3 = sorts[i+2].cardlocal.centerX()
        val ab1 = abs(x1-x2)
        val ab2 = abs(x2-x3)
        val abAb = abs(ab1 - ab2)
        // The two gaps must differ by less than four times the first card's width. For example,
        // centres 100, 140, 180 with width 30 give gaps 40 and 40, a difference of 0 < 120, so all
        // three are collected.
        if( abAb < sorts[i].cardlocal.widthF()*4){
            // index holds the last collected position, so overlapping triples do not add the same
            // card twice and cagrds stays in sorted order.
            if(i > index){ cagrds.add(sorts[i])}
            if(i + 1 > index){ cagrds.add(sorts[i +1])}
            if(i + 2 > index){ cagrds.add(sorts[i +2])}
            index = i+2
        }
    }

    //首位判断
    val left = (cagrds.firstOrNull()?.cardlocal?.left?:10000f) < midX() + 10
    val right = (cagrds.lastOrNull()?.cardlocal?.right?:0f) > midX() - 10
    if(cagrds.size == number && left && right){
        if(number ==3){
            // For three cards, a checkIsBg3Card hit on the full input returns true straight away.
            if(checkIsBg3Card(cards)){return true}
        }
        if(cagrds.size ==3){
            // Three collected cards of the same number rawValue are rejected. Other three-card
            // cases reach a true result.
            if(cagrds[0].number.rawValue ==  cagrds[1].number.rawValue &&  cagrds[0].number.rawValue ==  cagrds[2].number.rawValue){
                return false
            }else{
                val player = personAreas.lastOrNull()
                val s = player?.selfStores?.lastOrNull()
                val dict = s?.all
                var inStore = dict?.get( (cagrds[0].cardKey() ?: -1000)) !=null
                inStore = inStore || dict?.get((cagrds[1].cardKey() ?: -1000)) !=null
                inStore = inStore || dict?.get((cagrds[2].cardKey() ?: -1000)) !=null
                if(inStore){
                    var count = 0
                    if(dict?.get((cagrds[0].cardKey() ?: -1000))!= null){
                        count++
                    }
                    if(dict?.get((cagrds[1].cardKey() ?: -1000))!= null){
                        count++
                    }
                    if(dict?.get((cagrds[2].cardKey() ?: -1000))!= null){
                        count++
                    }
                    if(count <2){return true}
                }else{
                    return true
                }
            }
        }

        val numberC = HashMap<Int,Int>()
        val suitC = HashMap<Int,Int>()
        val numbers = mutableListOf<Int>()
        cagrds.forEach {
            numberC[it.number.rawValue] = (numberC[ it.number.rawValue ] ?: 0) +1
            it.suit?.let { sr-> suitC[sr.rawValue] = (suitC[sr.rawValue] ?: 0) +1 }
            numbers.add(it.number.rawValue)
        }

        // Any count other than three that passes the size and position checks is accepted here.
        return true
    }
    return false
}

fun RecognizeManager.recogeToCards(recogeCards: List<RecogeCard>,bottomLine:Float = 0f,needCache:Boolean = true): List<Card>{

    // The key ignores isShouPai, and get2/set2 use a separate table from cardsToGroups. The key is
    // built only when needCache is set.
    val key = if(needCache) recognitionGroupingCacheKey(caches.rsKeys(recogeCards)) else ""
    if (needCache)
    {
        val (hit,v) = caches.get2(key)
        if(hit){
            caches.set2(key,v)
            return v
        }
    }
    // Each strict cluster is deduplicated by removeExtraCardsNew, re-clustered strictly and zipped
    // into cards. Overlapping cards are then pruned within that cluster only.
    val list = mutableListOf<Card>()
    //合并处理牌，防止重合
    groupRectangles(recogeCards,false).forEach {
        val newList = mutableListOf<Card>()
        // Clustering again after deduplication splits clusters that were held together only by the
        // removed boxes.
        groupRectangles( removeExtraCardsNew( it  ),false).forEach {rs->
            // 按左边位置排序
            val newBeginSorted = { a: RecogeCard, b: RecogeCard -> a.loacl.left.compareTo(b.loacl.left) }
            // Boxes are ordered by left edge because zipCardSep and zipCard read number, then 0 or
            // suit, from left to right.
            val sorted = rs.sortedWith(Comparator(newBeginSorted))
            // Only the box with the largest left edge is compared with bottomLine, which defaults
            // to 0. A subgroup whose last bottom is at or above bottomLine yields no cards.
            if((sorted.lastOrNull()?.loacl?.bottom ?: 0f) > bottomLine){
                newList.addAll(zipCardSep(sorted).filterNotNull())
            }
        }
        // v3 is the smallest overlap, in both width and height, that counts as a conflict.
        val minOverlap = Judgment.share.v3
        var removed = true
        // After each removal the scan restarts from the start, so the worst case is cubic in the
        // number of cards. It ends when a full pass removes nothing.
        while (removed){
            removed = false
            loop@ for(i in 0 until newList.size){
                for(j in i+1 until newList.size){
                    val rect1 = newList[i].cardlocal
                    val rect2 = newList[j].cardlocal

                    val interP = rect1.intersection(rect2)
                    // Pairs with exactly equal heights are never pruned here, however much they
                    // overlap.
                    if(interP.width() > minOverlap && interP.height() >minOverlap
                        &&  rect1.height() != rect2.height()
                    ){
                        // A complete card beats an incomplete one. When both have the same
                        // completeness, the shorter card is removed.
                        if(newList[i].isComplete){
                            if(newList[j].isComplete){
                                newList.removeAt(if(rect1.height() < rect2.height()){i}else{j})
                                removed = true
                                break@loop
                            }else{
                                newList.removeAt(j)
                                removed = true
                                break@loop
                            }
                        }else{
                            if(newList[j].isComplete){
                                newList.removeAt(i)
                                removed = true
                                break@loop
                            }else{
                                newList.removeAt(if(rect1.height() < rect2.height()){i}else{j})
                                removed = true
                                break@loop
                            }
                        }
                    }
                }
            }
        }
        list.addAll( newList)
    }

    if (needCache){caches.set2(key,list)}
    return list
}
//去除重合的牌
fun RecognizeManager.removeExtraCards(olds:List<RecogeCard>): MutableList<RecogeCard> {
    // Merges overlapping boxes in input order. A box inside a kept box (grown by 3) is resolved by
    // type-specific rules for q, 0 and 1, or by a suit/number pairing test. Otherwise it may
    // replace a kept box that it overlaps, based on compareRecStr. forSpecial, when set, is used
    // for the containment test instead of loacl.
    val list = mutableListOf<RecogeCard>()
    for (i in 0 until olds.size) {
        val current = olds[i]
        val currentRect = current.forSpecial ?: current.loacl
        // 查找是否有包含当前元素的牌
        val existingIndex = list.indexOfFirst {
            val keptRect =it.forSpecial ?: it.loacl
            keptRect.insetBy(-3f, -3f).contains(currentRect)
        }
        // 如果没有相交的数字
        if (existingIndex == -1) {
            val lastKept = list.lastOrNull()
            // They are compared if they share a type, or if the last kept box is a rank type and
            // the current bottom is less than 5 below the last bottom. A current box that is
            // higher also passes, because the difference is then negative.
            if (lastKept != null && (lastKept.type == current.type ||  (( current.loacl.bottom  - lastKept.loacl.bottom) < 5f && numbersDictCheck[ lastKept.type ]!=null) )) {
                val inter = lastKept.loacl.intersection(current.loacl)
                // The overlap must be non-empty and wider and taller than 2.
                if (!inter.isEmpty && inter.width() >2 && inter.height() >2) {
                    // If compareRecStr rejects the pair, the current box is dropped. Otherwise the
                    // last kept box is replaced by the current one.
                    if (!CompareRec.compareRecStr(lastKept.type.rawValue, lastKept.efs,  lastKept.loacl.width(), lastKept.loacl.height(), current.type.rawValue, current.efs,  current.loacl.width(), current.loacl.height())) {
                        continue
                    }
                    if (list.isNotEmpty()) {
                        list.removeAt(list.size - 1) // 移除上一个数字字符串
                    }
                }
            }
            list.add(current)
        } else {
            // 如果有相交的数字
            when(list[existingIndex].type){
                // A q contains the current box: another q keeps it, and a 0 inside keeps q with
                // passable0 set. A 1 is handled by replaceWithCurrentIfFollowingDifferent, and any
                // other type replaces the q.
                RecogeType.cq ->{
                            when(current.type){
                                RecogeType.cq ->{
                                    list[existingIndex] = list[existingIndex].copy(type = RecogeType.cq )
                                }
                                RecogeType.c0->{
                                    list[existingIndex] = list[existingIndex].copy(type = RecogeType.cq,
                                        passable0 = true)
                                }
                                RecogeType.c1->{
                                    replaceWithCurrentIfFollowingDifferent(olds,list,existingIndex,i,current)
                                }
                                else->{
                                    list[existingIndex] = current
                                }
                            }
                }
                // 0 + q
                RecogeType.c0 ->{
                    when(current.type){
                        RecogeType.c0 ->{
                            replaceWithCurrentIfFollowingDifferent(olds,list,existingIndex,i,current)
                        }
                        RecogeType.c1->{
                            replaceWithCurrentIfFollowingDifferent(olds,list,existingIndex,i,current)
                        }
                        // A q inside a kept 0 turns it into a passable0 q. The exception is when
                        // the box kept just before is a 1 or a 10; the 0 is then left as it is.
                        RecogeType.cq->{
                            if(existingIndex >0 && ( list[existingIndex-1].type == RecogeType.c1 || list[existingIndex-1].type == RecogeType.c10)){
                                // 前面是1或10时保持不变
                            }else{
                                list[existingIndex] = list[existingIndex].copy(type = RecogeType.cq ,
                                    passable0 = true)
                            }
                        }
                        else->{list[existingIndex] = current}
                    }
                }

                // A kept 1 is replaced by 0, 1 or q only through
                // replaceWithCurrentIfFollowingDifferent; any other type replaces it directly.
                RecogeType.c1 ->{ // 10 + 1
                    when(current.type){
                        RecogeType.c0 ,RecogeType.c1, RecogeType.cq ->{
                            replaceWithCurrentIfFollowingDifferent(olds,list,existingIndex,i,current)
                        }
                                else->{
                            list[existingIndex] = current
                            //直接替换
                        }
                    }
                }
                else -> {

                    // Collects the current box plus every later input box inside the kept box
                    // grown by 2, looking at all later boxes, not just adjacent ones.
                    val x  = mutableListOf<RecogeCard>()
                    x.add(current)
                    for(q in (i + 1 .. olds.size-1)){
                        if(list[existingIndex].loacl.insetBy(-2F,-2F).contains(olds[q].loacl)){
                            x.add(olds[q])
                        }
                    }
                    if(x.size>=2){
                        // If a number type and a suit type are both present and Card.from builds a
                        // card from them, the kept box is removed and the current box is appended
                        // at the end of the list.
                        val numberIndex = x.indexOfFirst { it.type.isNumbers() }
                        val suitIndex = x.indexOfFirst { it.type.isSuit() }
                        if(numberIndex != -1 && suitIndex != -1){
                            val numberR = x[numberIndex]
                            val suitR = x[suitIndex]
                            val c = Card.from(number =  numberMap[numberR.type], suit = suitMap[suitR.type],recoges =  listOf(numberR,suitR),whiteTrailing =  numberR.isWhite , efs =  numberR.efs , isBottomCard = false, extra =  numberR.extra , originalName = numberR.originalName, redValue =  suitR.redValue , ids =  listOf(numberR.id))
                            if(c!=null){
                                list.removeAt(existingIndex)
                                list.add(current)
                            }
                        }else{
                            // Without that pair, a 1 and a 0 together are merged with copyYadd. If
                            // a card10 can be built from the merged box, the same
                            // remove-and-append is done.
                            val number = x.indexOfFirst { it. type == RecogeType.c1 }
                            val suit = x.indexOfFirst { it. type == RecogeType.c0 }
                            if(number != -1 && suit != -1){
                                val numberR = x[number]
                                val suitR = x[suit]
                                val newRecoge = numberR.copyYadd(suitR)
                                // In both pairing cases, if no card can be built, the kept box
                                // stays and the current box is dropped.
                                if(newRecoge != null && Card.from(number = Card.CardNumber.card10, suit = null, recoges = listOf(newRecoge), whiteTrailing = suitR.isWhite, efs = suitR.efs, isBottomCard = false, extra = suitR.extra, originalName = newRecoge.originalName, redValue = 0, ids = listOf(newRecoge.id)) != null){
                                    list.removeAt(existingIndex)
                                    list.add(current)
                                }
                            }
                        }
                    }else{
                        // With no later contained boxes, the current box replaces the kept one
                        // only when compareRecStr(kept, current) returns false.
                        val name = list[existingIndex].type
                        val efss = list[existingIndex].efs
                        val w =list[existingIndex].loacl.width()
                        val h = list[existingIndex].loacl.height()

                        val newName = current.type
                        val newEfss = current.efs
                        val nw  =current.loacl.width()
                        val nh  = current.loacl.height()

                        if (!CompareRec.compareRecStr(name.rawValue, efss, w, h, newName.rawValue, newEfss, nw, nh)) {

                            list[existingIndex] = current
                        }

                    }

                    }
            }
        }
    }

    return list
}
/**
 * Replaces kept[existingIndex] with current as soon as a later input box inside the kept box
 * (grown by 2) has a different type than current. The scan stops at the first later box that is
 * not contained. For example, with kept 1, current 0 and the next box a contained q, the kept box
 * becomes the 0; if every contained follower has current's type, nothing changes.
 */
private fun replaceWithCurrentIfFollowingDifferent(
    olds: List<RecogeCard>,
    kept: MutableList<RecogeCard>,
    existingIndex: Int,
    i: Int,
    current: RecogeCard
) {
    for (q in (i + 1..olds.size - 1)) {
        if (kept[existingIndex].loacl.insetBy(-2F, -2F).contains(olds[q].loacl)) {
            if (olds[q].type != current.type) {
                kept[existingIndex] = current
                break
            }            //If any of the following recogecards in the intersection rect is different from the current recogecard, replace the recogecards in the list
        } else {
            break
        }
    }
}
// 按面积从大到小，去除被大框包含的重复识别框
fun RecognizeManager.removeExtraCardsNew(olds: List<RecogeCard>): List<RecogeCard> {
    // Inputs of size 0 or 1 are returned as they are. Otherwise the result keeps the input order,
    // drops removed boxes and may carry q-marking changes from markAmbiguousZeroOrQ.
    if (olds.size <= 1) return olds
    val list = olds.toMutableList()
    // forSpecial, when set, replaces loacl for all area and containment maths.
    val spans = olds.map { it.forSpecial ?: it.loacl }
    val areas = spans.map { rectArea(it) }
    // Protection is worked out once from the original types. A 0 rewritten to q later stays
    // protected either way.
    val protectedFlags = olds.map { isProtected(it.type) }
    // 对所有牌，按照面积由大到小排序，面积相同按上边、下标排序
    val order = { a: Int, b: Int ->
        var result = areas[b].compareTo(areas[a])
        if (result == 0) {
            // Ties on area go to the smaller top, then the smaller index, so the order is fully
            // determined.
            result = rectTop(spans[a]).compareTo(rectTop(spans[b]))
            if (result == 0) {
                result = a.compareTo(b)
            }
        }
        result
    }
    // Indexes ordered by area, largest first. Each box is then compared only with boxes later in
    // this order, which have equal or smaller area.
    val sortedIndexes = olds.indices.toList().sortedWith(Comparator(order))
    val removed = BooleanArray(olds.size)
    val containedSmallIndexes = ArrayList<Int>(olds.size)

    // Each unremoved box with positive area acts as the big box in turn. A box removed as a small
    // one earlier is skipped as a big one.
    for (position in sortedIndexes.indices) {
        val bigIndex = sortedIndexes[position]
        if (removed[bigIndex]) continue
        // Zero-area boxes are never used as the big box, and containsByIntersection also rejects
        // them as small ones.
        if (areas[bigIndex] <= 0f) continue
        containedSmallIndexes.clear()
        var firstNonProtectedSmallIndex = -1
        var nonProtectedCount = 0
//只与面积小的矩形进行相交
        for (next in position + 1 until sortedIndexes.size) {
            val smallIndex = sortedIndexes[next]
            // Uses 0.75 for a 1/0 pair and the half-area rule otherwise.
            if (!removed[smallIndex] && containsByIntersection(
                    spans[bigIndex],
                    areas[bigIndex],
                    spans[smallIndex],
                    areas[smallIndex],
                    strictContainsThreshold(list[bigIndex].type, list[smallIndex].type)
                )
            ) {
                containedSmallIndexes.add(smallIndex)
                // nonProtectedCount counts contained boxes that are not 0, 1 or q, and
                // firstNonProtectedSmallIndex records the first of them.
                if (!protectedFlags[smallIndex] && ++nonProtectedCount == 1) {
                    firstNonProtectedSmallIndex = smallIndex
                }
            }
        }

        if (containedSmallIndexes.isEmpty()) continue

        // A protected big box is dropped if it holds any non-protected box. Otherwise the
        // protected boxes it holds are removed and the big box may be re-marked as a passable0 q.
        if (protectedFlags[bigIndex]) {
            if (nonProtectedCount > 0) {
                removed[bigIndex] = true
            } else {
                removeContainedProtected(containedSmallIndexes, protectedFlags, removed, list, bigIndex)
            }
        } else if (nonProtectedCount >= 2) {
            // A non-protected big box holding two or more non-protected boxes is dropped, so the
            // smaller boxes survive.
            removed[bigIndex] = true
        } else if (nonProtectedCount == 0) {
            removeContainedProtected(containedSmallIndexes, protectedFlags, removed, list, bigIndex)
        } else if (compareByRemoveNewOrder(list[bigIndex], list[firstNonProtectedSmallIndex])) {
            // With exactly one non-protected box inside, compareRecStr decides. If it is true, the
            // small box and the contained protected boxes go. If it is false, the big box goes.
            removed[firstNonProtectedSmallIndex] = true
            removeContainedProtected(containedSmallIndexes, protectedFlags, removed, list, bigIndex)
        } else {
            removed[bigIndex] = true
        }
    }

    // Indexes are walked in input order, so surviving boxes keep their original sequence.
    return olds.indices.filter  {

        !removed[it]  }.map { list[it] }

}

/**
 * Edges are normalised with min and max, so a rect with swapped edges still gives a positive area.
 * A degenerate rect gives 0.
 */
private fun rectArea(rect: RectF): Float {
    val w = rectRight(rect) - rectLeft(rect)
    val h = rectBottom(rect) - rectTop(rect)
    return if (w <= 0f || h <= 0f) 0f else w * h
}

/**
 * These four helpers return normalised edges, so callers do not depend on left ≤ right or top ≤
 * bottom.
 */
private fun rectLeft(rect: RectF): Float = minOf(rect.left, rect.right)

private fun rectTop(rect: RectF): Float = minOf(rect.top, rect.bottom)

private fun rectRight(rect: RectF): Float = maxOf(rect.left, rect.right)

private fun rectBottom(rect: RectF): Float = maxOf(rect.top, rect.bottom)

private fun containsByIntersection(
    bigRect: RectF,
    bigArea: Float,
    smallRect: RectF,
    smallArea: Float,
    threshold: Float?
): Boolean {
    // Compares the overlap area with the smaller of the two areas, using normalised edges. Any
    // non-positive area or overlap gives false.
    if (bigArea <= 0f || smallArea <= 0f) return false
    val intersectionWidth = minOf(rectRight(bigRect), rectRight(smallRect)) -
        maxOf(rectLeft(bigRect), rectLeft(smallRect))
    if (intersectionWidth <= 0f) return false
    val intersectionHeight = minOf(rectBottom(bigRect), rectBottom(smallRect)) -
        maxOf(rectTop(bigRect), rectTop(smallRect))
    if (intersectionHeight <= 0f) return false

    val intersectionArea = intersectionWidth * intersectionHeight
    val smallerArea = minOf(bigArea, smallArea)
    // The threshold comparison is strict, but the default half rule allows equality. For example,
    // with a smaller area of 100, a 1/0 pair needs an overlap above 75, while other pairs need at
    // least 50.
    return if (threshold != null) {
        intersectionArea > (smallerArea * threshold)
    } else {
        intersectionArea * 2f >= smallerArea // 相交面积>=较小的牌面积的一半
    }
}

// 是否是特定的牌  0、1、Q
private fun isProtected(type: RecogeType): Boolean {
    // These three types are the protected ones in removeExtraCardsNew.
    return type == RecogeType.c0 ||type == RecogeType.c1 || type == RecogeType.cq
}

/**
 * Only q-over-0 and 0-over-q change the big box. Both end as a q with passable0 set, and every
 * other type pair is left as it is.
 */
private fun markAmbiguousZeroOrQ(list: MutableList<RecogeCard>, bigIndex: Int, smallIndex: Int) {
    val bigType = list[bigIndex].type
    val smallType = list[smallIndex].type

    if (bigType == RecogeType.cq && smallType == RecogeType.c0) {
        list[bigIndex] = list[bigIndex].copy(passable0 = true)
    } else if (bigType == RecogeType.c0 && smallType == RecogeType.cq) {
        list[bigIndex] = list[bigIndex].copy( type = RecogeType.cq, passable0 = true)
    }
}

/**
 * Removes only the protected contained boxes and leaves non-protected ones in place. Each
 * protected box may first re-mark the big box through markAmbiguousZeroOrQ.
 */
private fun removeContainedProtected(
    containedSmallIndexes: List<Int>,
    protectedFlags: List<Boolean>,
    removed: BooleanArray,
    list: MutableList<RecogeCard>,
    bigIndex: Int
) {
    for (smallIndex in containedSmallIndexes) {
        if (protectedFlags[smallIndex]) {
            markAmbiguousZeroOrQ(list, bigIndex, smallIndex)
            removed[smallIndex] = true
        }
    }
}

// 1 与 0 之间使用更严格的包含比例
private fun strictContainsThreshold(bigType: RecogeType, smallType: RecogeType): Float? {
    // null tells containsByIntersection to use its half-area rule. The 0.75 applies to a 1/0 pair
    // in either role.
    if ((bigType == RecogeType.c1 && smallType == RecogeType.c0) || (bigType == RecogeType.c0 && smallType == RecogeType.c1)) {
        return 0.75f
    }
    return null
}

/**
 * Big-box values go in the first four compareRecStr arguments. A true result keeps the big box in
 * removeExtraCardsNew.
 */
private fun compareByRemoveNewOrder( bigRecogeCard: RecogeCard, smallRecogeCard: RecogeCard )  :Boolean{
    return CompareRec.compareRecStr(bigRecogeCard.type.rawValue, bigRecogeCard.efs, bigRecogeCard.loacl.width(), bigRecogeCard.loacl.height(), smallRecogeCard.type.rawValue,smallRecogeCard.efs,smallRecogeCard.loacl.width(), smallRecogeCard.loacl.height())
}

// 牌较多时，按相邻关系拆成多组
private fun RecognizeManager.verify(cards: List<Card>): List<List<Card>> {
    // Rows under ten cards are returned whole. Larger rows are clustered by grown rects and
    // returned split only if the split is meaningful.
    if (cards.size < 10) {
        return listOf(cards)
    }
    val visited = MutableList(cards.size) { false }
    fun dfs(index: Int): MutableList<Card> {
        val list = mutableListOf<Card>()
        val stack = ArrayDeque<Int>()
        stack.add(index)

        while (stack.isNotEmpty()) {
            val u = stack.removeLast()
            if (!visited[u]) {
                visited[u] = true
                list.add(cards[u])
                val rect1 = cards[u].cardlocal
                for (v in 0 until cards.size) {
                    if (!visited[v]) {
                        val rect2 = cards[v].cardlocal
                        // Each rect is passed to insetBy with minus its own width and height
                        // before the intersection test. The link test is made from the popped card
                        // to each unvisited card.
                        if (RectF.intersects(rect1.insetBy(-rect1.width(), -rect1.height()), rect2.insetBy(-rect2.width(), -rect2.height()))) {
                            stack.add(v)
                        }
                    }
                }
            }
        }
        return list
    }
    val groups = mutableListOf<List<Card>>()
    for (i in 0 until cards.size) {
        if (!visited[i]) {
            groups.add(dfs(i))
        }
    }
    // The split is used only when there are at least two clusters and the first two each have
    // three or more cards; the clusters are then all returned, small ones included. For example,
    // twelve cards in two separate rows of six are split, but a row of eleven plus one stray card
    // is not.
    if (groups.size >= 2 && groups[0].size >= 3 && groups[1].size >= 3) {
        return groups
    }
    return listOf(cards)
}

/**
 * Walks boxes left to right and combines number, 0, suit and joker parts into cards, moving index
 * by however many boxes a card used. Entries can be null when Card.from rejects a box. index == 0
 * is passed on as needCheck and index > 0 as isBottomCard.
 */
private fun RecognizeManager.zipCard(rectangles: List<RecogeCard>,isGuandan:Boolean = false): MutableList<Card?>{
    val list = mutableListOf<Card?>()

    var index = 0
    while(index<rectangles.size){

        val current = rectangles[index]
        when(current.type){
            // A j followed by a passable0 box is tried as a joker through zipCardWJo.
            RecogeType.cj->{
                if(index+1<rectangles.size){
                    val new = rectangles[index + 1]
                    if(new.isPassable0()){

                        // After a joker, a following k whose height isRelateTo the j or the 0
                        // height is also consumed, so three boxes may be used.
                        val card = zipCardWJo(current,new)
                        if(card!=null) {
                            list.add(card)
                            index +=1
                            if(index+1 <rectangles.size){
                                if(rectangles[index+1].type == RecogeType.ck && (current.loacl.height().isRelateTo(rectangles[index+1].loacl.height()) || new.loacl.height().isRelateTo(rectangles[index+1].loacl.height()))  ){
                                    index +=1
                                }
                            }
                            index += 1
                        }else{
                            // If the joker fails (negative redValue), a suit two places ahead
                            // makes j-with-suit, using three boxes. A c0 two places ahead is tried
                            // as a joker. Otherwise the j becomes a plain card.
                            if(index +2 < rectangles.size && rectangles[index+2].type.isSuit()){
                                val cardj = zipCardDs(current,   rectangles[index+2], isFp = index > 0)
                                if(cardj == null){
                                    val cardd = zipCardD(current,  index ==0 , index >0)
                                    list.add(cardd)
                                    index += 1
                                }else{
                                    list.add(cardj)
                                    index +=3
                                }
                            }else if(index +2 < rectangles.size && rectangles[index+2].type == RecogeType.c0){
                                val card = zipCardWJo(current,rectangles[index+2])
                                if(card == null){
                                    val cardd = zipCardD(current,  index ==0 , index >0)
                                    list.add(cardd)
                                    index += 1
                                }else{
                                    list.add(card)
                                    index +=3
                                }
                            }else{
                                val cardd = zipCardD(current,  index ==0 , index >0)
                                list.add(cardd)
                                index += 1
                            }
                        }
                    }else if(new.type.isSuit()){
                        // j followed directly by a suit uses both boxes, falling back to a plain j
                        // inside zipCardDs.
                        val cards = zipCardDs(current,  new , isFp = index > 0)
                        list.add(cards)
                        index += 2
                    }else if(new.type == RecogeType.ck){
                        // j followed by k: if a suit follows the k, only the j is emitted now.
                        // Otherwise j and k are tried as a joker, and a failure emits a plain j.
                        if(index+2 <rectangles.size && rectangles[index+2].type.isSuit()){
                            // 判断是否是最后
                            val cardd = zipCardD(current,  index ==0 , index >0)
                            list.add(cardd)
                            index += 1
                            continue
                        }
                        val card = zipCardWJo(current, new  , isFp = index > 0 )
                        if(card!=null){
                            list.add(card)
                            index +=2
                        }else{
                            val cardd = zipCardD(current,  index ==0 , index >0)
                            list.add(cardd)
                            index += 1
                        }
                    }else{
                        if(new.type == RecogeType.cj){
                            // Two nearly coinciding j boxes (height and centre x within 6)
                            // followed by a 0 are tried as a joker from the first j alone. index
                            // still moves by one, so the second j is read next.
                            if(index+2<rectangles.size &&rectangles[index+2].type == RecogeType.c0){
                                // 两张相同位置、相同大小的j后面跟0
                                if( abs(current.loacl.height() - new.loacl.height()) <6f  &&abs(current.loacl.centerX() - new.loacl.centerX()) <6f ){
                                    val card = zipCardWJo(current,current)
                                    if(card!=null){
                                        list.add(card)
                                    }else{
                                        val cardd = zipCardD(current,  index ==0 , index >0)
                                        list.add(cardd)
                                    }
                                }else{
                                    val cardd = zipCardD(current,  index ==0 , index >0)
                                    list.add(cardd)
                                }
                            }else{
                                val cardd = zipCardD(current,  index ==0 , index >0)
                                list.add(cardd)
                            }
                        }else{
                            val cardd = zipCardD(current,  index ==0 , index >0)
                            list.add(cardd)
                        }
                        index += 1
                    }
                }else{
                    val cardd = zipCardD(current,  index ==0 , index >0)
                    list.add(cardd)
                    index += 1
                }
            }
            // A 1 followed by a passable0 box becomes 10, with a suit when one comes next (three
            // boxes) or without one (two boxes).
            RecogeType.c1->{
                // A 1 with no passable0 after it emits no card and is skipped.
                if(index +1 < rectangles.size && rectangles[index +1].isPassable0()){
                    if(index+2 <rectangles.size&& rectangles[index+2].type.isSuit()){
                        val cd1s = zipCardD10s(current,  rectangles[index +1], rectangles[index +2], isFp = index > 0 )
                        list.add(cd1s)
                        index +=3
                        continue
                    }
                    val card = zipCardD10(current, rectangles[index +1] , index ==0, index>0 )

                    list.add(card)
                    index +=2
                    continue
                }else{
                    //不予验证，d
                    index += 1
                }
            }
            else->{
                // A suit box alone emits nothing. Any other box is paired with a following suit or
                // emitted by itself.
                if(current.type.isSuit()){
                    index +=1
                }else{
                    if( index +1 <rectangles.size &&  rectangles[index+1].type.isSuit()){
                        val zipCardDs1= zipCardDs(current,   rectangles[index+1], isFp = index > 0 )
                        list.add(zipCardDs1)
                        index +=2
                    }else{
                        val cardd = zipCardD(current,  index ==0 , index >0)
                        list.add(cardd)
                        index += 1
                    }
                }
            }
        }
    }
    return list
}
/**
 * A single box becomes a number-only card with efs and redValue at 0. leftb is passed as needCheck
 * and isFp as isBottomCard.
 */
private fun RecognizeManager.zipCardD(recoge: RecogeCard,leftb:Boolean =false,isFp:Boolean = false): Card? {

    return Card.from(
        number = numberMap[recoge.type],
        suit = null,
        recoges = listOf(recoge),
        whiteTrailing = recoge.isWhite,
        needCheck = leftb,
        efs = 0,
        isBottomCard = isFp,
        extra = recoge.extra,
        originalName = recoge.originalName,
        redValue = 0,
        ids = listOf(recoge.id)
    )
}
/**
 * A 1 and a 0 merged by copyYadd become a card10. If the boxes cannot be merged, the result is
 * null and zipCard adds a null entry.
 */
private fun zipCardD10(recoge1: RecogeCard, recoge2:RecogeCard,leftb:Boolean =false,isFp:Boolean = false ): Card? {
    val newRecoge = recoge1.copyYadd(recoge2) ?: return null

    return Card.from(
        number = Card.CardNumber.card10,
        suit = null,
        recoges = listOf(newRecoge),
        whiteTrailing = recoge2.isWhite,
        efs = recoge2.efs,
        isBottomCard = isFp,
        extra = recoge2.extra,
        originalName =  newRecoge.originalName,
        redValue = 0,
        ids = listOf(newRecoge.id)
    )
}
/**
 * Tries a suited 10 first and falls back to an unsuited 10 built only from the merged box. It is
 * null only when copyYadd fails or both builds fail.
 */
private fun RecognizeManager.zipCardD10s(recoge1: RecogeCard, recoge2:RecogeCard,recoge3:RecogeCard,leftb:Boolean =false,isFp:Boolean = false ):Card?{
    val newRecoge = recoge1.copyYadd(recoge2) ?: return null
    val card10s = Card.from(number =   Card.CardNumber.card10, suit =  suitMap[recoge3.type], recoges =  listOf(newRecoge,recoge3), whiteTrailing =  recoge3.isWhite, efs =   recoge3.efs, isBottomCard =  isFp , extra = recoge2.extra,  originalName =  newRecoge.originalName, redValue =  recoge3.redValue , ids =  listOf(newRecoge.id,recoge2.id))
    return card10s ?: Card.from(number =  Card.CardNumber.card10, suit =  null, recoges =  listOf(newRecoge), whiteTrailing =  newRecoge.isWhite, efs =   newRecoge.efs, isBottomCard =  isFp , extra = newRecoge.extra, originalName =  newRecoge.originalName, redValue =   newRecoge.redValue , ids =  listOf(newRecoge.id))
}
/**
 * A number box plus a suit box; if Card.from rejects the pair, the number alone is tried through
 * zipCardD.
 */
private fun RecognizeManager.zipCardDs(recoge1: RecogeCard, recoge2:RecogeCard,leftb:Boolean =false, isFp:Boolean = false ):Card?{
    return Card.from(number = numberMap[recoge1.type], suit =  suitMap[recoge2.type], recoges =  listOf(recoge1,recoge2), whiteTrailing =  recoge1.isWhite, efs =   recoge1.efs, isBottomCard =  isFp, extra = recoge1.extra, originalName =  recoge1.originalName, redValue =  recoge2.redValue, ids =  listOf(recoge1.id)) ?: zipCardD(recoge1, leftb, isFp)
}
/**
 * Number and suit come from RecogeType.xing, not from the two boxes; the boxes supply only
 * position, colour and id data.
 */
private fun RecognizeManager.zipCardLaizi(recoge1: RecogeCard, recoge2:RecogeCard,leftb:Boolean =false,isFp:Boolean = false ):Card?{
    val laizi = RecogeType.xing
    return Card.from(number =  numberMap[laizi], suit =  suitMap[laizi], recoges =  listOf(recoge1,recoge2), whiteTrailing =  recoge1.isWhite, efs =   recoge1.efs , isBottomCard =  isFp, extra = recoge1.extra, originalName = laizi.rawValue, redValue =  recoge2.redValue, ids =  listOf(recoge1.id))
}
/**
 * A negative redValue gives null, 1 gives cardKingBig and any other value cardKingSmall. ids hold
 * both boxes.
 */
private fun zipCardWJo(recoge1: RecogeCard, recoge2:RecogeCard,leftb:Boolean =false,isFp:Boolean = false):Card?{
    if(recoge1.redValue < 0){return null}
    val cd = if(recoge1.redValue ==1) {Card.CardNumber.cardKingBig}else{ Card.CardNumber.cardKingSmall}
    return Card.from(number =   cd, suit =  null, recoges =  listOf(recoge1,recoge2), whiteTrailing =  recoge2.isWhite, efs =   0 , isBottomCard =  isFp, extra = recoge1.extra, originalName = recoge1.originalName, redValue =   recoge1.redValue, ids =  listOf(recoge1.id,recoge2.id))
}
/**
 * Splits left-sorted boxes into chains in which each box strictly touches the chain's current
 * tail, and zips each chain on its own. If there are two or more chains and zipping the whole list
 * gives more cards, that whole-list result is returned.
 */
fun RecognizeManager.zipCardSep(rectangles: List<RecogeCard>,isGuandan:Boolean = false): List<Card>{
    val spilts = mutableListOf<MutableList<RecogeCard>>()
    rectangles.forEach {end->
        var checkNumbs = 0
        // A box is added to every chain whose tail it touches until one of the break rules stops
        // it. A box that touches no chain starts a new one.
        for (i in spilts.indices) {
            if (RecogeCard.spanintersectsStrict1(spilts[i].lastOrNull(), end)) {
                spilts[i].add(end)
                checkNumbs +=1
                // Only a 0 can join more than one chain. Even a 0 stops after joining a chain
                // where it follows a 1, unless the 0 is passable0.
                if(end.type != RecogeType.c0){
                    break
                }
                val previous = spilts[i].getOrNull(spilts[i].size-2)
                if(previous?.type == RecogeType.c1 && !end.isPassable0()){
                    break
                }
            }
        }
        // For a box that joined several chains, the preferred chain is the one whose tail equals
        // it with a 1 just before. Failing that, any chain whose tail equals it is chosen.
        if(checkNumbs > 1){
            var index = spilts.indexOfFirst {
                it.size > 1 && end.equalTo(it[it.size - 1]) && it[it.size - 2].type==RecogeType.c1
            } //如果尾部两牌相等
            if(index<0){ index =spilts.indexOfFirst {  it.size > 1 && end.equalTo(it[it.size - 1])}}
            if(index>=0){
                // In every other chain whose tail is equalTo the box, the box is marked appendAble
                // = false and set as that chain's tail.
                for(i in spilts.indices){
                    if(index != i){
                        val tail = spilts[i].lastOrNull()?: continue
                        if(end.equalTo(tail)){
                            end.appendAble = false
                            spilts[i].removeAt(spilts[i].lastIndex)
                            spilts[i].add(end)
                        }
                    }
                }
            }
            return@forEach
        }

        if(checkNumbs == 0){
            spilts.add(mutableListOf(end))
        }
    }
    val cards = mutableListOf<Card?>()
    spilts.forEach {
        cards.addAll(zipCard(it,isGuandan))
    }
    val newC = cards.filterNotNull()
    // The comparison counts non-null cards only. For example, three chains giving two cards lose
    // to a whole-list zip giving three.
    if(spilts.size>=2){
        val wholeCards = zipCard(rectangles,isGuandan).filterNotNull()
        if(newC.size < wholeCards.size){return wholeCards}
    }
    return newC
}

/**
 * Turns raw recognition data into RecogeCard boxes, splits them at shouPaiLine.top, groups both
 * sides and runs the doudizhu4NeedCheckBgCards state machine on chupai. It resets
 * lastSuitTotolNumber and lastNumbTotolNumber and increments newShowCount on every call, including
 * a null input. Null input returns an unparsed Tuple4 with empty groups.
 */
private fun RecognizeManager.zipToGroups(rawCards: List<List<JiexiCard>>?): Tuple4 {
    lastSuitTotolNumber = 0
    lastNumbTotolNumber = 0

    newShowCount +=1
    if(rawCards == null){return Tuple4(false,CardsRect(mutableListOf(),RectF()),emptyList(),0)}
    val shouPais = mutableListOf<RecogeCard>()
    val chupais = mutableListOf<RecogeCard>()
    val topBottom =currentConfig.shouPaiLine.top
    var shouPaiSuitNumber: Int =0
    var rIndex = 0
    // Items whose changeTo returns null are skipped, and rIndex counts only the items that are
    // kept.
    rawCards.forEach{ it ->
        val rawValue = it.changeTo() ?: return@forEach
        val name: String = rawValue.name
        val x: Float = rawValue.x
        val y: Float = rawValue.y
        val w: Float = rawValue.w
        val h: Float = rawValue.h
        val efs = rawValue.efs
        val nameOr=rawValue.originalName
        val red: Int = rawValue.red
        val reliable = rawValue.reliable

        val numName = RecogeType.fromRawValue(name) ?:RecogeType.unknow
        // Suit boxes are shouPai when their top is below the line. Other boxes are shouPai when
        // their vertical centre is below it.
        val isShouaPai = if(numName.isSuit()){
            y>topBottom
        }else{
            h*0.5 +y >topBottom
        }
        // span2 is four times wider for shouPai. For example, with spanSize.width 40 and a box at
        // x 100, w 20, halfSpanWidth is 80 and span2 runs from 30 to 190.
        val dx = if(isShouaPai){4f}else{1f}
        val halfSpanWidth = spanSize.width * 0.5f * dx
        val spanHeight = spanSize.height
        val localp :RectF
        var rectLT :RectF? =null
        val spanRect1 :RectF
        val spanRect2 :RectF


        // Geometry depends on the raw name. Most types get a span1 of double height reaching
        // downward, and span2 is centred on the box with height spanHeight starting at y.
        when (name){
            "1" ->{
                // "1" is raised by 5 for localp, while span1 and rectLT keep the raw position.
                rectLT = RectF(x ,y,x +w,h +y)
                localp = RectF(x ,y-5f,x +w,  h +y -5f )
                spanRect1 = RectF(x ,y,x +w,h +y)
                spanRect2 = RectF(
                    localp.centerX()- halfSpanWidth,y,
                    localp.centerX()+ halfSpanWidth,spanHeight + y
                )
            }
            "0"->{
                localp = RectF(x ,y,x +w,y +h)
                spanRect1 = RectF(x ,y,x +w,h*2 +y)
                spanRect2 = RectF( localp.centerX() - halfSpanWidth, y,
                    localp.centerX() + halfSpanWidth,spanHeight + y
                )
            }
            "(" ->{
                localp = RectF(x ,y -1f,w*2 +x,y +h -1f)
                spanRect1 = RectF(x ,y -1f,w*2 +x,h*2 +y)
                spanRect2 = RectF( localp.centerX() - halfSpanWidth, y,
                    localp.centerX() + halfSpanWidth,spanHeight + y
                )
            }
            "j"->{
                localp = RectF(x ,y ,x +w,y +h  )
                spanRect1 = RectF(x ,y,x +w,h*2 +y)
                spanRect2 = RectF( localp.centerX() - halfSpanWidth, y,
                    localp.centerX() + halfSpanWidth,spanHeight + y
                )
            }
            else ->{
                // Names longer than four characters get span1 raised by 0.45 h and span2 centred
                // vertically on y.
                if(name.length> 4){
                    localp = RectF(x ,y ,x +w,y +h)
                    spanRect1 = RectF(x ,y - h*0.45f,x +w,y +h -  h*0.45f)
                    spanRect2 = RectF( localp.centerX() - halfSpanWidth, y - spanHeight * 0.5f,
                        (localp.centerX() + halfSpanWidth) ,y + spanHeight * 0.5f
                    )
                }else if(name == "t11"){
                    // "t11" uses the raw rect for all three rectangles.
                    localp = RectF(x,y,x+w,h+y)
                    spanRect1 = RectF(localp)
                    spanRect2 = RectF(localp)
                }else{
                    localp = RectF(x ,y ,x +w,y +h)
                    spanRect1 = RectF(x ,y,x +w,h*2 +y)
                    spanRect2 = RectF( localp.centerX() - halfSpanWidth, y ,
                        localp.centerX() + halfSpanWidth,spanHeight + y
                    )
                }
            }
        }
        val white = rawValue.white=="1"
        var qPassable = false
        var num = numName
        // A 0 for which isQandPassable0 holds is stored as q with passable0 set.
        if (numName == RecogeType.c0){
            qPassable = it.isQandPassable0()
        }
        if (qPassable){ num = RecogeType.cq  }
        val card = RecogeCard(
            0, efs, rIndex++, num,
            localp, spanRect1, spanRect2, white, 0, num.isSuit(), nameOr, red, reliable,
            rectLT, qPassable, Caches.hashKey(localp,num)
        )

        // shouPai suits increase shouPaiSuitNumber and lastSuitTotolNumber. Non-suits count into
        // lastNumbTotolNumber only when notJ01 holds.
        if(isShouaPai){
            shouPais.add(card)
            if(card.type.isSuit()){
                shouPaiSuitNumber += 1
                lastSuitTotolNumber +=1
            }else if (card.type.notJ01){
                lastNumbTotolNumber+=1
            }
        }else{
            // Chupai suit boxes with redValue 0 are dropped and not counted. Every other chupai
            // box is kept and counted the same way as shouPai.
            if(card.type.isSuit() && card.redValue == 0){}else{
                chupais.add(card)
                if(card.type.isSuit()){
                    lastSuitTotolNumber +=1
                }else if (card.type.notJ01){
                    lastNumbTotolNumber+=1
                }
            }
        }
    }
    //牌组分组，
    val shouPaiRects = cardsToGroups( shouPais,true)
    if(shouPaiRects.size == 1){
        val checkCount = shouPaiRects[0].cards.size
    }
    //排除干扰牌
    var chuPaiRects: List<CardsRect> = filterChupai2( filterChupais( cardsToGroups( chupais,false)))
    // 检查是否需要处理烂牌
    if (readyToPlay && doudizhu4NeedCheckBgCards != Doudizhu4NeedCheckBgCardsType.not) {
        // From here on, chupai groups come from cardsToGroups with isShouPai false, filtered by
        // filterChupais and filterChupai2. This block runs only with readyToPlay and a state other
        // than not, and it counts stores and stored cards across all areas.
        var storeCount = 0
        var cardsCOunt = 0
        personAreas.forEach {
            it.stores.forEach {store->
                storeCount ++
                cardsCOunt +=store.cards.size
            }
        }
        // In state need, more stores than person areas ends the check before any mode branch runs.
        // The branches then behave as for not.
        if(doudizhu4NeedCheckBgCards ==  Doudizhu4NeedCheckBgCardsType.need && storeCount > personAreas.size){
            doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
        }
        // ddz4 or freeTrumps 8 looks for 8 cards through zipToGroupsStepCheck. Ten or more stored
        // cards end checking.
        if( playGameStyle == PlayGameStyle.ddz4
            // 打将模式
            || freeTrumps ==8

        ){
            // Each mode branch first switches the state to not once enough cards are stored: 10
            // here, 4, 5, 3 and 4 below.
            if(cardsCOunt >=10){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
            }
            chuPaiRects = zipToGroupsStepCheck( chuPaiRects,8)
        }else if(playGameStyle.isDdz_p2() || playGameStyle.isDdz_p3() ||
            // 联手模式
            freeTrumps == 3
        ){
            if(cardsCOunt >=4){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
            }
            // In need, checkIsBgCard is tried first and checkIsBgCard3 second. Either hit records
            // the cards in lastBgCardStore, clears every area's stores, moves to isBg1 and hides
            // all chupai this frame.
            if( doudizhu4NeedCheckBgCards == Doudizhu4NeedCheckBgCardsType.need){
                val (found,bgCards) = checkIsBgCard( chuPaiRects,3)
                if(found){
                    if(alphaDou){alphaDouThree.checkTrumpGroups( chuPaiRects)}
                    lastBgCardStore = bgCards.toMutableMap()
                    personAreas.forEach {
                        it.stores.clear()
                    }
                    doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                    // 进行过滤
                    chuPaiRects = emptyList()
                }else{
                    // checkIsBgCard3 runs only when the row-based check found nothing.
                    val bgCheck  = checkIsBgCard3( chuPaiRects,3)
                    if(bgCheck.first){
                        lastBgCardStore = bgCheck.second.toMutableMap()
                        personAreas.forEach {
                            it.stores.clear()
                        }
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                        // 进行过滤
                        chuPaiRects = emptyList()
                    }
                }

            }else{
                //烂牌过滤模式
                chuPaiRects = zipToGroupsStepCheck( chuPaiRects,3,true)
            }

        }else if(playGameStyle == PlayGameStyle.wakeng
            // 地九模式
            ||playGameStyle == PlayGameStyle.ddz3_linfen || freeTrumps == 4){
            // Four-card modes: same need handling with 4, and the later states go through
            // zipToGroupsStepCheck without rukon.
            if(cardsCOunt >=5){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
            }
            if(doudizhu4NeedCheckBgCards == Doudizhu4NeedCheckBgCardsType.need){
                val (found,bgCards) = checkIsBgCard( chuPaiRects,4)
                if(found){
                    lastBgCardStore = bgCards.toMutableMap()
                    personAreas.forEach {
                        it.stores.clear()
                    }
                    doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                    //进行过滤
                    chuPaiRects = emptyList()
                }else{
                    val bgCheck  = checkIsBgCard3( chuPaiRects,4)
                    if(bgCheck.first){
                        lastBgCardStore = bgCheck.second.toMutableMap()
                        personAreas.forEach {
                            it.stores.clear()
                        }
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                        // 进行过滤
                        chuPaiRects = emptyList()
                    }
                }

            }else{
                chuPaiRects = zipToGroupsStepCheck( chuPaiRects,4)
            }
        } else if(currentConfig.type ==3 || currentConfig.type ==2){
            // Config types 2 and 3 look for a single suited 3 through haveCard3.
            if(cardsCOunt >=3){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
            }
            when(doudizhu4NeedCheckBgCards ){
                Doudizhu4NeedCheckBgCardsType.need -> {
                    val bgCheck= haveCard3( chuPaiRects)
                    if(bgCheck.first){
                        lastBgCardStore = bgCheck.second.toMutableMap()
                        personAreas.forEach {
                            it.stores.clear()
                        }
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                        //进行过滤
                        chuPaiRects = emptyList()
                    }
                }
                // In isBg1, isBg2 and isBg3, a frame whose only chupai is one lone card3 is hidden
                // and the state stays. Any other frame moves one state on (bg2, bg3, then not) and
                // clears lastBgCardStore.
                Doudizhu4NeedCheckBgCardsType.isBg1 -> {
                    if(chuPaiRects.size == 1 && chuPaiRects[0].cards.size ==1 && chuPaiRects[0].cards [0].number == Card.CardNumber.card3){
                        chuPaiRects = emptyList()
                    }else{
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg2
                        lastBgCardStore.clear()
                    }
                }
                Doudizhu4NeedCheckBgCardsType.isBg2->{
                    if(chuPaiRects.size == 1 && chuPaiRects[0].cards.size ==1 && chuPaiRects[0].cards [0].number == Card.CardNumber.card3){
                        chuPaiRects = emptyList()
                    }else{
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg3
                        lastBgCardStore.clear()
                    }
                }
                Doudizhu4NeedCheckBgCardsType.isBg3->{
                    if(chuPaiRects.size == 1 && chuPaiRects[0].cards.size ==1 && chuPaiRects[0].cards [0].number == Card.CardNumber.card3){
                        chuPaiRects = emptyList()
                    }else{
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
                        lastBgCardStore.clear()
                    }
                }
                else ->{}
            }
        }else if(flipCard ||freeTrumps == 1){
            // Flip mode: in need, haveCardFlipCard records a lone card or a matching pair.
            if(cardsCOunt >=4){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
            }
            when(doudizhu4NeedCheckBgCards){
                Doudizhu4NeedCheckBgCardsType.need -> {
                    val bgCheck= haveCardFlipCard( chuPaiRects)
                    if(bgCheck.first){
                        lastBgCardStore = bgCheck.second.toMutableMap()
                        personAreas.forEach {
                            it.stores.clear()
                        }
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                        //进行过滤
                        chuPaiRects = emptyList()

                    }
                }
                Doudizhu4NeedCheckBgCardsType.isBg1 -> {
                    // 校验计算是否有不属于上次记录的牌
                    var bgGone = chuPaiRects.isEmpty()
                     // In later states, an empty chupai list or any card whose key (null as 0) is
                     // not in lastBgCardStore moves the state on and clears the store. Otherwise
                     // chupai stays hidden.
                     bgGone = bgGone ||  chuPaiRects.any {
                        it.cards.any { s->
                            lastBgCardStore[s.cardKey() ?: 0] ==null
                        }
                    }
                    if(bgGone) {
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg2
                        lastBgCardStore.clear()
                    }else{
                        chuPaiRects = emptyList()
                    }
                }
                Doudizhu4NeedCheckBgCardsType.isBg2->{
                    var bgGone = chuPaiRects.isEmpty()
                    bgGone = bgGone ||  chuPaiRects.any {
                        it.cards.any { s->
                            lastBgCardStore[s.cardKey() ?: 0] ==null
                        }
                    }
                    if(bgGone) {
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg3
                        lastBgCardStore.clear()
                    }else{
                        chuPaiRects = emptyList()
                    }
                }
                Doudizhu4NeedCheckBgCardsType.isBg3-> {
                    var bgGone = chuPaiRects.isEmpty()
                    bgGone = bgGone ||  chuPaiRects.any {
                        it.cards.any { s->
                            lastBgCardStore[s.cardKey() ?: 0] ==null
                        }
                    }
                    if(bgGone) {
                        doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
                        lastBgCardStore.clear()
                    }else{
                        chuPaiRects = emptyList()
                    }
                }
                else ->{}
            }
        }

    }
    //合并上边位置相近的手牌牌组
    var rect = CardsRect(mutableListOf(),RectF())

    // Merges shouPai groups from largest to smallest. A group joins the current merge when its
    // first suited card (or first card) has a number top within v10 of the merged group's. Groups
    // that do not join are not returned.
    shouPaiRects.sortedByDescending { it.cards.size }.forEach{group->
        if(group.cards.isEmpty()){return@forEach}
        if(rect.cards.isEmpty()){
            rect = group.copy()
        }else{
            //比较上下位置
            val c1 = rect.cards.firstOrNull{
                it.suit != null
            } ?: rect.cards[0]
            val c2 = group.cards.firstOrNull{
                it.suit != null
            } ?: group.cards[0]
            // The frame is widened with unionF, so the merged frame spans every joined group.
            if( abs(c1.cardNumberlocal.top - c2.cardNumberlocal.top) <= Judgment.share.v10){
                rect.cards += group.cards
                rect = CardsRect(rect.cards,rect.frame.unionF(group.frame))
            }

        }
    }

    // Chupai groups pass through CardsRect.reZip, and the suit count covers every shouPai suit
    // box, not just the merged group's.
    return Tuple4(true, rect,CardsRect.reZip(chuPaiRects), shouPaiSuitNumber)
}

/**
 * Runs one step of the doudizhu4NeedCheckBgCards machine for row-based checks and returns the
 * groups to show or an empty list to hide them. States other than need and isBg1 to isBg3 pass
 * groups through unchanged.
 */
private fun RecognizeManager.zipToGroupsStepCheck(groups:List<CardsRect>,num: Int,rukon: Boolean = false):List<CardsRect>{
    // need: a checkIsBgCard hit with num records lastBgCardStore, clears every area's stores and
    // moves to isBg1. Groups are hidden only on that hit.
    return when(doudizhu4NeedCheckBgCards){
        Doudizhu4NeedCheckBgCardsType.need->{
            val (found,bgCards) = checkIsBgCard(groups,num)
            if(found){
                lastBgCardStore = bgCards.toMutableMap()
                personAreas.forEach {
                    it.stores.clear()
                }
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg1
                 emptyList()
            }else{
                 groups
            }
        }
        // In isBg states, the state moves one step (bg2, bg3, then not) and clears the store when
        // noExtarCard2 holds with rukon set, or noExtarCard holds against lastBgCardStore. Groups
        // are shown only on that step.
        Doudizhu4NeedCheckBgCardsType.isBg1 ->{
            if(rukon && groups.noExtarCard2(screenSize)){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg2
                lastBgCardStore.clear()
                groups
            }else if(groups.noExtarCard(lastBgCardStore,screenSize)){
                // Without rukon only noExtarCard with lastBgCardStore is consulted.
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg2
                lastBgCardStore.clear()
                 groups
            }else{
                 // While neither check passes, every group stays hidden and the state does not
                 // change.
                 emptyList()
            }
        }
        Doudizhu4NeedCheckBgCardsType.isBg2 ->{
            if(rukon && groups.noExtarCard2(screenSize)){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg3
                lastBgCardStore.clear()
                groups
            }else if(groups.noExtarCard(lastBgCardStore,screenSize)){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.isBg3
                lastBgCardStore.clear()
                groups
            }else{
                emptyList()
            }
        }
        Doudizhu4NeedCheckBgCardsType.isBg3 ->{
            if(rukon && groups.noExtarCard2(screenSize)){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
                lastBgCardStore.clear()
                groups
            }else if(groups.noExtarCard(lastBgCardStore,screenSize)){
                doudizhu4NeedCheckBgCards = Doudizhu4NeedCheckBgCardsType.not
                lastBgCardStore.clear()
                groups
            }else{
                emptyList()
            }
        }
        else -> groups
    }

}
