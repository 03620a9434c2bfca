/*
 * Holds one help item: a heading and its answer lines, which are shown in list order.
 */
package com.garrorix.cardrecorder

data class Question(
    val title: String,
    val subtitles: List<String>
)
