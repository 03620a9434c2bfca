/*
 * Builds statistics records for exchange and install events and posts them in the background,
 * retrying on failure. Each record uses the uppercased tag and the current user's idCode. request
 * runs one attempt per coroutine. A response body of exactly "1" ends the chain. Any other body,
 * an HTTP error or an exception waits 5 seconds and calls request again with one fewer retry.
 */
package com.garrorix.cardrecorder.network

import com.garrorix.cardrecorder.bean.Statistics
import com.garrorix.cardrecorder.manager.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 统计接口客户端
 * 基于 Retrofit + Kotlin 协程
 * 支持失败重试
 */
object StatisticsNet {
    private const val STATISTICS_ENDPOINT = "api/Statistics"
    private const val BASE_URL = "https://www.statistics.example/"

    /**
     * 记录兑换
     * 记录用户兑换信息
     * @param tag 应用标签
     * @param exchangeCode 兑换代码
     */
    fun recordsDuiHuan(tag: String, exchangeCode: String) {
        val user = UserManager.getUserInfo()
        // When getUserInfo returns null, idCode is sent as an empty string.
        val idCode = user?.idCode ?: ""
        val applicationName = tag.uppercase()
        val statisticsRequest = Statistics(
            Tag = applicationName,
            Value1 = exchangeCode,
            Value2 = "1",
            Value3 = idCode,
            Value4 = "1"
        )
        // A retryCount of 10 allows up to 11 attempts, spaced about 5 seconds apart.
        request(statisticsRequest, retryCount = 10)
    }

    /**
     * 记录安装
     * 记录应用安装信息
     * @param tag 应用标签
     */
    fun recordsInstall(tag: String) {
        val user = UserManager.getUserInfo()
        val idCode = user?.idCode ?: ""
        val applicationName = tag.uppercase()
        val statisticsRequest = Statistics(
            Tag = applicationName,
            Value2 = "0",
            Value3 = idCode,
            Value4 = "1"
        )
        // A retryCount of 5 allows up to 6 attempts.
        request(statisticsRequest, retryCount = 5)
    }

    fun request(statisticsData: Statistics, retryCount: Int = 1) {
        // Each call starts a new IO scope and returns at once, so callers never see the outcome.
        // Retries are fresh launches, not a loop.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = NetworkManager.apiService.postStatistics(statisticsData)
                if (response.isSuccessful) {
                    val body = response.body()?.string() ?: ""
                    // Only the exact body "1" counts as accepted. A 2xx response with any other
                    // body is retried.
                    if (body == "1") {
                        return@launch
                    } else if (retryCount > 0) {
                        delay(5000)
                        request(statisticsData, retryCount - 1)
                    }
                } else if (retryCount > 0) {
                    delay(5000)
                    request(statisticsData, retryCount - 1)
                }
            } catch (e: Exception) {
                // Exceptions are swallowed. Once retryCount reaches 0, the record is dropped
                // without notice.
                if (retryCount > 0) {
                    delay(5000)
                    request(statisticsData, retryCount - 1)
                }
            }
        }
    }
}
