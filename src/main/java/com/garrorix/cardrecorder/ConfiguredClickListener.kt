/*
 * Sends clicks from suggestion items, home dialogs, the custom-area list and the settings dialog
 * to static handlers chosen by flag. Each handler gets the four stored values cast to its own
 * types, plus the clicked view. The meaning of each slot depends entirely on flag.
 */
package com.garrorix.cardrecorder

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.garrorix.cardrecorder.manager.CustomAreaConfig
import com.garrorix.cardrecorder.suanfa.GameConfig
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref

/**
 * [ConfiguredClickListener]：建议列表、首页与设置页对话框按钮的 OnClickListener，按 flag 分发。
 */
class ConfiguredClickListener(
    val second: ComponentActivity,
    val third: Any,
    val fourth: Any,
    val fifth: Any,
    val flag: Int
) : View.OnClickListener {

    /**
     * Fixes flag to 3 and moves its typed arguments into the primary slots, so callers of the
     * custom-area toggle cannot pair it with another flag.
     */
    constructor(
        third: Ref.ObjectRef<*>,
        fourth: CustomAreaConfig,
        second: HomeActivity,
        fifth: CustomAreaListAdapter
    ) : this(second, third, fourth, fifth, 3)

    /**
     * 按 flag 分发点击事件，second/third/fourth/fifth 依 flag 转为对应类型。
     */
    override fun onClick(v: View) {
        // Flags other than 0 to 3 reach the settings copy branch; a value of the wrong type throws
        // ClassCastException at click time.
        when (flag) {
            0-> HomeActivity.SuggestionAdapter.dispatchItemClick(
                second as HomeActivity,
                third as HomeActivity.SuggestionAdapter.VH,
                fourth as HomeActivity.SuggestionAdapter,
                fifth as GameConfig,
                v
            )
            1-> HomeActivity.onHomeWelcomeClicked(
                second as HomeActivity,
                third as TextView,
                fourth as MMKV,
                fifth as AlertDialog,
                v
            )
            2-> HomeActivity.onWechatDialogClicked(
                second as HomeActivity,
                third as TextView,
                fourth as String,
                fifth as AlertDialog,
                v
            )
            // This branch passes third before second, following the handler's parameter order
            // rather than the slot order.
            3-> CustomAreaListAdapter.toggleSelection(
                third as Ref.ObjectRef<String?>,
                fourth as CustomAreaConfig,
                second as HomeActivity,
                fifth as CustomAreaListAdapter,
                v
            )
            else -> SettingsActivity.onWechatCopyClicked(
                second as SettingsActivity,
                third as TextView,
                fourth as String,
                fifth as AlertDialog,
                v
            )
        }
    }
}
