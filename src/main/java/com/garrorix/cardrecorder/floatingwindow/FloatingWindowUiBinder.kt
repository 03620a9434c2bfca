/*
 * Renders the floating window's player rows from a list of person-area snapshots. updateUi first
 * refreshes the card count adapter and resets all four rows. It then chooses, from the player
 * count and hideSelfCard, which rows to show and which area each one reads, and styles and fills
 * each visible row. A row's played-cards text comes from buildPlayedText, or from an override: the
 * opponent preview text, or the self row's text followed by an AlphaHint. The text is shrunk to
 * fit its TextView by measuring it at the base size, once with the width the view has now and
 * again in a post after layout.
 */
package com.garrorix.cardrecorder.floatingwindow

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garrorix.cardrecorder.UiPersonAreaSnapshot
import com.garrorix.cardrecorder.UiStoreSnapshot
import com.garrorix.cardrecorder.databinding.FloatingWindowBinding
import com.garrorix.cardrecorder.suanfa.Card
import com.garrorix.cardrecorder.suanfa.alpha.AlphaHint
import com.garrorix.cardrecorder.utils.FontUtils
import kotlin.random.Random

/**
 * Holds no fields; everything a refresh needs is built inside updateUi, so one instance can serve
 * every refresh.
 */
class FloatingWindowUiBinder {

    /**
     * Groups one player row's views with its fixed label text; divider is null for the self and
     * bottom rows, so those rows never show a separator.
     */
    private data class PlayerRowBinding(
        val row: View?,
        val divider: View?,
        val labelView: TextView?,
        val numView: TextView?,
        val playedView: TextView?,
        val labelText: String
    )

