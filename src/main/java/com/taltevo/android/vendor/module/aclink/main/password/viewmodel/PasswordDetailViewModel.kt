/*
 * Holds the state of the password detail screen as chains of LiveData. setAuthId feeds authId,
 * which loads user key info from the repository; that becomes userKeyInfo and then isAuditSuccess.
 * setDoorAuthDTO feeds _doorAuth, from which the door name, owner, temporary flag and codes are
 * derived. refresh feeds refreshEvent, which sends a code update request and exposes the outcome
 * through result and updateResult. A chain only runs its repository call while something observes
 * it.
 */
package com.taltevo.android.vendor.module.aclink.main.password.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.taltevo.aclink.rest.aclink.AuthType
import com.taltevo.aclink.rest.aclink.DoorAuthDTO
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoResponse
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse
import com.taltevo.aclink.rest.aclink.yunding.CodeStatusEnum
import com.taltevo.aclink.rest.aclink.yunding.YunDingUpdateCodeCommand
import com.taltevo.aclink.rest.aclink.yunding.YunDingUpdateCodeResponse
import com.taltevo.aclink.rest.aclink.yunding.YundingUpdateCodeRestResponse
import com.taltevo.android.vendor.module.aclink.main.password.repository.PasswordDataRepository
import timber.log.Timber

class PasswordDetailViewModel(
    application: Application, savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {
    /**
     * Read once at construction from the saved state, defaulting to 0 when absent.
     */
    val position = savedStateHandle.get<Int>("position") ?: 0

    init {
        Timber.i(position.toString())
    }

    private val _authId = MutableLiveData<Long>()
    /**
     * This is the same mutable object as _authId, so a caller can set it directly as well as
     * through setAuthId.
     */
    val authId: MutableLiveData<Long> = _authId

    /**
     * Each new auth id starts a fresh repository request, and switchMap stops following the
     * previous request's LiveData.
     */
    val resource: LiveData<Result<GetUserKeyInfoRestResponse>> = authId.switchMap {
        PasswordDataRepository.INSTANCE.getUserKeyInfo(application, it)
    }

    /**
     * A failed result emits null, the same value the holder starts with, so observers cannot tell
     * a failure from no data.
     */
    val userKeyInfo = resource.switchMap { result ->
        val mData = MutableLiveData<GetUserKeyInfoResponse?>(null)
        if (result.isSuccess) {
            mData.value = result.getOrNull()?.response
        }

        return@switchMap mData
    }


    private val _doorAuth = MutableLiveData<DoorAuthDTO>()

    private val _doorName: LiveData<String?> = _doorAuth.map { it?.doorName }

    val doorName: LiveData<String?> = _doorName

    private val _ownerName: LiveData<String?> = _doorAuth.map {
        // Null when there is no DTO, no owners, or an empty owner list; only the first owner is
        // used.
        it?.owners?.firstOrNull()?.userName
    }

    val ownerName: LiveData<String?> = _ownerName

    /**
     * False when no DTO has been set, because null is compared with the temporary code.
     */
    private val _tempAuth: LiveData<Boolean> = _doorAuth.map { it?.authType == AuthType.TEMPORARY.code }

    val isTempAuth: LiveData<Boolean> = _tempAuth

    private val _newCode: LiveData<String?> = _doorAuth.map { it?.accessCodeDTO?.code }

    val newCode: LiveData<String?> = _newCode

    private val _oldCode: LiveData<String?> = _doorAuth.map { it?.accessCodeDTO?.code }

    val oldCode: LiveData<String?> = _oldCode

    // first: code is valid, second: code is still syncing
    val isAuditSuccess: LiveData<Pair<Boolean,Boolean>> = userKeyInfo.map {
        // Both flags are false when userKeyInfo is null. The first checks status and the second
        // checks codeStatus; for example, VALID and SYNCING give (true, true).
        Pair(it?.codeInfo?.status != null && it.codeInfo?.status == CodeStatusEnum.VALID.code,it?.codeInfo?.codeStatus != null && it.codeInfo?.codeStatus == CodeStatusEnum.SYNCING.code)
    }

    private val refreshEvent = MutableLiveData<Pair<Boolean, Long>>()

    val result: LiveData<Result<YundingUpdateCodeRestResponse>> = refreshEvent.switchMap {
        val command = YunDingUpdateCodeCommand()
        // The auth id is taken from the second element of the current pair, falling back to 0.
        command.authId = refreshEvent.value?.second ?: 0
        PasswordDataRepository.INSTANCE.yunDingUpdateCode(application, command)
    }
    /**
     * A failure maps to null, just as in userKeyInfo.
     */
    val updateResult = result.switchMap { response ->
        val mData = MutableLiveData<YunDingUpdateCodeResponse?>(null)
        if (response.isSuccess) {
            mData.value = response.getOrNull()?.response
        }

        return@switchMap mData
    }


    /**
     * Each call sets a new value even if the pair is unchanged, and setValue always notifies, so
     * every call issues another update request while result is observed.
     */
    fun refresh(force: Boolean = false, id: Long) {
        refreshEvent.value = Pair<Boolean, Long>(force, id)
    }


    fun setAuthId(id: Long) {
        _authId.value = id
    }

    fun setDoorAuthDTO(doorAuthDTO: DoorAuthDTO) {
        _doorAuth.value = doorAuthDTO
    }

    /**
     * Returns null until userKeyInfo is observed and a successful response has arrived.
     */
    fun getUserKeyInfoValue(): GetUserKeyInfoResponse? {
        return userKeyInfo.value
    }
}
