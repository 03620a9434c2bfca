/*
 * Builds a text fingerprint of an AlphaGameSnapshot in which seats are ordered by enum ordinal and
 * each card list is sorted by rank, then canonical suit. Initial hands show only counts and ranks.
 * Suits show only for the plays of the first seat to play cards, and for the bottom cards once
 * such a seat exists. When includePhysicalSuits is false, no suits appear anywhere.
 */
package com.garrorix.cardrecorder.suanfa.alpha

import com.garrorix.cardrecorder.suanfa.PersonArea

/**
 * Breaks ties between plays that share an order: me sorts before right, then left, then top.
 */
internal fun alphaTurnTag(location: PersonArea.LocationType): Int = when (location) {
    PersonArea.LocationType.me -> 1
    PersonArea.LocationType.right -> 2
    PersonArea.LocationType.left -> 3
    PersonArea.LocationType.top -> 4
}

/**
 * Each card ends with a comma, e.g. rank 5 with suit null and suits on gives "5@any,".
 */
private fun StringBuilder.appendCard(card: AlphaCardSnapshot, includePhysicalSuits: Boolean) {
    append(card.rank)
    if (includePhysicalSuits) {
        append('@').append(card.suit.canonicalSuit())
    }
    append(',')
}

/**
 * A null store gives "_". Otherwise it writes the optional order, then ":size:", the rank counts
 * in rank order, "/", the sorted cards and ";". For example, order 3 with ranks {4:2} and two
 * cards gives "3:2:4x2,/4,4,;".
 */
private fun StringBuilder.appendStore(
    store: AlphaStoreSnapshot?,
    includeOrder: Boolean,
    includePhysicalSuits: Boolean
) {
    if (store == null) {
        append('_')
        return
    }
    if (includeOrder) append(store.order)
    append(':').append(store.cards.size).append(':')
    store.ranks.toSortedMap().forEach { (rank, count) -> append(rank).append('x').append(count).append(',') }
    append('/')
    store.cards
        .sortedWith(compareBy<AlphaCardSnapshot> { it.rank }.thenBy { it.suit.canonicalSuit() })
        .forEach { card -> appendCard(card, includePhysicalSuits) }
    append(';')
}

// Suits 199 and 799 are treated as one and the same suit.
private fun Int?.canonicalSuit(): String = when (this) {
    199, 799 -> "black"
    null -> "any"
    else -> toString()
}

internal fun AlphaGameSnapshot.fingerprint(includePhysicalSuits: Boolean): String {
    // Stays null unless suits are requested and some play holds cards. The lowest order wins, then
    // the lowest tag: if right and left both play at order 1, right wins because 2 is less than 3.
    val firstPlayerTurn = takeIf { includePhysicalSuits }
        ?.persons
        ?.asSequence()
        ?.flatMap { person ->
            person.plays.asSequence().filter { it.cards.isNotEmpty() }.map { play ->
                Triple(person.location, play.order, alphaTurnTag(person.location))
            }
        }
        ?.minWithOrNull(compareBy<Triple<PersonArea.LocationType, Int, Int>> { it.second }.thenBy { it.third })
        ?.first
    return buildString {
        append("|alpha:")
        // Seats are sorted so the output does not depend on list order, but each seat's plays keep
        // their recorded order.
        persons.sortedBy { it.location.ordinal }.forEach { person ->
            append(person.location.name).append('{')
            appendStore(person.initialHand, includeOrder = false, includePhysicalSuits = false)
            append('|')
            person.plays.forEach { store ->
                appendStore(store, includeOrder = true, includePhysicalSuits = person.location == firstPlayerTurn)
            }
            append('}')
        }
        append("bottom{")
        landlordCards.sortedWith(compareBy<AlphaCardSnapshot> { it.rank }.thenBy { it.suit.canonicalSuit() })
            .forEach { appendCard(it, includePhysicalSuits = firstPlayerTurn != null) }
        append('}')
    }
}
