/*
 * An OkHttp interceptor that adds the TokenManager token to every request as both a Bearer
 * Authorization header and a Token header. Paths containing /api/OAuth or /api/Statistics are not
 * given a token. On a 401 response, it clears the token, fetches a new one and sends the original
 * request again once.
 */
package com.garrorix.cardrecorder.network

import com.garrorix.cardrecorder.manager.TokenManager
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val path = originalRequest.url.encodedPath
        val isExempt = path.contains("/api/OAuth") || path.contains("/api/Statistics")
        if (isExempt) {
            return chain.proceed(originalRequest)
        }

        // runBlocking holds the OkHttp calling thread until ensureToken finishes.
        val token = runBlocking { TokenManager.ensureToken() }
        if (token.isNullOrEmpty()) {
            // With no token, the request is sent without auth headers.
            return chain.proceed(originalRequest)
        }

        val authenticatedRequest = originalRequest.newBuilder()
            .addHeader("Authorization", "Bearer $token")
            .addHeader("Token", token)
            .build()

        val response = chain.proceed(authenticatedRequest)

        // 自动处理401未授权 - token过期
        if (response.code == 401) {
            TokenManager.clearToken()
            val newToken = runBlocking { TokenManager.ensureToken() }

            if (!newToken.isNullOrEmpty()) {
                // The 401 response is closed before the retry. If the new token is empty, that 401
                // response is returned as is.
                response.close()
                val newRequest = originalRequest.newBuilder()
                    .addHeader("Authorization", "Bearer $newToken")
                    .addHeader("Token", newToken)
                    .build()
                // The retry is built from originalRequest, so the old headers are not duplicated.
                // A second 401 goes back to the caller.
                return chain.proceed(newRequest)
            }
        }

        return response
    }
}
