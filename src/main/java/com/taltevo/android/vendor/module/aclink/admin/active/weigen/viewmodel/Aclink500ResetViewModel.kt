/*
 * Sends a reset request to the repository each time reset() is called and exposes its Result as
 * response. resetQRCode turns that Result into a string: the response text on success, or an empty
 * string on failure or a null response.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.repository.Aclink500DataRepository
import com.taltevo.rest.StringRestResponse

class Aclink500ResetViewModel(application: Application) : AndroidViewModel(application) {

    private val resetTrigger = MutableLiveData<Boolean>()

    val response: LiveData<Result<StringRestResponse>> = Transformations.switchMap(resetTrigger) {
        Aclink500DataRepository.INSTANCE.resetWeigen(application)
    }

    val resetQRCode: LiveData<String> = Transformations.switchMap(response) {
        val qrCode = MutableLiveData("")
        if (it.isSuccess) {
            val result = it.getOrNull()
            qrCode.value = result?.response ?: ""
        }
        qrCode
    }

    /**
     * Any value, including the default false, starts a new request, because switchMap calls
     * resetWeigen again each time the trigger is set; the Boolean itself is never passed on.
     */
    fun reset(trigger: Boolean = false) {
        resetTrigger.value = trigger
    }
}
