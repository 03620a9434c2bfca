/*
 * Tracks the cards each player has played as a list of stores. encodePerson picks the largest
 * effective group, logs its value in fixedSizeQueue and asks relations how it links to the last
 * store. It then calls replaceStore or appendData. appendData checks the card-count range, merges
 * a duplicate with the store before, lets checkLast drop a jittery last store, then notifies
 * PersonAreaCache and TM. checkAllPersons drops one of two players' overlapping latest stores.
 * sameCardExit matches cards by value and suit plus overlapping number boxes.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import android.graphics.RectF
import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.CardsRect
import com.garrorix.cardrecorder.suanfa.JishuCoder
import com.garrorix.cardrecorder.suanfa.Judgment
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.PersonArea.StoreCardInfo
import com.garrorix.cardrecorder.suanfa.PersonAreaCache
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import com.garrorix.cardrecorder.suanfa.TM
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Compares each unordered pair of players' latest stores. It returns after the first removal, so
 * at most one store goes per call.
 */
fun RecognizeManager.checkAllPersons(){
    for ( i in 0 until  personAreas.count()-1){
        for ( j in i+1 until personAreas.count()){
            var firstStore=personAreas[i].stores.lastOrNull()
            var secondStore=personAreas[j].stores.lastOrNull()
            if (firstStore!=null && secondStore!=null){

                val overlap=RectF()
                if (  overlap.setIntersect( firstStore.frame ,secondStore.frame )
                    &&  overlap.width() >0&&overlap.height()>0
                    ){

                   // The overlap must exceed half the smaller frame's area, e.g. 5000 and 4000
                   // with overlap 2100 gives 4200 > 4000.
                   if ((overlap.width()*overlap.height())*2>min(firstStore.frame.width()*firstStore.frame.height(),secondStore.frame.width()*secondStore.frame.height()))
                   {

                       //这里要重新处理一下 互相有影响的最后2个位置
                       var relation=relations(firstStore, CardsRect(secondStore.cards.toMutableList(), secondStore.frame),personAreas[j],false,true,true)

                       if (relation!=null && relation.isRelation){
                           // Ties keep the first player's store and drop the second's.
                           if (firstStore.cards.count()>=secondStore.cards.count()){
                               //交叉的情况下 删除少的
                               if (personAreas[j].stores.count()>0){
                                   personAreas[j].stores.removeAt(personAreas[j].stores.count()-1)
                               }
                           }else{
                               //交叉的情况下 删除少的
                               if (personAreas[i].stores.count()>0){
                                   personAreas[i].stores.removeAt(personAreas[i].stores.count()-1)
                               }
                           }
                           return
                       }
                   }
                }
            }
        }
    }
}
fun RecognizeManager.checkLast(person:PersonArea,now:StoreCardInfo){
    val last=person.stores.lastOrNull()
    // Skips stores already confirmed, i.e. recognized or matched more than once.
    if (last==null ||  last.recognizeNumber>1 || last.sameNumer>1)return

    //这边就是说 扫描最新的牌 是不是不会抖动按
    if (last.cards.count()==1){
        // For a single-card last store, looks for an earlier store holding a card whose number and
        // suit glyph heights are within tolerance of it.
        if ( person.fixedSizeQueue.last1TimeHaveCard()){
            var isinThan6before=false
            var tolerance=Judgment.share.v4 //识别不是100准 对比差值 为个阈值 准确率高了 可以改小
            loop@ for (old in person.stores.dropLast(1).reversed()){
                for (card in old.cards ?: emptyList()){
                    if ((abs( (card.cardNumberlocal.height()-last.cards[0].cardNumberlocal.height()))<=tolerance)
                        && abs( (card.cardHuaselocal.height()-last.cards[0].cardHuaselocal.height()))<=tolerance
                    ){
                        isinThan6before=true
                        break@loop
                    }
                }
            }

            run execute@ {
                // If no earlier store and no new card matches, the lone card counts as noise; it
                // is removed and the method returns.
                if (!isinThan6before) {
                    for (card in now.cards){
                        if ((abs(card.cardNumberlocal.height() - last.cards[0].cardNumberlocal.height()) <= tolerance)
                            && abs(card.cardHuaselocal.height() - last.cards[0].cardHuaselocal.height()) <= tolerance
                        ) {
                            return@execute
                        }
                    }
                    person.stores.removeAt(person.stores.count() - 1)
                    return
                }
            }

        }
    }
    // Passes the smaller "all" list first and needs 2 shared cards when the smaller count is above
    // 4, else 1, e.g. 3 and 6 need 1.
    var min =min(now.allCount,last.allCount)
    val whoisMore=now.allCount<last.allCount
    var iscal=false
    if (whoisMore){
        if (sameCount(now.all,last.all)>=if ( min>4)2 else 1){
            iscal=true
        }
    }else{
        if (sameCount(last.all,now.all)>=if (min>4)2 else 1){
            iscal=true
        }
    }
    if (!iscal)return

    // The "only" lists then need max(1, min-2) shared cards, e.g. min 5 needs 3; both passing
    // removes the last store, since the new one supersedes it.
    min =min(now.onlyCount,last.onlyCount)
    val whoisMore2=now.onlyCount<last.onlyCount
    iscal=false
    if (whoisMore2){
        if (sameCount(now.only,last.only)>=max(1,(min)-2)){
            iscal=true
        }
    }else{
        if (sameCount(last.only,now.only)>=max(1,(min)-2)){
            iscal=true
        }
    }
    if (iscal){
        if (person.stores.count()>0) person.stores.removeAt(person.stores.count()-1)
    }
}
private fun RecognizeManager.clearExitCards(frame:RectF){
    for (p in personAreas){
        // Clears stores of the left and right players whose frames intersect the given frame.
        if (p.location==PersonArea.LocationType.left || p.location==PersonArea.LocationType.right){
            //上分牌或者炸弹可能重叠在另一栋 删除错误内容
            p.stores.removeAll { RectF.intersects(it.frame, frame) }
        }
    }
}
fun RecognizeManager.encodePerson( person:PersonArea){
    // Does nothing until encodePerson_GDY has seen the own hand.
    if (readyToPlay==false)return

    //找出 符合条件里面张数最多的
    val groups=person.groups
    val effectiveGroups=groups.filter { i -> i.getEffective() }
    val rects= effectiveGroups.maxByOrNull{ it.cards.size  }
    if (rects==null){
        person.fixedSizeQueue.append(0)
        return
    }
    val frame=rects.frame
    val last=person.stores.lastOrNull()
    val lastFrame=last?.frame?:RectF()
    var ex=0
    // ex sums the raw card values only when the new frame touches the last stored frame; otherwise
    // 0 is queued even if cards are present.
    if (RectF.intersects(frame,lastFrame)){
        for (card in rects.cards) {
            ex+=card.number.rawValue
        }
    }
    if ( mingCard && person.location==PersonArea.LocationType.top ){
        var maxNum=person.stores.lastOrNull()?.cards?.count()?:0
        // For a visible top hand within 3 of maxCards: a smaller new group is ignored, while a
        // larger or equal one clears the history.
        if (maxNum>person.maxCards-3 || rects.cards.count()>= person.maxCards-3){
            if (maxNum>rects.cards.count()){
                person.fixedSizeQueue.append(0)
                return
            }else{
                person.stores.clear()
            }
        }
    }
    person.fixedSizeQueue.append(if (rects.cards.count()>0) ex else 0 )

    var retStore=relations(person.stores.lastOrNull(),rects ,person, false,person.fixedSizeQueue.lastHaveCard(),false)

    if (retStore==null)return

    val store=retStore.store
    if (store==null || store.cards.isEmpty())return

    if (retStore.isRelation){
        //删除之前的废片
        replaceStore(person,this,rects,store)
    }else{
        appendData(person,retStore,store,this,rects)
    }

}
/**
 * 添加新识别的牌组，牌数超出范围时不添加
 */
