/*
 * Immutable per-person UI state: a card count, display text and that person's store snapshots.
 */
package com.garrorix.cardrecorder

data class UiPersonAreaSnapshot(
    val nowCards: Int,
    val leftCardText: String,
    val stores: List<UiStoreSnapshot>
)
