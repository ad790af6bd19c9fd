/*
 * Runs paged searches for door access devices that belong to the current enterprise or community.
 * setCommand records the page anchor and pushes a query command, and a switchMap sends it to the
 * repository through SearchDoorAccessFunction. A second switchMap unpacks each successful response
 * into the device list and stores the anchor for the next page. The owner id and type are fixed at
 * construction from the ac_owner_type value kept in MMKV.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByHardwareIdRestResponse;
import com.taltevo.aclink.rest.aclink.QueryDoorAccessAdminCommand;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.utils.Utils;
import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DevicesViewModel extends AndroidViewModel {
    /**
     * The owner that every query is scoped to, set in the constructor from the organization or
     * community id.
     */
    private Long ownerId;
    private Byte ownerType;
    /**
     * Holds the anchor from the latest successful response; it becomes null after a success that
     * carries no anchor.
     */
    private final MutableLiveData<Long> nextPageAnchor;
    /**
     * Holds the anchor of the latest request; null marks a first-page load.
     */
    private final MutableLiveData<Long> currentPageAnchor;
    private final MutableLiveData<QueryDoorAccessAdminCommand> queryCommand;
    private final LiveData<Result<GetDoorAccessByHardwareIdRestResponse>> searchResponse;
    private final LiveData<List<DoorAccessDTO>> devices;

    public final LiveData<List<DoorAccessDTO>> getDevices() {
        return this.devices;
    }

    public final Long getNextPageAnchor() {
        return this.nextPageAnchor.getValue();
    }

    /**
     * True when the latest request carried an anchor, meaning the emitted list is a further page
     * rather than the first.
     */
    public final boolean isLoadMore() {
        return this.currentPageAnchor.getValue() != null;
    }

    public final LiveData<Result<GetDoorAccessByHardwareIdRestResponse>> getResult() {
        return this.searchResponse;
    }

    /**
     * A null pageAnchor requests the first page. The keyword must be non-null, and when
     * Utils.isNullString is true for it, no search term is sent. The owner fields are copied onto
     * each command.
     */
    public final void setCommand(Long pageAnchor, byte doorType, String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");
        // Set before the query is pushed, so isLoadMore already reflects this request when its
        // results arrive.
        this.currentPageAnchor.setValue(pageAnchor);
        QueryDoorAccessAdminCommand cmd = new QueryDoorAccessAdminCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setDoorType(Byte.valueOf(doorType));
        if (!Utils.isNullString(keyword)) {
            cmd.setSearch(keyword);
        }

        cmd.setOwnerId(this.ownerId);
        cmd.setOwnerType(ownerType);
        cmd.setPageSize(15);

        this.queryCommand.setValue(cmd);
    }


    public DevicesViewModel(
        Application application) {
        super(application);
        // Enterprise scope is the default, and it is kept unless the stored type resolves to
        // COMMUNITY or ENTERPRISE.
        this.ownerId = WorkbenchHelper.getOrgId();
        this.ownerType = AclinkValueOwnerType.ENTERPRISE.getCode();

        // The stored int defaults to the enterprise code and is cast to a byte before lookup; a
        // null from fromCode keeps the default.
        AclinkValueOwnerType type=  AclinkValueOwnerType.fromCode((byte) MMKV.mmkvWithID("aclink").decodeInt("ac_owner_type",AclinkValueOwnerType.ENTERPRISE.getCode()));
        if(type != null){
            switch (type) {
                case ENTERPRISE:
                    this.ownerId = WorkbenchHelper.getOrgId();
                    this.ownerType = AclinkValueOwnerType.ENTERPRISE.getCode();
                    break;
                case COMMUNITY:
                    this.ownerId = CommunityHelper.getCommunityId();
                    this.ownerType = AclinkValueOwnerType.COMMUNITY.getCode();
           }
        }
        this.currentPageAnchor = new MutableLiveData();
        this.queryCommand = new MutableLiveData();
        this.nextPageAnchor = new MutableLiveData();

        LiveData searchResponseData = Transformations.switchMap(this.queryCommand, new SearchDoorAccessFunction(application));
        Intrinsics.checkNotNullExpressionValue(searchResponseData, "Transformations.switchMap(this) { transform(it) }");
        this.searchResponse = searchResponseData;

        LiveData devicesLiveData = Transformations.switchMap(this.searchResponse, new Function() {
            @Override
            public final LiveData apply(Object input) {
                Result it = (Result) input;
                // Each response yields a new list LiveData that starts empty, so devices shows an
                // empty list until a result passes KotlinResult.isSuccess(KotlinResult.unbox(it)).
                MutableLiveData outLiveData = new MutableLiveData(new ArrayList());
                if(KotlinResult.isSuccess(KotlinResult.unbox(it))){
                    Object value = KotlinResult.unbox(it);
                    if(KotlinResult.isFailure(value))
                        value=null;
                    GetDoorAccessByHardwareIdRestResponse response = (GetDoorAccessByHardwareIdRestResponse) value;
                    // A missing response or body gives an empty list rather than null, so
                    // observers always receive a list on success.
                    List<DoorAccessDTO> doors = response != null && response.getResponse() != null ? response.getResponse().getDoors() : null;
                    if (doors == null) {
                        doors = CollectionsKt.emptyList();
                    }

                    // A mutable copy is emitted, so changes made by observers leave the response's
                    // own list untouched.
                    outLiveData.setValue(CollectionsKt.toMutableList((Collection) doors));
                    MutableLiveData nextPageAnchorObserver = DevicesViewModel.this.nextPageAnchor;
                    // The anchor is read from the same result. If a response carries anchor 30,
                    // the next setCommand call can pass 30 to fetch the following page.
                    Object objLoadMore = KotlinResult.unbox(it);
                    if(KotlinResult.isFailure(objLoadMore))
                        objLoadMore=null;
                    GetDoorAccessByHardwareIdRestResponse responseLoadMore = (GetDoorAccessByHardwareIdRestResponse) objLoadMore;
                    Long loadMore = responseLoadMore != null && responseLoadMore.getResponse() != null ? responseLoadMore.getResponse().getNextPageAnchor() : null;
                    // Set only for results that pass the success check, so a failed request leaves
                    // the previous anchor in place.
                    nextPageAnchorObserver.setValue(loadMore);
                }
                return outLiveData;
            }
        });
        Intrinsics.checkNotNullExpressionValue(devicesLiveData, "Transformations.switchMap(this) { transform(it) }");
        this.devices = devicesLiveData;
    }
}