private fun appendData( person: PersonArea, relation: RelationValue, lastStore:StoreCardInfo, manager: RecognizeManager,rect:CardsRect){
    // The counter advances on every call, even when the group is later rejected.
    JishuCoder.share.jishu++
    person.jishu=JishuCoder.share.jishu
    if (relation.disAbled){
        var numbersInStore = 0
        if (relation.isRelation) {
            numbersInStore = person.nowCards - (person.stores.lastOrNull()?.onlyCount ?: 0)
        } else {
            numbersInStore = person.nowCards
        }
        //牌数量不在理论范围内 不添加
        if (lastStore.cards.count() + numbersInStore <= manager.averageCards ||
            lastStore.cards.count() + numbersInStore > manager.averageCards + 6
        ){
            return
        }
    }
    //前一组与新牌组有关系且有相同位置的牌 去掉最后两组 保留其计数
    var isReplaced = false
    var lastJishu = 0
    // If the last store was seen fewer than 3 times and the new group relates to and shares a card
    // with the store before it, both are replaced by the new store, which keeps the older store's
    // jishu.
    if (person.stores.count()>=2 && person.stores[person.stores.count()-1].recognizeNumber<3){
        val prev = person.stores[person.stores.count()-2]
        val ret = manager.relations(prev, rect, person, false, false, false)
        if (ret!=null && ret.isRelation && sameCardExit(prev.cards, rect.cards)){
            person.stores.removeAt(person.stores.count()-1)
            lastJishu = person.stores.lastOrNull()?.jishu ?: 0
            person.stores.removeAt(person.stores.count()-1)
            isReplaced = true
        }
    }
    if (isReplaced){
        person.stores.add(lastStore.copy(jishu = lastJishu))
    }else{
        manager.checkLast(person, lastStore)
        person.stores.add(lastStore)
    }
    if (manager.alphaDou || manager.alphaPao){
        // The limit is -5 for me, -3 for the right player, else 0.
        manager.alphaLimit = when (person.location){
            PersonArea.LocationType.me -> -5
            PersonArea.LocationType.right -> -3
            else -> 0
        }
    }
    PersonAreaCache.share.config(person)
    TM.shared.outCards(lastStore.cards)
}
/**
 * 替换 原先扫描的东西
 */
