/*
 * Asks the server about idCode plus a logs suffix and saves the answer as the logShow flag, both
 * in default MMKV and on any running recognize manager. Failures and unsuccessful responses return
 * silently and keep the old flag.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.bean.FirendsRequest
import com.garrorix.cardrecorder.network.NetworkManager
import com.tencent.mmkv.MMKV

/**
 * 加载是否显示日志信息
 */
suspend fun loadLogShowInfo(idCode: String) {
    val result = try {
        val request = FirendsRequest(
            uid = "1",
            value = "1",
            firends = listOf("${idCode}logs")
        )
        NetworkManager.apiService.firends(request)
    } catch (e: Exception) {
        return
    }
    try {
        if (result.isSuccessful) {
            val valueStr = result.body()?.firstOrNull()?.get("value")?.toString()
            // A value of -1.0 becomes -1 and gives true; a missing body, row or value gives false.
            val logShow = valueStr?.removeSuffix(".0") == "-1"
            MMKV.defaultMMKV().encode("logShow", logShow)
            FloatingWindowService.getCurrentRecognizeManager()?.logShow = logShow
        }
    } catch (e: Exception) {
        return
    }
}
