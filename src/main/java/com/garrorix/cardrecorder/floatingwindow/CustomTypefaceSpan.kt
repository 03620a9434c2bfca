/*
 * Applies one typeface both when drawing and when measuring, so measured widths match the drawn
 * glyphs; a null typeface is passed through unchanged.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * 自定义字体Span
 */
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    
    override fun updateDrawState(tp: TextPaint) {
        tp.typeface = typeface
    }
    
    override fun updateMeasureState(tp: TextPaint) {
        tp.typeface = typeface
    }
}
