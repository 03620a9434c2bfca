/*
 * Shows how many recognition frames the current recognize manager holds and how many messages
 * ErrorUp holds, and lets the user clear both or export either set as a pretty-printed JSON file.
 * Each export builds its data and writes a fixed-name file in the app cache directory on an IO
 * coroutine, then switches to the main thread to open the system share chooser. A coroutine tied
 * to lifecycleScope deletes that file once the activity is destroyed. updateUI recomputes every
 * count and visibility from scratch, so it runs again after any clear.
 */
package com.garrorix.cardrecorder

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.google.gson.GsonBuilder
import com.garrorix.cardrecorder.databinding.ActivityErrorLogBinding
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.utils.ButtonHapticHelper
import com.garrorix.cardrecorder.utils.ErrorUp
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 错误日志页面
 *
 * 显示已收集的识别数据帧数与错误数据条数。
 * 用户可清空日志或导出为日志文件分享。
 */
class ErrorLogActivity : ComponentActivity() {

    /**
     * Assigned in onCreate before any listener or updateUI call reads it.
     */
    private lateinit var binding: ActivityErrorLogBinding

    /** 获取 FileProvider URI，失败时回退为文件 URI */
    private fun getUriForFile(file: File): Uri {
        // If the file lies outside the paths the FileProvider is configured for, getUriForFile
        // throws IllegalArgumentException, and the plain file URI is used instead.
        return try {
            FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(file)
        }
    }

    /**
     * Forces fontScale to 1.0, so this screen's text ignores the system font-size setting. The
     * override has to be applied before super.attachBaseContext for it to take effect.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 应用沉浸式状态栏
        StatusBarUtils.makeStatusBarTransparent(this, true)

        // 使用 ViewBinding 设置布局
        binding = ActivityErrorLogBinding.inflate(layoutInflater)
        // The root view must be set as content before the inset padding and the hit-area expansion
        // below are applied to it.
        setContentView(binding.root)

        // 应用顶部 inset 到根布局（padding），并扩展 ivBack 点击区域
        StatusBarUtils.applyTopInsetPadding(binding.root)
        TouchDelegateUtils.expandHitArea(binding.ivBack, 24)

        // Listeners are attached before the first updateUI, so the buttons work as soon as they
        // become visible.
        setupListeners()
        updateUI()
    }

    /**
     * With no view, the haptic goes through the fallback on the root view; every listener here
     * passes its clicked view.
     */
    private fun performButtonHaptic(view: View? = null) {
        if (view != null) {
            ButtonHapticHelper.perform(view)
        } else {
            // 使用全局 fallback 触发触感反馈
            ButtonHapticHelper.performFallback(binding.root)
        }
    }

    private fun setupListeners() {
        binding.ivBack.setOnClickListener { view ->
            performButtonHaptic(view)
            finish()
        }

        binding.tvDelete.setOnClickListener { view ->
            performButtonHaptic(view)
            // If no recognize manager exists, only the ErrorUp messages are cleared.
            val manager = FloatingWindowService.getCurrentRecognizeManager()
            manager?.clearLogs()
            // 同时清空内存中的错误日志
            ErrorUp.clearAllMessages()
            Toast.makeText(this, "日志已清空", Toast.LENGTH_SHORT).show()
            // Refreshes the screen so that, with both counts now zero, the empty state replaces
            // the buttons.
            updateUI()
        }

        binding.tvShare.setOnClickListener { view ->
            performButtonHaptic(view)
            shareLogSnapshot()
        }

        binding.tvShareError.setOnClickListener { view ->
            performButtonHaptic(view)
            shareErrorFile()
        }
    }

