package com.garrorix.cardrecorder

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.garrorix.cardrecorder.databinding.ActivityCustomAreaTutorialBinding
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils

/**
 * The custom area editor's tutorial screen. The layout's placeholder covers the video view; back
 * closes the screen.
 */
class CustomAreaTutorialActivity : ComponentActivity() {

    private lateinit var binding: ActivityCustomAreaTutorialBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusBarTransparent(this, false)
        binding = ActivityCustomAreaTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.applyTopInsetPadding(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        TouchDelegateUtils.expandHitArea(binding.ivBack, 24)
    }
}
