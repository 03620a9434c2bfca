package com.garrorix.cardrecorder.suanfa

import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import com.garrorix.cardrecorder.NativeConfigUpdate
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle
import com.garrorix.cardrecorder.utils.FlowBusX
import kotlin.math.max

// Find the person whose first store has the lowest jishu (no stores counts as 1000)
fun RecognizeManager.parsing4() {
    // On a tie, minByOrNull keeps the first person in list order.
    val minimumPerson = personAreas.minByOrNull { person ->
        person.stores.firstOrNull()?.jishu ?: 1000
    }

    //是否有人到了本场牌
    var isGameEnd = false

    // If the minimum person has no stores, nobody gets the extra cards in outValue.
    var leftRightNetPerson = if (minimumPerson == null || minimumPerson.stores.size == 0) null else minimumPerson
    for (person in personAreas) {
        var useableCounts = 0
        for (item in person.stores) {
            if (item.showAble) useableCounts += item.cards.size
        }
        person.nowCards = useableCounts
        //这个玩家到了指定牌数目
        if (person.nowCards >= person.maxCards) {
            isGameEnd = true
        }
        person.leftCardText = "${outValue(person.nowCards, person, leftRightNetPerson)}"
    }
    // Posted on every call while someone is at or over maxCards, not just once.
    if (isGameEnd) {
        FlowBusX.instance.with<NativeConfigUpdate>("nativeConfigUpdate")
            .postValue(NativeConfigUpdate("setGameEnd", "1"))
    }
    publishUiData()
    requestAlphaHint()
}

/**
 * Cards still held, clamped at 0. The person picked in parsing4 gets the extra cards. For ddz3
 * with allCardSums 54: (54-3)/3 = 17 for most, 17 + 3 = 20 for that person.
 */
private fun RecognizeManager.outValue(count: Int, me: PersonArea, leftRightNetPerson: PersonArea?): Int {
    when (playGameStyle) {
        PlayGameStyle.ddz3, PlayGameStyle.ddz3_Add_6W, PlayGameStyle.ddz3_rmv_345 -> {
            if (leftRightNetPerson?.location == me.location) {
                //最少的人是同一个人
                val maxCards = ((allCardSums - 3) / 3) + 3
                return max(maxCards - count,0)
            }
            val maxCards = (allCardSums - 3) / 3
            return max(maxCards - count,0)
        }

        // For example, allCardSums 55 gives (55-4)/3 = 17, or 21 for the picked person.
        PlayGameStyle.ddz3_linfen, PlayGameStyle.wakeng -> {
            if (leftRightNetPerson?.location == me.location) {
                //最少的人是同一个人
                val cardCounts = ((allCardSums - 4) / 3) + 4
                return max(cardCounts - count,0)
            }
            val cardCounts = (allCardSums - 4) / 3
            return max(cardCounts - count,0)
        }

        // For example, allCardSums 108 gives (108-8)/4 = 25, or 33 for the picked person.
        PlayGameStyle.ddz4 -> {
            if (leftRightNetPerson?.location == me.location) {
                val cardCounts = ((allCardSums - 8) / 4) + 8
                return max(cardCounts - count,0)
            }
            val cardCounts = (allCardSums - 8) / 4
            return max(cardCounts - count,0)
        }

        PlayGameStyle.ddz2 -> {
            if (leftRightNetPerson?.location == me.location) {
                return max(20 - count,0)
            }
            return max(17 - count,0)
        }

        PlayGameStyle.pdk_2 -> {
            return max(16 - count,0)
        }

        PlayGameStyle.pdk_2_15 -> {
            return max(15 - count,0)
        }

        else -> {
            // With two areas the total is still split three ways.
            if (personAreas.size == 2) {
                return max(allCardSums / 3 - count,0)
            }
            return max(allCardSums / personAreas.size - count,0)
        }
    }
}

/**
 * Keys are the colour codes carried in the second field of each triple.
 */
val showCardsColorsDict: Map<Int, Int> = mapOf(
    1 to getColorByName("b_red"), // 红色
    0 to getColorByName("w_righttext"),  // 白色
    2 to getColorByName("w_blue"),   // 蓝色
)

// 颜色名称对应的颜色值，未知名称为黑色
private fun getColorByName(colorName: String): Int {
    return when (colorName) {
        "w_righttext" -> Color.WHITE
        "b_gray" -> Color.GRAY
        "w_blue" -> Color.BLUE
        "w_gray" -> Color.LTGRAY
        "b_lefttext" -> Color.BLACK
        "w_lefttext" -> Color.WHITE
        "b_red" -> Color.RED
        "w_red" -> Color.RED
        else -> Color.BLACK
    }
}

fun TextView.setText(texts: List<Triple<Boolean, Int, String>>, suojian: Boolean = false, maxHeight: Float) {
    // 获取 text 字段并格式化
    val joinedText = texts.joinToString(separator = " ") { triple ->
        triple.third
    }
    this.text = joinedText
    // Only the first triple sets the colour. An empty list uses key 0, and an unknown key gives
    // black.
    val color = showCardsColorsDict[texts.firstOrNull()?.second ?: 0] ?: Color.BLACK
    setTextColor(color)
    // 动态调整字体大小
    if (width > 0) {
        val maxFontSize = 200f // 最大字体大小
        val minFontSize = 4f // 最小字体大小
        val optimalFontSize = singleLineFittingFontSize(
            text = joinedText,
            availableWidth = width.toFloat(),
            referenceFontSize = 16f,
            minFontSize = minFontSize,
            maxFontSize = maxFontSize,
            safetyPadding = 1F
        )
        setTextSize(TypedValue.COMPLEX_UNIT_PX, optimalFontSize)
    }
}

/**
 * Finds the largest font size at which the [text], rendered with this TextView's paint,
 * fits on a single line within [availableWidth] pixels.
 *
 * Binary-searches the font size between [minFontSize] and [maxFontSize] until the range is
 * no wider than 0.5, measuring the text with the TextView's own paint at each candidate size.
 * A size fits when the measured width plus [safetyPadding] is at most [availableWidth].
 * [referenceFontSize] is not used by the search.
 */
fun TextView.singleLineFittingFontSize(
    text: String,
    availableWidth: Float,
    referenceFontSize: Float = 16f,
    minFontSize: Float = 4f,
    maxFontSize: Float = 200f,
    safetyPadding: Float = 0f
): Float {
    val paint = this.paint
    var low = minFontSize
    var high = maxFontSize
    // Stops once the range is within 0.5. If even minFontSize does not fit, low stays at
    // minFontSize.
    while (high - low > 0.5f) {
        val mid = (low + high) / 2f
        paint.textSize = mid
        if (paint.measureText(text) + safetyPadding <= availableWidth) {
            // fits -> try a bigger size
            low = mid
        } else {
            // does not fit -> shrink
            high = mid
        }
    }
    return low
}
