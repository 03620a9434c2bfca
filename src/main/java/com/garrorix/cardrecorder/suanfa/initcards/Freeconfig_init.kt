/*
 * Builds a free-form setup from GameConfigManager.gameUserConfig. The user's per-rank counts fill
 * displays and presetResultsCards and are summed into cardsCount, and that sum sets one card limit
 * shared by every seat. The player count picks two, four or three seats, with rate 0.9f for me and
 * 0.667f for the others. Results, presets and displays are cleared first, so with no config all
 * three stay empty.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.manager.GameConfigManager
import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.RecognizeManager

fun RecognizeManager.config_free() {
    this.resultsCards.clear()
    this.presetResultsCards.clear()
    this.displays.clear()
    val userConfig = GameConfigManager.gameUserConfig
    val pName = userConfig?.platformName?.trim()
    // Leading and trailing spaces are trimmed from the platform name before the platform check.
    val isHuaChe = GameConfigManager.isHuapaiPlatform(pName)

    // Flower cards only count on platforms that support them
    var cardsCount = 0
    // Entries with a count of zero or less are skipped entirely: they add no display, no preset
    // and nothing to cardsCount. For example, A:8 and 2:0 give displays [A] and cardsCount 8.
    userConfig?.customCardConfig?.forEach { (art, num) ->
        if (num > 0 && (art != Card.CardNumber.cardHuapai || isHuaChe)) {
            displays.add(art)
            presetResultsCards[art] = num
            cardsCount += num
        }
    }
    this.playGameStyle = PlayGameStyle.free
    // Any count other than 2 or 4, including a missing config, falls to the three-seat branch.
    val people = GameConfigManager.gameUserConfig?.selectedPlayerCount ?: 3
    // Trump cards count only when freeTrumpCardOpen is true. False, null or a null freeTrumpCard
    // all give 0.
    val laiziCount =
        if (GameConfigManager.gameUserConfig?.freeTrumpCardOpen == true) GameConfigManager.gameUserConfig?.freeTrumpCard ?: 0 else 0
    when (people) {
        2 -> {
            val meArea = PersonArea().apply {
                this.location = PersonArea.LocationType.me
                this.rate = 0.9f
                // Integer division truncates: 54 cards with no trump cards give (54-4-0)/4 = 12.
                // With an empty config, cardsCount is 0 and this gives (0-4-0)/4 = -1.
                this.maxCards = (cardsCount - 4 - laiziCount) / 4
            }
            this.personAreas = mutableListOf<PersonArea>(
                PersonArea().apply {
                    this.location = PersonArea.LocationType.top
                    // Each other seat copies meArea.maxCards, so meArea must be built before the
                    // list.
                    this.maxCards = meArea.maxCards
                    this.rate = 0.667f
                },
                meArea
            )
        }

        4 -> {
            val meArea = PersonArea().apply {
                this.location = PersonArea.LocationType.me
                this.rate = 0.9f
                // Above 100 cards, 8 is taken off instead of 4. So 108 cards with no trump cards
                // give (108-8)/4 = 25, while 100 cards give (100-4)/4 = 24.
                this.maxCards = if (cardsCount > 100) (cardsCount - 8 - laiziCount) / 4 else (cardsCount - 4 - laiziCount) / 4
            }
            this.personAreas = mutableListOf<PersonArea>(
                PersonArea().apply {
                    this.location = PersonArea.LocationType.top
                    this.maxCards = meArea.maxCards
                    this.rate = 0.667f
                },
                PersonArea().apply {
                    this.location = PersonArea.LocationType.left
                    this.maxCards = meArea.maxCards
                    this.rate = 0.667f
                },
                PersonArea().apply {
                    this.location = PersonArea.LocationType.right
                    this.maxCards = meArea.maxCards
                    this.rate = 0.667f
                },
                meArea
            )
        }

        else -> {
            val meArea = PersonArea().apply {
                this.location = PersonArea.LocationType.me
                this.rate = 0.9f
                this.maxCards = (cardsCount - 4 - laiziCount) / 4
            }
            this.personAreas = mutableListOf<PersonArea>(
                PersonArea().apply {
                    this.location = PersonArea.LocationType.left
                    this.maxCards = meArea.maxCards
                    this.rate = 0.667f
                },
                PersonArea().apply {
                    this.location = PersonArea.LocationType.right
                    this.maxCards = meArea.maxCards
                    this.rate = 0.667f
                },
                meArea
            )
        }
    }
}
