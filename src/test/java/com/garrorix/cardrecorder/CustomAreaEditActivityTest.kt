/*
 * Robolectric tests that drive the custom-area editor through its views and then read back,
 * through CustomAreaConfigManager, what a save click stored. open() gets the editor ready in a
 * fixed order: it empties the stored configs, builds the activity, and closes the tutorial the
 * editor starts on a first visit. Only after that are the editor's own views used. The first test
 * answers the image picker with a real file uri and moves a seat with drag(). The other two check
 * when saving may act: an opened config saves unchanged, and a blank name saves nothing.
 */
package com.garrorix.cardrecorder

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.garrorix.cardrecorder.manager.CustomAreaConfig
import com.garrorix.cardrecorder.manager.CustomAreaConfigManager
import com.garrorix.cardrecorder.view.DraggableAreaView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomAreaEditActivityTest {

    private fun open(): CustomAreaEditActivity {
        // Emptying the stored configs first means a later loadConfigs().single() can only find the
        // config this test saved.
        CustomAreaConfigManager.saveConfigs(emptyList())
        val activity = Robolectric.buildActivity(CustomAreaEditActivity::class.java).setup().get()
        // Idling the main looper runs the work the activity posted during setup, so the tutorial
        // it started can be read right after.
        shadowOf(Looper.getMainLooper()).idle()
        // The first visit opens the tutorial.
        val tutorialIntent = shadowOf(activity).nextStartedActivity
        assertEquals(CustomAreaTutorialActivity::class.java.name, tutorialIntent.component!!.className)
        // The tutorial is built from the exact intent the editor started, then closed with its
        // back button; the assertion proves that button finishes it.
        val tutorial = Robolectric.buildActivity(CustomAreaTutorialActivity::class.java, tutorialIntent).setup().get()
        tutorial.findViewById<android.view.View>(R.id.ivBack).performClick()
        assertTrue(tutorial.isFinishing)
        return activity
    }

    private fun drag(view: DraggableAreaView, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // One timestamp is both the down time and the event time of all three events, so the view
        // takes them as a single gesture from down to up.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to (fromX to fromY), MotionEvent.ACTION_MOVE to (toX to toY),
            MotionEvent.ACTION_UP to (toX to toY)).forEach { (action, p) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p.first, p.second, 0))
        }
    }

    @Test
    fun savesConfigWithPickedImageAndDraggedSeat() {
        val activity = open()
        val preview = activity.findViewById<FrameLayout>(R.id.previewContainer).getChildAt(0) as DraggableAreaView

        // Picking a screenshot goes through the system picker and comes back as a content uri.
        val image = File(activity.cacheDir, "shot.png")
        // A real 40 x 20 PNG is written so the editor has an image it can decode from the returned
        // uri.
        image.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        activity.findViewById<TextView>(R.id.btnPickImage).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // receiveResult answers the pending picker request with RESULT_OK and the file uri, the
        // same path a system picker's reply takes.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertNotNull(preview.backgroundBitmap)

        activity.findViewById<TextView>(R.id.btn3).performClick()
        // The spaces around the name are there to show that saving trims them.
        activity.findViewById<EditText>(R.id.etName).setText(" 桌面 ")
        // The "自己" seat starts at its default spot (x 35%, y 74%); it is dragged left by 20% of the width.
        val w = preview.width.toFloat()
        val h = preview.height.toFloat()
        // Worked: the finger moves from 50% to 30% of the width at a fixed 85% height, so the seat
        // shifts by −20 on x and 0 on y. 35 − 20 gives the expected 15, and y stays 74.
        drag(preview, w * 0.5f, h * 0.85f, w * 0.3f, h * 0.85f)
        val btnSave = activity.findViewById<TextView>(R.id.btnSave)
        assertTrue(btnSave.isEnabled)
        btnSave.performClick()

        val saved = CustomAreaConfigManager.loadConfigs().single()
        assertEquals("桌面", saved.name)
        assertEquals(3, saved.playerCount)
        assertTrue(saved.abled)
        assertEquals(15.0, saved.bottom.x, 0.5)
        assertEquals(74.0, saved.bottom.y, 0.5)
        assertTrue(saved.top.isZero)
        assertFalse(saved.left.isZero)
        // Saving also selects the new config, stores the picked image under its id, and finishes
        // the editor with RESULT_OK.
        assertEquals(saved.id, CustomAreaConfigManager.selectedConfigId())
        assertNotNull(CustomAreaConfigManager.loadImage(activity, saved.id))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun savesAnOpenedConfigAsItIs() {
        val app = RuntimeEnvironment.getApplication()
        // The opened config already has its name and an image saved under its id, so the save
        // button is enabled without any picking.
        val config = CustomAreaConfig(name = "桌面", playerCount = 2)
        CustomAreaConfigManager.saveConfigs(listOf(config))
        CustomAreaConfigManager.saveImage(app, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), config.id)
        val intent = Intent(app, CustomAreaEditActivity::class.java).putExtra(CustomAreaEditActivity.EXTRA_CONFIG_ID, config.id)
        val activity = Robolectric.buildActivity(CustomAreaEditActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val btnSave = activity.findViewById<TextView>(R.id.btnSave)
        assertTrue(btnSave.isEnabled)
        btnSave.performClick()
        assertEquals(2, CustomAreaConfigManager.loadConfigs().single { it.id == config.id }.playerCount)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusesToSaveWithoutName() {
        val activity = open()
        val btnSave = activity.findViewById<TextView>(R.id.btnSave)
        // A name of only spaces counts as empty: the button is disabled, and even a click stores
        // nothing and leaves the editor open.
        activity.findViewById<EditText>(R.id.etName).setText("   ")
        assertFalse(btnSave.isEnabled)
        btnSave.performClick()
        assertTrue(CustomAreaConfigManager.loadConfigs().isEmpty())
        assertFalse(activity.isFinishing)
    }
}
