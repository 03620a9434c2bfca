/*
 * Displays the floating-window layout in an ordinary activity, styling the status bar as
 * transparent and light before inflating, then passing the inflated root to StatusBarUtils for
 * top-inset padding.
 */
package com.garrorix.cardrecorder

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.garrorix.cardrecorder.databinding.FloatingWindowBinding
import com.garrorix.cardrecorder.utils.StatusBarUtils

class TestActivity: ComponentActivity() {

    private lateinit var binding: FloatingWindowBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置状态栏透明并使用浅色状态栏
        StatusBarUtils.makeStatusBarTransparent(this, isLightStatusBar = true)

        binding = FloatingWindowBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置状态栏内边距
        StatusBarUtils.applyTopInsetPadding(binding.root)
    }
}
