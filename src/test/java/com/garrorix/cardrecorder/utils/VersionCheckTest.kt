/*
 * Points the stub server's version file at 2.0.0. It checks that checkForUpdate, given the local
 * version 1.10.0, passes that version to its callback, and that getRemoteVersion reads the same
 * value.
 */
package com.garrorix.cardrecorder.utils

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.bean.VersionInfo
import com.garrorix.cardrecorder.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test fun newerVersionIsFoundComparingPartByPart() {
        StubSupport.start()
        StubServer.setVersion("2.0.0", "new", "notes")
        var offered: VersionInfo? = null
        StubSupport.background { VersionCheckManager.checkForUpdate(context, "1.10.0") { offered = it } }
        assertEquals("2.0.0", offered?.currentVersion)
        assertEquals("2.0.0", VersionCheckManager.getRemoteVersion(context))
    }
}
