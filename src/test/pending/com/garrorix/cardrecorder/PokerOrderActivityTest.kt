package com.garrorix.cardrecorder

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.garrorix.cardrecorder.manager.PokerOrderConfig
import com.garrorix.cardrecorder.view.PokerOrderAdapter
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PokerOrderActivityTest {

    private fun order(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.rvPokerOrder).adapter as PokerOrderAdapter).currentOrder()

    @Test
    fun presetsDragAndConfirmStoreTheOrder() {
        MMKV.defaultMMKV().encode(PokerOrderConfig.STORAGE_KEY, null as String?)
        val controller = Robolectric.buildActivity(PokerOrderActivity::class.java).setup()
        var activity = controller.get()
        val preset = activity.findViewById<TextView>(R.id.btnPresetThreeFirst)
        preset.performClick()
        assertEquals(PokerOrderConfig.PRESETS[1].order, order(activity))
        assertTrue(preset.isSelected)

        // Moving the first card one place on (the drag's move) swaps 王 and 3.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<RecyclerView>(R.id.rvPokerOrder).findViewHolderForAdapterPosition(0)!!.itemView
            .performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD, null)
        val moved = listOf(3, 16) + PokerOrderConfig.PRESETS[1].order.drop(2)
        assertEquals(moved, order(activity))
        assertFalse(preset.isSelected)

        // The unsaved order survives the screen being recreated.
        activity = controller.recreate().get()
        assertEquals(moved, order(activity))
        activity.findViewById<TextView>(R.id.btnConfirm).performClick()
        assertEquals(moved, PokerOrderConfig.load())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val again = Robolectric.buildActivity(PokerOrderActivity::class.java).setup().get()
        assertEquals(moved, order(again))
        again.findViewById<TextView>(R.id.btnRestoreDefault).performClick()
        assertEquals(PokerOrderConfig.DEFAULT_ORDER, order(again))
    }
}
