package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF
import android.util.Base64
import android.util.Size

/**
 * Returns the receiver unchanged when decoding throws, so callers cannot tell undecodable input
 * from decoded text.
 */
fun String.base64ToString(): String {
    var encodedString = this
    return try {
        val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
        String(decodedBytes, Charsets.UTF_8)
    } catch (e: Exception) {
        encodedString  // 如果解码失败，返回原字符串
    }
}

/**
 * Converts percent to pixels, e.g. left 40 on width 1000 gives 400.
 */
fun RectF.spans(size: Size): RectF {
    return RectF(
        this.left * size.width / 100,
        this.top * size.height / 100,
        this.right * size.width / 100,
        this.bottom * size.height / 100
    )
}
