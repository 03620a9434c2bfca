/*
 * Describes each supported card-game variant as an enum constant and answers fixed per-variant
 * questions about it: how many players sit, how many copies of each rank make up the deck, which
 * display labels to show, and which variant family it belongs to. Every method is a pure lookup on
 * `this` with no shared or mutable state, so calls can be made in any order. zips sends each
 * constant to one of the private table builders, and several constants reuse the same builder.
 * playPersons, zips, getPath and getGameName each list every constant without an else branch, so a
 * new constant needs a branch in all four.
 */
package com.garrorix.cardrecorder.suanfa.initcards

import com.garrorix.cardrecorder.suanfa.Card

/**
 * Each constant carries an Int rawValue that no other constant shares, but the values do not
 * follow declaration order (ddz3 is 0 yet is declared after four others), so ordinal and rawValue
 * cannot be used in place of each other.
 */
enum class PlayGameStyle(val rawValue : Int) {

    /**
     * Two-player variant whose deck, via zips, is the same 54-card table as ddz3.
     */
    ddz2(14),
    /**
     * Two-player variant that zips gives the pdk_16 table: 48 cards, with a single 2 and three
     * Aces.
     */
    pdk_2(15),
    /**
    2人跑得快，15张
     */
    pdk_2_15(21),
    /**
    锄大地
     */
    pcdd_4_1(16),
    /**
    双扣
     */
    skou_4_2(18),
    /**
    几个斗地主玩法
     */
    ddz3(0),
    /**
     * zips gives this variant four of each joker instead of one, so the deck is 60 cards: 4 + 4 +
     * 13 × 4.
     */
    ddz3_Add_6W(9),
    /**
     * Its table omits the 3, 4 and 5 ranks entirely, which leaves 42 cards: 2 jokers + 10 ranks ×
     * 4.
     */
    ddz3_rmv_345(10),
    /**
     * Same as ddz3 except only two 2s, which gives 52 cards: 1 + 1 + 2 + 12 × 4.
     */
    ddz3_linfen(26),

    /**
     * Four players share a double deck of 108 cards from ddz4Zips.
     */
    ddz4(1),

    /**
    几个跑的快玩法
     */
    pdk_15(2),
    /**
     * 48-card deck for three players, so each player gets 16 cards.
     */
    pdk_16(3),
    /**
     * The full 52-card deck without jokers, split among four players as 13 cards each.
     */
    pdk_13(4),

    /**
     * The three gdy variants use only cardLaizi in place of jokers, with 6, 5 and 10 copies
     * respectively, and drop more low ranks from the first to the third.
     */
    gdy_type1(5),
    gdy_type2(6),
    gdy_type3(7),
    /**
    510k玩法
     */
    p510k_3_1(11), // 3人1副
    /**
     * Same 108-card double deck as ddz4, with four players.
     */
    p510k_4_1(12),
    /**
     * A double deck that drops the 3 and 4 ranks and holds six of each joker, which totals 100
     * cards.
     */
    p510k_4_2(13),

    /**
    自定义的玩法
     */
    free(8),

    /**
     * 掼蛋
     */
    guandan(17),

    /**
     * 红十
     */
    hongshi(22),

    /**
     * 挖坑
     */
    wakeng(23),

    /**
     * 打拱
     */
    dagong(24),
    /**
     * The semicolon ends the constant list; Kotlin requires it here because member declarations
     * follow.
     */
    ;

    fun initGame() {

    }