    /**
     * 将错误日志以结构化 JSON 格式导出为文件并分享，
     * 与 marker_log.json 走相同的分享路径。
     */
    private fun shareErrorFile() {
        // Messages are read on the main thread before the coroutine starts, so the file holds this
        // list even if ErrorUp changes during the write.
        val messages = ErrorUp.allMessages()
        if (messages.isEmpty()) {
            Toast.makeText(this, "暂无错误日志", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // With no user info, deviceUid is written as an empty string.
                val userId = UserManager.getUserInfo()?.idCode ?: ""
                val wrapper = mapOf(
                    "deviceUid" to userId,
                    "errorsCount" to messages.size,
                    "errors" to messages
                )
                val gson = GsonBuilder().setPrettyPrinting().create()
                val json = gson.toJson(wrapper)
                // The fixed name means each export overwrites the previous file.
                val file = File(CardRecorderApplication.mApplication.cacheDir, "marker_error.json")
                file.writeText(json)
                // The chooser and the toasts need the main thread. shareJsonFile then starts its
                // own IO job, which deletes the file when this screen is destroyed.
                withContext(Dispatchers.Main) {
                    shareJsonFile(file, clipLabel = "Marker Error", chooserTitle = "分享错误")
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@ErrorLogActivity, "分享失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /** 将给定 JSON 文件通过系统分享面板分享，并携带剪贴板标签 */
    private fun shareJsonFile(file: File, clipLabel: String = "Marker Log", chooserTitle: String = "分享日志") {
        // Any failure while building or launching the chooser is reported in a toast instead of
        // crashing.
        try {
            val uri = getUriForFile(file)
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "application/json"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant covers URIs carried in ClipData, which is why the same URI is set
                // as clipData below.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // 设置 Uri 类型的 ClipData
                clipData = ClipData.newUri(contentResolver, clipLabel, uri)
            }
            // The chooser intent carries the grant flag too, so the target picked through it can
            // read the URI.
            startActivity(Intent.createChooser(intent, chooserTitle).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            })

            // 页面销毁时才删除缓存文件：接收方可能在选择目标后才读取
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    // Suspends until lifecycleScope is cancelled when the activity is destroyed;
                    // the finally block then runs. Each share starts its own job, so several may
                    // delete the same file.
                    awaitCancellation()
                } finally {
                    try {
                        file.delete()
                    } catch (_: Exception) {}
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "分享失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 将 RecognizeManager 日志快照导出为结构化 JSON 文件并通过系统分享面板分享。
     */
    private fun shareLogSnapshot() {
        // With no manager, the method toasts and returns before any coroutine starts.
        val manager = FloatingWindowService.getCurrentRecognizeManager() ?: run {
            Toast.makeText(this, "没有可分享的日志", Toast.LENGTH_SHORT).show()
            return
        }

        // A zero count exits early, so no empty JSON file is written.
        if (manager.logCount() == 0) {
            Toast.makeText(this, "没有可分享的日志", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The snapshot is built on the IO dispatcher from the manager captured above.
                val wrapper = manager.toLogSnapshot()
                val gson = GsonBuilder().setPrettyPrinting().create()
                val json = gson.toJson(wrapper)
                val file = File(CardRecorderApplication.mApplication.cacheDir, "marker_log.json")
                file.writeText(json)
                withContext(Dispatchers.Main) {
                    shareJsonFile(file)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@ErrorLogActivity, "分享失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Counts are read fresh on every call; a missing manager counts as zero frames.
     */
    private fun updateUI() {
        val manager = FloatingWindowService.getCurrentRecognizeManager()
        val manualCount = manager?.logCount() ?: 0
        val errorCount = ErrorUp.allMessages().size

        // The list view stays hidden in every state; only the counts are shown.
        binding.rvErrorLogs.visibility = View.GONE

        if (manualCount == 0 && errorCount == 0) {
            binding.tvEmpty.visibility = View.VISIBLE
            binding.tvHint.visibility = View.GONE
            binding.llActionButtons.visibility = View.GONE
        } else {
            binding.tvEmpty.visibility = View.GONE
            binding.tvHint.visibility = View.VISIBLE

            // 更新提示文本
            binding.tvHint.text = when {
                // For example, manualCount 3 and errorCount 0 skip this branch and give "已收集 3
                // 帧识别数据".
                manualCount > 0 && errorCount > 0 -> "已收集 $manualCount 帧识别数据，$errorCount 条错误数据"
                manualCount > 0 -> "已收集 $manualCount 帧识别数据"
                else -> "已收集 $errorCount 条错误数据"
            }

            binding.llActionButtons.visibility = View.VISIBLE
            // 未收集到识别数据时隐藏导出按钮
            binding.tvShare.visibility = if (manualCount > 0) View.VISIBLE else View.GONE
            // Continuing that example, tvShare is visible and tvShareError is gone, because each
            // export button depends on its own count.
            binding.tvShareError.visibility = if (errorCount > 0) View.VISIBLE else View.GONE
        }
    }
}
