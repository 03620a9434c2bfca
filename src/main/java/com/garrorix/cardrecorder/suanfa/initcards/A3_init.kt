package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import helpers.GameHelpersKt

fun RecognizeManager.a3() {
    setPlayGameStyle(PlayGameStyle.hongshi)
    // Ranks run from 2 down to 3, so 2 is listed first as the highest rank.
    val area =
        GameHelpersKt.resetRecognizer(
            this,
            mutableListOf(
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
            ),
        )
    // Each area is built from the previous one, so these calls must run in the order me, top,
    // left, right; 13 cards per seat.
    val firstArea = GameHelpersKt.setupArea(area, PersonArea.LocationType.me, 13, 0.9f)
    val secondArea = GameHelpersKt.setupArea(firstArea, PersonArea.LocationType.top, 13, 0.667f)
    val thirdArea = GameHelpersKt.setupArea(secondArea, PersonArea.LocationType.left, 13, 0.667f)
    GameHelpersKt.setupLastArea(thirdArea, PersonArea.LocationType.right, 13, 0.667f)
    // The area from resetRecognizer goes last, after the three areas built from it.
    setPersonAreas(mutableListOf(firstArea, secondArea, thirdArea, area))
}
