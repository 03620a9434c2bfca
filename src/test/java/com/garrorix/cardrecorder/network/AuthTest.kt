/*
 * Signs in against the stub server through the two login view models. The visitor test waits for
 * the state to leave Loading, then saves the user. The phone test first checks input validation,
 * whose errors are set synchronously. It then requests an SMS code and reads back the code the
 * server issued. Last, it tries a wrong code and then the right one.
 */
package com.garrorix.cardrecorder.network

import com.garrorix.cardrecorder.StubSupport
import com.garrorix.cardrecorder.manager.MembershipManager
import com.garrorix.cardrecorder.manager.MembershipTier
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.stubserver.StubServer
import com.garrorix.cardrecorder.viewmodel.LoginResult
import com.garrorix.cardrecorder.viewmodel.LoginViewModel
import com.garrorix.cardrecorder.viewmodel.SmsResult
import com.garrorix.cardrecorder.viewmodel.VisitorLoginState
import com.garrorix.cardrecorder.viewmodel.VisitorLoginViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @Before fun start() { StubSupport.start() }

    @Test fun visitorLoginSavesUserAndMembershipExpiry() {
        val viewModel = VisitorLoginViewModel()
        viewModel.login("visitor-device")
        // loginState changes on the main thread, so the looper is idled until the request ends.
        StubSupport.awaitMain { viewModel.loginState.value !is VisitorLoginState.Loading }
        val state = viewModel.loginState.value as VisitorLoginState.Success
        UserManager.saveUserInfo(state.userInfo)
        assertEquals(state.userInfo.id, UserManager.getUserInfo()?.id)
        // The VIP expiry from the response is stored even though no membership is active.
        assertTrue(MembershipManager.hasStoredExpiry(MembershipTier.VIP))
        assertNull("a new visitor has not paid", MembershipManager.activeMembership())
    }

    @Test fun phoneLoginChecksInputAndSignsInWithTheSmsCode() {
        val viewModel = LoginViewModel()
        val phone = "13800000000"
        // These errors are set before any request, so they can be read at once: empty phone, phone
        // not 11 digits, empty code, empty device ID.
        viewModel.login("", "1", "dev")
        assertEquals("请输入手机号", viewModel.uiState.value.errorMessage)
        viewModel.login("138", "1", "dev")
        assertEquals("请输入11位手机号", viewModel.uiState.value.errorMessage)
        viewModel.login(phone, "", "dev")
        assertEquals("请输入验证码", viewModel.uiState.value.errorMessage)
        viewModel.getSmsCode("", phone)
        assertEquals("设备ID不能为空", viewModel.uiState.value.errorMessage)

        viewModel.getSmsCode("dev", phone)
        StubSupport.awaitMain { viewModel.smsResult.value != null }
        assertTrue(viewModel.smsResult.value is SmsResult.Success)
        // The stub server records the code it sent, so the test can read it back.
        val code = StubServer.smsCode(phone)!!

        // The wrong code is chosen to differ from the real one: 222222 if the real one is 111111,
        // otherwise 111111.
        viewModel.login(phone, if (code == "111111") "222222" else "111111", "dev")
        StubSupport.awaitMain { viewModel.loginResult.value != null }
        assertEquals(LoginResult.Error("验证码错误"), viewModel.loginResult.value)
        assertNull(UserManager.getUserInfo())

        // Clears the error result so the next wait sees the new result, not the stale one.
        viewModel.clearLoginResult()
        viewModel.login(phone, code, "dev")
        StubSupport.awaitMain { viewModel.loginResult.value != null }
        assertTrue(viewModel.loginResult.value is LoginResult.Success)
        // A successful phone login saves the user, whose account is the phone number.
        assertEquals(phone, UserManager.getUserInfo()?.account)
    }
}
