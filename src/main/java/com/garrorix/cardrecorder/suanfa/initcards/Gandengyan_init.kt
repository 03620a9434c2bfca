/*
 * Sets up three gdy styles that differ only in the lowest rank listed and the number of seats.
 * Each function sets playGameStyle, replaces displays, clears the results, then takes fresh
 * presets from playGameStyle.zips(). Only meArea gets a limit, 5 cards. The other seats keep
 * PersonArea's defaults for limit and rate, since no rate is set here, unlike in the ddz setups.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

fun RecognizeManager.gdy_1() {
    this.playGameStyle = PlayGameStyle.gdy_type1
    // There are 14 entries: cardLaizi, then 2 down to 3.
    this.displays = mutableListOf(
        Card.CardNumber.cardLaizi,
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
        Card.CardNumber.card3
    )
    this.resultsCards.clear()
    this.presetResultsCards.clear()
    // zips() reads the current playGameStyle. The assignment above must stay ahead of this line,
    // or the presets would come from the previously selected style.
    this.presetResultsCards = playGameStyle.zips().toMutableMap()
    val meArea = PersonArea().apply {
        this.maxCards = 5
        this.location = PersonArea.LocationType.me
    }
    // This is a three-seat layout with me last.
    this.personAreas = mutableListOf<PersonArea>(
        PersonArea().apply {
            this.location = PersonArea.LocationType.left
        },
        PersonArea().apply {
            this.location = PersonArea.LocationType.right
        },
        meArea,
    )
}

fun RecognizeManager.gdy_2() {
    this.playGameStyle = PlayGameStyle.gdy_type2
    // There are 13 entries, with 4 as the lowest rank.
    this.displays = mutableListOf(
        Card.CardNumber.cardLaizi,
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
        Card.CardNumber.card4
    )
    this.resultsCards.clear()
    this.presetResultsCards.clear()
    // As in gdy_1, this relies on playGameStyle having already been set to gdy_type2.
    this.presetResultsCards = playGameStyle.zips().toMutableMap()
    val meArea = PersonArea().apply {
        this.maxCards = 5
        this.location = PersonArea.LocationType.me
    }
    // This is a four-seat layout: top, left, right, then me.
    this.personAreas = mutableListOf<PersonArea>(
        PersonArea().apply {
            this.location = PersonArea.LocationType.top
        },
        PersonArea().apply {
            this.location = PersonArea.LocationType.left
        },
        PersonArea().apply {
            this.location = PersonArea.LocationType.right
        },
        meArea,
    )
}

fun RecognizeManager.gdy_3() {
    this.playGameStyle = PlayGameStyle.gdy_type3
    // There are 12 entries, with 5 as the lowest rank.
    this.displays = mutableListOf(
        Card.CardNumber.cardLaizi,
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
        Card.CardNumber.card5
    )
    this.resultsCards.clear()
    this.presetResultsCards.clear()
    // As in gdy_1, this relies on playGameStyle having already been set to gdy_type3.
    this.presetResultsCards = playGameStyle.zips().toMutableMap()
    val meArea = PersonArea().apply {
        this.maxCards = 5
        this.location = PersonArea.LocationType.me
    }
    this.personAreas = mutableListOf<PersonArea>(
        PersonArea().apply {
            this.location = PersonArea.LocationType.top
        },
        PersonArea().apply {
            this.location = PersonArea.LocationType.left
        },
        PersonArea().apply {
            this.location = PersonArea.LocationType.right
        },
        meArea,
    )
}
