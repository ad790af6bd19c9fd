/*
 * Acts as the switchMap transform in DevicesViewModel. It hands each QueryDoorAccessAdminCommand
 * to the repository's search and returns the resulting LiveData, using the stored Application as
 * context.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.aclink.rest.aclink.QueryDoorAccessAdminCommand;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.repository.MoredianDataRepository;

import kotlin.jvm.internal.Intrinsics;

public final class SearchDoorAccessFunction<I, O> implements Function {
    final Application appContext;

    @Override
    public final LiveData apply(Object input) {
        QueryDoorAccessAdminCommand it = (QueryDoorAccessAdminCommand) input;
        MoredianDataRepository repository = MoredianDataRepository.INSTANCE;
        Application application = this.appContext;
        // A null command makes Kotlin's not-null check throw, so the repository is never called
        // with null.
        Intrinsics.checkExpressionValueIsNotNull(it, "it");
        return repository.searchDoorAccess(application, it);
    }

    public SearchDoorAccessFunction(Application application) {
        this.appContext = application;
    }
}
