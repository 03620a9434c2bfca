/*
 * Lets the user rearrange playing-card ranks in a seven-column grid by long-press dragging, or
 * pick a preset or the default order, and then save the result through PokerOrderConfig. The order
 * being edited lives in PokerOrderAdapter. It survives recreation as an int array in the instance
 * state, and otherwise starts from the stored config. Each change reported by the adapter runs
 * updateShortcutState, which highlights the preset button whose order matches exactly. Nothing is
 * persisted until Confirm, which closes the screen with RESULT_OK only when the save succeeds.
 */
package com.garrorix.cardrecorder

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garrorix.cardrecorder.manager.PokerOrderConfig
import com.garrorix.cardrecorder.utils.ButtonHapticHelper
import com.garrorix.cardrecorder.utils.MessageToast
import com.garrorix.cardrecorder.utils.StatusBarUtils
import com.garrorix.cardrecorder.utils.TouchDelegateUtils
import com.garrorix.cardrecorder.view.PokerOrderAdapter

class PokerOrderActivity : ComponentActivity() {
    private lateinit var rootView: View
    private lateinit var pokerOrderAdapter: PokerOrderAdapter
    private var shortcutViews: List<TextView>? = null

    /**
     * Font scale is pinned to 1.0 so the system font-size setting cannot enlarge the grid labels.
     * The override is applied here, before any resources are read, because it cannot be applied
     * once resources exist.
     */
    override fun attachBaseContext(newBase: Context) {
        val newConfig = Configuration(newBase.resources.configuration).apply {
            fontScale = 1.0f
        }
        applyOverrideConfiguration(newConfig)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusBarTransparent(this, isLightStatusBar = true)
        setContentView(R.layout.activity_poker_order)

        rootView = findViewById(R.id.rootLayout)
        StatusBarUtils.applyTopInsetPadding(rootView)

        setupNavigation()
        // A restored draft is passed through serialize and then parse, so it goes through the same
        // parsing as the stored config. A fresh start loads the saved order instead.
        val draftOrder = savedInstanceState?.getIntArray(KEY_DRAFT_ORDER)
            ?.let { PokerOrderConfig.parse(PokerOrderConfig.serialize(it.toList())) }
            ?: PokerOrderConfig.load()
        setupOrderGrid(draftOrder)
        setupActions()
        // The grid is built before the shortcut buttons exist, so this call gives the buttons
        // their first highlight state.
        updateShortcutState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Guards against the state being saved before onCreate built the adapter, where reading
        // the lateinit field would throw.
        if (::pokerOrderAdapter.isInitialized) {
            outState.putIntArray(KEY_DRAFT_ORDER, pokerOrderAdapter.currentOrder().toIntArray())
        }
        super.onSaveInstanceState(outState)
    }

    private fun setupNavigation() {
        val backButton = findViewById<ImageView>(R.id.ivBack)
        backButton.setOnClickListener { performHaptic(it); finish() }
        TouchDelegateUtils.expandHitArea(backButton, 24)
    }

