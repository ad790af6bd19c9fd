/*
 * Sends a Weigen configuration command and exposes the outcome as three chained LiveData streams:
 * the raw result from the repository, the device response unwrapped from it, and that response's
 * group list. configWeigen pushes a command, and each switchMap stage swaps in a new source when
 * its upstream changes, so observers of any stage see the latest command's data. The chain runs
 * only while something observes it.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.weigen.BaseWeigenCommand;
import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenDeviceResponse;
import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenRestResponse;
import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import java.util.List;

public final class Aclink500ConfigViewModel extends AndroidViewModel {
    private final MutableLiveData<BaseWeigenCommand> command = new MutableLiveData<>();
    private final LiveData<Result<ConfigWeigenRestResponse>> result;
    private final LiveData<ConfigWeigenDeviceResponse> response;
    private final LiveData<List<WeigenGroupQrDTO>> groups;

    public Aclink500ConfigViewModel(Application application) {
        super(application);

        // A new command drops the previous repository LiveData, so a late answer for an older
        // command is not delivered.
        result = Transformations.switchMap(command, new Aclink500ConfigViewModelResultSwitchMap<>(application));

        response = Transformations.switchMap(result, new Aclink500ConfigViewModelResponseSwitchMap<>());

        groups = Transformations.switchMap(response, new Aclink500ConfigViewModelGroupsSwitchMap<>());

    }

    public final void configWeigen(int sn, byte doorNo) {
        BaseWeigenCommand baseWeigenCommand = new BaseWeigenCommand();
        baseWeigenCommand.setSn(sn);
        baseWeigenCommand.setDoorNo(doorNo);
        // setValue must be called on the main thread.
        command.setValue(baseWeigenCommand);
    }

    public final LiveData<Result<ConfigWeigenRestResponse>> getResult() {
        return result;
    }

    public final LiveData<ConfigWeigenDeviceResponse> getResponse() {
        return response;
    }

    public final LiveData<List<WeigenGroupQrDTO>> getGroups() {
        return groups;
    }
}
