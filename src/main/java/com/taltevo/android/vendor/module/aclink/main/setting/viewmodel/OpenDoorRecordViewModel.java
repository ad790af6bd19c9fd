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

import f.o;
import f.p;
import f.y.k;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Pages the current user's open-door logs. Each setCommand issues one query, and logs republishes
 * its result as a DTO list.
 */
public final class OpenDoorRecordViewModel extends AndroidViewModel {

    /**
     * The anchor of the request last sent. nextPageAnchor holds the anchor from the last
     * successful response, and null there means no further page.
     */
    private final MutableLiveData<Long> pageAnchor= new MutableLiveData<>();
    private final MutableLiveData<Long> nextPageAnchor= new MutableLiveData<>();
    private final MediatorLiveData<ListDoorAuthCommand> command = new MediatorLiveData<>();

    private final LiveData<o<QueryLogsByUserIdRestResponse>> response;
    private final LiveData<o<List<AclinkLogDTO>>> logs;

    public LiveData<o<List<AclinkLogDTO>>> getLogs() {
        return this.logs;
    }

    public Long getNextPageAnchor() {
        return this.nextPageAnchor.getValue();
    }

    public Long getPageAnchor(){
        return this.pageAnchor.getValue();
    }

    /**
     * False before any response arrives and after a page that returned no anchor.
     */
    public boolean isLoadMore() {
        return this.nextPageAnchor.getValue() != null;
    }


    /**
     * The caller's userId is always replaced by the cached uid. The anchor is recorded before the
     * command fires, so getPageAnchor already reflects the pending request, null for a first page.
     */
    public void setCommand(ListDoorAuthCommand command) {
        command.setUserId(UserInfoCache.getUid());
        pageAnchor.setValue(command.getPageAnchor());
        this.command.setValue(command);
    }

    public OpenDoorRecordViewModel(Application application) {
        super(application);

        // switchMap drops the previous request's LiveData when a new command arrives, so a late
        // reply to an older page is not delivered.
        LiveData<o<QueryLogsByUserIdRestResponse>> response = Transformations.switchMap(this.command,
                new OpenDoorRecordViewModel$$special$$inlined$switchMap$1<>(application));
        this.response = response;
        LiveData<o<List<AclinkLogDTO>>> logs = Transformations.switchMap(this.response, new Function<o<QueryLogsByUserIdRestResponse>, LiveData<o<List<AclinkLogDTO> >>>() {
            @Override
            public final LiveData<o<List<AclinkLogDTO> >> apply(o<QueryLogsByUserIdRestResponse> result) {
                // starts out as a successful empty list
                ArrayList emptyList = new ArrayList<>();
                o.b(emptyList);
                final MutableLiveData mutableLiveData = new MutableLiveData(o.a(emptyList));
                // nextPageAnchor is set before the list is published, so an observer of logs
                // reading isLoadMore sees the new anchor.
                if (o.f(result.a())) {
                    Object value = result.a();
                    QueryLogsByUserIdRestResponse queryLogsByUserIdRestResponse = (QueryLogsByUserIdRestResponse) (o.e(value) ? null : value);
                    AclinkQueryLogResponse aclinkQueryLogResponse;
                    Long anchor;
                    // A missing envelope or inner response gives a null anchor, which ends paging.
                    if (queryLogsByUserIdRestResponse != null && (aclinkQueryLogResponse = queryLogsByUserIdRestResponse.getResponse()) != null) {
                        anchor = aclinkQueryLogResponse.getNextPageAnchor();
                    } else {
                        anchor = null;
                    }
                    OpenDoorRecordViewModel.this.nextPageAnchor.setValue(anchor);
                    Object value2 = result.a();
                    QueryLogsByUserIdRestResponse queryLogsByUserIdRestResponse2 = (QueryLogsByUserIdRestResponse) (o.e(value2) ? null : value2);
                    List<AclinkLogDTO> list = null;
                    if (queryLogsByUserIdRestResponse2 != null) {
                        AclinkQueryLogResponse aclinkQueryLogResponse2 = queryLogsByUserIdRestResponse2.getResponse();
                        if (aclinkQueryLogResponse2 != null) {
                            list = aclinkQueryLogResponse2.getDtos();
                        }
                    }
                    // A null dto list is published as an empty list rather than as a failure.
                    List dtos = k.a(list == null ? (Collection) k.a() : (Collection) list);
                    o.b(dtos);
                    mutableLiveData.setValue(o.a(dtos));
                } else {
                    // On failure nextPageAnchor is left untouched, so a retry can reuse the
                    // previous anchor. A null error becomes HttpException(-1) so the failure
                    // always carries a throwable.
                    Throwable error = o.c(result.a());
                    Object failure = p.a(error == null ? new HttpException(-1) : error);
                    o.b(failure);
                    mutableLiveData.setValue(o.a(failure));
                }
                return mutableLiveData;
            }
        });
        this.logs = logs;
    }
}
