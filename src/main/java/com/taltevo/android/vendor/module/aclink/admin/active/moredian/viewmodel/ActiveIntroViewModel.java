/*
 * Exposes the device activation intro URL to the UI. At construction it asks the repository for
 * the intro response once, then maps each emitted result through ActiveIntroUrlFunction into a
 * string LiveData.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.android.vendor.module.aclink.admin.active.moredian.repository.MoredianDataRepository;
import com.taltevo.rest.StringRestResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class ActiveIntroViewModel extends AndroidViewModel {
    private final MutableLiveData<Result<StringRestResponse>> activeIntroResponse;
    private final LiveData<String> activeIntroUrl;

    public final LiveData<String> getActiveIntroUrl() {
        return this.activeIntroUrl;
    }

    public ActiveIntroViewModel(
        Application application) {
        super(application);

        activeIntroResponse= MoredianDataRepository.INSTANCE.getMoredianActiveIntroUrl(application);
        // switchMap rebinds activeIntroUrl to the LiveData built for the latest response, so a
        // later unsuccessful result replaces a previous URL with the empty-string default.
        LiveData activeIntroUrlData = Transformations.switchMap(this.activeIntroResponse, new ActiveIntroUrlFunction());
        Intrinsics.checkNotNullExpressionValue(activeIntroUrlData, "Transformations.switchMap(this) { transform(it) }");
        this.activeIntroUrl = activeIntroUrlData;
    }
}
