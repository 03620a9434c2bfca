/*
 * One shared instance through share, holding one mutable Int that starts at zero.
 */
package com.garrorix.cardrecorder.suanfa

class JishuCoder {
    companion object {
        val share = JishuCoder()
    }

    var jishu: Int = 0
}
