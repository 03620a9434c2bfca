package com.garrorix.cardrecorder.floatingwindow

/** 以画面比例（0~1）表示的区域边界：left/top/right/bottom。 */
data class IgnorFrameRatio(val left: Float, val top: Float, val right: Float, val bottom: Float)
