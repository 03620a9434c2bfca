/*
 * Supplies a count callback that shows the new number in a TextView, then asks HomeActivity to
 * update its game info.
 */
package com.garrorix.cardrecorder

import android.widget.TextView

/**
 * 顶层类：数量更新监听器
 */
private class CountUpdateListener(
    private val countTextView: TextView,
    private val host: HomeActivity
) : (Int) -> Unit {
    override fun invoke(newCount: Int) {
        countTextView.text = newCount.toString()
        host.updateGameInfo()
    }
}

internal fun HomeActivity.countUpdateListener(countTextView: TextView): (Int) -> Unit =
    CountUpdateListener(countTextView, this)
