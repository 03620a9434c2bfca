/*
 * Handles the player's own hand in GDY: it takes the newest self group and sets readyToPlay, which
 * encodePerson waits for. If the config is named "xxx" and the hand has more than 3 cards, it
 * rebuilds the regions where other players' cards appear, based on the hand's frame. It then
 * records the hand in GDYCoder. If GDYCoder reports a refresh, all per-person state and the coder
 * are reset and the hand is recorded again.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import android.graphics.RectF
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

/**
 * Returns with nothing changed when selfGroups is empty; otherwise readyToPlay is set before any
 * region work.
 */
fun RecognizeManager.encodePerson_GDY(person: PersonArea) {
    val groups=person.selfGroups
    val rects=groups.lastOrNull()
    if (rects==null){
        return
    }
    readyToPlay=true
    //自适应 更新行区域
    if (currentConfig.name=="xxx"&&rects.cards.size>3){
        val config=currentConfig
        val rect=rects.frame
        var card=rects.cards.firstOrNull()
        val numberheight=card?.cardNumberlocal?.height()?:0f
        // The hand frame grows by one number-glyph height above and below, e.g. top 900, bottom
        // 1000 and height 40 give 860..1040; with no first card the growth is 0.
        val lastFrame=RectF(rect.left, rect.top-numberheight, rect.right, rect.bottom+numberheight)

        //更新散牌区域
        var top=config.top
        var left=config.left
        var right=config.right
        var bottom=config.bottom
        val statusBarHeight=screenSize.height * 0.13f
        // With three players the top region is kept. Bottom fills the upper half above the hand,
        // e.g. lastFrame.top 860 gives y 430 and h 430. Left and right stop two status bars short
        // of lastFrame.top.
        if (personAreas.size==3){
            //上分牌 只会显示在自己与下一家的上方
            bottom= xywh(bottom.left,lastFrame.top*0.5F,bottom.width(),lastFrame.top*0.5f)
            left=xywh(20f, statusBarHeight,bottom.left-20,lastFrame.top-statusBarHeight*2)
            right=xywh(bottom.right, statusBarHeight,screenSize.width-bottom.right-20,lastFrame.top-statusBarHeight*2)
        }else{
            // With four players, top runs from the status bar to 0.6 of lastFrame.top, and bottom
            // fills the remaining 0.4 below it.
            top=xywh(top.left, statusBarHeight,top.width(),lastFrame.top*0.6f-statusBarHeight)
            bottom= xywh(bottom.left,lastFrame.top*0.6F,bottom.width(),lastFrame.top*0.4f)
            left=xywh(20f, statusBarHeight,bottom.left-20,lastFrame.top*0.8F-statusBarHeight*1.5F)
            right=xywh(bottom.right, statusBarHeight,screenSize.width-bottom.right-20,lastFrame.top*0.8F-statusBarHeight*1.5F)
        }
        // The new name "config" no longer matches "xxx", so the adaptive block runs only once per
        // config.
        currentConfig=currentConfig.copy(
            name = "config",top =  top ,left =  left ,right = right, bottom= bottom,frame= lastFrame, text=""
        )
    }

    //识别手牌组 是不是刷新了
    GDYCoder.shared.shouPaiRecs(rects.cards)
    // On refresh the hand is recorded again after clear(), so the new round starts from the
    // current cards.
    if(GDYCoder.shared.checkIsRefrsh(rects.cards)){
        personAreas.forEach { personArea ->
            personArea.clearAll()
        }
        checkVip()
        GDYCoder.shared.clear()
        GDYCoder.shared.shouPaiRecs(rects.cards)
    }
}
//返回一个新的RectF，使用左上角坐标(x, y)和宽高(w, h)来创建
private fun xywh(x:Float,y:Float,w:Float, h:Float):RectF{
    // Turns width and height into right and bottom edges.
    return RectF(x,y,x+w, y+h)
}
