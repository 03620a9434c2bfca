/*
 * Extension functions on RecognizeManager set up three 510K table layouts. Each one sets
 * playGameStyle, resets the recognizer with a list of rank displays, and builds one PersonArea per
 * seat. The area returned by resetRecognizer starts a chain in which each newConfiguredArea call
 * is made on the previous result with the next location type. A final configureArea call ends the
 * chain, and all the areas are then stored in personAreas.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

/**
 * Three-player 510K with one 54-card deck: 18 cards per seat.
 */
fun RecognizeManager.p510k_3() {
    playGameStyle = PlayGameStyle.p510k_3_1
    // fifteenRankDisplays builds a new mutable list on every call, so this layout never shares its
    // rank list with another layout.
    val meArea = resetRecognizer(fifteenRankDisplays())
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        18,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 18, 0.667f)
    // Only the last seat goes through configureArea, whose result is not kept, so the chain ends
    // here without a fourth area.
    rightArea.configureArea(PersonArea.LocationType.right, 18, 0.667f)
    // The opponents come before meArea in this list, and meArea goes last; the four-seat layouts
    // keep meArea last too and put topArea first.
    personAreas = mutableListOf<PersonArea>(leftArea, rightArea, meArea)
}


/**
 * Four-player 510K with two full decks (108 cards): 27 cards per seat.
 */
fun RecognizeManager.p510k_4_1() {
    playGameStyle = PlayGameStyle.p510k_4_1
    val meArea = resetRecognizer(fifteenRankDisplays())
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        27,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 27, 0.667f)
    val topArea = rightArea.newConfiguredArea(PersonArea.LocationType.right, 27, 0.667f)
    topArea.configureArea(PersonArea.LocationType.top, 27, 0.667f)
    personAreas = mutableListOf<PersonArea>(topArea, leftArea, rightArea, meArea)
}


/**
 * Four-player 510K with two decks without 3 and 4 and six of each joker (100 cards): 25 cards
 * per seat.
 */
fun RecognizeManager.p510k_4_2() {
    playGameStyle = PlayGameStyle.p510k_4_2
    // This list stops at card5, so it has 13 ranks instead of the 15 from fifteenRankDisplays.
    val meArea = resetRecognizer(
        mutableListOf<Card.CardNumber>(
            Card.CardNumber.cardKingBig,
            Card.CardNumber.cardKingSmall,
            Card.CardNumber.card2,
            Card.CardNumber.cardA,
            Card.CardNumber.cardK,
            Card.CardNumber.cardQ,
            Card.CardNumber.cardJ,
            Card.CardNumber.card10,
            Card.CardNumber.card9,
            Card.CardNumber.card8,
            Card.CardNumber.card7,
            Card.CardNumber.card6,
            Card.CardNumber.card5,
        )
    )
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        25,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 25, 0.667f)
    val topArea = rightArea.newConfiguredArea(PersonArea.LocationType.right, 25, 0.667f)
    // As in the other layouts, only the last seat (top here) is set through configureArea.
    topArea.configureArea(PersonArea.LocationType.top, 25, 0.667f)
    personAreas = mutableListOf<PersonArea>(topArea, leftArea, rightArea, meArea)
}


/**
 * Both jokers, then 2 down to 3: the fifteen ranks of a full deck, as doudizhu, guandan, dagong,
 * 510K and shuangkou show them.
 */
internal fun fifteenRankDisplays(): MutableList<Card.CardNumber> = mutableListOf(
    Card.CardNumber.cardKingBig,
    Card.CardNumber.cardKingSmall,
    Card.CardNumber.card2,
    Card.CardNumber.cardA,
    Card.CardNumber.cardK,
    Card.CardNumber.cardQ,
    Card.CardNumber.cardJ,
    Card.CardNumber.card10,
    Card.CardNumber.card9,
    Card.CardNumber.card8,
    Card.CardNumber.card7,
    Card.CardNumber.card6,
    Card.CardNumber.card5,
    Card.CardNumber.card4,
    Card.CardNumber.card3,
)
