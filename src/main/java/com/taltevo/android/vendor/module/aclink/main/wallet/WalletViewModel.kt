/*
 * Runs a wallet-pass flow as chains of LiveData, each started by setting a trigger. refresh()
 * loads the instance status, which feeds cardNo and canAddPass. addPass(Boolean) requests a JWE,
 * and confirmInstanceAddSuccess() reports the added instance, which feeds addCardSuccessNo. jwe
 * stores instanceId as a side effect and the confirm stage reads it, so confirmation must come
 * after jwe has emitted a success while observed. addPass(fragment, jwe) opens the wallet app with
 * the token.
 */
package com.taltevo.android.vendor.module.aclink.main.wallet

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiConfirmInstanceAddSuccessRestResponse
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiCreateJweRestResponse
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiGetInstanceStatusRestResponse
import com.taltevo.aclink.rest.aclink.wallet.huawei.InstanceResponse
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.app.mmkv.UserInfoCache
import com.taltevo.android.vendor.module.aclink.main.wallet.repository.WalletDataRepository
import com.hw.passsdk.WalletPassApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class WalletViewModel(application: Application) : AndroidViewModel(application) {

    private val namespaceId : Int = TaltevoApp.getBaseConfig().namespace
    private val userId = UserInfoCache.getUid()

    private val walletPassApi: WalletPassApi by lazy {
        WalletPassApi(application)
    }

    private val refreshTrigger = MutableLiveData<Boolean>()

    /**
     * Every value set on refreshTrigger, even a repeated one, starts a new repository call, and
     * switchMap drops the previous source.
     */
    private val instanceStatus: LiveData<Result<WalletHuaweiGetInstanceStatusRestResponse>> = refreshTrigger.switchMap {
        WalletDataRepository.INSTANCE.getInstanceStatus(application, namespaceId,userId)
    }

    private val instanceResponse: LiveData<InstanceResponse?> = instanceStatus.switchMap { Result ->
        val liveData = MutableLiveData<InstanceResponse?>()
        // A failed result yields a source with no value, so cardNo and canAddPass keep their last
        // values.
        if (Result.isSuccess) {
            liveData.value = Result.getOrNull()?.response
        }
        liveData
    }

    /**
     * Keeps the last four characters: "62251234" gives "1234", "12" stays "12", and null gives "".
     */
    val cardNo = instanceResponse.map {
        (it?.cardNo ?: "").takeLast(4)
    }

    /**
     * Each new response starts a fresh LiveData at false, so the UI shows false until the SDK
     * answers.
     */
    val canAddPass: LiveData<Boolean> = instanceResponse.switchMap {
        MutableLiveData<Boolean>(false).also { result ->
            // status 1 means the pass cannot be added
            if (it == null || (it.status ?: 0.toByte()) == 1.toByte()) {
                result.value = false
            } else {
                // The SDK call runs on Default, and the result is set on Main because
                // LiveData.value must be set on the main thread. A null passResult leaves the
                // value false.
                viewModelScope.launch(Dispatchers.Default) {
                    val passResult = walletPassApi.canAddPass(it!!.appId, it.passType)
                    withContext(Dispatchers.Main) {
                        passResult?.let {
                            if ("0" == passResult.returnCode) {
                                Timber.i("可以添加, returnCode = ${passResult.returnCode}, returnRes = ${passResult.returnRes}")
                                result.value = true
                            } else {
                                Timber.i("不可以添加, returnCode = ${passResult.returnCode}, returnRes = ${passResult.returnRes}")
                                result.value = false
                            }
                        }
                    }
                }
            }
        }
    }

    private val addPassTrigger = MutableLiveData<Boolean>()

    private val createJweResponse: LiveData<Result<WalletHuaweiCreateJweRestResponse>> = addPassTrigger.switchMap {
        WalletDataRepository.INSTANCE.createJWE(application,namespaceId, userId)
    }

    val jwe: LiveData<String?> = createJweResponse.switchMap { Result ->
        val liveData = MutableLiveData<String?>()
        if (Result.isSuccess) {
            val response = Result.getOrNull()
            liveData.value = response?.response?.jwe
            // This is the only place instanceId is set, and it stays 0 when the response has none.
            // It runs only while jwe is observed.
            instanceId = response?.response?.instanceId ?: 0
        }
        liveData
    }

    fun addPass(
        fragment: Fragment,
        jwe: String
    ) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The braces are literal around the template, so jwe "abc" gives ".../payapp/{abc}".
        intent.data = Uri.parse("hms://www.huawei.com/payapp/{$jwe}")
        try {
            // The result returns to the fragment under request code 888. If no app handles the
            // URI, the error is only logged.
            fragment.startActivityForResult(intent, 888)
        } catch (e: ActivityNotFoundException) {
            Timber.i("HMS error:ActivityNotFoundException")
        }
    }

    private val confirmTrigger = MutableLiveData<Boolean>()

    val instanceAddSuccess: LiveData<Result<WalletHuaweiConfirmInstanceAddSuccessRestResponse>> = confirmTrigger.switchMap {
        // instanceId is read when the trigger fires, so it is still 0 if jwe has not yet emitted a
        // success.
        WalletDataRepository.INSTANCE.confirmInstanceAddSuccess(application, instanceId)
    }

    var instanceId: Long = 0L
        private set

    private val confirmedInstance: LiveData<InstanceResponse?> = instanceAddSuccess.switchMap { Result ->
        MutableLiveData<InstanceResponse?>().also {
            if (Result.isSuccess) {
                it.value = Result.getOrNull()?.response
            }
        }
    }

    /**
     * Same last-four rule as cardNo, and a failed confirmation emits nothing.
     */
    val addCardSuccessNo: LiveData<String> = confirmedInstance.switchMap {
        val cardNoValue = (it?.cardNo ?: "").takeLast(4)
        MutableLiveData<String>(cardNoValue)
    }

    /**
     * The Boolean is ignored downstream; setting any value restarts its chain. The same holds for
     * the other two trigger setters.
     */
    fun refresh(value: Boolean = false) {
        refreshTrigger.value = value
    }

    val data: LiveData<Result<WalletHuaweiGetInstanceStatusRestResponse>> get() = instanceStatus

    fun confirmInstanceAddSuccess(value: Boolean = false) {
        confirmTrigger.value = value
    }

    fun addPass(value: Boolean = false) {
        addPassTrigger.value = value
    }
}
