package com.garrorix.cardrecorder.network.alpha

/** 单步建议预测（解析后） */
data class AlphaPrediction(
    val action: String,
)
