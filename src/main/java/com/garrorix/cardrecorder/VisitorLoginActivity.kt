/*
 * Runs a visitor login on launch: a stored login jumps straight to HomeActivity, otherwise the
 * device identifier from MacUtils is passed to VisitorLoginViewModel.login. The activity reacts to
 * loginState: Loading and Error toggle the loading layout and error text, while Success saves the
 * user, starts the API key check, reports install statistics once, writes two preference flags and
 * opens HomeActivity.
 */
package com.garrorix.cardrecorder

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.garrorix.cardrecorder.databinding.ActivityVisitorLoginBinding
import com.garrorix.cardrecorder.manager.AlphaApiKeyManager
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.utils.MacUtils
import com.garrorix.cardrecorder.viewmodel.VisitorLoginState
import com.garrorix.cardrecorder.viewmodel.VisitorLoginViewModel
import kotlinx.coroutines.launch

/**
 * 游客登录页面
 * 启动时自动获取MAC地址并调用游客登录接口
 */
class VisitorLoginActivity : ComponentActivity() {

    /**
     * Assigned only after the logged-in check, so on the early-return path it stays uninitialized
     * and must not be touched.
     */
    internal lateinit var binding: ActivityVisitorLoginBinding

    private val viewModel: VisitorLoginViewModel by viewModels()

    /** 设备标识（MAC地址） */
    private var deviceId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 如果已登录，直接跳转到主页面
        if (UserManager.isLoggedIn()) {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            return
        }

        binding = ActivityVisitorLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 获取MAC地址
        deviceId = MacUtils.getMacFromHardware()

        // 观察数据
        observeLoginState()

        // 自动获取MAC地址并登录
        viewModel.login(deviceId)
    }

    /**
     * 观察登录状态变化
     */
    private fun observeLoginState() {
        // Started before viewModel.login so states from that call are observed; lifecycleScope
        // cancels the collection only when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.loginState.collect { state ->
                when (state) {
                    is VisitorLoginState.Loading -> {
                        binding.layoutLoading.visibility = android.view.View.VISIBLE
                        binding.tvError.visibility = android.view.View.GONE  // 进入loading状态时隐藏错误提示
                    }
                    is VisitorLoginState.Success -> {
                        // 保存用户信息
                        UserManager.saveUserInfo(state.userInfo)

                        // 启动API Key检查
                        AlphaApiKeyManager.checkApiKey()

                        // 登录成功后立即上报安装统计（仅当有渠道号且未上报过时）
                        val mmkv = com.tencent.mmkv.MMKV.defaultMMKV()
                        // Install reporting happens at most once: the flag is set only after a
                        // report, so with a blank tag nothing is sent and the check repeats on the
                        // next successful login.
                        val installRecorded = mmkv.decodeBool("install_recorded", false)
                        if (!installRecorded) {
                            val tag = mmkv.decodeString("tag", "") ?: ""
                            if (tag.isNotBlank()) {
                                com.garrorix.cardrecorder.network.StatisticsNet.recordsInstall(tag)
                                mmkv.encode("install_recorded", true)
                            }
                        }

                        // 写入sendLogin和sendCode缓存为"1"
                        try {
                            // A failure writing these flags is only logged; navigation to
                            // HomeActivity still follows.
                            val editor = getSharedPreferences("card_maker_prefs", MODE_PRIVATE).edit()
                            editor.putString("sendLogin", "1")
                            editor.putString("sendCode", "1")
                            editor.apply()
                        } catch (e: Exception) {
                            Log.e("VisitorLoginActivity", "写入sendLogin和sendCode失败: ${e.message}")
                        }

                        // 跳转到主页面
                        val intent = Intent(this@VisitorLoginActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    is VisitorLoginState.Error -> {
                        // Error swaps the loading layout for the error text; other states reach
                        // the else branch and change nothing.
                        binding.layoutLoading.visibility = android.view.View.GONE
                        binding.tvError.visibility = android.view.View.VISIBLE
                    }
                    else -> {}
                }
            }
        }
    }

    override fun attachBaseContext(newBase: android.content.Context) {
        // Forcing fontScale to 1.0 makes this screen ignore the system font size; the override is
        // applied before super, ahead of any resource use.
        val config = android.content.res.Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

    override fun onResume() {
        super.onResume()

        // Runs right after onCreate and on every return to the foreground, each time retrying with
        // the deviceId read in onCreate.
        viewModel.retryLogin(deviceId)
    }

}
