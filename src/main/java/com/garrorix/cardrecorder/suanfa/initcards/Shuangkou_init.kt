package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

/**
 * Four-player shuangkou with two full decks (108 cards): 27 cards per seat, seats chained as in
 * guandan_4.
 */
fun RecognizeManager.shuangkou_4_2() {
    playGameStyle = PlayGameStyle.skou_4_2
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
