package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.loadLogShowInfo
import com.garrorix.cardrecorder.loadUseAbleInfo
import com.garrorix.cardrecorder.stubserver.StubServer
import com.tencent.mmkv.MMKV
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

    @Test fun logFlagFollowsFirendsForTheLogsKey() {
        StubSupport.start()
        StubServer.setFirendsValue("ID-logslogs", -1)
        StubSupport.background { loadLogShowInfo("ID-logs") }
        assertTrue(MMKV.defaultMMKV().decodeBool("logShow"))

        StubServer.setFirendsValue("ID-logslogs", 0)
        StubSupport.background { loadLogShowInfo("ID-logs") }
        assertFalse(MMKV.defaultMMKV().decodeBool("logShow", true))
    }
}
