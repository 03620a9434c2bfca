package com.garrorix.cardrecorder.viewmodel

// UI状态
data class LoginUiState(
    val isLoginLoading: Boolean = false,
    val isSmsLoading: Boolean = false,
    val errorMessage: String? = null
)
