/*
 * Checks loadLogShowInfo against the stub server. The value stored there under the ID with logs
 * appended decides the logShow flag in MMKV.
 */
package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.loadLogShowInfo
import com.garrorix.cardrecorder.stubserver.StubServer
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogShowTest {
    @Test fun logFlagFollowsFirendsForTheLogsKey() {
        StubSupport.start()
        // The server key is the ID passed below with logs appended. A value of -1 must turn the
        // flag on, and 0 must turn it off.
        StubServer.setFirendsValue("ID-logslogs", -1)
        StubSupport.background { loadLogShowInfo("ID-logs") }
        assertTrue(MMKV.defaultMMKV().decodeBool("logShow"))

        StubServer.setFirendsValue("ID-logslogs", 0)
        StubSupport.background { loadLogShowInfo("ID-logs") }
        // The default of true makes the assert fail if the key was never written.
        assertFalse(MMKV.defaultMMKV().decodeBool("logShow", true))
    }
}