    private fun setupOrderGrid(initialOrder: List<Int>) {
        val grid = findViewById<RecyclerView>(R.id.rvPokerOrder)
        // The change callback can run before setupActions assigns shortcutViews.
        // updateShortcutState returns early in that case.
        pokerOrderAdapter = PokerOrderAdapter(initialOrder.toMutableList()) { updateShortcutState() }

        grid.layoutManager = GridLayoutManager(this, COLUMN_COUNT)
        grid.adapter = pokerOrderAdapter
        grid.setHasFixedSize(true)
        grid.itemAnimator?.changeDuration = 120
        grid.itemAnimator?.moveDuration = 160

        // Drag is allowed in all four directions because items move across rows as well as
        // columns. Swipe flags are 0, so no item can be swiped away.
        val dragCallback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or
                ItemTouchHelper.DOWN or
                ItemTouchHelper.LEFT or
                ItemTouchHelper.RIGHT,
            0
        ) {
            // Returning the adapter's result tells ItemTouchHelper whether the swap happened, so
            // it keeps tracking the dragged card from its new slot.
            override fun onMove(
                recyclerView: RecyclerView,
                source: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = pokerOrderAdapter.move(source.bindingAdapterPosition, target.bindingAdapterPosition)

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

            override fun isLongPressDragEnabled(): Boolean = true

            override fun isItemViewSwipeEnabled(): Boolean = false

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    performHaptic(viewHolder.itemView)
                    pokerOrderAdapter.setDragging(viewHolder, true)
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                pokerOrderAdapter.setDragging(viewHolder, false)
            }

            override fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                // Lifts only the card the finger is holding. For example, 8 dp on a density-2.0
                // screen gives an elevation of 16 px.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && isCurrentlyActive) {
                    ViewCompat.setElevation(
                        viewHolder.itemView,
                        DRAG_ELEVATION_DP * resources.displayMetrics.density
                    )
                }
            }
        }

        ItemTouchHelper(dragCallback).attachToRecyclerView(grid)
    }

    private fun setupActions() {
        val shortcuts = listOf(
            findViewById<TextView>(R.id.btnPresetK105),
            findViewById<TextView>(R.id.btnPresetThreeFirst),
            findViewById<TextView>(R.id.btnPresetTwoLast)
        )
        shortcutViews = shortcuts
        // zip pairs buttons with presets by position and stops at the shorter list, so any preset
        // beyond the third gets no button.
        shortcuts.zip(PokerOrderConfig.PRESETS).forEach { (button, preset) ->
            button.text = preset.title
            button.setOnClickListener(ActionClickListener(2, this, preset))
        }

        findViewById<TextView>(R.id.btnRestoreDefault).setOnClickListener {
            performHaptic(it)
            // Replaces the draft only. The default order reaches storage only if the user then
            // confirms.
            pokerOrderAdapter.submitOrder(PokerOrderConfig.DEFAULT_ORDER)
            findViewById<RecyclerView>(R.id.rvPokerOrder)
                .announceForAccessibility("已恢复默认顺序")
        }

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            performHaptic(it)
            // When the save fails, the screen stays open with the draft intact so the user can
            // retry.
            if (PokerOrderConfig.save(pokerOrderAdapter.currentOrder())) {
                setResult(RESULT_OK)
                MessageToast.show(this, "扑克牌顺序已保存", iconRes = R.drawable.ic_success)
                finish()
            } else {
                MessageToast.show(this, "保存失败，请重试")
            }
        }
    }

    /**
     * When the tapped view has haptic feedback disabled, the feedback comes from the root view
     * instead.
     */
    private fun performHaptic(view: View) {
        if (view.isHapticFeedbackEnabled) {
            ButtonHapticHelper.perform(view)
        } else {
            ButtonHapticHelper.performFallback(rootView)
        }
    }

    private fun updateShortcutState() {
        val shortcuts = shortcutViews ?: return
        if (!::pokerOrderAdapter.isInitialized) return
        val currentOrder = pokerOrderAdapter.currentOrder()

        shortcuts.zip(PokerOrderConfig.PRESETS).forEach { (button, preset) ->
            button.isSelected = currentOrder == preset.order
            button.setTextColor(
                if (button.isSelected) Color.WHITE else PRIMARY_BLUE
            )
        }
    }

    companion object {
        private const val COLUMN_COUNT = 7
        private const val DRAG_ELEVATION_DP = 8f
        private const val PRIMARY_BLUE = 0xFF298DFF.toInt()
        private const val KEY_DRAFT_ORDER = "poker_order_draft"

        /**
         * Swaps the grid to the preset order and announces the preset's title for accessibility.
         * Like the other edits, it saves nothing.
         */
        fun onPresetClick(activity: PokerOrderActivity, preset: PokerOrderConfig.Preset, view: View) {
            activity.performHaptic(view)
            activity.pokerOrderAdapter.submitOrder(preset.order)
            activity.findViewById<RecyclerView>(R.id.rvPokerOrder)
                .announceForAccessibility("已应用${preset.title}")
        }
    }
}
