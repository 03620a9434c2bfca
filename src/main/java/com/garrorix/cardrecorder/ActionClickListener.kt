/*
 * Forwards a click to one of four static handlers picked by actionId, casting host and payload to
 * that handler's types and passing the clicked view last.
 */
package com.garrorix.cardrecorder

import android.view.View
import android.view.ViewGroup
import com.garrorix.cardrecorder.manager.PokerOrderConfig
import com.garrorix.cardrecorder.utils.DialogUiFactory
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref

class ActionClickListener(
    val actionId:Int,
    val host:Any,
    val payload:Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any actionId besides 0, 1 and 2 reaches the dialog cancel branch; a host or payload of
        // the wrong type throws ClassCastException only when the view is clicked.
        when (actionId) {
            0 -> HomeActivity.onHomeTopTipCloseClicked(
                host as HomeActivity,
                payload as MMKV,
                v
            )
            1 -> HomeActivity.forwardCustomCardClick(
                host as HomeActivity,
                payload as ViewGroup,
                v
            )
            2 -> PokerOrderActivity.onPresetClick(
                host as PokerOrderActivity,
                payload as PokerOrderConfig.Preset,
                v
            )
            else -> DialogUiFactory.handleSingleChoiceCancelClick(
                host as Ref.ObjectRef<*>,
                payload as DialogUiFactory.SingleChoiceConfig,
                v
            )
        }
    }
}
