/*
 * Prepares the recognizer for the pcdd_4_1 style; apart from the style value it repeats the
 * hongshi setup, with thirteen ranks and four seats.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

fun RecognizeManager.chudadi_4_1() {
    playGameStyle = PlayGameStyle.pcdd_4_1

    val meArea =
        resetRecognizer(
            thirteenRankDisplays(),
        )
    // Seat areas are created in a chain from meArea; rightArea is finished with configureArea, so
    // no fifth area is made.
    val topArea = meArea.newConfiguredArea(PersonArea.LocationType.me, 13, 0.9f)
    val leftArea = topArea.newConfiguredArea(PersonArea.LocationType.top, 13, 0.667f)
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 13, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 13, 0.667f)
    personAreas = mutableListOf(topArea, leftArea, rightArea, meArea)
}
