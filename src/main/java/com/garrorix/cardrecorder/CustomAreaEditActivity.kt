/*
 * Runs a screen for creating or editing a custom area config: a name, a player count of 4, 3 or 2,
 * a background image picked from the device, and draggable slot rectangles laid over a preview of
 * that image. When EXTRA_CONFIG_ID matches a stored config, onCreate loads its fields into the
 * activity's own state. It then defers setupPreviewArea with post until the container has a width.
 * setupPreviewArea creates the DraggableAreaView, whose onSlotsChanged callback copies slot rects
 * back into the top/left/right/bottom fields. Save is enabled only when the name is non-blank and
 * a background bitmap is set; saveConfig fills untouched slots with defaults, stores the config
 * and image through CustomAreaConfigManager, selects it and finishes with RESULT_OK.
 */
package com.garrorix.cardrecorder

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.garrorix.cardrecorder.manager.CustomAreaConfig
import com.garrorix.cardrecorder.manager.CustomAreaConfigManager
import com.garrorix.cardrecorder.manager.CustomAreaRect
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils
import com.garrorix.cardrecorder.view.DraggableAreaView
import com.garrorix.cardrecorder.view.DraggableSlot

class CustomAreaEditActivity : ComponentActivity() {

    private lateinit var etName: EditText
    private lateinit var btn4: TextView
    private lateinit var btn3: TextView
    private lateinit var btn2: TextView
    private lateinit var btnSave: TextView
    private lateinit var previewContainer: FrameLayout
    private lateinit var draggableView: DraggableAreaView

    /**
     * Only 4, 3 and 2 are ever assigned, by the buttons or from a loaded config; updateSlots and
     * saveConfig branch on it.
     */
    private var playerCount = 4
    private var editingConfig: CustomAreaConfig? = null

    /**
     * Becomes true once any slot change is reported through onSlotsChanged, and is saved as the
     * config's abled flag.
     */
    private var abled = false
    /**
     * Slot positions kept across player-count switches; at save, any rect still reporting isZero
     * is replaced by a computed default position.
     */
    private var top = CustomAreaRect()
    private var left = CustomAreaRect()
    private var right = CustomAreaRect()
    private var bottom = CustomAreaRect()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val imagePickerLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri ?: return@registerForActivityResult
            try {
                val stream = contentResolver.openInputStream(uri)
                // decodeStream returns null instead of throwing for undecodable data, so the catch
                // below mainly covers failures to open the stream.
                val bmp = BitmapFactory.decodeStream(stream)
                stream?.close()
                draggableView.setBackgroundBitmap(bmp)
                // The background bitmap is one of the save conditions, so the button state is
                // re-evaluated here.
                updateSaveButton()
            } catch (_: Exception) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusBarTransparent(this, true)
        setContentView(R.layout.activity_custom_area_edit)
        StatusBarUtils.applyTopInsetPadding(findViewById(R.id.rootLayout))

        etName = findViewById(R.id.etName)
        btn4 = findViewById(R.id.btn4)
        btn3 = findViewById(R.id.btn3)
        btn2 = findViewById(R.id.btn2)
        btnSave = findViewById(R.id.btnSave)
        previewContainer = findViewById(R.id.previewContainer)

        // 如果是编辑模式，加载已有数据
        val configId = intent.getStringExtra(EXTRA_CONFIG_ID)
        // If the id matches no stored config, editingConfig stays null and saving later adds a new
        // config instead of updating.
        if (configId != null) {
            editingConfig = CustomAreaConfigManager.loadConfigs().firstOrNull { it.id == configId }
            editingConfig?.let {
                etName.setText(it.name)
                playerCount = it.playerCount
                abled = it.abled
                top = it.top.copy()
                left = it.left.copy()
                right = it.right.copy()
                bottom = it.bottom.copy()
            }
        }

        // post runs after the first layout pass, so previewContainer.width is known;
        // setupPreviewArea does nothing while the width is 0.
        previewContainer.post { setupPreviewArea() }

        // 返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        TouchDelegateUtils.expandHitArea(findViewById<View>(R.id.ivBack), 24)

        // 教程
        findViewById<TextView>(R.id.tvTutorial).setOnClickListener {
            startActivity(Intent(this, CustomAreaTutorialActivity::class.java))
        }

        // 首次进入自动跳教程
        val prefs = getSharedPreferences("custom_area", MODE_PRIVATE)
        // The flag is written before the tutorial launches, so the tutorial opens automatically
        // only on the first visit.
        if (!prefs.getBoolean("tutorial_shown", false)) {
            prefs.edit().putBoolean("tutorial_shown", true).apply()
            startActivity(Intent(this, CustomAreaTutorialActivity::class.java))
        }

