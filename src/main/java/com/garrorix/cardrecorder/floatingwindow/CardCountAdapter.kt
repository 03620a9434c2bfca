/*
 * Shows one cell per card rank, with the rank above its count. updateCounts replaces the data and
 * rebinds every cell. onCreateViewHolder picks the layout and backgrounds from isWhite and scales
 * the view. onBindViewHolder styles each cell from its rank and count, and isNewStyle chooses
 * which scale function sizes the fonts.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garrorix.cardrecorder.R
import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.utils.FontUtils

class CardCountAdapter(private val ctx: Context, private val isWhite: Boolean, private val isNewStyle: Boolean = false) :
    RecyclerView.Adapter<CardCountAdapter.VH>() {

    /**
     * Sets the cell order; counts is looked up by rank, so a rank missing from it shows 0.
     */
    private val items = mutableListOf<Card.CardNumber>()
    private val counts = mutableMapOf<Card.CardNumber, Int>()

    private val cellActualWidth: Int = 23

    fun updateCounts(newCards: List<Card.CardNumber>, newCounts: Map<Card.CardNumber, Int>) {
        // Both collections are cleared and refilled before the single notify, so the next bind
        // reads only the new list and map.
        items.clear()
        items.addAll(newCards)
        counts.clear()
        counts.putAll(newCounts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // 选择布局：白色主题用特定布局，其他用默认布局
        val layoutId = if (isWhite) {
            R.layout.item_card_count_white
        } else {
            R.layout.item_card_count
        }
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        // 应用缩放（使用指定比例）
        FloatingWindowScaleApplier.apply(v, isNewStyle)

        // Only the non-white theme gets generated backgrounds, and only on the first two children
        // that are FrameLayouts; any other child keeps its inflated background.
        if (!isWhite && v is ViewGroup && v.childCount >= 2) {
            (v.getChildAt(0) as? FrameLayout)?.background = ScaledDrawableHelper.createBgPai(ctx)
            (v.getChildAt(1) as? FrameLayout)?.background = ScaledDrawableHelper.createBgPai1(ctx)
        }

        val tvTop = v.findViewById<TextView>(R.id.tvTop)
        val tvBottom = v.findViewById<TextView>(R.id.tvBottom)
        return VH(v, tvTop, tvBottom)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val number = items[position]
        val isJoker = (number == Card.CardNumber.cardKingBig || number == Card.CardNumber.cardKingSmall || number == Card.CardNumber.cardHuapai)
        holder.topText.text = number.display
        val scaleFont: (Float) -> Float = if (isNewStyle) { px -> FloatingWindowScale.scaleForNewStyle(px) } else { px -> FloatingWindowScale.scale(px) }
        // Sizes in dip before scaling: cardHuapai 15, the two kings 16, every other rank 19.
        holder.topText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scaleFont(if (number == Card.CardNumber.cardHuapai) 15f else if (isJoker) 16f else 19f))

        // 设置文字颜色（白色样式和旧样式都需要）
        val textColor = when {
            number == Card.CardNumber.cardKingBig -> Color.parseColor("#FF1507")
            number == Card.CardNumber.cardHuapai -> Color.parseColor("#FD7D1B")
            isWhite -> Color.parseColor("#415163")
            else -> Color.parseColor("#001023")
        }
        holder.topText.setTextColor(textColor)

        // 设置字体（大小王和花牌用粗体，其他用 Roboto 常规体）
        holder.topText.typeface = if (isJoker) {
            FontUtils.getQiHeiVarvivo70(ctx)
        } else {
            FontUtils.getRobotoRegular(ctx)
        }

        val cnt = counts[number] ?: 0
        // Negative counts clamp to 0, so -2 shows "0" in the zero-count color.
        val safeCnt = if (cnt > 0) cnt else 0
        holder.bottomText.text = safeCnt.toString()
        val bottomSize = scaleFont(18f)
        holder.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomSize)

        val bottomColor = when {
            // Order matters: 4 or more gets the first color, 1 to 3 the second (2 gives the
            // second), and 0 a color chosen by theme.
            safeCnt >= 4 -> Color.parseColor("#FF1507")
            safeCnt > 0 -> Color.parseColor("#dca444")
            isWhite -> Color.parseColor("#d8d8d8")
            else -> Color.parseColor("#4d50545b")
        }
        holder.bottomText.setTextColor(bottomColor)
        holder.bottomText.typeface = FontUtils.getRobotoRegular(ctx)
    }

    inner class VH(val root: View, val topText: TextView, val bottomText: TextView) : RecyclerView.ViewHolder(root)
}
