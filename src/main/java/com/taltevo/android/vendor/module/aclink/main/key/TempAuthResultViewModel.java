/*
 * Loads the visitor SMS text for an authorization id and exposes both the raw Result and the
 * extracted string. Setting authId drives a switchMap that calls
 * KeyDataRepository.getVisitorSmsByAuthId. A second switchMap then turns each Result into a string
 * LiveData that holds null on failure.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class TempAuthResultViewModel extends AndroidViewModel {

    /**
     * Input trigger: nothing is requested until setAuthId stores a value and something observes
     * restResult or response.
     */
    private final MutableLiveData<Long> authId = new MutableLiveData<>();
    private final LiveData<Result<StringRestResponse>> restResult;

    private final LiveData<String> responseData;
    private final LiveData<String> response;

    public final LiveData<String> getResponse() {
        return response;
    }

    public final LiveData<Result<StringRestResponse>> getRestResult() {
        return restResult;
    }

    public TempAuthResultViewModel(Application application) {
        super(application);
        // switchMap follows only the LiveData of the latest id, so a result that arrives for an
        // earlier id no longer reaches observers.
        LiveData<Result<StringRestResponse>> responseLiveData = Transformations.switchMap(authId,
                new Function<Long, LiveData<Result<StringRestResponse>>>() {
            @Override
            public LiveData<Result<StringRestResponse>> apply(Long id) {
                return KeyDataRepository.INSTANCE.getVisitorSmsByAuthId(application, id);
            }
        });
        restResult = responseLiveData;
        responseData = Transformations.switchMap(restResult, new Function<Result<StringRestResponse>, LiveData<String>>() {
            @Override
            public LiveData<String> apply(Result<StringRestResponse> result) {
                MutableLiveData<String> data = new MutableLiveData<>(null);
                // On failure the new LiveData keeps its initial null, so response observers see
                // null and must read restResult to learn the error.
                if (KotlinResult.isSuccess(KotlinResult.unbox(result))) {
                    StringRestResponse rsp = (StringRestResponse) KotlinResult.unbox(result);
                    data.setValue(rsp != null ? rsp.getResponse() : null);
                }
                return data;
            }
        });
        response = responseData;
    }

    public final void setAuthId(long authId) {
        this.authId.setValue(authId);
    }
}
