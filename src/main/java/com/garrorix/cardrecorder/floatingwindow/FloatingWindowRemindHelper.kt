/*
 * Decides whether two reminder TextViews on the floating window are shown, sets their text, and
 * styles them. The orientation reminder appears when the current orientation does not match the
 * selected one. The countdown reminder follows the isBlack flag. Both reminders share the
 * background, colour and text styling from applyRemindStyle. The countdown reminder is then given
 * a larger, bold font. isNewStyle chooses which FloatingWindowScale function scales every size.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.garrorix.cardrecorder.utils.FontUtils
import kotlin.jvm.JvmStatic

object FloatingWindowRemindHelper {
    /**
     * TEXT_WHITE is the text colour used on the white background, and TEXT_DARK is the one used on
     * the dark background.
     */
    private const val BG_WHITE = 0xFFFFFFFF.toInt()
    private const val BG_DARK = 0xFF000103.toInt()
    private const val BORDER_WHITE = 0xFFE3E6E9.toInt()
    private const val TEXT_DARK = 0xFFFFFFFF.toInt()
    private const val TEXT_WHITE = 0xFF415163.toInt()

    private fun applyRemindStyle(remindView: TextView, isWhite: Boolean, isNewStyle: Boolean) {
        val density = remindView.context.resources.displayMetrics.density
        val cornerRadius = 4f
        val strokeWidth = 0.5f

        // Holding the chosen scaler as a function value makes the corner radius, stroke and text
        // size all scale the same way.
        val scaleSp: (Float) -> Float = if (isNewStyle) {
            FloatingWindowScale::scaleForNewStyle
        } else {
            FloatingWindowScale::scale
        }

        val remindBg = GradientDrawable().apply {
            this.cornerRadius = scaleSp(cornerRadius) * density
            setColor(if (isWhite) BG_WHITE else BG_DARK)
            if (isWhite) {
                // The stroke is kept at least 1 px. For example, at density 1 with an unchanged
                // 0.5, toInt gives 0, which is raised to 1.
                val sw = (scaleSp(strokeWidth) * density).toInt().coerceAtLeast(1)
                setStroke(sw, BORDER_WHITE)
            }
        }
        remindView.background = remindBg
        remindView.setTextColor(if (isWhite) TEXT_WHITE else TEXT_DARK)
        // The text size is set in sp, so the user's system font scale also applies.
        remindView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleSp(16f))
        remindView.typeface = FontUtils.getRobotoRegular(remindView.context)
    }

    private fun applyBlackRemindTextStyle(remindView: TextView, isNewStyle: Boolean) {
        val scaleSp: (Float) -> Float = if (isNewStyle) {
            FloatingWindowScale::scaleForNewStyle
        } else {
            FloatingWindowScale::scale
        }
        // This is called after applyRemindStyle, so it replaces the 16 sp regular font with 18 sp
        // bold medium.
        remindView.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaleSp(18f))
        remindView.typeface = Typeface.create(FontUtils.getRobotoMedium(remindView.context), Typeface.BOLD)
    }

    @JvmStatic
    fun shouldShowRemind(selectedOrientation: String, currentIsLandscape: Boolean): Boolean {
        // The landscape choice shows the reminder while the device is not landscape. Either
        // portrait choice shows it while the device is landscape. Any other string never shows it.
        return when (selectedOrientation) {
            "横屏" -> !currentIsLandscape
            "竖屏正", "竖屏反" -> currentIsLandscape
            else -> false
        }
    }

    @JvmStatic
    fun getRemindText(selectedOrientation: String): String {
        // Any value other than landscape gets the portrait text, but updateRemindView shows it
        // only when shouldShowRemind returned true.
        return if (selectedOrientation == "横屏") {
            TEXT_LANDSCAPE
        } else {
            TEXT_PORTRAIT
        }
    }

    @JvmStatic
    fun updateRemindView(
        remindView: TextView?,
        selectedOrientation: String,
        currentIsLandscape: Boolean,
        isWhite: Boolean,
        isNewStyle: Boolean = false
    ) {
        val shouldShow = shouldShowRemind(selectedOrientation, currentIsLandscape)
        // A null view makes the call a no-op.
        remindView?.apply {
            if (shouldShow) {
                visibility = View.VISIBLE
                text = getRemindText(selectedOrientation)
                applyRemindStyle(this, isWhite, isNewStyle)
            } else {
                visibility = View.GONE
            }
        }
    }

    @JvmStatic
    fun updateBlackRemindView(
        blackRemindView: TextView?,
        isBlack: Boolean,
        isWhite: Boolean,
        isNewStyle: Boolean = false,
        countdownSeconds: Int = 9
    ) {
        blackRemindView?.apply {
            if (isBlack) {
                visibility = View.VISIBLE
                // Negative countdowns display as 0. For example, -3 is shown as 0.
                val safeCountdown = countdownSeconds.coerceAtLeast(0)
                text = String.format(TEXT_BLACK, safeCountdown)
                applyRemindStyle(this, isWhite, isNewStyle)
                applyBlackRemindTextStyle(this, isNewStyle)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * updateBlackRemindView fills %d with the clamped countdown.
     */
    const val TEXT_BLACK = "游戏出现延迟，请延迟结束后再出牌（%d）"

    const val TEXT_LANDSCAPE = "记牌器已开启，请切换到横屏进行游戏"

    const val TEXT_PORTRAIT = "记牌器已开启，请切换到竖屏进行游戏"
}
