package com.garrorix.cardrecorder.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.garrorix.cardrecorder.R

/**
 * 自定义 Toast 工具，支持自动隐藏、自定义图标和防止连续弹窗。
 */
object MessageToast {

    private val handler = Handler(Looper.getMainLooper())
    private var currentToast: Toast? = null
    private var dismissRunnable: Runnable? = null

    /**
     * Runs only on the main looper, so the previous toast and its pending dismissal are cancelled
     * here, in the order the calls arrive.
     */
    private fun showInternal(
        context: Context,
        message: String,
        duration: Long,
        iconResId: Int?
    ) {
        // The old runnable must be removed as well: when it fires, it sets currentToast to null,
        // which would drop the reference to the newer toast.
        currentToast?.cancel()
        dismissRunnable?.let { handler.removeCallbacks(it) }
        // The application context keeps the toast from holding on to the caller's Activity.
        val applicationContext = context.applicationContext
        val inflater = LayoutInflater.from(applicationContext)
        val layout = inflater.inflate(R.layout.toast_message, null)
        val tvMessage = layout.findViewById<TextView>(R.id.tvMessage)
        val ivIcon = layout.findViewById<ImageView>(R.id.ivIcon)
        tvMessage.text = message
        if (iconResId != null) {
            ivIcon.setImageResource(iconResId)
            ivIcon.visibility = View.VISIBLE
        } else {
            ivIcon.visibility = View.GONE
        }
        val toast = Toast(applicationContext)
        toast.view = layout
        // LENGTH_LONG is just the upper bound; the runnable posted below ends the toast after
        // `duration` milliseconds.
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(Gravity.CENTER, 0, 0)
        currentToast = toast
        toast.show()
        // 到时后取消当前 Toast
        dismissRunnable = Runnable {
            toast.cancel()
            currentToast = null
        }
        handler.postDelayed(dismissRunnable!!, duration)
    }

    /**
     * 显示自定义 Toast，支持自动隐藏和自定义图标。
     *
     * @param context 上下文，内部使用其 Application Context。
     * @param message 显示的文本内容。
     * @param duration 显示时长（毫秒），默认 2500ms。
     * @param iconRes 可选图标资源 ID（null 表示不显示图标）。
     */
    fun show(
        context: Context,
        message: String,
        duration: Long = 2500L,
        iconRes: Int? = null
    ) {
        // Inflation and Toast.show must happen on the main thread, so calls from other threads are
        // posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post {
                showInternal(context, message, duration, iconRes)
            }
        } else {
            showInternal(context, message, duration, iconRes)
        }
    }
}
