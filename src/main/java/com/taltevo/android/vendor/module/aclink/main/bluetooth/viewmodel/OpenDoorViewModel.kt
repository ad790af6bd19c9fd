/*
 * Drives the door-opening screen: it checks Bluetooth readiness on request and turns controller
 * callbacks into OpenDoorResult codes in openDoorStatus. refresh(true) runs the status check.
 * openDoor sends the device key through AclinkController with this object as the callback.
 * aclinkControl, onConnectFail and onDisConnected then each overwrite the status with their latest
 * outcome.
 */
package com.taltevo.android.vendor.module.aclink.main.bluetooth.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.taltevo.aclink.rest.aclink.DoorAccessDriverType
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.LockDevice
import com.taltevo.android.vendor.module.aclink.main.bluetooth.model.OpenDoorResult
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController
import com.taltevo.ble.data.BleDevice
import timber.log.Timber

class OpenDoorViewModel(application: Application) : AndroidViewModel(application), AclinkController.AclinkControlCallback {

    private val refreshTrigger = MutableLiveData<Boolean>()

    /**
     * Starts at 0 on every trigger; with true it asks the controller and later posts -1 when
     * Bluetooth is off, then -2 or -3 for the two location permissions checked in that order, or 1
     * when all checks pass. refresh(false) only resets the value to 0.
     */
    val checkBluetoothStatus = refreshTrigger.switchMap {
        MutableLiveData<Int>().apply {
            value = 0
            if (it) {
                AclinkController.instance().checkBluetoothStatus(application, object : AclinkController.BluetoothStatusCallback {
                    override fun isBleDone(isBleOpen: Boolean, isHwLocationPermission: Boolean, isAndroidLocationPermission: Boolean) {
                        if (!isBleOpen) {
                            value = -1
                        } else if (!isHwLocationPermission) {
                            value = -2
                        } else if (!isAndroidLocationPermission) {
                            value = -3
                        } else {
                            value = 1
                        }
                    }
                })
            }
        }
    }

    private val mutableOpenDoorStatus = MutableLiveData<Byte>()
    val openDoorStatus: LiveData<Byte>
        get() = mutableOpenDoorStatus

    fun refresh(force: Boolean = false) {
        refreshTrigger.value = force
    }

    /**
     * Maps the controller reply by type: types 2 and 3 succeed only on code 1, while types 8 and 9
     * map 261 and 1024 to 1027 to specific errors and 0 to SUCCESS2. Every other type or code
     * becomes NOT_SUPPORT. Example: type 9 with code 1025 gives ERROR_USER_KEY_INVALID_TYPE.
     */
    override fun aclinkControl(bleDevice: BleDevice?, type: Byte, code: Int, message: String?) {
        if (type == 2.toByte() || type == 3.toByte()) {
            if (code == 1) {
                mutableOpenDoorStatus.value = OpenDoorResult.SUCCESS.code
            } else {
                mutableOpenDoorStatus.value = OpenDoorResult.NOT_SUPPORT.code
            }

        } else if (type == 8.toByte() || type == 9.toByte()) {
            if (code == 261) {
                mutableOpenDoorStatus.value = OpenDoorResult.ERROR_CMD_INVALID_EXPIRED_TIME.code
            } else if (code == 1024) {
                mutableOpenDoorStatus.value = OpenDoorResult.ERROR_USER_KEY_INVALID.code
            } else if (code == 1025) {
                mutableOpenDoorStatus.value = OpenDoorResult.ERROR_USER_KEY_INVALID_TYPE.code
            } else if (code == 1026) {
                mutableOpenDoorStatus.value = OpenDoorResult.ERROR_USER_KEY_INVALID_KID.code
            } else if (code == 1027) {
                mutableOpenDoorStatus.value = OpenDoorResult.ERROR_USER_KEY_INVALID_CHECKSUM.code
            } else if (code == 0) {
                mutableOpenDoorStatus.value = OpenDoorResult.SUCCESS2.code
            } else {
                mutableOpenDoorStatus.value = OpenDoorResult.NOT_SUPPORT.code
            }
        } else {
            mutableOpenDoorStatus.value = OpenDoorResult.NOT_SUPPORT.code
        }
    }

    /**
     * Tears down the shared controller when this view model is cleared.
     */
    override fun onCleared() {
        AclinkController.instance().destroy()
    }

    override fun onConnectFail() {
        mutableOpenDoorStatus.value = OpenDoorResult.BLUETOOTH_CONNECT_FAIL.code
    }

    override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, errorCode: Int) {
        mutableOpenDoorStatus.value = OpenDoorResult.BLUETOOTH_DISCONNECTED.code
    }

    /**
     * A successful connection posts nothing; the status waits for the reply in aclinkControl.
     */
    override fun onConnectSuccess(bleDevice: BleDevice?, errorCode: Int) {

    }

    /**
     * Types 6 and 8 are reported as INACTIVATED without any Bluetooth call. A null or ZUOLIN
     * driver uses openDoor and ZUOLIN_V2 uses openDoorV2; any other driver sends nothing and
     * leaves the status unchanged.
     */
    fun openDoor(lockDevice: LockDevice) {
        if (lockDevice.deviceType == 6.toByte() || lockDevice.deviceType == 8.toByte()) {
            mutableOpenDoorStatus.value = OpenDoorResult.INACTIVATED.code
        } else {
            Timber.i(lockDevice.deviceAddress)
            val driverType = lockDevice.driverType
            if (driverType == null || driverType.equals(DoorAccessDriverType.ZUOLIN.code, ignoreCase = true)) {
                AclinkController.instance().openDoor(lockDevice.bleDevice, lockDevice.deviceKey, this)
            } else if (driverType.equals(DoorAccessDriverType.ZUOLIN_V2.code, ignoreCase = true)) {
                AclinkController.instance().openDoorV2(lockDevice.bleDevice, lockDevice.deviceKey, this)
            }
        }
    }
}
