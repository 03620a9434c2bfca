/*
 * Plays a keyboard-tap haptic on a view unless the noShake flag stored in default MMKV is true.
 */
package com.garrorix.cardrecorder.utils

import android.view.HapticFeedbackConstants
import android.view.View
import com.tencent.mmkv.MMKV

/**
 * 按钮震动反馈辅助类
 */
object ButtonHapticHelper {
    const val KEY_NO_SHAKE = "noShake"
    
    /**
     * 判断震动是否启用
     * NO_SHAKE为false时启用震动，为true时禁用震动
     */
    fun isEnabled(): Boolean {
        return try {
            // The flag is read again on every call, so a settings change applies at once; a
            // missing key counts as enabled.
            val noShake = MMKV.defaultMMKV().decodeBool(KEY_NO_SHAKE, false)
            !noShake // 反向逻辑：NO_SHAKE为false时启用，为true时禁用
        } catch (_: Exception) {
            // 发生异常时默认启用震动
            true
        }
    }
    
    /**
     * 执行按钮震动反馈
     */
    fun perform(view: View?) {
        // A null view, or a failure inside performHapticFeedback, is ignored without any effect.
        if (isEnabled() && view != null) {
            try {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            } catch (_: Exception) {
                // 异常时静默处理，不影响正常功能
            }
        }
    }
    
    /**
     * 兼容性方法，直接调用perform
     */
    fun performFallback(rootView: View?) {
        perform(rootView)
    }
}
