/*
 * Carries validity, a can-beat flag and an optional Int-to-Int map.
 */
package com.garrorix.cardrecorder.suanfa.alphapao

data class PaoCardResult(
    val isValid: Boolean,
    val canBeat: Boolean,
    val directPlay: Map<Int, Int>?
)
