/*
 * Enlarges a view's touchable area by giving its parent a TouchDelegate built from the view's hit
 * rect, grown by the same margin on every side.
 */
package com.garrorix.cardrecorder.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

object TouchDelegateUtils {

    fun expandHitArea(targetView: View, extraDp: Int = 16) {
        val parent = targetView.parent as? ViewGroup ?: return
        parent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so the delegate is built only once, from the first finished
                // layout.
                parent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val rect = Rect()
                targetView.getHitRect(rect)
                // Converts dp to pixels and truncates the result; 16dp at density 2.75 gives 44px.
                val extraPx = (extraDp * targetView.resources.displayMetrics.density).toInt()
                rect.left -= extraPx
                rect.top -= extraPx
                rect.right += extraPx
                rect.bottom += extraPx
                parent.touchDelegate = TouchDelegate(rect, targetView)
            }
        })
    }
}