    /**
     * Touches views directly, so it must run on the UI thread. A null binding turns every view
     * write into a no-op, but the adapter update and the font lookups still run.
     */
    fun updateUi(
        binding: FloatingWindowBinding?,
        cardCountAdapter: CardCountAdapter?,
        cards: List<Card.CardNumber>,
        counts: Map<Card.CardNumber, Int>,
        personAreas: List<UiPersonAreaSnapshot>,
        isWhite: Boolean,
        showLeftCards: Boolean,
        hideSelfCard: Boolean,
        context: Context,
        isNewStyle: Boolean, // 是否使用新样式缩放
        aiHint: AlphaHint? = null,
        opponentPlayedPreviewText: CharSequence? = null
    ) {
        /**
         * The adapter is refreshed before and apart from the rows, so counts still update when
         * personAreas has a size that shows no rows.
         */
        cardCountAdapter?.updateCounts(cards, counts)

        /**
         * Four-player layouts have less room per row, so the base size drops to 12 before scaling;
         * every other player count uses 14.
         */
        val baseTextSize = if (personAreas.size == 4) 12f else 14f
        val minTextSize = 4f
        /**
         * Base and minimum sizes go through the same scale function, so their ratio holds under
         * either style.
         */
        val scale: (Float) -> Float = if (isNewStyle) {
            { dp -> FloatingWindowScale.scaleForNewStyle(dp) }
        } else {
            { dp -> FloatingWindowScale.scale(dp) }
        }
        val scaledBaseTextSize = scale(baseTextSize)
        val scaledMinTextSize = scale(minTextSize)
        
        // 安全边距：新样式按8dp缩放，旧样式按4dp缩放
        val scaledPadding = if (isNewStyle) {
            FloatingWindowScale.scaleDpForNewStyle(context, 8f)
        } else {
            FloatingWindowScale.scaleDp(context, 4f)
        }

        // 使用FontUtils获取字体
        val fontRoboto = FontUtils.getRobotoRegular(context)
        val fontRobotoMedium = FontUtils.getRobotoMedium(context)
        val fontQihei70 = FontUtils.getQiHeiVarvivo70(context)
        val textColor = Color.parseColor(if (isWhite) "#415163" else "#18222D")
        val borderColor = Color.parseColor("#298DFF")

        /**
         * Density converts between the dp sizes set on the TextViews and the px widths the fitting
         * math works in.
         */
        val density = context.resources.displayMetrics.density

        val oppBinding = PlayerRowBinding(binding?.rowOpp, binding?.rowOppLine, binding?.tvOppLabel, binding?.tvOppNum, binding?.tvOppPlayed, "对")
        val topBinding = PlayerRowBinding(binding?.rowTop, binding?.rowTopLine, binding?.tvTopLabel, binding?.tvTopNum, binding?.tvTopPlayed, "上")
        val meBinding = PlayerRowBinding(binding?.rowMe, null, binding?.tvMeLabel, binding?.tvMeNum, binding?.tvMePlayed, "我")
        val bottomBinding = PlayerRowBinding(binding?.rowBottom, null, binding?.tvBottomLabel, binding?.tvBottomNum, binding?.tvBottomPlayed, "下")

        /**
         * Each pair is (row, index into personAreas), in render order. With three players and
         * hideSelfCard false, top reads area 0, me reads area 2 and bottom reads area 1, rendered
         * top, me, bottom. Any size other than 2, 3 or 4 shows no rows.
         */
        val visibleRows: List<Pair<PlayerRowBinding, Int>> = when (personAreas.size) {
            2 -> {
                if (hideSelfCard) listOf(oppBinding to 0) else listOf(oppBinding to 0, meBinding to 1)
            }
            3 -> {
                if (hideSelfCard) {
                    listOf(topBinding to 0, bottomBinding to 1)
                } else {
                    listOf(topBinding to 0, meBinding to 2, bottomBinding to 1)
                }
            }
            4 -> {
                if (hideSelfCard) {
                    listOf(oppBinding to 0, topBinding to 1, bottomBinding to 2)
                } else {
                    listOf(oppBinding to 0, topBinding to 1, meBinding to 3, bottomBinding to 2)
                }
            }
            else -> emptyList()
        }

        /**
         * All four rows are hidden and cleared first, so rows left visible by an earlier call with
         * a different player count or hideSelfCard do not linger.
         */
        listOf(oppBinding, topBinding, meBinding, bottomBinding).forEach {
            it.row?.visibility = View.GONE
            it.divider?.visibility = View.GONE
            it.labelView?.text = it.labelText
            it.numView?.text = ""
            it.playedView?.text = ""
        }

        applyFixedTextStyles(
            binding = binding,
            textSize = scaledBaseTextSize,
            labelTypeface = fontQihei70,
            numTypeface = fontRobotoMedium,
            numColor = textColor,
            isWhite = isWhite,
            baseTypeface = fontRoboto
        )

        visibleRows.forEachIndexed { renderIndex, (rowBinding, areaIndex) ->
            val uiArea = personAreas.getOrNull(areaIndex) ?: return@forEachIndexed
            rowBinding.row?.visibility = View.VISIBLE
            // Dividers sit between rows, so the last rendered row gets none. Only the opp and top
            // rows have divider views, so at most those two can show one.
            if (renderIndex != visibleRows.lastIndex) {
                rowBinding.divider?.visibility = View.VISIBLE
            }
            rowBinding.labelView?.text = rowBinding.labelText
            // showLeftCards switches between the area's leftCardText and its nowCards value as a
            // string.
            rowBinding.numView?.text = if (showLeftCards) uiArea.leftCardText else uiArea.nowCards.toString()
            
            // 应用背景Drawable
            (rowBinding.row as? ViewGroup)?.let { root ->
                if (root.childCount > 0) {
                    // The row's first child is used as the background view; a row that is not a
                    // ViewGroup, or has no children, keeps its current background.
                    val bgView = root.getChildAt(0)
                    applyBackgroundStyle(
                        isWhite,
                        context,
                        bgView
                    )
                }
            }
            
            bindPlayedText(
                isWhite,
                borderColor,
                fontQihei70,
                density,
                scaledBaseTextSize,
                scaledMinTextSize,
                scaledPadding.toFloat(),
                rowBinding.playedView,
                uiArea,
                logLabel = when {
                    // Logging is on only for the top and self rows in three-player mode; every
                    // other row passes null and logs nothing.
                    personAreas.size == 3 && rowBinding == topBinding -> "3P top fetchStart"
                    personAreas.size == 3 && rowBinding == meBinding -> "3P me fetchStart"
                    else -> null
                },
                playedTextOverride = when {
                    // Overrides apply only to the opponent and self rows. When neither source is
                    // set, the row falls back to plain text built from its stores.
                    rowBinding == oppBinding && opponentPlayedPreviewText != null -> opponentPlayedPreviewText
                    rowBinding == meBinding && aiHint != null -> buildPlayedTextWithHint(
                        isWhite = isWhite,
                        qiHeiTypeface = fontQihei70,
                        borderColor = borderColor,
                        uiStores = uiArea.stores,
                        aiHint = aiHint
                    )
                    else -> null
                }
            )
        }
    }

