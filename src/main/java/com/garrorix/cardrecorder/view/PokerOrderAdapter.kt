/*
 * Shows a reorderable list of integer card values, one TextView per row labelled by
 * PokerOrderConfig.displayFor. Both outside drag handling and each row's accessibility scroll
 * actions reorder rows through move. move hands the list change to PokerOrderConfig.move, tells
 * the RecyclerView and then calls onOrderChanged. The items list is changed in place by move and
 * submitOrder and is read by binding, accessibility and currentOrder. Each row's stable id is its
 * value, so RecyclerView can follow a row across moves as long as each value appears only once.
 */
package com.garrorix.cardrecorder.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import com.garrorix.cardrecorder.R
import com.garrorix.cardrecorder.manager.PokerOrderConfig

class PokerOrderAdapter(
    private val items: MutableList<Int>,
    private val onOrderChanged: () -> Unit
) : RecyclerView.Adapter<PokerOrderAdapter.PokerViewHolder>() {
    class PokerViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    /**
     * Holds the dragged row's value rather than its position, so a rebind after moves still finds
     * which row should look raised.
     */
    private var draggingValue: Int? = null

    init {
        // With getItemId returning the value, value 12 keeps id 12 at any position.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long = items[position].toLong()
    /**
     * Returns a copy, so later moves do not change a list a caller already got.
     */
    fun currentOrder(): List<Int> = items.toList()
    override fun getItemCount(): Int = items.size

    fun move(fromPosition: Int, toPosition: Int): Boolean {
        // An unbound or removed holder reports NO_POSITION, and nothing is moved in that case.
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
            return false
        }
        val changed = PokerOrderConfig.move(items, fromPosition, toPosition)
        if (changed) {
            // The list is already changed here, so the adapter and its listener see the new order.
            notifyItemMoved(fromPosition, toPosition)
            onOrderChanged()
        }
        return changed
    }

    fun setDragging(viewHolder: RecyclerView.ViewHolder, isDragging: Boolean) {
        val position = viewHolder.bindingAdapterPosition
        // Cleared when the drag ends or when the holder no longer has a position.
        draggingValue = if (isDragging && position != RecyclerView.NO_POSITION) items[position] else null
        updateDragAppearance(viewHolder.itemView, isDragging)
    }

    fun submitOrder(order: List<Int>) {
        // An unchanged order skips the full rebind and the callback.
        if (items == order) return
        items.clear()
        items.addAll(order)
        // The dragged value from before no longer applies after a full replacement.
        draggingValue = null
        notifyDataSetChanged()
        onOrderChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PokerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_poker_order_card, parent, false) as TextView
        val holder = PokerViewHolder(view)
        // The position is read from the holder each time a query arrives, because recycled holders
        // move between positions.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return
                val label = PokerOrderConfig.displayFor(items[position])
                info.className = "android.widget.TextView"
                // The spoken text is the label plus the 1-based rank, so position 0 is spoken as
                // rank 1.
                info.contentDescription = "$label，第${position + 1}位，可长按拖动"
                info.isClickable = false
                info.isLongClickable = true
                // Only actions that can succeed are offered: with 5 items, position 0 gets only
                // forward and position 4 gets only backward.
                if (position > 0) {
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD,
                            "向前移动"
                        )
                    )
                }
                if (position < itemCount - 1) {
                    info.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD,
                            "向后移动"
                        )
                    )
                }
            }

            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return super.performAccessibilityAction(host, action, args)
                }

                // Backward and forward map to the neighbour just before or just after; any other
                // action goes to the default handling.
                val targetPosition = when (action) {
                    AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD -> position - 1
                    AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD -> position + 1
                    else -> return super.performAccessibilityAction(host, action, args)
                }
                // If the move is refused, the action is reported as not handled and nothing is
                // announced.
                if (!move(position, targetPosition)) return false

                // After notifyItemMoved the holder may report its new position; when it has none,
                // the requested target is used instead.
                val targetHolderPosition = holder.bindingAdapterPosition
                val announcePosition = if (targetHolderPosition == RecyclerView.NO_POSITION) {
                    targetPosition
                } else {
                    targetHolderPosition
                }
                host.announceForAccessibility(
                    "${PokerOrderConfig.displayFor(items[announcePosition])}已移至第${announcePosition + 1}位"
                )
                return true
            }
        })
        return holder
    }

    override fun onBindViewHolder(holder: PokerViewHolder, position: Int) {
        val value = items[position]
        val label = PokerOrderConfig.displayFor(value)
        holder.label.text = label
        // Matches the description the accessibility delegate builds, so both stay the same after a
        // rebind.
        holder.label.contentDescription = "$label，第${position + 1}位，可长按拖动"
        // Compares values, so the raised look follows the dragged value to its current position.
        updateDragAppearance(holder.itemView, draggingValue == value)
    }

    private fun updateDragAppearance(view: View, isDragging: Boolean) {
        view.isActivated = isDragging
        view.clipToOutline = true
        // A dragged row is enlarged by 3%; every other row is reset to normal size.
        view.scaleX = if (isDragging) 1.03f else 1f
        view.scaleY = if (isDragging) 1.03f else 1f
    }
}
