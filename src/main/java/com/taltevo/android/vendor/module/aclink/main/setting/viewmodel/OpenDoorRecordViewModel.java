/*
 * Loads the current user's door-opening logs page by page as a LiveData pipeline. setCommand
 * stamps the user id on a query, records its page anchor and pushes it into command. The first
 * switchMap turns each command into a repository request. The second unwraps the response into a
 * list of log entries or a failure, and as a side effect stores the next page anchor. Callers
 * observe getLogs and use isLoadMore and getNextPageAnchor to build the next command.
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
import com.taltevo.aclink.rest.aclink.AclinkLogDTO;
import com.taltevo.aclink.rest.aclink.AclinkQueryLogResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand;
import com.taltevo.aclink.rest.aclink.QueryLogsByUserIdRestResponse;
import com.taltevo.android.app.mmkv.UserInfoCache;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class OpenDoorRecordViewModel extends AndroidViewModel {

    /**
     * Anchor of the most recently submitted query; it is null when that query carried none.
     */
    private final MutableLiveData<Long> pageAnchor= new MutableLiveData<>();
    /**
     * Anchor the server returned for the page after the last successful load. isLoadMore treats
     * null as the end of paging.
     */
    private final MutableLiveData<Long> nextPageAnchor= new MutableLiveData<>();
    private final MediatorLiveData<ListDoorAuthCommand> command = new MediatorLiveData<>();

    private final LiveData<Result<QueryLogsByUserIdRestResponse>> response;
    private final LiveData<Result<List<AclinkLogDTO>>> logs;

    public LiveData<Result<List<AclinkLogDTO>>> getLogs() {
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
     * The passed command is modified in place. pageAnchor is updated before command emits, so when
     * the page arrives getPageAnchor still reports the anchor it was requested with, unless
     * another command was submitted in the meantime.
     */
    public void setCommand(ListDoorAuthCommand command) {
        command.setUserId(UserInfoCache.getUid());
        pageAnchor.setValue(command.getPageAnchor());
        this.command.setValue(command);
    }

    public OpenDoorRecordViewModel(Application application) {
        super(application);

        LiveData<Result<QueryLogsByUserIdRestResponse>> response = Transformations.switchMap(this.command,
                new OpenDoorRecordViewModelResponseSwitchMap<>(application));
        this.response = response;
        LiveData<Result<List<AclinkLogDTO>>> logs = Transformations.switchMap(this.response, new Function<Result<QueryLogsByUserIdRestResponse>, LiveData<Result<List<AclinkLogDTO> >>>() {
            @Override
            public final LiveData<Result<List<AclinkLogDTO> >> apply(Result<QueryLogsByUserIdRestResponse> result) {
                // starts out as a successful empty list
                ArrayList emptyList = new ArrayList<>();
                KotlinResult.constructor(emptyList);
                final MutableLiveData mutableLiveData = new MutableLiveData(KotlinResult.box(emptyList));
                // A successful result yields the page's entries and updates nextPageAnchor. A
                // failed one yields a failure and leaves nextPageAnchor at its previous value.
                if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
                    Object value = KotlinResult.unbox(result);
                    QueryLogsByUserIdRestResponse queryLogsByUserIdRestResponse = (QueryLogsByUserIdRestResponse) (KotlinResult.isFailure(value) ? null : value);
                    AclinkQueryLogResponse aclinkQueryLogResponse;
                    Long anchor;
                    // A missing body or a missing inner response clears the anchor, which ends
                    // paging through isLoadMore.
                    if (queryLogsByUserIdRestResponse != null && (aclinkQueryLogResponse = queryLogsByUserIdRestResponse.getResponse()) != null) {
                        anchor = aclinkQueryLogResponse.getNextPageAnchor();
                    } else {
                        anchor = null;
                    }
                    // Set before the list is emitted, so an observer of logs that reads isLoadMore
                    // sees the state for this page.
                    OpenDoorRecordViewModel.this.nextPageAnchor.setValue(anchor);
                    Object listValue = KotlinResult.unbox(result);
                    QueryLogsByUserIdRestResponse listRestResponse = (QueryLogsByUserIdRestResponse) (KotlinResult.isFailure(listValue) ? null : listValue);
                    List<AclinkLogDTO> list = null;
                    if (listRestResponse != null) {
                        AclinkQueryLogResponse listResponse = listRestResponse.getResponse();
                        if (listResponse != null) {
                            list = listResponse.getDtos();
                        }
                    }
                    // A missing list becomes an empty one, and toMutableList copies it, so the
                    // emitted list is separate from the response's.
                    List dtos = CollectionsKt.toMutableList(list == null ? (Collection) CollectionsKt.emptyList() : (Collection) list);
                    KotlinResult.constructor(dtos);
                    mutableLiveData.setValue(KotlinResult.box(dtos));
                } else {
                    Throwable error = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                    // A failed result without a throwable is reported as Glide's HttpException
                    // with status -1, so observers always receive an exception.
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
