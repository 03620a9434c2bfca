/*
 * Lets a signed-in user type a membership redemption code and redeem it against the backend. Input
 * is stripped of whitespace and lowercased while typing. On submit, the first code-like token is
 * picked out of the text, or the whole text if none is found, and it is sent to the VIP or SVIP
 * endpoint. On success the new expiry is written to the cached user info, a statistics event is
 * recorded, and the screen closes. Touches outside the focused field and taps on the root view
 * dismiss the keyboard.
 */
package com.garrorix.cardrecorder

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.garrorix.cardrecorder.bean.RedeemRequest
import com.garrorix.cardrecorder.databinding.ActivityExchangeBinding
import com.garrorix.cardrecorder.manager.MembershipManager
import com.garrorix.cardrecorder.manager.MembershipTier
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.network.NetworkManager
import com.garrorix.cardrecorder.network.StatisticsNet
import com.garrorix.cardrecorder.utils.AppVersionUtils
import com.garrorix.cardrecorder.utils.ButtonHapticHelper
import com.garrorix.cardrecorder.utils.MessageToast
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils
import com.garrorix.cardrecorder.utils.splitWechatKey
import kotlinx.coroutines.launch

class ExchangeActivity : ComponentActivity() {

    /**
     * Assigned in onCreate before any listener is installed, so every callback can use it.
     */
    private lateinit var binding: ActivityExchangeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusBarTransparent(this, isLightStatusBar = true)
        binding = ActivityExchangeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.applyTopInsetPadding(binding.root)

        binding.tvVersion.text = "版本号: ${AppVersionUtils.getVersionName(this)}"

        setupListeners()
        setupKeyboardHandling()

