/*
 * Looks up one door access device by door id and hardware id. getDoorAccessById builds a command
 * and pushes it into queryCommand, a switchMap runs the repository lookup, and a second switchMap
 * unwraps the response into a DoorAccessDTO through DeviceInfoFunction. getDevice emits null
 * whenever the lookup did not succeed.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.GetDoorAccessAdminInfoRestResponse;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByIdCommand;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class DeviceViewModel extends AndroidViewModel {
    private final MutableLiveData<GetDoorAccessByIdCommand> queryCommand;
    private final LiveData<Result<GetDoorAccessAdminInfoRestResponse>> deviceResponse;
    private final LiveData<DoorAccessDTO> device;

    public final LiveData<DoorAccessDTO> getDevice() {
        return this.device;
    }

    public final void getDoorAccessById(long doorId, String hardwareId) {
        // hardwareId must not be null; Kotlin's parameter check throws before any command is
        // built.
        Intrinsics.checkParameterIsNotNull(hardwareId, "hardwareId");
        GetDoorAccessByIdCommand cmd = new GetDoorAccessByIdCommand();
        cmd.setDoorId(doorId);
        cmd.setHardwareId(hardwareId);
        // Each call starts a new lookup and replaces the previous one, because switchMap stops
        // observing the old source.
        this.queryCommand.setValue(cmd);
    }

    public DeviceViewModel(
        Application application) {
        super(application);
        this.queryCommand = new MutableLiveData();

        LiveData deviceResponseData = Transformations.switchMap(this.queryCommand, new DeviceByIdFunction(application));
        Intrinsics.checkNotNullExpressionValue(deviceResponseData, "Transformations.switchMap(this) { transform(it) }");
        this.deviceResponse = deviceResponseData;

        // The whole lookup chain is active only while device has an observer.
        LiveData deviceData = Transformations.switchMap(this.deviceResponse, new DeviceInfoFunction());
        Intrinsics.checkNotNullExpressionValue(deviceData, "Transformations.switchMap(this) { transform(it) }");
        this.device = deviceData;
    }
}
