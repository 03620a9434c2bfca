/*
 * Immutable parsed frame: scalar fields plus cards grouped as a list of lists.
 */
package com.garrorix.cardrecorder.suanfa

data class JiexiData(
    val t: Float,
    val w: Float,
    val isBlack: Boolean,
    val ro: Boolean,
    val h: Float,
    val cards: List<List<JiexiCard>>
)
