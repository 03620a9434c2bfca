/*
 * Checks a remote version file for a newer app release, remembers the remote version, and builds
 * the update download address. checkForUpdate fetches the version info off the main thread and
 * stores its version through saveRemoteVersion, so getRemoteVersion can read it later. It calls
 * back on the main thread only when compareVersion finds the remote number higher. The stored
 * version and the per-version shown flags share one private preferences file, while the download
 * address reads its channel from the default MMKV store. Except in getUpdateApkUrl, failures are
 * logged and turned into a quiet default rather than thrown.
 */
package com.garrorix.cardrecorder.utils

import android.content.Context
import android.util.Log
import com.garrorix.cardrecorder.bean.VersionInfo
import com.garrorix.cardrecorder.network.NetworkManager
import com.garrorix.cardrecorder.network.ServerConfig
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 版本检测管理器
 * 用于检测App更新
 */
object VersionCheckManager {

    private const val TAG = "VersionCheckManager"
    private const val PREFS_NAME = "version_check_prefs"
    private const val UPDATE_APK_BASE = "https://updates.example/"
    private const val UPDATE_APK_SUFFIX = "/%E8%AE%B0%E7%89%8C%E7%B2%BE%E7%81%B5.apk"
    private const val DEFAULT_CHANNEL = "usr1blcvl4cak0v4"
    private const val VERSION_URL = "https://gitee.com/example-owner/maker/raw/master/invite.geojson"
    private const val KEY_REMOTE_VERSION = "remote_version"

    /**
     * 检测版本更新
     * @param context 上下文
     * @param currentVersion 当前App版本号
     * @param onUpdate 有新版本时的回调
     */
    suspend fun checkForUpdate(
        context: Context,
        currentVersion: String,
        onUpdate: (VersionInfo) -> Unit
    ) {
        // The request and the preference writes run on the IO dispatcher, so callers may start
        // this from the main thread.
        withContext(Dispatchers.IO) {
            try {
                val versionInfo = NetworkManager.apiService.checkVersion(ServerConfig.url(VERSION_URL))

                // A non-successful response or an empty body only logs the HTTP code, and onUpdate
                // is not called.
                if (versionInfo.isSuccessful && versionInfo.body() != null) {
                    val info = versionInfo.body()!!
                    // 保存远程版本号
                    saveRemoteVersion(context, info.currentVersion)

                    // 比较版本号
                    if (compareVersion(currentVersion, info.currentVersion)) {
                        // The remote version is saved before the comparison, so it is stored even
                        // when no update is offered. The callback is moved to the main thread so
                        // it can touch UI.
                        withContext(Dispatchers.Main) {
                            onUpdate(info)
                        }
                    }
                } else {
                    Log.e(TAG, "版本检查请求失败: ${versionInfo.code()}")
                }
            } catch (e: Exception) {
                // Request and parsing exceptions stop here, so the caller's only sign of failure
                // is that no callback arrives.
                Log.e(TAG, "版本检查异常: ${e.message}", e)
            }
        }
    }

    /**
     * 比较版本号
     * @param localVersion 本地版本
     * @param remoteVersion 远程版本
     * @return true: 远程版本更高，需要更新
     */
    fun compareVersion(localVersion: String, remoteVersion: String): Boolean {
        try {
            // Compared part by part as numbers. A part that is not numeric, or missing, counts as 0.
            val local = localVersion.split(".").map { it.toIntOrNull() ?: 0 }
            val remote = remoteVersion.split(".").map { it.toIntOrNull() ?: 0 }
            // Finds the first index where the padded parts differ. For example, local 1.2 and
            // remote 1.10 give [1,2] and [1,10], which differ at index 1, and 10 > 2 returns true.
            // Equal versions such as 1.0 and 1 have no differing index, so the result is false.
            val differing = (0 until maxOf(local.size, remote.size)).firstOrNull { local.getOrElse(it) { 0 } != remote.getOrElse(it) { 0 } }
            return differing != null && remote.getOrElse(differing) { 0 } > local.getOrElse(differing) { 0 }
        } catch (e: Exception) {
            Log.e(TAG, "版本比较异常: ${e.message}", e)
            return false
        }
    }

    /**
     * 获取远程版本号（保存的）
     */
    fun getRemoteVersion(context: Context): String? {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.getString(KEY_REMOTE_VERSION, null)
        } catch (e: Exception) {
            Log.e(TAG, "获取远程版本号失败: ${e.message}", e)
            null
        }
    }

    /**
     * 获取更新包下载地址
     */
    fun getUpdateApkUrl(): String {
        // Uses the value stored under "channel" in the default MMKV instance, and falls back to
        // the default channel when that key is missing or decodes to null.
        val channel = MMKV.defaultMMKV().decodeString("channel", DEFAULT_CHANNEL) ?: DEFAULT_CHANNEL
        return ServerConfig.url("${UPDATE_APK_BASE}${channel}${UPDATE_APK_SUFFIX}")
    }

    /**
     * 检查是否已经显示过该版本
     */
    fun hasVersionShown(context: Context, version: String): Boolean {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // Flags are keyed per version string, so version 2.1 uses the key currentVersion2.1,
            // and marking one version leaves later versions unmarked.
            prefs.getBoolean("currentVersion$version", false)
        } catch (e: Exception) {
            Log.e(TAG, "检查版本状态失败: ${e.message}", e)
            false
        }
    }

    /**
     * 标记版本已显示
     */
    fun markVersionShown(context: Context, version: String) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().putBoolean("currentVersion$version", true).apply()
        } catch (e: Exception) {
            Log.e(TAG, "标记版本失败: ${e.message}", e)
        }
    }

    /**
     * 保存远程版本号
     */
    fun saveRemoteVersion(context: Context, version: String) {
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().putString(KEY_REMOTE_VERSION, version).apply()
        } catch (e: Exception) {
            Log.e(TAG, "保存远程版本号失败: ${e.message}", e)
        }
    }
}
