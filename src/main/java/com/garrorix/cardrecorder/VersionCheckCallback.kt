/*
 * Callback for a version check result: after a one-second delay on the activity's lifecycle scope,
 * it shows the update dialog only if the home welcome notice is set to never remind.
 */
package com.garrorix.cardrecorder

import androidx.lifecycle.lifecycleScope
import com.garrorix.cardrecorder.bean.VersionInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VersionCheckCallback(private val activity: HomeActivity) : (VersionInfo) -> Unit {
    override fun invoke(versionInfo: VersionInfo) {
        activity.lifecycleScope.launch {
            // 延迟1秒后再显示更新弹窗
            delay(1000)

            // 检查用户是否选择不再提醒公告弹窗
            if (activity.isHomeWelcomeNoticeNeverRemind()) {
                activity.showUpdateDialog(versionInfo)
            }
        }
    }
}
