/*
 * Keeps an Alpha API key and its expiry in MMKV, and fetches a new pair in the background only
 * when one of the alpha toggles is on, SVIP is active, and the key or expiry is missing or close
 * to expiring. checkApiKey checks this first, then claims an atomic flag so that only one fetch
 * runs at a time. It checks again on an IO coroutine, posts the hardware MAC and stores the reply.
 * currentApiKey reads the stored key. Storage errors fall back to off toggles, an empty key or no
 * expiry.
 */
package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.bean.ApiKeyData
import com.garrorix.cardrecorder.bean.ApiKeyRequest
import com.garrorix.cardrecorder.network.NetworkManager
import com.garrorix.cardrecorder.utils.MacUtils
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Alpha API Key 调度:开关 + SVIP + 48h 过期检查,必要时拉取并写入 MMKV。
 */
object AlphaApiKeyManager {

    private const val ALPHA_DOU_PREFERENCE_KEY = "alphaDou"
    private const val ALPHA_PAO_PREFERENCE_KEY = "alphaPao"
    private const val API_KEY_STORAGE_KEY = "apikey_"
    private const val API_KEY_EXPIRY_STORAGE_KEY = "apikeyExp_"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val requestInFlight = AtomicBoolean(false)

    fun checkApiKey() {
        if (!shouldRequestApiKey()) return
        // Callers that lose this swap return at once; the flag is cleared only in the finally
        // block, so at most one fetch runs.
        if (!requestInFlight.compareAndSet(false, true)) return

        scope.launch {
            try {
                // Checked again because the stored values may change between the first check and
                // the moment the coroutine starts.
                if (!shouldRequestApiKey()) return@launch
                val deviceCode = MacUtils.getMacFromHardware()
                val response = NetworkManager.apiService.getAlphaApiKey(ApiKeyRequest(deviceCode))
                if (response.isSuccessful) {
                    // A failed status, a null body or null data leaves the stored values
                    // untouched.
                    response.body()?.data?.let { saveResponse(it) }
                }
            } catch (_: Exception) {
                // Request failures are ignored.
            } finally {
                // Cleared even after an exception or an early return; otherwise no later call
                // could start a fetch.
                requestInFlight.set(false)
            }
        }
    }

    /**
     * Returns an empty string when no key is stored or MMKV throws.
     */
    fun currentApiKey(): String {
        return try {
            MMKV.defaultMMKV().decodeString(API_KEY_STORAGE_KEY, "") ?: ""
        } catch (_: Throwable) {
            ""
        }
    }

    /**
     * The default is epoch time in fractional seconds, e.g. 1500 ms gives 1.5.
     */
    private fun shouldRequestApiKey(nowSeconds: Double = System.currentTimeMillis() / 1000.0): Boolean {
        val store = try {
            MMKV.defaultMMKV()
        } catch (_: Throwable) {
            return false
        }
        return AlphaApiKeyRules.shouldRefresh(
            alphaDouEnabled = try {
                store.decodeBool(ALPHA_DOU_PREFERENCE_KEY, false)
            } catch (_: Throwable) {
                false
            },
            alphaPaoEnabled = try {
                store.decodeBool(ALPHA_PAO_PREFERENCE_KEY, false)
            } catch (_: Throwable) {
                false
            },
            hasActiveSvip = MembershipManager.hasActiveSvip(nowSeconds),
            apiKey = try {
                // A failed read gives an empty key, which forces a refresh once the toggle and
                // SVIP checks pass.
                store.decodeString(API_KEY_STORAGE_KEY, "") ?: ""
            } catch (_: Throwable) {
                ""
            },
            expiryEpochSeconds = try {
                MembershipRules.parseStoredExpiry(store.decodeString(API_KEY_EXPIRY_STORAGE_KEY, null))
            } catch (_: Throwable) {
                null
            },
            nowSeconds = nowSeconds,
        )
    }

    private fun saveResponse(data: ApiKeyData) {
        // Key and expiry are written separately, so a reply with only one valid field updates just
        // that one; a null or empty key keeps the old key.
        data.apiKey?.takeIf { it.isNotEmpty() }?.let {
            try { MMKV.defaultMMKV().encode(API_KEY_STORAGE_KEY, it) } catch (_: Throwable) {}
        }
        AlphaApiKeyRules.parseExpiration(data.expiration)?.let {
            // Stored as the Double's text form, which parseStoredExpiry reads back when checking
            // for a refresh.
            try { MMKV.defaultMMKV().encode(API_KEY_EXPIRY_STORAGE_KEY, it.toString()) } catch (_: Throwable) {}
        }
    }
}
