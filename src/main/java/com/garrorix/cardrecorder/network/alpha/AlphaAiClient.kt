/*
 * Sends hand and game fields to an AI service as form-encoded POSTs and turns its status-wrapped
 * replies into AlphaAiResult values. The constructor builds an OkHttp client that adds the API key
 * to each request and sets every timeout to two seconds, then creates a Retrofit proxy of
 * AlphaAiApi. Each public method passes execute a request lambda and a transform. execute retries
 * until it gets a usable payload, a rejection or a non-retryable HTTP error, and otherwise reports
 * the last failure.
 */
package com.garrorix.cardrecorder.network.alpha

import com.garrorix.cardrecorder.manager.AlphaApiKeyManager
import com.garrorix.cardrecorder.network.ServerConfig
import com.google.gson.JsonElement
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** 把 best_action 转成字符串编码（仅当其为两元素数组时，取第一个元素） */
internal fun bestActionString(bestAction: JsonElement?): String? {
    // Null, JSON null and non-array values all give null.
    val arr = bestAction?.takeIf { !it.isJsonNull }?.takeIf { it.isJsonArray }?.asJsonArray ?: return null
    // ["a","b"] gives "a", while ["a"] or ["a","b","c"] give null.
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
        // A JSON string passes, but 5 or true gives null, so a numeric element counts as missing.
        if (!primitive.isBoolean && !primitive.isNumber) {
            return primitive.asString
        }
    }
    return null
}

/**
 * maxRetries counts extra attempts, so the default 2 allows three calls per request.
 */
class AlphaAiClient(
    baseUrl: String = ServerConfig.url("http://203.0.113.17:8888/"),
    private val apiKeyProvider: () -> String = AlphaApiKeyManager::currentApiKey,
    client: OkHttpClient? = null,
    private val maxRetries: Int = 2
) {
    private val api: AlphaAiApi

    init {
        // Building from a supplied client's builder keeps its other settings. The interceptor
        // calls apiKeyProvider on every attempt, so a new key applies from the next retry.
        // retryOnConnectionFailure(false) leaves all retrying to execute.
        val builder = (client?.newBuilder() ?: OkHttpClient.Builder())
            .addInterceptor { chain ->
                chain.proceed(buildAlphaAuthenticatedRequest(chain.request(), apiKeyProvider))
            }
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .writeTimeout(2, TimeUnit.SECONDS)
            .callTimeout(2, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
        // Retrofit throws if baseUrl does not end in "/".
        api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AlphaAiApi::class.java)
    }

    private suspend fun <T, R> execute(
        retryDelayMs: Long,
        call: suspend () -> Response<AlphaEnvelope<T>>,
        transform: (T?) -> R?
    ): AlphaAiResult<R> {
        // These hold details from the latest attempts. A 500 followed by an IOException yields
        // Failed with both the exception and code 500.
        var lastThrowable: Throwable? = null
        var lastHttpCode: Int? = null
        var lastErrorBody: String? = null
        repeat(maxRetries + 1) { attempt ->
            try {
                val response = call()
                if (response.isSuccessful) {
                    val body = response.body()
                    // Status 1 returns Rejected at once and is never retried. Status 0 succeeds
                    // only if transform returns non-null.
                    when (body?.status) {
                        1 -> return AlphaAiResult.Rejected(body.message)
                        0 -> {
                            val data = transform(body.data)
                            if (data != null) {
                                return AlphaAiResult.Success(data)
                            }
                        }
                    }
                    // This is reached for status 0 with an incomplete payload, any other status or
                    // a null body. The attempt is recorded and retried.
                    lastHttpCode = response.code()
                    lastErrorBody = "status=${body?.status}, message=${body?.message.orEmpty()}"
                } else if (response.code() in setOf(408, 429) || response.code() >= 500) {
                    // Timeouts, rate limiting and server errors are retried; other HTTP errors fail at once.
                    lastHttpCode = response.code()
                    lastErrorBody = response.errorBodyString()
                } else {
                    return AlphaAiResult.Failed(statusCode = response.code(), responseBody = response.errorBodyString())
                }
            } catch (cancellation: CancellationException) {
                // Rethrown so that a cancelled coroutine stops instead of counting as a failed
                // attempt.
                throw cancellation
            } catch (throwable: IOException) {
                lastThrowable = throwable
            } catch (throwable: RuntimeException) {
                // Catches runtime errors such as a malformed JSON body rejected by the Gson
                // converter.
                lastThrowable = throwable
            }
            // There is no wait after the final attempt. With 500 ms and the defaults, at most 1000
            // ms of delay is added.
            if (attempt < maxRetries) {
                delay(retryDelayMs)
            }
        }
        return AlphaAiResult.Failed(lastThrowable, lastHttpCode, lastErrorBody)
    }

    /**
     * A missing bid or win rate returns null and causes a retry after 330 ms.
     */
    suspend fun canBeLandlord(playerHandCards: String): AlphaAiResult<AlphaLandlordAdvice> {
        return execute(
            retryDelayMs = 330,
            call = { api.canBeLandlord(mapOf("player_hand_cards" to playerHandCards)) }
        ) { data ->
            val bid = data?.bid ?: return@execute null
            val winRate = data.landlordWinRate ?: return@execute null
            val farmerWinRate = data.farmerWinRate ?: return@execute null
            AlphaLandlordAdvice(bid, winRate, farmerWinRate)
        }
    }

    suspend fun predictDou(fields: Map<String, String>): AlphaAiResult<AlphaPrediction> {
        return execute(500, { api.predictDou(fields) }, ::predictionFrom)
    }

    suspend fun predictPao(fields: Map<String, String>): AlphaAiResult<AlphaPrediction> {
        return execute(500, { api.predictPao(fields) }, ::predictionFrom)
    }

    /**
     * A null or badly shaped best_action returns null, which execute retries.
     */
    internal fun predictionFrom(data: PredictionDto?): AlphaPrediction? {
        val bestAction = bestActionString(data?.bestAction) ?: return null
        return AlphaPrediction(bestAction)
    }
}
