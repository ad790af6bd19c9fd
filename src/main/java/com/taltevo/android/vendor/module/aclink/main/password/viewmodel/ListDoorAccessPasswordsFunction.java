/*
 * A switchMap step that turns a page anchor into the repository's LiveData for that page of
 * door-access passwords, passing the application as context.
 */
package com.taltevo.android.vendor.module.aclink.main.password.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRestResponse;
import com.taltevo.android.vendor.module.aclink.main.password.repository.PasswordDataRepository;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class ListDoorAccessPasswordsFunction<I, O> implements Function {

    final Application application;

    public ListDoorAccessPasswordsFunction(Application application) {
        this.application = application;
    }

    @Override
    public final LiveData<Result<ListDoorAccessPasswordsRestResponse>> apply(Object obj) {
        // The input is the view model's page anchor; a null anchor is passed on unchanged.
        Long it = (Long) obj;
        return PasswordDataRepository.INSTANCE.listDoorAccessPasswords(this.application, it);
    }
}
