/*
 * Saves, uploads and clears the error-collection data held by a RecognizeManager, and handles
 * touches and feedback for the floating window's close-confirmation overlay. The save path takes a
 * snapshot of the data and writes it as pretty-printed JSON to a timestamped file on the IO
 * dispatcher. The upload path adds the user's idCode to a copy of the same snapshot, posts it, and
 * then clears the manager's data. The upload runs its network call synchronously, so callers must
 * keep it off the main thread.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.gson.GsonBuilder
import com.garrorix.cardrecorder.CardRecorderApplication
import com.garrorix.cardrecorder.R
import com.garrorix.cardrecorder.databinding.FloatingWindowBinding
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object FloatingWindowErrorHelper {

    suspend fun saveErrorCollectionData(recognizeManager: RecognizeManager) {
        withContext(Dispatchers.IO) {
            try {
                val data = recognizeManager.getErrorCollectionDataMapSnapshot()
                val gson = GsonBuilder().setPrettyPrinting().create()
                val json = gson.toJson(data)

                // getExternalFilesDir returns null when external storage is unavailable; the data
                // then goes into an "error" folder under the internal files directory.
                val baseDir = CardRecorderApplication.mApplication.getExternalFilesDir("error")
                    ?: java.io.File(CardRecorderApplication.mApplication.filesDir, "error")
                if (!baseDir.exists()) {
                    baseDir.mkdirs()
                }

                // The file name is the current time in milliseconds, so saved files sort by
                // creation time.
                val timestamp = System.currentTimeMillis().toString()
                val file = java.io.File(baseDir, "${timestamp}.json")

                // use closes the stream even when the write throws. The JSON is encoded as UTF-8.
                java.io.FileOutputStream(file).use { outputStream ->
                    outputStream.write(json.toByteArray())
                }

                android.util.Log.d("FloatingWindowService", "错误收集数据已保存: ${file.absolutePath}")

            } catch (e: Exception) {
                android.util.Log.e("FloatingWindowService", "保存错误收集数据失败", e)
            }
        }
    }

    // Enlarges the hit areas of the overlay's buttons and forwards overlay touches to the button that was hit.
    fun setupExpandableTouchDelegateForOverlay(binding: FloatingWindowBinding?, density: Float) {
        // Returns without doing anything if the binding or any of the four views is null.
        val overlay = binding?.closeConfirmOverlay ?: return
        val btnConfirm = binding.btnConfirmClose ?: return
        val btnCancel = binding.btnCancelClose ?: return
        val btnError = binding.btnCollectError ?: return

        // The padding is converted to pixels. For example, with density 2 and a scale that returns
        // its input, padY is 24 px and padX is 16 px. Negative results are clamped to 0.
        val padY = (FloatingWindowScale.scale(12f) * density).toInt().coerceAtLeast(0)
        val padX = (FloatingWindowScale.scale(8f) * density).toInt().coerceAtLeast(0)
        val rectConfirm = Rect()
        val rectCancel = Rect()
        val rectError = Rect()

        // The hit rects are read once, so they reflect the layout at the time of this call and do
        // not follow later moves.
        btnConfirm.getHitRect(rectConfirm)
        btnCancel.getHitRect(rectCancel)
        btnError.getHitRect(rectError)
        // A negative inset grows each rect outward by padX on the left and right and by padY on
        // the top and bottom.
        rectConfirm.inset(-padX, -padY)
        rectCancel.inset(-padX, -padY)
        rectError.inset(-padX, -padY)

        overlay.setOnTouchListener { _, event ->
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Padded areas can overlap. Where they do, confirm wins over cancel, and cancel wins
            // over the error button.
            val target = when {
                rectConfirm.contains(x, y) -> btnConfirm
                rectCancel.contains(x, y) -> btnCancel
                rectError.contains(x, y) -> btnError
                else -> null
            }
            if (target != null) {
                // The copy is shifted by the target's left and top so the coordinates become local
                // to the button. The copy is then recycled, and the original event is left
                // unchanged.
                val redirected = android.view.MotionEvent.obtain(event)
                redirected.offsetLocation((-target.left).toFloat(), (-target.top).toFloat())
                target.dispatchTouchEvent(redirected)
                redirected.recycle()
                // Returning true consumes the touch. Returning false lets the overlay handle
                // touches outside all three areas as usual.
                true
            } else {
                false
            }
        }
    }

    fun showErrorCollectionMessage(context: Context) {
        // Posting to the main looper lets this be called from any thread, because the toast and
        // its view are built on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val inflater = LayoutInflater.from(context)
            val toastView = inflater.inflate(R.layout.toast_message, null)

            toastView.findViewById<TextView>(R.id.tvMessage).apply {
                text = "感谢您的反馈。我们已将识别的异常数据提交至青禾团队，请联系客服以快速修复问题。"
            }

            // Hides the icon so the toast shows only the message text.
            toastView.findViewById<View>(R.id.ivIcon).visibility = View.GONE

            val toast = Toast(context)
            toast.view = toastView
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }
    }

    fun uploadErrorCollectionAndClear(recognizeManager: RecognizeManager) {
        try {
            // The snapshot is copied into a mutable map, so adding idCode does not change the
            // manager's data. An empty string is sent when there is no user info.
            val dataMap = recognizeManager.getErrorCollectionDataMapSnapshot().toMutableMap()
            dataMap["idCode"] = UserManager.getUserInfo()?.idCode ?: ""

            val gson = GsonBuilder().setPrettyPrinting().create()
            val contentsJson = gson.toJson(dataMap)

            // contents holds the inner JSON as a string, so it is encoded a second time inside the
            // outer request JSON.
            val payload = mapOf(
                "Tag" to "andriod",
                "contents" to contentsJson
            )
            val requestJson = gson.toJson(payload)
            val requestBody = requestJson.toRequestBody("application/json; charset=utf-8".toMediaType())

            val request = Request.Builder()
                .url(com.garrorix.cardrecorder.network.ServerConfig.url("https://www.cardlog.example/api/Log"))
                .post(requestBody)
                .build()

            val client = OkHttpClient()
            // The response is closed without being read. Only thrown exceptions reach the catch
            // block.
            client.newCall(request).execute().use { }
        } catch (e: Exception) {
            android.util.Log.e("FloatingWindowService", "上传错误收集数据失败", e)
        } finally {
            // The data is cleared even when the upload threw, so data from a failed attempt is not
            // kept for another try.
            recognizeManager.clearErrorCollectionData()
        }
    }
}
