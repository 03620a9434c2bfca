/*
 * Turns the three sign-in endpoints into Result values through one shared call helper. Each public
 * method builds its request and passes it as a lambda to call. call runs the request, maps
 * transport errors to NetworkException and lets coroutine cancellation propagate. It accepts the
 * reply only when the BaseResponse envelope reports success and carries a result.
 */
package com.garrorix.cardrecorder.network

import com.garrorix.cardrecorder.bean.BaseResponse
import com.garrorix.cardrecorder.bean.LoginRequest
import com.garrorix.cardrecorder.bean.SmsResultBean
import com.garrorix.cardrecorder.bean.UserInfoBean
import com.garrorix.cardrecorder.bean.VisitorLoginRequest
import java.io.IOException
import kotlinx.coroutines.CancellationException
import retrofit2.Response

/**
 * Sign-in calls of the main API. A call succeeds only for a 2xx reply with IsSucceed and a Result;
 * a refusal fails with the server's Message; an unreachable server fails with NetworkException.
 */
class AuthRepository {
    /**
     * This is a getter, so every call reads NetworkManager.apiService, whose lazy makes it one
     * shared instance.
     */
    private val apiService get() = NetworkManager.apiService

    suspend fun login(phone: String, code: String, device: String): Result<UserInfoBean> =
        call { apiService.login(LoginRequest(phone, code, device)) }

    suspend fun getSmsCode(device: String, phone: String): Result<SmsResultBean> =
        call { apiService.getSmsCode(device, phone) }

    suspend fun loginVisitor(device: String): Result<UserInfoBean> =
        call { apiService.loginVisitor(VisitorLoginRequest(device)) }

    private suspend fun <T> call(request: suspend () -> Response<out BaseResponse<out T?>>): Result<T> {
        val response = try {
            request()
        } catch (e: IOException) {
            return Result.failure(NetworkException(e.message, e))
        } catch (e: CancellationException) {
            // Rethrown so that cancellation still ends the coroutine. Otherwise the Exception
            // branch below would turn it into a failed Result.
            throw e
        } catch (e: Exception) {
            return Result.failure(e)
        }
        val body = response.body()
        val result = body?.result
        return if (response.isSuccessful && body?.isSucceed == true && result != null) {
            Result.success(result)
        } else {
            // For example, a 500 reply with no body fails with "HTTP 500".
            Result.failure(Exception(body?.message ?: "HTTP ${response.code()}"))
        }
    }
}
