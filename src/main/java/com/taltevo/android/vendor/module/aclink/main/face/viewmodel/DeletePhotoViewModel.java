/*
 * Deletes a face photo by id and exposes the server's byte response. deletePhoto pushes the id
 * into photoIdTrigger. The first switchMap turns each id into a DeletePhotoByIdCommand sent
 * through FaceDataRepository, and the second switchMap unwraps the Kotlin Result into the response
 * byte. switchMap only runs while its result is observed, so the request starts once
 * getDeleteResult has an active observer and the latest id is delivered.
 */
package com.taltevo.android.vendor.module.aclink.main.face.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.taltevo.aclink.rest.aclink.ByteRestResponse;
import com.taltevo.aclink.rest.aclink.DeletePhotoByIdCommand;
import com.taltevo.android.vendor.module.aclink.main.face.repository.FaceDataRepository;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

public final class DeletePhotoViewModel extends AndroidViewModel {

    private final MutableLiveData<Long> photoIdTrigger = new MutableLiveData<>();
    private final LiveData<Result<ByteRestResponse>> deleteResponse;
    private final LiveData<Byte> deleteResult;

    /**
     * Uses setValue, so it must be called on the main thread. A newer id replaces the previous
     * request's LiveData inside switchMap, so only the latest deletion's result reaches observers.
     */
    public void deletePhoto(Long photoId) {
        photoIdTrigger.setValue(photoId);
    }

    public DeletePhotoViewModel(@NonNull Application application) {
        super(application);
        deleteResponse = Transformations.switchMap(photoIdTrigger, new Function<Long, LiveData<Result<ByteRestResponse>>>() {
            @Override
            public LiveData<Result<ByteRestResponse>> apply(Long photoId) {
                DeletePhotoByIdCommand cmd = new DeletePhotoByIdCommand();
                cmd.setPhotoId(photoId);
                return FaceDataRepository.INSTANCE.deletePhotoById(application, cmd);
            }
        });

        deleteResult = Transformations.switchMap(deleteResponse, new Function<Result<ByteRestResponse>, LiveData<Byte>>() {
            @Override
            public LiveData<Byte> apply(Result<ByteRestResponse> input) {
                MutableLiveData<Byte> booleanMutableLiveData = new MutableLiveData<>(null);
                // A failed Result sets nothing, so observers receive the initial null. A
                // successful result with no body also yields null.
                if(KotlinResult.isSuccess(KotlinResult.unbox(input))) {
                    ByteRestResponse byteRestResponse = (ByteRestResponse) (KotlinResult.isFailure(KotlinResult.unbox(input)) ? null : KotlinResult.unbox(input));
                    Byte response = byteRestResponse != null ? byteRestResponse.getResponse() : null;
                    booleanMutableLiveData.setValue(response);
                }
                return booleanMutableLiveData;
            }
        });

    }

    public LiveData<Byte> getDeleteResult() {
        return deleteResult;
    }
}