    companion object {
        /**
         * Assumed glyph width as a fraction of the text size, used only by
         * resolvePlayedTextSizeDp.
         */
        private const val CHAR_WIDTH_COEFFICIENT = 0.37f

        private fun applyBackgroundStyle(
            isWhite: Boolean,
            context: Context,
            vararg views: View?
        ) {
            // The white theme keeps the layout's own background; only the other theme replaces it
            // with a drawable from ScaledDrawableHelper.
            if (isWhite) return
            views.forEach { view ->
                view?.background = ScaledDrawableHelper.createBgChu4(context)
            }
        }

        /**
         * Styles all four rows whether visible or not, so a hidden row already carries the current
         * sizes and fonts when it reappears.
         */
        private fun applyFixedTextStyles(
            binding: FloatingWindowBinding?,
            textSize: Float,
            labelTypeface: android.graphics.Typeface?,
            numTypeface: android.graphics.Typeface?,
            numColor: Int,
            isWhite: Boolean,
            baseTypeface: android.graphics.Typeface?
        ) {
            listOf(
                binding?.tvOppLabel,
                binding?.tvMeLabel,
                binding?.tvTopLabel,
                binding?.tvBottomLabel
            ).forEach {
                it?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
                it?.typeface = labelTypeface
            }
            listOf(
                binding?.tvOppNum,
                binding?.tvMeNum,
                binding?.tvTopNum,
                binding?.tvBottomNum
            ).forEach {
                it?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
                it?.typeface = numTypeface
                it?.setTextColor(numColor)
            }
            listOf(
                binding?.tvOppPlayed,
                binding?.tvMePlayed,
                binding?.tvTopPlayed,
                binding?.tvBottomPlayed
            ).forEach {
                // The played views get the num typeface in the white theme and the regular one
                // otherwise. Typeface spans added later override this per card.
                it?.typeface = if (isWhite) numTypeface else baseTypeface
                it?.maxLines = 1
                it?.isSingleLine = true
                // Ellipsizing at START keeps the end of an over-long played string visible once
                // the size has hit its minimum.
                it?.ellipsize = TextUtils.TruncateAt.START
                it?.setHorizontallyScrolling(false)
            }
        }

        private fun bindPlayedText(
            isWhite: Boolean,
            borderColor: Int,
            qiHeiTypeface: android.graphics.Typeface?,
            density: Float,
            baseTextSizeDp: Float,
            minTextSizeDp: Float,
            scaledPadding: Float,
            playedView: TextView?,
            uiArea: UiPersonAreaSnapshot,
            logLabel: String? = null,
            playedTextOverride: CharSequence? = null
        ) {
            // Without a played view there is nothing to fill or size.
            if (playedView == null) return

            // 如果传入了playedTextOverride（如预览文本），则使用该文本，否则使用正常构建的文本
            val playedText = playedTextOverride ?: buildPlayedText(
                isWhite,
                borderColor,
                qiHeiTypeface,
                uiArea.stores
            )
            playedView.text = playedText

            // 获取playedView的可用宽度（减去左右padding）
            val viewWidth = playedView.width
            val paddingStart = playedView.paddingStart
            val paddingEnd = playedView.paddingEnd
            // Before the view's first layout its width is 0, so the fit below returns the base
            // size; the posted pass corrects it.
            val availableWidth = viewWidth - paddingStart - paddingEnd

            applyPlayedTextSizeForWidth(
                playedView = playedView,
                text = playedText,
                density = density,
                baseTextSizeDp = baseTextSizeDp,
                minTextSizeDp = minTextSizeDp,
                safetyPaddingPx = scaledPadding,  // 使用缩放后的padding作为安全边距基准
                availableWidthPx = availableWidth.coerceAtLeast(0)
            )

            // 调试日志（仅在指定标签时输出）
            if (logLabel != null) {
                Log.d(
                    "FloatingWindowUiBinder",
                    "$logLabel stores=${uiArea.stores.size}, textLength=${playedText.length}"
                )
            }

            // 在下一次 layout 完成后再根据真实宽度再算一次字体大小
            if (playedText.isNotEmpty()) {
                val playedTextString = playedText.toString()
                // The posted block runs after the pending layout, so the width read there is the
                // real one. Empty text skips it, since the fit returns the base size for a zero
                // measured width anyway.
                playedView.post {
                    // 确保 text 还是当前这一串
                    if (playedView.text.toString() != playedTextString) return@post
                    // 重新计算可用宽度（考虑padding）
                    val postLayoutWidth = playedView.width - playedView.paddingStart - playedView.paddingEnd
                    // If a later updateUi set different text before this ran, the string check
                    // above has already dropped this stale pass.
                    applyPlayedTextSizeForWidth(
                        playedView = playedView,
                        text = playedText,
                        density = density,
                        baseTextSizeDp = baseTextSizeDp,
                        minTextSizeDp = minTextSizeDp,
                        safetyPaddingPx = scaledPadding,  // 使用缩放后的padding作为安全边距基准
                        availableWidthPx = postLayoutWidth.coerceAtLeast(0)
                    )
                }
            }
        }

        /**
         * 根据能用的View宽度，给「已出牌」文本尽量选一个合适的字体大小（单位：dp）
         */
        private fun applyPlayedTextSizeForWidth(
            playedView: TextView,
            text: CharSequence,
            density: Float,
            baseTextSizeDp: Float,
            minTextSizeDp: Float,
            safetyPaddingPx: Float,   // 使用 scaledPadding 之类的 px 安全边距
            availableWidthPx: Int
        ) {
            // 按 baseTextSizeDp 的基准去测量
            val paint = android.text.TextPaint(playedView.paint).apply {
                // The view's paint is copied, so measuring at the base size does not change the
                // size the view is drawn with.
                textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    baseTextSizeDp,
                    playedView.resources.displayMetrics
                )
            }

            // Measures the full single-line width at the base size. Width grows in proportion to
            // text size, which the resolver relies on to scale the size.
            val measuredWidth = Layout.getDesiredWidth(text, paint)
            val targetTextSizeDp = resolvePlayedTextSizeDpFromMeasuredWidth(
                availableWidthPx = availableWidthPx,
                measuredTextWidthPxAtBaseSize = measuredWidth,
                density = density,
                baseTextSizeDp = baseTextSizeDp,
                minTextSizeDp = minTextSizeDp,
                safetyPaddingPx = safetyPaddingPx
            )

            playedView.setTextSize(
                TypedValue.COMPLEX_UNIT_DIP,
                targetTextSizeDp
            )
        }

