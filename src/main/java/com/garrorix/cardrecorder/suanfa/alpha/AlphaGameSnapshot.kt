/*
 * Turns each PersonArea into a person snapshot. The initial hand is the last selfStores entry, or
 * null if there are none. Plays come from stores in their order. Landlord cards are passed in and
 * are empty by default.
 */
package com.garrorix.cardrecorder.suanfa.alpha

import com.garrorix.cardrecorder.suanfa.PersonArea

/**
 * An immutable image of the game state captured from the person areas.
 *
 * Cards are rebuilt as snapshots, and lists and maps are copied.
 */
data class AlphaGameSnapshot(
    val stateKey: String,
    val persons: List<AlphaPersonSnapshot>,
    val landlordCards: List<AlphaCardSnapshot>
) {
    companion object {
        fun capture(
            stateKey: String,
            personAreas: List<PersonArea>,
            landlordCards: List<AlphaCardSnapshot> = emptyList()
        ) = AlphaGameSnapshot(
            stateKey = stateKey,
            persons = personAreas.map { area ->
                AlphaPersonSnapshot(
                    location = area.location,
                    initialHand = area.selfStores.lastOrNull()?.captureSnapshot(),
                    plays = area.stores.map { it.captureSnapshot() }
                )
            },
            landlordCards = landlordCards.toList()
        )

        /**
         * Keeps each card's raw number and suit values; ranks are copied from only, and order
         * comes from jishu.
         */
        private fun PersonArea.StoreCardInfo.captureSnapshot() = AlphaStoreSnapshot(
            cards = cards.map { AlphaCardSnapshot(it.number.rawValue, it.suit?.rawValue) },
            ranks = only.toMap(),
            order = jishu
        )
    }
}
