/*
 * Fetches fresh user info from the server and tracks failures in HomeActivity's abnormalValue. On
 * success it saves the info, checks the API key, and compares the server's today time with the
 * local clock; only a parsed time within the allowed gap resets the counter. An unparsable time, a
 * too-large gap, an HTTP or result failure and any exception each bump the counter, and the
 * failure branches toast how many errors remain out of 10.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.bean.UserInfoBean
import com.garrorix.cardrecorder.manager.AlphaApiKeyManager
import com.garrorix.cardrecorder.manager.TokenManager
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.network.NetworkManager
import com.garrorix.cardrecorder.utils.MessageToast

/**
 * 顶层任务：刷新用户信息
 */
private class RefreshUserInfoTask(
    private val userInfo: UserInfoBean,
    private val host: HomeActivity
) {
    suspend fun run() {
        try {
            TokenManager.getToken()
            val response = NetworkManager.apiService.refreshUserInfo(userInfo.id)
            if (response.isSuccessful) {
                val result = response.body()
                if (result?.isSucceed == true) {
                    result.result?.let { newInfo ->
                        UserManager.saveUserInfo(newInfo)
                        AlphaApiKeyManager.checkApiKey()
                        val todayStr = newInfo.today
                        val serverTime = host.parseServerTime(todayStr)
                        val localTime = System.currentTimeMillis()
                        if (serverTime != null) {
                            val diffSeconds = host.getTimeDifferenceInSeconds(serverTime, localTime)
                            // A gap of up to 3600 seconds counts as in sync; for example 3600
                            // resets the counter while 3601 adds an abnormal mark.
                            if (diffSeconds <= 3600) {
                                host.abnormalValue = 0
                            } else {
                                host.incrementAbnormal()
                            }
                        } else {
                            host.incrementAbnormal()
                        }
                        host.updateMembershipDisplay()
                        host.refreshAiHintControlsAndRuntime()
                    }
                } else {
                    host.incrementAbnormal()
                    // The remaining count is read after incrementAbnormal, so if abnormalValue is
                    // then 3 the message shows 7.
                    MessageToast.show(host, "用户信息刷新失败，继续错误${10 - host.abnormalValue}次后将不能正常使用记牌器。", 3500)
                }
            } else {
                host.incrementAbnormal()
                MessageToast.show(host, "用户信息刷新失败，继续错误${10 - host.abnormalValue}次后将不能正常使用记牌器。", 3500)
            }
        } catch (e: Exception) {
            host.incrementAbnormal()
            MessageToast.show(host, "用户信息刷新异常，请检查网络。继续错误${10 - host.abnormalValue}次后将不能正常使用记牌器。", 3500)
        }
    }
}

internal suspend fun HomeActivity.refreshUserInfo(userInfo: UserInfoBean) = RefreshUserInfoTask(userInfo, this).run()
