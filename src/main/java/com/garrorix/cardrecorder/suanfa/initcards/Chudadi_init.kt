package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import helpers.GameHelpersKt

fun RecognizeManager.chudadi_4_1() {
    setPlayGameStyle(PlayGameStyle.pcdd_4_1)

    // Same rank order as a3, with 2 above A and 3 lowest.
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
    // Four seats at 13 cards each, 52 in all; me uses 0.9 and the others 0.667.
    val firstArea = GameHelpersKt.setupArea(area, PersonArea.LocationType.me, 13, 0.9f)
    val secondArea = GameHelpersKt.setupArea(firstArea, PersonArea.LocationType.top, 13, 0.667f)
    val thirdArea = GameHelpersKt.setupArea(secondArea, PersonArea.LocationType.left, 13, 0.667f)
    GameHelpersKt.setupLastArea(thirdArea, PersonArea.LocationType.right, 13, 0.667f)
    setPersonAreas(mutableListOf(firstArea, secondArea, thirdArea, area))
}
