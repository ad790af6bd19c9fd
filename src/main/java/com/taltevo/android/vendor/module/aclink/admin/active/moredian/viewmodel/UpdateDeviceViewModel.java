/*
 * Sends single-field door access updates and reports whether each one succeeded. A setter builds
 * an UpdateDoorAccessCommand holding an id plus one field and posts it to pendingCommand. One
 * switchMap passes each command to MoredianDataRepository.updateDoorAccess, and a second switchMap
 * turns the returned Result into the Boolean that getResult exposes. Results flow only while
 * something observes getResult, because switchMap subscribes to its source only while it has
 * active observers. The getters read back fields of the last posted command.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.UpdateDoorAccessCommand;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.repository.MoredianDataRepository;
import com.taltevo.rest.RestResponseBase;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class UpdateDeviceViewModel extends AndroidViewModel {

    /**
     * Holds the last command posted by a setter. It is null until a setter runs, which is why each
     * getter null-checks it.
     */
    private final MutableLiveData<UpdateDoorAccessCommand> pendingCommand;
    private final LiveData<Result<RestResponseBase>> updateResponse;
    private final LiveData<Boolean> resultData;

    public UpdateDeviceViewModel(Application application) {
        super(application);
        final Application application_inner = application;

        this.pendingCommand = new MutableLiveData<>();
        // switchMap drops the repository LiveData of the previous command when a new one arrives,
        // so only the latest update's response reaches resultData.
        this.updateResponse = Transformations.switchMap((LiveData<UpdateDoorAccessCommand>) pendingCommand, new Function<UpdateDoorAccessCommand, LiveData<Result<RestResponseBase>>>() {

            @Override
            public final LiveData<Result<RestResponseBase>> apply(UpdateDoorAccessCommand it) {

                return MoredianDataRepository.INSTANCE.updateDoorAccess(application_inner, it);

            }

        });

        LiveData<Boolean> resultLiveData = Transformations.switchMap(updateResponse, new Function<Result<RestResponseBase>, LiveData<Boolean>>() {
            @Override
            public LiveData<Boolean> apply(Result<RestResponseBase> input) {
                // Starts at false, so a failed Result yields false without entering the branch
                // below.
                MutableLiveData<Boolean> result = new MutableLiveData<>(false);

                if (KotlinResult.isSuccess(KotlinResult.unbox(input))) {
                    RestResponseBase response = (RestResponseBase) (KotlinResult.isFailure(KotlinResult.unbox(input)) ? null : KotlinResult.unbox(input));
                    // a missing response or error code counts as 0
                    Integer errorCode = response != null ? response.getErrorCode() : null;
                    int code = errorCode != null ? errorCode : 0;
                    // Only an error code of exactly 200 counts as success. 200 gives true, while
                    // 500 or a missing code (read as 0) gives false.
                    result.setValue(code == 200);
                }
                return result;
            }
        });
        this.resultData = resultLiveData;
    }

    public final LiveData<Boolean> getResult() {
        return resultData;
    }

    /**
     * Each setter sends a new command with only the id and one field set, so fields from earlier
     * calls are not carried over.
     */
    public final void setName(long id, String name) {
        UpdateDoorAccessCommand command = new UpdateDoorAccessCommand();
        command.setId(id);
        command.setName(name);
        pendingCommand.setValue(command);
    }

    public final void setAddress(long id, String address) {
        UpdateDoorAccessCommand command = new UpdateDoorAccessCommand();
        command.setId(id);
        command.setAddress(address);
        pendingCommand.setValue(command);
    }

    public final void setDescription(long id, String description) {
        UpdateDoorAccessCommand command = new UpdateDoorAccessCommand();
        command.setId(id);
        command.setDescription(description);
        pendingCommand.setValue(command);
    }

    /**
     * Reads the name from the last command only. After setAddress or setDescription it returns an
     * empty string, as it also does before any setter has run.
     */
    public final String getName() {
        UpdateDoorAccessCommand value = pendingCommand.getValue();
        String name = value != null ? value.getName() : null;
        return name == null ? "" : name;
    }

    public final String getAddress() {
        UpdateDoorAccessCommand value = pendingCommand.getValue();
        String address = value != null ? value.getAddress() : null;
        return address == null ? "" : address;
    }

    public final String getDescription() {
        UpdateDoorAccessCommand value = pendingCommand.getValue();
        String description = value != null ? value.getDescription() : null;
        return description == null ? "" : description;
    }
}
