/*
 * Settings screen that loads stored preferences from the default MMKV store into switches and
 * value labels, and writes each change back as soon as the user toggles a switch or picks a dialog
 * option. onCreate inflates the binding and then runs each setup step, wiring listeners last.
 * onResume refreshes the battery-optimization row and poker-order text, because both can change in
 * other screens. Voice, vibration and button-haptic prefs are stored as inverted "off" flags,
 * while the remaining switches store their checked state directly. The hide-self-card switch also
 * posts an event on FlowBusX so that listeners elsewhere in the app can react.
 */
package com.garrorix.cardrecorder

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.garrorix.cardrecorder.databinding.ActivitySettingsBinding
import com.garrorix.cardrecorder.manager.PokerOrderConfig
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.utils.AppVersionUtils
import com.garrorix.cardrecorder.utils.ButtonHapticHelper
import com.garrorix.cardrecorder.utils.DialogUiFactory
import com.garrorix.cardrecorder.utils.FlowBusX
import com.garrorix.cardrecorder.utils.MessageToast
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils
import com.garrorix.cardrecorder.utils.VersionCheckManager
import com.tencent.mmkv.MMKV

class SettingsActivity : ComponentActivity() {
    
    /**
     * Assigned in onCreate before any setup or listener method runs; every helper below reads it,
     * so calling one earlier would throw because the property is still uninitialized.
     */
    private lateinit var binding: ActivitySettingsBinding

    /**
     * Pins fontScale to 1.0 on a copy of the incoming configuration, so the system font-size
     * setting does not enlarge this screen's sp text (including the 28sp avatar letter). The
     * override is applied before the base context is attached, ahead of any resource loading.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 设置全屏显示
        StatusBarUtils.makeStatusBarTransparent(this, true)
        
        // Inflate first and only then set the content view; the inset padding and hit-area helpers
        // below need the inflated views.
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 添加顶部安全区域边距设置
        StatusBarUtils.applyTopInsetPadding(binding.root)
        // Enlarges the back icon's touch target by 24 through the shared helper, so the small icon
        // is easier to tap.
        TouchDelegateUtils.expandHitArea(binding.ivBack, 24)
        
        setupUserInfo()
        setupVoiceSwitch()
        setupVibrationSwitch()
        setupButtonHapticSwitch()
        setupShowLeftCardsSwitch()
        setupHideSelfCardSwitch()
        setupCardBarStyleDisplay()
        setupPokerOrderDisplay()
        setupAppModeDisplay()
        setupUpdateVisibility()
        setupBatteryOptimizationVisibility()
        setupContactDisplay()
        setupLogVisibility()
        // Listeners are attached after every switch has been given its stored value, so those
        // initial isChecked assignments do not write back to MMKV or play haptic feedback.
        setupListeners()
        
        // 显示版本号
        binding.tvVersion.text = "版本号: ${AppVersionUtils.getVersionName(this)}"
    }
    
    override fun onResume() {
        super.onResume()
        // 页面重新显示时，重新检查电池优化状态
        setupBatteryOptimizationVisibility()
        // Re-read on return from PokerOrderActivity, which is started from the poker-order row, so
        // the label shows the newly saved order.
        setupPokerOrderDisplay()
    }
    
    /**
     * 检查应用是否已忽略电池优化
     */
    private fun isBatteryOptimizationIgnored(): Boolean {
        // True when the system already exempts this package from battery optimization; the battery
        // row is shown only while this is false.
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }


    /**
     * Shared by the contact dialog; a clipboard failure is caught and its message is shown in the
     * toast instead of crashing.
     */
    private fun copyToClipboard(text: String) {
        try {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("wechat", text)
            clipboard.setPrimaryClip(clip)
            MessageToast.show(this, "已复制微信号", iconRes = R.drawable.ic_success)
        } catch (e: Exception) {
            MessageToast.show(this, "复制失败: ${e.message}")
        }
    }
    
    private fun openWeChat() {
        try {
            // 尝试打开微信
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("weixin://")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        } catch (e: Exception) {
            MessageToast.show(this, "未安装微信或无法打开")
        }
    }

