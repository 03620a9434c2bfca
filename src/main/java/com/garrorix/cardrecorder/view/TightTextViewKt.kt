@file:JvmName("TightTextViewKt")

package com.garrorix.cardrecorder.view

import android.text.TextPaint
import android.text.TextUtils

/**
 * Width is clamped to at least 1 so a zero-width view still gives a valid call.
 */
fun ellipsizeSingleLine(
    text: CharSequence,
    paint: TextPaint,
    availableWidth: Int,
    truncateAt: TextUtils.TruncateAt
): CharSequence {
    return TextUtils.ellipsize(
        text,
        paint,
        availableWidth.coerceAtLeast(1).toFloat(),
        truncateAt
    )
}
