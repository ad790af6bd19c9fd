/*
 * Provides a single shared instance with two asynchronous steps, each returning a new
 * MutableLiveData that a callback fills once later. getAclinkModels requests one page of the
 * user's door authorizations and wraps them as sorted AclinkModel items inside an AclinkKey.
 * getBleDevices takes such an AclinkKey, runs a Bluetooth scan, and attaches each found device to
 * the models whose hardware id equals the device address. Before emitting the same AclinkKey, it
 * changes those models' item types and sorts them again. An AclinkKey whose errCode is not 200 is
 * passed straight through without a scan.
 */
package com.taltevo.android.vendor.module.aclink.main.common.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserRequest;
import com.taltevo.aclink.rest.aclink.ListUserAuthResponse;
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkUtil;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkKey;
import com.taltevo.android.vendor.module.aclink.main.key.model.AclinkModel;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 数据中间层
 */
public final class DataRepository {

    public static final DataRepository INSTANCE = new DataRepository();

    private DataRepository() {
    }

    /**
     * 获取/刷新门禁权限
     */
    public final MutableLiveData<AclinkKey> getAclinkModels(Context context, Long pageAnchor) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // This stays empty until the request ends. It then receives a single value: either a
        // filled AclinkKey, or one from onRestError that carries only errCode.
        final MutableLiveData<AclinkKey> data = new MutableLiveData();

