/*
 * Tests the on-device side of the Alpha hints. AlphaDouAgent.rightCard and AlphaPaoAgent.rightCard
 * each take the last play and my hand as rank-to-count maps. Each reports whether it accepts the
 * input and whether the hand can beat the play, and the Pao agent also names the answer when there
 * is exactly one. The third test covers AlphaManagerSupport turning a server action string into
 * hint segments, and a rank map back into such a string.
 */
package com.garrorix.cardrecorder.suanfa

import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintStyle
import com.garrorix.cardrecorder.suanfa.alpha.AlphaManagerSupport
import com.garrorix.cardrecorder.suanfa.alphadou.AlphaDouAgent
import com.garrorix.cardrecorder.suanfa.alphadou.DouCardResult
import com.garrorix.cardrecorder.suanfa.alphapao.AlphaPaoAgent
import com.garrorix.cardrecorder.suanfa.alphapao.PaoCardResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ranks as the agents take them: 3..14 for 3..A, 15 for 2, 16 and 17 for the jokers. */
@RunWith(RobolectricTestRunner::class)
class AlphaAgentsTest {
    private fun dou(out: Map<Int, Int>, hand: Map<Int, Int>) = AlphaDouAgent.rightCard(out, hand)

    @Test
    fun douAgentJudgesPlaysAndWhetherTheHandBeatsThem() {
        // A first flag of false marks input the agent refuses, and the second flag is then false
        // as well.
        val invalid = DouCardResult(false, false)
        // A pair is beaten by a higher pair, not by a higher single; any bomb beats it.
        assertEquals(DouCardResult(true, true), dou(mapOf(5 to 2), mapOf(9 to 2, 3 to 1)))
        // The hand holds only singles, so no pair from it can top the 5s.
        assertEquals(DouCardResult(true, false), dou(mapOf(5 to 2), mapOf(9 to 1, 3 to 1)))
        assertEquals(DouCardResult(true, true), dou(mapOf(12 to 2), mapOf(4 to 4)))
        // Straights must run on; a longer gap or two loose pairs is no play at all.
        assertEquals(DouCardResult(true, true), dou(mapOf(3 to 1, 4 to 1, 5 to 1, 6 to 1, 7 to 1), (4..8).associateWith { 1 }))
        // The 7 is missing, so 3-4-5-6-8 is refused even though the hand could show 4 to 9.
        assertEquals(invalid, dou(mapOf(3 to 1, 4 to 1, 5 to 1, 6 to 1, 8 to 1), (4..9).associateWith { 1 }))
        assertEquals(invalid, dou(mapOf(5 to 2, 9 to 2), mapOf(10 to 2)))
        // Three with one, beaten by a higher three with a kicker.
        assertEquals(DouCardResult(true, true), dou(mapOf(6 to 3, 4 to 1), mapOf(9 to 3, 3 to 1)))
        // Bombs: a higher bomb or the rocket beats one; the rocket beats everything.
        assertEquals(DouCardResult(true, false), dou(mapOf(9 to 4), mapOf(5 to 4, 16 to 1)))
        assertEquals(DouCardResult(true, true), dou(mapOf(9 to 4), mapOf(16 to 1, 17 to 1)))
        // The rocket stays unbeaten even by the highest bomb, four aces.
        assertEquals(DouCardResult(true, false), dou(mapOf(16 to 1, 17 to 1), mapOf(14 to 4)))
        // Five of a rank or two big jokers do not exist in one deck.
        assertEquals(invalid, dou(mapOf(9 to 5), emptyMap()))
        // Rank 17 is the big joker, and one deck has only one of it.
        assertEquals(invalid, dou(mapOf(17 to 2), emptyMap()))
    }

    @Test
    fun paoAgentAnswersWithTheOnlyPlayThatBeatsIt() {
        // One answer is played directly, several leave the choice open, none means pass.
        assertEquals(PaoCardResult(true, true, mapOf(9 to 1)), AlphaPaoAgent.rightCard(mapOf(5 to 1), mapOf(9 to 1, 3 to 1)))
        // The 9 and the J both beat the 5, so no single answer is given.
        assertEquals(PaoCardResult(true, true, null), AlphaPaoAgent.rightCard(mapOf(5 to 1), mapOf(9 to 1, 11 to 1)))
        assertEquals(PaoCardResult(true, false, null), AlphaPaoAgent.rightCard(mapOf(13 to 1), mapOf(9 to 1, 3 to 1)))
        // A bomb answers a single whatever the single's rank.
        assertEquals(PaoCardResult(true, true, mapOf(4 to 4)), AlphaPaoAgent.rightCard(mapOf(14 to 1), mapOf(4 to 4)))
        // Straights need the same length one rank higher at least.
        assertEquals(PaoCardResult(true, true, (4..8).associateWith { 1 }), AlphaPaoAgent.rightCard((3..7).associateWith { 1 }, (4..8).associateWith { 1 }))
        assertEquals(PaoCardResult(false, false, null), AlphaPaoAgent.rightCard(mapOf(3 to 1, 5 to 1, 6 to 1, 7 to 1, 8 to 1), emptyMap()))
        // A higher triple answers with the whole hand only when the hand is no larger than the
        // play; with more cards the attachments are the player's choice.
        assertEquals(PaoCardResult(true, true, mapOf(8 to 3, 3 to 1)), AlphaPaoAgent.rightCard(mapOf(5 to 3, 9 to 1, 4 to 1), mapOf(8 to 3, 3 to 1)))
        assertEquals(PaoCardResult(true, true, null), AlphaPaoAgent.rightCard(mapOf(5 to 3, 9 to 1, 4 to 1), mapOf(8 to 3, 3 to 1, 6 to 1, 11 to 1)))
        // More than 16 cards is no paodekuai hand.
        assertEquals(PaoCardResult(false, false, null), AlphaPaoAgent.rightCard(mapOf(5 to 1), (3..11).associateWith { 2 }))
    }

    @Test
    fun hintsReadTheServersActionString() {
        // Tokens: T for 10, X and D for the small and big joker; the big joker stands out.
        val rocket = AlphaManagerSupport.hintForAction("XD")
        assertEquals(listOf("王" to AlphaHintStyle.EMPHASIS, "王" to AlphaHintStyle.ASSIST), rocket.segments.map { it.text to it.style })
        // Larger groups first: three tens with a pair of 3s.
        assertEquals(listOf("10101033"), AlphaManagerSupport.hintForAction("33TTT").segments.map { it.text })
        // Four of a kind played with both jokers is hinted without the jokers.
        assertEquals(listOf("2222"), AlphaManagerSupport.hintForAction("2222XD").segments.map { it.text })
        assertEquals(emptyList<Any>(), AlphaManagerSupport.hintForAction("").segments)
        // Ranks come out highest first: 17 as D, 15 as 2, 10 as T, and a count of two repeats the
        // 3.
        assertEquals("D2AKQJT98765433", AlphaManagerSupport.encodeRanks(mapOf(17 to 1, 3 to 2) + (4..15).associateWith { 1 }))
    }
}
