/*
 * Shows a fixed help screen of question-and-answer items and closes when the back icon is tapped.
 * attachBaseContext pins the font scale before the activity is created. onCreate then sets up the
 * status bar and layout and calls setupListeners and setupQuestions. setupQuestions takes the list
 * from getQuestions and inflates one item per Question, adding a plain TextView for every answer
 * line. The only stored state read is a contact string from the default MMKV instance, which is
 * inserted into one answer.
 */
package com.garrorix.cardrecorder

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.garrorix.cardrecorder.databinding.ActivityQuestionVcBinding
import com.garrorix.cardrecorder.databinding.ItemQuestionBinding
import com.garrorix.cardrecorder.utils.ButtonHapticHelper
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils
import com.tencent.mmkv.MMKV

class QuestionVC : ComponentActivity() {
    /**
     * Assigned in onCreate before any helper runs; setupQuestions and the null branch of
     * performButtonHaptic both require it to be initialized.
     */
    private lateinit var binding: ActivityQuestionVcBinding

    override fun attachBaseContext(newBase: Context) {
        // Copies the incoming configuration and forces fontScale to 1.0, so the system font-size
        // setting cannot enlarge the sp sizes below. The override is applied before
        // super.attachBaseContext, ahead of any resource lookup.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusBarTransparent(this, true)
        binding = ActivityQuestionVcBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.applyTopInsetPadding(binding.root)
        TouchDelegateUtils.expandHitArea(binding.ivBack, 24)
        // Listeners and question items are added only after binding is inflated and set as
        // content.
        setupListeners()
        setupQuestions()
    }

    private fun setupListeners() {
        // Gives haptic feedback on the tapped view, then finishes this activity.
        binding.ivBack.setOnClickListener { v ->
            performButtonHaptic(v)
            finish()
        }
    }

    // 没有触发视图时回退到根布局上执行触感反馈
    private fun performButtonHaptic(view: View? = null) {
        // Returns early so each press triggers exactly one haptic call.
        if (view != null) {
            ButtonHapticHelper.perform(view)
            return
        }
        ButtonHapticHelper.performFallback(binding.root)
    }

    private fun setupQuestions() {
        getQuestions().forEach { question ->
            val itemBinding = ItemQuestionBinding.inflate(layoutInflater, binding.llQuestionsContainer, false)
            itemBinding.tvQuestionTitle.text = question.title
            
            // 清空内容容器
            itemBinding.llQuestionContent.removeAllViews()
            
            // Converts dp to pixels. At density 3.0, the 12dp gap becomes 36px and the 4dp line
            // spacing becomes 12px. toInt truncates, so at density 2.625, 12 × 2.625 = 31.5
            // becomes 31px.
            val density = resources.displayMetrics.density
            
            // 动态添加 Subtitle TextView
            question.subtitles.forEachIndexed { index, text ->
                val textView = TextView(this).apply {
                    this.text = text
                    // The 15sp size is not scaled by the user's font setting because of the
                    // override in attachBaseContext.
                    this.textSize = 15f
                    this.setTextColor(Color.parseColor("#666666"))
                    
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // Only lines after the first get a top margin, so the first answer line sits
                    // at the container's top and later lines are 12dp apart.
                    if (index > 0) {
                        params.topMargin = (12 * density).toInt()
                    }
                    layoutParams = params
                    // Adds 4dp of extra space between wrapped lines while keeping the multiplier
                    // at 1.0.
                    setLineSpacing(4f * density, 1.0f)
                }
                itemBinding.llQuestionContent.addView(textView)
            }
            
            // Added only after all its answer lines are attached, so each item is complete when it
            // enters the container.
            binding.llQuestionsContainer.addView(itemBinding.root)
        }
    }

