package com.taltevo.android.vendor.module.aclink.main.key;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.rest.StringRestResponse;

import f.o;

/**
 * Feeds a visitor SMS lookup from an auth id and exposes both the raw result and the extracted
 * response string.
 */
public final class TempAuthResultViewModel extends AndroidViewModel {

    private final MutableLiveData<Long> authId = new MutableLiveData<>();
    private final LiveData<o<StringRestResponse>> restResult;

    private final LiveData<String> responseData;
    private final LiveData<String> response;

    public final LiveData<String> getResponse() {
        return response;
    }

    public final LiveData<o<StringRestResponse>> getRestResult() {
        return restResult;
    }

    public TempAuthResultViewModel(Application application) {
        super(application);
        // switchMap runs on every id emitted, so each setAuthId issues a new request and drops
        // observation of the previous one.
        LiveData<o<StringRestResponse>> responseLiveData = Transformations.switchMap(authId,
                new Function<Long, LiveData<o<StringRestResponse>>>() {
            @Override
            public LiveData<o<StringRestResponse>> apply(Long id) {
                return KeyDataRepository.INSTANCE.getVisitorSmsByAuthId(application, id);
            }
        });
        restResult = responseLiveData;
        responseData = Transformations.switchMap(restResult, new Function<o<StringRestResponse>, LiveData<String>>() {
            @Override
            public LiveData<String> apply(o<StringRestResponse> result) {
                // Starts as null, so observers see null whenever the check below fails.
                MutableLiveData<String> data = new MutableLiveData<>(null);
                if (o.f(result.a())) {
                    StringRestResponse rsp = (StringRestResponse) result.a();
                    data.setValue(rsp != null ? rsp.getResponse() : null);
                }
                return data;
            }
        });
        response = responseData;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public final void setAuthId(long authId) {
        this.authId.setValue(authId);
    }
}
