/*
 * Helpers for edge-to-edge windows. makeStatusBarTransparent stops the decor from fitting system
 * windows, so content draws under the bars. applyTopInsetPadding then turns the status-bar top
 * inset into extra top padding on a chosen view.
 */
package com.garrorix.cardrecorder.utils

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 状态栏相关工具，集中处理边到边与 inset 适配。
 */
object StatusBarUtils {

    /**
     * Adds the status-bar inset height to the view's original top padding.
     */
    fun applyTopInsetPadding(target: View) {
        // Read once, before the listener exists, so every inset pass adds to the original padding
        // instead of stacking. For example, top padding 8px with a 24px inset stays 32px on each
        // pass.
        val initialLeft = target.paddingLeft
        val initialTop = target.paddingTop
        val initialRight = target.paddingRight
        val initialBottom = target.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(target) { view, insets ->
            val statusInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            view.setPadding(
                initialLeft,
                initialTop + statusInset,
                initialRight,
                initialBottom
            )
            // Returned unconsumed, so child views still receive the insets.
            insets
        }
        // Forces an inset pass, so the listener runs even if insets were already dispatched.
        target.requestApplyInsets()
    }

    /**
     * Lays the window out edge-to-edge with a transparent navigation bar.
     */
    fun makeStatusBarTransparent(activity: Activity, isLightStatusBar: Boolean = true) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        @Suppress("DEPRECATION")
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            isLightStatusBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }
}
