/*
 * Maps each authorization history query to the LiveData returned by the repository's
 * listAuthHistory, for use as the view model's switchMap function.
 */
package com.taltevo.android.vendor.module.aclink.main.setting.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.aclink.rest.aclink.ListAuthHistoryRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAuthCommand;
import com.taltevo.android.vendor.module.aclink.main.setting.DataRepository;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class TempAuthRecordViewModelResponseSwitchMap<I, O> implements Function<ListDoorAuthCommand, LiveData<Result<ListAuthHistoryRestResponse>>> {
    final Application application;

    public TempAuthRecordViewModelResponseSwitchMap(Application application) {
        this.application = application;
    }

    @Override
    public final LiveData<Result<ListAuthHistoryRestResponse>> apply(ListDoorAuthCommand listDoorAuthCommand) {
        // Runs once per emitted command. switchMap keeps only the latest LiveData returned here,
        // so a reply to a superseded query is dropped.
        return DataRepository.INSTANCE.listAuthHistory(this.application, listDoorAuthCommand);
    }
}