    /**
     * Seat count per constant, returned straight from an exhaustive when on this; every branch
     * yields 2, 3 or 4.
     */
    fun playPersons() : Int {
        when(this){
            ddz2 -> return 2
            pdk_2 -> return 2
            pdk_2_15 -> return 2
            pcdd_4_1 -> return 4
            skou_4_2 -> return 4
            ddz3 -> return 3
            ddz3_Add_6W -> return 3
            ddz3_rmv_345 -> return 3
            ddz3_linfen -> return 3
            ddz4 -> return 4
            pdk_15 -> return 3
            pdk_16 -> return 3
            pdk_13 -> return 4
            gdy_type1 -> return 3
            gdy_type2 -> return 3
            gdy_type3 -> return 3
            p510k_3_1 -> return 3
            p510k_4_1 -> return 4
            p510k_4_2 -> return 4
            // The custom variant seats three even though zips gives it no cards at all.
            free -> return 3
            guandan -> return 4
            dagong -> return 4
            hongshi -> return 4
            wakeng -> return 3
        }
    }

    /**
     * True for exactly three constants: ddz3, ddz3_Add_6W and ddz3_rmv_345. ddz3_linfen returns
     * false here even though playPersons also seats it at three.
     */
    fun isDdz_p3() : Boolean {
        return this == ddz3 || this == ddz3_Add_6W || this == ddz3_rmv_345
    }

    /**
     * Adds ddz2 and ddz4 to the three constants from isDdz_p3; ddz3_linfen is not included.
     */
    fun isDdz() : Boolean {
        return this == ddz3 || this == ddz3_Add_6W || this == ddz3_rmv_345 || this == ddz2 || this == ddz4
    }

    /**
     * Only ddz2 matches; this is the two-player member of the isDdz group.
     */
    fun isDdz_p2() : Boolean{
        return this == ddz2
    }

    /**
     * Only pdk_15 and pdk_16 match; pdk_13, pdk_2 and pdk_2_15 all return false.
     */
    fun isPdk() : Boolean {
        return this == pdk_15 || this == pdk_16
    }

    /**
     * True for the three gdy constants, the only ones whose decks contain cardLaizi.
     */
    fun isGDY() : Boolean{
        return this == gdy_type1 || this == gdy_type2  || this == gdy_type3
    }

    /**
     * True for the three p510k constants only; skou_4_2 and dagong are excluded although they
     * share the 108-card table with p510k_4_1.
     */
    fun is510K() : Boolean{
        return this == p510k_3_1 || this == p510k_4_1 || this == p510k_4_2
    }

    /**
     * Returns how many copies of each Card.CardNumber the variant's deck holds, and summing the
     * values gives the deck size. For example, pdk_15 goes to pdk_15Zips: 1 + 9 × 4 + 4 + 3 + 1 =
     * 45. Ranks missing from the map have no entry at all rather than a zero value. Each call
     * builds a new read-only map through mapOf.
     */
    fun zips(): Map<Card.CardNumber, Int>{

        when(this) {
            ddz2 -> {
                return ddz3Zips()
            }
            pdk_2 -> {
                return pdk_16Zips()
            }
            pdk_2_15 -> {
                return pdk2_15Zips()
            }
            pcdd_4_1 -> {
                // pcdd_4_1 reuses the 52-card jokerless table, which gives four players 13 cards
                // each.
                return pdk_13Zips()
            }
            skou_4_2 -> {
                // skou_4_2 uses the two-deck table of 108 cards with two of each joker.
                return ddz4Zips()
            }
            ddz3 -> {
                return ddz3Zips()
            }
            ddz3_Add_6W -> {
                return ddz3_add_6w_Zips()
            }
            ddz3_rmv_345 -> {
                return ddz3_rmv_345_Zips()
            }
            ddz3_linfen -> {
                return ddz3_linfen_Zips()
            }
            ddz4 -> {
                return ddz4Zips()
            }
            pdk_15 -> {
                return pdk_15Zips()
            }
            pdk_16 -> {
                return pdk_16Zips()
            }
            pdk_13 -> {
                return pdk_13Zips()
            }
            gdy_type1 -> {
                return gdy_1Zips()
            }
            gdy_type2 -> {
                return gdy_2Zips()
            }
            gdy_type3 -> {
                return gdy_3Zips()
            }
            p510k_3_1 -> {
                return p510k_3_1_Zips()
            }
            p510k_4_1 -> {
                return p510k_4_1_Zips()
            }
            p510k_4_2 -> {
                return p510k_4_2_Zips()
            }
            free -> {
                // The custom variant has no predefined deck, so no rank has an entry in the
                // result.
                return emptyMap()
            }
            guandan -> {
                return guandan_Zips()
            }
            dagong -> {
                // dagong shares the 108-card double deck.
                return ddz4Zips()
            }
            hongshi -> {
                // hongshi gets the full 54-card single deck from ddz3Zips.
                return ddz3Zips()
            }
            wakeng -> {
                // wakeng gets the 52-card jokerless table.
                return pdk_13Zips()
            }
        }
    }

