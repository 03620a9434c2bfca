/*
 * Builds rounded-rectangle GradientDrawables, each a new instance with its own fill colour, corner
 * radius and, for some, a border. All sizes come from scaledDp. It passes the dp value through
 * FloatingWindowScale.scale and multiplies by the screen density, so both factors change radii and
 * stroke widths. @JvmStatic lets Java callers use these as static methods.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.graphics.drawable.GradientDrawable
import kotlin.jvm.JvmStatic

object ScaledDrawableHelper {
    @JvmStatic
    fun createBgChu(context: Context): GradientDrawable = GradientDrawable().apply {
        // Literals with alpha FF exceed Int.MAX_VALUE, so Kotlin types them as Long. toInt keeps
        // the same 32 ARGB bits.
        setColor(0xFFC9C9C9.toInt())
        cornerRadius = scaledDp(context, 6f)
        // Stroke width is truncated to whole pixels and raised to at least 1. A scaled width of
        // 0.75 px becomes 0 and then 1, so the border never vanishes.
        setStroke(scaledDp(context, 1f).toInt().coerceAtLeast(1), 0xFF001023.toInt())
    }

    @JvmStatic
    fun createBgChu4(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFFE9E9E9.toInt())
        cornerRadius = scaledDp(context, 3f)
        setStroke(scaledDp(context, 1f).toInt().coerceAtLeast(1), 0xFF001023.toInt())
    }

    @JvmStatic
    fun createBgFloat(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFF18222D.toInt())
        cornerRadius = scaledDp(context, 4f)
    }

    @JvmStatic
    fun createBgFloatC(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFFFFFFFF.toInt())
        cornerRadius = scaledDp(context, 4f)
    }

    @JvmStatic
    fun createBgFloatWhite(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFFFFFFFF.toInt())
        cornerRadius = scaledDp(context, 4f)
        setStroke(scaledDp(context, 1f).toInt().coerceAtLeast(1), 0xFFC3C8CC.toInt())
    }

    @JvmStatic
    fun createBgPai(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFFE2E1DF.toInt())
        cornerRadius = scaledDp(context, 4f)
    }

    @JvmStatic
    fun createBgPai1(context: Context): GradientDrawable = GradientDrawable().apply {
        // This literal fits in Int, so it needs no toInt. Its 0x0D alpha byte makes the white fill
        // nearly transparent.
        setColor(0x0DFFFFFF)
        cornerRadius = scaledDp(context, 4f)
    }

    @JvmStatic
    fun createShapeBtnCancelClose(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFFEEEEEE.toInt())
        cornerRadius = scaledDp(context, 4f)
        // A half-dp stroke often truncates to 0 px, and the clamp raises it to 1.
        setStroke(scaledDp(context, 0.5f).toInt().coerceAtLeast(1), 0xFF999999.toInt())
    }

    @JvmStatic
    fun createShapeBtnConfirmClose(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFFE02F25.toInt())
        cornerRadius = scaledDp(context, 4f)
    }

    @JvmStatic
    fun createShapeBtnReportError(context: Context): GradientDrawable = GradientDrawable().apply {
        setColor(0xFFFFFFFF.toInt())
        cornerRadius = scaledDp(context, 4f)
    }

    /**
     * Returns unrounded pixels. Radii use the value directly, while strokes truncate it.
     */
    @JvmStatic
    fun scaledDp(context: Context, dp: Float): Float =
        FloatingWindowScale.scale(dp) * context.resources.displayMetrics.density
}
