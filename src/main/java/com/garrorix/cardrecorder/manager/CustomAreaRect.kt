/*
 * Holds a rectangle as origin plus size in doubles; toRectF turns it into edges, so x 10 and width
 * 5 give left 10 and right 15.
 */
package com.garrorix.cardrecorder.manager

import android.graphics.RectF

data class CustomAreaRect(
    var x: Double = 0.0,
    var y: Double = 0.0,
    var width: Double = 0.0,
    var height: Double = 0.0
) {
    fun toRectF(): RectF = RectF(x.toFloat(), y.toFloat(), (x + width).toFloat(), (y + height).toFloat())
    val isZero: Boolean get() = width == 0.0 && height == 0.0
}
