/*
 * Sets up the recognizer for hongshi: thirteen-rank displays, then four seat areas stored in top,
 * left, right, me order.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

fun RecognizeManager.a3() {
    playGameStyle = PlayGameStyle.hongshi
    val meArea =
        resetRecognizer(
            thirteenRankDisplays(),
        )
    // Areas are chained, each new one coming from the previous; only the me location uses 0.9f,
    // the rest 0.667f.
    val topArea = meArea.newConfiguredArea(PersonArea.LocationType.me, 13, 0.9f)
    val leftArea = topArea.newConfiguredArea(PersonArea.LocationType.top, 13, 0.667f)
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 13, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 13, 0.667f)
    personAreas = mutableListOf(topArea, leftArea, rightArea, meArea)
}
