/*
 * Reads this app's own version code and version name from the package manager and falls back to
 * fixed defaults instead of throwing, so callers always get a value.
 */
package com.garrorix.cardrecorder.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

/**
 * 应用版本工具类
 */
object AppVersionUtils {
    
    private const val TAG = "AppVersionUtils"
    
    /**
     * 获取应用版本号 (versionCode)
     */
    fun getVersionCode(context: Context): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28 on, longVersionCode is used, which holds versionCodeMajor in its upper
            // 32 bits; older releases only have the int versionCode, which is widened to Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "获取版本号失败: ${e.message}")
            1L // 返回默认版本号
        } catch (e: Exception) {
            Log.e(TAG, "获取版本号异常: ${e.message}")
            1L // 返回默认版本号
        }
    }
    
    /**
     * 获取应用版本名称 (versionName)
     */
    fun getVersionName(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // versionName can be null when the manifest sets none, so the same default as the
            // failure paths is returned.
            packageInfo.versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "获取版本名称失败: ${e.message}")
            "1.0.0" // 返回默认版本名称
        } catch (e: Exception) {
            Log.e(TAG, "获取版本名称异常: ${e.message}")
            "1.0.0" // 返回默认版本名称
        }
    }
}