private fun replaceStore( person: PersonArea, manager: RecognizeManager,rect:CardsRect,lastStore:StoreCardInfo){

    if (person.stores.isNotEmpty()){
        // The last store is always dropped first, so prev is the one before it.
        person.stores.removeAt(person.stores.lastIndex)
    }
    val prev = person.stores.lastOrNull()
    // A related previous store that shares a card is swapped for the merged store from relations
    // when non-empty; in every other case the new store is appended.
    if (prev!=null){
        val ret= manager.relations(prev,rect   ,person,false,false,false)
        if (ret?.isRelation==true){
            if (!sameCardExit(prev.cards,rect.cards)){
                //同一栋楼的牌 没有相同的出牌 说明 2组是错误的
            }else{
                person.stores.removeAt(person.stores.lastIndex)
                if (ret.store!=null && ret.store.cards.isNotEmpty() ){
                    person.stores.add(ret.store)
                    return
                }

            }
        }
    }
    person.stores.add(lastStore)
}
 /**
 * 两组牌中是否存在牌值花色相同且数字区域互相重叠的牌
 */
private fun sameCardExit( last:List<Card>,now:List<Card>):Boolean {
    val maps=  HashMap<Int,ArrayList<RectF>>(now.count())
    now.forEach { card->
        var key=(if(card.suit==null) 0 else card.suit!!.rawValue)+card.number.rawValue
        if (maps[key]==null) maps[key]=ArrayList()
        maps[key]!!.add(card.cardNumberlocal)
    }
    for (card in last){
        val mapindex =(if(card.suit==null) 0 else card.suit!!.rawValue)+card.number.rawValue
       val rects= maps[mapindex] ?:continue
        val frame=card.cardNumberlocal
        for (inner in rects){
            // Number boxes must overlap by more than 4 on both axes.
            if ( minOf(frame.right,inner.right)-maxOf(frame.left,inner.left) >4&&
                minOf(frame.bottom,inner.bottom)-maxOf(frame.top,inner.top) >4){
                return true
            }
        }
    }
    return false
}
