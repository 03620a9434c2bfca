/*
 * Holds size thresholds shared through one instance, so checks elsewhere read scaled values
 * instead of fixed pixel constants. Until refresh runs, the literal defaults below apply.
 */
package com.garrorix.cardrecorder.suanfa

import android.util.SizeF

class Judgment {
    companion object {
        val share = Judgment()
    }

    var colorOffset = false

    var v15 = 15f
    var v10 = 10f
    var v9 = 9f
    var v8 = 8f
    var v7 = 7f
    var v6 = 6f
    var v5 = 5f
    var v4 = 4f
    var v3 = 4f
    var v2 = 2f
    var v130 = 110f
    var v500 = 500f
    var v20 = 110f

    var minNumberWidth = 9f
    var someValue12 = 12f
    var minNumberHeight = 14f

    fun refresh(size: SizeF) {
        val base = 1792f
        // Scaling by the larger side gives the same values in either orientation; a 2688-pixel
        // side makes v10 = 10 * 2688 / 1792 = 15.
        val maxWH = Math.max(size.width, size.height)
        v15 = 15 * maxWH / base
        v10 = 10 * maxWH / base
        v9 = 9 * maxWH / base
        v8 = 8 * maxWH / base
        v7 = 7 * maxWH / base
        v6 = 6 * maxWH / base
        v5 = 5 * maxWH / base
        v4 = 4 * maxWH / base
        v3 = 3 * maxWH / base
        v2 = 2 * maxWH / base
        v130 = 130 * maxWH / base
        v500 = 500 * maxWH / base
        v20 = 20 * maxWH / base

        // These grow linearly with height and are capped: a height of 1000 gives minNumberWidth
        // 3.142 + 7.08 = 10.222, which is under its cap of 11.
        minNumberWidth =  Math.min((3.142 + 0.00708 * size.height).toFloat(), 11f)
        someValue12 =  Math.min((4.142 + 0.00708 * size.height).toFloat(), 13f)
        minNumberHeight =  Math.min((5.142 + 0.00708 * size.height).toFloat(), 15f)

    }

}