    /**
     * Shares the same APK URL that the update row opens, so both always point to one download
     * address.
     */
    private fun copyShareLink() {
        val shareUrl = VersionCheckManager.getUpdateApkUrl()
        try {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("share_link", shareUrl)
            clipboard.setPrimaryClip(clip)
            MessageToast.show(this, "下载地址已复制", iconRes = R.drawable.ic_success)
        } catch (e: Exception) {
            MessageToast.show(this, "复制失败: ${e.message}")
        }
    }
    
    private fun setupUserInfo() {
        val userInfo = UserManager.getUserInfo()
        // An empty string stands in when no user info exists, so the ID label and letter lookup
        // still work.
        val idCode = userInfo?.idCode ?: ""
        
        // 从idCode中取第一个字母，如果没有字母则使用默认"J"
        val firstLetter = idCode.firstOrNull { it.isLetter() }?.uppercaseChar() ?: 'J'
        
        // 显示-ID
        binding.tvUserId.text = "ID：$idCode"
        // 显示头像字母
        setupAvatarWithLetter(firstLetter)
    }
    
    /**
     * Replaces the image avatar with a letter drawn on a solid oval background; the image view is
     * hidden so only the letter avatar shows.
     */
    private fun setupAvatarWithLetter(letter: Char) {
        // 隐藏ImageView，显示TextView作为头像
        binding.ivUserAvatar.visibility = View.GONE
        binding.tvUserAvatar.visibility = View.VISIBLE
        
        // 设置头像字母
        binding.tvUserAvatar.text = letter.toString()
        
        // 创建圆形背景Drawable
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(Color.parseColor("#455862"))
        binding.tvUserAvatar.background = drawable
        
        // 设置文字颜色
        binding.tvUserAvatar.setTextColor(Color.WHITE)
        
        // 设置文字样式
        binding.tvUserAvatar.setTypeface(null, Typeface.BOLD)
        binding.tvUserAvatar.gravity = Gravity.CENTER
        
        // 设置文字大小
        binding.tvUserAvatar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
    }
    
    private fun setupVoiceSwitch() {
        val kv = MMKV.defaultMMKV()
        // Stored as a "closed" flag: a missing key or a failed read gives false, so the switch
        // starts on.
        val svoiceClosed = try {
            kv.decodeBool("svoiceClosed", false)
        } catch (e: Exception) {
            false
        }
        binding.swVoice.isChecked = !svoiceClosed // 启用时为开（svoiceClosed=false）
    }
    
    private fun setupVibrationSwitch() {
        val kv = MMKV.defaultMMKV()
        // Same inverted scheme as voice: noVibration=true shows the switch off.
        val noVibration = try {
            kv.decodeBool("noVibration", false)
        } catch (e: Exception) {
            false
        }
        binding.swVibration.isChecked = !noVibration // 启用时为开（noVibration=false）
    }

    private fun setupButtonHapticSwitch() {
        val kv = MMKV.defaultMMKV()
        // Inverted as well; this flag controls button haptics, which performButtonHaptic plays
        // through ButtonHapticHelper.
        val noShake = try {
            kv.decodeBool("noShake", false)
        } catch (e: Exception) {
            false
        }
        binding.swNoShake.isChecked = !noShake // 启用时为开（noShake=false）
    }

    /**
     * Also called from onResume, so this must stay cheap and free of side effects beyond setting
     * the label.
     */
    private fun setupPokerOrderDisplay() {
        val config = PokerOrderConfig.load()
        binding.tvPokerOrderValue.text = PokerOrderConfig.displayText(config)
    }
    
    private fun setupShowLeftCardsSwitch() {
        val kv = MMKV.defaultMMKV()
        // Stored directly, not inverted; a missing key means the switch starts off.
        val showLeftCards = try {
            kv.decodeBool("showLeftCards", false)
        } catch (e: Exception) {
            false // 默认不显示剩余牌
        }
        binding.swShowLeftCards.isChecked = showLeftCards
    }

    private fun setupHideSelfCardSwitch() {
        val kv = MMKV.defaultMMKV()
        // Stored directly; its listener also broadcasts the new value.
        val hideSelfCard = try {
            kv.decodeBool("hideSelfCard", false)
        } catch (e: Exception) {
            false
        }
        binding.swHideSelfCard.isChecked = hideSelfCard
    }
    