        ListAesUserKeyByUserCommand cmd = new ListAesUserKeyByUserCommand();
        // Requests pages of ten. A null pageAnchor asks for the first page, and the response's
        // nextPageAnchor is copied into the result for the next call.
        cmd.setPageSize(Integer.valueOf(10));
        if(pageAnchor!=null){
            cmd.setPageAnchor(pageAnchor);
        }
        RestRequestBase request = new ListAesUserKeyByUserRequest(context, cmd);
        request.setId(1);
        request.setRestCallback(new  RestCallback(){
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                Intrinsics.checkParameterIsNotNull(restResponseBase, "response");
                ListUserAuthResponse resp = ((ListUserAuthRestResponse)restResponseBase).getResponse();
                AclinkKey aclinkKey = new AclinkKey();
                Integer errCode = restResponseBase.getErrorCode();
                Intrinsics.checkExpressionValueIsNotNull(errCode, "response.getErrorCode()");
                aclinkKey.errCode = errCode.intValue();
                Intrinsics.checkExpressionValueIsNotNull(resp, "resp");
                aclinkKey.nextPageAnchor = resp.getNextPageAnchor();
                List<DoorAuthLiteDTO> topAuths = resp.getTopAuths();
                // A null topAuths becomes an empty list so the emptiness check below needs no null
                // case.
                if (topAuths == null) {
                    topAuths = CollectionsKt.emptyList();
                }

                // Top authorizations are taken only on the first page; later pages add only
                // regular auths.
                if(pageAnchor==null){
                    if(CollectionUtils.isNotEmpty(topAuths)){
                        //设置model
                        for (DoorAuthLiteDTO auth: topAuths) {
                            AclinkModel am = new AclinkModel();
                            am.setDto(auth);
                            // Top entries get item type 1 and regular ones type 3. getBleDevices
                            // later changes them to 4 and 2 when a matching device is found.
                            am.setItemType(1);
                            aclinkKey.aclinkModels.add(am);
                        }
                        // The models are sorted after each batch, so the final order covers both
                        // batches. doorAuthLiteDTOs keeps response order, with top auths first.
                        CollectionsKt.sort(aclinkKey.aclinkModels);
                        aclinkKey.doorAuthLiteDTOs.addAll(topAuths);
                    }
                }
                List<DoorAuthLiteDTO> auths = resp.getAuths();
                Intrinsics.checkExpressionValueIsNotNull(auths, "resp.auths");
                if(CollectionUtils.isNotEmpty(auths)){
                    for (DoorAuthLiteDTO auth: auths) {
                        AclinkModel am = new AclinkModel();
                        am.setDto(auth);
                        am.setItemType(3);
                        aclinkKey.aclinkModels.add(am);
                    }
                    CollectionsKt.sort(aclinkKey.aclinkModels);
                    aclinkKey.doorAuthLiteDTOs.addAll(auths);
                }
                data.setValue(aclinkKey);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
            }

            @Override
            public boolean onRestError(RestRequestBase request, int error, String desc) {
                // Only errCode is set. nextPageAnchor and the lists keep AclinkKey's defaults, and
                // that errCode makes getBleDevices skip the scan.
                AclinkKey key = new AclinkKey();
                key.errCode = error;
                data.setValue(key);
                return false;
            }
        });
        // The request is queued and the method returns at once with the still-empty LiveData.
        RestRequestManager.addRequest(request.call(), this);

        return data;
    }

    public final MutableLiveData<AclinkKey> getBleDevices(final Context context, final AclinkKey aclinkKey) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(aclinkKey, "aclinkKey");
        final MutableLiveData<AclinkKey> data = new MutableLiveData();

        // Any code other than 200, such as an error from getAclinkModels, is emitted at once with
        // no Bluetooth check or scan.
        if(aclinkKey.errCode!= 200){
            data.setValue(aclinkKey);
            return data;
        }

        // Collects devices that pass AclinkUtil.isAclink during the scan and is read only in
        // scanStop.
        final List<BleDevice> list = new ArrayList<>();
        AclinkController.instance().checkBluetoothStatus(context, new AclinkController.BluetoothStatusCallback(){
            public void isBleDone(boolean is, boolean fromBluetooth, boolean isLocationOff) {
                AclinkController.instance().scan(new AclinkController.ScanCallback(){
                    @Override
                    public void scanResult(BleDevice bleDevice) {
                        Intrinsics.checkParameterIsNotNull(bleDevice, "bleDevice");
                        if(AclinkUtil.isAclink(bleDevice)){
                            list.add(bleDevice);
                        }
                    }

                    @Override
                    public void scanStop() {
                        if(CollectionUtils.isNotEmpty(aclinkKey.aclinkModels)){
                            if(CollectionUtils.isNotEmpty(list)){
                                boolean isSearch = false;
                                // Every model is compared with every device. On a match, type 1
                                // becomes 4, any other type becomes 2, and the device is attached;
                                // if two devices match one model, the last one wins.
                                for (AclinkModel aclinkModel : aclinkKey.aclinkModels) {
                                    for (BleDevice bleDevice : list) {
                                        String devAddress = bleDevice.getAddress();
                                        Intrinsics.checkExpressionValueIsNotNull(aclinkModel.getDto(), "aclinkModel.dto");
                                        if (Intrinsics.areEqual(devAddress, aclinkModel.getDto().getHardwareId())) {
                                            if (aclinkModel.getItemType() == 1) {
                                                aclinkModel.setItemType(4);
                                            }
                                            else {
                                                aclinkModel.setItemType(2);
                                            }
                                            aclinkModel.setBleDevice(bleDevice);
                                            isSearch = true;
                                        }
                                    }
                                }
                                // The toast appears only when devices were found but none matched
                                // a model. When nothing at all was found, no toast is shown.
                                if (!isSearch) {
                                    ToastManager.show(context, ModuleApplication.getApplication().getString(R.string.aclink_search_nearby_empty_hint));
                                }
                            }
                            Intrinsics.checkExpressionValueIsNotNull(aclinkKey.aclinkModels, "aclinkKey.aclinkModels");
                            // The list is sorted again because item types may have changed.
                            CollectionsKt.sort(aclinkKey.aclinkModels);
                        }

                        // The caller's own aclinkKey object is changed and emitted, and only once
                        // scanStop is reached.
                        data.setValue(aclinkKey);
                    }

                    @Override
                    public void scanStart() {

                    }
                });
            }
        });

        return data;
    }
}
