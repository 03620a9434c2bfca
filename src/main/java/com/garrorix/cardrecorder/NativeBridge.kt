/*
 * Forwards configuration strings to whichever NativeCardMaker is currently set. Each call does
 * nothing while maker is null, and runCatching swallows any native error, so callers get no
 * failure signal.
 */
package com.garrorix.cardrecorder

import java.util.Locale

object NativeBridge {
    /**
     * Volatile, so other threads see a newly set or cleared maker.
     */
    @Volatile
    var maker: NativeCardMaker? = null

    /**
     * 设置参数
     */
    fun config(options: Map<String, String>) {
        runCatching { maker?.config(options) }
    }

    fun setGameEnd(raw: String) {
        runCatching { maker?.setGameEnd(raw) }
    }

    fun setGuandanCheck(raw: String) {
        runCatching { maker?.setGuandanCheck(raw) }
    }

    fun setMakerCheckBlack(raw: String) {
        runCatching { maker?.setMakerCheckBlack(raw) }
    }

    fun setMaxH(raw: String) {
        runCatching { maker?.setMaxH(raw) }
    }

    fun setMinH(raw: String) {
        runCatching { maker?.setMinH(raw) }
    }

    fun setShouPaiMaxY(raw: String) {
        runCatching { maker?.setShouPaiMaxY(raw) }
    }

    /**
     * 按 "宽+高" 格式更新 maxH 参数
     */
    fun updateMaxH(width: Double, height: Double) {
        // Example: 12.34 and 5.0 become "12.3+5.0"; Locale.US keeps a dot as the decimal
        // separator.
        val value = String.format(Locale.US, "%.1f+%.1f", width, height)
        setMaxH(value)
    }
}