    private fun setupContactDisplay() {
        // A missing key yields the same "service_wx" default as the comparison below, so a device
        // with no stored contact shows the cooperation entry.
        val wechat = MMKV.defaultMMKV().decodeString("wechat", "service_wx")
        
        // The row icon and label switch between a cooperation entry and a customer-service entry
        // depending on whether a real contact ID has been stored.
        if (wechat == "service_wx") {
            binding.ivContact.setImageResource(R.drawable.s_coo)
            binding.tvContact.text = "代理合作"
        } else {
            binding.ivContact.setImageResource(R.drawable.s_contact)
            binding.tvContact.text = "联系客服"
        }
    }
    
    private fun setupAppModeDisplay() {
        val kv = MMKV.defaultMMKV()
        val appMode = try {
            // The same "appModes" key is read again in showAppModeDialog; keep both defaults at 0
            // so the label and the preselected option agree.
            kv.decodeInt("appModes", 0)
        } catch (e: Exception) {
            0
        }
        
        updateAppModeText(appMode)
    }
    
    private fun setupCardBarStyleDisplay() {
        val kv = MMKV.defaultMMKV()
        val isNewStyle = try {
            // Read through the shared constant so this label and the style dialog cannot drift
            // onto different keys.
            kv.decodeBool(KEY_CARD_NEW_STYLE, false)
        } catch (e: Exception) {
            false
        }
        
        updateCardBarStyleText(isNewStyle)
    }
    
    private fun updateCardBarStyleText(isNewStyle: Boolean) {
        binding.tvCardBarStyleValue.text = if (isNewStyle) "块形风格" else "条形风格"
    }
    
    /**
     * Any value other than 1 or 2, including the default 0 and unknown stored numbers, is shown as
     * "跟随系统".
     */
    private fun updateAppModeText(appMode: Int) {
        val modeText = when (appMode) {
            1 -> "浅色"
            2 -> "深色"
            else -> "跟随系统"
        }
        binding.tvAppModeValue.text = modeText
    }
    
