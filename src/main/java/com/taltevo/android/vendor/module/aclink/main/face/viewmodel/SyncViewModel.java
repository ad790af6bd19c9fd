/*
 * Pages through a user's facial-recognition keys and checks whether a failed photo sync succeeded,
 * each as a chain of LiveData. setCommand pushes a query command whose result, through switchMap,
 * feeds getResult and then getNextPageAnchor. setSyncPhotoId starts a status request whose byte
 * code becomes a Boolean in getSyncOperate. Each chain runs only while its end is observed, and a
 * new input drops the previous request's LiveData. getSyncFailedFacialAuthStatus and
 * syncFailedFacialAuth call the repository directly and do not feed these chains.
 */
package com.taltevo.android.vendor.module.aclink.main.face.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.ByteRestResponse;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserRestResponse;
import com.taltevo.aclink.rest.aclink.PhotoSyncOperateCode;
import com.taltevo.aclink.rest.aclink.SyncFailedFacialAuthCommand;
import com.taltevo.android.vendor.module.aclink.main.face.repository.FaceDataRepository;
import com.taltevo.rest.RestResponseBase;

import org.jetbrains.annotations.NotNull;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class SyncViewModel extends AndroidViewModel {

    @NotNull
    private final MutableLiveData<ListFacialRecognitionKeyByUserCommand> keyQueryCommand = new MutableLiveData<>();
    @NotNull
    private final LiveData<Result<ListFacialRecognitionKeyByUserRestResponse>> keyQueryResult;
    /**
     * Null both when the query failed and when a successful response carries no anchor, so this
     * value alone cannot tell the last page from an error.
     */
    @NotNull
    private final LiveData<Long> nextPageAnchor;
    @NotNull
    private final MutableLiveData<Long> syncPhotoId;
    @NotNull
    private final LiveData<Result<ByteRestResponse>> syncFailedAuthStatus;
    @NotNull
    private final LiveData<Boolean> syncOperate;

    public SyncViewModel(@NonNull @NotNull final Application application) {
        super(application);
        keyQueryResult = Transformations.switchMap(keyQueryCommand, new Function<ListFacialRecognitionKeyByUserCommand, LiveData<Result<ListFacialRecognitionKeyByUserRestResponse>>>() {
            @Override
            public LiveData<Result<ListFacialRecognitionKeyByUserRestResponse>> apply(ListFacialRecognitionKeyByUserCommand it) {
                return FaceDataRepository.INSTANCE.listFacialRecognitionKeyByUser(application, it);
            }
        });

        nextPageAnchor = Transformations.switchMap(keyQueryResult, new Function<Result<ListFacialRecognitionKeyByUserRestResponse>, LiveData<Long>>() {
            @Override
            public LiveData<Long> apply(Result<ListFacialRecognitionKeyByUserRestResponse> input) {
                // Created with an explicit null, so observers receive null on failure rather than
                // keeping the previous page's anchor.
                MutableLiveData<Long> temp = new MutableLiveData<>(null);
                if (KotlinResult.isSuccess(KotlinResult.unbox(input))) {
                    ListFacialRecognitionKeyByUserRestResponse response = (ListFacialRecognitionKeyByUserRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(input)) ? null : KotlinResult.unbox(input));
                    Long nextPageAnchor = null;
                    if (response != null) {
                        // A successful result with a null response body also yields a null anchor.
                        nextPageAnchor = response.getResponse() != null ? response.getResponse().getNextPageAnchor() : null;
                    }
                    temp.setValue(nextPageAnchor);
                }
                return temp;
            }
        });

        // Input of the sync-status chain; each setValue, even with an equal id, reaches the
        // switchMap function below and builds a new command.
        syncPhotoId = new MutableLiveData<>();
        syncFailedAuthStatus = Transformations.switchMap(syncPhotoId, new Function<Long, LiveData<Result<ByteRestResponse>>>() {
            @Override
            public LiveData<Result<ByteRestResponse>> apply(Long input) {
                SyncFailedFacialAuthCommand command = new SyncFailedFacialAuthCommand();
                command.setPhotoId(input);
                return FaceDataRepository.INSTANCE.getSyncFailedFacialAuthStatus(application, command);
            }
        });

        syncOperate = Transformations.switchMap(syncFailedAuthStatus, new Function<Result<ByteRestResponse>, LiveData<Boolean>>() {
            @Override
            public LiveData<Boolean> apply(Result<ByteRestResponse> input) {
                // Starts at false, so a failed request or a null response leaves false.
                MutableLiveData<Boolean> temp = new MutableLiveData<>(false);
                if (KotlinResult.isSuccess(KotlinResult.unbox(input))) {
                    ByteRestResponse response = (ByteRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(input)) ? null : KotlinResult.unbox(input));
                    if (response != null) {
                        Byte resultInfo = response.getResponse();
                        // Only a code mapped to SUCCESS gives true; any other code, or a null from
                        // fromCode, gives false.
                        PhotoSyncOperateCode code = PhotoSyncOperateCode.fromCode(resultInfo);
                        if (code != null) {
                            switch (code) {
                                case SUCCESS:
                                    temp.setValue(true);
                                    break;
                                default:
                                    temp.setValue(false);
                            }
                        } else {
                            temp.setValue(false);
                        }
                    }
                }
                return temp;
            }
        });

    }

    @NonNull
    @NotNull
    public final LiveData<Long> getNextPageAnchor() {
        return nextPageAnchor;
    }

    @NonNull
    @NotNull
    public final LiveData<Result<ListFacialRecognitionKeyByUserRestResponse>> getResult() {
        return keyQueryResult;
    }

    /**
     * Uses a caller-built command and context, independent of setSyncPhotoId; its result never
     * reaches getSyncOperate.
     */
    @NonNull
    @NotNull
    public final MutableLiveData<Result<ByteRestResponse>> getSyncFailedFacialAuthStatus(@NonNull @NotNull Context context, @NonNull @NotNull SyncFailedFacialAuthCommand cmd) {
        return FaceDataRepository.INSTANCE.getSyncFailedFacialAuthStatus(context, cmd);
    }

    @NonNull
    @NotNull
    public final LiveData<Boolean> getSyncOperate() {
        return syncOperate;
    }

    /**
     * True when no command has been set yet or the last command had no page anchor; for example,
     * setCommand(5, null, null) makes this true, while setCommand(5, null, 20L) makes it false.
     */
    public final boolean isFirstPage() {
        ListFacialRecognitionKeyByUserCommand value = keyQueryCommand.getValue();
        return (value != null ? value.getPageAnchor() : null) == null;
    }

    /**
     * A photoId of 0 means no photo filter, and a null status or anchor is left off the command.
     * Passing the value from getNextPageAnchor requests the following page; passing null requests
     * the first.
     */
    public final void setCommand(long photoId, Byte syncStatus, Long nextPageAnchor) {
        ListFacialRecognitionKeyByUserCommand command = new ListFacialRecognitionKeyByUserCommand();
        if (photoId != 0) {
            command.setPhotoId(photoId);
        }

        if (syncStatus != null) {
            command.setSyncStatus(syncStatus);
        }

        if (nextPageAnchor != null) {
            command.setPageAnchor(nextPageAnchor);
        }
        // Replacing the command restarts keyQueryResult and, after it, nextPageAnchor.
        keyQueryCommand.setValue(command);
    }

    /**
     * The long is boxed into syncPhotoId; while getSyncOperate is observed, this triggers a status
     * request for that id.
     */
    public final void setSyncPhotoId(long id) {
        syncPhotoId.setValue(id);
    }

    /**
     * Returns the repository's LiveData directly; the caller must observe it, and its outcome does
     * not change syncOperate.
     */
    @NonNull
    @NotNull
    public final MutableLiveData<Result<RestResponseBase>> syncFailedFacialAuth(@NonNull @NotNull Context context, @NonNull @NotNull SyncFailedFacialAuthCommand cmd) {
        return FaceDataRepository.INSTANCE.syncFailedFacialAuth(context, cmd);
    }

}
