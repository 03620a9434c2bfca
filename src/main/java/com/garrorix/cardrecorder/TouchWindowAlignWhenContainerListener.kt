/*
 * Single-use layout callback like TouchWindowAlignOnceListener, with an extra check on the
 * service's touchContainer.
 */
package com.garrorix.cardrecorder

import android.view.View
import android.view.ViewTreeObserver

/** 布局完成后移除监听，若视图仍附着且 touchContainer 仍在则对齐触摸窗口 */
internal class TouchWindowAlignWhenContainerListener(
    private val view: View,
    private val service: FloatingWindowService
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistered first, so it fires once per registration even if the bounds update causes
        // another layout.
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        // touchContainer may have become null between registration and layout; then no update
        // runs.
        if (view.isAttachedToWindow && service.touchContainer != null) {
            service.updateTouchWindowBounds()
        }
    }
}
