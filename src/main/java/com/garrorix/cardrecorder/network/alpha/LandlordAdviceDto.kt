package com.garrorix.cardrecorder.network.alpha

import com.google.gson.annotations.SerializedName

/** 与服务端原始 JSON 对应的内部 DTO */
internal data class LandlordAdviceDto(
    @SerializedName("bid") val bid: Int?,
    @SerializedName("landlord_wp") val landlordWinRate: Double?,
    @SerializedName("farmer_wp") val farmerWinRate: Double?,
)
