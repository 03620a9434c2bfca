/*
 * Holds an API token in MMKV and fetches one from the server when none is stored. init must run
 * before any other call, because every member reads the lateinit mmkv. ensureToken returns the
 * stored token if there is one. Otherwise it requests a token signed with a timestamp, a random
 * nonce and an MD5 signature, stores any non-empty result, and returns null when the request
 * fails.
 */
package com.garrorix.cardrecorder.manager

import android.content.Context
import com.garrorix.cardrecorder.network.NetworkManager
import com.tencent.mmkv.MMKV
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Token管理器
 * @desc 管理API Token的获取、存储和使用
 */
object TokenManager {
    
    private const val TOKEN_KEY = "api_token"
    private const val APP_ID = "YOUR_APP_ID"
    private const val APP_SECRET = "YOUR_APP_SECRET"
    
    /**
     * Using any token method before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mmkv: MMKV

    private val secureRandom = SecureRandom()
    
    fun init(context: Context) {
        MMKV.initialize(context)
        mmkv = MMKV.defaultMMKV()
    }
    
    fun saveToken(token: String) { mmkv.encode(TOKEN_KEY, token) }
    
    fun getToken(): String? { return mmkv.decodeString(TOKEN_KEY) }
    
    /**
     * An empty stored string counts as having no token.
     */
    fun hasToken(): Boolean { return !getToken().isNullOrEmpty() }
    
    fun clearToken() { mmkv.removeValueForKey(TOKEN_KEY) }
    
    suspend fun ensureToken(): String? = withContext(Dispatchers.IO) {
        // 先检查本地是否有Token
        val localToken = getToken()
        // A stored token skips the network request entirely.
        if (!localToken.isNullOrEmpty()) { return@withContext localToken }
        // 本地没有，尝试从服务器获取
        return@withContext try { 
            val serverToken = fetchTokenFromServer()
            // A null or empty result is not saved and yields null.
            if (!serverToken.isNullOrEmpty()) { saveToken(serverToken); serverToken } else null 
        } catch (e: Exception) { e.printStackTrace(); null }
    }
    
    private suspend fun fetchTokenFromServer(): String? {
        // The timestamp is Unix time in seconds, sent as a string.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val noncestr = generateNonce()
        val signature = generateSignature(APP_ID, APP_SECRET, timestamp, noncestr)
        
        val response = NetworkManager.apiService.getToken(
            appid = APP_ID,
            signature = signature,
            timestamp = timestamp,
            nonce = noncestr,
            scope = ""
        )
        
        // A successful response with a null body or result returns null. A non-2xx response
        // throws, and ensureToken catches it.
        if (response.isSuccessful) {
            val body = response.body()
            return body?.result
        } else {
            throw Exception("获取Token失败: ${response.code()} ${response.message()}")
        }
    }
    
    private fun generateNonce(): String {
        // Produces nine characters, each a digit drawn from secureRandom.nextInt(9).
        return List(9) { secureRandom.nextInt(9).toString() }.joinToString("")
    }
    
    private fun generateSignature(appid: String, appSecret: String, timestamp: String, noncestr: String): String {
        // The fields are concatenated in this order with no separators, so the signature is
        // computed over exactly this string.
        val signatureString = "$appid$appSecret$timestamp$noncestr"
        return md5(signatureString)
    }
    
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // Each byte becomes two lowercase hex characters, so the result is 32 characters long.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
