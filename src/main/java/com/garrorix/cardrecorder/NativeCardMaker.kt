/*
 * Kotlin face of the native card library. Both shared libraries load when the class is first
 * initialised, and every method runs in native code. processImage returns a nullable string map
 * and processImageToBytes a nullable byte array. The set* methods change single settings at run
 * time.
 */
package com.garrorix.cardrecorder

import android.content.Context

class NativeCardMaker {

    companion object {
        init {
            // Load failures are swallowed. If the first library fails, the second is not tried,
            // and the fault shows up only as UnsatisfiedLinkError when a native method is called.
            runCatching {
                System.loadLibrary("CardMaker")
                System.loadLibrary("card_maker_jni")
            }
        }
    }

    external fun setContext(context: Context)
    external fun init(jsonPath: String?)
    external fun release()
    external fun config(options: Map<String, String>?)
    external fun processImage(
        rgbaData: ByteArray,
        width: Int,
        height: Int,
        rowStride: Int,
        pixelStride: Int,
        orientation: Int,
        uid: String,
        barTop: Double,
        barBottom: Double,
        barLeft: Double,
        barRight: Double,
    ): HashMap<String, String>?
    external fun processImageToBytes(
        rgbaData: ByteArray,
        width: Int,
        height: Int,
        rowStride: Int,
        pixelStride: Int,
        orientation: Int,
        uid: String
    ): ByteArray?

    // 实时配置接口
    external fun setGameEnd(gameEnd: String)
    external fun setGuandanCheck(guandanCheck: String)
    external fun setMakerCheckBlack(makerCheckBlack: String)
    external fun setMaxH(maxH: String)
    external fun setMinH(minH: String)
    external fun setShouPaiMaxY(shouPaiMaxY: String)
}
