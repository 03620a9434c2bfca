package com.garrorix.cardrecorder.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A drawn on/off switch. A tap toggles it; setting [isChecked] to a new value, by tap or from code,
 * calls the listener given to [setOnCheckedChangeListener].
 */
class CustomSwitch @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var listener: ((Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()

    var isChecked: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
            listener?.invoke(value)
        }

    init {
        isClickable = true
        setOnClickListener { isChecked = !isChecked }
    }

    fun setOnCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((44 * density).toInt(), widthMeasureSpec),
            resolveSize((24 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        track.set(0f, 0f, width.toFloat(), h)
        paint.color = if (isChecked) ON_COLOR else OFF_COLOR
        canvas.drawRoundRect(track, h / 2, h / 2, paint)
        paint.color = THUMB_COLOR
        val radius = h / 2 - h / 10
        val cx = if (isChecked) width - h / 2 else h / 2
        canvas.drawCircle(cx, h / 2, radius, paint)
    }

    companion object {
        private const val ON_COLOR = 0xFF298DFF.toInt()
        private const val OFF_COLOR = 0xFFD0D5DB.toInt()
        private const val THUMB_COLOR = 0xFFFFFFFF.toInt()
    }
}
