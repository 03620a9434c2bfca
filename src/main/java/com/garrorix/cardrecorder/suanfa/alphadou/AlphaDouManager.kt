/*
 * Turns a recognised game snapshot into a hint for the local player and hands it to a callback.
 * `update` picks one of three routes. With no plays yet, a 17-card hand gets bid advice from
 * `client.canBeLandlord`. Otherwise the hint comes either from local checks through
 * `AlphaDouAgent.rightCard` or from a `client.predictDou` request built from the play history.
 * Every route stamps its work with a generation from `requestGate` and checks it again before
 * caching or calling back, so results for an older `stateKey` are dropped. `AlphaHintCache` keeps
 * finished prediction hints per `stateKey`, so a repeated snapshot is answered without a new
 * request.
 */
package com.garrorix.cardrecorder.suanfa.alphadou

import com.garrorix.cardrecorder.network.alpha.AlphaAiClient
import com.garrorix.cardrecorder.network.alpha.AlphaAiResult
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.alpha.AlphaCardSnapshot
import com.garrorix.cardrecorder.suanfa.alpha.AlphaGameSnapshot
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHint
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintCache
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintSegment
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintStyle
import com.garrorix.cardrecorder.suanfa.alpha.AlphaManagerSupport
import com.garrorix.cardrecorder.suanfa.alpha.AlphaRequestGate
import com.garrorix.cardrecorder.suanfa.alpha.AlphaStoreSnapshot
import com.garrorix.cardrecorder.utils.ErrorUp
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlphaDouManager(
    private val client: AlphaAiClient = AlphaAiClient(),
    private val callbackDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate,
) {
    /**
     * `SupervisorJob` keeps one failed launch from cancelling the scope's other coroutines;
     * network calls run on IO, and `deliver` hops to `callbackDispatcher` for the callback.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val cache = AlphaHintCache()
    private val requestGate = AlphaRequestGate()
    /**
     * Only the newest request job is held; each `update` cancels the previous one before deciding
     * what to do.
     */
    private var requestJob: Job? = null

    fun update(snapshot: AlphaGameSnapshot, onHint: (AlphaHint?) -> Unit) {
        // The generation is taken before any early return, so even an `update` that produces no
        // hint makes every older in-flight result stale.
        val requestGeneration = requestGate.begin(snapshot.stateKey)
        requestJob?.cancel()

        // Snapshots whose `stateKey` lacks `TURN_MARKER` get no hint, but pending work for earlier
        // states has already been cancelled and invalidated above.
        if (!snapshot.stateKey.contains(TURN_MARKER)) {
            return
        }
        // A cached hint still goes through `deliver`, which re-checks the generation on the
        // callback dispatcher.
        cache.get(snapshot.stateKey)?.let {
            deliver(snapshot.stateKey, requestGeneration, it, onHint)
            return
        }
        val me = snapshot.persons.firstOrNull { it.location == PersonArea.LocationType.me } ?: return
        val left = snapshot.persons.firstOrNull { it.location == PersonArea.LocationType.left }
        val right = snapshot.persons.firstOrNull { it.location == PersonArea.LocationType.right }
        // Only a recognised starting hand of exactly 17 or 20 cards is used; any other size, or a
        // null hand, ends with no hint.
        val handCards = me.initialHand?.takeIf { it.cards.size == 17 || it.cards.size == 20 } ?: return
        val remainingHand = AlphaManagerSupport.remainingHand(handCards.ranks, me.plays)
        val remainingHandText = AlphaManagerSupport.encodeRanks(remainingHand)

        // No plays from anyone means the round has not started, so the hint depends only on the
        // starting hand size.
        if (me.plays.isEmpty() &&
            (left?.plays == null || left.plays.isEmpty()) &&
            (right?.plays == null || right.plays.isEmpty())
        ) {
            when (handCards.cards.size) {
                17 -> {
                    // Bid advice is delivered but not cached, so a repeated snapshot for the same
                    // `stateKey` requests it again.
                    requestLandlordAdvice(snapshot.stateKey, requestGeneration, remainingHandText, onHint)
                    return
                }

                20 -> {
                    // If `rightCard` accepts the whole remaining hand against the fixed `{16:1,
                    // 17:1}` map, that hand is shown as the play without a network call.
                    if (remainingHand.isNotEmpty() && AlphaDouAgent.rightCard(remainingHand, mapOf(16 to 1, 17 to 1)).isValid) {
                        publishAndCache(snapshot.stateKey, requestGeneration, actionHint(snapshot.stateKey, remainingHand), onHint)
                        return
                    }
                    // Other cards are the full deck minus the 20-card starting hand, since no one
                    // has played yet.
                    val otherCards = AlphaManagerSupport.encodeRanks(subtractCards(AlphaManagerSupport.fullDeck, handCards.ranks))
                    requestPrediction(
                        snapshot.stateKey,
                        requestGeneration,
                        mapOf(
                            "player_position" to "0",
                            "player_hand_cards" to remainingHandText,
                            "num_cards_left_landlord" to "20",
                            "num_cards_left_landlord_down" to "17",
                            "num_cards_left_landlord_up" to "17",
                            "three_landlord_cards" to alphaDouLandlordCardsText(snapshot.landlordCards, emptyList(), 0, remainingHandText, otherCards),
                            "card_play_action_seq" to "",
                            "other_hand_cards" to otherCards,
                            "bomb_num" to "0",
                        ),
                        onHint,
                    )
                    return
                }

                else -> return
            }
        }

        // Plays of me, right and left are merged into one ordered history; the code below reads
        // tag 1 as mine, 2 as right's and 3 as left's.
        val historicalActions = AlphaManagerSupport.mergeActions(
            me.plays,
            right?.plays.orEmpty(),
            left?.plays.orEmpty(),
        )
        // The first non-empty play belongs to the landlord.
        val firstAction = historicalActions.firstOrNull { !it.store?.cards.isNullOrEmpty() } ?: return
        // The target is the last play's ranks, or the one before if the last was empty. Example:
        // history `[A, B, pass]` targets B; `[A, pass, pass]` gives an empty map, so the turn is a
        // free lead.
        val currentTarget = historicalActions.lastOrNull()?.store?.ranks.takeUnless { it.isNullOrEmpty() }
            ?: historicalActions.getOrNull(historicalActions.lastIndex - 1)?.store?.ranks.takeUnless { it.isNullOrEmpty() }
            ?: emptyMap<Int, Int>()

        // `rightCard` decides whether the remaining hand can answer the target. An invalid check
        // gives no hint, and a valid one that cannot beat gives a "can't beat" status with no
        // request.
        if (remainingHand.isNotEmpty() && currentTarget.isNotEmpty()) {
            val can = AlphaDouAgent.rightCard(currentTarget, remainingHand)
            if (!can.isValid) return
            if (!can.canBeat) {
                val hint = statusHint(snapshot.stateKey, "要不起")
                deliver(snapshot.stateKey, requestGeneration, hint, onHint)
                return
            }
        } else if (remainingHand.isNotEmpty() && remainingHand.values.sum() <= 2) {
            if (AlphaDouAgent.rightCard(remainingHand, mapOf(16 to 1, 17 to 1)).isValid) {
                publishAndCache(snapshot.stateKey, requestGeneration, actionHint(snapshot.stateKey, remainingHand), onHint)
                return
            }
        }

        // Cards played per tag; a tag with no actions counts as 0.
        val groupedCounts = historicalActions.groupBy { it.tag }.mapValues { (_, actions) ->
            actions.sumOf { it.store?.cards?.size ?: 0 }
        }
        val myCount = groupedCounts[1] ?: 0
        val rightCount = groupedCounts[2] ?: 0
        val leftCount = groupedCounts[3] ?: 0
        val playerPosition: Int
        val landlordCardsLeft: Int
        val landlordDownCardsLeft: Int
        val landlordUpCardsLeft: Int
        val landlordPlays: List<AlphaStoreSnapshot>
        // The landlord seat comes from who made the first non-empty play. Example: tag 2 first,
        // right played 5, left 3, me 4 → position 2, landlord left 20−5=15, down 17−3=14, up
        // 17−4=13.
        when (firstAction.tag) {
            1 -> {
                playerPosition = 0
                landlordPlays = me.plays
                landlordCardsLeft = 20 - myCount
                landlordDownCardsLeft = 17 - rightCount
                landlordUpCardsLeft = 17 - leftCount
            }

            2 -> {
                playerPosition = 2
                landlordPlays = right?.plays.orEmpty()
                landlordCardsLeft = 20 - rightCount
                landlordDownCardsLeft = 17 - leftCount
                landlordUpCardsLeft = 17 - myCount
            }

            else -> {
                playerPosition = 1
                landlordPlays = left?.plays.orEmpty()
                landlordCardsLeft = 20 - leftCount
                landlordDownCardsLeft = 17 - myCount
                landlordUpCardsLeft = 17 - rightCount
            }
        }
        // A count at or below zero means the history and the 20/17 totals disagree, so no request
        // is sent.
        if (landlordCardsLeft <= 0 || landlordDownCardsLeft <= 0 || landlordUpCardsLeft <= 0) {
            return
        }

        // An empty play becomes an empty slot, so a history of play, pass, play encodes as "X,,Y".
        val sequence = historicalActions.joinToString(",") { it.store?.cards?.let(AlphaManagerSupport::encodeCards).orEmpty() }
        // Unseen cards are the full deck minus my starting hand and both opponents' plays; my own
        // plays are already inside my starting hand. `subtractInto` stops each count at zero.
        val knownCards = AlphaManagerSupport.fullDeck.toMutableMap().apply {
            subtractInto(this, handCards.ranks)
            left?.plays.orEmpty().forEach { subtractInto(this, it.ranks) }
            right?.plays.orEmpty().forEach { subtractInto(this, it.ranks) }
        }
        // Counts both jokers played together or four of a kind.
        val bombCount = historicalActions.count { action ->
            val cards = action.store?.cards.orEmpty()
            when (cards.size) {
                2 -> cards.isEmpty() || cards.all { it.rank > 15 }
                // Four cards of one rank count as a bomb; two cards count only if both ranks
                // exceed 15.
                4 -> cards.map { it.rank }.distinct().size == 1
                else -> false
            }
        }
        val otherCards = AlphaManagerSupport.encodeRanks(knownCards)
        requestPrediction(
            snapshot.stateKey,
            requestGeneration,
            mapOf(
                "player_position" to playerPosition.toString(),
                "player_hand_cards" to remainingHandText,
                "num_cards_left_landlord" to landlordCardsLeft.toString(),
                "num_cards_left_landlord_down" to landlordDownCardsLeft.toString(),
                "num_cards_left_landlord_up" to landlordUpCardsLeft.toString(),
                "three_landlord_cards" to alphaDouLandlordCardsText(snapshot.landlordCards, landlordPlays, playerPosition, remainingHandText, otherCards),
                "card_play_action_seq" to sequence,
                "other_hand_cards" to otherCards,
                "bomb_num" to bombCount.toString(),
            ),
            onHint,
        )
    }

    /**
     * Stops the current request and invalidates it in the gate; the cache is kept, so the same
     * `stateKey` can still be served from it later.
     */
    fun cancel() {
        requestGate.cancel()
        requestJob?.cancel()
        requestJob = null
    }

    fun clear() {
        cancel()
        cache.clear()
    }

    /**
     * After the scope is cancelled, later launches never run, so no hint can reach the callback
     * again.
     */
    fun close() {
        clear()
        scope.cancel()
    }

    private fun requestLandlordAdvice(
        stateKey: String,
        requestGeneration: Long,
        playerCards: String,
        onHint: (AlphaHint?) -> Unit,
    ) {
        requestJob = scope.launch {
            when (val result = client.canBeLandlord(playerCards)) {
                is AlphaAiResult.Success -> {
                    val advice = result.value
                    // Example: bid 2 with win rates 0.634 and 0.366 formats as "2分·地63%·农37%",
                    // since `%.0f` rounds 63.4 and 36.6.
                    val text = String.format(
                        Locale.US,
                        "%d分·地%.0f%%·农%.0f%%",
                        advice.bid,
                        advice.landlordWinRate * 100.0,
                        advice.farmerWinRate * 100.0,
                    )
                    val hint = statusHint(stateKey, text)
                    deliver(stateKey, requestGeneration, hint, onHint)
                }

                is AlphaAiResult.Failed -> recordDouError(
                    stateKey,
                    requestGeneration,
                    "alphaDou landlord bid failed",
                    "api/ai/can_be_landlord",
                    mapOf("player_hand_cards" to playerCards),
                    result,
                )

                is AlphaAiResult.Rejected -> Unit
            }
        }
    }

    private fun requestPrediction(
        stateKey: String,
        requestGeneration: Long,
        request: Map<String, String>,
        onHint: (AlphaHint?) -> Unit,
    ) {
        requestJob = scope.launch {
            when (val result = client.predictDou(request)) {
                is AlphaAiResult.Success -> {
                    val action = result.value
                    // An empty predicted action is shown as a "pass" status.
                    val hint = if (action.action.isEmpty()) {
                        statusHint(stateKey, "不要")
                    } else {
                        actionHint(stateKey, action.action)
                    }
                    publishAndCache(stateKey, requestGeneration, hint, onHint)
                }

                is AlphaAiResult.Rejected -> {
                    // A rejected request is cached as a status hint, so the same state is not sent
                    // again.
                    val hint = statusHint(stateKey, "牌型错误")
                    publishAndCache(stateKey, requestGeneration, hint, onHint)
                }

                is AlphaAiResult.Failed -> recordDouError(
                    stateKey,
                    requestGeneration,
                    "alphaDou predict failed",
                    "api/ai/v2/threedou/predict",
                    request,
                    result,
                )
            }
        }
    }

    /**
     * Wraps the rank-based segments in assist-styled " [" and "]" around them.
     */
    private fun actionHint(stateKey: String, action: Map<Int, Int>): AlphaHint {
        val displayHint = AlphaManagerSupport.hintForRanks(action)
        return AlphaHint(stateKey, listOf(assist(" ["))+displayHint.segments+assist("]"))
    }

    /**
     * If the action text yields no segments, the hint falls back to the "pass" status.
     */
    private fun actionHint(stateKey: String, action: String): AlphaHint {
        val segments = AlphaManagerSupport.hintForAction(action).segments
        if (segments.isEmpty()) {
            return statusHint(stateKey, "不要")
        }
        return AlphaHint(stateKey, listOf(assist(" ["))+segments+assist("]"))
    }

    private fun statusHint(stateKey: String, status: String): AlphaHint = AlphaHint(stateKey, listOf(assist(" [$status]")))

    private fun assist(text: String) = AlphaHintSegment(text, AlphaHintStyle.ASSIST)

    private fun subtractCards(deck: Map<Int, Int>, cards: Map<Int, Int>): MutableMap<Int, Int> =
        deck.toMutableMap().also { subtractInto(it, cards) }

    /**
     * Counts never go below zero: deck `{3:1}` minus `{3:2}` leaves `{3:0}`, and a rank absent
     * from the deck is added with count 0.
     */
    private fun subtractInto(deck: MutableMap<Int, Int>, cards: Map<Int, Int>) {
        cards.forEach { (rank, count) ->
            deck[rank] = ((deck[rank] ?: 0) - count).coerceAtLeast(0)
        }
    }

    private fun publishAndCache(
        stateKey: String,
        requestGeneration: Long,
        hint: AlphaHint,
        onHint: (AlphaHint?) -> Unit,
    ) {
        // The hint is cached only when the gate still treats this generation as current, and only
        // then is delivery attempted.
        if (requestGate.runIfCurrent(stateKey, requestGeneration) {
                cache.put(stateKey, hint)
            }
        ) {
            deliver(stateKey, requestGeneration, hint, onHint)
        }
    }

    private fun deliver(
        stateKey: String,
        requestGeneration: Long,
        hint: AlphaHint,
        onHint: (AlphaHint?) -> Unit,
    ) {
        // The generation is checked again on the callback dispatcher just before `onHint`, so an
        // `update` arriving between launch and dispatch silences this hint.
        scope.launch {
            withContext(callbackDispatcher) {
                if (requestGate.isCurrent(stateKey, requestGeneration)) {
                    onHint(hint)
                }
            }
        }
    }

    private fun recordDouError(
        stateKey: String,
        requestGeneration: Long,
        note: String,
        path: String,
        request: Map<String, Any>,
        result: AlphaAiResult.Failed,
    ) {
        // Failures of superseded requests are not uploaded.
        if (!requestGate.isCurrent(stateKey, requestGeneration)) return
        ErrorUp.API_DOU.upload(
            ErrorUp.makeMessage(
                note,
                path,
                request,
                result.statusCode,
                result.responseBody,
                result.cause,
            )
        )
    }

    companion object {
        /**
         * `update` only produces hints for state keys that contain this marker.
         */
        const val TURN_MARKER = "ljwnb"
    }
}

