package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

/**
 * Two-player paodekuai with the 48-card deck (one 2, three A): 16 cards per seat, no jokers, seats
 * top and me as in ddz_2.
 */
fun RecognizeManager.pdk_2() {
    playGameStyle = PlayGameStyle.pdk_2
    val meArea = resetRecognizer(thirteenRankDisplays())
    val topArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        16,
        0.9f
    )
    topArea.configureArea(PersonArea.LocationType.top, 16, 0.667f)
    personAreas = mutableListOf<PersonArea>(topArea, meArea)
}


/**
 * Two-player paodekuai with the 45-card deck: 15 cards per seat.
 */
fun RecognizeManager.pdk_2_15() {
    playGameStyle = PlayGameStyle.pdk_2_15
    val meArea = resetRecognizer(thirteenRankDisplays())
    val topArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        15,
        0.9f
    )
    topArea.configureArea(PersonArea.LocationType.top, 15, 0.667f)
    personAreas = mutableListOf<PersonArea>(topArea, meArea)
}


/**
 * Three-player paodekuai with the 45-card deck: 15 cards per seat, seat order left, right, me.
 */
fun RecognizeManager.pdk_3_15() {
    playGameStyle = PlayGameStyle.pdk_15
    val meArea = resetRecognizer(thirteenRankDisplays())
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        15,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 15, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 15, 0.667f)
    personAreas = mutableListOf<PersonArea>(leftArea, rightArea, meArea)
}


/**
 * Three-player paodekuai with the 48-card deck: 16 cards per seat.
 */
fun RecognizeManager.pdk_3_16() {
    playGameStyle = PlayGameStyle.pdk_16
    val meArea = resetRecognizer(thirteenRankDisplays())
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        16,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 16, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 16, 0.667f)
    personAreas = mutableListOf<PersonArea>(leftArea, rightArea, meArea)
}


/**
 * Four-player paodekuai with all 52 cards and no jokers: 13 cards per seat, seats chained as in
 * ddz_4.
 */
fun RecognizeManager.pdk_4() {
    playGameStyle = PlayGameStyle.pdk_13
    val meArea = resetRecognizer(thirteenRankDisplays())
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        13,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 13, 0.667f)
    val topArea = rightArea.newConfiguredArea(PersonArea.LocationType.right, 13, 0.667f)
    topArea.configureArea(PersonArea.LocationType.top, 13, 0.667f)
    personAreas = mutableListOf<PersonArea>(topArea, leftArea, rightArea, meArea)
}

/**
 * The thirteen ranks from 2 down to 3, no jokers: as paodekuai, wakeng, hongshi and chudadi show
 * them.
 */
internal fun thirteenRankDisplays(): MutableList<Card.CardNumber> = mutableListOf(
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
