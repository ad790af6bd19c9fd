/*
 * Runs two verification-code requests through chains of LiveData. Calling refresh sends a code and
 * checkVerifyCode checks one. Each call sets a trigger LiveData, and switchMap turns it into a
 * PasswordDataRepository request. A second switchMap turns the request's outcome into the response
 * object or null. Requests run only while result or checkResult has an active observer.
 */
package com.taltevo.android.vendor.module.aclink.main.password.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.taltevo.aclink.rest.aclink.yunding.CheckVerifyCodeCommand
import com.taltevo.aclink.rest.aclink.yunding.CheckVerifyCodeResponse
import com.taltevo.aclink.rest.aclink.yunding.SendVerifyCodeResponse
import com.taltevo.android.vendor.module.aclink.main.password.repository.PasswordDataRepository

class VerifyCodeViewModel(application: Application) : AndroidViewModel(application)  {

    private val refreshSignal = MutableLiveData<Boolean>()

    /**
     * Each refresh starts a new send request, and switchMap drops the previous one, so only the
     * latest request's outcome reaches observers.
     */
    private val sendResponse = refreshSignal.switchMap {
        PasswordDataRepository.INSTANCE.sendVerifyCode(application)
    }

    // An empty "{}" response is treated as no result
    private val sendResult = sendResponse.switchMap {
        val liveData = MutableLiveData<SendVerifyCodeResponse?>(null)
        // A failed request and an empty body both reach observers as null.
        if (it.isSuccess) {
            liveData.value = it.getOrNull()?.let { rs ->
                if (rs.response.toString()=="{}") null else rs
            }?.response
        }
        liveData
    }

    /**
     * 校验验证码
     */
    private val checkCommand = MutableLiveData<CheckVerifyCodeCommand>()

    private val checkRestResponse = checkCommand.switchMap {
        PasswordDataRepository.INSTANCE.checkVerifyCode(application, it)
    }

    /**
     * Maps check outcomes the same way sendResult maps send outcomes.
     */
    val checkResult = checkRestResponse.switchMap {
        MutableLiveData<CheckVerifyCodeResponse?>(null).apply {
            if (it.isSuccess) {
                value = it.getOrNull()?.let { rs ->
                    if (rs.response.toString()=="{}") null else rs
                }?.response
            }
        }
    }

    fun checkVerifyCode(verifyCode: String) {
        // A new command object is set on every call, so checking the same code twice sends two
        // requests.
        checkCommand.value = CheckVerifyCodeCommand().apply {
            code = verifyCode
        }
    }

    fun refresh(challenge:Boolean=false){
        refreshSignal.value = challenge
    }

    val result: LiveData<SendVerifyCodeResponse?> get() = sendResult
}
