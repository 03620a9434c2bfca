/*
 * Robolectric tests of FloatingWindowService on a 900 x 400 dp landscape screen. Each test starts
 * from a saved three-player ddz3 game, and start() hands the service the consent result the home
 * screen forwards. The views the service adds to the shadow window manager are read back: the
 * first is the card bar, the second the touch window. Frames are made by NativeFrames, turned into
 * recognition data by JiexiJsonParser and pushed into recognizeManager.refreshCardBar. The main
 * looper is then idled so the bar's updates land before the assertions. @After destroys whatever
 * service is left, so a test that destroys its own must set controller to null.
 */
package com.garrorix.cardrecorder

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Binder
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.garrorix.cardrecorder.databinding.FloatingWindowBinding
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowLayoutHelper
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowRemindHelper
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowScale
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowScaleApplier
import com.garrorix.cardrecorder.floatingwindow.FloatingWindowScreenCapture
import com.garrorix.cardrecorder.floatingwindow.JiexiJsonParser
import com.garrorix.cardrecorder.manager.AlphaApiKeyManager
import com.garrorix.cardrecorder.manager.GameConfigManager
import com.garrorix.cardrecorder.manager.GameUserConfig
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.network.AuthRepository
import com.garrorix.cardrecorder.stubserver.StubServer
import com.garrorix.cardrecorder.utils.FlowBusX
import com.garrorix.cardrecorder.utils.MacUtils
import com.google.gson.JsonParser
import com.garrorix.cardrecorder.suanfa.NativeFrames
import com.garrorix.cardrecorder.suanfa.NativeFrames.frame
import com.garrorix.cardrecorder.suanfa.NativeFrames.hand
import com.garrorix.cardrecorder.suanfa.NativeFrames.row
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The card bar as the home screen starts it: a saved game, the screen-capture consent, then the
 * service; frames come in the native library's format and go the way parseAndDispatchResult sends
 * them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w900dp-h400dp-land")
class FloatingWindowServiceTest {
    private var controller: ServiceController<FloatingWindowService>? = null

    @Before
    fun saveGame() {
        // Every test begins from this game; the portrait test saves its own over it before
        // starting.
        GameConfigManager.saveGameConfig(GameUserConfig(PlayGameStyle.ddz3, selectedPlayerCount = 3))
    }

    @After
    fun stop() {
        controller?.destroy()
    }