        private fun buildPlayedText(
            isWhite: Boolean,
            borderColor: Int,
            qiHeiTypeface: android.graphics.Typeface?,
            uiStores: List<UiStoreSnapshot>
        ): CharSequence {
            // 为每个grp生成单独的span，确保有明显间隔
            val sb = SpannableStringBuilder()
            val defaultTextColor = Color.parseColor(if (isWhite) "#415163" else "#ffffff")
            val jokerInnerBiColor = Color.parseColor("#FD7D1B")

            uiStores.forEachIndexed { index, store ->
                val cards = store.cards
                // A group counts as isWangZha when it has more than three cards, its first and
                // last rawValues match, and its second and second-to-last rawValues match.
                val isWangZha =
                    cards.size > 3 && cards[0].rawValue == cards[cards.size - 1].rawValue && cards[1].rawValue == cards[cards.size - 2].rawValue

                if (isWangZha) {
                    // In such a group every card is red except cardHuapai, which gets
                    // jokerInnerBiColor.
                    cards.forEach { card ->
                        val start = sb.length
                        sb.append(card.display)
                        val color =
                            if (card == Card.CardNumber.cardHuapai) jokerInnerBiColor else Color.RED
                        sb.setSpan(
                            ForegroundColorSpan(color),
                            start,
                            sb.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Cards with rawValue 16 or 17, and cardHuapai, also get the passed
                        // typeface through CustomTypefaceSpan, laid over the color span on the
                        // same range.
                        if (card.rawValue == 16 || card.rawValue == 17 || card == Card.CardNumber.cardHuapai) {
                            sb.setSpan(
                                CustomTypefaceSpan(qiHeiTypeface),
                                start,
                                sb.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                } else {
                    cards.forEach { card ->
                        val start = sb.length
                        sb.append(card.display)
                        // Outside such groups only cardKingBig and cardHuapai get special colors;
                        // every other card uses the theme default.
                        val color = when (card) {
                            Card.CardNumber.cardKingBig -> Color.RED
                            Card.CardNumber.cardHuapai -> jokerInnerBiColor
                            else -> defaultTextColor
                        }
                        sb.setSpan(
                            ForegroundColorSpan(color),
                            start,
                            sb.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        if (card.rawValue == 16 || card.rawValue == 17 || card == Card.CardNumber.cardHuapai) {
                            sb.setSpan(
                                CustomTypefaceSpan(qiHeiTypeface),
                                start,
                                sb.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }

                // 在 grp 之间插入间隔点（非最后一个 grp 后都插入）
                if (index != uiStores.lastIndex) {
                    val dotStart = sb.length
                    sb.append("•")  // 使用蓝色圆点作为 grp 之间的间隔
                    sb.setSpan(
                        ForegroundColorSpan(borderColor),
                        dotStart,
                        sb.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            // Empty stores give an empty builder, and bindPlayedText then skips its posted re-fit.
            return sb
        }

        private fun buildPlayedTextWithHint(
            isWhite: Boolean,
            qiHeiTypeface: android.graphics.Typeface?,
            borderColor: Int,
            uiStores: List<UiStoreSnapshot>,
            aiHint: AlphaHint
        ): CharSequence {
            // The store text is copied into a new builder so the hint runs can follow it.
            val builder = SpannableStringBuilder(buildPlayedText(isWhite, borderColor, qiHeiTypeface, uiStores))
            val startIndex = builder.length
            val hintColor = if (isWhite) Color.parseColor("#415163") else Color.WHITE
            appendAlphaHint(builder, aiHint, hintColor)
            // The guard avoids a zero-length span when the hint adds no runs. The typeface span
            // covers only the hint, not the cards before it.
            if (startIndex < builder.length) {
                builder.setSpan(
                    CustomTypefaceSpan(qiHeiTypeface),
                    startIndex,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return builder
        }

        internal fun appendAlphaHint(
            target: SpannableStringBuilder,
            hint: AlphaHint,
            normalCardColor: Int
        ): SpannableStringBuilder {
            // Each run is appended with a color span starting where the builder ended, so the runs
            // never overlap. The same builder is returned for chaining.
            alphaHintColorRuns(hint, normalCardColor).forEach { run ->
                val startIndex = target.length
                target.append(run.text)
                target.setSpan(
                    ForegroundColorSpan(run.color),
                    startIndex,
                    target.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return target
        }

        /**
         * Each slot is drawn on its own and uniformly from the 13 faces, and a negative count
         * gives an empty string. The result can be longer than cardCount, because "10" has two
         * characters.
         */
        fun randomPreviewPlayedText(cardCount: Int, random: Random = Random.Default): String {
            val cardFaces = listOf("3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2")
            return (0 until cardCount.coerceAtLeast(0))
                .map { cardFaces[random.nextInt(cardFaces.size)] }
                .joinToString(separator = "")
        }

        /**
         * Estimates the size from character count instead of measuring. With availableWidthPx 300,
         * density 2 and playedLength 40: 150dp / (40 × 0.37) ≈ 10.1dp, which is below a base of
         * 14, so about 10.1 is returned. With playedLength 20 the estimate is about 20.3, capped
         * at 14. A length, density or width that is not positive returns the base size.
         */
        fun resolvePlayedTextSizeDp(
            availableWidthPx: Int,
            playedLength: Int,
            density: Float,
            baseTextSizeDp: Float,
            minTextSizeDp: Float
        ): Float {
            if (playedLength <= 0 || density <= 0f || availableWidthPx <= 0) return baseTextSizeDp

            val maxTextSizeDp = minOf(
                availableWidthPx / density / (playedLength * CHAR_WIDTH_COEFFICIENT),
                baseTextSizeDp
            )
            return maxTextSizeDp.coerceAtLeast(minTextSizeDp)
        }

        /**
         * Width grows in proportion to size, so the size that fits is base × available / measured,
         * capped at the base and floored at the minimum. Example: availableWidthPx 200, padding 8,
         * density 2, base 14dp, measured 240px gives 192 × 28 / 240 = 22.4px. That is below 28px
         * and above 8px, so the result is 11.2dp.
         */
        fun resolvePlayedTextSizeDpFromMeasuredWidth(
            availableWidthPx: Int,
            measuredTextWidthPxAtBaseSize: Float,
            density: Float,
            baseTextSizeDp: Float,
            minTextSizeDp: Float,
            safetyPaddingPx: Float = 0f        // 安全边距（px）
        ): Float {
            // Text that measures to nothing, a density that is not positive, or no width yet all
            // fall back to the base size.
            if (measuredTextWidthPxAtBaseSize <= 0f || density <= 0f || availableWidthPx <= 0) {
                return baseTextSizeDp
            }

            // Padding wider than the view leaves 0 px available, which pushes the result down to
            // the minimum size.
            val safeAvailablePx = (availableWidthPx - safetyPaddingPx).coerceAtLeast(0f)
            val baseTextSizePx = baseTextSizeDp * density
            val targetTextSizePx = minOf(
                safeAvailablePx * baseTextSizePx / measuredTextWidthPxAtBaseSize,
                baseTextSizePx
            ).coerceAtLeast(minTextSizeDp * density)
            return targetTextSizePx / density
        }

    }

}
