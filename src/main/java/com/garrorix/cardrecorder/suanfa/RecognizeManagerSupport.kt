/*
 * Converts a PersonArea to its UI snapshot: nowCards and leftCardText are kept, and each store is
 * reduced to its cards' numbers. Also declares two internal log-size constants.
 */
package com.garrorix.cardrecorder.suanfa

import com.garrorix.cardrecorder.UiPersonAreaSnapshot
import com.garrorix.cardrecorder.UiStoreSnapshot

internal const val RECOGNIZE_LOG_LIMIT = 140
internal const val RECOGNIZE_LOG_TRIM_COUNT = 40

/**
 * Each store becomes just the list of its cards' numbers.
 */
internal fun PersonArea.toUiSnapshot(): UiPersonAreaSnapshot {
    return UiPersonAreaSnapshot(
        nowCards = nowCards,
        leftCardText = leftCardText,
        stores = stores.map { store ->
            UiStoreSnapshot(store.cards.map { card -> card.number })
        },
    )
}
