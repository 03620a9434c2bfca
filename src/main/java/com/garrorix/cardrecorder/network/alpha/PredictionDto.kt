/*
 * Keeps best_action as raw JSON so that the client can check its shape.
 */
package com.garrorix.cardrecorder.network.alpha

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

internal data class PredictionDto(
    @SerializedName("best_action") val bestAction: JsonElement?,
)