    private fun getQuestions(): List<Question> {
        // Reads the value stored under the key "wechat"; if the key is absent, MMKV returns the
        // supplied default instead.
        val mmkv = MMKV.defaultMMKV()
        val wechat = mmkv.decodeString("wechat", "demo_support")
        // Rebuilds eight fixed questions on every call. Only the seventh depends on stored data,
        // through interpolation of the contact value.
        return listOf(
            Question(
                "新手操作指南",
                listOf(
                    "1、将记牌悬浮窗移至不遮挡扑克牌点数和花色的位置以保证识别精度。",
                    "2、避免频繁更改游戏横屏方向，可能导致记录混乱，建议锁定屏幕旋转功能。",
                    "3、请勿在对局中切换界面或进行聊天，以免干扰记牌窗口导致误记。",
                    "4、可适当放慢出牌速度，确保识别结果正确后再进行出牌。"
                )
            ),
            Question(
                "使用时是否会发烫？",
                listOf(
                    "1、本记牌器利用高效的图形算法，并经过多次性能优化。在Redmi Note上的测试表明，其最高性能可达到每秒识别30帧。不过，为了确保软件运行更加顺畅，我们将识别速率配置为最快10帧/秒，以提供足够的容错空间。",
                    "2、若您遇到发烫或卡顿问题，请向我们反馈。"
                )
            ),
            Question(
                "记牌精灵实现的原理是什么？",
                listOf(
                    "1、记牌精灵是一款操作简便的棋牌AI识别软件，它通过系统提供的录屏接口，在得到用户授权同意后，对手机屏幕上的扑克牌图案进行识别。",
                    "2、软件根据不同的游戏规则，对识别的扑克牌图案进行分类和处理，并通过苹果的画中画功能以悬浮条的形式显示结果，以辅助用户进行游戏分析。"
                )
            ),
            Question(
                "记牌精灵为什么会识别错误？",
                listOf(
                    "1、确保每次开局前，点击开始识别。",
                    "2、避免记牌横条遮挡出牌，这可能影响记牌的准确性或导致漏记。",
                    "3、棋牌智能识别通过图形识别算法来实现统计功能。游戏中的表情、道具、飞机、炸弹等特效可能增加识别难度，影响准确性。记牌精灵不依赖游戏运行，只要手机屏幕上显示类似扑克的文字，就可能被记录，因此一些错误难以避免。"
                )
            ),
            Question(
                "记牌精灵能透视或拿好牌吗？",
                listOf(
                    "1、本产品不具有外挂功能，无透视或修改游戏数据的能力，仅提供统计信息。请注意，统计数据可能不完全准确，存在误差，仅供参考，用户需自行分析并做出决策。",
                    "2、本产品是环保型辅助软件，不影响游戏客户端及服务器的正常运行。然而，如果游戏明令禁止使用棋牌AI识别等第三方工具，使用本软件可能导致账号封禁。违反游戏协议或规定引起的损失由用户自行承担。"
                )
            ),
            Question(
                "记牌精灵是否属于外挂？",
                listOf(
                    "1、本产品不涉及破译或修改游戏源代码、游戏客户端、游戏数据封包及游戏内存。本软件与外挂软件在技术原理上存在本质差异。",
                    "2、棋牌AI识别是独立软件，仅提供统计信息供用户参考，不进行游戏内自动操作，不干扰游戏客户端及服务器的正常运行。"
                )
            ),
            Question(
                "非法场合使用，怎么举报？",
                listOf(
                    "1、本应用仅限于正规娱乐使用，必须遵循软件和游戏的相关协议，禁止在赌博或其他非法场合使用。",
                    "2、若发现本应用在赌博等非法场合使用，我们将进行封号处理。如需举报，请联系微信：${wechat}，对于严重情况，将上报给公安机关。"
                )
            ),
            Question(
                "作为游戏方，如何禁用本棋牌AI识别",
                listOf(
                    "1、禁用录屏功能。",
                    "2、通过bundle id检查是否安装棋牌AI识别软件，提示用户卸载后再允许进入游戏。共需检测1个bundle id： com.marker.card。",
                    "3、通过scheme检查是否能启动棋牌AI识别软件，提示用户卸载后再允许进入游戏。可启动棋牌AI识别软件的scheme： marker.card://。"
                )
            )
        )
    }
}