    /**
     * One standard deck: 1 big joker + 1 small joker + 13 ranks × 4 = 54 cards. Used by ddz2, ddz3
     * and hongshi.
     */
    private fun ddz3Zips(): Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 1,
                Card.CardNumber.cardKingSmall to 1,
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * Two standard decks: 2 + 2 + 13 × 8 = 108 cards. Used by ddz4, skou_4_2 and dagong.
     */
    private fun ddz4Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 2,
                Card.CardNumber.cardKingSmall to 2,
                Card.CardNumber.card2 to 8,
                Card.CardNumber.card3 to 8,
                Card.CardNumber.card4 to 8,
                Card.CardNumber.card5 to 8,
                Card.CardNumber.card6 to 8,
                Card.CardNumber.card7 to 8,
                Card.CardNumber.card8 to 8,
                Card.CardNumber.card9 to 8,
                Card.CardNumber.card10 to 8,
                Card.CardNumber.cardJ to 8,
                Card.CardNumber.cardQ to 8,
                Card.CardNumber.cardK to 8,
                Card.CardNumber.cardA to 8
        )
    }

    /**
     * The same counts as ddz4Zips (108 cards) in a separate builder, so a change to one table does
     * not affect the other.
     */
    private fun guandan_Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 2,
                Card.CardNumber.cardKingSmall to 2,
                Card.CardNumber.card2 to 8,
                Card.CardNumber.card3 to 8,
                Card.CardNumber.card4 to 8,
                Card.CardNumber.card5 to 8,
                Card.CardNumber.card6 to 8,
                Card.CardNumber.card7 to 8,
                Card.CardNumber.card8 to 8,
                Card.CardNumber.card9 to 8,
                Card.CardNumber.card10 to 8,
                Card.CardNumber.cardJ to 8,
                Card.CardNumber.cardQ to 8,
                Card.CardNumber.cardK to 8,
                Card.CardNumber.cardA to 8
        )
    }

    /**
     * A deck without jokers, one 2 and three Aces: 1 + 11 × 4 + 3 = 48 cards. Both pdk_16 and
     * pdk_2 use it.
     */
    private fun pdk_16Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.card2 to 1,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 3
        )
    }

    /**
     * Every rank from 2 to Ace four times with no jokers, for 52 cards.
     */
    private fun pdk_13Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * One 2, three Ks and one Ace on top of four each of 3 through Q: 1 + 10 × 4 + 3 + 1 = 45
     * cards.
     */
    private fun pdk_15Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.card2 to 1,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 3,
                Card.CardNumber.cardA to 1
        )

    }
    /**
     * The same 45-card table as pdk_15Zips, kept as a separate builder for pdk_2_15.
     */
    private fun pdk2_15Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.card2 to 1,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 3,
                Card.CardNumber.cardA to 1
        )

    }
    
    /**
     * Four copies of each joker plus the 52 rank cards, for 60 cards in total.
     */
    private fun ddz3_add_6w_Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 4,
                Card.CardNumber.cardKingSmall to 4,
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * Six cardLaizi instead of jokers, plus 13 ranks × 4, for 58 cards.
     */
    private fun gdy_1Zips(): Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardLaizi to 6,
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * The card3 rank is absent, so the deck is 5 cardLaizi + 12 ranks × 4 = 53 cards.
     */
    private fun gdy_2Zips(): Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardLaizi to 5,
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * Both card3 and card4 are absent, so the deck is 10 cardLaizi + 11 ranks × 4 = 54 cards.
     */
    private fun gdy_3Zips(): Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardLaizi to 10,
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * The only table with two 2s; the other ranks stay at four, for 52 cards.
     */
    private fun ddz3_linfen_Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 1,
                Card.CardNumber.cardKingSmall to 1,
                Card.CardNumber.card2 to 2,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * The 3, 4 and 5 ranks have no entries, so the deck is 1 + 1 + 10 × 4 = 42 cards.
     */
    private fun ddz3_rmv_345_Zips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 1,
                Card.CardNumber.cardKingSmall to 1,
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * The same counts as ddz3Zips: 54 cards.
     */
    private fun p510k_3_1_Zips(): Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 1,
                Card.CardNumber.cardKingSmall to 1,
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card3 to 4,
                Card.CardNumber.card4 to 4,
                Card.CardNumber.card5 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }

    /**
     * The same counts as ddz4Zips: 108 cards.
     */
    private fun p510k_4_1_Zips(): Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 2,
                Card.CardNumber.cardKingSmall to 2,
                Card.CardNumber.card2 to 8,
                Card.CardNumber.card3 to 8,
                Card.CardNumber.card4 to 8,
                Card.CardNumber.card5 to 8,
                Card.CardNumber.card6 to 8,
                Card.CardNumber.card7 to 8,
                Card.CardNumber.card8 to 8,
                Card.CardNumber.card9 to 8,
                Card.CardNumber.card10 to 8,
                Card.CardNumber.cardJ to 8,
                Card.CardNumber.cardQ to 8,
                Card.CardNumber.cardK to 8,
                Card.CardNumber.cardA to 8
        )
    }

    /**
     * Six of each joker, and 3 and 4 are absent: 6 + 6 + 11 × 8 = 100 cards.
     */
    private fun p510k_4_2_Zips(): Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.cardKingBig to 6,
                Card.CardNumber.cardKingSmall to 6,
                Card.CardNumber.card2 to 8,
                Card.CardNumber.card5 to 8,
                Card.CardNumber.card6 to 8,
                Card.CardNumber.card7 to 8,
                Card.CardNumber.card8 to 8,
                Card.CardNumber.card9 to 8,
                Card.CardNumber.card10 to 8,
                Card.CardNumber.cardJ to 8,
                Card.CardNumber.cardQ to 8,
                Card.CardNumber.cardK to 8,
                Card.CardNumber.cardA to 8
        )
    }

    private fun hongshiZips() : Map<Card.CardNumber, Int>{
        return mapOf(
                Card.CardNumber.card2 to 4,
                Card.CardNumber.card6 to 4,
                Card.CardNumber.card7 to 4,
                Card.CardNumber.card8 to 4,
                Card.CardNumber.card9 to 4,
                Card.CardNumber.card10 to 4,
                Card.CardNumber.cardJ to 4,
                Card.CardNumber.cardQ to 4,
                Card.CardNumber.cardK to 4,
                Card.CardNumber.cardA to 4
        )
    }
    /**
     * 识别模式
     */
    fun recognizeModel(): List<String>{
        return emptyList()
    }

    /**
     * Returns a fixed Chinese label for the variant. Most labels join the game name and a
     * qualifier such as player count or deck size with the middle dot "·".
     */
    fun getPath() : String {
        when(this) {
            ddz2 -> {
                return "斗地主·2人"
            }
            pdk_2 -> {
                return "跑得快·2人(16张)"
            }
            pdk_2_15 -> {
                return "跑得快·2人(15张)"
            }
            pcdd_4_1 -> {
                return "锄大地·4人"
            }
            skou_4_2 -> {
                return "双扣"
            }
            ddz3 -> {
                return "斗地主·3人"
            }
            ddz3_Add_6W -> {
                return "斗地主·六王"
            }
            ddz3_rmv_345 -> {
                return "斗地主·移除345"
            }
            ddz3_linfen -> {
                return "斗地主·临汾玩法"
            }
            ddz4 -> {
                return "斗地主·4人"
            }
            pdk_15 -> {
                return "跑得快·15张"
            }
            pdk_16 -> {
                return "跑得快·16张"
            }
            pdk_13 -> {
                return "跑得快·4人"
            }
            gdy_type1 -> {
                return ""
            }
            gdy_type2 -> {
                return ""
            }
            gdy_type3 -> {
                return ""
            }
            p510k_3_1 -> {
                return "510K·3人"
            }
            p510k_4_1 -> {
                return "510K·4人·二副"
            }
            p510k_4_2 -> {
                return "510K·4人·二副"
            }
            free -> {
                return "自定义"
            }
            guandan -> {
                return "掼蛋"
            }
            dagong -> {
                return "打拱"
            }
            hongshi -> {
                return "红十"
            }
            wakeng -> {
                return "挖坑"
            }
        }
    }

    /**
    游戏名字
     */
    fun getGameName() : String {
        // This returns shorter labels than getPath, and ddz3, ddz3_Add_6W and ddz3_rmv_345 all
        // return the same string. Because of that, the name alone cannot tell those constants
        // apart; compare the constant or its rawValue instead.
        when(this) {
            ddz2 -> {
                return "二人斗地主"
            }
            pdk_2 -> {
                return "二人跑得快16张"
            }
            pdk_2_15 -> {
                return "二人跑得快15张"
            }
            pcdd_4_1 -> {
                return "锄大地"
            }
            skou_4_2 -> {
                return "双扣"
            }
            ddz3 -> {
                return "斗地主"
            }
            ddz3_Add_6W -> {
                return "斗地主"
            }
            ddz3_rmv_345 -> {
                return "斗地主"
            }
            ddz3_linfen -> {
                return "斗地主临汾玩法"
            }
            ddz4 -> {
                return "4人斗地主"
            }
            pdk_15 -> {
                return "跑得快15张"
            }
            pdk_16 -> {
                return "跑得快16张"
            }
            pdk_13 -> {
                return "4人跑得快"
            }
            gdy_type1 -> {
                return ""
            }
            gdy_type2 -> {
                return ""
            }
            gdy_type3 -> {
                return ""
            }
            p510k_3_1 -> {
                return "510K·3人一副牌"
            }
            p510k_4_1 -> {
                return "510K二副"
            }
            p510k_4_2 -> {
                return "510K二副"
            }
            free -> {
                return "自定义"
            }
            guandan -> {
                return "掼蛋"
            }
            dagong -> {
                return "打拱"
            }
            hongshi -> {
                return "红十"
            }
            wakeng -> {
                return "挖坑"
            }
        }
    }
    /**
    明牌模式支持
     */
    val mingCardAble : Boolean
        get() {
            // True for six constants: free, wakeng, skou_4_2, p510k_4_1, p510k_4_2 and dagong.
            // This set shares no constant with mingPaiAble.
            return this == free || this == wakeng || this == skou_4_2 || this == p510k_4_1 || this == p510k_4_2 || this == dagong;
        }
    /**
    明牌模式支持
     */
    val mingPaiAble : Boolean
        get() {
            // True only for ddz3, ddz3_Add_6W and ddz3_rmv_345, which is the same set isDdz_p3
            // tests.
            return this == ddz3 || this == ddz3_Add_6W || this == ddz3_rmv_345;
        }

    /**
     * Returns true for every constant, whatever the value of this.
     */
    fun isNomal() : Boolean {
        return true;
    }
}
