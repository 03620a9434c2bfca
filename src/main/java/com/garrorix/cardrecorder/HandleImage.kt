@file:JvmName("NativeCardMakerKt")

package com.garrorix.cardrecorder

import android.graphics.PixelFormat
import android.media.Image
import java.nio.ByteBuffer

/**
 * Images that are not RGBA_8888 or have no planes return null. All four bar bounds are passed as
 * zero.
 */
fun NativeCardMaker.handleImage(image: Image, uid: String, orientation: Int): Map<String, String>? {
    // 仅支持 RGBA_8888 格式
    if (image.format != PixelFormat.RGBA_8888) return null

    val planes = image.planes
    // 取第一个平面（RGBA 数据）
    val yPlane = planes.firstOrNull() ?: return null

    // duplicate() reads with its own position, leaving the plane buffer's position untouched. Row
    // padding stays in data, so stride values are passed along.
    val yBuffer: ByteBuffer = yPlane.buffer.duplicate()
    val data = ByteArray(yBuffer.remaining())
    yBuffer.get(data)

    return processImage(
        data,
        image.width,
        image.height,
        yPlane.rowStride,
        yPlane.pixelStride,
        orientation,
        uid,
        0.0, 0.0, 0.0, 0.0
    )
}
