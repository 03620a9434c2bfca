/*
 * Robolectric tests of the visitor login and the home screen against the stub server. @Before
 * starts the stub and resets the file provider roots. @After makes the server reachable again,
 * expires this device's membership and clears the saved user's friends value, so one test's server
 * changes do not leak into the next. visitor() signs in and saves the user, and home() builds the
 * screen with the welcome notice switched off. await and advance move the main looper's clock, so
 * delayed work and the five-minute membership refresh run on demand.
 */
package com.garrorix.cardrecorder

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrorix.cardrecorder.bean.UserInfoBean
import com.garrorix.cardrecorder.manager.CustomAreaConfig
import com.garrorix.cardrecorder.manager.CustomAreaConfigManager
import com.garrorix.cardrecorder.manager.GameConfigManager
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.network.AuthRepository
import com.garrorix.cardrecorder.stubserver.StubServer
import com.garrorix.cardrecorder.suanfa.initcards.PlayGameStyle
import com.garrorix.cardrecorder.utils.ConfigUtils
import com.garrorix.cardrecorder.utils.MacUtils
import com.tencent.mmkv.MMKV
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() { StubSupport.start(); StubSupport.resetFileProviderRoots() }
    @After fun reset() {
        StubServer.reachable = true
        // runCatching keeps the reset from failing a test when setMembership throws.
        runCatching { StubServer.setMembership(device, "2000-01-01 00:00:00", null) }
        // Only a saved user with an id code has a friends value to clear.
        UserManager.getUserInfo()?.idCode?.let { StubServer.setFirendsValue(it, 0) }
    }

    private val device get() = MacUtils.getMacFromHardware()

    /** Signs in as the visitor of this device. */
    private fun visitor(): UserInfoBean = StubSupport.background { AuthRepository().loginVisitor(device) }.getOrThrow()
        .also { UserManager.saveUserInfo(it) }

    /** Idles the main looper, moving its clock on, until [condition] holds. */
    private fun await(condition: () -> Boolean) = StubSupport.awaitMain {
        // Each check moves the main looper's clock by 200 ms, so posted delays run while the test
        // waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        condition()
    }

    private fun home(): HomeActivity {
        // Marking the welcome notice as never-remind keeps its dialog from appearing.
        // homeDialogsRememberTheirChoices builds the screen without this step so it can see the
        // dialog.
        MMKV.defaultMMKV().encode("homeWelcomeNeverRemind", true)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Moves the main looper's clock by whole minutes, enough to bring on the next timed refresh.
     */
    private fun advance(minutes: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes))

    private fun dialogText(dialog: AlertDialog, id: Int) = dialog.findViewById<TextView>(id)

    @Test fun firstStartLogsInAsVisitorAndShowsHome() {
        // No user is saved before the login screen runs.
        assertNull(UserManager.getUserInfo())
        Robolectric.buildActivity(VisitorLoginActivity::class.java).setup()
        await { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertNotNull(UserManager.getUserInfo())
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertEquals("未开通会员", home.binding.tvMembershipType.text.toString())
    }

    @Test fun networkFailureShowsTheErrorAndRetriesOnResume() {
        StubServer.reachable = false
        val login = Robolectric.buildActivity(VisitorLoginActivity::class.java).setup()
        // With the server unreachable, the login screen shows its error and starts nothing;
        // resuming it retries.
        await { login.get().binding.tvError.visibility == View.VISIBLE }
        assertNull(shadowOf(app).peekNextStartedActivity())
        StubServer.reachable = true
        login.pause().resume()
        await { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test fun choosingAGameSavesTheConfigTheCountingUses() {
        val home = home()
        home.binding.tvPlatformName.setText("weile")
        // Typing the name fills the suggestion list.
        await { home.binding.rvSuggestions.visibility == View.VISIBLE }
        val list = home.binding.rvSuggestions
        // The list must be measured and laid out before a view holder exists at position 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        first.performClick()
        // Picking the first suggestion fills in the name, hides the list and saves 微乐 with ddz3.
        assertEquals("微乐", home.binding.tvPlatformName.text.toString())
        assertEquals(View.GONE, home.binding.rvSuggestions.visibility)
        assertEquals("微乐", GameConfigManager.gameUserConfig?.platformName)
        assertEquals(PlayGameStyle.ddz3, GameConfigManager.gameUserConfig?.gameStyle)

        home.binding.tvPlatformName.setText("边锋")
        // Choosing 斗地主 for 边锋 saves ddz3_linfen and checks the fourth rule button.
        home.binding.btnGame1.performClick() // 斗地主: the platform's own variant
        assertEquals(PlayGameStyle.ddz3_linfen, GameConfigManager.gameUserConfig?.gameStyle)
        assertTrue(home.binding.btnRuleType4.isChecked)

        home.binding.btnGame2.performClick() // 跑得快, 3 players
        home.binding.btnRuleType2.performClick() // 16张
        assertEquals(PlayGameStyle.pdk_16, GameConfigManager.gameUserConfig?.gameStyle)
        // 跑得快 with 16 cards saves pdk_16 and shows the AI hint layout.
        assertEquals(View.VISIBLE, home.binding.layoutAiHint.visibility)

        home.binding.btnCustomGame.performClick()
        home.binding.layoutCustom.chipA.performClick()
        val counts = ShadowAlertDialog.getLatestAlertDialog()
        val options = counts.findViewById<RecyclerView>(R.id.rvOptions)
        // The tall layout lets position 8 get a view holder. Clicking it closes the dialog, saves
        // 8 for A in a free game and shows 8 on the chip.
        options.measure(0, 0); options.layout(0, 0, 1000, 3000)
        options.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        assertTrue("the count dialog closes itself", !counts.isShowing)
        val saved = GameConfigManager.getGameConfig()!!
        assertEquals(PlayGameStyle.free, saved.gameStyle)
        assertEquals(8, saved.customCardConfig[com.garrorix.cardrecorder.suanfa.Card.CardNumber.cardA])
        assertEquals("8", home.binding.layoutCustom.chipACount.text.toString())
    }

    @Test fun gameListRefreshesFromTheServersFile() {
        // One platform line named 新平台 with xinpingtai as its search key, served Base64 without
        // line breaks from both config urls.
        val entry = "新平台**17**{38.0, 2.0, 42.0, 30.0}**{9.0, 15.0, 29.0, 40.0}**{62.0, 15.0, 29.0, 40.0}" +
            "**{40.0, 30.0, 20.0, 40.0}**{1.0, 0.0, 98.0, 2.0}**{1.0, 40.0, 98.0, 52.0}**0**1.0**0**xinpingtai**0**0**0**0**0**0"
        val file = Base64.encodeToString(entry.toByteArray(), Base64.NO_WRAP)
        StubServer.setFile("https://config.example/i_677.txt", file)
        StubServer.setFile("https://gitee.com/example-user/maker/raw/master/j.txt", file)
        try {
            val home = home()
            await { ConfigUtils.getGameConfigs()?.singleOrNull()?.name == "新平台" }
            // The fetched file is kept in filesDir as i_130.txt, exactly as the server sent it.
            assertEquals(file, File(app.filesDir, "i_130.txt").readText())
            home.binding.tvPlatformName.setText("xinpingtai")
            await { home.binding.rvSuggestions.visibility == View.VISIBLE }
            assertEquals(1, home.binding.rvSuggestions.adapter?.itemCount)
        } finally {
            val shipped = File("src/main/assets/i_130.txt").readText()
            StubServer.setFile("https://config.example/i_677.txt", shipped)
            StubServer.setFile("https://gitee.com/example-user/maker/raw/master/j.txt", shipped)
            ConfigUtils.setGameConfigs(null)
        }
    }

    @Test fun customAreaDialogSelectsAndDeletes() {
        val a = CustomAreaConfig(name = "甲", playerCount = 3)
        val b = CustomAreaConfig(name = "乙", playerCount = 4)
        CustomAreaConfigManager.addConfig(a)
        CustomAreaConfigManager.addConfig(b)
        val home = home()
        // Turning the switch on stores CustomAreaEnabled; no config is selected yet.
        home.binding.swCustomArea.isChecked = true
        assertTrue(MMKV.defaultMMKV().decodeBool("CustomAreaEnabled", false))
        assertEquals("未选择", home.binding.tvCustomAreaConfig.text.toString())

        home.binding.tvCustomAreaConfig.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog's one list is found by walking its decor view; single() fails if there is
        // none or more than one.
        val list = dialog.window!!.decorView.recyclerViews().single()
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Child 1 is b, the config added second. Clicking it selects b, and the label shows b's
        // title.
        list.getChildAt(1).performClick()
        assertEquals(b.id, CustomAreaConfigManager.selectedConfigId())
        assertEquals(b.displayTitle, home.binding.tvCustomAreaConfig.text.toString())

        // Deleting the selected config leaves only a, clears the selection and resets the label.
        list.getChildAt(1).findViewById<View>(R.id.btnDelete).performClick()
        assertEquals(listOf(a.id), CustomAreaConfigManager.loadConfigs().map { it.id })
        assertNull(CustomAreaConfigManager.selectedConfigId())
        assertEquals("未选择", home.binding.tvCustomAreaConfig.text.toString())
    }

    @Test fun membershipLineFollowsTheServersAnswer() {
        visitor()
        val home = home()
        // The first refresh finds this visitor's membership expired.
        await { home.binding.tvMembershipExpiryLine1.text.contains("已过期") }
        assertEquals("未开通会员", home.binding.tvMembershipType.text.toString())
        StubServer.setMembership(device, "2999-01-01 00:00:00", null)
        // The next refresh is due 5 minutes after the first one ends, which may still be running.
        StubSupport.awaitMain { advance(5); home.binding.tvMembershipType.text.toString() == "VIP会员" }
        assertEquals("VIP会员到期：2999-01-01 00:00", home.binding.tvMembershipExpiryLine1.text.toString())
        assertEquals(View.GONE, home.binding.tvMembershipExpiryLine2.visibility)
    }

    @Test fun failedRefreshesCountDownAndStopTheRecorder() {
        visitor()
        StubServer.reachable = false
        val home = home()
        // Worked: each failed refresh raises abnormalValue by one, and the next refresh comes five
        // minutes later. At the tenth failure the recorder service is stopped.
        for (failures in 1..10) {
            await { home.abnormalValue == failures }
            if (failures < 10) advance(5)
        }
        assertEquals(FloatingWindowService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        ShadowSettings.setCanDrawOverlays(true)
        // Even with the overlay permission, start asks for no consent after ten failures.
        home.binding.btnStart.performClick()
        assertNull(shadowOf(home).nextStartedActivityForResult)

        StubServer.reachable = true
        advance(5)
        // Once the server answers again, the next refresh sets abnormalValue back to 0.
        await { home.abnormalValue == 0 }
    }

    @Test fun blockedDeviceCannotStart() {
        val user = visitor()
        // A friends value of −1 for this user's id code blocks the device.
        StubServer.setFirendsValue(user.idCode!!, -1)
        ShadowSettings.setCanDrawOverlays(true)
        val home = home()
        // Waiting until canUse1 is stored makes sure the home screen has the server's answer
        // before start is clicked.
        await { MMKV.defaultMMKV().decodeString("canUse1", null) != null }
        home.binding.btnStart.performClick()
        // Start neither asks for consent nor starts a service.
        assertNull(shadowOf(home).nextStartedActivityForResult)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test fun homeDialogsRememberTheirChoices() {
        // No never-remind flag is set here, so the welcome notice shows.
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val welcome = ShadowAlertDialog.getLatestAlertDialog()
        dialogText(welcome, R.id.tvNegative).performClick() // 不再提醒
        assertTrue(!welcome.isShowing && first.isHomeWelcomeNoticeNeverRemind())
        first.binding.ivHomeTopTipClose.performClick()
        assertEquals(View.GONE, first.binding.layoutHomeTopTip.visibility)
        first.binding.btnWechat.performClick()
        val wechat = ShadowAlertDialog.getLatestAlertDialog()
        dialogText(wechat, R.id.tvCopyAndGo).performClick()
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        // The WeChat dialog copies its id to the clipboard and opens WeChat by its scheme.
        assertEquals("service_wx", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        assertEquals("weixin://", shadowOf(app).nextStartedActivity.data.toString())

        // A second home screen keeps the top tip hidden and shows no welcome notice, so the latest
        // dialog is still the WeChat one.
        val second = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(View.GONE, second.binding.layoutHomeTopTip.visibility)
        assertEquals("no welcome notice again", wechat, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test fun newerVersionOffersTheUpdateAndTheDownloadReportsProgress() {
        StubServer.setVersion("9.9.9", "新功能", "修复问题")
        try {
            val home = home()
            // A newer version on the server brings up the offer dialog without any click.
            await { ShadowAlertDialog.getLatestAlertDialog() != null }
            val offer = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("发现新版本 9.9.9", dialogText(offer, R.id.tvTitle).text.toString())
            dialogText(offer, R.id.tvPositive).performClick()
            val download = ShadowAlertDialog.getLatestAlertDialog()
            // The download job is set to null when it ends. By then the dialog reads 100%, has
            // closed, and the package installer intent has been started.
            await { home.updateDownloadJob == null }
            assertEquals("已下载 100%", dialogText(download, R.id.tvMessage).text.toString())
            assertTrue(!download.isShowing)
            val next = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, next.action)
            assertEquals("application/vnd.android.package-archive", next.type)
            assertTrue(next.data.toString().endsWith("cardrecorder-9.9.9.apk"))
        } finally {
            // The server's version is set back so later tests see no offer.
            StubServer.setVersion("1.0.0", "", "")
        }
    }

    @Test fun startAsksForConsentAndStartsTheCardBar() {
        val home = home()
        // Without the overlay permission, start opens the overlay settings instead.
        ShadowSettings.setCanDrawOverlays(false)
        home.binding.btnStart.performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)

        ShadowSettings.setCanDrawOverlays(true)
        home.binding.btnStart.performClick()
        val consent = shadowOf(home).nextStartedActivityForResult
        assertNotNull(consent)
        // The consent result code and data go into the service intent unchanged, as the round trip
        // of token 7 shows.
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, Intent().putExtra("token", 7))
        val service = shadowOf(app).nextStartedService
        assertEquals(FloatingWindowService::class.java.name, service.component?.className)
        assertEquals(Activity.RESULT_OK, service.getIntExtra(FloatingWindowService.EXTRA_RESULT_CODE, 0))
        assertEquals(7, service.getParcelableExtra<Intent>(FloatingWindowService.EXTRA_RESULT_DATA)?.getIntExtra("token", 0))
    }

    /**
     * Collects RecyclerViews depth first, stopping at each RecyclerView without looking inside it.
     */
    private fun View.recyclerViews(): List<RecyclerView> =
        if (this is RecyclerView) listOf(this)
        else if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).recyclerViews() }
        else emptyList()
}
