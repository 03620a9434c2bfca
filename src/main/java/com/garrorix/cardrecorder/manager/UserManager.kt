/*
 * Stores the signed-in user as a Parcelable under one MMKV key and keeps MembershipManager's
 * per-tier expiries in step with it. Both save paths push membershipExpiry to VIP and vipExpiry to
 * SVIP before encoding; reads fill in only a missing VIP expiry, and clearing wipes both stores.
 */
package com.garrorix.cardrecorder.manager

import com.garrorix.cardrecorder.bean.UserInfoBean
import com.tencent.mmkv.MMKV

/**
 * 用户信息管理类
 * 使用 MMKV 存储用户信息（Parcelable 方式）
 */
object UserManager {
    private const val KEY_USER = "user"
    
    /**
     * Lazy, so MMKV.defaultMMKV() runs on first use and MMKV must already be initialized by then.
     */
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }
    
    /**
     * 保存用户信息
     */
    fun saveUserInfo(userInfo: UserInfoBean) {
        val membershipManager = MembershipManager
        membershipManager.updateExpiry(MembershipTier.VIP, userInfo.membershipExpiry)
        // vipExpiry maps to the SVIP tier, not to VIP.
        membershipManager.updateExpiry(MembershipTier.SVIP, userInfo.vipExpiry)
        
        // 直接保存 Parcelable 对象（MMKV 支持）
        mmkv.encode(KEY_USER, userInfo)
    }
    
    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfoBean? {
        val user = mmkv.decodeParcelable(KEY_USER, UserInfoBean::class.java)
        // 仅在本地尚未存储过 VIP 到期时间时，才用账号字段进行填充
        user?.let {
            val mm = MembershipManager
            if (!mm.hasStoredExpiry(MembershipTier.VIP)) {
                mm.updateExpiry(MembershipTier.VIP, it.membershipExpiry)
            }
        }
        return user
    }
    
    /**
     * 清除用户信息
     */
    fun clearUserInfo() {
        mmkv.removeValueForKey(KEY_USER)
        // Membership expiries are cleared too, so they do not outlive the removed user.
        MembershipManager.clear()
    }
    
    /**
     * 检查是否已登录
     */
    fun isLoggedIn(): Boolean {
        // Going through getUserInfo means this check can also write a VIP expiry when none is
        // stored yet.
        return getUserInfo() != null
    }

    /**
     * 核销成功后保存用户最新信息
     * 账户信息以服务端返回为准
     */
    fun saveUserInfoAfterRedemption(userInfo: UserInfoBean) {
        val membershipManager = MembershipManager
        membershipManager.updateExpiry(MembershipTier.VIP, userInfo.membershipExpiry)
        membershipManager.updateExpiry(MembershipTier.SVIP, userInfo.vipExpiry)
        // 本地保存
        mmkv.encode(KEY_USER, userInfo)
    }
}
