/*
 * Copies the first plane of an RGBA_8888 frame into a byte array and passes it, with its size and
 * strides, to the native processImage. Any other format gives null.
 */
@file:JvmName("NativeCardMakerKt")

package com.garrorix.cardrecorder

import android.graphics.PixelFormat
import android.media.Image
import java.nio.ByteBuffer

fun NativeCardMaker.handleImage(image: Image, uid: String, orientation: Int): Map<String, String>? {
    // 仅支持 RGBA_8888 格式
    if (image.format != PixelFormat.RGBA_8888) return null

    val planes = image.planes
    // 取第一个平面（RGBA 数据）
    val rgbaPlane = planes.firstOrNull() ?: return null

    // duplicate() gives a separate position, so reading the bytes leaves the plane's own buffer
    // unread.
    val rgbaBuffer: ByteBuffer = rgbaPlane.buffer.duplicate()
    val data = ByteArray(rgbaBuffer.remaining())
    rgbaBuffer.get(data)

    return processImage(
        data,
        image.width,
        image.height,
        rgbaPlane.rowStride,
        rgbaPlane.pixelStride,
        orientation,
        uid,
        0.0, 0.0, 0.0, 0.0
    )
}
