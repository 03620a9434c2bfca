/*
 * Immutable value holding two flags, isValid and canBeat, compared by value.
 */
package com.garrorix.cardrecorder.suanfa.alphadou

data class DouCardResult(val isValid: Boolean, val canBeat: Boolean)
