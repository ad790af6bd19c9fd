/*
 * Loads the user's access keys page by page, tags each with a group, then runs a Bluetooth scan
 * and marks the keys whose hardware id matches a nearby lock. Setting pageAnchor starts the
 * request. Its result feeds authKeys, whose list feeds nearKeys, and nearKeys publishes keys once
 * the scan stops. A separate chain turns refresh(true) into a Bluetooth readiness code.
 * nextPageAnchor is filled as a side effect of each successful page, so read it after keys emits
 * to ask for the next page.
 */
package com.taltevo.android.vendor.module.aclink.main.key.smartcard

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse
import com.taltevo.android.utils.manager.ToastManager
import com.taltevo.android.vendor.module.aclink.R
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkUtil
import com.taltevo.android.vendor.module.aclink.main.key.KeyDataRepository
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel
import com.taltevo.ble.data.BleDevice
import org.apache.commons.collections4.CollectionUtils

class MySmartCardKeyViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Any assignment, null included, fires a request; a null value means the first page.
     */
    private val pageAnchorData = MutableLiveData<Long>()
    private val nextPageAnchorData = MutableLiveData<Long>()

    val result: LiveData<Result<ListUserAuthRestResponse>> =
        pageAnchorData.switchMap {
            KeyDataRepository.INSTANCE.listAesUserKeyByUser(application, it)
        }

    //我的钥匙
    private val authKeys = result.switchMap {
        val liveData = MutableLiveData<java.util.ArrayList<AclinkModel>>()
        if (it.isSuccess) {
            val responseWrapper = it.getOrNull()
            if (responseWrapper?.response != null) {
                // This is stored before the models are built, so nextPageAnchor is already current
                // when keys emits for this page.
                nextPageAnchorData.value = responseWrapper.response.nextPageAnchor
                val models = java.util.ArrayList<AclinkModel>()
                // Pinned authorisations are added only when the anchor is null, so later pages do
                // not repeat them.
                if (pageAnchorData.value == null) {
                    //置顶的授权，仅在第一页加入
                    if (!responseWrapper.response.topAuths.isNullOrEmpty()) {
                        responseWrapper.response.topAuths.forEach {
                            val model = AclinkModel()
                            // The group tag is written onto the response object itself, which the
                            // scan step later rewrites.
                            it.groupName = "top"
                            model.dto = it
                            models.add(model)
                        }
                    }
                }

                if (!responseWrapper.response.auths.isNullOrEmpty()) {
                    responseWrapper.response.auths.forEach {
                        val model = AclinkModel()
                        it.groupName = "other"
                        model.dto = it
                        models.add(model)
                    }
                }
                // On failure or a null response this LiveData never gets a value, so no scan
                // starts and keys emits nothing for that page.
                liveData.value = models
            }
        }

        liveData
    }

    //附近设备
    private val nearKeys = authKeys.switchMap {
        val liveData = MutableLiveData<java.util.ArrayList<AclinkModel>>()
        val devices = java.util.ArrayList<BleDevice>()
        // Each new key list starts its own scan, and only compatible devices from that scan are
        // collected.
        AclinkController.instance().scan(object : AclinkController.ScanCallback {
            override fun scanStart() {
            }

            override fun scanResult(bleDevice: BleDevice?) {
                if (bleDevice != null && AclinkUtil.isAclink(bleDevice)) {
                    devices.add(bleDevice)
                }
            }

            override fun scanStop() {
                // Matching is skipped when either list is empty, and the key list is then emitted
                // unchanged.
                if (CollectionUtils.isNotEmpty(it) && CollectionUtils.isNotEmpty(devices)) {
                    var hasRegister = false
                    it?.forEach {aclinkModel ->
                        for (device in devices) {
                            // A key matches when the device address equals its hardwareId. For
                            // example, a "top" key becomes "top_near", an "other" key becomes
                            // "near", and the matched device is attached for connecting.
                            if (device.address == aclinkModel.dto.hardwareId) {
                                hasRegister = true
                                if (aclinkModel.dto.groupName == "top") {
                                    aclinkModel.dto.groupName = "top_near"
                                } else {
                                    aclinkModel.dto.groupName = "near"
                                }
                                aclinkModel.bleDevice = device
                            }
                        }
                    }
                    // The hint is shown only when devices were found but none belongs to the
                    // user's keys.
                    if (!hasRegister) {
                        ToastManager.show(
                            application,
                            R.string.aclink_search_nearby_empty_hint
                        )
                    }
                }
                // The same list instance is emitted, with any group and device changes already
                // applied.
                liveData.value = it
            }

        })
        liveData
    }

    val keys: LiveData<java.util.ArrayList<AclinkModel>> = nearKeys

    private val refreshTrigger = MutableLiveData<Boolean>()

    private val bluetoothStatus = refreshTrigger.switchMap {
        val liveData = MutableLiveData<Int>()
        // A false trigger switches to a LiveData that never emits, so observers keep no status.
        if (it) {
            AclinkController.instance()
                .checkBluetoothStatus(
                    application,
                    object : AclinkController.BluetoothStatusCallback {
                        override fun isBleDone(
                            supportBluetooth: Boolean,
                            openPermission: Boolean,
                            openBluetooth: Boolean
                        ) {
                            // The checks run in order and the first failure wins: -1 no Bluetooth
                            // support, -2 no permission, -3 Bluetooth off, 1 ready.
                            if (!supportBluetooth) {
                                liveData.value = -1
                                return
                            }
                            if (!openPermission) {
                                liveData.value = -2
                                return
                            }
                            if (!openBluetooth) {
                                liveData.value = -3
                                return
                            }
                            liveData.value = 1
                        }
                    })
        }
        liveData
    }

    val checkBluetoothStatus = bluetoothStatus

    var pageAnchor: Long?
        get() = pageAnchorData.value
        set(value) {
            pageAnchorData.value = value
        }

    val nextPageAnchor: Long?
        get() = nextPageAnchorData.value

    /**
     * A call with the default false clears any pending status check instead of running one.
     */
    fun refresh(checkBluetooth: Boolean = false) {
        refreshTrigger.value = checkBluetooth
    }

    override fun onCleared() {
        super.onCleared()
        // The shared controller singleton is released when this ViewModel goes away.
        AclinkController.instance().destroy()
    }
}
