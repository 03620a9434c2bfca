/*
 * Maps each alpha hint segment to a text-and-color run, picking the color from the segment's
 * style.
 */
package com.garrorix.cardrecorder.floatingwindow

import com.garrorix.cardrecorder.suanfa.alpha.AlphaHint
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintStyle

internal val ALPHA_HINT_EMPHASIS_COLOR: Int = 0xFFFF0000.toInt()
internal val ALPHA_HINT_ASSIST_COLOR: Int = 0xFF009966.toInt()

/**
 * Gives one run per segment, in segment order, so an empty hint yields an empty list.
 */
internal fun alphaHintColorRuns(hint: AlphaHint, normalCardColor: Int): List<AlphaHintColorRun> {
    return hint.segments.map { segment ->
        AlphaHintColorRun(
            text = segment.text,
            color = when (segment.style) {
                AlphaHintStyle.CARD -> normalCardColor
                AlphaHintStyle.EMPHASIS -> ALPHA_HINT_EMPHASIS_COLOR
                AlphaHintStyle.ASSIST -> ALPHA_HINT_ASSIST_COLOR
            }
        )
    }
}
