/*
 * Tracks one person's own hand from the latest self group and, when it judges a new deal has
 * happened, resets all areas and lays out the screen regions. It logs hand sizes and accepts the
 * top self group only when that group is nearly full, centred and mostly complete. It then lets
 * relations decide whether the group extends the last self store or starts a new one. A new deal
 * clears every area, saves leave cards, may pass cards to TM.shared and posts setGameEnd. Until
 * currentConfig.name is set to the marker written at the end, it also works out the hand line and
 * the region rectangles.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import android.content.res.Resources
import android.graphics.RectF

import com.garrorix.cardrecorder.NativeConfigUpdate
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.PipCoordinator
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import com.garrorix.cardrecorder.suanfa.TM
import com.garrorix.cardrecorder.utils.FlowBusX

import kotlin.math.max

/**
 * 正常编码 自己的牌
 */
fun RecognizeManager.encodeSelfCardsNomal(person: PersonArea) {

    val lastSelfCards = person.selfGroups.lastOrNull()?.cards
    val currentCount = lastSelfCards?.count() ?: 0 // 当前牌数
    // Appends only when the count changes, so counts 13, 13, 12 record 13 then 12; having no self
    // group counts as 0.
    if (person.cardCounts.lastOrNull() != currentCount) {
        person.cardCounts.add(currentCount)
    }

    val topGroup = person.selfGroups.lastOrNull()
    if (topGroup != null) {
        // Needs at least maxCards-3 cards, a frame that reaches more than 100 past the centre on
        // each side, and more than a third complete cards; 15 cards need 6 complete, since 5*3 is
        // not above 15.
        if ((topGroup.cards.count() + 3) >= person.maxCards &&
            (topGroup.frame.left < screenSize.width*0.5f-100 &&
                    topGroup.frame.right > screenSize.width*0.5f+100) &&
            (topGroup.cards.count { it.isComplete } * 3) > topGroup.cards.count()
        ) {
            if (PipCoordinator.shared.isHeiPing) {
                PipCoordinator.shared.isHeiPing = false
            }
            // 判断关系，如果判断为重复需要避免新栈增加牌
            val currentStoreCardsCount = person.stores.map { it.cards.count() }.sum()
            // Continues when the stores hold fewer than 3 cards, or when stored plus group cards
            // exceed the last self store (0 if there is none); for example 4 + 14 = 18 > 17.
            if (currentStoreCardsCount < 3 || (currentStoreCardsCount + topGroup.cards.count() > (person.selfStores.lastOrNull()?.cards?.count() ?: 0))) {
                // A null result or a null store leaves all state as it is.
                val results = relations(person.selfStores.lastOrNull(), topGroup, person, true, true, true)
                if (results != null) {
                    if (results.store != null) {
                        // 能确定是手牌的情况
                        // 只在下面情况会添加新栈
                        val isLiZhiFirst = person.maxCards >  10 && currentStoreCardsCount > 4  &&// 刚到第一轮的情况可以避免
                        (
                            (currentStoreCardsCount + topGroup.cards.count()) * 2
                                    >=  (person.selfStores.lastOrNull()?.cards?.count() ?: 0) * 3
                            )// 立直立即显示手牌，需要追加
                        // isLiZhiFirst needs maxCards > 10, more than 4 stored cards, and stored
                        // plus group cards of at least 1.5 times the last self store; for example
                        // 5 + 11 = 16 against 10 gives 32 >= 30. When it holds, a related result
                        // takes the reset branch.
                        if (results.isRelation && !isLiZhiFirst) {
                            // 如果追加的栈是新栈更新栈，否则继续内部追加
                            val isNewStore = results.store.cards.count() > (person.selfStores.lastOrNull()?.cards?.count() ?: 0) // 是否是新的栈
                            // A bigger store supersedes the earlier groups, so every area's groups
                            // are cleared; otherwise only the last self store is swapped.
                            if (isNewStore) {
                                // 移除前面的分组 因为新栈会包括前面
                                personAreas.forEach {
                                    it.apply {
                                        selfGroups.clear()
                                        groups.clear()
                                    }
                                }
                                saveLeaveCardsMap()
                                // Only stores with more than maxCards-5 cards reach
                                // TM.shared.selfCards; with maxCards 17 that means 13 or more.
                                if (results.store.cards.count() > person.maxCards-5) {
                                    TM.shared.selfCards(results.store.cards)
                                }
                            }
                            // Replaces the last self store; an empty result store removes it and
                            // adds nothing in its place.
                            if (person.selfStores.isNotEmpty()) {
                                person.selfStores.removeLastOrNull()
                            }
                            if(results.store.cards.isNotEmpty()) {
                                person.selfStores.add(results.store)
                            }
                        } else {
                            // 不确定的情况，直接按新栈添加
                            personAreas.forEach {
                                // Unrelated or uncertain results count as a fresh deal, so every
                                // area is cleared before the store is added.
                                it.apply {
                                    clearAll()
                                    groups.clear()
                                }
                            }
                            saveLeaveCardsMap()
                            checkVip()
                            if (results.store.cards.count() > person.maxCards-5) {
                                TM.shared.selfCards(results.store.cards) // 记牌
                            }
                            if(results.store.cards.isNotEmpty()) {
                                person.selfStores.add(results.store)
                            }
                            readyToPlay = true
                            FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate").postValue(NativeConfigUpdate(type = "setGameEnd",value = "0")) // 刚开局，可以操作按钮了
                            // Every exit of this block sets currentConfig.name to the compared
                            // marker, so the layout runs once until the name changes.
                            if (currentConfig.name != "*****") {
                                if (shouPaiType == RecognizeManager.ShouPaiType.guandan) {
                                    val shouPaiRect = topGroup.suitShouPaiRect(person.maxCards/2)
                                    // Max Y lies a third of the way from the hand rect's top to
                                    // the screen bottom; a height of 1080 and a top of 600 give
                                    // 758.4.
                                    val shouPaiMaxY = (screenSize.height - shouPaiRect.top) * 0.33f + shouPaiRect.top
                                    if (shouPaiMaxY > 100) {
                                        FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate").postValue(
                                            NativeConfigUpdate(type = "setShouPaiMaxY", value = shouPaiMaxY.toString())
                                        )
                                    }
                                    currentConfig = currentConfig.copy(name = "*****")

                                    // Guandan skips the region layout and updateAlphaTop.
                                    return
                                }

                                // 功能：根据识别的最上面一张牌的最左边坐标，计算出距离，调整区域此值为最上面位置
                                val shouPaiRect = topGroup.suitShouPaiRect(person.maxCards/2) // 获取第一张手牌的区域
                                val maxCardTopY = shouPaiRect.top
                                val maxHeightCard = topGroup.cards.maxByOrNull { it.cardNumberlocal.height() } // 最高的牌
                                // Falls back to 50 when the group has no cards.
                                val maxHeight = maxHeightCard?.cardNumberlocal?.height() ?: 50f
                                // Sits one card-number height above the hand; a top of 700 and a
                                // height of 60 give 640.
                                val shouPaiMaxY = maxCardTopY - maxHeight // 是在牌区域的顶端
                                if (
                                    shouPaiMaxY > 100
                                ) {
                                    FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate").postValue(NativeConfigUpdate(type = "setShouPaiMaxY", value = shouPaiMaxY.toString()))
                                }
                                // 调整滚轮显示区域
                                val shouPaiLineOld = currentConfig.shouPaiLine// 手牌的底边
                                // 从牌区域顶端开始，高度为手牌区域加 6 张牌的高度
                                val shouPaiLine = RectF(
                                    shouPaiLineOld.left,
                                    maxCardTopY - maxHeight,
                                    shouPaiLineOld.left + shouPaiLineOld.width(),
                                    6f * maxHeight + (shouPaiRect.height() + (maxCardTopY - maxHeight))
                                )
                                // shouPaiLine keeps the old left and width and runs from that max
                                // Y down by the hand height plus six card heights, so 640 + 200 +
                                // 360 gives a bottom of 1200. Regions are rebuilt only for this
                                // config name and a non-negative left.
                                if (currentConfig.name == "***" && shouPaiLine.left >= 0f) {
                                    // 重置滚动区域
                                    fun xywh(x: Float, y: Float, w: Float, h: Float) = RectF(x, y, x+w, y+h)
                                    val isPad = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
                                    // isPad means a smallest width of at least 600 dp; a phone
                                    // 1080 high with a card height of 60 gives max(129.6, 120) =
                                    // 129.6.
                                    val startY = max(screenSize.height * (if (isPad) 0.07f else 0.12f), maxHeight * 2f) // 顶部空出 12%的高度
                                    var newTop = currentConfig.top
                                    var newLeft = currentConfig.left
                                    var newBottom = currentConfig.bottom
                                    var newRight = currentConfig.right
                                    // Regions that a case does not assign keep their current
                                    // values.
                                    if (personAreas.size == 2) {
                                        // 两个人只用上下两个
                                        newTop = xywh(newTop.left, startY, newTop.width(), shouPaiLine.top*0.6f-startY) // 默认高度，自己和对方出牌两个
                                        newBottom = xywh(newBottom.left, shouPaiLine.top*0.6f, newBottom.width(), shouPaiLine.top*0.35f) // 自己出牌的高度
                                    } else if (personAreas.size == 3) {
                                        // newBottom is set first because the side regions take
                                        // their x range from it.
                                        newBottom = xywh(newBottom.left, shouPaiLine.top*0.5f, newBottom.width(), shouPaiLine.top*0.5f) // 自己出牌的高度
                                        // Left runs from x 60 to 60 short of newBottom, and from
                                        // startY down to startY above the hand line top.
                                        newLeft = xywh(60f, startY, (newBottom.left-10-50-10-50), shouPaiLine.top - startY*2)
                                        // Right starts 40 past newBottom and ends 60 from the
                                        // screen edge.
                                        newRight = xywh(newBottom.right+40, startY, screenSize.width - newBottom.right -50 -50, shouPaiLine.top - startY*2) // 自己的上家出牌的位置
                                    } else {
                                        // Covers four or any other count of areas; only the DDZ
                                        // and 510K styles start the top region at startY.
                                        if (playGameStyle.isDdz() || playGameStyle.is510K()) {
                                            newTop = xywh(newTop.left, startY, newTop.width(), shouPaiLine.top*0.6f-startY) // 默认高度，自己和对方出牌两个
                                        } else {
                                            newTop = xywh(newTop.left, 40f, newTop.width(), shouPaiLine.top*0.6f-40f) // 默认高度，自己和对方出牌两个
                                        }
                                        newBottom = xywh(newBottom.left, shouPaiLine.top*0.666f, newBottom.width(), shouPaiLine.top*0.333f) // 自己出牌的高度
                                        // Side regions begin at 1.5 startY and stop 1.1 startY
                                        // above the hand line; right ends 80 from the screen edge.
                                        newLeft = xywh(60f, startY*1.5f, (newBottom.left-10-50-10-50), shouPaiLine.top - startY*2.6f)
                                        newRight = xywh(newBottom.right+40, startY*1.5f, screenSize.width - newBottom.right - 70 -50, shouPaiLine.top - startY*2.6f) // 自己的上家出牌的位置
                                    }
                                    currentConfig = currentConfig.copy(
                                        name = "*****",
                                        top = newTop,
                                        left = newLeft,
                                        right = newRight,
                                        bottom = newBottom,
                                        shouPaiLine = shouPaiLine
                                    )
                                } else {
                                    // Other config names keep their regions and take only the new
                                    // hand line.
                                    currentConfig = currentConfig.copy(
                                        name = "*****",
                                        shouPaiLine = shouPaiLine,
                                    )
                                }

                                if (alphaDou) {
                                    updateAlphaTop(maxHeight)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
