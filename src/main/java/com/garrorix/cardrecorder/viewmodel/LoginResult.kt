/*
 * Holds one login outcome: the returned user info bean, or an error message.
 */
package com.garrorix.cardrecorder.viewmodel

import com.garrorix.cardrecorder.bean.UserInfoBean

sealed class LoginResult {
    data class Success(val response: UserInfoBean) : LoginResult()
    data class Error(val message: String) : LoginResult()
}
