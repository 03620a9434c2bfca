/*
 * Asks the server about idCode and passes the first row's value field to
 * DeviceUseManager.saveServerValue; that value is null when the body, row or field is missing.
 * Request errors and unsuccessful responses skip saving, and exceptions from reading or saving are
 * swallowed.
 */
package com.garrorix.cardrecorder

import com.garrorix.cardrecorder.bean.FirendsRequest
import com.garrorix.cardrecorder.manager.DeviceUseManager
import com.garrorix.cardrecorder.network.NetworkManager

/**
 * 加载可用信息
 */
suspend fun loadUseAbleInfo(idCode: String) {
    val result = try {
        val request = FirendsRequest(
            uid = "1",
            value = "1",
            firends = listOf(idCode)
        )
        NetworkManager.apiService.firends(request)
    } catch (e: Exception) {
        return
    }
    try {
        if (result.isSuccessful) {
            val value = result.body()?.firstOrNull()?.get("value")
            DeviceUseManager.saveServerValue(value)
        }
    } catch (e: Exception) {
    }
}
