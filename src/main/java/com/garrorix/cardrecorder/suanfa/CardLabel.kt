/*
 * Shows a card number's display text in a TextView each time refresh is called.
 */
package com.garrorix.cardrecorder.suanfa

import android.content.Context
import android.widget.TextView

class CardLabel(
    context: Context
) : TextView(context) {

    fun refresh(value: Card.CardNumber) {
        text = value.display
    }

}
