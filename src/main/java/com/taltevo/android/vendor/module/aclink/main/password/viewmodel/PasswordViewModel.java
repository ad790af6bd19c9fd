/*
 * Holds the state for a paged list of door-access passwords. Setting pageAnchor starts a chain of
 * two switchMap steps: the first loads that page from the repository into result, and the second
 * records the reply's next-page anchor and parses the reply into keys. The chain only runs while
 * keys or result has an active observer. nextPageAnchor is read synchronously rather than
 * observed.
 */
package com.taltevo.android.vendor.module.aclink.main.password.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRestResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import java.util.ArrayList;

public final class PasswordViewModel extends AndroidViewModel {

    /**
     * The anchor of the page being requested; null means the first page.
     */
    private final MutableLiveData<Long> pageAnchor = new MutableLiveData<>();
    /**
     * Written from each reply before parsing, so it is already current when observers of keys are
     * notified.
     */
    private final MutableLiveData<Long> nextPageAnchor = new MutableLiveData<>();
    private final LiveData<Result<ListDoorAccessPasswordsRestResponse>> result;
    private final LiveData<Result<ArrayList<DoorAuthDTO>>> keys;

    public PasswordViewModel(Application application) {
        super(application);
        Intrinsics.checkParameterIsNotNull(application, "application");
        LiveData<Result<ListDoorAccessPasswordsRestResponse>> resultSource = Transformations.switchMap(pageAnchor, new ListDoorAccessPasswordsFunction<>(application));
        Intrinsics.checkNotNullExpressionValue(resultSource, "Transformations.switchMap(this) { transform(it) }");
        this.result = resultSource;
        LiveData<Result<ArrayList<DoorAuthDTO>>> keysSource = Transformations.switchMap(this.result, it -> {
            // Each reply's anchor is kept for the next load-more. A failed or empty reply clears it.
            Object value = KotlinResult.unbox(it);
            ListDoorAccessPasswordsRestResponse response = KotlinResult.isFailure(value) ? null : (ListDoorAccessPasswordsRestResponse) value;
            // Cleared to null on a failure, a null body or a body without an anchor, so a caller
            // reading it sees no further page.
            nextPageAnchor.setValue(response != null && response.getResponse() != null ? response.getResponse().getNextPageAnchor() : null);
            return new ParsePasswordsFunction<>().apply(it);
        });
        Intrinsics.checkNotNullExpressionValue(keysSource, "Transformations.switchMap(this) { transform(it) }");
        this.keys = keysSource;
    }

    public final LiveData<Result<ArrayList<DoorAuthDTO>>> getKeys() {
        return this.keys;
    }

    public final Long getNextPageAnchor() {
        return nextPageAnchor.getValue();
    }

    public final LiveData<Result<ListDoorAccessPasswordsRestResponse>> getResult() {
        return this.result;
    }

    public final boolean isLoadMore() {
        // True once a non-null anchor is set; a null anchor marks a first-page load.
        return (this.pageAnchor.getValue() != null);
    }

    public final void setPageAnchor(Long l) {
        // Uses setValue, so it must be called on the main thread, as LiveData requires.
        this.pageAnchor.setValue(l);
    }

    public final Long getPageAnchor() {
        return this.pageAnchor.getValue();
    }
}
