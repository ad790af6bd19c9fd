/*
 * Loads, page by page, the authorizations the current user has granted, through a chain of
 * LiveData. setCommand sets the user id on the query, records its anchor and emits it. One
 * switchMap asks the repository for the authorization history. A second turns each response into a
 * list of entries or a failure while saving the server's next page anchor. Observers of getLogs
 * pair it with isLoadMore and getNextPageAnchor to request further pages.
 */
package com.taltevo.android.vendor.module.aclink.main.setting.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAuthResponse;
import com.taltevo.android.app.mmkv.UserInfoCache;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class TempAuthRecordViewModel extends AndroidViewModel {

    /**
     * Anchor carried by the last query passed to setCommand.
     */
    private final MutableLiveData<Long> pageAnchor= new MutableLiveData<>();
    /**
     * Next page anchor from the last successful response; isLoadMore reports paging as over when
     * it is null.
     */
    private final MutableLiveData<Long> nextPageAnchor= new MutableLiveData<>();
    private final MediatorLiveData<ListDoorAuthCommand> command = new MediatorLiveData<>();

    private final LiveData<Result<ListAuthHistoryRestResponse>> response;
    private final LiveData<Result<List<DoorAuthDTO>>> logs;

    public LiveData<Result<List<DoorAuthDTO>>> getLogs() {
        return this.logs;
    }

    public Long getNextPageAnchor() {
        return this.nextPageAnchor.getValue();
    }

    public Long getPageAnchor(){
        return this.pageAnchor.getValue();
    }

    public boolean isLoadMore() {
        return this.nextPageAnchor.getValue() != null;
    }


    /**
     * The user id from UserInfoCache overwrites any id already on the command. pageAnchor is set
     * before emitting, so it matches the request whose page comes back next.
     */
    public void setCommand(ListDoorAuthCommand command) {
        command.setUserId(UserInfoCache.getUid());
            pageAnchor.setValue(command.getPageAnchor());
        this.command.setValue(command);
    }

    public TempAuthRecordViewModel(Application application) {
        super(application);

        LiveData<Result<ListAuthHistoryRestResponse>> response = Transformations.switchMap(this.command,
                new TempAuthRecordViewModelResponseSwitchMap<>(application));
        this.response = response;
        LiveData<Result<List<DoorAuthDTO>>> logs = Transformations.switchMap(this.response, new Function<Result<ListAuthHistoryRestResponse>, LiveData<Result<List<DoorAuthDTO> >>>() {
            @Override
            public final LiveData<Result<List<DoorAuthDTO> >> apply(Result<ListAuthHistoryRestResponse> result) {
                // starts out as a successful empty list
                ArrayList emptyList = new ArrayList<>();
                KotlinResult.constructor(emptyList);
                final MutableLiveData mutableLiveData = new MutableLiveData(KotlinResult.box(emptyList));
                // Success delivers the entries and refreshes nextPageAnchor. Failure delivers an
                // error and keeps the anchor of the last good page, so getNextPageAnchor still
                // returns it.
                if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
                    Object value = KotlinResult.unbox(result);
                    ListAuthHistoryRestResponse listAuthHistoryRestResponse = (ListAuthHistoryRestResponse) (KotlinResult.isFailure(value) ? null : value);
                    ListDoorAuthResponse listDoorAuthResponse;
                    Long anchor;
                    // No body, or no inner response, sets the anchor to null, which stops further
                    // loads.
                    if (listAuthHistoryRestResponse != null && (listDoorAuthResponse = listAuthHistoryRestResponse.getResponse()) != null) {
                        anchor = listDoorAuthResponse.getNextPageAnchor();
                    } else {
                        anchor = null;
                    }
                    // Stored before the list is emitted, so isLoadMore already reflects this page
                    // when observers receive it.
                    TempAuthRecordViewModel.this.nextPageAnchor.setValue(anchor);
                    Object listValue = KotlinResult.unbox(result);
                    ListAuthHistoryRestResponse listRestResponse = (ListAuthHistoryRestResponse) (KotlinResult.isFailure(listValue) ? null : listValue);
                    List<DoorAuthDTO> list = null;
                    if (listRestResponse != null) {
                        ListDoorAuthResponse listResponse = listRestResponse.getResponse();
                        if (listResponse != null) {
                            list = listResponse.getDtos();
                        }
                    }
                    // A null list becomes an empty one, and toMutableList always copies, giving
                    // observers a list independent of the response.
                    List dtos = CollectionsKt.toMutableList(list == null ? (Collection) CollectionsKt.emptyList() : (Collection) list);
                    KotlinResult.constructor(dtos);
                    mutableLiveData.setValue(KotlinResult.box(dtos));
                } else {
                    Throwable error = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    // A failure with no throwable becomes Glide's HttpException with status -1, so
                    // every error result carries an exception.
                    Object failure = ResultKt.createFailure(error == null ? new HttpException(-1) : error);
                    KotlinResult.constructor(failure);
                    mutableLiveData.setValue(KotlinResult.box(failure));
                }
                return mutableLiveData;
            }
        });
        this.logs = logs;
    }
}
