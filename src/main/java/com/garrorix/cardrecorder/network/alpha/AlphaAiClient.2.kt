package com.garrorix.cardrecorder.network.alpha

import com.garrorix.cardrecorder.manager.AlphaApiKeyManager
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AlphaAiClient(
    baseUrl: String = "http://203.0.113.17:8888/",
    private val apiKeyProvider: () -> String = AlphaApiKeyManager::currentApiKey,
    client: OkHttpClient? = null,
    private val maxRetries: Int = 2
) {
    private val api: AlphaAiApi

    init {
        val builder = (client?.newBuilder() ?: OkHttpClient.Builder())
            .addInterceptor { chain ->
                chain.proceed(buildAlphaAuthenticatedRequest(chain.request(), apiKeyProvider))
            }
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .writeTimeout(2, TimeUnit.SECONDS)
            .callTimeout(2, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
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
        var lastThrowable: Throwable? = null
        var lastHttpCode: Int? = null
        var lastErrorBody: String? = null
        repeat(maxRetries + 1) { attempt ->
            try {
                val response = call()
                if (response.isSuccessful) {
                    val body = response.body()
                    when (body?.status) {
                        1 -> return AlphaAiResult.Rejected(body.message)
                        0 -> {
                            val data = transform(body.data)
                            if (data != null) {
                                return AlphaAiResult.Success(data)
                            }
                        }
                    }
                    lastHttpCode = response.code()
                    lastErrorBody = "status=${body?.status}, message=${body?.message.orEmpty()}"
                } else if (response.code() in setOf(408, 429) || response.code() >= 500) {
                    // Timeouts, rate limiting and server errors are retried; other HTTP errors fail at once.
                    lastHttpCode = response.code()
                    lastErrorBody = errorBodyString(response)
                } else {
                    return AlphaAiResult.Failed(httpCode = response.code(), body = errorBodyString(response))
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: IOException) {
                lastThrowable = throwable
            } catch (throwable: RuntimeException) {
                lastThrowable = throwable
            }
            if (attempt < maxRetries) {
                delay(retryDelayMs)
            }
        }
        return AlphaAiResult.Failed(lastThrowable, lastHttpCode, lastErrorBody)
    }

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

    internal fun predictionFrom(data: PredictionDto?): AlphaPrediction? {
        val bestAction = bestActionString(data?.bestAction) ?: return null
        return AlphaPrediction(bestAction)
    }
}