    private fun setupListeners() {
        // 返回按钮
        binding.ivBack.setOnClickListener { view ->
            performButtonHaptic(view)
            finish()
        }
        
        // 更新点击
        binding.llUpdate.setOnClickListener { view ->
            performButtonHaptic(view)
            try {
                // Opens the update URL in whatever app handles it; if none exists, the failure is
                // logged and the user gets a toast.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(VersionCheckManager.getUpdateApkUrl()))
                startActivity(intent)
            } catch (e: Exception) {
                Log.e("SettingsActivity", "打开浏览器失败: ${e.message}")
                MessageToast.show(this, "无法打开浏览器")
            }
        }
        
        // 外观模式点击
        binding.llCardStyle.setOnClickListener { view ->
            performButtonHaptic(view)
            showAppModeDialog()
        }

        binding.llPokerOrder.setOnClickListener { view ->
            performButtonHaptic(view)
            // No result is awaited here; onResume picks up whatever PokerOrderActivity saved.
            startActivity(Intent(this, PokerOrderActivity::class.java))
        }

        // 记牌器风格点击
        binding.llCardBarStyle.setOnClickListener { view ->
            performButtonHaptic(view)
            showCardBarStyleDialog()
        }
        
        // 电池优化点击
        binding.llBatteryOptimization.setOnClickListener { view ->
            performButtonHaptic(view)
            showBatteryOptimizationDialog()
        }
        
        // 语音开关
        binding.swVoice.setOnCheckedChangeListener { checked ->
            performButtonHaptic(binding.swVoice)
            try {
                val kv = MMKV.defaultMMKV()
                // Saves the inverse of the checked state: turning the switch on writes
                // svoiceClosed=false, matching how setupVoiceSwitch reads it back.
                kv.encode("svoiceClosed", !checked) // 启用为开（svoiceClosed=false）
            } catch (e: Exception) {
            }
        }
        
        // 震动开关
        binding.swVibration.setOnCheckedChangeListener { checked ->
            performButtonHaptic(binding.swVibration)
            try {
                val kv = MMKV.defaultMMKV()
                kv.encode("noVibration", !checked) // 启用为开（noVibration=false）
            } catch (e: Exception) {
            }
        }

        // 按键震动开关
        binding.swNoShake.setOnCheckedChangeListener { checked ->
            performButtonHaptic(binding.swNoShake)
            try {
                val kv = MMKV.defaultMMKV()
                kv.encode("noShake", !checked) // 启用为开（noShake=false）
            } catch (e: Exception) {
            }
        }
        // 使整行可点击，触发与开关变更一致的逻辑
        binding.llNoShake.setOnClickListener { view ->
            // 切换开关并复用上面的逻辑
            binding.swNoShake.isChecked = !binding.swNoShake.isChecked
        }
        
        // 显示剩余牌开关
        binding.swShowLeftCards.setOnCheckedChangeListener { checked ->
            performButtonHaptic(binding.swShowLeftCards)
            try {
                val kv = MMKV.defaultMMKV()
                // Saved as-is, with no inversion, to match setupShowLeftCardsSwitch.
                kv.encode("showLeftCards", checked)
            } catch (e: Exception) {
            }
        }

        // 自己牌显示开关
        binding.swHideSelfCard.setOnCheckedChangeListener { checked ->
            performButtonHaptic(binding.swHideSelfCard)
            try {
                val kv = MMKV.defaultMMKV()
                kv.encode("hideSelfCard", checked)
            } catch (e: Exception) {
            }
            // The event is posted even if the MMKV write above failed, so observers receive the
            // new visibility straight from the switch state.
            FlowBusX.instance.with<Any?>("selfCardVisibilityUpdate").postValue(
                SelfCardVisibilityUpdate(checked)
            )
        }
        
        // 帮助点击
        binding.llQuest.setOnClickListener { view ->
            performButtonHaptic(view)
            startActivity(Intent(this, QuestionVC::class.java))
        }
        
        // 联系点击
        binding.llContact.setOnClickListener { view ->
            performButtonHaptic(view)
            showContactService()
        }
        
        // 分享点击
        binding.llShare.setOnClickListener { view ->
            performButtonHaptic(view)
            copyShareLink()
        }
        
        // 错误日志点击
        binding.llErrorLog.setOnClickListener { view ->
            performButtonHaptic(view)
            startActivity(Intent(this, ErrorLogActivity::class.java))
        }
        
        // 复制用户ID
        binding.tvCopyId.setOnClickListener { view ->
            performButtonHaptic(view)
            // The ID is read again at click time rather than reusing the one shown, so the copy
            // reflects the current user; with no user, an empty string is copied.
            val userInfo = UserManager.getUserInfo()
            val idCode = userInfo?.idCode ?: ""
            
            try {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("user_id", idCode)
                clipboard.setPrimaryClip(clip)
                MessageToast.show(this, "复制成功", iconRes = R.drawable.ic_success)
            } catch (e: Exception) {
                MessageToast.show(this, "复制失败: ${e.message}")
            }
        }
        // Done here rather than in onCreate, next to the copy button's listener; it widens the tap
        // area by 12.
        TouchDelegateUtils.expandHitArea(binding.tvCopyId, 12)
        
    }
    
    private fun setupUpdateVisibility() {
        val currentVersionName = AppVersionUtils.getVersionName(this)
        val remoteVersion = VersionCheckManager.getRemoteVersion(this)
        // The row is only ever hidden here, never made visible, so it keeps its layout visibility
        // only when a remote version exists and compareVersion returns true for the installed and
        // remote names.
        if (remoteVersion == null || !VersionCheckManager.compareVersion(currentVersionName, remoteVersion)) {
            binding.llUpdate.visibility = View.GONE
            binding.dividerUpdate.visibility = View.GONE
        }
    }
    
    private fun setupLogVisibility() {
        // Prefers the flag from the running recognize manager; only when no manager exists does it
        // fall back to the stored "logShow" value, which defaults to hidden.
        val logShow = FloatingWindowService.getCurrentRecognizeManager()?.logShow 
            ?: run {
                val kv = MMKV.defaultMMKV()
                kv.decodeBool("logShow", false) // 默认隐藏日志
            }
        val visibility = if (logShow) View.VISIBLE else View.GONE
        binding.llErrorLog.visibility = visibility
        binding.dividerErrorLog.visibility = visibility
    }
    
