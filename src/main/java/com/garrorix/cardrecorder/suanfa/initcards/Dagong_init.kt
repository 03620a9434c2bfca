/*
 * Two setups for the dagong style, each with fifteen-rank displays and four seat areas of size 27.
 * The first resets the recognizer; the second instead clears results, installs a preset count per
 * rank and starts from a fresh area.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

fun RecognizeManager.dagong_4_2() {
    playGameStyle = PlayGameStyle.dagong
    val meArea =
        resetRecognizer(
            fifteenRankDisplays(),
        )
    // Each seat takes 27 here versus 13 in the thirteen-rank setups; me again gets 0.9f, the other
    // seats 0.667f.
    val topArea = meArea.newConfiguredArea(PersonArea.LocationType.me, 27, 0.9f)
    val leftArea = topArea.newConfiguredArea(PersonArea.LocationType.top, 27, 0.667f)
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 27, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 27, 0.667f)
    personAreas = mutableListOf(topArea, leftArea, rightArea, meArea)
}


fun RecognizeManager.dagong_4_2_8Joker() {
    playGameStyle = PlayGameStyle.dagong
    displays = fifteenRankDisplays()
    // Clearing before reassignment also empties the old preset map for anyone still holding it.
    this.resultsCards.clear()
    this.presetResultsCards.clear()
    // Jokers 4 each, the other thirteen ranks 8 each: 4+4+13×8 = 112 cards in total.
    this.presetResultsCards = mutableMapOf(
            Card.CardNumber.cardKingBig to 4,
            Card.CardNumber.cardKingSmall to 4,
            Card.CardNumber.card2 to 8,
            Card.CardNumber.cardA to 8,
            Card.CardNumber.cardK to 8,
            Card.CardNumber.cardQ to 8,
            Card.CardNumber.cardJ to 8,
            Card.CardNumber.card10 to 8,
            Card.CardNumber.card9 to 8,
            Card.CardNumber.card8 to 8,
            Card.CardNumber.card7 to 8,
            Card.CardNumber.card6 to 8,
            Card.CardNumber.card5 to 8,
            Card.CardNumber.card4 to 8,
            Card.CardNumber.card3 to 8,
        )

    // A plain PersonArea replaces the resetRecognizer result, so this path skips that reset.
    val meArea = PersonArea()
    val topArea = meArea.newConfiguredArea(PersonArea.LocationType.me, 27, 0.9f)
    val leftArea = topArea.newConfiguredArea(PersonArea.LocationType.top, 27, 0.667f)
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 27, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 27, 0.667f)
    personAreas = mutableListOf(topArea, leftArea, rightArea, meArea)
}
