/*
 * Robolectric test of the redeem screen against the stub server. A visitor is signed in and saved,
 * then an empty code and a code the server refuses are sent. A refused code only toasts the
 * server's reason, keeps the screen open and leaves the known membership expiry as it was.
 */
package com.garrorix.cardrecorder

import android.widget.EditText
import android.widget.TextView
import com.garrorix.cardrecorder.manager.MembershipManager
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.network.AuthRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExchangeActivityTest {

    /**
     * The toast uses its own layout, so its text is read from tvMessage; the result is null while
     * no toast with a view has shown.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvMessage)?.text?.toString()

    @Test
    fun redeemSendsTheCodeAndShowsTheRefusal() {
        StubSupport.start()
        // The login does network work, so it runs through StubSupport.background, and getOrThrow
        // fails the test on any error.
        UserManager.saveUserInfo(StubSupport.background { AuthRepository().loginVisitor("exchange-device") }.getOrThrow())
        val expiryBefore = MembershipManager.latestKnownExpiry()
        val activity = Robolectric.buildActivity(ExchangeActivity::class.java).setup().get()
        val code = activity.findViewById<EditText>(R.id.etExchangeCode)

        activity.findViewById<TextView>(R.id.btnExchange).performClick()
        assertEquals("请输入兑换码", toastText())

        // Typed codes lose their spaces and case.
        code.setText(" ABC 3456789XYZ ")
        // The field rewrites its own text as it changes, so the cleaned code is already there
        // before the click.
        assertEquals("abc3456789xyz", code.text.toString())
        activity.findViewById<TextView>(R.id.btnExchange).performClick()
        StubSupport.awaitMain { toastText()?.startsWith("兑换失败") == true }
        assertEquals("兑换失败: 兑换码无效", toastText())
        assertFalse(activity.isFinishing)
        assertEquals(expiryBefore, MembershipManager.latestKnownExpiry())
    }
}
