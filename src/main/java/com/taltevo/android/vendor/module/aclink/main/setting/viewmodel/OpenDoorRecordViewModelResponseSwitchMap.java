/*
 * Maps each door-opening log query to the LiveData returned by the repository's queryLogsByUserId,
 * for use as the view model's switchMap function.
 */
package com.taltevo.android.vendor.module.aclink.main.setting.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand;
import com.taltevo.aclink.rest.aclink.QueryLogsByUserIdRestResponse;
import com.taltevo.android.vendor.module.aclink.main.setting.DataRepository;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class OpenDoorRecordViewModelResponseSwitchMap<I, O> implements Function<ListDoorAuthCommand, LiveData<Result<QueryLogsByUserIdRestResponse>>> {
    final Application application;

    public OpenDoorRecordViewModelResponseSwitchMap(Application application) {
        this.application = application;
    }

    @Override
    public final LiveData<Result<QueryLogsByUserIdRestResponse>> apply(ListDoorAuthCommand listDoorAuthCommand) {
        // Called once per command value. Because switchMap observes only the latest returned
        // LiveData, a response to an older command no longer reaches the view model.
        return DataRepository.INSTANCE.queryLogsByUserId(this.application, listDoorAuthCommand);
    }
}
