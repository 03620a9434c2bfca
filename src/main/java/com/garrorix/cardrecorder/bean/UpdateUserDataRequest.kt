/*
 * Bundles a member id with a data string and its DateType code for one update.
 */
package com.garrorix.cardrecorder.bean

data class UpdateUserDataRequest(
    val MemberId: Int,
    val Data: String,
    val DateType: Int
)
