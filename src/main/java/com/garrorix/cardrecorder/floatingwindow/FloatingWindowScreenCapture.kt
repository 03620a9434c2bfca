/*
 * Captures the default display through MediaProjection into an ImageReader and, on a coroutine
 * loop with a 270 ms pause between frames, hands the latest RGBA frame to a native card maker,
 * then passes the parsed card result to the RecognizeManager. startScreenCapture builds the
 * projection, reader, virtual display and maker under captureLock, then starts the loop.
 * stopCaptureInternal tears down everything but the maker, while stopAndRelease also frees the
 * maker and the pixel cache. A generation counter lets a projection stop callback tell a stale
 * projection from the live one. The host supplies context, display and window services, the chosen
 * orientation string and the recognition area.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Surface
import com.garrorix.cardrecorder.NativeBridge
import com.garrorix.cardrecorder.NativeCardMaker
import com.garrorix.cardrecorder.suanfa.RecognizeManager
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * One native maker instance survives stop/start cycles until stopAndRelease is called.
 */
class FloatingWindowScreenCapture(
    private val host: FloatingWindowCaptureHost,
    private val recognizeManager: RecognizeManager
) {
    /**
     * Guards the projection, virtual display, reader, capture job and generation; the projection
     * stop callback on the main handler takes it too, so teardown never runs concurrently with
     * itself.
     */
    private val captureLock = Object()
    /**
     * Lets calculateBarPosition read the host's layout params and orientation together as one
     * pair.
     */
    private val layoutParamsLock = Object()
    /** Held while the native maker processes a frame and while it is released. */
    private val makerLock = Object()
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null
    private var nativeMaker: NativeCardMaker? = null
    /**
     * Bumped on every start and every teardown; a projection callback captures the value current
     * at registration and acts only while it still matches.
     */
    private var captureGeneration = 0L
    private var captureJob: Job? = null
    /**
     * Reused frame buffer, replaced only when a frame needs more bytes than it holds.
     */
    private var rgbaCache: ByteArray? = null

    @Volatile
    private var firstFrameLogged = false
    /**
     * Pause after each frame, 270 ms, so the real period is this plus the time processNextFrame
     * takes.
     */
    private val captureIntervalMs = 250L + 20L
    /**
     * Time of the last throttledLog advance, in elapsedRealtime milliseconds.
     */
    private var lastEmptyLogAtMs = 0L
    /**
     * Returns true at once when all three capture objects exist; otherwise it clears partial
     * state, and on any setup failure it undoes what was built and returns false. It expects the
     * result code and data from a granted screen-capture request.
     */
    fun startScreenCapture(resultCode: Int, resultData: Intent): Boolean {
        synchronized(captureLock) {
            if (mediaProjection != null && virtualDisplay != null && imageReader != null) return true
            // Clears leftovers such as a projection kept without a reader; this also bumps the
            // generation.
            stopCaptureInternalLocked("startScreenCapture(restart)")

            val appCtx = host.context
            val projectionManager = try {
                appCtx.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
            } catch (e: Exception) {
                Log.w(TAG, "Unable to obtain MediaProjectionManager", e)
                return false
            } ?: run {
                Log.w(TAG, "MediaProjectionManager is unavailable")
                return false
            }

            mediaProjection = try {
                projectionManager.getMediaProjection(resultCode, resultData)
            } catch (e: Exception) {
                Log.w(TAG, "Unable to obtain MediaProjection", e)
                return false
            } ?: run {
                Log.w(TAG, "MediaProjection is unavailable")
                return false
            }
            screenCaptureStartTime = System.currentTimeMillis()

            // Teardown bumps the generation before calling stop(), so the onStop that our own stop
            // triggers finds a mismatch and skips the host notification; only a system-initiated
            // stop reaches the host.
            captureGeneration++
            val gen = captureGeneration
            mediaProjection?.registerCallback(object : MediaProjection.Callback() {
                override fun onStop() {
                    val shouldUpdateUi = synchronized(captureLock) {
                        if (gen != captureGeneration) return@synchronized false
                        stopCaptureInternalLocked("MediaProjection.onStop")
                        true
                    }
                    // The host callback runs after captureLock is released.
                    if (shouldUpdateUi) {
                        host.onCaptureStopped()
                    }
                }
            }, host.mainHandler)

            val (screenW, screenH, dpi) = getDisplayMetrics()
            // A zero size can come from the fallback metrics; the projection is torn down before
            // returning.
            if (screenW <= 0 || screenH <= 0) {
                Log.w(TAG, "Invalid display metrics: ${screenW}x${screenH}")
                stopCaptureInternalLocked("invalid display metrics")
                return false
            }

            // For a 1080x2400 screen, "横屏" gives 2400x1080 and the two portrait modes give
            // 1080x2400.
            val (width, height) = calculateCaptureSize(screenW, screenH)

            firstFrameLogged = false
            imageReader = try {
                // Two buffers let acquireLatestImage drop an older frame while the newest one is
                // held.
                ImageReader.newInstance(width, height, android.graphics.PixelFormat.RGBA_8888, 2)
            } catch (e: Exception) {
                Log.w(TAG, "Unable to create ImageReader", e)
                stopCaptureInternalLocked("ImageReader creation failed")
                return false
            }

            // AUTO_MIRROR mirrors the default display into the reader's surface at the reader's
            // size and the real dpi.
            virtualDisplay = try {
                mediaProjection?.createVirtualDisplay(
                    "ScreenCapture", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader?.surface, null, null
                )
            } catch (e: Exception) {
                Log.w(TAG, "Unable to create VirtualDisplay", e)
                stopCaptureInternalLocked("VirtualDisplay creation failed")
                return false
            } ?: run {
                Log.w(TAG, "VirtualDisplay is unavailable")
                stopCaptureInternalLocked("VirtualDisplay is null")
                return false
            }

            // Does nothing if a maker already exists from an earlier session; a load or init
            // failure leaves it null, and frames then yield empty results.
            initNativeCardMaker(appCtx)
            // Returns without launching if a loop job is still active.
            startFrameCapture()
            return true
        }
    }

    /**
     * Unlike stopCaptureInternal, this also frees the native maker under makerLock, so a frame
     * already inside processImage finishes first.
     */
    fun stopAndRelease() {
        stopCaptureInternal("stopAndRelease")
        releaseNativeCardMaker()
        rgbaCache = null
    }

    /**
     * May be null before the first successful start, after stopAndRelease or after a failed native
     * init.
     */
    fun getNativeMaker(): NativeCardMaker? = nativeMaker

    /**
     * Chooses the output orientation from the host's mode string, not from the current screen
     * rotation; unknown modes are treated like "横屏", and each side is at least 1 pixel.
     */
    private fun calculateCaptureSize(screenW: Int, screenH: Int): Pair<Int, Int> {
        val longSide = maxOf(screenW, screenH)
        val shortSide = minOf(screenW, screenH)
        return when (host.selectedOrientation) {
            "横屏" -> {
                val w = (longSide * 1.0).roundToInt().coerceAtLeast(1)
                val h = (shortSide * 1.0).roundToInt().coerceAtLeast(1)
                Pair(w, h)
            }
            "竖屏正", "竖屏反" -> {
                val w = (shortSide * 1.0).roundToInt().coerceAtLeast(1)
                val h = (longSide * 1.0).roundToInt().coerceAtLeast(1)
                Pair(w, h)
            }
            else -> {
                val w = (longSide * 1.0).roundToInt().coerceAtLeast(1)
                val h = (shortSide * 1.0).roundToInt().coerceAtLeast(1)
                Pair(w, h)
            }
        }
    }

    /**
     * Prefers the real size of the default display and falls back to the context's resource
     * metrics when the display manager is missing or getRealMetrics throws.
     */
    private fun getDisplayMetrics(): Triple<Int, Int, Int> {
        val metrics = DisplayMetrics()

        // 优先使用 DisplayManager 获取准确的物理分辨率
        val dm = host.displayManager
        val display = dm?.getDisplay(Display.DEFAULT_DISPLAY)
        if (display != null) {
            try {
                display.getRealMetrics(metrics)
                return Triple(metrics.widthPixels, metrics.heightPixels, metrics.densityDpi)
            } catch (e: Throwable) {
                // DisplayManager 失败，使用 context fallback
            }
        }

        // 最后使用 context.resources.displayMetrics
        val fallback = host.context.resources.displayMetrics
        return Triple(fallback.widthPixels, fallback.heightPixels, fallback.densityDpi)
    }

    /**
     * Reads the default display's rotation, via DisplayManager from API 30 and via the
     * WindowManager default display before that, and maps it to degrees; a missing display counts
     * as 0.
     */
    private fun getScreenRotation(): Int {
        return when (if (Build.VERSION.SDK_INT >= 30) host.displayManager?.getDisplay(Display.DEFAULT_DISPLAY)?.rotation ?: Surface.ROTATION_0 else host.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /**
     * Turns the floating bar's window position into a pair of screen fractions, with each edge
     * pulled inward by 3 pixels; null params or any other mode give (0, 0).
     */
    private fun calculateBarPosition(): Pair<Double, Double> {
        val (layoutParams, selectedOrientation) = synchronized(layoutParamsLock) {
            host.layoutParams to host.selectedOrientation
        }

        val displayMetrics = DisplayMetrics()
        try {
            host.windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)
        } catch (e: Throwable) {
            host.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        }

        return when (selectedOrientation) {
            "横屏" -> {
                if (layoutParams != null) {
                    val barY = layoutParams.y
                    val screenH = displayMetrics.heightPixels
                    // 上底取 y+3，下底取 y+h-3
                    val y0f = (barY + 3).toDouble() / screenH
                    val y1f = (barY + layoutParams.height - 3).toDouble() / screenH
                    Pair(y0f, y1f)
                } else {
                    Pair(0.0, 0.0)
                }
            }
            "竖屏正" -> {
                if (layoutParams != null) {
                    val barX = layoutParams.x
                    val screenW = displayMetrics.widthPixels
                    val curXFloorFromLeft = (barX + 3).toDouble()
                    val curXCeilFromLeft = (barX + layoutParams.width - 3).toDouble()
                    // Measured from the right edge: x=100, width=200 and screen width 1080 give
                    // xFloor = 1 - 297/1080 ≈ 0.725 and xCeil = 1 - 103/1080 ≈ 0.905.
                    val xFloor = 1.0 - (curXCeilFromLeft / screenW)
                    val xCeil = 1.0 - (curXFloorFromLeft / screenW)
                    Pair(xFloor, xCeil)
                } else {
                    Pair(0.0, 0.0)
                }
            }
            "竖屏反" -> {
                if (layoutParams != null) {
                    val barX = layoutParams.x
                    val screenW = displayMetrics.widthPixels
                    // Measured from the left edge, so the same bar gives about 0.095 to 0.275.
                    val xFloor = (barX + 3).toDouble() / screenW
                    val xCeil = (barX + layoutParams.width - 3).toDouble() / screenW
                    Pair(xFloor, xCeil)
                } else {
                    Pair(0.0, 0.0)
                }
            }
            else -> Pair(0.0, 0.0)
        }
    }

    /**
     * Runs on the capture coroutine and reads the reader under captureLock but uses it outside the
     * lock, so a concurrent teardown can close it; acquireLatestImage then throws
     * IllegalStateException, and the frame is skipped.
     */
    private fun processNextFrame() {
        val currentReader = synchronized(captureLock) { imageReader } ?: return
        val image = try {
            // Takes the newest frame and discards older queued ones; null means none arrived since
            // the last pass.
            currentReader.acquireLatestImage() ?: run {
                // 没有新帧，直接返回
                return
            }
        } catch (e: IllegalStateException) {
            return
        }

        try {
            if (!firstFrameLogged) {
                firstFrameLogged = true
            }

            val screenRot = getScreenRotation()
            // Frames are processed only when decideForMode asks for it; otherwise the image is
            // closed and nothing is dispatched.
            val (needRotate, rotZ) = decideForMode(host.selectedOrientation, screenRot)
            if (!needRotate) return
            if (image.width <= 0 || image.height <= 0 || image.planes.isEmpty()) return

            val plane = image.planes[0]
            val rowStride = plane.rowStride
            val pixelStride = plane.pixelStride
            if (rowStride <= 0 || pixelStride <= 0) return

            val buffer = plane.buffer.duplicate()
            val size = buffer.remaining()
            if (size <= 0) return
            // Copies the whole plane, including row padding; rowStride and pixelStride go to
            // native so it can step over the padding.
            val rgba = rgbaCache?.takeIf { it.size >= size } ?: ByteArray(size).also { rgbaCache = it }
            buffer.get(rgba, 0, size)

            // 识别区域的上、下、左、右比例
            val top: Double
            val bottom: Double
            val left: Double
            val right: Double
            // New style uses the host's four ratios, all 0 when none is set. Old style takes the
            // bar pair as top and bottom with full width, even in portrait modes where the pair is
            // measured along x.
            if (host.isNewStyleCaptureEnabled()) {
                val ratio = host.getIgnorFrameRatioSnapshot()
                if (ratio != null) {
                    top = ratio.top.toDouble()
                    bottom = ratio.bottom.toDouble()
                    left = ratio.left.toDouble()
                    right = ratio.right.toDouble()
                } else {
                    top = 0.0
                    bottom = 0.0
                    left = 0.0
                    right = 0.0
                }
            } else {
                val barPos = calculateBarPosition()
                top = barPos.first
                bottom = barPos.second
                left = 0.0
                right = 1.0
            }

            // makerLock keeps release from freeing the maker mid-call; a null maker or a thrown
            // error both give an empty map, which parseAndDispatchResult ignores.
            val res: HashMap<String, String> = try {
                synchronized(makerLock) {
                    nativeMaker?.processImage(
                        rgba, image.width, image.height, rowStride, pixelStride,
                        rotZ, "frame", top, bottom, left, right
                    )
                } ?: hashMapOf()
            } catch (e: Throwable) {
                Log.e(TAG, "native processImage failed", e)
                hashMapOf()
            }

            parseAndDispatchResult(res, image.width, image.height)
        } finally {
            // Closing hands the buffer back to the reader; an unclosed image keeps one of its two
            // slots.
            try { image.close() } catch (_: Exception) {}
        }
    }

    /**
     * 将 ImageReader 的 RGBA Image 转换为 Bitmap，其他格式返回 null
     */
    private fun processImageToBitmap(image: Image): Bitmap? {
        // Handles only RGBA_8888 with at least one plane; anything else returns null.
        if (image.format == PixelFormat.RGBA_8888 && image.planes.isNotEmpty()) {
            // 对于 RGBA 格式，直接读取
            val plane = image.planes[0]
            val buffer = plane.buffer.duplicate()
            val pixelStride = plane.pixelStride
            val rowStride = plane.rowStride
            // Example: width 1080, pixelStride 4 and rowStride 4352 leave 32 padding bytes, so the
            // bitmap is first 1088 pixels wide and is then cropped to 1080.
            val rowPadding = rowStride - pixelStride * image.width

            // 创建 Bitmap
            val bitmap = Bitmap.createBitmap(
                image.width + rowPadding / pixelStride,
                image.height,
                Bitmap.Config.ARGB_8888
            )
            bitmap.copyPixelsFromBuffer(buffer)

            // 如果有 padding，需要裁剪
            return if (rowPadding != 0) {
                val croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, image.width, image.height)
                bitmap.recycle()
                croppedBitmap
            } else {
                bitmap
            }
        }

        return null
    }

    /**
     * Uses two decimals and the US locale so the separator is always a dot.
     */
    private fun formatMs(ms: Double): String {
        return String.format(java.util.Locale.US, "%.2f", ms)
    }

    companion object {
        /**
         * Set to wall-clock milliseconds each time a projection is obtained; static, so it can be
         * read without an instance.
         */
        @JvmStatic
        @Volatile
        var screenCaptureStartTime: Long = 0L

        private const val TAG = "FloatingWindowService"
        private const val PERF_PREFIX = "[性能]"
    }

    /**
     * Does nothing unless the map has a "cards" entry; a null parse result skips the refresh, and
     * a parse exception is logged with the frame size.
     */
    private fun parseAndDispatchResult(
        res: Map<String, String>,
        capW: Int,
        capH: Int
    ) {
        val cardsRaw = res["cards"] ?: return
        try {
            val jiexiData = JiexiJsonParser.mapToJiexiData(cardsRaw, res, capW, capH)
            jiexiData?.let { recognizeManager.refreshCardBar(it) }
        } catch (e: Exception) {
            Log.e(TAG, "ADMAKER_CARDS_TO_GROUPS_FAIL width=$capW height=$capH cardsRawLen=${cardsRaw.length}", e)
        }
    }

    /**
     * The loop ends only by cancellation, which is rethrown; any other error from a frame is
     * logged and the next frame is tried after the pause.
     */
    private fun startFrameCapture() {
        if (captureJob?.isActive == true) return
        captureJob = host.lifecycleScope.launch(Dispatchers.Default) {
            while (isActive) {
                try {
                    processNextFrame()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Log.e(TAG, "processNextFrame failed", e)
                }
                delay(captureIntervalMs)
            }
        }
    }

    /**
     * Public teardown that takes captureLock; the maker and rgbaCache survive for the next start.
     */
    fun stopCaptureInternal(reason: String) {
        synchronized(captureLock) { stopCaptureInternalLocked(reason) }
    }

    /**
     * Caller must hold captureLock. The display is released before the reader that owns its target
     * surface, and each release error is swallowed so the remaining steps still run.
     */
    private fun stopCaptureInternalLocked(reason: String) {
        captureGeneration++
        captureJob?.cancel()
        captureJob = null

        try { virtualDisplay?.release() } catch (_: Exception) {}
        virtualDisplay = null

        try { imageReader?.close() } catch (_: Exception) {}
        imageReader = null
        firstFrameLogged = false

        try { mediaProjection?.stop() } catch (_: Exception) {}
        mediaProjection = null
    }

    /**
     * The two libraries load in this order, and any load failure returns with no maker. The maker
     * is set up from a file in filesDir, published to NativeBridge, then given the last recorded
     * config if the manager holds one; an init failure clears both references.
     */
    private fun initNativeCardMaker(ctx: Context) {
        if (nativeMaker != null) return
        try {
            System.loadLibrary("CardMaker")
            System.loadLibrary("card_maker_jni")
        } catch (e: Throwable) {
            Log.e(TAG, "load native libraries failed", e)
            return
        }

        try {
            val jsonFile = File(ctx.filesDir, "hl.json")
            val jsonPath = jsonFile.absolutePath
            jsonFile.exists()

            nativeMaker = NativeCardMaker().apply {
                setContext(ctx.applicationContext)
                init(jsonPath)
                setMaxH("200+200")
                setMinH("0")
                setShouPaiMaxY("0")
                setGameEnd("1")
            }
            NativeBridge.maker = nativeMaker

            recognizeManager.lastRecordConfigInfo?.let { last ->
                nativeMaker?.config(last)
            }
        } catch (e: Throwable) {
            Log.e(TAG, "init native maker failed", e)
            nativeMaker = null
            NativeBridge.maker = null
        }
    }

    /**
     * Waits on makerLock for any running processImage; a release error is logged and the
     * references are still cleared.
     */
    private fun releaseNativeCardMaker() = synchronized(makerLock) {
        try { nativeMaker?.release() } catch (e: Throwable) { Log.e(TAG, "release native maker failed", e) }
        nativeMaker = null
        NativeBridge.maker = null
    }

    /**
     * Advances lastEmptyLogAtMs only once 2000 ms have passed since the last advance.
     */
    private fun throttledLog(msg: String) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastEmptyLogAtMs >= 2000L) {
            lastEmptyLogAtMs = now
        }
    }

    /**
     * Returns whether to process the frame and the rotation to pass to native. Portrait modes
     * process only at screen rotation 0 or 180, with 270 for "竖屏正" and 90 for "竖屏反"; "横屏"
     * processes only at 90 or 270 with no rotation; any other mode never processes.
     */
    private fun decideForMode(mode: String, screenRot: Int): Pair<Boolean, Int> {
        return when (mode) {
            "竖屏正" -> if (screenRot != 90 && screenRot != 270) true to 270 else false to 0
            "竖屏反" -> if (screenRot != 90 && screenRot != 270) true to 90 else false to 0
            "横屏" -> when (screenRot) { 90 -> true to 0; 270 -> true to 0; else -> false to 0 }
            else -> when (screenRot) { 90, 270 -> false to 0; else -> false to 0 }
        }
    }
}
