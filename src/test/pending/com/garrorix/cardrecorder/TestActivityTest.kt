package com.garrorix.cardrecorder

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestActivityTest {

    @Test
    fun showsTheBarLayout() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertNotNull(root.findViewById<View>(R.id.contentContainer))
        assertNotNull(root.findViewById<View>(R.id.btnClose))
    }
}
