/*
 * Enumerates four location values: me_chu, top, left and right.
 */
package com.garrorix.cardrecorder.suanfa

enum class CardsLoactionType{
    me_chu,
    top,
    left,
    right,
}
