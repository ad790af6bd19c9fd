/*
 * Drives three door-controller requests (activation, check and notice URL), all sent through the
 * repository. Each public method sets a trigger LiveData. A first switchMap then calls the
 * repository, and a second one reduces the Result to a plain value: a success flag, the first
 * door, or a URL. The owner id and type are fixed once, at construction, from the saved MMKV
 * setting. checkWeigen writes into one shared command object, which getDoorNo and getSn later read
 * back.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command
import com.taltevo.aclink.rest.aclink.DoorAccessDTO
import com.taltevo.aclink.rest.aclink.weigen.BaseWeigenCommand
import com.taltevo.aclink.rest.aclink.weigen.CheckWeigenRestResponse
import com.taltevo.android.app.TaltevoApp
import com.taltevo.android.app.mmkv.UserInfoCache
import com.taltevo.android.modual.address.standard.CommunityHelper
import com.taltevo.android.modual.workbench.WorkbenchHelper
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.repository.Aclink500DataRepository
import com.taltevo.rest.StringRestResponse
import com.tencent.mmkv.MMKV

class Aclink500ViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The enterprise defaults set here stay in place unless the init block below finds a community
     * type.
     */
    private var ownerId: Long? = WorkbenchHelper.getOrgId()
    private var ownerType: Byte = AclinkValueOwnerType.ENTERPRISE.code
    init {
        // Owner id and type follow the owner type saved in the "aclink" store
        val mmkv = MMKV.mmkvWithID("aclink")
        val savedType = mmkv.decodeInt("ac_owner_type", AclinkValueOwnerType.ENTERPRISE.code.toInt())
        // Any other code goes to the empty else branch and keeps the enterprise defaults.
        when(AclinkValueOwnerType.fromCode(savedType.toByte())) {
            AclinkValueOwnerType.ENTERPRISE -> {
                ownerId = WorkbenchHelper.getOrgId()
                ownerType = AclinkValueOwnerType.ENTERPRISE.code
            }
            AclinkValueOwnerType.COMMUNITY -> {
                ownerId = CommunityHelper.getCommunityId()
                ownerType = AclinkValueOwnerType.COMMUNITY.code
            }
            else -> {}
        }
    }
    private val activeCommand = MutableLiveData<DoorAccessActivingV2Command>()
    private val activeResponse = Transformations.switchMap(activeCommand) { command ->
        Aclink500DataRepository.INSTANCE.activeWeigen(application, command)
    }
    /**
     * resp is the raw activation Result, success or failure.
     */
    val resp: LiveData<Result<StringRestResponse>> = activeResponse

    /**
     * The flag is true only when the call succeeded and the response text is exactly "success". A
     * null response becomes "" through orEmpty and gives false, and so does a failed call.
     */
    private val activeSuccess = Transformations.switchMap(activeResponse) {
        val result = MutableLiveData(false)
        if (it.isSuccess) {
            val resp = it.getOrNull()
            result.value = resp?.response.orEmpty() == "success"
        }
        result
    }
    val result: LiveData<Boolean> = activeSuccess

    private val checkTrigger = MutableLiveData<BaseWeigenCommand>()
    /**
     * A single instance is reused by every checkWeigen call, so getDoorNo and getSn report the
     * values from the latest call.
     */
    private val checkCommand = BaseWeigenCommand()
    val checkResponse: LiveData<Result<CheckWeigenRestResponse>> = Transformations.switchMap(checkTrigger) {
        Aclink500DataRepository.INSTANCE.checkWeigen(application, it)
    }

    /**
     * Emits null when the check fails or the door list is null or empty; otherwise it emits only
     * the first door.
     */
    val checkResult: LiveData<DoorAccessDTO?> = Transformations.switchMap(checkResponse) {
        val dd = MutableLiveData<DoorAccessDTO?>(null)
        if (it.isSuccess) {
            val resp = it.getOrNull()?.response?.doors?.firstOrNull()
            dd.value = resp
        }
        dd
    }

    private val staticUrlTrigger = MutableLiveData<Boolean>()
    private val staticUrlResponse = Transformations.switchMap(staticUrlTrigger) {
        Aclink500DataRepository.INSTANCE.staticUrlWeigen(application)
    }
    /**
     * Gives an empty string when the call fails or activeNoticeUrl is null.
     */
    val staticUrl: LiveData<String> = Transformations.switchMap(staticUrlResponse) {
        val url = MutableLiveData("")
        if (it.isSuccess) {
            val resp = it.getOrNull()
            url.value = resp?.response?.activeNoticeUrl ?: ""
        }
        url
    }

    /**
     * Falls back to door 1 when the command's doorNo is null.
     */
    fun getDoorNo() : Byte {
       return  checkCommand.doorNo ?: 1
    }

    /**
     * Falls back to 0 when the command's sn is null.
     */
    fun getSn() : Int {
        return checkCommand.sn ?: 0
    }


    fun activeWeigen(
        hardwareId: String,
        name: String,
        description: String?,
        address: String?,
        buildingId: Long?,
        floorNum: String?,
        addressId: Long?,
        doorNo: Byte,
        enterStatus: Byte?
    ) {
        // Each call builds a fresh command. The name is sent both as name and as display name.
        // Optional fields that are null or blank are left unset rather than sent empty.
        val cmd = DoorAccessActivingV2Command()
        cmd.setHardwareId(hardwareId)
        cmd.setOwnerType(ownerType)
        cmd.setOwnerId(ownerId)
        cmd.setName(name)
        cmd.setDisplayName(name)
        if (!description.isNullOrBlank()) {
            cmd.setDescription(description)
        }

        if (!address.isNullOrBlank()) {
            cmd.setAddress(address)
        }
        if (buildingId != null) {
            cmd.setBuilidngId(buildingId)
        }
        if (!floorNum.isNullOrBlank()) {
            cmd.setFloorNum(floorNum)
        }
        if (addressId != null) {
            cmd.setAddressId(addressId)
        }

        // The namespace comes from the app's base config and the creator uid from the cached user.
        val baseConfig = TaltevoApp.getBaseConfig()

        cmd.setNamespaceId(baseConfig.namespace)
        cmd.setCreatorUid(UserInfoCache.getUid())
        cmd.setDoorNo(doorNo)

        if (enterStatus != null) {
            cmd.setEnterStatus(enterStatus)
        }
        // Setting the value runs activeWeigen through switchMap, and its Result then feeds both
        // resp and result.
        activeCommand.value = cmd
    }

    fun checkWeigen(sn: Int, doorNo: Byte) {
        checkCommand.setSn(sn)
        checkCommand.setDoorNo(doorNo)
        // The same object is set again on each call, yet setValue still notifies observers, so
        // every call sends a new check request.
        checkTrigger.value = checkCommand
    }

    /**
     * As with the reset trigger, any value, including false, sends a new URL request.
     */
    fun getStaticUrl(trigger: Boolean = false) {
        staticUrlTrigger.value = trigger
    }

}
