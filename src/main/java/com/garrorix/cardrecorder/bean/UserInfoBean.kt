/*
 * Holds a user's account record parsed from JSON by Gson, with each SerializedName mapping a
 * capitalized key to a property, and passes it between Android components as a Parcelable.
 */
package com.garrorix.cardrecorder.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Only idCode and devices default to null when the class is built in Kotlin, so every other
 * constructor value must be passed explicitly.
 */
@Parcelize
data class UserInfoBean(
    @SerializedName("Account")
    val account: String,
    @SerializedName("IDCode")
    val idCode: String? = null,
    @SerializedName("AddedDays")
    val addedDays: Int,
    @SerializedName("Devices")
    val devices: String? = null,
    @SerializedName("From")
    val from: String,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("LastLoginTime")
    val lastLoginTime: String,
    @SerializedName("MembershipExpiry")
    var membershipExpiry: String,
    @SerializedName("Today")
    val today: String
): Parcelable {
    // Filled from JSON only; not written to the parcel.
    @IgnoredOnParcel
    @SerializedName("VipExpiry")
    var vipExpiry: String? = null
}
