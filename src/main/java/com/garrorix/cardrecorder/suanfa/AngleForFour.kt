/*
 * Sorts points into four seat regions by their clockwise angle around a shared center, held in
 * singleton state. Set the center before the boundary points, because each boundary is turned into
 * an angle against whatever center is current at that call; clear returns everything to the
 * unconfigured state.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.PointF
import kotlin.math.atan2

object AngleForFour {

    private var center = PointF(0f, 0f)

    private var topStart: Double = 0.0

    private var topEnd: Double = 0.0

    private var bottomStart: Double = 0.0

    private var bottomEnd: Double = 0.0

    fun configCenter(c: PointF) {
        center = c
    }

    fun configTopStart(p: PointF) {
        topStart = angle(center, p)
    }

    fun configTopEnd(p: PointF) {
        topEnd = angle(center, p)
    }

    fun configBottomStart(p: PointF) {
        bottomStart = angle(center, p)
    }

    fun configBottomEnd(p: PointF) {
        bottomEnd = angle(center, p)
    }


    fun location(p: PointF): CardsLoactionType? {
        // A center at the origin counts as unconfigured, so a real center at (0, 0) also yields
        // null.
        if (center.x == 0f && center.y == 0f) {
            return null
        }
        val pointAngle = angle(center, p)
        // The top region wraps through 0/360; checks run in order so ties go to the earlier
        // region, and with all boundaries still 0 every angle lands here.
        if (pointAngle <= topStart || pointAngle >= topEnd) {
            return CardsLoactionType.top
        }
        if (pointAngle <= bottomStart && pointAngle >= topStart) {
            return CardsLoactionType.right
        }
        if (pointAngle <= bottomEnd && pointAngle >= bottomStart) {
            return CardsLoactionType.me_chu
        }
        return CardsLoactionType.left
    }

    // Clockwise angle in degrees (0..360) of point around center, starting from straight up
    private fun angle(center: PointF, point: PointF): Double {
        // Screen y grows downward, so negating dy makes straight up 0, and passing x first turns
        // clockwise: right of center gives 90, left gives -90, then 270.
        val radian = atan2(
            (point.x - center.x).toDouble(),
            (point.y - center.y) * -1.toDouble()
        )
        var angle = radian * 180f / Math.PI
        if (angle < 0) {
            angle += 360
        }
        return angle
    }

    fun clear() {
        center = PointF(0f, 0f)

        topStart = 0.0

        topEnd = 0.0

        bottomStart = 0.0

        bottomEnd = 0.0
    }
}