    private fun start(): FloatingWindowService {
        // A granted consent carries the projection's binder.
        val data = Intent().putExtras(Bundle().apply { putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Binder()) })
        val intent = Intent()
            .putExtra(FloatingWindowService.EXTRA_RESULT_CODE, Activity.RESULT_OK)
            .putExtra(FloatingWindowService.EXTRA_RESULT_DATA, data)
        // create() followed by startCommand with no flags and start id 1 runs the service as a
        // real start would. Idling afterwards lets the windows be added before they are read.
        controller = Robolectric.buildService(FloatingWindowService::class.java, intent).create().startCommand(0, 1)
        ShadowLooper.idleMainLooper()
        return controller!!.get()
    }

    /**
     * These are the views added through the service's own WindowManager, in the order it added
     * them.
     */
    private fun windows(service: FloatingWindowService): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(WindowManager::class.java)).views

    /**
     * The bar's layout is the first child of the first window, so binding it there gives named
     * access to the bar's views.
     */
    private fun bar(service: FloatingWindowService) =
        FloatingWindowBinding.bind((windows(service).first() as ViewGroup).getChildAt(0))

    /** Card face to the count under it, as the bar shows them. */
    private fun FloatingWindowBinding.counts(): Map<String, String> = (0 until contentContainer.childCount).associate {
        // Pairs follow the container's child order; associate keeps the last count if two items
        // show the same face.
        val item = contentContainer.getChildAt(it)
        item.findViewById<TextView>(R.id.tvTop).text.toString() to item.findViewById<TextView>(R.id.tvBottom).text.toString()
    }

    /** One native result, shown for two frames as a held screen is. */
    private fun FloatingWindowService.show(vararg glyphs: List<String>, isBlack: String = "0") {
        // The isBlack entry is added beside the native keys, so the same hand can be sent with the
        // black-screen flag on or off.
        val result = frame(*glyphs) + ("isBlack" to isBlack)
        // The !! fails the test at once if the parser returns null for the frame.
        repeat(2) { recognizeManager.refreshCardBar(JiexiJsonParser.mapToJiexiData(result["cards"]!!, result, NativeFrames.W, NativeFrames.H)!!) }
        ShadowLooper.idleMainLooper()
    }

    /**
     * Seventeen cards as face/suit pairs: one 2, two A, one Q, one 6 and two 3. The count checks
     * below rely on these numbers.
     */
    private val ddzHand = "2/bt a/rt a/bt k/mh q/fp j/bt 10/rt 10/mh 9/bt 8/rt 7/bt 6/fp 5/mh 5/bt 4/rt 3/bt 3/mh"

    @Test
    fun startsCaptureWithItsConsentAndShowsTheBarInEachStyle() {
        // appModes 1 is light and 2 dark; cardNewStyle true is the block style.
        for ((appMode, blockStyle) in listOf(1 to false, 2 to false, 1 to true, 2 to true)) {
            // Each pass starts and destroys its own service, so the style settings are read afresh
            // on every start.
            MMKV.defaultMMKV().encode("appModes", appMode)
            MMKV.defaultMMKV().encode("cardNewStyle", blockStyle)
            // Zeroing the start time first makes the > 0 check prove that this start began the
            // capture.
            FloatingWindowScreenCapture.screenCaptureStartTime = 0L
            val service = start()
            assertTrue(FloatingWindowScreenCapture.screenCaptureStartTime > 0)
            assertEquals(2, windows(service).size)
            val bar = bar(service)
            val barBack = bar.root.findViewById<View>(R.id.viewBackBg)
            // viewBackBg exists only in the block style; the colour is read from it there and from
            // the bar root otherwise.
            assertEquals(blockStyle, barBack != null)
            val colour = ((barBack ?: bar.root).background as GradientDrawable).color!!.defaultColor
            assertEquals(if (appMode == 1) 0xFFFFFFFF.toInt() else 0xFF18222D.toInt(), colour)
            // Before any frame the bar lists 15 faces, and with a full deck four 3s remain.
            assertEquals(15, bar.contentContainer.adapter!!.itemCount)
            assertEquals("4", bar.counts()["3"])
            assertEquals(service.recognizeManager, FloatingWindowService.getCurrentRecognizeManager())

            controller!!.destroy()
            controller = null
            // Destroying the service removes both windows and clears the static recognize manager.
            assertTrue(windows(service).isEmpty())
            assertNull(FloatingWindowService.getCurrentRecognizeManager())
        }
    }

    @Test
    fun theToggleCollapsesTheBarAndTheTouchWindowFollows() {
        val service = start()
        // Destructuring needs at least two windows, so the test fails here if the touch window is
        // missing.
        val (barWindow, touchWindow) = windows(service)
        val expanded = barWindow.layoutParams.width
        bar(service).btnToggle.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(barWindow.layoutParams.width < expanded)
        // The touch window copies the bar's new size, so it covers exactly the collapsed bar.
        assertEquals(barWindow.layoutParams.width, touchWindow.layoutParams.width)
        assertEquals(barWindow.layoutParams.height, touchWindow.layoutParams.height)
        bar(service).btnToggle.performClick()
        ShadowLooper.idleMainLooper()
        // A second click restores the width the bar had before it collapsed.
        assertEquals(expanded, barWindow.layoutParams.width)
    }

    @Test
    fun aPortraitGameStandsTheBarUpAndRemindsToTurnThePhone() {
        GameConfigManager.saveGameConfig(GameUserConfig(PlayGameStyle.ddz3, selectedPlayerCount = 3, selectedOrientation = "竖屏正"))
        // Started while the phone is still in landscape: the upright bar is longer than the screen is high.
        val service = start()
        val params = windows(service).first().layoutParams
        // On the landscape screen the upright bar is taller than it is wide.
        assertTrue(params.height > params.width)
        val remind = bar(service).remindInclude.remindView
        assertEquals(View.VISIBLE, remind.visibility)
        assertEquals(FloatingWindowRemindHelper.TEXT_PORTRAIT, remind.text.toString())

        // Laid out again for landscape, with no window manager (the screen reads 0 x 0), the bar
        // drops the upright turn and its shift; upright again, it is placed at 0.
        val bar = bar(service)
        assertEquals(90f, bar.root.rotation)
        val thickness = params.width
        // The same params object and binding are passed back in, so the new layout is read from
        // them directly. The bar's width is given as both thickness arguments.
        FloatingWindowLayoutHelper.applyOrientationLayout(params as WindowManager.LayoutParams, bar, null, null, "横屏", false, false, thickness, thickness, 500, 0, 500)
        assertEquals(0f, bar.root.rotation)
        assertEquals(0f, bar.root.translationX)
        FloatingWindowLayoutHelper.applyOrientationLayout(params, bar, null, null, "竖屏正", false, false, thickness, thickness, 500, 0, 500)
        // Laid out upright after the landscape pass, the window's x is set back to 0.
        assertEquals(0, params.x)
    }

    @Test
    fun scalingTheBarScalesEachMarginOnce() {
        val view = View(RuntimeEnvironment.getApplication())
        view.layoutParams = ViewGroup.MarginLayoutParams(0, 0).apply { setMargins(100, 0, 100, 0) }
        // The check compares with one scalePx of 100, so a margin scaled twice would fail.
        FloatingWindowScaleApplier.apply(view)
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        // Resolving the direction makes leftMargin and rightMargin final, even if apply set start
        // and end margins.
        lp.resolveLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        assertEquals(FloatingWindowScale.scalePx(100), lp.leftMargin)
        assertEquals(FloatingWindowScale.scalePx(100), lp.rightMargin)
    }

    @Test
    fun aNativeResultChangesTheCountsInTheBar() {
        // Turning on showLeftCards makes the top row show what that seat played.
        MMKV.defaultMMKV().encode("showLeftCards", true)
        val service = start()
        service.show(hand(ddzHand))
        // The second frame keeps the same hand and adds a row of two 6s, which is read as the left
        // seat's play.
        service.show(hand(ddzHand), row("6/bt 6/mh", 500f, 300f, 50f))
        val bar = bar(service)
        // 54 cards less my 17 and the pair of 6 the left seat played.
        assertEquals(mapOf("2" to "3", "A" to "2", "3" to "2", "6" to "1", "Q" to "3"), bar.counts().filterKeys { it in setOf("2", "A", "3", "6", "Q") })
        assertEquals(View.VISIBLE, bar.rowTop.visibility)
        assertEquals("66", bar.tvTopPlayed.text.toString())
        // The seats show the cards they have left: the first to play took the three bottom cards.
        assertEquals("18", bar.tvTopNum.text.toString())
        assertEquals("17", bar.tvMeNum.text.toString())
        // The card height found goes back to the recogniser's span: twice and 1.7 times the rank glyph.
        assertEquals(68f, service.recognizeManager.spanSize.width, 0.01f)
        assertEquals(57.8f, service.recognizeManager.spanSize.height, 0.01f)
    }

    @Test
    fun hidingOwnCardsInTheSettingsHidesMyRow() {
        val service = start()
        service.show(hand(ddzHand))
        val bar = bar(service)
        assertEquals(View.VISIBLE, bar.rowMe.visibility)
        // As the settings switch posts it.
        FlowBusX.instance.with<Any?>("selfCardVisibilityUpdate").postValue(SelfCardVisibilityUpdate(true))
        ShadowLooper.idleMainLooper()
        // The rows follow when the counting next publishes.
        service.show(hand(ddzHand), row("6/bt 6/mh", 500f, 300f, 50f))
        // My row is hidden while the top row stays visible.
        assertEquals(View.GONE, bar.rowMe.visibility)
        assertEquals(View.VISIBLE, bar.rowTop.visibility)
    }

    @Test
    fun refreshResetsTheCounts() {
        val service = start()
        service.show(hand(ddzHand))
        val bar = bar(service)
        // After my hand is counted, two 3s remain. Refresh brings the count back to four and
        // clears the top seat's played text.
        assertEquals("2", bar.counts()["3"])
        bar.btnRefresh.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("4", bar.counts()["3"])
        assertEquals("", bar.tvTopPlayed.text.toString())
    }

    @Test
    fun closeAsksForConfirmationAndStopsTheService() {
        val service = start()
        val bar = bar(service)
        bar.btnClose.performClick()
        // Close only shows the confirm overlay; cancel hides it again and the service keeps
        // running.
        assertEquals(View.VISIBLE, bar.closeConfirmOverlay.visibility)
        bar.btnCancelClose.performClick()
        assertEquals(View.GONE, bar.closeConfirmOverlay.visibility)
        assertFalse(shadowOf(service).isStoppedBySelf)

        bar.btnClose.performClick()
        bar.btnConfirmClose.performClick()
        // Confirming the close stops the service through stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theBlackScreenRemindShowsAndHides() {
        val service = start()
        val remind = bar(service).remindInclude.blackRemindView
        // A frame flagged black shows the black-screen remind; the next frame without the flag
        // hides it.
        service.show(hand(ddzHand), isBlack = "1")
        assertEquals(View.VISIBLE, remind.visibility)
        assertEquals(String.format(FloatingWindowRemindHelper.TEXT_BLACK, 9), remind.text.toString())
        service.show(hand(ddzHand))
        assertEquals(View.GONE, remind.visibility)
    }

    @Test
    fun collectErrorSavesAndUploadsTheRecognitionState() {
        StubSupport.start()
        val service = start()
        service.show(hand(ddzHand))
        // The upload count is taken first, so only a new upload ends the wait below.
        val uploads = StubServer.uploadedLogs.size
        val bar = bar(service)
        bar.btnClose.performClick()
        // Collecting the error from the confirm overlay closes the overlay, writes one file under
        // the external error dir and uploads the recognition state. The service keeps running.
        bar.btnCollectError.performClick()
        assertEquals(View.GONE, bar.closeConfirmOverlay.visibility)
        StubSupport.awaitMain { StubServer.uploadedLogs.size > uploads && ShadowToast.getLatestToast() != null }
        val body = JsonParser.parseString(StubServer.uploadedLogs.last()).asJsonObject
        assertEquals("andriod", body["Tag"].asString)
        assertTrue(body["contents"].asString.contains("personAreas"))
        assertEquals(1, service.getExternalFilesDir("error")!!.listFiles()!!.size)
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withSvipADoudizhuHandGetsAnAiHintInTheBar() {
        StubSupport.start()
        MMKV.defaultMMKV().encode("alphaDou", true)
        val device = MacUtils.getMacFromHardware()
        // The first login registers the device with the stub so a membership can be set for it.
        // The second login returns the user with that membership, and that user is saved.
        StubSupport.background { AuthRepository().loginVisitor(device) }.getOrThrow()
        StubServer.setMembership(device, "2999-01-01", "2999-01-01 00:00:00")
        StubSupport.background { AuthRepository().loginVisitor(device) }.getOrThrow().also(UserManager::saveUserInfo)
        val service = start()
        // Starting the bar fetches the AI key the SVIP grants.
        StubSupport.awaitMain { AlphaApiKeyManager.currentApiKey().isNotEmpty() }
        val bar = bar(service)
        // Three frames of the same hand are sent before the AI hint is awaited.
        repeat(3) { service.show(hand(ddzHand)) }
        // One 2 and two A: the stand-in AI rates the hand at half and does not bid.
        StubSupport.awaitMain { bar.tvMePlayed.text.toString() == " [0分·地50%·农50%]" }
    }
}
