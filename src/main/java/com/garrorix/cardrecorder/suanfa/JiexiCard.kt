/*
 * Holds one parsed card as an immutable value: its box (x, y, w, h), its name strings and its
 * integer flags.
 */
package com.garrorix.cardrecorder.suanfa

data class JiexiCard (
    val originalName: String,
    val w: Float,
    val h: Float,
    val efs: Int,
    val x: Float,
    val red: Int,
    val index: Int,
    val y: Float,
    val pfrt: Int,
    val reliable: Int,
    val name: String,
    val white: String
)
