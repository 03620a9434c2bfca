/*
 * Mutable pairing of an integer card value with its on-screen rectangle.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF

data class SubstrateCard(
    var value: Int,
    var loacl: RectF
)
