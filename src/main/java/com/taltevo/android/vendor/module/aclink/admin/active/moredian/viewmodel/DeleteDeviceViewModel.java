/*
 * Deletes a door access entry and reports the outcome as a Boolean. delete stores the id, a
 * switchMap sends it to the repository through DeleteDoorAccessFunction, and a second switchMap
 * turns each response into true or false through DeleteResultFunction.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.rest.StringRestResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class DeleteDeviceViewModel extends AndroidViewModel {
    private final MutableLiveData<Long> doorId;
    private final LiveData<Result<StringRestResponse>> deleteResponse;
    private final LiveData<Boolean> deleteResult;

    public final void delete(long id) {
        // Every call notifies the switchMap and starts a new request, even for the same id,
        // because LiveData does not skip equal values; setValue must run on the main thread.
        doorId.setValue(id);
    }

    public final LiveData<Boolean> getResult() {
        return this.deleteResult;
    }

    public DeleteDeviceViewModel(
        Application application) {
        super(application);
        this.doorId = new MutableLiveData();

        LiveData deleteResponseData = Transformations.switchMap(doorId, new DeleteDoorAccessFunction(application));
        Intrinsics.checkNotNullExpressionValue(deleteResponseData, "Transformations.switchMap(this) { transform(it) }");
        this.deleteResponse = deleteResponseData;

        // Chained after deleteResponse, so getResult first emits false for each response.
        LiveData deleteResultData = Transformations.switchMap(this.deleteResponse, new DeleteResultFunction());
        Intrinsics.checkNotNullExpressionValue(deleteResultData, "Transformations.switchMap(this) { transform(it) }");
        this.deleteResult = deleteResultData;
    }

}
