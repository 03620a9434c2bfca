/*
 * Runs a visitor login for a device ID and publishes its progress through loginState. Each login
 * call cancels the previous job and launches a coroutine that sets Loading and awaits
 * loginVisitor, then maps a NetworkException to Error and any other failure to a one-second wait
 * and a fresh attempt.
 */
package com.garrorix.cardrecorder.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorix.cardrecorder.network.AuthRepository
import com.garrorix.cardrecorder.network.NetworkException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 游客登录ViewModel
 *
 * 负责管理游客登录的状态和业务逻辑
 */
class VisitorLoginViewModel : ViewModel() {
    
    private val authRepository = AuthRepository()
    
    /**
     * Starts at Loading, so observers see Loading even before the first login call.
     */
    private val _loginState = MutableStateFlow<VisitorLoginState>(VisitorLoginState.Loading)
    val loginState: StateFlow<VisitorLoginState> = _loginState.asStateFlow()

    private var loginJob: Job? = null
    
    /**
     * 执行游客登录
     * @param device 设备唯一ID
     */
    fun login(device: String) {
        // Cancels any earlier attempt before launching a new one.
        loginJob?.cancel()
        loginJob = viewModelScope.launch {
            _loginState.value = VisitorLoginState.Loading
            
            val result = authRepository.loginVisitor(device)
            
            result.onSuccess { userInfo ->
                _loginState.value = VisitorLoginState.Success(userInfo)
            }.onFailure { exception ->
                when (exception) {
                    is NetworkException -> {
                        // 网络错误，停止登录
                        _loginState.value = VisitorLoginState.Error(isNetworkError = true)
                    }
                    else -> {
                        // 其他错误，继续重试
                        delay(1000) // 等待1秒后重试
                        // login cancels loginJob, which is this coroutine, and launches the next
                        // attempt, so non-network failures retry about once a second with no
                        // limit.
                        login(device) // 递归调用，实现持续重试
                    }
                }
            }
        }
    }
    
    /**
     * 重试登录
     * @param device 设备唯一ID
     */
    fun retryLogin(device: String) {
        // Calls while Loading or Success are ignored, so a retry never restarts a running or
        // finished login.
        if (_loginState.value is VisitorLoginState.Error) {
            login(device)
        }
    }

    override fun onCleared() {
        super.onCleared()
        loginJob?.cancel()
    }
}
