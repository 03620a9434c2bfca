/*
 * Builds the app's shared dialogs on top of AlertDialog: a free-form custom view, a message with
 * up to two styled buttons, and a single-choice list backed by a RecyclerView. Each show method
 * inflates or takes a view, wires its listeners, creates the dialog with the requested cancel
 * behaviour, shows it, and only then sizes and styles the window through applyWindow. Button
 * listeners and list callbacks dismiss the dialog before they run the caller's callback. In the
 * single-choice dialog, the list adapter and cancel button are built before the dialog exists, so
 * they reach it through a holder that is filled in just before showing.
 */
package com.garrorix.cardrecorder.utils

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrorix.cardrecorder.ActionClickListener
import com.garrorix.cardrecorder.R
import kotlin.jvm.internal.Ref

object DialogUiFactory {

    /**
     * Picks both the background drawable and the text colour of a message button in
     * bindActionButton.
     */
    enum class ButtonStyle { PRIMARY, SECONDARY, DANGER }

    /**
     * With a null onClick the button still dismisses the dialog; it just runs nothing afterwards.
     */
    data class Action(
        val text: CharSequence,
        val style: ButtonStyle = ButtonStyle.PRIMARY,
        val onClick: (() -> Unit)? = null
    )

    /**
     * A title that is null or only whitespace hides the title view; if both actions are null the
     * whole button row and its divider are hidden.
     */
    data class MessageConfig(
        val title: CharSequence? = null,
        val message: CharSequence,
        val cancelable: Boolean = true,
        val canceledOnTouchOutside: Boolean = true,
        val negativeAction: Action? = null,
        val positiveAction: Action? = null,
        val centerContent: Boolean = false
    )

    /**
     * A checkedIndex of -1, or any value that matches no position, starts the list with no row
     * marked. onSelect receives the tapped position.
     */
    data class SingleChoiceConfig(
        val title: CharSequence,
        val options: List<String>,
        val checkedIndex: Int = -1,
        val cancelable: Boolean = true,
        val canceledOnTouchOutside: Boolean = true,
        val showCancelButton: Boolean = false,
        val cancelText: CharSequence = "取消",
        val dismissOnSelect: Boolean = true,
        val onSelect: (Int) -> Unit,
        val onCancel: (() -> Unit)? = null
    )

