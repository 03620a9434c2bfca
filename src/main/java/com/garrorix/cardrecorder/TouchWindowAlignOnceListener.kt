/*
 * Single-use layout callback: after the first global layout pass it triggers one touch-window
 * bounds update, then stays detached.
 */
package com.garrorix.cardrecorder

import android.view.View
import android.view.ViewTreeObserver

/** 布局完成后移除监听，若视图仍附着在窗口上则对齐触摸窗口 */
internal class TouchWindowAlignOnceListener(
    private val view: View,
    private val service: FloatingWindowService
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first means later layout passes, including any caused by the update, do
        // not call it again.
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        if (view.isAttachedToWindow) {
            service.updateTouchWindowBounds()
        }
    }
}
