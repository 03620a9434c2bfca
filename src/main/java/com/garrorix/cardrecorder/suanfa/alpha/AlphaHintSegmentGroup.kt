/*
 * Wraps an ordered list of AlphaHintSegment values as one unit.
 */
package com.garrorix.cardrecorder.suanfa.alpha

data class AlphaHintSegmentGroup(
    val segments: List<AlphaHintSegment>
)
