/*
 * Configures the RecognizeManager for each ddz table style: every function records playGameStyle,
 * passes a rank list to resetRecognizer, then gives each seat a location, a card limit and a rate.
 * The seats are built as a chain: newConfiguredArea is called on the area the previous call
 * returned, and configureArea finishes the last one. The arguments of each call go with its
 * receiver, so meArea gets me at rate 0.9f and the other seats get 0.667f. personAreas is assigned
 * last, and meArea is the final entry in every list.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

import helpers.configureArea
import helpers.newConfiguredArea
import helpers.resetRecognizer

/**
 * type picks the rank list. "无345" gives the 12 ranks from big king down to 6, and "无34" adds 5
 * for 13 ranks. Any other string, including an unknown one, falls back to fifteenRankDisplays().
 */
fun RecognizeManager.ddz_2(type: String) {
    playGameStyle = PlayGameStyle.ddz2
    val nums = when (type) {
        "无345" -> mutableListOf(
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
            Card.CardNumber.card6
        )

        "无34" -> mutableListOf(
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

        else -> {
            fifteenRankDisplays()
        }
    }
    // The area returned by resetRecognizer becomes the me seat and the head of the chain.
    val meArea = resetRecognizer(nums)
    // This is a two-seat layout with 17 cards per seat. The area returned here is set up as top by
    // the next call.
    val topArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        17,
        0.9f
    )
    topArea.configureArea(PersonArea.LocationType.top, 17, 0.667f)
    // top is listed ahead of me. This matches every other list here, where the me seat comes last.
    personAreas = mutableListOf<PersonArea>(topArea, meArea)
}

/**
 * This is a three-seat layout with 17 cards each. left is built from meArea and right from
 * leftArea, so the chain order is me, left, right.
 */
fun RecognizeManager.ddz_3() {
    playGameStyle = PlayGameStyle.ddz3
    val meArea = resetRecognizer(
        fifteenRankDisplays()
    )
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        17,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 17, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 17, 0.667f)
    personAreas = mutableListOf<PersonArea>(leftArea, rightArea, meArea)
}


/**
 * The layout is the same as ddz_3, except each seat is limited to 19 cards.
 */
fun RecognizeManager.ddz_3_add_6w() {
    playGameStyle = PlayGameStyle.ddz3_Add_6W
    val meArea = resetRecognizer(
        fifteenRankDisplays()
    )
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        19,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 19, 0.667f)
    rightArea.configureArea(PersonArea.LocationType.right, 19, 0.667f)
    personAreas = mutableListOf<PersonArea>(leftArea, rightArea, meArea)
}

/**
 * The layout is the same as ddz_3, except each seat is limited to 16 cards.
 */
fun RecognizeManager.ddz_3_linfen() {
    playGameStyle = PlayGameStyle.ddz3_linfen
    val meArea = resetRecognizer(
        fifteenRankDisplays()
    )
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
 * The layout is the same as ddz_3_linfen, with 16 cards per seat. The rank list stops at 6 and
 * leaves out 3, 4 and 5, giving 12 ranks.
 */
fun RecognizeManager.ddz_3_remove_345() {
    playGameStyle = PlayGameStyle.ddz3_rmv_345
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
        )
    )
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
 * This is a four-seat layout with 25 cards each. The chain runs me, left, right, top, but
 * personAreas orders the seats top, left, right, me.
 */
fun RecognizeManager.ddz_4() {
    playGameStyle = PlayGameStyle.ddz4
    val meArea = resetRecognizer(
        fifteenRankDisplays()
    )
    val leftArea = meArea.newConfiguredArea(
        PersonArea.LocationType.me,
        25,
        0.9f
    )
    val rightArea = leftArea.newConfiguredArea(PersonArea.LocationType.left, 25, 0.667f)
    val topArea = rightArea.newConfiguredArea(PersonArea.LocationType.right, 25, 0.667f)
    topArea.configureArea(PersonArea.LocationType.top, 25, 0.667f)
    personAreas = mutableListOf<PersonArea>(topArea, leftArea, rightArea, meArea)
}
