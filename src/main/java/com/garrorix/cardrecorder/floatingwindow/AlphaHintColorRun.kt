/*
 * Pairs one piece of hint text with the color int used to draw it.
 */
package com.garrorix.cardrecorder.floatingwindow

internal data class AlphaHintColorRun(val text: String, val color: Int)
