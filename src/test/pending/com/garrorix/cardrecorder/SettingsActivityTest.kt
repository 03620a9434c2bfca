package com.garrorix.cardrecorder

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrorix.cardrecorder.utils.ButtonHapticHelper
import com.garrorix.cardrecorder.utils.FlowBusX
import com.garrorix.cardrecorder.view.CustomSwitch
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val kv get() = MMKV.defaultMMKV()

    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun choose(dialog: AlertDialog, index: Int) {
        val options = dialog.findViewById<RecyclerView>(R.id.rvOptions)
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        options.layout(0, 0, 1000, options.measuredHeight)
        options.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    @Test
    fun switchesStoreTheirValuesForTheBar() {
        val events = mutableListOf<Any?>()
        FlowBusX.instance.with<Any?>("selfCardVisibilityUpdate").observeForever { events.add(it) }
        val activity = open()
        val voice = activity.findViewById<CustomSwitch>(R.id.sw_voice)
        assertTrue(voice.isChecked)
        voice.performClick()
        activity.findViewById<CustomSwitch>(R.id.sw_vibration).performClick()
        // The whole row toggles the key-haptic switch.
        activity.findViewById<View>(R.id.ll_no_shake).performClick()
        activity.findViewById<CustomSwitch>(R.id.sw_show_left_cards).performClick()
        activity.findViewById<CustomSwitch>(R.id.sw_hide_self_card).performClick()
        StubSupport.awaitMain { events.isNotEmpty() }

        assertTrue(kv.decodeBool("svoiceClosed") && kv.decodeBool("noVibration") && kv.decodeBool("noShake"))
        assertTrue(kv.decodeBool("showLeftCards") && kv.decodeBool("hideSelfCard"))
        assertFalse(ButtonHapticHelper.isEnabled())
        assertEquals(SelfCardVisibilityUpdate(true), events.single())
        // A new screen shows what was stored.
        assertFalse(open().findViewById<CustomSwitch>(R.id.sw_voice).isChecked)
    }

    @Test
    fun appearanceAndBarStyleChoicesAreStored() {
        val activity = open()
        activity.findViewById<View>(R.id.ll_card_style).performClick()
        choose(latestDialog(), 1)
        assertEquals(2, kv.decodeInt("appModes"))
        assertEquals("深色", activity.findViewById<TextView>(R.id.tv_app_mode_value).text.toString())
        assertFalse(latestDialog().isShowing)

        activity.findViewById<View>(R.id.ll_card_bar_style).performClick()
        choose(latestDialog(), 1)
        assertTrue(kv.decodeBool("cardNewStyle"))
        assertEquals("块形风格", activity.findViewById<TextView>(R.id.tv_card_bar_style_value).text.toString())

        // Cancel closes the choice and keeps the stored style.
        activity.findViewById<View>(R.id.ll_card_bar_style).performClick()
        latestDialog().findViewById<TextView>(R.id.tvCancel).performClick()
        assertFalse(latestDialog().isShowing)
        assertTrue(kv.decodeBool("cardNewStyle"))
    }

    @Test
    fun contactDialogCopiesTheIdAndOpensWechat() {
        kv.encode("wechat", "kefu_01")
        val activity = open()
        assertEquals("联系客服", activity.findViewById<TextView>(R.id.tv_contact).text.toString())
        activity.findViewById<View>(R.id.ll_contact).performClick()
        val dialog = latestDialog()
        assertEquals("专属客服微信：kefu_01", dialog.findViewById<TextView>(R.id.tvWechat).text.toString())
        dialog.findViewById<TextView>(R.id.tvCopyAndGo).performClick()

        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("kefu_01", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("weixin://", shadowOf(activity).nextStartedActivity.data.toString())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun errorLogRowFollowsTheLogFlag() {
        kv.encode("logShow", false)
        assertEquals(View.GONE, open().findViewById<View>(R.id.ll_error_log).visibility)
        kv.encode("logShow", true)
        val activity = open()
        activity.findViewById<View>(R.id.ll_error_log).performClick()
        assertEquals(ErrorLogActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
