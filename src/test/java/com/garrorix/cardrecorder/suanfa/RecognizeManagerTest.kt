/*
 * Runs whole games of each style through RecognizeManager, using frames from NativeFrames, and
 * checks the seat texts and per-rank counts it publishes. Each test saves a config and builds a
 * fresh manager with start. It then calls show with every glyph still on screen, so each frame
 * repeats the earlier plays and adds the newest one. Expected counts are the deck's total for a
 * rank, less my dealt hand and the cards other seats have played.
 */
package com.garrorix.cardrecorder.suanfa

import android.os.Looper
import com.garrorix.cardrecorder.UiData
import com.garrorix.cardrecorder.manager.GameConfigManager
import com.garrorix.cardrecorder.manager.GameUserConfig
import com.garrorix.cardrecorder.manager.MembershipManager
import com.garrorix.cardrecorder.manager.MembershipTier
import com.garrorix.cardrecorder.suanfa.Card.CardNumber
import com.garrorix.cardrecorder.suanfa.NativeFrames.columns
import com.garrorix.cardrecorder.suanfa.NativeFrames.frame
import com.garrorix.cardrecorder.suanfa.NativeFrames.hand
import com.garrorix.cardrecorder.suanfa.NativeFrames.jiexi
import com.garrorix.cardrecorder.suanfa.NativeFrames.row
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle
import com.garrorix.cardrecorder.utils.FlowBusX
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Drives RecognizeManager as the app does: the saved GameUserConfig picks the style, reinit()
 * builds the seats, each native frame goes through refreshCardBar, and the counts come back on the
 * "uiData" bus. Seats read "plays:cards left", opponents first and me last.
 */
@RunWith(RobolectricTestRunner::class)
class RecognizeManagerTest {
    /**
     * Every UiData published on the bus during this test, oldest first.
     */
    private val published = mutableListOf<UiData>()
    private lateinit var job: Job

    @Before
    fun observe() {
        // The collector starts before any frame, and idle runs whatever is queued on the main
        // looper by then.
        job = FlowBusX.instance.with<UiData>("uiData").observeForever { published += it }
        idle()
    }

