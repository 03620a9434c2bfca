/*
 * Computes and applies the size, position, rotation and translation of a floating bar window for
 * three named orientation modes ("竖屏正", "竖屏反", "横屏"), and sets up sticky immersive mode on a root
 * view. applyOrientationLayout is the entry point. It reads the real screen metrics and hands the
 * new style to applyNewStyleOrientationLayout; otherwise it edits the WindowManager.LayoutParams
 * and the cs_new view in place. Either way it ends by pushing the params to the window with
 * updateViewLayout. Default placements come from defaultBarBottomAxisPosition, and
 * computeBarFixedWidthPx derives the bar length from the card count.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.garrorix.cardrecorder.R
import com.garrorix.cardrecorder.databinding.FloatingWindowBinding

object FloatingWindowLayoutHelper {
    // 布局/沉浸式排版日志 TAG
    private const val TAG_LAYOUT = "FloatingWindowServiceH"
    /**
     * Design width used for the collapsed new-style bar, read as a fraction of a 104-unit bar
     * height when the collapsed length is computed.
     */
    private const val NEW_STYLE_COLLAPSED_WIDTH_DP = 62

    /**
     * 全面屏沉浸式：将 root 设为全屏且隐藏系统栏（状态栏、导航栏）。
     * 使用 IMMERSIVE_STICKY 满足「从边沿滑出后始终隐藏」。
     */
    @RequiresApi(19)
    fun applyImmersiveMode(root: View, handler: Handler) {
        // Every flag is OR-ed into one value, so this replaces whatever system UI flags the root
        // had before.
        root.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)

        // A view holds only one such listener, so calling this method again replaces the earlier
        // listener instead of adding another.
        root.setOnSystemUiVisibilityChangeListener { visibility ->
            // 系统栏重新显示（FULLSCREEN 位被清除）时，重新应用沉浸式隐藏
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                // The reset is posted rather than applied inside the callback, so it runs on the
                // handler's thread after the current visibility change has finished.
                handler.post {
                    root.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                }
            }
        }
    }

    /**
     * 根据所选方向调整悬浮窗参数与视图旋转，并更新窗口布局。
     */
    fun applyOrientationLayout(
        layoutParams: WindowManager.LayoutParams?,
        binding: FloatingWindowBinding?,
        windowManager: WindowManager?,
        hostContainer: FrameLayout?,
        selectedOrientation: String,
        isCollapsed: Boolean,
        isNewStyle: Boolean,
        fixedHeightPx: Int,
        newStyleBarHeightPx: Int,
        fixedWidthPx: Int,
        defaultBottomOffsetPx: Int,
        oldStyleExpandedLengthPx: Int,
        resetToDefaultPosition: Boolean = false
    ) {
        // With no params there is nothing to size or position, so the method returns without
        // touching the views or the window.
        layoutParams ?: return

        // 直接读取真实屏幕尺寸（默认 display 的 getRealMetrics）
        val dm = android.util.DisplayMetrics()
        // If windowManager is null, neither call fills dm, its sizes stay 0, and every later
        // maximum is clamped to 0, which pins the window at x = 0, y = 0.
        runCatching {
            windowManager?.defaultDisplay?.getRealMetrics(dm)
        }.onFailure {
            // 兜底：getRealMetrics 失败时退回普通 metrics
            windowManager?.defaultDisplay?.getMetrics(dm)
        }

        // The new style is handled entirely by the helper plus one updateViewLayout; none of the
        // orientation branches below run for it.
        if (isNewStyle) {
            applyNewStyleOrientationLayout(
                params = layoutParams,
                binding = binding,
                windowManager = windowManager,
                selectedOrientation = selectedOrientation,
                isCollapsed = isCollapsed,
                newStyleBarHeightPx = newStyleBarHeightPx,
                fixedWidthPx = fixedWidthPx,
                defaultBottomOffsetPx = defaultBottomOffsetPx,
                resetToDefaultPosition = resetToDefaultPosition
            )
            // 调用 updateViewLayout，WM 才会把 x/y/width/height 应用到窗口
            runCatching {
                // Any exception from updateViewLayout, such as the host not being attached to the
                // window manager, is swallowed by runCatching.
                windowManager?.updateViewLayout(hostContainer, layoutParams)
            }
            return
        }
        if (isNewStyle) {
            Log.d(
                TAG_LAYOUT,
                "applyOrientationLayout: orientation=${selectedOrientation} fixedWidthPx=$fixedWidthPx metrics=(${dm.widthPixels}x${dm.heightPixels})"
            )
        }
        // 旧样式：先复位上次竖屏留下的旋转与平移（cs_new，无 cs_new 时为 root），竖屏分支会重新设置
        binding?.root?.let { root ->
            val rotated = root.findViewById<View>(R.id.cs_new) ?: root
            // Clearing rotation and translation first means each branch starts from an unrotated
            // bar, so the offsets below do not stack on a previous call's offsets.
            rotated.rotation = 0f
            rotated.translationX = 0f
            rotated.translationY = 0f
        }
        // The orientation strings are matched exactly; any other value, including a blank one,
        // falls into the else branch.
        when (selectedOrientation) {
            "竖屏正" -> {
                if (isNewStyle) {
                    // 新样式：窗口占满屏幕，cs_new 旋转 90°
                    layoutParams.gravity = Gravity.START or Gravity.TOP
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.x = 0
                    layoutParams.y = 0
                    runCatching {
                        val container = binding?.root ?: return@runCatching
                        val rootLp = container.layoutParams as? FrameLayout.LayoutParams
                            ?: FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        rootLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        rootLp.height = ViewGroup.LayoutParams.MATCH_PARENT
                        container.layoutParams = rootLp
                        container.rotation = 0f
                        container.translationX = 0f
                        container.translationY = 0f
                        val csNew = container.findViewById<View>(R.id.cs_new)
                        if (csNew != null) {
                            val barLengthPx = dm.heightPixels.coerceAtMost(fixedWidthPx)
                            Log.d(TAG_LAYOUT, "\u7ed4\u6827\u7746\u59dd?cs_new: barLengthPx=$barLengthPx (fixedWidthPx=$fixedWidthPx screenH=${dm.heightPixels})")
                            val lp = csNew.layoutParams
                                ?: FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    newStyleBarHeightPx
                                )
                            lp.width = barLengthPx
                            lp.height = newStyleBarHeightPx
                            csNew.layoutParams = lp
                            csNew.requestLayout()
                            csNew.post {
                                csNew.pivotX = 0f
                                csNew.pivotY = 0f
                                csNew.rotation = 90f
                                csNew.translationX = dm.widthPixels.toFloat() - csNew.left
                                csNew.translationY = -csNew.top.toFloat()
                                for (i in 0 until container.childCount) {
                                    val c = container.getChildAt(i)
                                    // cs_new 已在外层经过专门的宽/高与 translation 设置，后续不再统一重置，避免盖住正确布局
                                    if (c.id == R.id.cs_new) continue
                                    c.layoutParams?.let {
                                        it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        c.layoutParams = it
                                    }
                                    c.pivotX = 0f
                                    c.pivotY = 0f
                                    c.rotation = 90f
                                }
                            }
                        }
                    }
                } else {
                    // 旧样式：只旋转方向栏 cs_new，窗口通过竖条宽度 + 起始偏移定位
                    // gravity 始终用 START（左上角），切换时避免 gravity 残留导致位置错乱
                    layoutParams.gravity = Gravity.START or Gravity.TOP
                    // The bar is never shorter than it is thick. Example: expanded length 900 and
                    // thickness 120 give 900, while an expanded length of 80 would be raised to
                    // 120.
                    val effectiveLen = oldStyleExpandedLengthPx.coerceAtLeast(fixedHeightPx)
                    // The host is fixedHeightPx wide and effectiveLen tall here, so on a 1080x2340
                    // screen with thickness 120 and length 900, maxX = 960 and maxY = 1440.
                    val maxX = (dm.widthPixels - fixedHeightPx).coerceAtLeast(0)
                    val maxY = (dm.heightPixels - effectiveLen).coerceAtLeast(0)
                    // An old position is kept only if the previous params already had this
                    // portrait shape. A collapsed landscape bar is fixedHeightPx wide, so it also
                    // passes, while an expanded landscape bar fails and gets the default position.
                    val hasValidParams = layoutParams.width == fixedHeightPx &&
                        layoutParams.height > 0 &&
                        layoutParams.height <= dm.heightPixels
                    // Host 宽固定为窄条宽度，高为展开长度
                    layoutParams.width = fixedHeightPx
                    // The width is set only after hasValidParams has read the old width, because
                    // the check needs the previous values.
                    layoutParams.height = effectiveLen
                    // The default x hugs the start edge for "竖屏正". Example: offset 48 and maxX 960
                    // give x = 48, while y is pinned to the top.
                    if (resetToDefaultPosition || !hasValidParams) {
                        layoutParams.x = defaultBarBottomAxisPosition(
                            selectedOrientation = selectedOrientation,
                            maxPosition = maxX,
                            bottomOffsetPx = defaultBottomOffsetPx
                        )
                        layoutParams.y = 0
                    } else {
                        // Coercing keeps a dragged window on screen when the screen or bar size
                        // has shrunk since the last placement.
                        layoutParams.x = layoutParams.x.coerceIn(0, maxX)
                        layoutParams.y = layoutParams.y.coerceIn(0, maxY)
                    }
                    // View changes are wrapped so that a failure while resizing the bar cannot
                    // stop the final updateViewLayout.
                    runCatching {
                        binding?.root?.let { root ->
                            // 把“长度/粗度”落到参与旋转的 cs_new 上
                            val targetBar = root.findViewById<View>(R.id.cs_new)
                            // The bar is laid out horizontally (length by thickness) and then
                            // turned 90° inside the narrow vertical host window.
                            if (targetBar != null) {
                                // If cs_new has no layout params yet, its size is left alone, and
                                // only the rotation and translation below are applied.
                                val barLp = targetBar.layoutParams
                                if (barLp != null) {
                                    barLp.width = effectiveLen
                                    barLp.height = fixedHeightPx
                                    targetBar.layoutParams = barLp
                                }
                                // requestLayout only schedules a layout pass. The transform below
                                // does not depend on it, because it reads layoutParams rather than
                                // measured sizes.
                                targetBar.requestLayout()
                                // 补偿旋转：90° 后按 cs_new 的高度向右平移
                                targetBar.translationX = (targetBar.layoutParams?.height ?: fixedHeightPx).toFloat()
                                targetBar.translationY = 0f
                                targetBar.pivotX = 0f
                                targetBar.pivotY = 0f
                                targetBar.rotation = 90f
                            } else {
                                // 回退：找不到 cs_new 时把尺寸打到 root 上
                                val lp = root.layoutParams as? FrameLayout.LayoutParams
                                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                lp.width = effectiveLen
                                lp.height = fixedHeightPx
                                root.layoutParams = lp
                                // lp.height was just set to fixedHeightPx, so the shift equals the
                                // bar thickness, as in the cs_new path.
                                root.translationX = lp.height.toFloat()
                                root.translationY = 0f
                                root.pivotX = 0f
                                root.pivotY = 0f
                                root.rotation = 90f
                            }
                        }
                    }
                }
                // 确保窗口不超出屏幕
                layoutParams.x = layoutParams.x.coerceIn(0, (dm.widthPixels - layoutParams.width).coerceAtLeast(0))
                // This final clamp uses the width and height just set, so it also covers the reset
                // path, where y was forced to 0.
                layoutParams.y = layoutParams.y.coerceIn(0, (dm.heightPixels - layoutParams.height).coerceAtLeast(0))
            }
            "竖屏反" -> {
                if (isNewStyle) {
                    // 新样式：竖屏反窗口填满屏幕；旋转在 cs_new 上
                    layoutParams.gravity = Gravity.START or Gravity.TOP
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    layoutParams.x = 0
                    layoutParams.y = 0
                    runCatching {
                        val container = binding?.root ?: return@runCatching
                        val rootLp = container.layoutParams as? FrameLayout.LayoutParams
                            ?: FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        rootLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        rootLp.height = ViewGroup.LayoutParams.MATCH_PARENT
                        container.layoutParams = rootLp
                        container.rotation = 0f
                        container.translationX = 0f
                        container.translationY = 0f
                        val csNew = container.findViewById<View>(R.id.cs_new)
                        if (csNew != null) {
                            val barLengthPx = dm.heightPixels.coerceAtMost(fixedWidthPx)
                            Log.d(TAG_LAYOUT, "\u7ed4\u6827\u7746\u9359?cs_new: barLengthPx=$barLengthPx (fixedWidthPx=$fixedWidthPx screenH=${dm.heightPixels})")
                            val lp = csNew.layoutParams
                                ?: FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    newStyleBarHeightPx
                                )
                            lp.width = barLengthPx
                            lp.height = newStyleBarHeightPx
                            csNew.layoutParams = lp
                            csNew.requestLayout()
                            csNew.post {
                                csNew.pivotX = 0f
                                csNew.pivotY = 0f
                                csNew.rotation = -90f
                                csNew.translationX = -csNew.left.toFloat()
                                csNew.translationY = dm.heightPixels.toFloat() - csNew.top
                                for (i in 0 until container.childCount) {
                                    val c = container.getChildAt(i)
                                    if (c.id == R.id.cs_new) continue
                                    c.layoutParams?.let {
                                        it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                        it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                        c.layoutParams = it
                                    }
                                    c.pivotX = 0f
                                    c.pivotY = 0f
                                    c.rotation = -90f
                                }
                            }
                        }
                    }
                } else {
                    // 旧样式：固定竖屏反布局
                    // gravity 始终用 START（左上角），切换时避免 gravity 残留导致位置错乱
                    layoutParams.gravity = Gravity.START or Gravity.TOP
                    // This branch mirrors "竖屏正" in sizing. It differs only in the default x, which
                    // comes from the end edge, and in the direction of rotation.
                    val effectiveLen = oldStyleExpandedLengthPx.coerceAtLeast(fixedHeightPx)
                    val maxX = (dm.widthPixels - fixedHeightPx).coerceAtLeast(0)
                    val maxY = (dm.heightPixels - effectiveLen).coerceAtLeast(0)
                    // The shape check matches the "竖屏正" one, so switching between the two portrait
                    // modes keeps the current position, clamped to the screen.
                    val hasValidParams = layoutParams.width == fixedHeightPx &&
                        layoutParams.height > 0 &&
                        layoutParams.height <= dm.heightPixels
                    // Host 宽固定为窄条宽度，高为展开长度
                    layoutParams.width = fixedHeightPx
                    layoutParams.height = effectiveLen
                    // For "竖屏反", defaultBarBottomAxisPosition counts from the end edge. Example:
                    // maxX 960 and offset 48 give x = 912, near the right side.
                    if (resetToDefaultPosition || !hasValidParams) {
                        layoutParams.x = defaultBarBottomAxisPosition(
                            selectedOrientation = selectedOrientation,
                            maxPosition = maxX,
                            bottomOffsetPx = defaultBottomOffsetPx
                        )
                        layoutParams.y = 0
                    } else {
                        // Old x and y are kept but limited to the new bounds, so a window dragged
                        // past the edge is pulled back in.
                        layoutParams.x = layoutParams.x.coerceIn(0, maxX)
                        layoutParams.y = layoutParams.y.coerceIn(0, maxY)
                    }
                    // As in the other branch, view errors are swallowed so that the window update
                    // below still happens.
                    runCatching {
                        binding?.root?.let { root ->
                            // 同“竖屏正”：尺寸写到正在旋转的 cs_new
                            val targetBar = root.findViewById<View>(R.id.cs_new)
                            // Only the bar's rotation, translation and size change here; the host
                            // window stays a vertical strip.
                            if (targetBar != null) {
                                val barLp = targetBar.layoutParams
                                if (barLp != null) {
                                    barLp.width = effectiveLen
                                    barLp.height = fixedHeightPx
                                    targetBar.layoutParams = barLp
                                }
                                targetBar.requestLayout()
                                // 竖屏反补偿：-90° 后按 cs_new 的宽度向下平移
                                targetBar.translationX = 0f
                                // Rotating -90° about the top-left lifts a bar of length L into y
                                // from -L to 0, and shifting down by L brings it back to y from 0
                                // to L. For example, with L = 900 the bar ends up spanning y =
                                // 0..900.
                                targetBar.translationY = (targetBar.layoutParams?.width ?: effectiveLen).toFloat()
                                targetBar.pivotX = 0f
                                targetBar.pivotY = 0f
                                targetBar.rotation = -90f
                            } else {
                                // Same fallback as in "竖屏正": if cs_new is missing, the root view
                                // is the one resized and rotated.
                                val lp = root.layoutParams as? FrameLayout.LayoutParams
                                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                lp.width = effectiveLen
                                lp.height = fixedHeightPx
                                root.layoutParams = lp
                                root.translationX = 0f
                                // lp.width is effectiveLen at this point, so the root is shifted
                                // down by the bar length, matching the cs_new path.
                                root.translationY = lp.width.toFloat()
                                root.pivotX = 0f
                                root.pivotY = 0f
                                root.rotation = -90f
                            }
                        }
                    }
                }
                // 确保窗口不超出屏幕
                layoutParams.x = layoutParams.x.coerceIn(0, (dm.widthPixels - layoutParams.width).coerceAtLeast(0))
                // Both coordinates are limited to the screen minus the window size, never below 0
                // even when the window is larger than the screen.
                layoutParams.y = layoutParams.y.coerceIn(0, (dm.heightPixels - layoutParams.height).coerceAtLeast(0))
            }
            "横屏" -> {
                // 横屏：若为新样式，窗口铺满当前显示尺寸；旧样式按展开/收起长度
                if (isNewStyle) {
                    val displaySize = getCurrentDisplaySize(windowManager)
                    val displayW = displaySize.first.coerceAtLeast(1)
                    val displayH = displaySize.second.coerceAtLeast(1)
                    Log.d(TAG_LAYOUT, "\u59af\ue044\u7746 isNewStyle: getRealMetrics=(${dm.widthPixels}, ${dm.heightPixels}), params\u704f\u55da\ue195 (width,height)=($displayW, $displayH), bar\u7039?$displayW")
                    layoutParams.gravity = Gravity.START or Gravity.TOP
                    layoutParams.width = displayW
                    layoutParams.height = displayH
                    layoutParams.x = 0
                    layoutParams.y = 0
                    runCatching {
                        val container = binding?.root ?: return@runCatching
                        val rootLp = container.layoutParams as? FrameLayout.LayoutParams
                            ?: FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        rootLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        rootLp.height = ViewGroup.LayoutParams.MATCH_PARENT
                        container.layoutParams = rootLp
                        container.rotation = 0f
                        container.translationX = 0f
                        container.translationY = 0f
                        container.findViewById<View>(R.id.cs_new)?.let { targetBar ->
                            val barLengthPx = dm.widthPixels.coerceAtMost(fixedWidthPx)
                            val lp = targetBar.layoutParams
                                ?: FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    newStyleBarHeightPx
                                )
                            lp.width = barLengthPx
                            lp.height = newStyleBarHeightPx
                            targetBar.layoutParams = lp
                            targetBar.requestLayout()
                            targetBar.rotation = 0f
                            targetBar.translationX = 0f
                            targetBar.translationY = -defaultBottomOffsetPx.toFloat()
                            targetBar.post {
                                // 打印子元素宽度，便于排查 bar 宽与内容宽的差异
                                val viewBack = targetBar.findViewById<View>(R.id.viewBack)
                                val contentContainer = targetBar.findViewById<View>(R.id.contentContainer)
                                val btnToggle = targetBar.findViewById<View>(R.id.btnToggle)
                                val btnRefresh = targetBar.findViewById<View>(R.id.btnRefresh)
                                val btnClose = targetBar.findViewById<View>(R.id.btnClose)
                                val barW = targetBar.width
                                val vb = viewBack?.width ?: 0
                                val cc = contentContainer?.width ?: 0
                                val tt = btnToggle?.width ?: 0
                                val rt = btnRefresh?.width ?: 0
                                val cl = btnClose?.width ?: 0
                                val sumChildren = tt + vb + rt + cl
                                val diff = barW - sumChildren
                                Log.d(TAG_LAYOUT, "\u59af\ue044\u7746 cs_new \u7039\u70b4\u7974: bar\u7481?$barLengthPx bar\u7039?$barW | toggle=$tt viewBack=$vb content=$cc refresh=$rt close=$cl | \u935a\u52ef\u5134\u9352\u55d7\u62f0=$sumChildren \u6fb6\u6c2c\u56ad=$diff")
                            }
                        }
                    }
                    Log.d(TAG_LAYOUT, "\u59af\ue044\u7746 isNewStyle: updateViewLayout \u935a?params=(width=${layoutParams.width}, height=${layoutParams.height}, x=${layoutParams.x}, y=${layoutParams.y})")
                } else {
                    // The old landscape bar is horizontal: its length is fixedHeightPx when
                    // collapsed, otherwise the expanded length, and its thickness is
                    // fixedHeightPx.
                    val expandedLength = if (isCollapsed) fixedHeightPx else oldStyleExpandedLengthPx
                    val maxX = (dm.widthPixels - expandedLength).coerceAtLeast(0)
                    val maxY = (dm.heightPixels - fixedHeightPx).coerceAtLeast(0)
                    // An old position is kept only if the previous width is a real pixel size that
                    // fits the screen and the height already equals the thickness, meaning the bar
                    // was laid out horizontally.
                    val hasValidParams = layoutParams.width > 0 &&
                        layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT &&
                        layoutParams.width <= dm.widthPixels &&
                        layoutParams.height == fixedHeightPx
                    layoutParams.width = expandedLength
                    layoutParams.height = fixedHeightPx
                    binding?.root?.rotation = 0f
                    layoutParams.gravity = Gravity.START or Gravity.TOP
                    // The default placement is x = 0 with y measured up from the bottom edge.
                    // Example: screen height 2340, thickness 120 and offset 48 give maxY 2220 and
                    // y = 2172.
                    if (resetToDefaultPosition || !hasValidParams) {
                        layoutParams.x = 0
                        layoutParams.y = defaultBarBottomAxisPosition(
                            selectedOrientation = selectedOrientation,
                            maxPosition = maxY,
                            bottomOffsetPx = defaultBottomOffsetPx
                        )
                    } else {
                        layoutParams.x = layoutParams.x.coerceIn(0, maxX)
                        layoutParams.y = layoutParams.y.coerceIn(0, maxY)
                    }
                }
            }
            else -> {
                // Unknown orientations only fix the width and clear the root rotation. Here x is
                // left as it was and y is clamped against the existing height.
                if (!isNewStyle) {
                    // 旧样式：恢复默认旋转
                    if (isCollapsed) {
                        // Collapsed, the bar is as wide as it is thick; expanded, it spans the
                        // full screen width from dm.
                        layoutParams.width = fixedHeightPx
                    } else {
                        layoutParams.width = dm.widthPixels
                    }
                    binding?.root?.rotation = 0f
                    layoutParams.gravity = Gravity.START or Gravity.TOP
                    // Only y is clamped, because x is not recomputed in this branch.
                    layoutParams.y = layoutParams.y.coerceIn(0, (dm.heightPixels - layoutParams.height).coerceAtLeast(0))
                }
            }
        }
        // This pushes all the param changes above to the window in one call; without it, the new
        // x, y, width, height and gravity would not take effect.
        runCatching {
            windowManager?.updateViewLayout(hostContainer, layoutParams)
        }
    }

    /**
     * Sizes the host window to exactly the bar's footprint, places it, and then lays the root out
     * as a horizontal bar that is rotated as a whole. Portrait modes give a narrow vertical host;
     * every other mode gives a horizontal host. The window itself is updated by the caller.
     */
    private fun applyNewStyleOrientationLayout(
        params: WindowManager.LayoutParams,
        binding: FloatingWindowBinding?,
        windowManager: WindowManager?,
        selectedOrientation: String,
        isCollapsed: Boolean,
        newStyleBarHeightPx: Int,
        fixedWidthPx: Int,
        defaultBottomOffsetPx: Int,
        resetToDefaultPosition: Boolean
    ) {
        // If either the root or cs_new is missing, params are left unchanged, although the caller
        // still calls updateViewLayout with them.
        val container = binding?.root ?: return
        val csNew = container.findViewById<View>(R.id.cs_new) ?: return
        // A size of 0 (no manager, or a failed read) is raised to 1, so the divisions and bounds
        // below stay non-negative.
        val realMetrics = getCurrentDisplaySize(windowManager)
        val realW = realMetrics.first.coerceAtLeast(1)
        val realH = realMetrics.second.coerceAtLeast(1)
        // The bar runs along the screen's long axis in portrait and the short axis otherwise. It
        // is capped at fixedWidthPx and never shorter than its thickness; for example, realH 2340
        // with fixedWidthPx 1500 gives 1500.
        val barLengthPx = when (selectedOrientation) {
            "横屏" -> realW.coerceAtMost(fixedWidthPx)
            "竖屏反" -> realH.coerceAtMost(fixedWidthPx)
            "竖屏正" -> realH.coerceAtMost(fixedWidthPx)
            else -> realW.coerceAtMost(fixedWidthPx)
        }.coerceAtLeast(newStyleBarHeightPx)
        // Multiplying before dividing keeps precision. Example: thickness 156 gives 156 * 62 / 104
        // = 93, which is above the floor of 78, so the collapsed length is 93.
        val barLengthPxCollapsed = (newStyleBarHeightPx * NEW_STYLE_COLLAPSED_WIDTH_DP / 104)
            .coerceAtLeast(newStyleBarHeightPx / 2)
        val barLengthPxApplied = if (isCollapsed) barLengthPxCollapsed else barLengthPx
        val hostWidth: Int
        val hostHeight: Int
        val targetX: Int
        val targetY: Int
        val rotation: Float
        val targetTranslationX: Float
        val targetTranslationY: Float
        // All seven values are assigned in each branch, so the vals declared above stay definite.
        when (selectedOrientation) {
            "竖屏反" -> {
                hostWidth = newStyleBarHeightPx
                hostHeight = barLengthPxApplied
                // A negative maxPosition, when the bar is wider than the screen, is clamped to 0
                // inside defaultBarEdgePosition.
                targetX = defaultBarBottomAxisPosition(
                    selectedOrientation = selectedOrientation,
                    maxPosition = realW - hostWidth,
                    bottomOffsetPx = defaultBottomOffsetPx
                )
                // Portrait hosts are centred vertically. Example: realH 2340 and length 1500 give
                // y = 420, and with realW 1080, thickness 156 and offset 48, x = 1080 - 156 - 48 =
                // 876.
                targetY = ((realH - hostHeight) / 2).coerceAtLeast(0)
                rotation = -90f
                targetTranslationX = 0f
                // After the -90° turn about the top-left, the root sits above its origin, so it is
                // shifted down by the bar length to land inside the host.
                targetTranslationY = barLengthPxApplied.toFloat()
            }
            "竖屏正" -> {
                hostWidth = newStyleBarHeightPx
                hostHeight = barLengthPxApplied
                targetX = defaultBarBottomAxisPosition(
                    selectedOrientation = selectedOrientation,
                    maxPosition = realW - hostWidth,
                    bottomOffsetPx = defaultBottomOffsetPx
                )
                targetY = ((realH - hostHeight) / 2).coerceAtLeast(0)
                rotation = 90f
                // After the 90° turn, the root sits left of its origin, so it is shifted right by
                // the bar thickness.
                targetTranslationX = newStyleBarHeightPx.toFloat()
                targetTranslationY = 0f
            }
            else -> {
                hostWidth = barLengthPxApplied
                hostHeight = newStyleBarHeightPx
                // Horizontal hosts are centred across the width and placed up from the bottom by
                // the offset, for example y = 2340 - 156 - 48 = 2136.
                targetX = ((realW - hostWidth) / 2).coerceAtLeast(0)
                // Any orientation that is not one of the two portrait modes uses this horizontal
                // layout.
                targetY = defaultBarBottomAxisPosition(
                    selectedOrientation = selectedOrientation,
                    maxPosition = realH - hostHeight,
                    bottomOffsetPx = defaultBottomOffsetPx
                )
                rotation = 0f
                targetTranslationX = 0f
                targetTranslationY = 0f
            }
        }
        // The current position survives only if the old params hold concrete pixel sizes that fit
        // the screen. MATCH_PARENT or stale oversize values force the default spot.
        val keepPosition = !resetToDefaultPosition &&
            params.width > 0 &&
            params.height > 0 &&
            params.width != ViewGroup.LayoutParams.MATCH_PARENT &&
            params.height != ViewGroup.LayoutParams.MATCH_PARENT &&
            params.width <= realW &&
            params.height <= realH

        // Gravity is forced to START|TOP because x and y are computed as offsets from the top-left
        // corner.
        params.gravity = Gravity.START or Gravity.TOP
        params.width = hostWidth
        params.height = hostHeight
        // Both maxima are clamped to 0, so coerceIn never gets a range whose upper bound is below
        // its lower bound.
        val maxX = (realW - hostWidth).coerceAtLeast(0)
        val maxY = (realH - hostHeight).coerceAtLeast(0)
        // Even the computed default is clamped, since targetX and targetY can exceed the bounds
        // when the offset is large.
        if (!keepPosition) {
            params.x = targetX.coerceIn(0, maxX)
            params.y = targetY.coerceIn(0, maxY)
        } else {
            // 只做边界约束，保持窗口原本的位置
            params.x = params.x.coerceIn(0, maxX)
            params.y = params.y.coerceIn(0, maxY)
        }

        // The root keeps its horizontal bar size; the host's portrait shape comes only from its
        // rotation and translation.
        val rootLp = container.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(
                barLengthPxApplied,
                newStyleBarHeightPx
            )
        rootLp.width = barLengthPxApplied
        rootLp.height = newStyleBarHeightPx
        container.layoutParams = rootLp
        // The pivot must be the top-left corner, because the translations above were computed for
        // that pivot.
        container.pivotX = 0f
        container.pivotY = 0f
        container.rotation = rotation
        container.translationX = targetTranslationX
        container.translationY = targetTranslationY
        // 重置子控件的旋转，由容器统一旋转
        for (i in 0 until container.childCount) {
            // Children are reset to no rotation so that only the container turns; otherwise a
            // child's own rotation would add to the container's.
            val child = container.getChildAt(i)
            child.pivotX = 0f
            child.pivotY = 0f
            child.rotation = 0f
        }

        // cs_new gets the same size as the root and an identity transform, so no leftover rotation
        // from an earlier layout adds to the root's.
        val csLp = csNew.layoutParams ?: FrameLayout.LayoutParams(
            barLengthPxApplied,
            newStyleBarHeightPx
        )
        csLp.width = barLengthPxApplied
        csLp.height = newStyleBarHeightPx
        csNew.layoutParams = csLp
        // These resets undo the pivot, rotation and offsets that the other layout path sets on
        // cs_new.
        csNew.pivotX = 0f
        csNew.pivotY = 0f
        csNew.rotation = 0f
        csNew.translationX = 0f
        csNew.translationY = 0f
        csNew.requestLayout()
        Log.d(
            TAG_LAYOUT,
            "applyNewStyleOrientationLayout: orientation=$selectedOrientation " +
                "collapsed=$isCollapsed host=(${params.width}x${params.height}, x=${params.x}, y=${params.y}) " +
                "root=(${rootLp.width}x${rootLp.height}) rotation=$rotation"
        )
    }

    /**
     * Returns the display width and height in pixels, or 0 to 0 when there is no manager.
     */
    private fun getCurrentDisplaySize(windowManager: WindowManager?): Pair<Int, Int> {
        val manager = windowManager ?: return 0 to 0
        // On API 30 and above, the size is the bounds of currentWindowMetrics; below that, it
        // comes from the deprecated getRealSize on the default display.
        val sizePair = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = manager.currentWindowMetrics.bounds
            bounds.width() to bounds.height()
        } else {
            val point = Point()
            // If getRealSize throws, point keeps its initial 0,0, and callers then raise both
            // values to 1.
            runCatching {
                @Suppress("DEPRECATION")
                manager.defaultDisplay.getRealSize(point)
            }
            point.x to point.y
        }
        // 记录 size 与当前 API
        Log.d(TAG_LAYOUT, "getCurrentDisplaySize: API=${Build.VERSION.SDK_INT}, size=(${sizePair.first}, ${sizePair.second})")
        return sizePair
    }

    /**
     * Picks the default offset along the axis where the bar meets the screen edge. "竖屏正" counts
     * from the start (left or top) edge, and every other orientation counts from the end edge.
     */
    internal fun defaultBarBottomAxisPosition(
        selectedOrientation: String,
        maxPosition: Int,
        bottomOffsetPx: Int
    ): Int {
        // Only the exact string "竖屏正" selects the start edge; any other value, including unknown
        // ones, uses the end edge.
        return defaultBarEdgePosition(
            maxPosition = maxPosition,
            bottomOffsetPx = bottomOffsetPx,
            // “竖屏正”从起始边计算位置，其余方向从末端计算
            fromStart = selectedOrientation == "竖屏正"
        )
    }

    /**
     * Converts an edge offset into a coordinate within 0..maxPosition, measured from the start
     * edge or back from the end edge.
     */
    private fun defaultBarEdgePosition(
        maxPosition: Int,
        bottomOffsetPx: Int,
        fromStart: Boolean
    ): Int {
        // Negative inputs are treated as 0, so the result always lies within 0..safeMax.
        val safeMax = maxPosition.coerceAtLeast(0)
        val safeOffset = bottomOffsetPx.coerceAtLeast(0)
        // Example with maxPosition 960 and offset 48: fromStart gives 48, otherwise 912. An offset
        // of 2000 gives 960 from the start and 0 from the end.
        return if (fromStart) {
            safeOffset.coerceAtMost(safeMax)
        } else {
            (safeMax - safeOffset).coerceAtLeast(0)
        }
    }


    /**
     * 按卡片数量/类型计算方向栏固定宽度（px），数量不大于 0 时按 15 计算。
     * [isNewStyle] 为 true 时使用新样式尺寸（dp）换算。
     */
    @JvmStatic
    fun computeBarFixedWidthPx(
        context: Context,
        cardItemCount: Int,
        isWhite: Boolean,
        isNewStyle: Boolean = false
    ): Int {
        // A count of 0 or less is treated as 15.
        val count = if (cardItemCount > 0) cardItemCount else 15
        val density = context.resources.displayMetrics.density
        // The scale function is chosen once, so each dp piece below goes through the same
        // style-specific scaling.
        val scale = if (isNewStyle) ({ px: Int -> FloatingWindowScale.scalePxForNewStyle(px) }) else ({ px: Int -> FloatingWindowScale.scalePx(px) })
        // The dp value is converted with the device density and truncated to int before scaling.
        // Because each piece is rounded on its own, the total can differ slightly from scaling the
        // whole sum at once.
        fun dpToScaledPx(dp: Float): Int = scale((dp * density).toInt())
        val toggleW = dpToScaledPx(52f)
        val paddingW = dpToScaledPx(5f)
        val dividerW = dpToScaledPx(12f)
        val layoutMargin = dpToScaledPx(2f)
        val itemW = dpToScaledPx(if (isWhite) 21f else 22f)
        val refreshW = dpToScaledPx(30f)
        val dividerRefreshClose = dpToScaledPx(12f)
        val closeW = dpToScaledPx(30f)
        val dividerBeforeClose = dpToScaledPx(10f)
        // Padding is counted on both ends. Before density and scaling, the dp total for 15 items
        // is 10 + 52 + 12 + 2 + 15 × 22 + 12 + 30 + 10 + 30 = 488, or 473 when isWhite makes each
        // item 21.
        val base = paddingW * 2 + toggleW + dividerW + layoutMargin +
            (count * itemW) + dividerRefreshClose + refreshW +
            dividerBeforeClose + closeW
        Log.d(TAG_LAYOUT, "computeBarFixedWidthPx: count=$count isWhite=$isWhite density=$density toggleW=$toggleW item=$itemW refreshW=$refreshW closeW=$closeW resultPx=$base")
        // The result is a plain pixel length; callers such as applyOrientationLayout then cap it
        // against the screen size.
        return base
    }
}
