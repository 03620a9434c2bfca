/*
 * Immutable value holding a single hidden flag, with value-based equality and copy from being a
 * data class.
 */
package com.garrorix.cardrecorder

data class SelfCardVisibilityUpdate(
    val hidden: Boolean
)