/**
 * Builds the `three_landlord_cards` field. Recognised landlord cards win, minus any the landlord
 * has already played. Otherwise it falls back to the first three characters of a hand text, but
 * only while the landlord has played fewer than three cards; else it returns "".
 */
fun alphaDouLandlordCardsText(
    recognizedLandlordCards: List<AlphaCardSnapshot>,
    landlordPlays: List<AlphaStoreSnapshot>,
    playerPosition: Int,
    playerHandCards: String,
    otherHandCards: String
): String {
    if (recognizedLandlordCards.isNotEmpty()) {
        val filteredCards = recognizedLandlordCards.filter { card ->
            landlordPlays.all { play ->
                play.cards.all { playCard -> !samePhysicalLandlordCard(card, playCard) }
            }
        }

        return AlphaManagerSupport.encodeCards(filteredCards)
    }

    val landlordPlayCardCount = landlordPlays.sumOf { it.cards.size }

    if (landlordPlayCardCount < 3) {
        when {
            // At position 0 the text comes from the player's own hand, and otherwise from the
            // unseen cards; the text must be longer than 4 characters.
            playerPosition == 0 && playerHandCards.length > 4 -> {

                return playerHandCards.take(3)
            }

            playerPosition != 0 && otherHandCards.length > 4 -> {

                return otherHandCards.take(3)
            }
        }
    }

    return ""
}

/**
 * Ranks must match. A null suit on the played card matches any suit. Example: a recognised card
 * with suit 799 matches a played card of the same rank with suit 199, but not one with another
 * non-null suit.
 */
private fun samePhysicalLandlordCard(first: AlphaCardSnapshot, second: AlphaCardSnapshot): Boolean {
    if (first.rank != second.rank) {
        return false
    }

    // Suit codes 199 and 799 are treated as interchangeable.
    return when (second.suit) {
        199,
        799 -> first.suit == 199 ||
            first.suit == 799
        null -> true
        else -> first.suit == second.suit
    }
}
