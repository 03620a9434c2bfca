/*
 * Holds one SMS code request outcome: the response bean, or an error message.
 */
package com.garrorix.cardrecorder.viewmodel

import com.garrorix.cardrecorder.bean.SmsResultBean

sealed class SmsResult {
    data class Success(val response: SmsResultBean) : SmsResult()
    data class Error(val message: String) : SmsResult()
}