    @After
    fun stop() {
        // FlowBusX.instance is shared across tests, so this test's collector is stopped here.
        job.cancel()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(config: GameUserConfig): RecognizeManager {
        // The config is saved first because reinit works from the saved one, and every call builds
        // a new manager.
        GameConfigManager.saveGameConfig(config)
        return RecognizeManager().apply { reinit() }
    }

    /** The screen holds a frame for a moment, so each one is seen twice. */
    private fun RecognizeManager.show(vararg glyphs: List<String>): UiData {
        repeat(2) { refreshCardBar(jiexi(frame(*glyphs))) }
        idle()
        return published.last()
    }

    /**
     * For example "66:15" is one store holding two 6s followed by the seat's left-card text;
     * stores of one seat are joined by commas.
     */
    private fun UiData.seats() = personAreas.joinToString(" | ") { area ->
        area.stores.joinToString(",") { store -> store.cards.joinToString("") { it.display } } + ":" + area.leftCardText
    }

    /**
     * A rank outside the style's deck gives null.
     */
    private fun UiData.left(vararg numbers: CardNumber) = numbers.map { counts[it] }

    /**
     * 17 cards, the size of a three-player deal.
     */
    private val ddzHand = "2/bt a/rt a/bt k/mh q/fp j/bt 10/rt 10/mh 9/bt 8/rt 7/bt 6/fp 5/mh 5/bt 4/rt 3/bt 3/mh"

    @Test
    fun doudizhuFamilyCountsTheDealtHandAndEveryPlay() {
        // Three players: 54 cards less my 17 and what the others play. The first to play takes
        // the 3 bottom cards, so I have 20 - 2 left and the others 17 - 2.
        val ddz3 = start(GameUserConfig(PlayGameStyle.ddz3))
        val dealt = ddz3.show(hand(ddzHand))
        // From one deck: 1 - 0 for each joker, 4 - 1 twos, 4 - 2 aces and 4 - 2 threes.
        assertEquals(listOf(1, 1, 3, 2, 2), dealt.left(CardNumber.cardKingBig, CardNumber.cardKingSmall, CardNumber.card2, CardNumber.cardA, CardNumber.card3))
        // The 3s at the centre are my play; the 6s on the left and the 9s on the right belong to
        // the two other seats.
        ddz3.show(hand(ddzHand), row("3/rt 3/fp", 1150f, 450f, 50f))
        ddz3.show(hand(ddzHand), row("3/rt 3/fp", 1150f, 450f, 50f), row("6/bt 6/mh", 500f, 300f, 50f))
        val ui = ddz3.show(hand(ddzHand), row("3/rt 3/fp", 1150f, 450f, 50f), row("6/bt 6/mh", 500f, 300f, 50f), row("9/rt 9/fp", 1800f, 300f, 50f))
        assertEquals("66:15 | 99:15 | 33:18", ui.seats())
        // 6 and 9 drop from 3 to 1 after the others' pairs, while 3 stays at its dealt 2.
        assertEquals(listOf(2, 1, 1), ui.left(CardNumber.card3, CardNumber.card6, CardNumber.card9))

        // Two players: the other seat is across the table.
        val ddz2 = start(GameUserConfig(PlayGameStyle.ddz2))
        ddz2.show(hand(ddzHand), row("3/rt 3/fp", 1150f, 450f, 50f))
        // The other seat plays at the top centre, y 200, and is listed before me.
        val two = ddz2.show(hand(ddzHand), row("3/rt 3/fp", 1150f, 450f, 50f), row("6/bt 6/mh", 1150f, 200f, 50f))
        assertEquals("66:15 | 33:18", two.seats())
        assertEquals(listOf(2, 1), two.left(CardNumber.card3, CardNumber.card6))

        // Four players, two decks: 25 cards each and 8 more for the first to play.
        val ddz4 = start(GameUserConfig(PlayGameStyle.ddz4))
        // My 17 cards plus eight more make the 25 of a four-player deal.
        val hand25 = hand("$ddzHand 3/rt 3/fp 4/bt 4/mh 4/fp 5/rt 5/fp 6/bt")
        ddz4.show(hand25, row("7/rt 7/fp", 1150f, 620f, 50f))
        ddz4.show(hand25, row("7/rt 7/fp", 1150f, 620f, 50f), row("8/bt 8/mh", 500f, 250f, 50f))
        ddz4.show(hand25, row("7/rt 7/fp", 1150f, 620f, 50f), row("8/bt 8/mh", 500f, 250f, 50f), row("9/bt 9/mh", 1800f, 250f, 50f))
        val four = ddz4.show(hand25, row("7/rt 7/fp", 1150f, 620f, 50f), row("8/bt 8/mh", 500f, 250f, 50f), row("9/bt 9/mh", 1800f, 250f, 50f), row("k/bt k/rt", 1300f, 100f, 50f))
        assertEquals("KK:23 | 88:23 | 99:23 | 77:31", four.seats())
        // My own plays come out of my dealt hand, so only the others' plays lower the count.
        assertEquals(listOf(7, 5, 5, 5, 4), four.left(CardNumber.card7, CardNumber.card8, CardNumber.card9, CardNumber.cardK, CardNumber.card3))
    }

    @Test
    fun aNewDealtHandStartsANewGame() {
        val rm = start(GameUserConfig(PlayGameStyle.ddz3))
        rm.show(hand(ddzHand))
        rm.show(hand(ddzHand), row("6/bt 6/mh", 500f, 300f, 50f))
        assertEquals("66:18 | :17 | :17", rm.show(hand(ddzHand), row("6/bt 6/mh", 500f, 300f, 50f)).seats())
        // A different hand with no plays on screen empties the seats and restarts the counts: 6
        // goes back to 4 - 1 = 3.
        val next = rm.show(hand("2/rt 2/fp k/bt q/bt q/rt j/rt j/fp 9/fp 9/mh 8/bt 8/mh 7/rt 7/fp 6/rt 4/bt 4/mh 3/rt"))
        assertEquals(":17 | :17 | :17", next.seats())
        assertEquals(listOf(2, 4, 3, 4), next.left(CardNumber.card2, CardNumber.cardA, CardNumber.card6, CardNumber.card5))
    }

    @Test
    fun paodekuaiAnd510KCountTheirOwnDecks() {
        // 3-player paodekuai, 16 cards each from 48 (one 2, three A).
        val pdk = start(GameUserConfig(PlayGameStyle.pdk_16))
        val pdkHand = hand("2/bt a/rt a/bt k/mh q/fp j/bt 10/rt 10/mh 9/bt 8/rt 7/bt 6/fp 5/mh 5/bt 4/rt 3/bt")
        // The 48-card deck has one 2, so it is at 0 after mine; A is 3 - 2 and 3 is 4 - 1.
        assertEquals(listOf(0, 1, 3), pdk.show(pdkHand).left(CardNumber.card2, CardNumber.cardA, CardNumber.card3))
        pdk.show(pdkHand, row("3/rt", 1150f, 450f, 50f))
        pdk.show(pdkHand, row("3/rt", 1150f, 450f, 50f), row("6/bt", 500f, 300f, 50f))
        val ui = pdk.show(pdkHand, row("3/rt", 1150f, 450f, 50f), row("6/bt", 500f, 300f, 50f), row("9/fp", 1800f, 300f, 50f))
        // There are no bottom cards here, so every seat, mine included, shows 16 - 1.
        assertEquals("6:15 | 9:15 | 3:15", ui.seats())
        // 6 and 9 fall to 4 - 1 - 1 = 2, 3 stays at 4 - 1 because that play was mine, and this
        // deck has no big joker.
        assertEquals(listOf(3, 2, 2, null), ui.left(CardNumber.card3, CardNumber.card6, CardNumber.card9, CardNumber.cardKingBig))

        // 3-player 510K with one full deck: 18 cards each, and 5-10-K is one play.
        val k510 = start(GameUserConfig(PlayGameStyle.p510k_3_1))
        // The ddz hand with one more 3, making 18 cards.
        val kHand = hand("2/bt a/rt a/bt k/mh q/fp j/bt 10/rt 10/mh 9/bt 8/rt 7/bt 6/fp 5/mh 5/bt 4/rt 3/bt 3/mh 3/rt")
        k510.show(kHand, row("5/rt 10/fp k/bt", 500f, 300f, 50f))
        val played = k510.show(kHand, row("5/rt 10/fp k/bt", 500f, 300f, 50f), row("9/fp", 1800f, 300f, 50f))
        // The 5, 10 and K show as one store, "510K", which leaves that seat at 18 - 3.
        assertEquals("510K:15 | 9:17 | :18", played.seats())
        // 5 and 10 are 4 - 2 - 1 = 1, K and 9 are 4 - 1 - 1 = 2, and the deck keeps its one big
        // joker.
        assertEquals(listOf(1, 1, 2, 2, 1), played.left(CardNumber.card5, CardNumber.card10, CardNumber.cardK, CardNumber.card9, CardNumber.cardKingBig))
    }

    @Test
    fun dagongKeepsOnlyPlaysOfALegalShape() {
        // Dagong checks groups of 4 to 10 cards: a bomb and a straight stand, four loose cards
        // of mixed suits are a misreading and are dropped.
        val rm = start(GameUserConfig(PlayGameStyle.dagong))
        // 27 cards: four seats of 27 use two decks.
        val own = hand("$ddzHand 3/rt 3/fp 4/bt 4/mh 4/fp 5/rt 5/fp 6/bt 6/rt 7/mh")
        val bomb = row("9/bt 9/rt 9/mh 9/fp", 450f, 250f, 50f)
        val loose = row("3/bt 5/rt 10/bt k/mh", 1750f, 250f, 50f)
        val straight = row("3/bt 4/rt 5/mh 6/fp 7/bt", 1150f, 100f, 50f)
        rm.show(own)
        rm.show(own, bomb)
        rm.show(own, bomb, loose)
        val ui = rm.show(own, bomb, loose, straight)
        // The loose four add nothing, so the right seat keeps 27, and the straight's seat shows 27
        // - 5.
        assertEquals("34567:22 | 9999:23 | :27 | :27", ui.seats())
        // 9 falls to 8 - 1 - 4 = 3, while K stays at 8 - 1 = 7 because the loose K was dropped.
        assertEquals(listOf(3, 7), ui.left(CardNumber.card9, CardNumber.cardK))
    }

    @Test
    fun guandanReadsAStackedHandAndFourSeats() {
        // The hand is laid out in columns of one rank each; 27 of 108 cards.
        val rm = start(GameUserConfig(PlayGameStyle.guandan))
        val stacked = columns("2/bt,2/rt a/bt,a/mh k/mh,k/bt q/fp,q/bt,q/rt j/bt,j/mh 10/rt,10/mh 9/bt,9/rt 8/rt,8/bt 7/bt,7/mh,7/rt 6/fp,6/bt 5/mh,5/bt 4/rt 3/bt,3/mh")
        // 2 is 8 - 2, 7 is 8 - 3 and 4 is 8 - 1, and both big jokers remain.
        assertEquals(listOf(6, 5, 7, 2), rm.show(stacked).left(CardNumber.card2, CardNumber.card7, CardNumber.card4, CardNumber.cardKingBig))
        rm.show(stacked, row("7/rt 7/fp", 1150f, 380f, 50f))
        rm.show(stacked, row("7/rt 7/fp", 1150f, 380f, 50f), row("8/bt 8/mh", 500f, 250f, 50f))
        rm.show(stacked, row("7/rt 7/fp", 1150f, 380f, 50f), row("8/bt 8/mh", 500f, 250f, 50f), row("9/bt 9/mh", 1800f, 250f, 50f))
        val ui = rm.show(stacked, row("7/rt 7/fp", 1150f, 380f, 50f), row("8/bt 8/mh", 500f, 250f, 50f), row("9/bt 9/mh", 1800f, 250f, 50f), row("k/bt k/rt", 1300f, 100f, 50f))
        // There are no bottom cards, so every seat ends at 27 - 2.
        assertEquals("KK:25 | 88:25 | 99:25 | 77:25", ui.seats())
        assertEquals(listOf(5, 4, 4, 4), ui.left(CardNumber.card7, CardNumber.card8, CardNumber.card9, CardNumber.cardK))
    }

    @Test
    fun freeConfigurationCountsOnlyTheChosenCards() {
        val rm = start(
            GameUserConfig(
                PlayGameStyle.free, selectedPlayerCount = 3,
                customCardConfig = mapOf(CardNumber.cardA to 4, CardNumber.cardK to 4, CardNumber.cardQ to 4, CardNumber.cardJ to 4, CardNumber.card10 to 4, CardNumber.card9 to 4)
            )
        )
        val own = hand("a/bt a/rt k/bt k/mh q/fp j/bt 10/rt 9/mh", dx = 80f)
        val dealt = rm.show(own)
        assertEquals(listOf(CardNumber.cardA, CardNumber.cardK, CardNumber.cardQ, CardNumber.cardJ, CardNumber.card10, CardNumber.card9), dealt.cards)
        // 24 cards at 4 per rank, less my 8: two aces, two kings, and one each of the other ranks.
        assertEquals(mapOf(CardNumber.cardA to 2, CardNumber.cardK to 2, CardNumber.cardQ to 3, CardNumber.cardJ to 3, CardNumber.card10 to 3, CardNumber.card9 to 3), dealt.counts)
        rm.show(own, row("9/bt 9/rt", 500f, 300f, 50f))
        val ui = rm.show(own, row("9/bt 9/rt", 500f, 300f, 50f), row("a/fp", 1800f, 300f, 50f))
        // The others' 9s and ace bring both ranks down to 1.
        assertEquals(listOf(1, 1), ui.left(CardNumber.card9, CardNumber.cardA))
    }

    @Test
    fun everyStyleGetsItsSeatsAndDeck() {
        // free is left out because it needs chosen card counts, and the isGDY styles are left out
        // as well.
        for (style in PlayGameStyle.entries.filter { !it.isGDY() && it != PlayGameStyle.free }) {
            val rm = start(GameUserConfig(style))
            assertEquals(style, rm.playGameStyle)
            assertEquals("$style", style.playPersons(), rm.personAreas.size)
            assertEquals("$style", style.zips().values.sum(), rm.allCardSums)
            assertEquals("$style", PersonArea.LocationType.me, rm.personAreas.last().location)
        }
    }

    @Test
    fun aiHintsNeedAnActiveSvipAndComeOnMyTurn() {
        // The Pao hint key carries its turn marker at the end, where parsing3 appends it.
        MMKV.defaultMMKV().encode("alphaPao", true)
        // Clearing membership first makes the unpaid case hold whatever earlier tests set.
        MembershipManager.clear()
        // Eight pairs from 10 down to 3, the 16 cards of a pdk_16 hand.
        val pairs = hand("10/bt 10/rt 9/bt 9/rt 8/bt 8/rt 7/bt 7/rt 6/bt 6/rt 5/bt 5/rt 4/bt 4/rt 3/bt 3/rt")
        try {
            val unpaid = start(GameUserConfig(PlayGameStyle.pdk_16))
            repeat(3) { unpaid.show(pairs) }
            assertNull(published.last().aiHint)

            MembershipManager.updateExpiry(MembershipTier.SVIP, "2999-01-01 00:00:00")
            val paid = start(GameUserConfig(PlayGameStyle.pdk_16))
            repeat(3) { paid.show(pairs) }
            val deadline = System.currentTimeMillis() + 5000
            // The hint comes later than the frame, so this polls for up to five seconds and idles
            // the main looper between checks.
            while (published.last().aiHint == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                idle()
            }
            // The hint lists the whole hand highest first, with 10 as "10", inside brackets after
            // a space.
            assertEquals(" [101099887766554433]", published.last().aiHint?.segments?.joinToString("") { it.text })

            // An expiry in the past withdraws the hint on the very next frame.
            MembershipManager.updateExpiry(MembershipTier.SVIP, "2000-01-01")
            assertNull(paid.show(pairs).aiHint)
        } finally {
            // MMKV and MembershipManager outlive this test, so both are reset even when an
            // assertion fails.
            MembershipManager.clear()
            MMKV.defaultMMKV().encode("alphaPao", false)
        }
    }

    @Test
    fun labelsNameTheSeatCountOfTheirStyle() {
        for (style in PlayGameStyle.entries) {
            // Only labels with a digit before 人 are checked, and only the first such digit.
            Regex("(\\d)人").find(style.getPath())?.let { assertEquals(style.getPath(), "${style.playPersons()}", it.groupValues[1]) }
        }
    }
}
