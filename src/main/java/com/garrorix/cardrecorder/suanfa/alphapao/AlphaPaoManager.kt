/*
 * Turns a game snapshot into a hint for the local player, which is either worked out locally or
 * fetched from a remote predictor. update is the entry point. It registers the state with the
 * request gate, cancels any request still running, then tries the cache, then local rules through
 * AlphaPaoAgent.rightCard, and finally a prediction call on the IO scope. Every result is checked
 * against the gate, so only the current state key and generation can be cached or delivered, and
 * delivery switches to the callback dispatcher. cancel, clear and close each tear down more state
 * than the one before.
 */
package com.garrorix.cardrecorder.suanfa.alphapao

import com.garrorix.cardrecorder.network.alpha.AlphaAiClient
import com.garrorix.cardrecorder.network.alpha.AlphaAiResult
import com.garrorix.cardrecorder.suanfa.PersonArea
import com.garrorix.cardrecorder.suanfa.alpha.AlphaGameSnapshot
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHint
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintCache
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintSegment
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHintStyle
import com.garrorix.cardrecorder.suanfa.alpha.AlphaManagerSupport
import com.garrorix.cardrecorder.suanfa.alpha.AlphaRequestGate
import com.garrorix.cardrecorder.utils.ErrorUp
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Both the client and the callback dispatcher can be injected; by default callbacks run on the
 * main dispatcher immediately while network work runs on IO.
 */
