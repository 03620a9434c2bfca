package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.loadUseAbleInfo
import com.garrorix.cardrecorder.stubserver.StubServer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceUseTest {
    @Test fun deviceIsBlockedOnlyWhileFirendsSaysMinusOne() {
        StubSupport.start()
        StubServer.setFirendsValue("ID-blocked", -1)
        StubSupport.background { loadUseAbleInfo("ID-blocked") }
        assertTrue(DeviceUseManager.isBlocked)

        StubServer.setFirendsValue("ID-blocked", 1)
        StubSupport.background { loadUseAbleInfo("ID-blocked") }
        assertFalse(DeviceUseManager.isBlocked)
    }
}
