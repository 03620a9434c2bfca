/*
 * Immutable pairing of a state key string with its UiData.
 */
package com.garrorix.cardrecorder.suanfa

import com.garrorix.cardrecorder.UiData

internal data class PublishedUiSnapshot(
    val stateKey: String,
    val data: UiData
)