        // 扩大返回按钮点击区域
        TouchDelegateUtils.expandHitArea(binding.ivBack, 24)
    }

    /**
     * Copies the incoming configuration instead of editing it, then forces fontScale to 1.0 so
     * this screen's text sizes ignore the system font-size setting.
     */
    override fun attachBaseContext(newBase: Context) {
        // 锁定 fontScale,防止用户系统字体设置干扰
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    private fun setupListeners() {
        binding.ivBack.setOnClickListener {
            performButtonHaptic(it)
            finish()
        }

        // 兑换码去除空白并转小写
        binding.etExchangeCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val original = it.toString()
                    val lower = normalizeExchangeCode(original)
                    if (original != lower) {
                        // The listener is detached around setText because setText would otherwise
                        // fire afterTextChanged again on its own output. The cursor is then moved
                        // to the end of the shorter text.
                        binding.etExchangeCode.removeTextChangedListener(this)
                        binding.etExchangeCode.setText(lower)
                        binding.etExchangeCode.setSelection(lower.length)
                        binding.etExchangeCode.addTextChangedListener(this)
                    }
                }
            }
        })

        // The text is normalized again here so the value used for redemption does not depend on
        // the watcher having run.
        binding.btnExchange.setOnClickListener { btnView ->
            performButtonHaptic(btnView)
            hideKeyboard()
            val exchangeCode = normalizeExchangeCode(binding.etExchangeCode.text.toString())
            val parsedCodes = parseRedeemCodes(exchangeCode)
            // Falls back to the whole normalized text when no token qualifies. For example,
            // "hello" yields no token, so "hello" itself is submitted, and an empty field reaches
            // validateInput as "".
            val codeToRedeem = parsedCodes.firstOrNull() ?: exchangeCode
            if (validateInput(codeToRedeem)) performRedeem(codeToRedeem)
        }
    }

    /**
     * Scans for runs that start with a letter and have 10 or more alphanumerics. It keeps those
     * accepted by looksLikeRedeemCode, in order of appearance, and drops duplicates through the
     * seen set.
     */
    private fun parseRedeemCodes(rawText: String): List<String> {
        val tokenPattern = Regex("[A-Za-z][A-Za-z0-9]{9,}")
        val codes = mutableListOf<String>()
        val seen = mutableSetOf<String>()

        tokenPattern.findAll(rawText).forEach { match ->
            val candidate = match.value
            if (looksLikeRedeemCode(candidate) && seen.add(candidate)) {
                codes.add(candidate)
            }
        }
        return codes
    }

    /**
     * A token passes only if it starts with a letter and codeType finds a marker character.
     * Because codeType rejects length 10, only tokens of 11 or more characters can pass.
     */
    private fun looksLikeRedeemCode(token: String): Boolean {
        if (token.length < 10) return false
        if (token.firstOrNull()?.isLetter() != true) return false
        return codeType(token) != null
    }

    /**
     * Returns the first character of the lowercased code that is one of 3, 7, x or y. For
     * "abc1234567x", the scan hits '3' before 'x', so the result is "3".
     */
    private fun codeType(code: String): String? {
        if (code.length <= 10) return null
        return code.lowercase().firstOrNull { it in setOf('3', '7', 'x', 'y') }?.toString()
    }

    /**
     * Removes every whitespace character, including inner ones, so "AB c\n12" becomes "abc12".
     */
    private fun normalizeExchangeCode(code: String): String {
        return code.filterNot { it.isWhitespace() }.lowercase()
    }

    private fun setupKeyboardHandling() {
        // Tapping empty layout space dismisses the keyboard and also gives haptic feedback.
        binding.root.setOnClickListener { view ->
            performButtonHaptic(view)
            hideKeyboard()
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When nothing holds focus, a new unattached View is used just to supply a window token to
        // the input manager.
        val view = currentFocus ?: View(this)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Runs before child views receive the touch. A press outside the focused EditText hides the
     * keyboard and clears focus, yet the event is still passed on, so that same tap still reaches
     * buttons.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let {
                if (it is EditText) {
                    val location = IntArray(2)
                    it.getLocationOnScreen(location)
                    val x = ev.rawX.toInt()
                    val y = ev.rawY.toInt()
                    val left = location[0]
                    val top = location[1]
                    // The bounds comparisons are inclusive, so a press exactly on the field's
                    // right or bottom edge counts as inside.
                    if (x < left || x > left + it.width || y < top || y > top + it.height) {
                        hideKeyboard()
                        it.clearFocus()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun validateInput(exchangeCode: String): Boolean {
        if (exchangeCode.isEmpty()) {
            MessageToast.show(this, "请输入兑换码")
            return false
        }
        return true
    }

    /**
     * Requires cached user info. The request is built from its id, and the tier is decided before
     * any network call.
     */
    private fun performRedeem(redemptionCode: String) {
        val userInfo = UserManager.getUserInfo()
        if (userInfo == null) {
            MessageToast.show(this, "用户信息获取失败，请重新登录")
            return
        }

        val currentUserId = userInfo.id
        val redeemRequest = RedeemRequest(currentUserId, redemptionCode)
        val tier = if (MembershipManager.isSvipRedemptionCode(redemptionCode)) {
            MembershipTier.SVIP
        } else {
            MembershipTier.VIP
        }

        // Launched in lifecycleScope, so the request is tied to this activity's lifecycle and the
        // UI calls run on the main thread.
        lifecycleScope.launch {
            try {
                val response = when (tier) {
                    MembershipTier.VIP -> NetworkManager.apiService.redeemCode(redeemRequest)
                    MembershipTier.SVIP -> NetworkManager.apiService.redeemSvipCode(redeemRequest)
                }

                // Failures are reported at three levels: an HTTP error shows the status code, a
                // body that is missing or not marked succeeded shows its message or a generic
                // text, and a thrown exception shows its message.
                if (response.isSuccessful) {
                    val baseResponse = response.body()

                    if (baseResponse != null && baseResponse.isSucceed) {
                        val result = baseResponse.result
                        // Each tier reads a different result field. VIP uses membershipExpiry,
                        // SVIP uses vipExpiry.
                        val newMembershipExpiryDate = when (tier) {
                            MembershipTier.VIP -> result?.membershipExpiry
                            MembershipTier.SVIP -> result?.vipExpiry
                        }

                        // The local user object is changed and saved only if MembershipManager
                        // accepts the returned expiry. A rejected value leaves the cache
                        // untouched.
                        if (MembershipManager.updateExpiry(tier, newMembershipExpiryDate)) {
                            // A null expiry becomes an empty string for both the stored field and
                            // the toast text.
                            val expiryText = newMembershipExpiryDate ?: ""
                            when (tier) {
                                MembershipTier.VIP -> userInfo.membershipExpiry = expiryText
                                MembershipTier.SVIP -> userInfo.vipExpiry = expiryText
                            }
                            UserManager.saveUserInfoAfterRedemption(userInfo)

                            MessageToast.show(
                                this@ExchangeActivity,
                                "已兑换${tier.displayName}，会员将于${expiryText}结束。",
                                iconRes = R.drawable.ic_success
                            )
                            binding.etExchangeCode.setText("")
                            // The statistics call receives both the derived store id and the full
                            // code, and it runs before the activity finishes.
                            val storeId = splitWechatKey(redemptionCode)
                            StatisticsNet.recordsDuiHuan(storeId,redemptionCode)
                            finish()
                        } else {
                            MessageToast.show(this@ExchangeActivity, "兑换失败: 返回的会员到期时间无效")
                        }
                    } else {
                        val errorMessage = baseResponse?.message ?: "未知错误"
                        MessageToast.show(this@ExchangeActivity, "兑换失败: $errorMessage")
                    }
                } else {
                    MessageToast.show(this@ExchangeActivity, "网络请求失败: ${response.code()}")
                }
            } catch (e: Exception) {
                MessageToast.show(this@ExchangeActivity, "兑换异常: ${e.message}")
            }
        }
    }

    /**
     * With no view, feedback falls back to the root view. Every caller here passes the tapped
     * view.
     */
    private fun performButtonHaptic(view: View? = null) {
        if (view != null) {
            ButtonHapticHelper.perform(view)
        } else {
            ButtonHapticHelper.performFallback(binding.root)
        }
    }

}
