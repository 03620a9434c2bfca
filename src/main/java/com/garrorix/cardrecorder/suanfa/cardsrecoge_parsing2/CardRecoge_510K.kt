/*
 * Encodes each area's latest stored cards with PK510KCoder.shared, then, in a second pass, drops
 * from every area any group whose cards checkHas510KBgCards flags.
 */
package com.garrorix.cardrecorder.suanfa.cardsrecoge_parsing2

import com.garrorix.cardrecorder.suanfa.CardsRect
import com.garrorix.cardrecorder.suanfa.RecognizeManager

fun RecognizeManager.encoderFor510K() {

    personAreas.forEach { area ->
        val lastStoreCards = area.stores.lastOrNull()?.cards
        // Areas with no stores are skipped.
        if (lastStoreCards != null) {
            PK510KCoder.shared.encodeCards(lastStoreCards)
        }
    }
    personAreas.forEach { area ->
        val groups = area.groups
        val newGroups = mutableListOf<CardsRect>()
        groups.forEach { group->
            if (!PK510KCoder.shared.checkHas510KBgCards(group.cards)) {
                newGroups.add(group)
            }
        }
        // The kept groups replace the list as a whole.
        area.groups = newGroups
    }
}
