/*
 * Pairs one piece of hint text with its AlphaHintStyle.
 */
package com.garrorix.cardrecorder.suanfa.alpha

data class AlphaHintSegment(
    val text: String,
    val style: AlphaHintStyle
)
