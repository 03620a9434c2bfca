/*
 * Robolectric test of the error-log screen. Two errors are recorded through ErrorUp before the
 * activity is built, so its hint counts them. The test then shares the errors, tries to share
 * recognition frames, and deletes everything. Sharing writes marker_error.json to the cache dir
 * and hands it out inside a chooser through the app's FileProvider; the file stays until the
 * activity is destroyed.
 */
package com.garrorix.cardrecorder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.garrorix.cardrecorder.utils.ErrorUp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ErrorLogActivityTest {

    @Test
    fun countsSharesAndDeletesTheLogs() {
        StubSupport.resetFileProviderRoots()
        ErrorUp.API_DOU.upload("dou failed")
        ErrorUp.SCREEN_CAPTURE.upload("capture failed")
        val controller = Robolectric.buildActivity(ErrorLogActivity::class.java).setup()
        val activity = controller.get()
        assertEquals("已收集 2 条错误数据", activity.findViewById<TextView>(R.id.tvHint).text.toString())
        // With no recorder running there are no recognition frames to share.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvShare).visibility)

        activity.findViewById<View>(R.id.tvShareError).performClick()
        // The chooser is started asynchronously, so the test waits until a started activity shows
        // up before reading it.
        StubSupport.awaitMain { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.garrorix.cardrecorder.fileprovider", uri.authority)
        val file = File(activity.cacheDir, "marker_error.json")
        assertTrue(file.readText().let { it.contains("\"errorsCount\": 2") && it.contains("capture failed") })
        // The receiving app may read the file long after the chooser: it stays until the screen goes.
        Thread.sleep(3500)
        // The sleep is real time, not looper time, so this check shows the file still exists three
        // and a half seconds after the share.
        assertTrue(file.exists())

        activity.findViewById<View>(R.id.tvShare).performClick()
        // Though tvShare is hidden, a click on it still runs and only toasts that there is nothing
        // to share.
        assertEquals("没有可分享的日志", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tvDelete).performClick()
        assertTrue(ErrorUp.allMessages().isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvEmpty).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_action_buttons).visibility)
        // Destroying the screen is what removes the shared file; the wait fails the test if the
        // file stays.
        controller.destroy()
        StubSupport.awaitMain { !file.exists() }
    }
}
