package com.garrorix.cardrecorder.network.alpha

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * AlphaAi API 接口（内部）
 */
internal interface AlphaAiApi {

    /** /api/ai/can_be_landlord - 抢地主建议 */
    @FormUrlEncoded
    @POST("api/ai/can_be_landlord")
    suspend fun canBeLandlord(
        @FieldMap fields: Map<String, String>,
    ): Response<AlphaEnvelope<LandlordAdviceDto>>

    /** /api/ai/v2/threedou/predict - 斗地主预测 */
    @FormUrlEncoded
    @POST("api/ai/v2/threedou/predict")
    suspend fun predictDou(
        @FieldMap fields: Map<String, String>,
    ): Response<AlphaEnvelope<PredictionDto>>

    /** /api/ai/v2/paodekuai/predict - 跑得快预测 */
    @FormUrlEncoded
    @POST("api/ai/v2/paodekuai/predict")
    suspend fun predictPao(
        @FieldMap fields: Map<String, String>,
    ): Response<AlphaEnvelope<PredictionDto>>
}
