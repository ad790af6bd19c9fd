/*
 * Runs card authorization paging and card sync as chained LiveData. setCommand makes the current
 * community the command's owner and pushes the command. One switchMap turns each command into a
 * repository list request; a second unwraps a successful Kotlin Result into a fresh list and
 * records the next-page anchor. refresh pushes a value into a trigger that likewise maps to a
 * repository sync call and then to the unwrapped response. The switchMap chains only run while the
 * exposed LiveData are observed.
 */
package com.taltevo.android.vendor.module.aclink.main.iccard.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAccessCardAuthDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardAuthCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardAuthsRestResponse;
import com.taltevo.aclink.rest.aclink.SyncUserCardResponse;
import com.taltevo.aclink.rest.aclink.SyncUserCardRestResponse;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.vendor.module.aclink.main.iccard.ICCardDataRepository;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class ICCardAuthViewModel extends AndroidViewModel {

    /**
     * Holds the anchor of the page last requested, copied from each command before it is sent.
     */
    private final MutableLiveData<Long> pageAnchor = new MutableLiveData<>();
    /**
     * Holds the anchor returned with the last successful page. Null means there is no further
     * page, and isLoadMore reports exactly that.
     */
    private final MutableLiveData<Long> nextPageAnchor = new MutableLiveData<>();

    private final MediatorLiveData<ListDoorAccessCardAuthCommand> command = new MediatorLiveData<>();

    private final LiveData<Result<ListDoorAccessCardAuthsRestResponse>> result;

    private final LiveData<List<DoorAccessCardAuthDTO>> response;

    private final MutableLiveData<Long> refreshTrigger;

    private final LiveData<Result<SyncUserCardRestResponse>> syncResponse;

    private final LiveData<SyncUserCardResponse> syncResult;

    public ICCardAuthViewModel(Application application) {
        super(application);
        result = Transformations.switchMap(command, (ListDoorAccessCardAuthCommand i) -> ICCardDataRepository.INSTANCE.listDoorAccessCardAuths(application, i));
        // On failure the emitted list stays the empty initial list, and nextPageAnchor keeps
        // whatever the previous success left.
        response = Transformations.switchMap(result, (i) -> {
            MutableLiveData<List<DoorAccessCardAuthDTO>> liveData = new MutableLiveData<>(new ArrayList<>());
            if (KotlinResult.isSuccess(KotlinResult.unbox(i))) {
                ListDoorAccessCardAuthsRestResponse listDoorAccessCardAuthsRestResponse = (ListDoorAccessCardAuthsRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(i)) ? null : KotlinResult.unbox(i));
                List<DoorAccessCardAuthDTO> doorAccessCardAuths = listDoorAccessCardAuthsRestResponse == null || listDoorAccessCardAuthsRestResponse.getResponse() == null ? null : listDoorAccessCardAuthsRestResponse.getResponse().getDoorAccessCardAuths();
                // A null list in the response becomes an empty mutable list, so observers never
                // receive null here.
                liveData.setValue(CollectionsKt.toMutableList(doorAccessCardAuths == null ? CollectionsKt.<DoorAccessCardAuthDTO>emptyList() : doorAccessCardAuths));
                // This is set inside the switchMap, so the anchor changes when the page is mapped.
                // A missing response clears the anchor, which ends paging.
                nextPageAnchor.setValue(listDoorAccessCardAuthsRestResponse == null || listDoorAccessCardAuthsRestResponse.getResponse() == null ? null : listDoorAccessCardAuthsRestResponse.getResponse().getNextAnchor());
            }
            return liveData;
        });

        refreshTrigger = new MutableLiveData<>();
        syncResponse = Transformations.switchMap(refreshTrigger,(i) -> {
            return ICCardDataRepository.INSTANCE.syncUserCard(getApplication(),i);
        });
        syncResult = Transformations.switchMap(syncResponse, (i) -> {
            // Starts as null, so a failed sync emits null instead of repeating an earlier
            // response.
            MutableLiveData<SyncUserCardResponse> liveData = new MutableLiveData<>(null);
            if (KotlinResult.isSuccess(KotlinResult.unbox(i))) {
                SyncUserCardRestResponse restResponse = (SyncUserCardRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(i)) ? null : KotlinResult.unbox(i));
                liveData.setValue(restResponse == null ?
                        null : restResponse.getResponse());
            }
            return liveData;
        });
    }

    public void refresh(long millis){
        // The value goes straight to syncUserCard. MutableLiveData emits on every setValue, so
        // repeating the same millis still starts a new sync.
        refreshTrigger.setValue(millis);
    }

    public boolean isLoadMore(){
        return nextPageAnchor.getValue() != null;
    }

    public LiveData<Result<ListDoorAccessCardAuthsRestResponse>> getResult() {
        return result;
    }

    public LiveData<List<DoorAccessCardAuthDTO>> getResponse() {
        return response;
    }

    public LiveData<Result<SyncUserCardRestResponse>> getSyncResponse() {
        return syncResponse;
    }

    public LiveData<SyncUserCardResponse> getSyncResult() {
        return syncResult;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor.getValue();
    }

    public Long getPageAnchor(){
        return pageAnchor.getValue();
    }

    /**
     * Mutates the caller's command: owner id and owner type are overwritten with the current
     * community before it is emitted. Its page anchor is saved first for getPageAnchor.
     */
    public void setCommand(ListDoorAccessCardAuthCommand listDoorAccessCardAuthCommand) {
        pageAnchor.setValue(listDoorAccessCardAuthCommand.getPageAnchor());
        listDoorAccessCardAuthCommand.setOwnerId(CommunityHelper.getCommunityId());
        listDoorAccessCardAuthCommand.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
        command.setValue(listDoorAccessCardAuthCommand);
    }
}