class AlphaPaoManager(
    private val client: AlphaAiClient = AlphaAiClient(),
    private val callbackDispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
) {
    /**
     * SupervisorJob keeps one failing child from cancelling the scope and its other launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val cache = AlphaHintCache()
    private val requestGate = AlphaRequestGate()
    /**
     * Holds only the latest prediction job, so starting a new one replaces the reference.
     */
    private var requestJob: Job? = null

    fun update(snapshot: AlphaGameSnapshot, onHint: (AlphaHint) -> Unit) {
        val stateKey = snapshot.stateKey
        // The gate is entered before any early return, so every update passes through it,
        // including updates that produce no hint.
        val generation = requestGate.begin(stateKey)
        requestJob?.cancel()
        // Keys without this marker get no hint, but the previous request has already been
        // cancelled above.
        if (!stateKey.contains("ljwnb")) {
            return
        }

        // A cached hint is delivered again without new computation, but under the current
        // generation.
        cache.get(stateKey)?.let {
            deliver(stateKey, generation, it, onHint)
            return
        }

        // Without a player at the me location there is nothing to suggest; the left and right
        // players may be missing.
        val selfPerson = snapshot.persons.firstOrNull { it.location == PersonArea.LocationType.me } ?: return
        val leftPerson = snapshot.persons.firstOrNull { it.location == PersonArea.LocationType.left }
        val rightPerson = snapshot.persons.firstOrNull { it.location == PersonArea.LocationType.right }
        // Only a known starting hand of exactly 16 cards is handled; any other size returns
        // silently.
        val initialCards = selfPerson.initialHand ?: return
        if (initialCards.cards.size != 16) {
            return
        }

        // The current hand is the starting ranks minus everything this player has already played.
        val selfCurrentRanks = AlphaManagerSupport.remainingHand(initialCards.ranks, selfPerson.plays)
        val handCards = AlphaManagerSupport.encodeRanks(selfCurrentRanks)
        // A missing neighbour counts as having no plays, because null != false is true.
        val isNewGame = selfPerson.plays.isEmpty() &&
            leftPerson?.plays?.isEmpty() != false &&
            rightPerson?.plays?.isEmpty() != false
        if (isNewGame) {
            // If rightCard accepts the whole current hand against the fixed map {16: 1}, the whole
            // hand is suggested at once and no server request is made.
            if (selfCurrentRanks.isNotEmpty() && AlphaPaoAgent.rightCard(selfCurrentRanks, mapOf(16 to 1)).isValid) {
                publishAndCache(stateKey, generation, actionHint(stateKey, selfCurrentRanks), onHint)
                return
            }

            // The opening request sends position 0 and an empty action sequence.
            requestPrediction(
                stateKey = stateKey,
                generation = generation,
                fields = mapOf(
                    "player_position" to "0",
                    "player_hand_cards" to handCards,
                    "card_play_action_seq" to ""
                ),
                onHint = onHint
            )
            return
        }

        // Merges the plays of all three players into one list, passing them in the order self,
        // right, left.
        val actions = AlphaManagerSupport.mergeActions(
            selfPerson.plays,
            rightPerson?.plays ?: emptyList(),
            leftPerson?.plays ?: emptyList()
        )
        // The first action that has cards decides the position below; if no action has cards yet,
        // no request is made.
        val firstPlay = actions.firstOrNull { !it.store?.cards.isNullOrEmpty() } ?: return
        // Sums card counts per tag; for example, tags 1, 1, 2 with 3, 2 and 4 cards give {1: 5, 2:
        // 4}.
        val playedByTag = actions.groupBy { it.tag }.mapValues { (_, group) ->
            group.sumOf { it.store?.cards?.size ?: 0 }
        }
        val tag1Played = playedByTag[1] ?: 0
        val tag2Played = playedByTag[2] ?: 0
        val tag3Played = playedByTag[3] ?: 0
        // Nothing to suggest once any player has played out a full hand.
        if (tag1Played >= 16 || tag2Played >= 16 || tag3Played >= 16) {
            return
        }

        // Takes the last action's ranks, or the ones before it if the last is empty; two empty
        // actions in a row leave an empty map.
        val lastNonBuyak = actions.lastOrNull()?.store?.ranks?.takeIf { it.isNotEmpty() }
            ?: actions.getOrNull(actions.lastIndex - 1)?.store?.ranks?.takeIf { it.isNotEmpty() }
            ?: emptyMap()

        if (selfCurrentRanks.isNotEmpty() && lastNonBuyak.isNotEmpty()) {
            // Checks whether the current hand can answer lastNonBuyak; an invalid answer ends the
            // update with no hint and nothing cached.
            val localAnswer = AlphaPaoAgent.rightCard(lastNonBuyak, selfCurrentRanks)
            if (!localAnswer.isValid) {
                return
            }
            if (!localAnswer.canBeat) {
                // This status hint is delivered but never cached.
                deliver(stateKey, generation, statusHint(stateKey, "过"), onHint)
                return
            }
            // When there is no directPlay, control falls through to the server request.
            localAnswer.directPlay?.let { play ->
                publishAndCache(stateKey, generation, actionHint(stateKey, play), onHint)
                return
            }
        } else if (selfCurrentRanks.isNotEmpty() &&
            selfCurrentRanks.values.sum() <= 2 &&
            AlphaPaoAgent.rightCard(selfCurrentRanks, mapOf(16 to 1)).isValid
        ) {
            // Reached only when there is no previous play to answer; a hand of at most two cards
            // that rightCard accepts is played in full.
            publishAndCache(stateKey, generation, actionHint(stateKey, selfCurrentRanks), onHint)
            return
        }

        // Position is relative to the player who made the first play.
        val position = when (firstPlay.tag) {
            // Tag 1 maps to 0, tag 2 maps to 2, and any other tag maps to 1.
            1 -> 0
            2 -> 2
            else -> 1
        }
        // Actions are joined with commas; an action without a store becomes an empty element, as
        // in "X,,Y".
        requestPrediction(
            stateKey = stateKey,
            generation = generation,
            fields = mapOf(
                "player_position" to position.toString(),
                "player_hand_cards" to handCards,
                "card_play_action_seq" to actions.joinToString(",") { it.store?.let { store -> AlphaManagerSupport.encodeCards(store.cards) }.orEmpty() }
            ),
            onHint = onHint
        )
    }

    /**
     * Cancels the gate's current generation and the running job; the cache is kept.
     */
    fun cancel() {
        requestGate.cancel()
        requestJob?.cancel()
        requestJob = null
    }

    /**
     * Also drops cached hints, so the same state key is computed again next time.
     */
    fun clear() {
        cancel()
        cache.clear()
    }

    /**
     * Cancelling the scope means later launches from update or deliver do not run.
     */
    fun close() {
        clear()
        scope.cancel()
    }

    /**
     * Wraps the segments built from the ranks in brackets styled as assist.
     */
    private fun actionHint(key: String, ranks: Map<Int, Int>): AlphaHint {
        val hint = AlphaManagerSupport.hintForRanks(ranks)
        return AlphaHint(key, listOf(assist(" [")) + hint.segments + assist("]"))
    }

    /**
     * Overload for server actions; an action that yields no segments falls back to the status
     * "不要".
     */
    private fun actionHint(key: String, action: String): AlphaHint {
        val hint = AlphaManagerSupport.hintForAction(action)
        if (hint.segments.isEmpty()) {
            return statusHint(key, "不要")
        }
        return AlphaHint(key, listOf(assist(" [")) + hint.segments + assist("]"))
    }

    private fun statusHint(key: String, text: String): AlphaHint {
        return AlphaHint(key, listOf(assist(" [$text]")))
    }

    private fun assist(text: String): AlphaHintSegment {
        return AlphaHintSegment(text, AlphaHintStyle.ASSIST)
    }

    /**
     * Caches the hint only if the gate still treats stateKey and generation as current, and
     * delivers only in that case.
     */
    private fun publishAndCache(stateKey: String, generation: Long, hint: AlphaHint, onHint: (AlphaHint) -> Unit) {
        val committed = requestGate.runIfCurrent(stateKey, generation) {
            cache.put(stateKey, hint)
        }
        if (committed) {
            deliver(stateKey, generation, hint, onHint)
        }
    }

    /**
     * The gate is checked again on the callback dispatcher, because the state may have moved on
     * between launch and dispatch.
     */
    private fun deliver(stateKey: String, generation: Long, hint: AlphaHint, onHint: (AlphaHint) -> Unit) {
        scope.launch {
            withContext(callbackDispatcher) {
                if (requestGate.isCurrent(stateKey, generation)) {
                    onHint(hint)
                }
            }
        }
    }

    private fun requestPrediction(
        stateKey: String,
        generation: Long,
        fields: Map<String, String>,
        onHint: (AlphaHint) -> Unit
    ) {
        // The network call runs on IO; the job is stored so that the next update or cancel can
        // cancel it.
        requestJob = scope.launch {
            when (val result = client.predictPao(fields)) {
                is AlphaAiResult.Success -> {
                    // An empty action becomes the status "不要" without going through hintForAction.
                    val hint = if (result.value.action.isEmpty()) {
                        statusHint(stateKey, "不要")
                    } else {
                        actionHint(stateKey, result.value.action)
                    }
                    publishAndCache(stateKey, generation, hint, onHint)
                }

                is AlphaAiResult.Rejected -> {
                    // A rejected request is shown as the status "牌型错误" and is cached like any
                    // other hint.
                    publishAndCache(stateKey, generation, statusHint(stateKey, "牌型错误"), onHint)
                }

                is AlphaAiResult.Failed -> {
                    // A failure produces no hint; the error, with the sent fields, status code and
                    // body, is uploaded only if the request is still current.
                    if (requestGate.isCurrent(stateKey, generation)) {
                        ErrorUp.API_PAO.upload(
                            ErrorUp.makeMessage(
                                "alphaPao predict failed",
                                "api/ai/v2/paodekuai/predict",
                                fields,
                                result.statusCode,
                                result.responseBody,
                                result.cause
                            )
                        )
                    }
                }
            }
        }
    }
}