    /**
     * Both branches set visibility explicitly because onResume calls this repeatedly: granting the
     * exemption in system settings hides the row on return, and revoking it shows the row again.
     */
    private fun setupBatteryOptimizationVisibility() {
        // 检查是否已关闭电池优化
        val isIgnored = isBatteryOptimizationIgnored()
        
        // 如果已关闭电池优化，隐藏该配置项
        if (isIgnored) {
            binding.llBatteryOptimization.visibility = View.GONE
            binding.dividerBatteryOptimization.visibility = View.GONE
        } else {
            // 如果未关闭电池优化，确保显示该配置项
            binding.llBatteryOptimization.visibility = View.VISIBLE
            binding.dividerBatteryOptimization.visibility = View.VISIBLE
            // 将标题中的“【重要】”字样标记为蓝色
            val fullTitle = "电池优化【重要】"
            val spannable = SpannableStringBuilder(fullTitle)
            // "电池优化" is 4 characters, so the span covers indices 4 to 8, which is exactly "【重要】".
            val start = fullTitle.indexOf("【重要】")
            if (start >= 0) {
                val end = start + "【重要】".length
                val blue = Color.parseColor("#298DFF")
                spannable.setSpan(ForegroundColorSpan(blue), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            binding.tvBatteryOptimization.text = spannable
        }
    }
    
    /**
     * Dialog callbacks call this with no argument, because they have no view of their own; in that
     * case the fallback effect is played on the root view.
     */
    private fun performButtonHaptic(view: View? = null) {
        if (view != null) {
            ButtonHapticHelper.perform(view)
        } else {
            ButtonHapticHelper.performFallback(binding.root)
        }
    }
    
    private fun showAppModeDialog() {
        val kv = MMKV.defaultMMKV()
        val currentMode = try {
            kv.decodeInt("appModes", 0)
        } catch (e: Exception) {
            0
        }
        
        val options = arrayOf("浅色", "深色", "跟随系统")
        // Indices line up with options: index 0 stores 1 (light), 1 stores 2 (dark) and 2 stores 0
        // (follow system).
        val values = arrayOf(1, 2, 0) // 浅色=1, 深色=2, 跟随系统=0
        
        // 找到当前模式对应的选中项索引
        val selectedIndex = values.indexOf(currentMode)
        
        DialogUiFactory.showSingleChoice(
            activity = this,
            config = DialogUiFactory.SingleChoiceConfig(
                title = "记牌条外观模式",
                options = options.toList(),
                checkedIndex = selectedIndex,
                showCancelButton = true,
                onCancel = { performButtonHaptic() },
                onSelect = { index ->
                    performButtonHaptic()
                    val mode = values[index]
                    try {
                        // The label is updated only after the encode call returns without
                        // throwing; otherwise only the failure toast appears.
                        kv.encode("appModes", mode)
                        updateAppModeText(mode)
                        MessageToast.show(this, "外观模式已设置为${options[index]}")
                    } catch (e: Exception) {
                        MessageToast.show(this, "设置失败")
                    }
                }
            )
        )
    }

    
    private fun showContactService() {
        val kv = MMKV.defaultMMKV()
        // The same key and default as setupContactDisplay; decodeString may still return null,
        // which the dialog text shows as an empty ID.
        val wechat = kv.decodeString("wechat", "service_wx")
        
        // 创建自定义dialog
        val dialogView = layoutInflater.inflate(R.layout.dialog_wechat, null)
        val tvWechat = dialogView.findViewById<TextView>(R.id.tvWechat)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
        val tvCopyAndGo = dialogView.findViewById<TextView>(R.id.tvCopyAndGo)
        
        // 设置微信号文本
        tvWechat.text = "专属客服微信：${wechat ?: ""}"
        
        val dialog = DialogUiFactory.showCustom(this, dialogView, true, true)

        // The click handler lives in the companion object and receives this activity explicitly;
        // the dialog is passed in so the handler can dismiss it.
        tvCopyAndGo.setOnClickListener { onWechatCopyClicked(this, tvCopyAndGo, wechat, dialog, it) }
        tvCancel.setOnClickListener(MultiActionClickListener(this, tvCancel, dialog, 3))
    }

    private fun showBatteryOptimizationDialog() {
        // The message guides the user through the system-wide exemption list, because the settings
        // action opened below lists all apps rather than targeting this one.
        val message = "⚙️ 电池优化设置\n\n为保证应用稳定运行，建议关闭电池优化。\n\n操作步骤：\n\n点击「去设置」\n切换到「所有应用」\n找到「记牌精灵」→ 选择「不优化」✅\n💡 说明： 本应用耗电量极低，但系统可能因其他应用耗电而误关闭后台进程，影响使用体验。"
        
        // 将“不优化”标记为绿色
        val sb = SpannableStringBuilder(message)
        val keyword = "不优化"
        // Only the first occurrence of "不优化" is colored; setSpan uses indices into the same text
        // that the builder was created from.
        val idx = message.indexOf(keyword)
        if (idx >= 0) {
            val green = Color.parseColor("#FF4CAF50")
            sb.setSpan(ForegroundColorSpan(green), idx, idx + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        
        DialogUiFactory.showMessage(
            activity = this,
            config = DialogUiFactory.MessageConfig(
                message = sb,
                negativeAction = DialogUiFactory.Action(
                    text = "取消",
                    style = DialogUiFactory.ButtonStyle.SECONDARY,
                    onClick = { performButtonHaptic() }
                ),
                positiveAction = DialogUiFactory.Action(
                    text = "去设置",
                    style = DialogUiFactory.ButtonStyle.PRIMARY,
                    onClick = {
                        performButtonHaptic()
                        try {
                            // Opens the system's battery-optimization list. Any failure to launch
                            // it is swallowed, and the dialog is left to close as DialogUiFactory
                            // handles it.
                            val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                            startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                )
            )
        )
    }

    private fun showCardBarStyleDialog() {
        val kv = MMKV.defaultMMKV()
        val currentStyle = try {
            kv.decodeBool(KEY_CARD_NEW_STYLE, false)
        } catch (e: Exception) {
            false
        }
        
        val options = arrayOf("条形风格", "块形风格")
        
        DialogUiFactory.showSingleChoice(
            activity = this,
            config = DialogUiFactory.SingleChoiceConfig(
                title = "记牌器风格",
                options = options.toList(),
                checkedIndex = if (currentStyle) 1 else 0,
                showCancelButton = true,
                onCancel = { performButtonHaptic() },
                onSelect = { index ->
                    performButtonHaptic()
                    val isNewStyle = (index == 1)
                    try {
                        kv.encode(KEY_CARD_NEW_STYLE, isNewStyle)
                        updateCardBarStyleText(isNewStyle)
                        // The toast tells the user the new style only applies the next time the
                        // recorder starts; this screen only saves the flag and updates its label.
                        MessageToast.show(this, "记牌器风格已设置为${options[index]}，下次启动记牌器生效")
                    } catch (e: Exception) {
                        MessageToast.show(this, "设置失败")
                    }
                }
            )
        )
    }
    
    companion object {
        /**
         * One key shared by the card-bar label and the style dialog.
         */
        private const val KEY_CARD_NEW_STYLE = "cardNewStyle"

        /**
         * Copies the ID before opening the messaging app, so it is already on the clipboard when
         * that app appears. A null ID skips both steps and only closes the dialog.
         */
        fun onWechatCopyClicked(activity: SettingsActivity, tvCopyAndGo: TextView, wechat: String?, dialog: AlertDialog, view: View) {
            activity.performButtonHaptic(tvCopyAndGo)
            if (wechat != null) {
                activity.copyToClipboard(wechat)
                activity.openWeChat()
            }
            dialog.dismiss()
        }

        /**
         * Plays feedback on the cancel label and then closes the contact dialog.
         */
        fun onContactDialogCancelClicked(activity: SettingsActivity, tvCancel: TextView, dialog: AlertDialog, view: View) {
            activity.performButtonHaptic(tvCancel)
            dialog.dismiss()
        }
    }
}
