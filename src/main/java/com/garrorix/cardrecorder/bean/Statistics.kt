package com.garrorix.cardrecorder.bean

/**
 * 统计信息实体类
 */
data class Statistics(
    val Id: Int? = null,
    val Tag: String? = null,
    val Value1: String? = null,
    val Value2: String? = null,
    val Value3: String? = null,
    val Value4: String? = null,
    val Value5: String? = null,
    val cdate: String? = null // 创建时间
)
