/*
 * Configures the RecognizeManager for the guandan style. resetRecognizer receives
 * fifteenRankDisplays(), then a chain of newConfiguredArea calls sets four seats of 27 cards each:
 * me at rate 0.9f, and left, right and top at 0.667f.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

fun RecognizeManager.guandan_4() {
    this.playGameStyle = PlayGameStyle.guandan
    val meArea = resetRecognizer(
        fifteenRankDisplays()
    )
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        27,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 27, 0.667f)
    // The chain runs me, left, right, top, while personAreas lists top first and me last.
    val topArea = rightArea.newConfiguredArea(PersonArea.LocationType.right, 27, 0.667f)
    topArea.configureArea(PersonArea.LocationType.top, 27, 0.667f)
    this.personAreas = mutableListOf<PersonArea>(topArea, leftArea, rightArea, meArea)
}
