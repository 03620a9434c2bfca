/*
 * Lists the three styles that tag each AlphaHintSegment's text.
 */
package com.garrorix.cardrecorder.suanfa.alpha

enum class AlphaHintStyle {
    CARD,
    EMPHASIS,
    ASSIST
}
