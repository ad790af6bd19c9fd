/*
 * Turns a selected door-access QR key into the text a QR code is drawn from, plus a door name and
 * flags for the screen, and refetches that key from the server on demand. A caller first passes
 * the key to setDoorAccessQRKeyDTO, and the map-derived LiveData (name, qrCode, qrKey and the
 * union and temp-auth flags) recompute from that key alone. Calling refresh with an argument fires
 * refreshTrigger. The no-argument refresh returns currentQrKey, which picks the server mix key,
 * the Weigen mix key, or the user key info with a disk-cache fallback, according to the selected
 * door type. Every LiveData here except qrIntro is built on selectedKey and refreshTrigger.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.taltevo.aclink.rest.aclink.DoorAccessDriverType
import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO
import com.taltevo.aclink.rest.aclink.DoorAccessType
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoCommand
import com.taltevo.android.utils.Utils
import com.taltevo.android.vendor.module.aclink.main.common.model.QrKey
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl
import com.taltevo.android.vendor.module.aclink.main.common.util.QrCodeUtil
import com.taltevo.android.vendor.module.aclink.main.qrcode.QRCodeDataRepository
import com.tencent.mmkv.MMKV
import timber.log.Timber

class QRCodeDetailViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(application) {

    companion object {
        /**
         * The value is in milliseconds (60000); qrCode uses it as the default qrImageTimeout and
         * as the interval it passes to the ZUOLIN_V2 generators.
         */
        const val QR_REFRESH_INTERVAL = 60 * 1000L // 二维码刷新间隔为60秒
    }

    /**
     * Read once from saved state at construction, and "" when the key "data" is absent.
     */
    val data: String = savedStateHandle.get<String>("data") ?: ""

    /**
     * Store opened by ID "aclink"; in this class it is only read for qrIntro.
     */
    private val mmkv = MMKV.mmkvWithID("aclink")

    /**
     * Has no value until setDoorAccessQRKeyDTO is first called, so none of the maps below emit
     * before that.
     */
    private val selectedKey = MutableLiveData<DoorAccessQRKeyDTO?>()
    /**
     * The Boolean carries isShowLoading, but no switchMap reads it; each set re-runs them, even
     * when the value is equal to the last one.
     */
    private val refreshTrigger = MutableLiveData<Boolean>()

    // 获取当前二维码密钥
    private val currentQrKey = refreshTrigger.switchMap {
        // selectedKey is read when the trigger fires, not observed, so the key must be set before
        // refresh(...) is called; a later key change does not re-pick the branch until the next
        // refresh.
        Timber.i(selectedKey.value?.doorType.toString())
        // mixKey, wgMixKey and cachedQrKey are declared below; this lambda can use them because it
        // runs only when refreshTrigger emits, after construction.
        when (selectedKey.value?.doorType) {
            DoorAccessType.ZLACLINK_UNION.code -> mixKey
            DoorAccessType.WEIGEN_UNION.code -> wgMixKey
            else -> cachedQrKey
        }
    }

    // 获取用户密钥信息
    private val userKeyInfo = refreshTrigger.switchMap { _ ->
        val command = GetUserKeyInfoCommand().apply {
            authId = selectedKey.value?.id
        }
        // A switchMap subscribes to refreshTrigger only while it has active observers, so this
        // request is made while cachedQrKey is observed through currentQrKey.
        QRCodeDataRepository.INSTANCE.getUserKeyInfo(application, command)
    }


    // 获取二维码密钥列表
    private val keyListResponse = refreshTrigger.switchMap {
        // The null argument means the list does not depend on the selected key; mixKey and
        // wgMixKey both read from this one response.
        QRCodeDataRepository.INSTANCE.listDoorAccessQRKeyNew(application, null)
    }

    // 混合密钥
    private val mixKey = keyListResponse.switchMap {
        // Starts at null, so a failed fetch emits null rather than nothing.
        MutableLiveData<DoorAccessQRKeyDTO?>(null).apply {
            if (it.isSuccess) {
                value = it.getOrNull()?.response?.mixKey
            }
        }
    }

    // 微根UnionKey
    private val wgMixKey = keyListResponse.switchMap {
        MutableLiveData<DoorAccessQRKeyDTO?>(null).apply {
            if (it.isSuccess) {
                value = it.getOrNull()?.response?.wgMixKey
            }
        }
    }

    // 用户密钥信息，失败时从缓存中查找
    private val cachedQrKey = userKeyInfo.switchMap {
        // Unlike mixKey, this is created without a value: if the fetch fails and no cached key
        // matches, nothing is emitted and observers keep the last key they had.
        MutableLiveData<DoorAccessQRKeyDTO?>().apply {
            when {
                it.isSuccess -> value = it.getOrNull()?.response?.qrInfo
                else -> CacheAccessControl.loadCacheQRRestResponseBase(application)?.let { response->
                    if (response.response != null && response.response.keys?.isNotEmpty() == true) {
                        // With no selection the id compared is 0; for example, a selected id of 42
                        // yields the cached key with id 42, or leaves the value unset if none has
                        // it.
                        val dto:DoorAccessQRKeyDTO?=response.response.keys.find { it.id==(selectedKey.value?.id ?: 0L) }
                        if (dto != null)
                        value=dto
                    }
                }
            }
        }
    }

    // QR码介绍文本
    private val qrIntro = MutableLiveData<String>().apply {
        // Read once at construction with "" as the default; later writes to the store are not
        // picked up.
        value = mmkv.decodeString("qrIntro", "")
    }

    // 是否为联合认证
    private val union = selectedKey.map {
        it?.doorType == DoorAccessType.ZLACLINK_UNION.code || it?.doorType == DoorAccessType.WEIGEN_UNION.code
    }

    // 是否不是联合认证
    private val notUnion = selectedKey.map {
        // The exact complement of union: a null key or null doorType gives union false and
        // notUnion true.
        it?.doorType == null || (it.doorType != DoorAccessType.ZLACLINK_UNION.code && it.doorType != DoorAccessType.WEIGEN_UNION.code)
    }

    // 是否为临时授权
    private val tempAuth = selectedKey.map {
        // True only when resourceType is exactly "USER".
        it?.resourceType == "USER"
    }

    // 是否为微根联合认证
    private val weiGenUnion = selectedKey.map {
        it?.doorType == DoorAccessType.WEIGEN_UNION.code
    }

    // 是否为左邻联合认证
    private val zuoLinUnion = selectedKey.map {
        it?.doorType == DoorAccessType.ZLACLINK_UNION.code
    }

    // 门名称
    val name = selectedKey.map {
        // The display name wins unless it is null, empty or blank; otherwise doorName, then "".
        if (!it?.doorDisplayName.isNullOrBlank()) {
            it?.doorDisplayName ?: ""
        } else {
            it?.doorName?:""
        }
    }

    // 二维码数据
    val qrCode = selectedKey.map {
        // qrCode and qrKey emit the same Pair shape: the first value is true only for DAOER and
        // UCLBRT drivers, and the second is the code text. qrCode copies the timing fields only
        // for ZUOLIN_V2 and passes the fixed 60000 ms interval, while qrKey reads the key directly
        // and uses tempTimeout.
        val qRCode = QrKey()
        if (it != null && !it.qrDriver.isNullOrEmpty()) {
            val keyType = DoorAccessDriverType.fromCode(it.qrDriver)
            if (keyType == DoorAccessDriverType.ZUOLIN_V2) {
                qRCode.apply {
                    id = it.id ?: 0L
                    qrDriver = it.qrDriver
                    doorName = if (Utils.isNullString(it.doorDisplayName)) it.doorName else it.doorDisplayName
                    qrCodeKey = it.qrCodeKey
                    currentTime = it.currentTime ?: 0L
                    // With qrImageTimeout and expireTimeMs both null, both fields become 60000.
                    qrImageTimeout = it.qrImageTimeout ?: QR_REFRESH_INTERVAL
                    expireTimeMs = it.expireTimeMs ?: qrImageTimeout
                    doorType = it.doorType ?: 0
                }
            } else {
                // For other drivers only the id, driver, name, key and door type are copied; the
                // timing fields keep whatever QrKey sets them to.
                qRCode.apply {
                    id = it.id?:0
                    qrDriver = it.qrDriver
                    doorName = if (Utils.isNullString(it.doorDisplayName)) it.doorName else it.doorDisplayName
                    qrCodeKey = it.qrCodeKey
                    doorType = it.doorType ?: 0
                }
            }
        }
        when (DoorAccessDriverType.fromCode(it?.qrDriver)) {

            DoorAccessDriverType.ZUOLIN -> {
                when (qRCode.doorType) {
                    DoorAccessType.ZLACLINK_WIFI.code, DoorAccessType.ZLACLINK_NOWIFI.code,
                    DoorAccessType.ACLINK_ZL_GROUP.code -> {   //门禁二维码
                       return@map Pair(false, QrCodeUtil.createZlQrCode(qRCode.qrCodeKey))

                    }

                    DoorAccessType.ZUOLIN_V3.code, DoorAccessType.ZLACLINK_UNION.code,
                    DoorAccessType.WEIGEN.code-> {  //域控V1版本
                        return@map Pair(false, qRCode.qrCodeKey)

                    }
                    else -> {
                        return@map Pair(false, "")
                    }
                }
            }

            DoorAccessDriverType.ZUOLIN_V2 -> {//V2
                when (qRCode.doorType) {
                    DoorAccessType.ZLACLINK_WIFI.code, DoorAccessType.ZLACLINK_NOWIFI.code, DoorAccessType.ACLINK_ZL_GROUP.code -> {
                        // Uses QR_REFRESH_INTERVAL, not the key's own qrImageTimeout.
                        return@map Pair(false, QrCodeUtil.createZlQrCodeForFlapDoor(qRCode.qrCodeKey, QR_REFRESH_INTERVAL))
                    }

                    DoorAccessType.ZUOLIN_V3.code, DoorAccessType.ZLACLINK_UNION.code -> {//域控V2
                        return@map Pair(
                            false,
                            QrCodeUtil.createZlQrCodeForFlapDoorNew(qRCode.qrCodeKey, qRCode.currentTime, QR_REFRESH_INTERVAL)
                        )
                    }
                    DoorAccessType.WEIGEN.code,DoorAccessType.WEIGEN_UNION.code-> {
                        return@map Pair(
                            false,
                            QrCodeUtil.createWeiGenV2QrCode(qRCode.qrCodeKey,qRCode.currentTime,qRCode.expireTimeMs)
                        )
                    }
                    else -> {
                        return@map Pair(false, "")
                    }
                }
            }

            DoorAccessDriverType.DAOER,DoorAccessDriverType.UCLBRT -> {
                // The only branch whose first value is true; the key is passed through unchanged.
                return@map Pair(true, qRCode.qrCodeKey)
            }
            DoorAccessDriverType.VANZHIHUI->{
                // The suffix is the current time modulo 10000, so it is 0 to 9999; at 1234567 ms
                // it appends 4567. The map re-runs only when selectedKey changes, so the suffix
                // stays fixed until a key is set again.
                val ra = ((System.currentTimeMillis()) % 10000).toInt()
                return@map Pair(false, qRCode.qrCodeKey + ra)
            }

            DoorAccessDriverType.WEIGEN->{
                return@map Pair(
                    false,
                    QrCodeUtil.createWeiGenV2QrCode(qRCode.qrCodeKey,qRCode.currentTime,qRCode.expireTimeMs)
                )
            }

            else -> {
                return@map Pair(false, qRCode.qrCodeKey)
            }
        }

    }

    // 二维码密钥
    val qrKey = selectedKey.map {
        if (it == null) return@map Pair(false, "")
        // The fallback is a plain duration of 600000 ms (10 minutes).
        val timeout = it.qrImageTimeout ?: (10 * 60 * 1000L) // 默认超时为10分钟

        // 微根二维码过期时间
        var tempTimeout=timeout
        // For WEIGEN drivers or WEIGEN door types this is an end time: expireTimeMs, or the
        // timeout from now when it is missing.
        if (it.qrDriver == DoorAccessDriverType.WEIGEN.code
            || it.doorType == DoorAccessType.WEIGEN.code || it.doorType == DoorAccessType.WEIGEN_UNION.code) { //微跟域控V2
            // Example: with qrImageTimeout 30000, expireTimeMs null and a current time of 5000000,
            // tempTimeout becomes 5030000; for any other key it stays 30000, a duration.
            tempTimeout = it.expireTimeMs ?: (System.currentTimeMillis() + timeout)
        }

         // Unlike qrCode, a null key has already returned Pair(false, "") above, so this switch
         // always sees a key.
         when (DoorAccessDriverType.fromCode(it.qrDriver)) {
             DoorAccessDriverType.ZUOLIN -> {
                 when (it.doorType) {
                     DoorAccessType.ZLACLINK_WIFI.code, DoorAccessType.ZLACLINK_NOWIFI.code,
                     DoorAccessType.ACLINK_ZL_GROUP.code -> {   //门禁二维码
                         return@map Pair(false, QrCodeUtil.createZlQrCode(it.qrCodeKey))
                     }

                     DoorAccessType.ZUOLIN_V3.code, DoorAccessType.ZLACLINK_UNION.code,
                     DoorAccessType.WEIGEN.code-> {  //域控V1版本
                         return@map Pair(false, it.qrCodeKey)
                     }
                     else -> {
                         return@map Pair(false, "")
                     }
                 }
             }

             DoorAccessDriverType.ZUOLIN_V2 -> {//V2
                 when (it.doorType) {
                     DoorAccessType.ZLACLINK_WIFI.code, DoorAccessType.ZLACLINK_NOWIFI.code, DoorAccessType.ACLINK_ZL_GROUP.code -> {
                         // These door types are not Weigen types, so tempTimeout here is a
                         // duration, for example 600000 when qrImageTimeout is null.
                         return@map Pair(false, QrCodeUtil.createZlQrCodeForFlapDoor(it.qrCodeKey, tempTimeout))
                     }

                     DoorAccessType.ZUOLIN_V3.code, DoorAccessType.ZLACLINK_UNION.code -> {//域控V2
                         return@map Pair(
                             false,
                             QrCodeUtil.createZlQrCodeForFlapDoorNew(it.qrCodeKey, it.currentTime, tempTimeout)
                         )
                     }
                     // For these door types tempTimeout is an end time: expireTimeMs, or now plus
                     // the timeout.
                     DoorAccessType.WEIGEN.code,DoorAccessType.WEIGEN_UNION.code-> {
                         return@map Pair(
                             false,
                             QrCodeUtil.createWeiGenV2QrCode(it.qrCodeKey,it.currentTime,tempTimeout)
                         )
                     }
                     else -> {
                         return@map Pair(false, "")
                     }
                 }
             }

             DoorAccessDriverType.DAOER,DoorAccessDriverType.UCLBRT -> {
                 return@map Pair(true, it.qrCodeKey)
             }

             DoorAccessDriverType.VANZHIHUI->{
                 // Same suffix rule as in qrCode, but computed separately, so qrCode and qrKey can
                 // end with different digits.
                 val ra = ((System.currentTimeMillis()) % 10000).toInt()
                 return@map Pair(false, it.qrCodeKey + ra)
             }

             DoorAccessDriverType.WEIGEN->{
                 return@map Pair(
                     false,
                     QrCodeUtil.createWeiGenV2QrCode(it.qrCodeKey,it.currentTime,tempTimeout)
                 )
             }

             else -> {
                 return@map Pair(false, it.qrCodeKey)
             }
         }
    }



    // 刷新二维码
    fun refresh(isShowLoading: Boolean = false) {
        // This uses the LiveData value setter, so it must be called on the main thread.
        refreshTrigger.value = isShowLoading
    }

    // 当前二维码密钥
    fun refresh(): LiveData<DoorAccessQRKeyDTO?> {
        // Kotlin picks this overload for a call with no arguments, because it needs no default
        // value; to fire a refresh, pass an argument, as in refresh(false).
        return currentQrKey
    }

    // 设置二维码密钥
    fun setDoorAccessQRKeyDTO(doorAccessQRKeyDTO: DoorAccessQRKeyDTO) {
        // Call this before refresh(...), because currentQrKey and userKeyInfo read the key when
        // the trigger fires; like refresh, it must run on the main thread.
        selectedKey.value = doorAccessQRKeyDTO
    }

    fun getQRIntro(): LiveData<String> {
        return qrIntro
    }

    fun isUnion(): LiveData<Boolean> {
        return union
    }

    fun isNotUnion(): LiveData<Boolean> {
        return notUnion
    }

    fun isTempAuth(): LiveData<Boolean> {
        return tempAuth
    }

    fun isWeiGenUnion(): LiveData<Boolean> {
        return weiGenUnion
    }

    fun isZuoLinUnion(): LiveData<Boolean> {
        return zuoLinUnion
    }

}
