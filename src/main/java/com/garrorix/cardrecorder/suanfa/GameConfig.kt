/*
 * Builds game layout configurations from a Base64 text blob: makeData decodes it, splits it into
 * records on the literal "[+]", and gameConfig parses each record's "**"-separated fields into a
 * GameConfig. Rect fields travel as "{x, y, width, height}" strings and are stored as
 * left/top/right/bottom RectF values. changeIsreal returns a copy whose rects have been passed
 * through spans, which reads coordinates as percentages of a size. The remaining members derive
 * values from a parsed config: a count of configured seats, a small summary map and an
 * ASCII-folded string.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF
import android.util.Base64
import android.util.Size
import android.util.SizeF
import java.text.Normalizer
import java.util.Locale

data class GameConfig(
    var name: String,
    var type: Int,
    var top: RectF,
    var left: RectF,
    var right: RectF,
    var bottom: RectF,
    var mingPaiLine: RectF,
    var shouPaiLine: RectF,
    var program: Int,
    var chupaiRate: Float = 1f,
    var isreal: Boolean = false,
    var graysets: Int = 0,
    var searchGame: String,
    var cardDes: String = "0",
    var bomb3: Int = 0,
    var prevent: String,
    var colorOffset: Int = 0,
    var isblackRed: Int = 0,
    var isblueGreenBg: Int = 0,
    var kingchange: Int = 0,
    var frame: RectF = RectF(),
    var text: String = "",
) {
    /**
     * Writes width and height rather than right and bottom, matching what stringToRect reads back;
     * RectF(10, 20, 30, 60) becomes "{10.0, 20.0, 20.0, 40.0}".
     */
    private fun rectToString(rect: RectF): String {
        return "{${rect.left}, ${rect.top}, ${rect.width()}, ${rect.height()}}"
    }

    // Parses "{x, y, width, height}" into a rect
    private fun stringToRect(str: String): RectF {
        val parts = str.trim('{', '}').split(", ")
        // Width and height are added to x and y, so "{10, 20, 5, 8}" gives RectF(10, 20, 15, 28).
        // A part that is not a number counts as 0, and any part count other than four gives an
        // empty rect.
        return if (parts.size == 4) {
            RectF(
                parts[0].toFloatOrNull() ?: 0f,
                parts[1].toFloatOrNull() ?: 0f,
                (parts[0].toFloatOrNull() ?: 0f) + (parts[2].toFloatOrNull() ?: 0f),
                (parts[1].toFloatOrNull() ?: 0f) + (parts[3].toFloatOrNull() ?: 0f)
            )
        } else {
            RectF()
        }
    }

    companion object {
        private fun stringToRect(str: String): RectF {
            // Unlike the instance version, this removes every brace anywhere in the string, not
            // only at the ends. The split needs exactly ", " between values.
            val parts = str.replace(Regex("[{}]"), "").split(", ")
            return if (parts.size == 4) {
                RectF(
                    parts[0].toFloatOrNull() ?: 0f,
                    parts[1].toFloatOrNull() ?: 0f,
                    (parts[0].toFloatOrNull() ?: 0f) + (parts[2].toFloatOrNull() ?: 0f),
                    (parts[1].toFloatOrNull() ?: 0f) + (parts[3].toFloatOrNull() ?: 0f)
                )
            } else {
                RectF()
            }
        }

        // Fields are separated by "**"; the 19th field (kingchange) is optional
        fun gameConfig(from: String): GameConfig? {
            val components = from.split("**")
            // Any other field count rejects the whole record with null.
            if (components.size != 18 && components.size != 19) return null

            val name = components[0]
            val type = components[1].toIntOrNull() ?: 0
            val top = stringToRect(components[2])
            val left = stringToRect(components[3])
            val right = stringToRect(components[4])
            val bottom = stringToRect(components[5])
            val mingLine = stringToRect(components[6])
            val shoulLine = stringToRect(components[7])

            // Numeric fields that fail to parse fall back to their defaults (chupaiRate to 1, the
            // others to 0) instead of rejecting the record.
            val program = components[8].toIntOrNull() ?: 0
            val chupaiRate = components[9].toFloatOrNull() ?: 1f
            val graysets = components[10].toIntOrNull() ?: 0
            val searchGame = components[11]
            val prevent = components[12]
            val colorOffset = if (components.size >= 14) components[13].toIntOrNull() ?: 0 else 0
            val cardDes = components[14]
            val bomb3 = components[15].toIntOrNull() ?: 0
            val isblackRed = components[16].toIntOrNull() ?: 0
            val isblueGreenBg = components[17].toIntOrNull() ?: 0
            val kingchange = components.getOrNull(18)?.toIntOrNull() ?: 0

            // isreal, frame and text are not read from the record and keep their defaults, so
            // every parsed config starts with isreal false.
            return GameConfig(
                name,
                type,
                top,
                left,
                right,
                bottom,
                mingLine,
                shoulLine,
                program,
                chupaiRate,
                graysets = graysets,
                searchGame = searchGame,
                cardDes = cardDes,
                bomb3 = bomb3,
                prevent = prevent,
                colorOffset = colorOffset,
                isblackRed = isblackRed,
                isblueGreenBg = isblueGreenBg,
                kingchange = kingchange
            )
        }

        fun makeData(form: String): List<GameConfig> {
            // split with a String argument matches "[+]" literally, not as a regex. Records that
            // gameConfig rejects are dropped, so a bad record shrinks the list rather than failing
            // the call.
            return form.base64ToString().split("[+]").mapNotNullTo(ArrayList()) { gameConfig(it) }
        }
    }

    fun changeIsreal(size: SizeF): GameConfig {
        // Returns a new config and leaves this one unchanged; frame and text are not carried over
        // and revert to their defaults.
        return GameConfig(
            name,
            type,
            top.spans(size),
            left.spans(size),
            right.spans(size),
            bottom.spans(size),
            mingPaiLine.spans(size),
            shouPaiLine.spans(size),
            program,
            chupaiRate,
            isreal = true,
            graysets,
            searchGame,
            cardDes = cardDes,
            bomb3 = bomb3,
            prevent = prevent,
            colorOffset = colorOffset,
            isblackRed = isblackRed,
            isblueGreenBg = isblueGreenBg,
            kingchange = kingchange
        )
    }

    fun convertToPinyin(text: String): String {
        // NFD splits accented letters into base letter plus mark, and the ASCII filter then
        // removes the marks, so "Café Noir" becomes "cafenoir". Characters with no ASCII base,
        // such as Han characters, are removed entirely.
        return Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace(Regex("[^\\p{ASCII}]"), "")
            .lowercase(Locale.ROOT)
            .replace(" ", "")
    }

    val personCount: Int
        get() {
            // A seat counts only if its rect differs from an all-zero RectF. With top and bottom
            // set and left and right left empty, the result is 2.
            return (if (top == RectF()) 0 else 1) +
                    (if (left == RectF()) 0 else 1) +
                    (if (right == RectF()) 0 else 1) +
                    (if (bottom == RectF()) 0 else 1)
        }

    fun recordConfigInfo(): Map<String, Any> {
        // Only the bottom edges of the two line rects are kept, under the keys "m" and "s".
        return mapOf(
            "name" to name,
            "type" to type,
            "m" to mingPaiLine.bottom,
            "s" to shouPaiLine.bottom,
            "isblackRed" to isblackRed,
            "isblueGreenBg" to isblueGreenBg
        )
    }
}

fun String.base64ToString(): String {
    var encodedString = this
    return try {
        // Invalid Base64 makes decode throw, and the catch below then hands back the input
        // unchanged.
        val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
        String(decodedBytes, Charsets.UTF_8)
    } catch (e: Exception) {
        encodedString  // 如果解码失败，返回原字符串
    }
}

fun RectF.spans(size: Size): RectF {
    // Each coordinate is a percentage of the size, so left 10 with width 1080 gives 108.
    return RectF(
        this.left * size.width / 100,
        this.top * size.height / 100,
        this.right * size.width / 100,
        this.bottom * size.height / 100
    )
}
