/*
 * Holds the compile-time replay switch and the asset file name; isEnabled just returns the
 * constant.
 */
package com.garrorix.cardrecorder.floatingwindow

/**
 * 本地日志回放配置。
 */
object LogReplayConfig {
    /** 回放开关 */
    const val ENABLED: Boolean = false

    /** assets 下文件名 */
    const val ASSET_FILE_NAME: String = "marker_log_replay.json"

    val isEnabled: Boolean
        get() = ENABLED
}
