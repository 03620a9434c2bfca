/*
 * Builds, as strings, the frames that RecognizeManagerTest feeds to the recognizer, then parses
 * them with the app's JiexiJsonParser. card, row, hand and columns place glyph JSON at screen
 * coordinates. frame wraps any number of glyph lists into one map, and jiexi turns that map into
 * JiexiData.
 */
package com.garrorix.cardrecorder.suanfa

import com.garrorix.cardrecorder.floatingwindow.JiexiJsonParser

/**
 * Frames in the form the native library hands to the app: a map of strings whose "cards" entry is
 * a JSON array of glyphs, each a list of candidate readings. A card shows its rank glyph with the
 * suit glyph under it, on a 2400 x 1080 screen.
 */
object NativeFrames {
    const val W = 2400
    const val H = 1080

    /**
     * Every glyph is a one-element array holding its only reading, with fixed values for the
     * fields the tests never vary.
     */
    private fun glyph(name: String, x: Float, y: Float, w: Float, h: Float, red: Int) =
        """[{"originalName":"$name","name":"$name","x":$x,"y":$y,"w":$w,"h":$h,"efs":12,"red":$red,""" +
            """"index":0,"pfrt":0,"reliable":0,"white":"1"}]"""

    /** rank "a","2".."10","j","q","k"; suit "bt","rt","fp","mh". */
    fun card(rank: String, suit: String, x: Float, y: Float): List<String> = listOf(
        glyph(rank, x, y, 24f, 34f, 2),
        glyph("suit_$suit", x, y + 38f, 24f, 24f, 2)
    )

    /** Cards side by side from x, stepping dx; each entry "rank/suit", e.g. "10/rt". */
    fun row(cards: String, x: Float, y: Float, dx: Float): List<String> =
        cards.split(" ").filter { it.isNotEmpty() }.flatMapIndexed { i, c ->
            val (rank, suit) = c.split("/")
            card(rank, suit, x + i * dx, y)
        }

    /** A hand centred on the screen, one card every dx. */
    fun hand(cards: String, y: Float = 820f, dx: Float = 70f): List<String> =
        row(cards, W / 2f - cards.split(" ").size * dx / 2f, y, dx)

    /**
     * A guandan hand: one column per rank, the cards of a column stacked downwards, each showing
     * its rank with the suit to its right; columns separated by space, cards by ",".
     */
    fun columns(cols: String, y: Float = 700f, dx: Float = 90f): List<String> {
        val list = cols.split(" ")
        // Centres the block on the screen: four columns at dx 90 start at 1200 - 180 = 1020.
        val x0 = W / 2f - list.size * dx / 2f
        return list.flatMapIndexed { i, col ->
            col.split(",").flatMapIndexed { j, c ->
                val (rank, suit) = c.split("/")
                // Each further card in a column sits 45 lower, and its suit sits 26 to the right
                // of the rank and 5 lower.
                listOf(glyph(rank, x0 + i * dx, y + j * 45f, 24f, 34f, 2), glyph("suit_$suit", x0 + i * dx + 26f, y + j * 45f + 5f, 24f, 24f, 2))
            }
        }
    }

    fun frame(vararg glyphs: List<String>): Map<String, String> = hashMapOf(
        "cards" to glyphs.flatMap { it }.joinToString(",", "[", "]"),
        "w" to "$W", "h" to "$H", "t" to "0", "isBlack" to "0", "ro" to "0"
    )

    /**
     * Throws if the parser returns null, so an unreadable frame fails the test at once.
     */
    fun jiexi(map: Map<String, String>): JiexiData = JiexiJsonParser.mapToJiexiData(map["cards"]!!, map, W, H)!!
}