    /**
     * Uses dialogView as the whole dialog content and applies no button or title handling of its
     * own.
     */
    fun showCustom(
        activity: Activity,
        dialogView: View,
        cancelable: Boolean = true,
        canceledOnTouchOutside: Boolean = true
    ): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
            .setView(dialogView)
            .create().apply {
                setCancelable(cancelable)
                setCanceledOnTouchOutside(canceledOnTouchOutside)
            }
        /**
         * The window is sized only after show(), the same order every show method here follows.
         */
        dialog.show()
        applyWindow(dialog, activity)
        return dialog
    }

    fun showMessage(activity: Activity, config: MessageConfig): AlertDialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_unified_message, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val dividerButtons = view.findViewById<View>(R.id.dividerButtons)
        val tvNegative = view.findViewById<TextView>(R.id.tvNegative)
        val tvPositive = view.findViewById<TextView>(R.id.tvPositive)

        // Trimming before the check means a title such as "  " is treated as absent and hidden.
        val title = config.title?.toString()?.trim().orEmpty()
        if (title.isEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }
        tvMessage.text = config.message
        if (config.centerContent) {
            tvTitle.gravity = Gravity.CENTER
            tvMessage.gravity = Gravity.CENTER
        }

        val negative = config.negativeAction
        val positive = config.positiveAction
        // When only one action is given, bindActionButton hides the other button, so the divider
        // stays visible for the single remaining button.
        if (negative == null && positive == null) {
            dividerButtons.visibility = View.GONE
            tvNegative.visibility = View.GONE
            tvPositive.visibility = View.GONE
        } else {
            dividerButtons.visibility = View.VISIBLE
            bindActionButton(tvNegative, negative)
            bindActionButton(tvPositive, positive)
        }

        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .create().apply {
                setCancelable(config.cancelable)
                setCanceledOnTouchOutside(config.canceledOnTouchOutside)
            }
        // These listeners are attached after create() because they capture the dialog they
        // dismiss; the null check keeps a hidden button's listener from doing anything.
        tvNegative.setOnClickListener {
            if (negative != null) {
                dialog.dismiss()
                negative.onClick?.invoke()
            }
        }
        tvPositive.setOnClickListener {
            if (positive != null) {
                dialog.dismiss()
                positive.onClick?.invoke()
            }
        }
        dialog.show()
        applyWindow(dialog, activity)
        return dialog
    }

    /**
     * Tapping a row moves the check mark, then dismisses the dialog if dismissOnSelect is set,
     * then calls onSelect; with dismissOnSelect false the dialog stays open and the mark simply
     * moves.
     */
    fun showSingleChoice(activity: Activity, config: SingleChoiceConfig): AlertDialog {
        val view =
            LayoutInflater.from(activity).inflate(R.layout.dialog_unified_single_choice, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val rvOptions = view.findViewById<RecyclerView>(R.id.rvOptions)
        val dividerButtons = view.findViewById<View>(R.id.dividerButtons)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)

        tvTitle.text = config.title
        // Assigned once the dialog is created; the click handlers below read it later.
        val dialogRef = Ref.ObjectRef<AlertDialog?>()
        // The adapter callback is created before the dialog, so it reads the dialog through
        // dialogRef rather than capturing it directly.
        val adapter = SingleChoiceAdapter(
            options = config.options,
            checkedIndex = config.checkedIndex
        ) { selectedIndex ->
            if (config.dismissOnSelect) {
                dialogRef.element?.dismiss()
            }
            config.onSelect(selectedIndex)
        }
        rvOptions.layoutManager = LinearLayoutManager(activity)
        rvOptions.adapter = adapter

        // With the cancel button hidden, the only ways out are selecting an item or the cancel and
        // outside-touch behaviour from the config.
        if (config.showCancelButton) {
            dividerButtons.visibility = View.VISIBLE
            tvCancel.visibility = View.VISIBLE
            tvCancel.text = config.cancelText
            tvCancel.setOnClickListener(ActionClickListener(3, dialogRef, config))
        } else {
            dividerButtons.visibility = View.GONE
            tvCancel.visibility = View.GONE
        }

        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .create().apply {
                setCancelable(config.cancelable)
                setCanceledOnTouchOutside(config.canceledOnTouchOutside)
            }
        // Filled in before show(), so any tap that can reach the adapter or cancel handlers
        // already finds the dialog set.
        dialogRef.element = dialog
        dialog.show()
        applyWindow(dialog, activity)
        return dialog
    }

    /**
     * Dismisses the single-choice dialog held in dialogRef, tolerating an empty holder, and then
     * runs onCancel if one was given.
     */
    fun handleSingleChoiceCancelClick(dialogRef: Ref.ObjectRef<*>, config: SingleChoiceConfig, view: View) {
        (dialogRef.element as AlertDialog?)?.dismiss()
        config.onCancel?.invoke()
    }

    /**
     * A null action hides the button and leaves its text, background and colour untouched.
     */
    private fun bindActionButton(button: TextView, action: Action?) {
        if (action == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.text = action.text
        button.setBackgroundResource(
            when (action.style) {
                ButtonStyle.PRIMARY -> R.drawable.bg_unified_btn_primary
                ButtonStyle.SECONDARY -> R.drawable.bg_unified_btn_secondary
                ButtonStyle.DANGER -> R.drawable.bg_unified_btn_danger
            }
        )
        // PRIMARY and DANGER share white text and differ only in background; SECONDARY pairs its
        // own background with a fixed parsed colour.
        val textColor = when (action.style) {
            ButtonStyle.PRIMARY -> Color.WHITE
            ButtonStyle.SECONDARY -> Color.parseColor("#4A5D72")
            ButtonStyle.DANGER -> Color.WHITE
        }
        button.setTextColor(textColor)
    }

    /**
     * Clears the window background so the inflated layout's own background is what shows, and sets
     * the width while height wraps the content.
     */
    private fun applyWindow(dialog: AlertDialog, activity: Activity) {
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is 90% of the screen, capped at 360dp. For example, 1080 px at density 3 gives
            // 972 against a cap of 1080, so 972 is used; 2560 px at density 2 gives 2304 against a
            // cap of 720, so 720 is used.
            val width = (activity.resources.displayMetrics.widthPixels * 0.9f).toInt()
            val max = (360 * activity.resources.displayMetrics.density + 0.5f).toInt()
            it.setLayout(width.coerceAtMost(max), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Keeps the single checked position itself and redraws only the rows that change when a row is
     * tapped.
     */
    class SingleChoiceAdapter(
        private val options: List<String>,
        checkedIndex: Int,
        private val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<SingleChoiceAdapter.VH>() {

        /**
         * Updated on each tap and read by every bind, so rows rebound later still show the latest
         * choice.
         */
        private var currentCheckedIndex = checkedIndex

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvLabel: TextView = view.findViewById(R.id.tvLabel)
            val tvCheck: TextView = view.findViewById(R.id.tvCheck)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_unified_single_choice,
                    parent,
                    false
                )
            return VH(v)
        }

        override fun getItemCount(): Int = options.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            // Exactly one row shows as checked when the index is in range; tvCheck becomes
            // INVISIBLE rather than GONE, so the row's layout does not shift when it is unchecked.
            val isChecked = position == currentCheckedIndex
            holder.tvLabel.text = options[position]
            holder.itemView.setBackgroundResource(
                if (isChecked) R.drawable.bg_unified_choice_item_selected
                else R.drawable.bg_unified_choice_item
            )
            holder.tvCheck.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener {
                // Example: with row 2 checked, tapping row 0 refreshes row 2 to clear its mark and
                // row 0 to show it, then reports 0. Tapping the checked row again refreshes it
                // twice and still reports it.
                val prev = currentCheckedIndex
                currentCheckedIndex = position
                // The guard skips the refresh when nothing was checked yet, which is the -1
                // starting value.
                if (prev >= 0) notifyItemChanged(prev)
                notifyItemChanged(currentCheckedIndex)
                onItemClick(position)
            }
        }
    }
}
