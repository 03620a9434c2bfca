package com.garrorix.cardrecorder.suanfa

/**
 * Holds recognised text both as a list of pieces and as one string.
 */
data class ChineseResult(
    val characters: List<String>,
    val fullText: String
)
