/*
 * Drives a phone-and-SMS-code login screen through three StateFlows: shared UI state with loading
 * flags and an error message, plus separate last-outcome slots for login and for the SMS code
 * request. Each public action validates its input first; a failed check writes errorMessage and
 * stops without a network call. Otherwise it sets its loading flag, calls the repository in
 * viewModelScope, then clears the flag and publishes a Success or Error. Outcomes stay set until
 * the screen calls the matching clear method.
 */
package com.garrorix.cardrecorder.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garrorix.cardrecorder.manager.AlphaApiKeyManager
import com.garrorix.cardrecorder.manager.UserManager
import com.garrorix.cardrecorder.network.AuthRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoginViewModel : ViewModel() {
    
    /**
     * Created per view model instance; both network actions go through it.
     */
    private val authRepository = AuthRepository()
    
    // UI状态
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()
    
    // 登录结果
    private val _loginResult = MutableStateFlow<LoginResult?>(null)
    /**
     * Null until a login attempt finishes, then holds that outcome until clearLoginResult resets
     * it, so a collector that subscribes again would see the old outcome unless it is cleared.
     */
    val loginResult: StateFlow<LoginResult?> = _loginResult.asStateFlow()
    
    // 获取验证码结果
    private val _smsResult = MutableStateFlow<SmsResult?>(null)
    val smsResult: StateFlow<SmsResult?> = _smsResult.asStateFlow()
    
    /**
     * 登录
     */
    fun login(phone: String, code: String, device: String) {
        // 输入验证
        if (!validateLoginInput(phone, code, device)) {
            // The validator has already set errorMessage, so no loading flag is set and no request
            // is made.
            return
        }
        
        viewModelScope.launch {
            // Setting errorMessage to null here drops any message left from an earlier attempt
            // before the new request starts.
            _uiState.value = _uiState.value.copy(isLoginLoading = true, errorMessage = null)
            
            // The call returns a Result, so exactly one of the two blocks below runs.
            authRepository.login(phone, code, device)
                .onSuccess { userInfo ->
                    // 保存用户信息
                    UserManager.saveUserInfo(userInfo)
                    // 检查API密钥
                    AlphaApiKeyManager.checkApiKey()
                    
                    // The user info is saved and the API key check is started before Success is
                    // published.
                    _uiState.value = _uiState.value.copy(isLoginLoading = false)
                    _loginResult.value = LoginResult.Success(userInfo)
                }
                .onFailure { exception ->
                    _uiState.value = _uiState.value.copy(
                        isLoginLoading = false,
                        errorMessage = "网络错误: ${exception.message}"
                    )
                    // The UI state gets the prefixed message, while the result carries the raw
                    // exception message, or the fallback text when that message is null.
                    _loginResult.value = LoginResult.Error(
                        exception.message ?: "未知错误"
                    )
                }
        }
    }
    
    /**
     * 获取短信验证码
     */
    fun getSmsCode(device: String, phone: String) {
        // 输入验证
        if (!validateSmsInput(device, phone)) {
            return
        }
        
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isSmsLoading = true, errorMessage = null)
            
            // Works like login but only toggles isSmsLoading, so the two requests show loading
            // independently.
            authRepository.getSmsCode(device, phone)
                .onSuccess { smsResult ->
                    _uiState.value = _uiState.value.copy(isSmsLoading = false)
                    _smsResult.value = SmsResult.Success(smsResult)
                }
                .onFailure { exception ->
                    _uiState.value = _uiState.value.copy(
                        isSmsLoading = false,
                        errorMessage = "网络错误: ${exception.message}"
                    )
                    _smsResult.value = SmsResult.Error(
                        exception.message ?: "未知错误"
                    )
                }
        }
    }
    
    /**
     * 验证登录输入
     */
    private fun validateLoginInput(phone: String, code: String, device: String): Boolean {
        // Checks run in order and only the first failing one sets errorMessage; for example, an
        // empty phone with an empty code reports only the phone message.
        when {
            phone.isEmpty() -> {
                _uiState.value = _uiState.value.copy(errorMessage = "请输入手机号")
                return false
            }
            // Only the length is checked, so any eleven characters pass.
            phone.length != 11 -> {
                _uiState.value = _uiState.value.copy(errorMessage = "请输入11位手机号")
                return false
            }
            code.isEmpty() -> {
                _uiState.value = _uiState.value.copy(errorMessage = "请输入验证码")
                return false
            }
            device.isEmpty() -> {
                _uiState.value = _uiState.value.copy(errorMessage = "设备ID不能为空")
                return false
            }
        }
        return true
    }
    
    /**
     * 验证短信输入
     */
    private fun validateSmsInput(device: String, phone: String): Boolean {
        // Same checks as login validation, except that device is checked first and there is no
        // code check.
        when {
            device.isEmpty() -> {
                _uiState.value = _uiState.value.copy(errorMessage = "设备ID不能为空")
                return false
            }
            phone.isEmpty() -> {
                _uiState.value = _uiState.value.copy(errorMessage = "请输入手机号")
                return false
            }
            phone.length != 11 -> {
                _uiState.value = _uiState.value.copy(errorMessage = "请输入11位手机号")
                return false
            }
        }
        return true
    }
    
    /**
     * 清除登录结果
     */
    fun clearLoginResult() {
        _loginResult.value = null
    }
    
    /**
     * 清除短信结果
     */
    fun clearSmsResult() {
        _smsResult.value = null
    }
    
    /**
     * 清除错误信息
     */
    fun clearError() {
        // Only the message is cleared; both loading flags keep their values.
        _uiState.value = _uiState.value.copy(errorMessage = null)
    }
}
