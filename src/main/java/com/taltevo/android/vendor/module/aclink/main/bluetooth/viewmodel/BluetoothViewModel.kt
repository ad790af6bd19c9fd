/*
 * Turns a refresh signal into a list of nearby door locks that the user holds keys for. Setting
 * refreshTrigger fetches the user's AES keys from BluetoothDataRepository, and the response is
 * reduced to a key collection. Each non-empty collection starts a BLE scan through
 * AclinkController. Scan callbacks fill lockDevices, and when the scan stops, matchKeysToDevices
 * pairs the keys with the found devices into matchedLockDevices, which result emits and lockDevice
 * unwraps. Nothing is fetched or scanned until refresh is called.
 */
package com.taltevo.android.vendor.module.aclink.main.bluetooth.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.bumptech.glide.load.HttpException
import com.taltevo.aclink.rest.aclink.AesUserKeyDTO
import com.taltevo.aclink.rest.aclink.DoorAccessDriverType
import com.taltevo.aclink.rest.aclink.DoorAuthType
import com.taltevo.android.utils.Utils.isNullString
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.bluetooth.BluetoothDataRepository
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.LockDevice
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkUtil
import com.taltevo.ble.data.BleDevice
import timber.log.Timber

class BluetoothViewModel(application: Application) : AndroidViewModel(application) {
    private val refreshTrigger = MutableLiveData<Boolean>()
    /**
     * switchMap drops the previous repository LiveData on each trigger, so only the newest request
     * feeds the chain; the Boolean value itself is not read here.
     */
    private val aesUserKeyResponse = refreshTrigger.switchMap {
        BluetoothDataRepository.INSTANCE.listAesUserKeyByUser(application)
    }
    /**
     * Each response yields a fresh LiveData that starts as an empty list, so a failed call, a null
     * response or an empty key list all make result report the empty-key failure.
     */
    private val aesUserKeys = aesUserKeyResponse.switchMap {
        MutableLiveData<Collection<AesUserKeyDTO>>().apply {
            value = emptyList()
            if (it.isSuccess) {
                val response = it.getOrNull()?.response
                if (response != null) {
                    val aesUserKeys: Collection<AesUserKeyDTO>? = response.aesUserKeys
                    Timber.i(aesUserKeys.toString())
                    if (!aesUserKeys.isNullOrEmpty()) {
                        // Only permanent keys (keyType equal to FOREVER's code) with both a
                        // hardwareId and a secret get macCopy set to the response driver, falling
                        // back to ZUOLIN's code when the driver is null; the value published below
                        // is still the full collection.
                        aesUserKeys.asSequence().filter {
                            it.keyType != null && it.keyType == DoorAuthType.FOREVER.code
                                    && !isNullString(it.hardwareId)
                                    && !isNullString(it.secret)
                        }.forEach {
                            val driver = response.driver
                            it.macCopy = driver ?: DoorAccessDriverType.ZUOLIN.code
                        }
                        value = aesUserKeys
                    }
                }
            }
        }
    }

    /**
     * Every device kept during the current scan; addScannedDevice skips a device when contains
     * already finds an equal LockDevice.
     */
    private val lockDevices = ArrayList<LockDevice>()
    /**
     * The subset of lockDevices that matchKeysToDevices paired with a key; result emits this same
     * list object, so the next scanStart clears the list that observers hold.
     */
    private val matchedLockDevices = ArrayList<LockDevice>()

    /**
     * With no keys it fails at once with code -10 and never scans; otherwise the value stays unset
     * until scanStop, which emits a -11 failure when no device was found, or else the matched
     * list, which may itself be empty.
     */
    val result: LiveData<Result<ArrayList<LockDevice>>> = aesUserKeys.switchMap { aesUserKeys ->
        MutableLiveData<Result<ArrayList<LockDevice>>>().apply {
            if (aesUserKeys.isNullOrEmpty()) {
                value =
                    Result.failure(HttpException(application.getString(R.string.aclink_bluetooth_empty_hint), -10))
            } else {
                // 开始扫描
                AclinkController.instance().scan(object : AclinkController.ScanCallback {

                    override fun scanStart() {
                        Timber.i("scan start")
                        lockDevices.clear()
                        matchedLockDevices.clear()
                    }

                    override fun scanResult(bleDevice: BleDevice?) {
                        Timber.i("scan result")
                        // Only non-null devices with a non-empty address that AclinkUtil.isAclink
                        // accepts are kept.
                        if (bleDevice != null
                            && !isNullString(bleDevice.address)
                            && AclinkUtil.isAclink(bleDevice)
                        ) {
                            addScannedDevice(bleDevice, aesUserKeys)
                        }
                    }

                    override fun scanStop() {
                        Timber.i("scan stop")
                        if (lockDevices.isEmpty()) {
                            value = Result.failure(
                                HttpException(
                                    application.getString(R.string.aclink_bluetooth_nearby_empty_tips),
                                    -11
                                )
                            )
                        } else {
                            matchKeysToDevices(aesUserKeys)
                            value = Result.success(matchedLockDevices)
                        }
                    }
                })
            }
        }
    }

