package com.garrorix.cardrecorder.network.alpha

import com.google.gson.JsonElement
import okhttp3.Request
import retrofit2.Response

/** 把 best_action 转成字符串编码（仅当其为两元素数组时，取第一个元素） */
internal fun bestActionString(bestAction: JsonElement?): String? {
    val arr = bestAction?.takeIf { !it.isJsonNull }?.takeIf { it.isJsonArray }?.asJsonArray ?: return null
    // Any other length, such as one or three elements, yields null rather than guessing which
    // element holds the action.
    if (arr.size() != 2) return null
    return arr[0].stringOrNull()
}

/** 为请求添加 X-API-KEY 请求头 */
fun buildAlphaAuthenticatedRequest(request: Request, apiKeyProvider: () -> String): Request =
    request.newBuilder()
        .header("X-API-KEY", apiKeyProvider())
        .build()

/** 尝试读取错误体（不抛异常） */
internal fun <T> Response<T>.errorBodyString(): String? =
    runCatching { errorBody()?.string() }.getOrNull()

/** 仅对字符串类型的基本值返回其内容，布尔值、数字及其他类型返回 null */
private fun JsonElement.stringOrNull(): String? {
    if (!isJsonNull && isJsonPrimitive) {
        val primitive = asJsonPrimitive
        // Gson's asString would also turn true or 12 into text, so those values are refused.
        if (!primitive.isBoolean && !primitive.isNumber) {
            return primitive.asString
        }
    }
    return null
}
