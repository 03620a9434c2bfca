/*
 * Draws text with its own StaticLayout instead of the TextView's layout, with font padding off,
 * and places it by the view's vertical gravity. onMeasure keeps the width from the superclass and
 * replaces the height with the text's glyph bounds plus an extra scaled margin. onDraw builds a
 * new layout on every draw within the content width, and shortens single-line text through
 * ellipsizeSingleLine when an ellipsize mode is set. Empty text falls back to normal TextView
 * drawing and measuring.
 */
@file:JvmName("TightTextViewKt")

package com.garrorix.cardrecorder.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowScale
import kotlin.math.ceil

class TightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val extraVerticalPadding: Float
        get() = FloatingWindowScale.scale(4f) * resources.displayMetrics.density

    init {
        includeFontPadding = false
    }

    override fun onDraw(canvas: Canvas) {
        val text = text ?: return
        if (text.toString().isEmpty()) {
            super.onDraw(canvas)
            return
        }

        // The copy keeps the view's own paint unchanged, and currentTextColor gives the colour for
        // the current state.
        val paint = TextPaint(getPaint()).apply {
            color = currentTextColor
        }

        // Kept at least 1 so StaticLayout always gets a positive width.
        val layoutWidth = (width - paddingLeft - paddingRight).coerceAtLeast(1)

        val displayText = if (maxLines == 1 && ellipsize != null) {
            ellipsizeSingleLine(text, paint, layoutWidth, ellipsize)
        } else {
            text
        }
        val textWidth =
            if (maxLines == 1 && ellipsize == null) {
                maxOf(
                    layoutWidth,
                    ceil(Layout.getDesiredWidth(displayText, paint).toDouble()).toInt()
                        .coerceAtLeast(1)
                )
            } else {
                layoutWidth
            }

        val layout = StaticLayout.Builder
            .obtain(displayText, 0, displayText.length, paint, textWidth)
            .setAlignment(layoutAlignment)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .setMaxLines(if (maxLines > 0) maxLines else Int.MAX_VALUE)
            .build()

        val contentHeight = layout.height
        val viewHeight = height - paddingTop - paddingBottom
        // Example: paddingTop 4, viewHeight 50, content 30 gives centred y = 14; content taller
        // than the view makes the offset negative.
        val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL, Gravity.CENTER ->
                paddingTop + (viewHeight - contentHeight) / 2f

            Gravity.BOTTOM ->
                paddingTop + (viewHeight - contentHeight).toFloat()

            else ->
                paddingTop.toFloat()
        }

        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save()
        canvas.translate(paddingLeft.toFloat(), y)
        layout.draw(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val text = text?.toString() ?: ""
        if (text.isEmpty()) return

        val bounds = Rect()
        // getTextBounds gives the ink bounds of these exact characters, so the height changes with
        // the glyphs, such as letters with or without descenders.
        paint.getTextBounds(text, 0, text.length, bounds)

        val textHeight = bounds.height()
        // The margin is counted for both top and bottom and cut to an int.
        val extraPadding = (extraVerticalPadding * 2).toInt()
        val height = paddingTop + textHeight + paddingBottom + extraPadding

        setMeasuredDimension(measuredWidth, height)
    }

    private val layoutAlignment: Layout.Alignment
        get() = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL, Gravity.CENTER -> Layout.Alignment.ALIGN_CENTER
            Gravity.END, Gravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }
}

fun ellipsizeSingleLine(
    text: CharSequence,
    paint: TextPaint,
    availableWidth: Int,
    truncateAt: TextUtils.TruncateAt
): CharSequence {
    // The width is kept at least 1 so a zero or negative content width still gives a positive
    // width to ellipsize against.
    return TextUtils.ellipsize(
        text,
        paint,
        availableWidth.coerceAtLeast(1).toFloat(),
        truncateAt
    )
}
