/*
 * Declares what a capture host must provide: a context, a coroutine scope, a handler, window and
 * display services, the selected orientation, and callbacks for style, snapshot and stop. Callers
 * must null-check the window manager, the layout params and the display manager.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.view.WindowManager

import kotlinx.coroutines.CoroutineScope

interface FloatingWindowCaptureHost {
    val context: Context
    val lifecycleScope: CoroutineScope
    val mainHandler: Handler
    val windowManager: WindowManager?
    val layoutParams: WindowManager.LayoutParams?
    val displayManager: DisplayManager?
    val selectedOrientation: String

    fun isNewStyleCaptureEnabled(): Boolean
    fun getIgnorFrameRatioSnapshot(): IgnorFrameRatio?
    fun onCaptureStopped()
}
