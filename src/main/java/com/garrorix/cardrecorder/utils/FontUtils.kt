/*
 * Loads each of three bundled TTF assets on its first request and keeps the Typeface in a field of
 * this singleton, so later calls return the same object without reading the asset again. The
 * TextView extensions and vararg helpers all go through the getters, so whichever view is styled
 * first fills that cache entry.
 */
package com.garrorix.cardrecorder.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

/**
 * Typeface 缓存工具类，避免重复加载字体
 */
object FontUtils {

    /**
     * Null until the matching getter first runs, and never reset after that.
     */
    private var qiHeiVarvivo70Typeface: Typeface? = null
    private var mediumTypeface: Typeface? = null
    private var regularTypeface: Typeface? = null

    private const val FONT_PATH_QIHIE_VARVIVO_70 = "fonts/QiHeiVarvivo-70.ttf"
    private const val FONT_PATH_MEDIUM = "fonts/Roboto-Medium.ttf"
    private const val FONT_PATH_REGULAR = "fonts/Roboto-Regular.ttf"

    fun getQiHeiVarvivo70(context: Context): Typeface {
        // A cached face short-circuits the elvis; otherwise also stores the new face before it is
        // returned.
        return qiHeiVarvivo70Typeface ?: Typeface.createFromAsset(
            context.assets,
            FONT_PATH_QIHIE_VARVIVO_70
        ).also { qiHeiVarvivo70Typeface = it }
    }

    fun getRobotoMedium(context: Context): Typeface {
        return mediumTypeface ?: Typeface.createFromAsset(
            context.assets,
            FONT_PATH_MEDIUM
        ).also { mediumTypeface = it }
    }

    fun getRobotoRegular(context: Context): Typeface {
        return regularTypeface ?: Typeface.createFromAsset(
            context.assets,
            FONT_PATH_REGULAR
        ).also { regularTypeface = it }
    }

    fun TextView.setRobotoMedium() {
        typeface = getRobotoMedium(context)
    }

    fun setRobotoMediumToViews(vararg textViews: TextView) {
        textViews.forEach { it.setRobotoMedium() }
    }

    fun TextView.setRobotoRegular() {
        typeface = getRobotoRegular(context)
    }

    fun setRobotoRegularToViews(vararg textViews: TextView) {
        textViews.forEach { it.setRobotoRegular() }
    }
}
