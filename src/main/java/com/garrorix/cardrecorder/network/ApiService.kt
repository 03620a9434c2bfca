package com.garrorix.cardrecorder.network

import com.garrorix.cardrecorder.bean.ApiKeyRequest
import com.garrorix.cardrecorder.bean.ApiKeyResponse
import com.garrorix.cardrecorder.bean.BaseResponse
import com.garrorix.cardrecorder.bean.FirendsRequest
import com.garrorix.cardrecorder.bean.LoginRequest
import com.garrorix.cardrecorder.bean.MembershipResult
import com.garrorix.cardrecorder.bean.RedeemRequest
import com.garrorix.cardrecorder.bean.SmsResultBean
import com.garrorix.cardrecorder.bean.Statistics
import com.garrorix.cardrecorder.bean.UpdateUserDataRequest
import com.garrorix.cardrecorder.bean.UserDataResponse
import com.garrorix.cardrecorder.bean.UserInfoBean
import com.garrorix.cardrecorder.bean.VersionInfo
import com.garrorix.cardrecorder.bean.VisitorLoginRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * API服务接口
 */
interface ApiService {
    
    /**
     * OAuth 获取令牌
     */
    @GET("api/OAuth")
    suspend fun getToken(
        @Query("appid") appid: String,
        @Query("signature") signature: String,
        @Query("timestamp") timestamp: String,
        @Query("nonce") nonce: String,
        @Query("scope") scope: String
    ): Response<BaseResponse<String>>

    /**
     * 获取短信验证码
     * @param phone 手机号
     * @param device 设备标识
     */
    @GET("api/Member/SMSCode")
    suspend fun getSmsCode(
        @Query("device") device: String,
        @Query("phone") phone: String
    ): Response<BaseResponse<SmsResultBean>>

    /**
     * 统计接口
     */
    @POST("api/Statistics")
    suspend fun postStatistics(
        @Body request: Statistics
    ): Response<ResponseBody>
    /**
     * 登录接口
     * @param request 登录请求参数
     * @return 返回用户信息，userInfo 字段可能为 null
     */
    @POST("api/Member/Login")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<BaseResponse<UserInfoBean?>>
    
    /**
     * 刷新用户信息
     * @param userId 用户id
     * @return 返回用户信息，userInfo 字段可能为 null
     */
    @GET("api/Member/GetUser")
    suspend fun refreshUserInfo(
        @Query("id") userId: Int
    ): Response<BaseResponse<UserInfoBean?>>
    
    /**
     * 查询是否有更新
     * @param url 版本检查接口地址
     * @return 返回版本信息
     */
    @GET
    suspend fun checkVersion(
        @Url url: String
    ): Response<VersionInfo>

    /**
     * 获取 Alpha API 密钥
     */
    @Headers("Accept: application/json")
    @POST("api/vip/get-api-key")
    suspend fun getAlphaApiKey(@Body request: ApiKeyRequest): Response<ApiKeyResponse>

    /**
     * 好友数据接口
     */
    @POST("api/Firends")
    suspend fun firends(
        @Body request: FirendsRequest
    ): Response<List<Map<String, Any>>>

    /**
     * 更新用户数据
     */
    @POST("api/Member/UpdateUserData")
    suspend fun updateUserData(
        @Body request: UpdateUserDataRequest
    ): Response<BaseResponse<String>>

    /**
     * 获取用户数据
     */
    @GET("api/Member/GetUserData")
    suspend fun getUserData(
        @Query("MemberId") memberId: Int
    ): Response<UserDataResponse>

    /**
     * 访客登录接口
     */
    @POST("api/Member/LoginVisitor")
    suspend fun loginVisitor(
        @Body request: VisitorLoginRequest
    ): Response<BaseResponse<UserInfoBean?>>

    /**
     * 核销兑换码
     */
    @POST("api/redemption/redeem")
    suspend fun redeemCode(@Body request: RedeemRequest): Response<BaseResponse<MembershipResult?>>

    /**
     * 核销 SVIP 兑换码
     */
    @POST("api/redemption2/redeem")
    suspend fun redeemSvipCode(@Body request: RedeemRequest): Response<BaseResponse<MembershipResult?>>
}
