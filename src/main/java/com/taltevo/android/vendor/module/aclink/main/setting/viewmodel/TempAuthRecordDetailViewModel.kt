/*
 * Holds one door-authorization record, parsed from JSON in setData, and exposes each display field
 * as a LiveData mapped from that record. Each map turns missing text into the shared placeholder
 * string, and null times into a fixed marker. Deletion runs as a chain: cancel sets cancelTrigger,
 * switchMap sends a delete request for the current record's id, and response reduces the Result to
 * a Boolean. setData should run before cancel, because the request reads the id from authRecord
 * when it fires; if no record is set, the id sent is null.
 */
package com.taltevo.android.vendor.module.aclink.main.setting.viewmodel

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations.map
import androidx.lifecycle.Transformations.switchMap
import com.taltevo.aclink.rest.aclink.AclinkDeleteByIdCommand
import com.taltevo.aclink.rest.aclink.DoorAuthDTO
import com.taltevo.aclink.rest.aclink.DoorAuthStatus
import com.taltevo.android.utils.TimeUtils
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.setting.DataRepository
import com.taltevo.android.vendor.module.aclink.main.setting.adapter.GuestAuthRecordAdapter
import com.taltevo.android.vendor.module.aclink.main.setting.adapter.TempAuthRecordAdapter
import com.taltevo.android.volley.vendor.tools.GsonHelper
import com.taltevo.rest.RestResponseBase
import com.taltevo.rest.common.TrueOrFalseFlag

class TempAuthRecordDetailViewModel(application: Application, private val savedState: SavedStateHandle) : AndroidViewModel(application) {

    /**
     * The only source for every mapped field below. It is set only by setData, so all fields
     * re-emit together whenever a new record arrives.
     */
    private val authRecord = MutableLiveData<DoorAuthDTO>()

    /**
     * A null record, a null status or a null ownerType all give INVALID. Otherwise the raw status
     * is read through the USER table when ownerType matches OwnerType.USER.code, and through the
     * guest table for any other owner type.
     */
    private val transformAuthStatus = Function<DoorAuthDTO, Byte> {
        if (it == null) {
            return@Function DoorAuthStatus.INVALID.code
        }
        if (it.status == null) {
            return@Function DoorAuthStatus.INVALID.code
        }
        // 根据类型不同后台返回的status值也不同
        if (it.ownerType == null) {
            DoorAuthStatus.INVALID.code
        } else {
            if (it.ownerType?.toInt() == OwnerType.USER.code) {
                TempAuthRecordAdapter.getStatus(it.status!!.toInt()).code
            } else {
                GuestAuthRecordAdapter.getStatus(it.status!!.toInt()).code
            }
        }
    }

    private val authStatusSource = map(authRecord, transformAuthStatus)

    val authStatus: LiveData<Byte> = authStatusSource

    private val transformNickname = Function<DoorAuthDTO, String> {
        if (it?.nickname.isNullOrBlank()) {
            application.getString(R.string.aclink_null)
        } else {
            it.nickname!!
        }
    }

    private val nicknameSource = map(authRecord, transformNickname)

    val nickname: LiveData<String> = nicknameSource

    private val transformPhoneNum = Function<DoorAuthDTO, String> {
        if (it?.phone.isNullOrBlank()) {
            application.getString(R.string.aclink_null)
        } else {
            it.phone!!
        }
    }

    private val phoneSource = map(authRecord, transformPhoneNum)

    val phone: LiveData<String> = phoneSource

    private val transformDoorName = Function<DoorAuthDTO, String> {
        if (it?.doorName.isNullOrBlank()) {
            application.getString(R.string.aclink_null)
        } else {
            it.doorName!!
        }
    }

    private val doorNameSource = map(authRecord, transformDoorName)

    val doorName: LiveData<String> = doorNameSource

    /**
     * The count comes entirely from TempAuthRecordAdapter.caculateAuthCount, for any owner type,
     * including a null record.
     */
    private val transformCount = Function<DoorAuthDTO, Int> {
        TempAuthRecordAdapter.caculateAuthCount(it)
    }

    private val countSource = map(authRecord, transformCount)

    val count: LiveData<Int> = countSource

    /**
     * For a USER record, the begin time comes from rightRemote when it is present. If both
     * rightRemote and rightVisitor are null, it comes from the record's own validFromMs. If only
     * rightVisitor is set, the marker string stays. A null ownerType is compared as -1, so such a
     * record takes the guest branch unless USER.code is -1.
     */
    private val transformBeginTime = Function<DoorAuthDTO, String> {
        var beginTime = "😱"
        if (it == null) {
            return@Function beginTime
        }
        // Guest的开始时间保存在validFrom中
        if ((it.ownerType?.toInt() ?: -1) == OwnerType.USER.code) {
            if (it.rightRemote != null) {
                it.rightRemote?.also { r ->
                    beginTime = TimeUtils.getSdfLogTime(r.validFromMs, "yyyy年MM月dd日 HH时mm分ss秒")
                }
            } else if (it.rightVisitor == null && it.rightRemote == null) {
                beginTime = TimeUtils.getSdfLogTime(it.validFromMs, "yyyy年MM月dd日 HH时mm分ss秒")
            }
        } else {
            if (it.validFromMs != null) {
                beginTime = TimeUtils.getSdfLogTime(it.validFromMs, "yyyy年MM月dd日 HH时mm分ss秒")
            }
        }
        beginTime
    }

