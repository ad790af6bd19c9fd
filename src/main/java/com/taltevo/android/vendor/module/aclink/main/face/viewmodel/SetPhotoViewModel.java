/*
 * Sends a facial-recognition photo for the current community and exposes the server's answer as
 * LiveData. setPhoto builds a command and pushes it into photoCommand, and the switchMap on that
 * command asks FaceDataRepository for a fresh request each time a command arrives. Observers of
 * getResult see the outcome of the most recent command only. Nothing is requested until getResult
 * has an active observer, because switchMap only forwards values while observed.
 */
package com.taltevo.android.vendor.module.aclink.main.face.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoCommand;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoResponse;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoRestResponse;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.vendor.module.aclink.main.face.repository.FaceDataRepository;

import org.jetbrains.annotations.NotNull;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class SetPhotoViewModel extends AndroidViewModel {

    /**
     * Holds the last command built by setPhoto; each new value starts a new repository request
     * through photoResult.
     */
    @NotNull
    private final MutableLiveData<SetFacialRecognitionPhotoCommand> photoCommand = new MutableLiveData<>();
    @NotNull
    private final LiveData<Result<SetFacialRecognitionPhotoRestResponse>> photoResult;

    public SetPhotoViewModel(@NonNull @NotNull final Application application) {
        super(application);
        // When a newer command arrives, switchMap stops listening to the previous request's
        // LiveData, so a slow earlier response cannot replace a newer one in photoResult.
        photoResult = Transformations.switchMap(photoCommand, new Function<SetFacialRecognitionPhotoCommand, LiveData<Result<SetFacialRecognitionPhotoRestResponse>>>() {
            @Override
            public LiveData<Result<SetFacialRecognitionPhotoRestResponse>> apply(SetFacialRecognitionPhotoCommand it) {
                return FaceDataRepository.INSTANCE.setFacialRecognitionPhoto(application, it);
            }
        });

        Function<Result<SetFacialRecognitionPhotoRestResponse>, LiveData<Byte>> function = new Function<Result<SetFacialRecognitionPhotoRestResponse>, LiveData<Byte>>() {
            @Override
            public LiveData<Byte> apply(Result<SetFacialRecognitionPhotoRestResponse> input) {
                // The status starts at 0, so a failed call, a missing response body or a null
                // status all leave 0 rather than null.
                MutableLiveData<Byte> result = new MutableLiveData<>((byte) 0);
                if (KotlinResult.isSuccess(KotlinResult.unbox(input))) {
                    SetFacialRecognitionPhotoRestResponse response = (SetFacialRecognitionPhotoRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(input)) ? null : KotlinResult.unbox(input));
                    if (response != null && response.getResponse() != null && response.getResponse() instanceof SetFacialRecognitionPhotoResponse) {
                        SetFacialRecognitionPhotoResponse poResponse = response.getResponse();
                        if (poResponse.getStatus() != null) {
                            result.setValue(poResponse.getStatus());
                        }
                    }
                }
                return result;
            }
        };
        // Photo status derived from the result; the resulting LiveData is not kept
        Transformations.switchMap(photoResult, function);

    }

    @NonNull
    @NotNull
    public final LiveData<Result<SetFacialRecognitionPhotoRestResponse>> getResult() {
        return photoResult;
    }

    /**
     * Owner type and owner id are set only when the current community and its type or id are
     * non-null; otherwise the command keeps its defaults.
     */
    public final void setPhoto(String photoToken, String photoUrl) {
        SetFacialRecognitionPhotoCommand command = new SetFacialRecognitionPhotoCommand();
        if (CommunityHelper.getCurrent() != null) {
            if (CommunityHelper.getCurrent().getType() != null) {
                command.setOwnerType(CommunityHelper.getCurrent().getType());
            }
        }
        if (CommunityHelper.getCommunityId() != null) {
            command.setOwnerId(CommunityHelper.getCommunityId());
        }
        // A null or empty token or URL is simply left unset, so a call with both empty still sends
        // a request.
        if (!TextUtils.isEmpty(photoToken)) {
            command.setImgUri(photoToken);
        }

        if (!TextUtils.isEmpty(photoUrl)) {
            command.setImgUrl(photoUrl);
        }
        // setValue must run on the main thread; any earlier command is replaced, not queued.
        photoCommand.setValue(command);
    }

}
