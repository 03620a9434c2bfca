package com.garrorix.cardrecorder.view

import com.garrorix.cardrecorder.manager.CustomAreaRect

/**
 * One seat in the custom area preview. [rect] is in percent of the preview (x and width of its
 * width, y and height of its height); a zero rect has not been placed yet.
 */
class DraggableSlot(
    val label: String,
    val key: String,
    var rect: CustomAreaRect
)
