package com.garrorix.cardrecorder.viewmodel

import com.garrorix.cardrecorder.bean.UserInfoBean

/**
 * 游客登录状态
 */
sealed class VisitorLoginState {
    /**
     * 加载中
     */
    object Loading : VisitorLoginState()

    /**
     * 登录成功
     * @param userInfo 用户信息
     */
    data class Success(val userInfo: UserInfoBean) : VisitorLoginState()

    /**
     * 登录错误
     * @param isNetworkError 是否为网络错误
     */
    data class Error(val isNetworkError: Boolean) : VisitorLoginState()
}