    private val startTimeSource = map(authRecord, transformBeginTime)

    val startTime: LiveData<String> = startTimeSource


    /**
     * Mirrors transformBeginTime with the end fields: rightRemote.validEndMs, then the record's
     * validEndMs when both rights are null, then the marker string.
     */
    private val transformEndTime = Function<DoorAuthDTO, String> {
        var endTime = "😱"
        if (it == null) {
            return@Function endTime
        }
        // Guest的结束时间保存在validEnd中
        if ((it.ownerType?.toInt() ?: -1) == OwnerType.USER.code) {
            if (it.rightRemote != null) {
                it.rightRemote?.also { r ->
                    endTime = TimeUtils.getSdfLogTime(r.validEndMs, "yyyy年MM月dd日 HH时mm分ss秒")
                }
            } else if (it.rightVisitor == null && it.rightRemote == null) {
                endTime = TimeUtils.getSdfLogTime(it.validEndMs, "yyyy年MM月dd日 HH时mm分ss秒")
            }
        } else {
            if (it.validEndMs != null) {
                endTime = TimeUtils.getSdfLogTime(it.validEndMs, "yyyy年MM月dd日 HH时mm分ss秒")
            }
        }
        endTime
    }

    private val endTimeSource = map(authRecord, transformEndTime)

    val endTime = endTimeSource


    private val transformDesc = Function<DoorAuthDTO, String> {
        if (it?.description.isNullOrBlank()) {
            application.getString(R.string.aclink_null)
        } else {
            it!!.description!!
        }
    }

    private val descSource = map(authRecord, transformDesc)

    val desc = descSource


    /**
     * A missing notice flag counts as FALSE, so the switch is on only for an explicit TRUE code.
     */
    private val transformNotice = Function<DoorAuthDTO, Boolean> {
        val notice = it?.notice ?: TrueOrFalseFlag.FALSE.code
        notice == TrueOrFalseFlag.TRUE.code
    }

    private val noticeSource = map(authRecord, transformNotice)

    val notice = noticeSource

    /**
     * authType 0 maps to the regular label and 1 to the temporary label. Any other value,
     * including a null authType (read as -1), maps to the visitor label. An authMethod other than
     * "mobile" or "admin", or a null one, leaves an empty string.
     */
    private val transformAuthMethod = Function<DoorAuthDTO, String> {
        var method = ""
        it?.authMethod?.also { m ->
            val type = it.authType ?: -1

            if (m == "mobile") {
                method = when (type.toInt()) {
                    0 ->
                        application.getString(R.string.aclink_mobile_app_regular_authorize)
                    1 ->
                        application.getString(R.string.aclink_mobile_app_temp_authorize)
                    else ->
                        application.getString(R.string.aclink_mobile_app_visitor_authorize)
                }
            } else if (m == "admin") {
                method = when (type.toInt()) {
                    0 ->
                        application.getString(R.string.aclink_server_app_regular_authorize)
                    1 ->
                        application.getString(R.string.aclink_server_app_temp_authorize)
                    else ->
                        application.getString(R.string.aclink_server_app_visitor_authorize)
                }
            }
        }
        method
    }

    private val authMethodSource = map(authRecord, transformAuthMethod)

    val authMethod = authMethodSource

    /**
     * Setting any value here starts a fresh delete request, even the same value again.
     */
    private val cancelTrigger = MutableLiveData<Boolean>()

    /**
     * Reads the id at trigger time, not when the record was set, so it uses whichever record
     * setData stored last.
     */
    private val transformCancel = Function<Boolean, LiveData<Result<RestResponseBase>>> {
        val req = AclinkDeleteByIdCommand()
        req.id = authRecord.value?.id
        DataRepository.deleteDoorAuth(application, req)
    }

    private val deleteResult = switchMap(cancelTrigger, transformCancel)

    val result = deleteResult

    /**
     * 仅当删除请求成功且返回码为200时为true
     */
    private val transformResponse = Function<Result<RestResponseBase>, LiveData<Boolean>> {
        // Starts as false, so a failed Result, or a success whose errorCode is not 200, emits
        // false at once.
        val resp = MutableLiveData<Boolean>(false)
        if (it.isSuccess) {
            val r = it.getOrNull()
            resp.value = r is RestResponseBase && r.errorCode == 200
        }
        resp
    }

    /**
     * switchMap drops the previous inner LiveData each time a new delete result arrives, so only
     * the latest request's outcome is observed.
     */
    val response = switchMap(deleteResult, transformResponse)

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun cancel(cancel:Boolean=false){
        cancelTrigger.value = cancel
    }

    /**
     * 保存传入的JSON数据并解析为当前记录
     */
    fun setData(data: String) {
        // Keeps the raw JSON in the SavedStateHandle under "data", so it is kept with the
        // ViewModel's saved state. Parsing and setValue follow, and setValue needs the main
        // thread.
        savedState.set("data", data)
        authRecord.value = GsonHelper.fromJson(data, DoorAuthDTO::class.java)
    }

}
