/*
 * Tests whether two axis-aligned boxes overlap once the first box is widened by the margin on both
 * its left and right sides. Vertical extents are compared unchanged. A private RectF extension
 * passes both rectangles' edges to the same check.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF

fun shortRowIntersectsAfterHorizontalExpansion(
    firstLeft: Float,
    firstTop: Float,
    firstRight: Float,
    firstBottom: Float,
    secondLeft: Float,
    secondTop: Float,
    secondRight: Float,
    secondBottom: Float,
    horizontalExpansion: Float,
): Boolean {
    // Strict comparisons mean boxes that only touch do not count: a first box spanning 0..10,
    // expansion 2 and a second box starting at 12 give 12 < 12, which is false.
    return firstLeft - horizontalExpansion < secondRight &&
        secondLeft < firstRight + horizontalExpansion &&
        firstTop < secondBottom &&
        secondTop < firstBottom
}

private fun RectF.shortRowIntersectsAfterHorizontalExpansion(
    other: RectF,
    horizontalExpansion: Float,
): Boolean {
    return shortRowIntersectsAfterHorizontalExpansion(
        left,
        top,
        right,
        bottom,
        other.left,
        other.top,
        other.right,
        other.bottom,
        horizontalExpansion,
    )
}
