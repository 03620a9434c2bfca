/*
 * Process-wide singleton holding shared layout state: a frame rectangle, item spacing, display
 * flags and View references, which is why the static-leak lint warning is suppressed.
 */
package com.garrorix.cardrecorder.suanfa

import android.annotation.SuppressLint
import android.graphics.RectF
import android.view.View

@SuppressLint("StaticFieldLeak")
object PipCoordinator {
    val shared = this
    var realBarFrame: RectF = RectF()

    var spaceItem  = 0f

    var isHeiPing = false
    var isBlack = false
    var isMoreColors = false

    var barView: View? = null
    var leftLineSpaView: View? = null
    var  rightbgView1: View? = null
    var  rightbgView2: View? = null

}
