/*
 * Models a recognised card: its number, an optional suit, several screen rectangles and flags
 * carried over from recognition. The companion from() builds a Card from one or two recognised
 * parts and returns null when the parts fail its size, gap, alignment or summed efs checks. With
 * two parts, the card frame is the union of both rectangles, and the second rectangle becomes the
 * suit area when a suit is given. Numeric keys come from adding the number and suit raw values,
 * while equality and hashing use only the cardlocal frame.
 */
package com.garrorix.cardrecorder.suanfa

import android.annotation.SuppressLint
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Because equals and hashCode are overridden below, two cards with the same cardlocal compare
 * equal even when number, suit or any other field differs; changing cardlocal also changes the
 * hash of a card already held in a hash set or used as a map key.
 */
data class Card(
    var number: CardNumber,
    var suit: CardSuit?,
    var whiteTrailing: Boolean, //尾巴是否有杠
    var cardNumberlocal: RectF, //记录正在识别的点数信息图形
    var cardHuaselocal: RectF = RectF(),
    var cardlocal: RectF,
    var cardLandF: RectF = RectF(),
    var cardLandFAll: RectF = RectF(),
    var needCheck: Boolean,
    var efs: Int,
    var isBottomCard: Boolean,
    var extra: Int,
    var redValue: Int,
    var reliable: Boolean = true,
    var ids: MutableList<Int>
) {
    /**
     * Suit raw values are 200 apart and number raw values stay between 3 and 19, so number plus
     * suit gives keys that never overlap across suits: heitao keys span 202 to 218 and meihua keys
     * 802 to 818.
     */
    enum class CardSuit(val rawValue: Int) {
        heitao(199),
        hongtao(399),
        fangpian(599),
        meihua(799);

        val display: String
            get() = when (this) {
                heitao -> "♠\uFE0F"
                hongtao -> "♥\uFE0F"
                fangpian -> "♦\uFE0F"
                meihua -> "♣\uFE0F"
            }

        /**
         * The when is exhaustive over the four suits, so no else branch is needed and adding a
         * suit makes this stop compiling until it is handled.
         */
        fun isMeiHuaOrHeiTao(): Boolean {
            when (this) {
                heitao, meihua -> {
                    return true
                }

                hongtao, fangpian -> {
                    return false
                }
            }
        }

    }

    /**
     * A card without a suit shows only its number; for example, a suitless card5 gives "5".
     */
    fun displayString(): String {
        return number.display + (suit?.display ?: "")
    }

    fun displayForCard(): String {
        return number.display
    }

    /**
     * With a suit, the key is number plus suit; for example, cardA with hongtao gives 14 + 399 =
     * 413.
     */
    fun cardKey(): Int? {
        if (suit != null) {
            return number.rawValue + suit!!.rawValue
        }
        // Without a suit, only numbers above 15 get a key, equal to the raw number (cardKingBig
        // gives 17); any other suitless card gives null.
        if (this.number.rawValue > 15) {
            return number.rawValue
        }
        return null
    }

    /**
     * Unlike cardKey, this never returns null because a missing suit counts as 0: a suitless card5
     * gives 5, which cannot clash with a suited key, since those start at 202.
     */
    fun soleKey(): Int {
        return number.rawValue + (suit?.rawValue ?: 0)
    }

    /**
     * The hash uses only cardlocal, to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return cardlocal.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is Card && cardlocal == other.cardlocal
    }

    /**
     * True exactly when cardKey() returns a non-null key.
     */
    val isComplete: Boolean
        get() = (suit != null) || (number.rawValue > 15)

    //紧凑型牌
    fun compactness(): Boolean {
        // True for card10 and for every number above 15.
        return number.rawValue > 15 || number.rawValue == 10
    }

    /**
     * Raw values run from card3 at 3 up to cardHuapai at 19; from() and cardKey compare them
     * against 15 and 16 to separate the kings, cardLaizi and cardHuapai from the other numbers.
     */
    enum class CardNumber(val rawValue: Int) {
        cardHuapai(19),
        cardLaizi(18),
        cardKingBig(17),
        cardKingSmall(16),
        card2(15),
        cardA(14),
        cardK(13),
        cardQ(12),
        cardJ(11),
        card10(10),
        card9(9),
        card8(8),
        card7(7),
        card6(6),
        card5(5),
        card4(4),
        card3(3);

        val isKing: Boolean
            get() = this == cardKingBig || this == cardKingSmall

        /**
         * cardKingBig and cardKingSmall share the same display text, so only the enum value tells
         * them apart.
         */
        val display: String
            get() = when (this) {
                cardKingBig, cardKingSmall -> "王"
                card2 -> "2"
                cardA -> "A"
                cardK -> "K"
                cardQ -> "Q"
                cardJ -> "J"
                card10 -> "10"
                card9 -> "9"
                card8 -> "8"
                card7 -> "7"
                card6 -> "6"
                card5 -> "5"
                card4 -> "4"
                card3 -> "3"
                cardLaizi -> "赖"
                cardHuapai -> "花"

            }
    }

    companion object {
        /**
         * The first part is expected above the second in screen coordinates, where y grows
         * downward. Null comes back when number is null, when recoges is empty, or when any check
         * below rejects the parts. Three or more parts skip the pair checks.
         */
        @SuppressLint("SuspiciousIndentation")
        fun from(
            number: CardNumber?,
            suit: CardSuit? = null,
            recoges: List<RecogeCard>,
            whiteTrailing: Boolean,
            needCheck: Boolean = false,
            efs: Int,
            isBottomCard: Boolean,
            extra: Int,
            originalName: String,
            redValue: Int,
            ids: List<Int>
        ): Card? {
            if (number != null) {
                if (recoges.isNotEmpty()) {
                    // A cardQ whose first part has an odd reliable value is dropped; for example,
                    // reliable 3 is rejected and 2 is kept.
                    if (number === CardNumber.cardQ && recoges[0].reliable % 2 == 1) {
                        return null //需要再次确认的数据舍弃掉
                    }
                    var cardFrame: RectF = RectF()
                    var partsEfs = 0
                    when (recoges.size) {
                        1 -> {
                            cardFrame = recoges[0].loacl
                            partsEfs = recoges[0].efs
                        }

                        2 -> {
                            partsEfs = recoges[0].efs + recoges[1].efs

                            // For example, parts with efs 50 and 45 sum to 95 and are rejected.
                            if (partsEfs >= 90) {
                                return null //如果两个地方的边框点都超过90表示它是满的
                            }

                            // This rejects when the first part ends more than 1.5 second-part
                            // heights above the second's top: bottom 100 with second top 170 and
                            // height 40 gives 100 < 110.
                            if (recoges[0].loacl.bottom < recoges[1].loacl.top - recoges[1].loacl.height() * 1.5f) {
                                return null //上下两张牌的距离大于1.5倍高度
                            }

                            // This is a stricter gap check that uses the first part's own height:
                            // top 100, bottom 140 and second top 190 give 180 < 190, which is
                            // rejected.
                            if (recoges[0].loacl.bottom + recoges[0].loacl.height() < recoges[1].loacl.top) {
                                return null //上下两张牌不相交
                            }

                            var minPartSize = Judgment.share.v8
                            // Numbers 16 and above take these king-style checks; all other numbers
                            // go through the size, gap, ratio and alignment checks of the else-if
                            // branch.
                            if (number.rawValue >= 16) {
                                //大小王判断,上下两张牌中心点是否在对方的宽度内
                                val loacl = recoges[0].loacl
                                val loacl1 = recoges[1].loacl
                                // This rejects when the vertical gap between the parts is larger
                                // than the second part's width.
                                if (loacl1.top - loacl.bottom > loacl1.width()) {
                                    return null
                                }
                                if (loacl.height() > TM.shared.kingJMax || loacl1.height() > TM.shared.kingJMax) {
                                    return null
                                }
                                // When the second part's originalName is "(", the first part's
                                // width may reach 2.4 times the second's instead of 1.4. The lower
                                // width bound of 0.38 is also waived when the heights differ by
                                // less than Judgment.share.v6.
                                if (recoges[1].originalName == "(") {
                                    if (loacl.midxIntersect(loacl1) && (loacl.width() / loacl1.width() < 2.4) &&
                                        loacl.height() / loacl1.height() > 0.6 && loacl1.height() / loacl.height() > 0.6 &&
                                        (loacl.width() / loacl1.width() > 0.38 || (abs(loacl.height() - loacl1.height()) < Judgment.share.v6))
                                    ) {
                                        // The parts must overlap vertically within 80 percent of
                                        // each height: the first bottom plus 0.8 of its height
                                        // must pass the second top, and the second top minus 0.8
                                        // of its height must lie above the first bottom.
                                        if (!(loacl.bottom + loacl.height() * 0.80 > loacl1.top
                                                    && loacl1.top - loacl1.height() * 0.80 < loacl.bottom)
                                        ) {
                                            return null
                                        }
                                    } else {
                                        return null
                                    }
                                } else {
                                    // Each height must be more than 0.6 of the other, and the
                                    // first width must be between 0.38 and 1.4 times the second
                                    // width.
                                    if (loacl.midxIntersect(loacl1) && (loacl.width() / loacl1.width() < 1.4) &&
                                        loacl.height() / loacl1.height() > 0.6 && loacl1.height() / loacl.height() > 0.6 &&
                                        loacl.width() / loacl1.width() > 0.38
                                    ) {
                                        // This is the same 80 percent vertical overlap check as in
                                        // the "(" branch.
                                        if (!(loacl.bottom + loacl.height() * 0.80 > loacl1.top
                                                    && loacl1.top - loacl1.height() * 0.80 < loacl.bottom)
                                        ) {
                                            return null
                                        }
                                    } else {
                                        return null
                                    }
                                }
                            } else if (recoges[0].loacl.height() < minPartSize || recoges[0].loacl.width() < minPartSize || recoges[1].loacl.top - recoges[0].loacl.bottom > recoges[1].loacl.height() * 1.2
                                || recoges[1].loacl.top - recoges[0].loacl.bottom > recoges[0].loacl.height()
                                || recoges[1].loacl.width() / recoges[0].loacl.width() > 2.5
                                || recoges[1].loacl.height() / recoges[0].loacl.height() > 2.5
                                || (!(recoges[0].loacl.midxIntersect(recoges[1].loacl, Judgment.share.colorOffset)))
                            ) {
                                // This is reached for numbers under 16 in several cases: the first
                                // part is narrower or shorter than Judgment.share.v8; the gap
                                // exceeds 1.2 second-part heights or one first-part height; the
                                // second part is over 2.5 times the first in width or height; or
                                // midxIntersect with colorOffset fails.
                                return null
                            } else {
                                // For cardJ only, a first part that is both wider than the second
                                // part and wider than it is tall is rejected.
                                if (number === CardNumber.cardJ && recoges[0].loacl.width() > recoges[1].loacl.width()
                                    && recoges[0].loacl.width() > recoges[0].loacl.height()
                                ) {
                                    //只有J需要限制一下两张牌的长宽度，同时要结合空间关系来。
                                    return null
                                }
                            }

                            // The frame is the union of both part rectangles; for example,
                            // (10,100,40,140) and (12,150,38,180) give (10,100,40,180).
                            val left = min(
                                recoges[0].loacl.left,
                                recoges[1].loacl.left
                            )
                            val top = min(
                                recoges[0].loacl.top,
                                recoges[1].loacl.top
                            )
                            val right = max(
                                recoges[0].loacl.right,
                                recoges[1].loacl.right
                            )
                            val bottom = max(
                                recoges[0].loacl.bottom,
                                recoges[1].loacl.bottom
                            )
                            cardFrame = RectF(left, top, right, bottom)
                            partsEfs = recoges[0].efs + recoges[1].efs
                        }

                        else -> {
                            // For three or more parts, cardFrame stays an empty RectF and the efs is
                            // fixed at 49.
                            partsEfs = 49
                        }
                    }
                    // Cards below 16 must meet the minimum size minNumberWidth by minNumberHeight, unless
                    // the first part is of type cj.
                    if (number.rawValue < 16 && recoges.isNotEmpty() && recoges[0].type != RecogeType.cj) {//大小王无花色
                        // This runs for any part count and measures only the first part.
                        if (recoges[0].loacl.width() < Judgment.share.minNumberWidth || recoges[0].loacl.height() < Judgment.share.minNumberHeight) { //有花画面积不对
                            return null
                        }
                    }

                    val local = recoges[0].loacl
                    // The suit rectangle is the second part only when a suit is given and there
                    // are exactly two parts; otherwise it stays an empty RectF.
                    var cardHuaselocal = if (suit == null) {
                        RectF()
                    } else {
                        if (recoges.size == 2) {
                            recoges[1].loacl
                        } else {
                            RectF()
                        }
                    }

                    //创建一个 在盲区的识别框,
                    val eyes2 = RectF(
                        recoges[0].span2.left,
                        recoges[0].loacl.top,
                        recoges[0].span2.right,
                        recoges[0].loacl.bottom
                    )
                    //识别框的上四分之一
                    val eyesTop = RectF(
                        eyes2.left,
                        eyes2.top,
                        eyes2.right,
                        eyes2.top + eyes2.height() * 0.25f
                    )
                    // Arguments are positional: local fills cardNumberlocal, cardFrame fills
                    // cardlocal, eyesTop fills cardLandF and eyes2 fills cardLandFAll. reliable is
                    // always true here, and ids is copied into a new mutable list. For example, a
                    // span2 from 0 to 300 and a first part from y 100 to 140 give eyes2
                    // (0,100,300,140) and eyesTop (0,100,300,110).
                    return Card(
                        number, suit, whiteTrailing,
                        local, cardHuaselocal, cardFrame, eyesTop, eyes2, needCheck, partsEfs, isBottomCard,
                        extra, redValue, true, ids.toMutableList()
                    )
                }
            }
            // This is reached only when number is null or recoges is empty.
            return null
        }
    }
}
