/*
 * A recognised card record: its page, ids, type and several RectF regions (loacl, span1, span2,
 * forSpecial). The companion functions compare two cards' regions to decide whether they belong
 * together, with special handling when a c0 or passable card sits beside a c1. copyYadd builds a
 * new c10 card by merging forSpecial with another card's regions. Most checks read tolerances from
 * the Judgment.share singleton, so results depend on its current settings.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF
import com.garrorix.cardrecorder.suanfa.alpha.overlapsMoreThanHalf
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max

/** 识别卡牌 */
data class RecogeCard(
        var page: Int,
        var efs: Int,
        var id: Int,
        var type: RecogeType,
        var loacl: RectF,
        var span1: RectF,
        var span2: RectF,
        var isWhite: Boolean,
        var extra: Int,
        var isSuit: Boolean,
        var originalName:String,
        var redValue : Int,
        var reliable : Int,
        var forSpecial : RectF? = null,
        var passable0 : Boolean = false,
        var hashKey : String,
        var guandan : RectF  = RectF(),
        var appendAble : Boolean = true ,
) {
    companion object {

        /**
         * True whenever both cards' types pass isSuit; positions and other fields are not
         * compared.
         */
        fun eq(card1: RecogeCard , card2: RecogeCard) : Boolean{
            return card1.type.isSuit() && card2.type.isSuit()

        }
        /**
         * Only c1 is checked for appendAble, so the order of the arguments matters.
         */
        fun spanintersects1(c1:RecogeCard?, c2:RecogeCard?):Boolean {
            if (c1 == null || c2 == null) return false
            if (!c1.appendAble) return false
            val scale5 = Judgment.share.v5
            // For a c0 followed by a c1, the c1's span must not start to the right of the c0's
            // span, and the two centres must be within scale5 vertically.
            if(c1.type == RecogeType.c0 && c2.type == RecogeType.c1){
                if (c2.span1.left > c1.span1.left ||
                        ( c1.loacl.centerY() - c2.span1.centerY()).absoluteValue  > scale5 ) return false

                // Only the left strip of the c1 box is tested, 0.6 of its height wide: a box 50
                // high gives a strip 30 wide.
                var rect = RectF(c2.loacl.left,c2.loacl.top,c2.loacl.left + c2.loacl.height() * 0.6f ,c2.loacl.bottom)
                return RectF.intersects(rect,c1.loacl)

            }

            if(c1.type == RecogeType.c1 && c2.type == RecogeType.c0){

                if (c1.span1.left > c2.span1.left ||
                        ( c2.loacl.centerY() - c1.span1.centerY()).absoluteValue  > scale5 )return false
                val rect = RectF(c1.loacl.left,c1.loacl.top,c1.loacl.left + c1.loacl.height() * 0.6f ,c1.loacl.bottom)
                return RectF.intersects(rect,c2.loacl)
            }

            // Any other pair of types only needs their span1 rectangles to touch.
            return RectF.intersects(c1.span1,c2.span1)
        }

        /**
         * Works like spanintersects1, but any isPassable0 card takes the place of c0, and the
         * strip is 0.8 of the height wide (40 for a height of 50).
         */
        fun spanintersectsStrict1(c1:RecogeCard?, c2:RecogeCard?):Boolean {
            if (c1 == null || c2 == null) return false
            if (!c1.appendAble) return false

            val scale5 = Judgment.share.v5
            if(c1.isPassable0() &&  c2.type == RecogeType.c1){
                if (c2.span1.left > c1.span1.left ||
                        ( c1.loacl.centerY() - c2.span1.centerY()).absoluteValue  > scale5 ) return false

                val rect = RectF(c2.loacl.left,c2.loacl.top,c2.loacl.left + c2.loacl.height() * 0.8f ,c2.loacl.bottom)
                return RectF.intersects(rect,c1.loacl)

            }

            if(c1.type == RecogeType.c1 && c2.isPassable0() ){

                if (c1.span1.left > c2.span1.left ||
                        ( c2.loacl.centerY() - c1.span1.centerY()).absoluteValue  > scale5 )return false
                val rect = RectF(c1.loacl.left,c1.loacl.top,c1.loacl.left + c1.loacl.height() * 0.8f ,c1.loacl.bottom)
                return RectF.intersects(rect,c2.loacl)
            }


            // && binds tighter than ||, so an overlap of more than half is enough on its own.
            // Otherwise the vertical centres must be at least 0.45 of the taller height apart
            // (above 45 for heights 100 and 80), and the type-specific span test must also pass.
            // Two suit cards have their spans narrowed by 12% of their width through insetBy;
            // other pairs use 5%.
            return (overlapsMoreThanHalf(c1.loacl.left, c1.loacl.top, c1.loacl.right, c1.loacl.bottom,
                    c2.loacl.left, c2.loacl.top, c2.loacl.right, c2.loacl.bottom) )||
                    (c1.loacl.centerY() - c2.loacl.centerY()).absoluteValue >= max(c1.loacl.height(),c2.loacl.height()) * 0.45f &&
                    if (Judgment.share.colorOffset) RectF.intersects(c1.span1,c2.span1) else if (c1.type == RecogeType.cj  && c2.type == RecogeType.c0) RectF.intersects(c1.span1,c2.span1) && c1.loacl.midxIntersect(c2.loacl,true)
                    else if (c1.type == RecogeType.c0  && c2.type == RecogeType.cj) return RectF.intersects(c1.span1,c2.span1) && c1.loacl.midxIntersect(c2.loacl,true)
                    else if (c1.isSuit && c2.isSuit)  RectF.intersects(c1.span1.insetBy(c1.span1.width() * 0.12f, 0f),c2.span1.insetBy(c2.span1.width() * 0.12f, 0f)) else RectF.intersects(c1.span1.insetBy(c1.span1.width() * 0.05f, 0f),c2.span1.insetBy(c2.span1.width() * 0.05f, 0f))
        }
    }


    /**
     * A card counts as c0 for the strict test either by its type or by the passable0 flag.
     */
    fun isPassable0() : Boolean{
        return type == RecogeType.c0 || passable0
    }
    /**
     * Returns null when forSpecial is absent, or when its height or vertical centre differs from
     * union.loacl by scale6 or more.
     */
    fun copyYadd(union: RecogeCard): RecogeCard? {
        forSpecial?.let { f ->
            val scale6 = Judgment.share.v6
            if (abs(f.height() - union.loacl.height()) >= scale6) return null
            if (abs(f.centerY() - union.loacl.centerY()) >= scale6) return null

            // RectF.union copies its argument into an empty rect, so each result is the bounding
            // box of both inputs.
            val loacl = RectF(); loacl.union(f); loacl.union(union.loacl)
            val span1 = RectF(); span1.union(this.span1); span1.union(union.span1)
            val span2 = RectF(); span2.union(this.span2); span2.union(union.span2)
            // The result takes reliable from union and every other value from this card;
            // forSpecial, guandan and appendAble go back to their defaults.
            return  RecogeCard(
                page = this.page, efs = this.efs, id = this.id, type = RecogeType.c10,
                loacl = loacl, span1 = span1, span2 = span2, isWhite = this.isWhite, extra = extra,
                isSuit = this.isSuit, originalName = "10", redValue = this.redValue, reliable = union.reliable,
                passable0 = this.passable0, hashKey = this.hashKey
            )
        } ?: return null

    }

    /**
     * Types missing from RecogeTypeKeyDict weigh 1. A center of (10.5, 20) gives 210 times the
     * weight.
     */
    val key: Int get() = (RecogeTypeKeyDict[type] ?: 1) * (loacl.centerX()  * loacl.centerY()).toInt()

    /**
     * Unlike the data-class equals, only id and type are compared, so the same card in a different
     * place still matches.
     */
    fun equalTo(x: RecogeCard) : Boolean{
        return id == x.id && type == x.type
    }

}
