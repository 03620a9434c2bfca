/*
 * Groups one player's table position, optional starting hand, and recorded plays.
 */
package com.garrorix.cardrecorder.suanfa.alpha

import com.garrorix.cardrecorder.suanfa.PersonArea

data class AlphaPersonSnapshot(
    val location: PersonArea.LocationType,
    val initialHand: AlphaStoreSnapshot?,
    val plays: List<AlphaStoreSnapshot>,
)
