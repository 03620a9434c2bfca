package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.min

/**
 * 悬浮窗尺寸与文字尺寸缩放
 * 根据屏幕短边与 DPI 计算缩放系数，使悬浮窗在不同屏幕上大小协调。
 * 基准：1080 宽、400dpi；短边限制在 900~1340 之间。
 */
object FloatingWindowScale {

    /** 整体缩放基准比例（1=不缩小，越小悬浮窗越小）。调此可整体缩小/放大 */
    private const val OLD_STYLE_FACTOR = 0.93f
    /**
     * New style multiplies both constants, 0.93 × 0.89 ≈ 0.828, so it comes out smaller than old
     * style's 0.93.
     */
    private const val NEW_STYLE_BASE_FACTOR = 0.93f
    private const val NEW_STYLE_FACTOR = 0.89f

    /**
     * Until init runs, screenScale stays 1 and only the style factors apply. Volatile so reads on other
     * threads see the value init wrote.
     */
    @Volatile
    private var screenScale = 1f

    @JvmStatic
    fun init(context: Context) {
        // Real metrics include system bars. If the window service is missing, the metrics stay
        // zero: short edge 0 gives size 1, and dpi 0 clamps to 200.
        val metrics = try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            DisplayMetrics().also { dm -> wm?.defaultDisplay?.getRealMetrics(dm) }
        } catch (_: Throwable) {
            context.resources.displayMetrics
        }
        val currentShortEdge = min(metrics.widthPixels, metrics.heightPixels).toFloat()
        // 短边限制在 900~1340px 之间，以 1080 为基准
        val size = if (currentShortEdge > 0) max(min(1340f, currentShortEdge), 900f) / 1080f else 1f

        // DPI 限制在 200~600 之间，以 400 为基准；最终只取 66.7% 的缩放幅度
        val currentDpi = min(max(200f, metrics.densityDpi.toFloat()), 600f)
        // Example: 1080×2400 at 440 dpi gives size 1 and factor 400/440 ≈ 0.909. Then screenScale = 1 +
        // (−0.091 × 0.667) ≈ 0.939.
        val factor = size * (400f / currentDpi)
        screenScale = 1f + (factor - 1f) * 0.667f
    }

    /** 统一缩放：返回缩放后的数值（px 或 dp 的浮点，按调用处单位使用） */
    @JvmStatic
    fun scale(x: Float): Float = screenScale * OLD_STYLE_FACTOR * x

    /**  dp 缩放并转为 px，供 setTextSize(TypedValue.COMPLEX_UNIT_PX, …) 或 width/height 使用 */
    @JvmStatic
    fun scaleDp(context: Context, dp: Float): Int =
        (scale(dp) * context.resources.displayMetrics.density).toInt()

    @JvmStatic
    fun scaleDpForNewStyle(context: Context, dp: Float): Int =
        (scaleForNewStyle(dp) * context.resources.displayMetrics.density).toInt()

    @JvmStatic
    fun scaleForNewStyle(x: Float): Float = screenScale * NEW_STYLE_BASE_FACTOR * NEW_STYLE_FACTOR * x


    /** px 尺寸缩放：返回值用于 setTextSize(TypedValue.COMPLEX_UNIT_PX, …) 或 width/height */
    @JvmStatic
    fun scalePx(px: Int): Int {
        // Zero stays zero. A positive size never truncates below 1px. A negative value is
        // truncated toward zero and may become 0.
        if (px == 0) return 0
        val v = (screenScale * OLD_STYLE_FACTOR * px).toInt()
        return if (px > 0) v.coerceAtLeast(1) else v
    }

    @JvmStatic
    fun scalePxForNewStyle(px: Int): Int {
        if (px == 0) return 0
        val v = (screenScale * NEW_STYLE_BASE_FACTOR * NEW_STYLE_FACTOR * px).toInt()
        return if (px > 0) v.coerceAtLeast(1) else v
    }

    /** sp 数值缩放（不做单位转换） */
    @JvmStatic
    fun scaleSp(context: Context, sp: Float): Float =
        scale(sp)

    @JvmStatic
    fun scale(x: Int): Float = screenScale * OLD_STYLE_FACTOR * x

    @JvmStatic
    fun scaleForNewStyle(x: Int): Float = screenScale * NEW_STYLE_BASE_FACTOR * NEW_STYLE_FACTOR * x

    /** 浮点 px 缩放 */
    @JvmStatic
    fun scalePx(px: Float): Float {
        // Zero and negative values are returned unchanged. Positive results are at least 1px.
        if (px <= 0f) return px
        return (screenScale * OLD_STYLE_FACTOR * px).coerceAtLeast(1f)
    }

    @JvmStatic
    fun scalePxForNewStyle(px: Float): Float {
        if (px <= 0f) return px
        return (screenScale * NEW_STYLE_BASE_FACTOR * NEW_STYLE_FACTOR * px).coerceAtLeast(1f)
    }

}
