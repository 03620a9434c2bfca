/*
 * Sends card and dialog-button clicks on the home and settings screens to static handlers chosen
 * by flag, casting the three stored values to each handler's types. Both public constructors feed
 * the private one and differ only in argument order, so flag means the same whichever is used.
 */
package com.garrorix.cardrecorder

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.cardview.widget.CardView
import com.garrorix.cardrecorder.manager.CustomAreaConfig
import com.garrorix.cardrecorder.suanfa.GameConfig
import kotlin.jvm.internal.Ref

/**
 * [MultiActionClickListener]：首页与设置页中卡片、对话框按钮的 OnClickListener，按 flag 分发。
 */
class MultiActionClickListener private constructor(
    val flag: Int,
    val second: ComponentActivity,
    val third: Any,
    val fourth: Any?,
) : View.OnClickListener {

    constructor(second: ComponentActivity, third: View, fourth: Any?, flag: Int) :
        this(flag, second, third, fourth)

    constructor(third: Any, second: HomeActivity, fourth: Any?, flag: Int) :
        this(flag, second, third, fourth)

    /**
     * 按 flag 分发点击事件，second/third/fourth 依 flag 转为对应类型。
     */
    override fun onClick(v: View) {
        // fourth is nullable, yet every branch casts it to a non-null type, so a null fourth
        // throws on click; flags outside 0 to 2 go to the settings cancel handler.
        when (flag) {
            0-> HomeActivity.onGameButtonClicked(
                second as HomeActivity,
                third as CardView,
                fourth as List<GameConfig>,
                v
            )
            1-> HomeActivity.onCustomAreaDisableClicked(
                third as Ref.ObjectRef<*>,
                second as HomeActivity,
                fourth as AlertDialog,
                v
            )
            2-> CustomAreaListAdapter.launchEditor(
                second as HomeActivity,
                fourth as CustomAreaConfig,
                third as AlertDialog,
                v
            )
            else-> SettingsActivity.onContactDialogCancelClicked(
                second as SettingsActivity,
                third as TextView,
                fourth as AlertDialog,
                v
            )
        }
    }
}
