/*
 * Checks that AlphaApiKeyManager gets a key only after the app itself has stored an active SVIP.
 * The membership is granted on the stub server, but no key appears until a second sign-in saves
 * the updated user info locally.
 */
package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.network.AuthRepository
import com.garrorix.cardrecorder.stubserver.StubServer
import com.garrorix.cardrecorder.utils.MacUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiKeyTest {
    @Before fun start() { StubSupport.start() }

    /**
     * Logs in as a visitor off the main thread and saves the returned user through UserManager. It
     * throws if the login failed.
     */
    private fun signIn(device: String) =
        StubSupport.background { AuthRepository().loginVisitor(device) }.getOrThrow().also(UserManager::saveUserInfo)

    @Test fun apiKeyIsFetchedOnlyWithAnActiveSvip() {
        // Sets the alphaDou flag before any key check.
        MMKV.defaultMMKV().encode("alphaDou", true)
        val device = MacUtils.getMacFromHardware()
        signIn(device)
        // The server would hand a key out now, but the app has not seen the SVIP yet.
        StubServer.setMembership(device, "2999-01-01", "2999-01-01 00:00:00")
        AlphaApiKeyManager.checkApiKey()
        // A fixed wait, since a key that rightly stays empty leaves nothing to poll for.
        Thread.sleep(300)
        assertEquals("", AlphaApiKeyManager.currentApiKey())

        signIn(device)
        AlphaApiKeyManager.checkApiKey()
        // Waits until the key's expiry entry is written to MMKV.
        StubSupport.awaitMain { MMKV.defaultMMKV().decodeString("apikeyExp_") != null }
        assertTrue(AlphaApiKeyManager.currentApiKey().isNotEmpty())
    }
}
