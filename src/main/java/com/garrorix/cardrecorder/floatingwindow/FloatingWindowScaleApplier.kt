package com.garrorix.cardrecorder.floatingwindow

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrorix.cardrecorder.utils.FontUtils

/**
 * 对悬浮窗内的 View 树统一应用缩放：
 * - 所有子 View 的 width/height、margin（LayoutParams）、padding、最小宽高、textSize 按 FloatingWindowScale 缩放
 * - TextView 在缩放 textSize 后设置 Roboto Regular 字体
 */
object FloatingWindowScaleApplier {

    private const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT
    private const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT

    @JvmStatic
    fun apply(root: View, isNewStyle: Boolean = false) {
        applyRecursive(root, isNewStyle)
    }

    private fun applyRecursive(view: View, isNewStyle: Boolean) {
        // Each call scales the values the view holds now, so applying twice to one tree shrinks it
        // twice.
        val scaleInt: (Int) -> Int = if (isNewStyle) FloatingWindowScale::scalePxForNewStyle else FloatingWindowScale::scalePx
        val scaleFloat: (Float) -> Float = if (isNewStyle) FloatingWindowScale::scalePxForNewStyle else FloatingWindowScale::scalePx

        // 1. 缩放 LayoutParams 的 width/height（若为固定像素）及 margin
        val lp = view.layoutParams
        if (lp != null) {
            // Only fixed sizes are scaled. WRAP_CONTENT (−2), MATCH_PARENT (−1) and 0 are left
            // alone.
            if (lp.width > 0) {
                lp.width = scaleInt(lp.width)
            }
            if (lp.height > 0) {
                lp.height = scaleInt(lp.height)
            }
            if (lp is ViewGroup.MarginLayoutParams) {
                // Negative margins are scaled as well. Zero margins are skipped because they scale
                // to zero anyway. Start/end are read first: without values of their own they return
                // left/right, which would otherwise be scaled twice.
                val marginStart = lp.marginStart
                val marginEnd = lp.marginEnd
                if (lp.leftMargin != 0) lp.leftMargin = scaleInt(lp.leftMargin)
                if (lp.topMargin != 0) lp.topMargin = scaleInt(lp.topMargin)
                if (lp.rightMargin != 0) lp.rightMargin = scaleInt(lp.rightMargin)
                if (lp.bottomMargin != 0) lp.bottomMargin = scaleInt(lp.bottomMargin)
                if (marginStart != 0) lp.marginStart = scaleInt(marginStart)
                if (marginEnd != 0) lp.marginEnd = scaleInt(marginEnd)
            }
        }

        // 2. 缩放 padding
        view.setPadding(
            scaleInt(view.paddingLeft),
            scaleInt(view.paddingTop),
            scaleInt(view.paddingRight),
            scaleInt(view.paddingBottom)
        )

        // 3. 缩放 minWidth/minHeight（已由 setMinimumWidth/Height 设置的才缩放）
        if (view.minimumWidth > 0) {
            view.minimumWidth = scaleInt(view.minimumWidth)
        }
        if (view.minimumHeight > 0) {
            view.minimumHeight = scaleInt(view.minimumHeight)
        }

        // 4. TextView：缩放当前 textSize（px），并使用 Roboto Regular
        if (view is TextView) {
            // paint.textSize is already in px, so it is set back with COMPLEX_UNIT_PX to avoid
            // applying density a second time.
            val currentSizePx = view.paint.textSize
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFloat(currentSizePx))
            view.typeface = FontUtils.getRobotoRegular(view.context)
        }

        // 5. 递归子 View
        if (view is ViewGroup) {
            // Depth-first, and every descendant is visited once per apply call.
            for (i in 0 until view.childCount) {
                applyRecursive(view.getChildAt(i), isNewStyle)
            }
        }
    }
}
