/*
 * Callers match on Success, Rejected and Failed. Because T is covariant, the two Nothing-typed
 * cases fit any AlphaAiResult<T>.
 */
package com.garrorix.cardrecorder.network.alpha

/**
 * Alpha AI 请求结果（对外统一语义）
 *
 * 设计说明：
 * - [Success]：请求成功，携带解析后的值
 * - [Rejected]：服务端拒绝，携带服务端 message
 * - [Failed]：网络/HTTP/解析失败等技术问题
 */
sealed interface AlphaAiResult<out T> {
    data class Success<T>(val value: T) : AlphaAiResult<T>
    data class Rejected(val message: String?) : AlphaAiResult<Nothing>
    data class Failed(
        val cause: Throwable? = null,
        val statusCode: Int? = null,
        val responseBody: String? = null,
    ) : AlphaAiResult<Nothing>
}
