/*
 * Holds hint segments together with the state key they apply to.
 */
package com.garrorix.cardrecorder.suanfa.alpha

data class AlphaHint(
    val stateKey: String,
    val segments: List<AlphaHintSegment>
)
