/*
 * Shows the bundled privacy policy HTML asset in a WebView under a back button. The text size is
 * pinned to 1.0 font scale and 100% text zoom. loadPrivacyPolicy reads the whole asset into a
 * string and inserts a viewport tag and a block of CSS that strips side margins and fixes font
 * sizes. It then hands the page to the WebView with no base URL. Any failure while reading or
 * loading is printed to the log, and the page stays blank.
 */
package com.garrorix.cardrecorder

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import com.garrorix.cardrecorder.databinding.ActivityPrivacyPolicyBinding
import com.garrorix.cardrecorder.utils.ButtonHapticHelper
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils
import java.io.BufferedReader
import java.io.InputStreamReader

class PrivacyPolicyActivity : ComponentActivity() {
    
    private lateinit var binding: ActivityPrivacyPolicyBinding
    
    /**
     * Pins font scale so the system font-size setting does not resize this screen. This must
     * happen before resources are read.
     */
    override fun attachBaseContext(newBase: Context) {
        val newConfig = Configuration(newBase.resources.configuration).apply {
            fontScale = 1.0f
        }
        applyOverrideConfiguration(newConfig)
        super.attachBaseContext(newBase)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusBarTransparent(this, isLightStatusBar = true)
        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        StatusBarUtils.applyTopInsetPadding(binding.root)
        TouchDelegateUtils.expandHitArea(binding.ivBack, 24)
        
        setupListeners()
        loadPrivacyPolicy()
    }
    
    private fun setupListeners() {
        binding.ivBack.setOnClickListener {
            // Haptic feedback
            performButtonHaptic(it)
            finish()
        }
    }

    /**
     * When no view is passed, feedback falls back to the root view. The back button always passes
     * itself.
     */
    private fun performButtonHaptic(view: View? = null) {
        if (view != null) {
            ButtonHapticHelper.perform(view)
        } else {
            ButtonHapticHelper.performFallback(binding.root)
        }
    }
    
    private fun loadPrivacyPolicy() {
        try {
            val inputStream = assets.open("privacy_policy.html")
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            val html = StringBuilder()
            var line: String?
            
            while (reader.readLine().also { line = it } != null) {
                html.append(line).append("\n")
            }
            
            reader.close()
            inputStream.close()
            
            // 配置WebView以确保中文字体正常显示
            binding.webView.settings.apply {
                javaScriptEnabled = true
                defaultTextEncodingName = "UTF-8"
                // Fixes text zoom at 100% so system text-size settings do not rescale the page,
                // matching the pinned font scale.
                textZoom = 100
                useWideViewPort = true
                loadWithOverviewMode = true
                minimumFontSize = 10
                builtInZoomControls = false
                displayZoomControls = false
            }
            
            // 在HTML中添加CSS样式，移除多余边距
            val htmlWithStyle = html.toString().replace(
                "<head>",
                """<head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=yes">
                <style>
                    * {
                        margin-left: 0 !important;
                        margin-right: 0 !important;
                        padding-left: 0 !important;
                        padding-right: 0 !important;
                    }
                    body {
                        font-size: 14px !important;
                        line-height: 1.6;
                        padding: 16px !important;
                        margin: 0 !important;
                        color: #333;
                    }
                    h1 {
                        font-size: 20px !important;
                        margin-top: 12px !important;
                        margin-bottom: 8px !important;
                        margin-left: 0 !important;
                        margin-right: 0 !important;
                        padding: 0 !important;
                    }
                    h2 {
                        font-size: 18px !important;
                        margin-top: 10px !important;
                        margin-bottom: 6px !important;
                        margin-left: 0 !important;
                        margin-right: 0 !important;
                        padding: 0 !important;
                    }
                    p {
                        font-size: 14px !important;
                        margin: 8px 0 !important;
                        margin-left: 0 !important;
                        margin-right: 0 !important;
                        padding: 0 !important;
                    }
                </style>"""
            )
            
            // A null base URL means the page has no origin to resolve relative links or resources
            // against, so the page is expected to be self-contained.
            binding.webView.loadDataWithBaseURL(
                null,
                htmlWithStyle,
                "text/html",
                "UTF-8",
                null
            )
        } catch (e: Exception) {
            // Failures are only logged. The WebView keeps whatever it showed before, which on
            // first load is an empty page.
            e.printStackTrace()
        }
    }
}