    /**
     * Unwraps result for the UI: null on failure, the matched list on success.
     */
    val lockDevice = result.switchMap {
        MutableLiveData<ArrayList<LockDevice>>().apply {
            value = null
            if (it.isSuccess) {
                value = it.getOrNull()
            }
        }
    }

    /**
     * Builds a LockDevice for one scan hit, taking its door name from the first key whose
     * hardwareId equals the BLE address ignoring case, or an empty string if none does. Example:
     * address AA:BB matches a key with hardwareId aa:bb. Type 6 is set when the BLE name contains
     * "aclink" in any case, otherwise 5, and matchKeysToDevices only considers type 5.
     */
    private fun addScannedDevice(bleDevice: BleDevice, aesUserKeys: Collection<AesUserKeyDTO>) {
        val lockDevice = LockDevice().apply {
            val aesUserKeyDTO = aesUserKeys.firstOrNull { aesUserKeyDTO ->
                !isNullString(aesUserKeyDTO.hardwareId) && aesUserKeyDTO.hardwareId.equals(
                    bleDevice.address,
                    ignoreCase = true
                )
            }
            displayName = aesUserKeyDTO?.doorName?:""
            btName = bleDevice.name?:""
            deviceAddress = bleDevice.address?:""
            lockVersion = bleDevice.version?:""
            deviceType =
                if (!isNullString(bleDevice.name) && bleDevice.name.contains("aclink", ignoreCase = true)) {
                    6.toByte()
                } else {
                    5.toByte()
                }
            deviceRssi = bleDevice.rssi
            this.bleDevice = bleDevice
        }
        if (!lockDevices.contains(lockDevice)) {
            lockDevices.add(lockDevice)
        }
    }

    /**
     * Tears down the shared controller when this view model goes away.
     */
    override fun onCleared() {
        super.onCleared()
        AclinkController.instance().destroy()
    }

    /**
     * Every assignment, even of the same value, re-runs the whole chain; setValue must be called
     * on the main thread.
     */
    fun refresh(force: Boolean = false) {
        refreshTrigger.value = force
    }

    /**
     * For each scanned device, the first key with a case-insensitive hardwareId match, a secret,
     * and a device still typed 5 fills in the door, key and owner fields, and break stops there,
     * so a device is added at most once per call. A missing createTimeMs or expireTimeMs falls
     * back to the current time. The type becomes 3 for LINGLING_VISITOR keys and 2 otherwise, so a
     * repeated call skips devices that are already matched.
     */
    private fun matchKeysToDevices(aesUserKeys: Collection<AesUserKeyDTO>) {
        for (lockDevice in lockDevices) {
            for (aesUserKeyDTO in aesUserKeys) {
                if (!isNullString(aesUserKeyDTO.hardwareId)) {
                    if (!isNullString(lockDevice.deviceAddress)
                        && aesUserKeyDTO.hardwareId.equals(lockDevice.deviceAddress, ignoreCase = true)
                        && !isNullString(aesUserKeyDTO.secret)
                        && lockDevice.deviceType == 5.toByte()
                    ) {
                        lockDevice.doorId = aesUserKeyDTO.doorId?: 0
                        lockDevice.displayName = aesUserKeyDTO.doorName?:""
                        lockDevice.keyType = aesUserKeyDTO.keyType?: 0
                        lockDevice.startTimeMills = aesUserKeyDTO.createTimeMs?:System.currentTimeMillis()
                        lockDevice.endTimeMills = aesUserKeyDTO.expireTimeMs?:System.currentTimeMillis()
                        lockDevice.deviceType = if (aesUserKeyDTO.keyType == DoorAuthType.LINGLING_VISITOR.code) {
                            3.toByte()
                        } else {
                            2.toByte()
                        }
                        lockDevice.deviceKey = aesUserKeyDTO.secret?:""
                        lockDevice.driverType = aesUserKeyDTO.macCopy?:DoorAccessDriverType.ZUOLIN.code
                        lockDevice.ownerName = aesUserKeyDTO.ownerName?:""
                        lockDevice.authId = aesUserKeyDTO.authId?:0
                        lockDevice.keyId = aesUserKeyDTO.id?:0
                        matchedLockDevices.add(lockDevice)
                        break
                    }
                }
            }
        }
    }

}
