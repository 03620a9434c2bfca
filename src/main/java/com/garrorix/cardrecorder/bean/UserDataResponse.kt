/*
 * Maps a member's JSON record to an id plus five nullable data strings, so any DataN key may be
 * absent or null.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class UserDataResponse(
    @SerializedName("MemberId") val memberId: Int, // 使用@SerializedName来匹配可能的大小写差异
    @SerializedName("Data1") val data1: String?,
    @SerializedName("Data2") val data2: String?,
    @SerializedName("Data3") val data3: String?,
    @SerializedName("Data4") val data4: String?,
    @SerializedName("Data5") val data5: String?
)
