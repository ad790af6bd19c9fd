/*
 * Backs a face-entry screen with three separate LiveData chains: photo-audit config, user lookup
 * by phone, and upload intro text. Calling getConfig, refresh or watch sets a trigger. The
 * trigger's switchMap then builds a fresh repository request from the base config namespace and
 * the current community id. Later switchMaps turn each Result into a plain UI value, falling back
 * to a default on failure. Nothing is requested until a trigger is set and the chain is observed.
 */
package com.taltevo.android.vendor.module.aclink.admin.face

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType
import com.taltevo.aclink.rest.aclink.FindUserByPhoneCommand
import com.taltevo.aclink.rest.aclink.FindUserByPhoneResponse
import com.taltevo.aclink.rest.aclink.face.SwitchPhotoAuditConfigCommand
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.modual.address.standard.CommunityHelper
import timber.log.Timber

class FaceEntryViewModel(application: Application) : AndroidViewModel(application) {

    private val configTrigger = MutableLiveData<Boolean>()
    /**
     * The command is rebuilt on every trigger, so it uses the community id current at that moment.
     */
    private val photoAuditConfigResult = configTrigger.switchMap {
        val cmd = SwitchPhotoAuditConfigCommand()
        val config = TaltevoApp.getBaseConfig()
        cmd.namespaceId = config.namespace
        cmd.ownerId = CommunityHelper.getCommunityId()
        cmd.ownerType = AclinkValueOwnerType.COMMUNITY.code
        FaceEntryDataRepository.INSTANCE.getPhotoAuditConfig(application, cmd)
    }

    val switch = photoAuditConfigResult.switchMap {
        val data = MutableLiveData(false)//默认关闭
        if (it.isSuccess) {
            // True only when needCheck is 1 and uploadPhoto is 0. For example, needCheck 1 with
            // uploadPhoto 1 gives false.
            data.value = if (it.getOrNull()?.response?.needCheck == 1.toByte() && it.getOrNull()?.response?.uploadPhoto == 0.toByte()) true else false
        }
        Timber.i("${it}, ${it.isSuccess}, ${data.value}")
        data
    }

    private val phone = MutableLiveData<String>()
    val findUserResult = phone.switchMap {
        val cmd = FindUserByPhoneCommand()
        val config = TaltevoApp.getBaseConfig()
        cmd.namespaceId = config.namespace
        cmd.ownerId = CommunityHelper.getCommunityId()
        cmd.ownerType = AclinkValueOwnerType.COMMUNITY.code
        cmd.phone = it
        FaceEntryDataRepository.INSTANCE.findUserByPhone(application, cmd)
    }
    /**
     * A failed lookup emits null, replacing any user shown before.
     */
    val user: LiveData<FindUserByPhoneResponse?> = findUserResult.switchMap {
        val data = MutableLiveData<FindUserByPhoneResponse?>(null)
        if (it.isSuccess) {
            data.value = it.getOrNull()?.response
        }
        //只有响应成功才会切换数据, its is responded, or it is inisitialized for nothing
        Timber.i("${it}, ${it.isSuccess}, ${data.value}")
        data
    }


    private val refreshTrigger = MutableLiveData<Boolean>()
    val result = refreshTrigger.switchMap {
        FaceEntryDataRepository.INSTANCE.getUploadIntro(application)
    }
    /**
     * A failed intro request emits null here.
     */
    private val introResult = result.switchMap {
        val data = MutableLiveData<String?>(null)
        if (it.isSuccess) {
            data.value = it.getOrNull()?.response
        }
        data
    }
    /**
     * Null is turned into an empty string, so observers never receive null text.
     */
    val uploadIntro = introResult.switchMap {
        MutableLiveData(it ?: "")
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun getConfig(force: Boolean = false) {
        //force 无意义，刷新总能触发变化
        configTrigger.value = force
    }

    fun refresh(force: Boolean = false) {
        //force 无意义，刷新总能触发变化
        refreshTrigger.value = force
    }

    /**
     * Each call starts a new lookup, even for the same number, and it must run on the main thread.
     */
    fun watch(phone: String) {
        this.phone.value = phone
    }
}
