/*
 * Drives live game suggestions for the platform-name field of HomeActivity. Each edit cancels the
 * previous search job and starts a lifecycle-scoped coroutine that waits 120 ms, calls searchGame
 * and then shows or hides the suggestion list. When canShowPop is false, one change is skipped and
 * the flag is set back to true. After every change, the field's text size and the custom-area
 * state are refreshed.
 */
package com.garrorix.cardrecorder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.garrorix.cardrecorder.utils.searchGame
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlatformNameTextWatcher(private val activity: HomeActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 检查是否允许显示弹窗
        if (!activity.canShowPop) {
            activity.canShowPop=true
            return
        }

        // 取消之前的搜索任务
        activity.searchJob?.cancel()

        // Keeping the job lets the next edit cancel it during the delay, so fast typing reaches
        // searchGame only with the final text.
        activity.searchJob = activity.lifecycleScope.launch {
            // 获取去除首尾空白后的输入文本
            val text = s?.toString()?.trim().orEmpty()

            // 如果输入为空，快速隐藏建议列表
            if (text.isEmpty()) {
                activity.hideSuggestions()
                return@launch
            }

            // 增加延迟，避免快速输入时的卡顿
            delay(120)

            // 搜索匹配的游戏
            val results = searchGame(text)

            // 更新建议列表
            if (results.isNullOrEmpty()) {
                activity.hideSuggestions()
            } else {
                activity.suggestionAdapter?.submit(results)
                activity.showSuggestions()
                
                // 确保输入框获得焦点
                activity.binding.tvPlatformName.requestFocus()
                
                // 显示软键盘
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(activity.binding.tvPlatformName, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        activity.syncPlatformNameTextSize()
        // 更新花牌自定义区域的显隐
        activity.updateHuapaiCustomVisibility()
        // 手动输入后刷新当前使用中的配置与界面
        if (activity.selectedGame == "自定义") {
            activity.setupCustomCardListeners()
            activity.updateGameInfo()
        }
    }
}
