/*
 * Serves as the switchMap transform from a door id to the repository's delete-request LiveData,
 * keeping the Application that call needs.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.android.vendor.module.aclink.admin.active.moredian.repository.MoredianDataRepository;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteDoorAccessFunction<I, O> implements Function {
    final Application appContext;

    @Override
    public final LiveData apply(Object input) {
        Long it = (Long) input;
        MoredianDataRepository repository = MoredianDataRepository.INSTANCE;
        Application application = this.appContext;
        // Kotlin's check throws if the id is null, before the id reaches the repository.
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        return repository.deleteDoorAccess(application, it);
    }

    public DeleteDoorAccessFunction(Application application) {
        this.appContext = application;
    }
}
