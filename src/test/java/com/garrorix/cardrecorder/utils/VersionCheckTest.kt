package com.garrorix.cardrecorder.utils

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.bean.VersionInfo
import com.garrorix.cardrecorder.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionCheckTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test fun newerVersionIsFoundAndItsApkDownloaded() {
        StubSupport.start()
        StubServer.setVersion("2.0.0", "new", "notes")
        var offered: VersionInfo? = null
        StubSupport.background { VersionCheckManager.checkForUpdate(context, "1.10.0") { offered = it } }
        assertEquals("2.0.0", offered?.currentVersion)
        assertEquals("2.0.0", VersionCheckManager.getRemoteVersion(context))

        val progress = mutableListOf<UpdateApkUiState>()
        val apk = StubSupport.background {
            val target = UpdateApkManager.createTargetApkFile(context, "2.0.0")
            UpdateApkManager.downloadApk(VersionCheckManager.getUpdateApkUrl(), target) { progress += it }
        }
        assertTrue(apk.length() > 0)
        assertEquals(100, progress.last().percent)
    }

    @Test fun versionsCompareByNumberPerPart() {
        assertTrue(VersionCheckManager.compareVersion("1.10.0", "2.0.0"))
        assertTrue(VersionCheckManager.compareVersion("1.9.0", "1.10.0"))
        assertFalse(VersionCheckManager.compareVersion("1.10.0", "1.9.0"))
        assertFalse(VersionCheckManager.compareVersion("2.0.0", "2.0.0"))
    }
}
