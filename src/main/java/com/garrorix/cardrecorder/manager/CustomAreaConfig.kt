/*
 * Holds a saved area layout: a name, a player count, an enabled flag and four rects. It also
 * offers a display label and enlarged recognition rects for top, left and right, which are rebuilt
 * on every read. The top rect widens by a quarter of its width on each side and grows 25%
 * downward.
 */
package com.garrorix.cardrecorder.manager

import java.util.UUID

data class CustomAreaConfig(
    var id: String = UUID.randomUUID().toString(),
    var name: String = "",
    var playerCount: Int = 4,
    var timestamp: Long = 0,
    var abled: Boolean = false,
    var top: CustomAreaRect = CustomAreaRect(),
    var left: CustomAreaRect = CustomAreaRect(),
    var right: CustomAreaRect = CustomAreaRect(),
    var bottom: CustomAreaRect = CustomAreaRect(),
) {
    /**
     * An empty name with 4 players gives "未命名 4人".
     */
    val displayTitle: String
        get() = if (name.isEmpty()) "未命名 ${playerCount}人"
        else "$name ${playerCount}人"

    // Enlarged recognition regions derived from the configured rects.
    internal val recognitionTop: CustomAreaRect
        get() = CustomAreaRect(
            x = top.x - top.width * 0.25,
            y = top.y,
            width = top.width * 1.5,
            height = top.height * 1.25,
        )

    /**
     * Width grows only to the right; height grows by a quarter above and below. For example,
     * y=100, w=40, h=80 gives y=80, w=50, h=120.
     */
    internal val recognitionLeft: CustomAreaRect
        get() = CustomAreaRect(
            x = left.x,
            y = left.y - left.height * 0.25,
            width = left.width * 1.25,
            height = left.height * 1.5,
        )

    /**
     * Width grows only to the left, so the right edge stays put: x=200, w=40 gives x=190, w=50,
     * and the edge stays at 240. Vertically it grows like the left rect.
     */
    internal val recognitionRight: CustomAreaRect
        get() = CustomAreaRect(
            x = right.x - right.width * 0.25,
            y = right.y - right.height * 0.25,
            width = right.width * 1.25,
            height = right.height * 1.5,
        )
}
