/*
 * Acts as the switchMap transform in DeviceViewModel. It turns each GetDoorAccessByIdCommand into
 * the repository's LiveData for that door lookup, using the stored Application as context.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.aclink.rest.aclink.GetDoorAccessByIdCommand;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.repository.MoredianDataRepository;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceByIdFunction<I, O> implements Function {
    final Application appContext;

    @Override
    public final LiveData apply(Object input) {
        GetDoorAccessByIdCommand it = (GetDoorAccessByIdCommand) input;
        MoredianDataRepository repository = MoredianDataRepository.INSTANCE;
        Application application = this.appContext;
        // A null command fails Kotlin's not-null check with an exception instead of reaching the
        // repository.
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        return repository.getDoorAccessById(application, it);
    }

    public DeviceByIdFunction(Application application) {
        this.appContext = application;
    }
}
