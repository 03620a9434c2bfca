/*
 * Checks TokenManager and the network layer against the stub server. A visitor login fetches a
 * token. After the server expires it, a 401 leads to one refetch and retry. When the server issues
 * no new token, the 401 reaches the caller and the stored token is gone.
 */
package com.garrorix.cardrecorder.network

import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.manager.TokenManager
import com.garrorix.cardrecorder.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TokenTest {
    @Before fun start() { StubSupport.start() }
    /**
     * issuesTokens is global on the server, so it is turned back on after every test.
     */
    @After fun reset() { StubServer.issuesTokens = true }

    private fun visitorId() = StubSupport.background { AuthRepository().loginVisitor("token-device") }.getOrThrow().id

    @Test fun tokenIsFetchedSentAndRefetchedOnceOn401() {
        // No token is held before the visitor login fetches one.
        assertNull(TokenManager.getToken())
        val id = visitorId()
        val first = TokenManager.getToken()
        assertNotNull("fetched with a signature the server accepts", first)

        // The server now rejects the current token, so the next request first gets a 401.
        StubServer.expireTokens()
        val response = StubSupport.background { NetworkManager.apiService.refreshUserInfo(id) }
        assertTrue("retried with a new token", response.isSuccessful && response.body()?.isSucceed == true)
        assertNotEquals(first, TokenManager.getToken())
    }

    @Test fun a401WithNoNewTokenReachesTheCaller() {
        val id = visitorId()
        StubServer.expireTokens()
        StubServer.issuesTokens = false
        val response = StubSupport.background { runCatching { NetworkManager.apiService.refreshUserInfo(id) } }
        // The response comes back instead of an exception. Its 401 code passes through, and no
        // token is held afterwards.
        assertEquals(401, response.getOrThrow().code())
        assertNull(TokenManager.getToken())
    }
}
