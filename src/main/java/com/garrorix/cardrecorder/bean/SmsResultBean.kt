/*
 * Holds the outcome of an SMS submission, with Gson using each SerializedName to map the
 * capitalized JSON keys onto these camel-case properties.
 */
package com.garrorix.cardrecorder.bean

import com.google.gson.annotations.SerializedName

data class SmsResultBean(
    @SerializedName("Message") val message: String, // 信息提示
    @SerializedName("RemainPoint") val remainPoint: Int, // 当前剩余的点数
    @SerializedName("ReturnStatus") val returnStatus: String, // 返回状态
    @SerializedName("SuccessCounts") val successCounts: Int, // 提交成功条数
    @SerializedName("TaskId") val taskId: Int // 提交任务ID
)
