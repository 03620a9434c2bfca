/*
 * Builds cache keys for recognition grouping and tests whether two axis-aligned boxes overlap
 * substantially.
 */
package com.garrorix.cardrecorder.suanfa.alpha

/**
 * Joins the parts with colons and names the mode alphaDou or standard, for example
 * "3:standard:src:k".
 */
internal fun buildRecognitionGroupingCacheKey(
    revision: Long,
    alphaDou: Boolean,
    source: String,
    rawKey: String,
): String = "$revision:${if (alphaDou) "alphaDou" else "standard"}:$source:$rawKey"

internal fun overlapsMoreThanHalf(
    firstLeft: Float,
    firstTop: Float,
    firstRight: Float,
    firstBottom: Float,
    secondLeft: Float,
    secondTop: Float,
    secondRight: Float,
    secondBottom: Float,
): Boolean {
    val overlapWidth = minOf(firstRight, secondRight) - maxOf(firstLeft, secondLeft)
    val overlapHeight = minOf(firstBottom, secondBottom) - maxOf(firstTop, secondTop)
    if (overlapWidth <= 0f || overlapHeight <= 0f) return false

    val overlapArea = overlapWidth * overlapHeight
    val secondArea = (secondRight - secondLeft) * (secondBottom - secondTop)
    val firstArea = (firstRight - firstLeft) * (firstBottom - firstTop)
    // True when the intersection exceeds half of the smaller box. Two 10×10 boxes offset by 5 on
    // both axes share 25, which is not more than 50, so the result is false.
    return overlapArea * 2f > minOf(firstArea, secondArea)
}
