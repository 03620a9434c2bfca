/*
 * Checks the three outcomes AlphaAiClient reports against StubServer's AI endpoints. A key fetched
 * through the app's own API gives Success, an unknown key gives Rejected with the server's
 * message, and a malformed hand gives Failed with the HTTP status.
 */
package com.garrorix.cardrecorder.network.alpha

import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.bean.ApiKeyRequest
import com.garrorix.cardrecorder.network.AuthRepository
import com.garrorix.cardrecorder.network.NetworkManager
import com.garrorix.cardrecorder.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlphaAiClientTest {
    @Test fun acceptedRejectedAndFailedAnswers() {
        StubSupport.start()
        // get-api-key answers 403 unless the device's user has a VIP expiry later than now, so the
        // visitor is created first and then given one.
        val key = StubSupport.background {
            AuthRepository().loginVisitor("ai-device")
            StubServer.setMembership("ai-device", "2999-01-01", "2999-01-01 00:00:00")
            NetworkManager.apiService.getAlphaApiKey(ApiKeyRequest("ai-device")).body()!!.data!!.apiKey!!
        }
        val client = AlphaAiClient(apiKeyProvider = { key })
        val fields = mapOf("player_position" to "1", "player_hand_cards" to "33456", "card_play_action_seq" to "4,")
        // The last non-empty action is "4", a single, so the stub plays the lowest higher single
        // in 33456, which is "5".
        assertEquals(AlphaAiResult.Success(AlphaPrediction("5")), StubSupport.background { client.predictPao(fields) })
        val advice = StubSupport.background { client.canBeLandlord("3456789TJQKA22XD") }
        // Two 2s and two jokers count 8 and the ace 1, so the strength is 9, which reaches the bid
        // threshold of 6.
        assertTrue(advice is AlphaAiResult.Success && advice.value.bid == 1)

        val stranger = AlphaAiClient(apiKeyProvider = { "unknown" })
        assertEquals(AlphaAiResult.Rejected("invalid api key"), StubSupport.background { stranger.predictDou(fields) })

        val failed = StubSupport.background { client.predictDou(fields + ("player_hand_cards" to "3Z")) }
        assertEquals(400, (failed as AlphaAiResult.Failed).statusCode)
    }
}
