/*
 * Builds the fixed screen-region layout for a game from its style and player count. There are
 * three cases: 3 players, 2 players, and any other count, which includes 0, 1 and 4 or more. Seats
 * that do not exist in a layout get an empty RectF(). For 2 players, only the top strip and the
 * top seat change with isDdz(). All values lie between 0 and 99.
 */
package com.garrorix.cardrecorder.suanfa

import android.graphics.RectF
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle

object GameConfigIphone{
    /**
     * The player count alone picks the layout. gametype only affects the 2-player case and the
     * rawValue passed on.
     */
    fun defaultConfigIphone(gametype:PlayGameStyle,personCount:Int): GameConfig {
        var top : RectF
        var topSeat:RectF
        var leftSeat:RectF
        var rightSeat:RectF
        var center:RectF
        var bottom:RectF

        when (personCount) {
            3-> {
                top = RectF(1f, 0f, 99f, 10f)
                topSeat = RectF()
                leftSeat = RectF(9f, 10f, 38f, 62f)
                rightSeat = RectF(62f, 10f, 91f, 62f)
                center = RectF(40f, 32f, 60f, 61f)
                bottom = RectF(1f, 50f, 99f, 92f)
            }
            2-> {
                // With isDdz(), the top strip grows to 8 tall and the top seat starts at 8, so the
                // two meet edge to edge.
                top = if(gametype.isDdz()) RectF(1f, 0f, 99f, 8f)
                else  RectF(1f, 0f, 99f, 1f)
                topSeat = if(gametype.isDdz())RectF(10f, 8f, 90f, 36f) else RectF(10f, 1f, 90f, 36f)
                leftSeat = RectF()
                rightSeat = RectF()
                center = RectF(20f, 38f, 80f, 60f)
                bottom = RectF(1f, 50f, 99f, 90f)
            }
            else-> {
                top = RectF(1f, 0f, 99f, 2f)
                topSeat = RectF(38f, 2f, 80f, 32f)
                leftSeat = RectF(9f, 15f, 38f, 55f)
                rightSeat = RectF(62f, 15f, 91f, 55f)
                center = RectF(40f, 30f, 60f, 70f)
                bottom = RectF(1f, 40f, 99f, 92f)
            }
        }
        // program is always 0 in this config.
        return GameConfig(
            "***",
            gametype.rawValue,
            topSeat,
            leftSeat,
            rightSeat,
            center,
            top,
            bottom, program = 0, searchGame = "", prevent = ""
        )
    }
}
