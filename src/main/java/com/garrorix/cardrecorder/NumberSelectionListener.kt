/*
 * Reports a picked number to the wrapped callback, then dismisses the dialog held in the ref if
 * one is set.
 */
package com.garrorix.cardrecorder

import android.app.AlertDialog
import kotlin.jvm.internal.Ref

// 顶层类：数字选择监听器
class NumberSelectionListener(
    private val onNumberSelected: (Int) -> Unit,
    private val dialog: Ref.ObjectRef<AlertDialog?>
) : (Int) -> Unit {
    override fun invoke(number: Int) {
        onNumberSelected(number)
        dialog.element?.dismiss()
    }
}