        // 选择图片
        findViewById<TextView>(R.id.btnPickImage).apply {
            setOnClickListener { imagePickerLauncher.launch("image/*") }
            TouchDelegateUtils.expandHitArea(this, 24)
        }

        // 人数选择
        btn4.setOnClickListener { selectPlayerCount(4) }
        btn3.setOnClickListener { selectPlayerCount(3) }
        btn2.setOnClickListener { selectPlayerCount(2) }
        // Highlights the initial count, which may have come from the loaded config.
        updatePlayerCountUI()

        // 配置名称 & 按钮状态
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { updateSaveButton() }
        })
        // draggableView does not exist yet at this point, so this always starts the button
        // disabled.
        updateSaveButton()

        // 保存
        btnSave.setOnClickListener {
            val name = etName.text.toString().trim()
            // Blank names are ignored here as a second guard; updateSaveButton already disables
            // the button for them.
            if (name.isEmpty()) return@setOnClickListener
            saveConfig(name)
        }

        // 编辑模式：在初始化完成后回显保存的图片
        val config = editingConfig
        // This post is queued after the setupPreviewArea post, so on the same looper it runs once
        // draggableView has been created.
        if (config != null) {
            val bmp = CustomAreaConfigManager.loadImage(this, config.id)
            if (bmp != null) {
                previewContainer.post {
                    draggableView.setBackgroundBitmap(bmp)
                }
            }
        }
    }

    /**
     * Sizes the preview to the screen's short/long ratio, e.g. a container 1000px wide on a
     * 1080x2400 screen gives 1000 × 0.45 = 450px high, then builds the drag view.
     */
    private fun setupPreviewArea() {
        val parentW = previewContainer.width
        // A width of 0 means the container is not laid out yet; members that use draggableView
        // check isInitialized for this case.
        if (parentW == 0) return

        val screenW = resources.displayMetrics.widthPixels
        val screenH = resources.displayMetrics.heightPixels
        val previewH = (parentW * (minOf(screenW, screenH).toFloat() / maxOf(screenW, screenH))).toInt()

        previewContainer.layoutParams = previewContainer.layoutParams.apply {
            height = previewH
        }

    draggableView = DraggableAreaView(this)
    // Clears the container so that a repeated call cannot stack a second drag view.
    previewContainer.removeAllViews()
    previewContainer.addView(draggableView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

            // 如果是编辑模式，回显背景图
            editingConfig?.let { cfg ->
                CustomAreaConfigManager.loadImage(this, cfg.id)?.let { bmp ->
                    draggableView.setBackgroundBitmap(bmp)
                }
            }

            // updateSlots returns early until draggableView exists, so the slots are first built
            // here.
            updateSlots()
            updateSaveButton()

            // 窄屏适配：预览区放置后检查布局是否超出
            previewContainer.post { adjustLayoutForSmallScreenIfNeeded() }

    }

    /**
     * Guards the compaction so it runs at most once per activity instance.
     */
    private var compactApplied = false

    /**
     * When the save button is clipped, shrinks the instructions text and several vertical margins
     * to 80%, then checks again after the next layout and applies a second 80% pass, for about 64%
     * in total.
     */
    private fun adjustLayoutForSmallScreenIfNeeded() {
        if (compactApplied || isSaveButtonFullyVisible()) return
        compactApplied = true

        val scale = 0.80f
        // textSize is in pixels, so it is set back with COMPLEX_UNIT_PX; e.g. 42px becomes 33.6px.
        fun scaleText(tv: TextView) { tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.textSize * scale) }
        fun scaleVerticalMargins(view: View) {
            // Views whose params carry no margins are skipped.
            val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            lp.topMargin = (lp.topMargin * scale).toInt()
            lp.bottomMargin = (lp.bottomMargin * scale).toInt()
            // Reassigning layoutParams makes the view lay itself out again with the new margins.
            view.layoutParams = lp
        }

        // 缩小说明文字
        scaleText(findViewById<TextView>(R.id.tvInstructions))

        // 缩小各处 margins
        scaleVerticalMargins(findViewById<View>(R.id.tvTitle))
        scaleVerticalMargins(findViewById<View>(R.id.tvNameLabel))
        scaleVerticalMargins(etName)
        scaleVerticalMargins(findViewById<View>(R.id.tvPlayerCountLabel))
        scaleVerticalMargins(findViewById<View>(R.id.playerCountContainer))
        scaleVerticalMargins(findViewById<View>(R.id.previewHeader))
        scaleVerticalMargins(findViewById<View>(R.id.tvInstructions))
        scaleVerticalMargins(btnSave)

        // 缩小行间距
        findViewById<TextView>(R.id.tvInstructions).setLineSpacing(dp(1.6f), 1f)
        // 只改视觉和间距，不改 padding
        btnSave.requestLayout()

        // 布局完成后若仍超出，再压缩一次
        btnSave.post {
            if (!isSaveButtonFullyVisible()) {
                scaleText(findViewById<TextView>(R.id.tvInstructions))
                scaleVerticalMargins(findViewById<View>(R.id.tvTitle))
                scaleVerticalMargins(findViewById<View>(R.id.tvNameLabel))
                scaleVerticalMargins(etName)
                scaleVerticalMargins(findViewById<View>(R.id.tvPlayerCountLabel))
                scaleVerticalMargins(findViewById<View>(R.id.playerCountContainer))
                scaleVerticalMargins(findViewById<View>(R.id.previewHeader))
                scaleVerticalMargins(findViewById<View>(R.id.tvInstructions))
                scaleVerticalMargins(btnSave)
                findViewById<TextView>(R.id.tvInstructions).setLineSpacing(dp(1.2f), 1f)
                btnSave.requestLayout()
            }
        }
    }

    /**
     * Converts dp to pixels with the display density, e.g. 1.6dp at density 3 gives 4.8px.
     */
    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    /** 检查保存按钮是否完全可见（不被遮挡） */
    private fun isSaveButtonFullyVisible(): Boolean {
        // getGlobalVisibleRect returns false when nothing of the view is on screen, and a smaller
        // rect when it is partly clipped.
        val rect = Rect()
        val visible = btnSave.getGlobalVisibleRect(rect)
        return visible && rect.height() >= btnSave.height && rect.width() >= btnSave.width
    }

    /**
     * Builds the slot list for the current player count and hooks the change callback; the
     * 3-player order is left, bottom, right.
     */
    private fun updateSlots() {
        if (!::draggableView.isInitialized) return
        val slots = mutableListOf<DraggableSlot>()
        when (playerCount) {
            4 -> {
                slots.add(DraggableSlot("对家", "top", top))
                slots.add(DraggableSlot("上家", "left", left))
                slots.add(DraggableSlot("下家", "right", right))
                slots.add(DraggableSlot("自己", "bottom", bottom))
            }
            3 -> {
                slots.add(DraggableSlot("上家", "left", left))
                slots.add(DraggableSlot("自己", "bottom", bottom))
                slots.add(DraggableSlot("下家", "right", right))
            }
            2 -> {
                slots.add(DraggableSlot("对家", "top", top))
                slots.add(DraggableSlot("自己", "bottom", bottom))
            }
        }
        // Each slot is built with the current field rect, so slots that remain after a count
        // switch keep their earlier positions.
        draggableView.slots = slots
        // Keys missing from the current slot list keep their old field values, which saveConfig
        // then overwrites or clears by player count.
        draggableView.onSlotsChanged = {
            abled = true
            // 同步坐标
            for (s in draggableView.slots) {
                when (s.key) {
                    "bottom" -> bottom = s.rect
                    "top" -> top = s.rect
                    "left" -> left = s.rect
                    "right" -> right = s.rect
                }
            }
            updateSaveButton()
        }
    }

    /**
     * The order matters: the UI highlight and slots both read the new playerCount.
     */
    private fun selectPlayerCount(count: Int) {
        playerCount = count
        updatePlayerCountUI()
        updateSlots()
    }

    private fun updatePlayerCountUI() {
        val pairs = listOf(
            btn4 to 4,
            btn3 to 3,
            btn2 to 2
        )
        for ((btn, number) in pairs) {
            if (number == playerCount) {
                btn.setBackgroundResource(R.drawable.bg_custom_area_player_selected)
                btn.setTextColor(0xFF2A8FFF.toInt())
            } else {
                btn.setBackgroundResource(R.drawable.bg_custom_area_player_normal)
                btn.setTextColor(0xFF999999.toInt())
            }
        }
    }

    /**
     * Ready requires a non-blank name, a created drag view and a background bitmap.
     */
    private fun updateSaveButton() {
        val ready = etName.text.toString().trim().isNotEmpty() &&
            ::draggableView.isInitialized && draggableView.backgroundBitmap != null
        btnSave.isEnabled = ready
        btnSave.setBackgroundResource(
            if (ready) R.drawable.bg_unified_btn_primary
            else R.drawable.bg_custom_area_btn_disabled
        )
    }

    private fun saveConfig(name: String) {
        // 从 DraggableAreaView 同步最终坐标
        if (::draggableView.isInitialized) {
            // Final sync, since a slot may never have reported a change through onSlotsChanged.
            for (s in draggableView.slots) {
                when (s.key) {
                    "bottom" -> bottom = s.rect
                    "top" -> top = s.rect
                    "left" -> left = s.rect
                    "right" -> right = s.rect
                }
            }
        }

        // 屏幕长短边之比
        val screenW = resources.displayMetrics.widthPixels
        val screenH = resources.displayMetrics.heightPixels
        val screenLong = maxOf(screenW, screenH).toFloat()
        val screenShort = minOf(screenW, screenH).toFloat()
        // E.g. 1920x1080 gives a fraction of about 1.778.
        val fraction = (screenLong / screenShort).toDouble() // 16:9 = 1.778

        // With a fraction of 1.778 the default slot is about 62.2% wide and 44.4% high.
        val slotWPct = 35.0 * fraction // 默认插槽宽度
        val slotHPct = 25.0 * fraction // 默认插槽高度

        // 默认位置的剩余空间与居中偏移
        val posW = 100.0 - slotWPct
        val posH = 100.0 - slotHPct
        val marginXPct = posW / 2.0
        val marginYPct = posH / 2.0
        // 8px as a percentage of the long side, about 0.417% at 1920; it is used as the edge inset
        // on both axes.
        val paddingYPct = (8.0 / screenLong) * 100.0       // 8px 边距，以长边为基准

        val existing = editingConfig

        // 如果用户未调整位置，用默认值填充
        fun resolved(rect: CustomAreaRect, defX: Double, defY: Double, slotW: Double, slotH: Double): CustomAreaRect {
            // Only rects that report isZero get defaults, so any moved rect is kept exactly as it
            // is.
            return if (rect.isZero) CustomAreaRect(defX, defY, slotW, slotH) else rect
        }

        // Copying an existing config keeps its other fields; otherwise a fresh CustomAreaConfig is
        // filled in.
        val config = (existing?.copy() ?: CustomAreaConfig()).apply {
            this.name = name
            this.playerCount = this@CustomAreaEditActivity.playerCount
            this.timestamp = System.currentTimeMillis()
            this.abled = this@CustomAreaEditActivity.abled
        }

        // In the 4-player case all slots are resolved; the 3-player case clears top; the else
        // branch, reached for 2 players, clears left and right.
        when (config.playerCount) {
            4 -> {
                config.top = resolved(top, marginXPct, paddingYPct, slotWPct, slotHPct)
                config.left = resolved(left, paddingYPct, marginYPct, slotWPct, slotHPct)
                // Starting at posW minus the inset puts the right edge the inset away from 100%,
                // e.g. 37.8 − 0.417 + 62.2 ≈ 99.6.
                config.right = resolved(right, posW - paddingYPct, marginYPct, slotWPct, slotHPct)
                config.bottom = resolved(bottom, marginXPct, posH - paddingYPct, slotWPct, slotHPct)
            }
            3 -> {
                config.top = CustomAreaRect()
                config.left = resolved(left, paddingYPct, marginYPct, slotWPct, slotHPct)
                config.right = resolved(right, posW - paddingYPct, marginYPct, slotWPct, slotHPct)
                config.bottom = resolved(bottom, marginXPct, posH - paddingYPct, slotWPct, slotHPct)
            }
            else -> {
                config.top = resolved(top, marginXPct, paddingYPct, slotWPct, slotHPct)
                config.left = CustomAreaRect()
                config.right = CustomAreaRect()
                config.bottom = resolved(bottom, marginXPct, posH - paddingYPct, slotWPct, slotHPct)
            }
        }

        // An edit replaces the stored config, while a new one is appended.
        if (editingConfig != null) {
            CustomAreaConfigManager.updateConfig(config)
        } else {
            CustomAreaConfigManager.addConfig(config)
        }

        // 选中当前配置
        CustomAreaConfigManager.setSelectedConfigId(config.id)

        // 保存图片
        draggableView.backgroundBitmap?.let { bmp ->
            CustomAreaConfigManager.saveImage(this, bmp, config.id)
        }

        // Tells the caller that a config was saved before the screen closes.
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * Intent extra key for the id of the config to edit; leaving it out opens the screen in
         * create mode.
         */
        const val EXTRA_CONFIG_ID = "config_id"
    }
}
