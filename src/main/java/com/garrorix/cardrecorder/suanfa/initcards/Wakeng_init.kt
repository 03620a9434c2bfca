package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

/**
 * Three-player wakeng with 52 cards and no jokers: 16 cards per seat, the same cap as
 * ddz_3_linfen; the 4 bottom cards go to the digger.
 */
fun RecognizeManager.wakeng_3() {
    playGameStyle = PlayGameStyle.wakeng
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
