/*
 * Holds one alarm record that AddBlacklistActivity parses from a flow case entity's JSON value and
 * reads for owner type, id, name and phone.
 */
package com.taltevo.android.vendor.modual.workflow.yunanju

import com.taltevo.aclink.rest.aclink.anjufang.AlarmLevel
import com.taltevo.aclink.rest.aclink.anjufang.KuangShiPersonType

/**
 * photoId, imgUrl and levelRule have no defaults, so Kotlin callers must pass them.
 */
data class YunAnJu(


    var ownerType: Byte = 0,
    var recordTime: String? = "",
    var namespaceId:  Int = 0,
    var phone: String? = "",
    var level : Byte? = AlarmLevel.LOW.code,
    var recordType: Byte? = 0,
    var alarmTime: String? = "",
    var name: String? = "",
    var id: Long = 0,
    var ownerId : Long = 0,
    var personType: Byte? = KuangShiPersonType.CUSTOM.code,
    var deviceName: String? = "",
    var photoId : Long? ,
    var imgUrl: String? ,
    var levelRule: Int? ,

)
