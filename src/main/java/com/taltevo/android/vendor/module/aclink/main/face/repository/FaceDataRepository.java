/*
 * Sends face-related REST requests and hands each result back through a LiveData created for that
 * call. Each public method builds a request from the context and, for most methods, a command. It
 * attaches a callback that holds the same LiveData, queues request.call() with RestRequestManager,
 * and returns the LiveData at once, before any reply. The callback later sets either a success
 * holding the typed response or a failure holding an HttpException. Callers must observe the
 * returned LiveData to see the outcome. The only state the methods share is the singleton, which
 * every method passes as the second argument to addRequest.
 */
package com.taltevo.android.vendor.module.aclink.main.face.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.ByteRestResponse;
import com.taltevo.aclink.rest.aclink.DeletePhotoByIdCommand;
import com.taltevo.aclink.rest.aclink.DeletePhotoByIdRequest;
import com.taltevo.aclink.rest.aclink.GetPrivatePolicyCommand;
import com.taltevo.aclink.rest.aclink.GetPrivatePolicyRequest;
import com.taltevo.aclink.rest.aclink.GetSyncFailedFacialAuthRequest;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserRequest;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionKeyByUserRestResponse;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRequest;
import com.taltevo.aclink.rest.aclink.ListFacialRecognitionPhotoByUserRestResponse;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoCommand;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoRequest;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoRestResponse;
import com.taltevo.aclink.rest.aclink.SyncFailedFacialAuthCommand;
import com.taltevo.aclink.rest.aclink.SyncFailedFacialAuthRequest;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

/**
 * Has no fields; the private constructor makes INSTANCE the only object, so every request queued
 * here carries the same object as its second addRequest argument.
 */
public final class FaceDataRepository {

    /**
     * Created eagerly when the class loads, and the way callers reach the methods.
     */
    public static final FaceDataRepository INSTANCE = new FaceDataRepository();

    private FaceDataRepository() {
    }

    /**
     * Deletes a photo described by cmd. The returned LiveData starts empty and later gets either
     * the ByteRestResponse or an HttpException failure from
     * FaceDataRepositoryDeletePhotoByIdCallback.
     */
    public final MutableLiveData<Result<ByteRestResponse>> deletePhotoById(Context context,
                                                                      DeletePhotoByIdCommand cmd) {
        // This is a raw type because the callback stores the LiveData untyped and sets boxed
        // results on it. A new instance per call keeps the results of separate calls apart.
        MutableLiveData data = new MutableLiveData<Result<ByteRestResponse>>();
        DeletePhotoByIdRequest request = new DeletePhotoByIdRequest(context, cmd);
        // The callback is attached before the request is handed to RestRequestManager, so it is in
        // place before the request is queued.
        request.setRestCallback(new FaceDataRepositoryDeletePhotoByIdCallback(data, context));
        // The argument is what request.call() returns, and the singleton is passed with it; every
        // method in this class does the same.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Unlike the other methods, this one builds its own command. It fills only the namespace id,
     * read from the app's base config, so the context is the only caller input.
     */
    public final MutableLiveData<Result<StringRestResponse>> getPrivatePolicy(Context context) {
        MutableLiveData data = new MutableLiveData<Result<StringRestResponse>>();
        GetPrivatePolicyCommand cmd = new GetPrivatePolicyCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        GetPrivatePolicyRequest request = new GetPrivatePolicyRequest(context, cmd);
        request.setRestCallback(new FaceDataRepositoryGetPrivatePolicyCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Takes the same command type as syncFailedFacialAuth, but sends
     * GetSyncFailedFacialAuthRequest and expects a ByteRestResponse. Its callback drops a reply of
     * any other type.
     */
    public final MutableLiveData<Result<ByteRestResponse>> getSyncFailedFacialAuthStatus(
            Context context, SyncFailedFacialAuthCommand cmd) {
        MutableLiveData data = new MutableLiveData<Result<ByteRestResponse>>();
        GetSyncFailedFacialAuthRequest request = new GetSyncFailedFacialAuthRequest(context, cmd);
        request.setRestCallback(new FaceDataRepositoryGetSyncFailedFacialAuthStatusCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * A null reply, or one that is not a ListFacialRecognitionKeyByUserRestResponse, leaves the
     * returned LiveData without a value.
     */
    public final MutableLiveData<Result<ListFacialRecognitionKeyByUserRestResponse>> listFacialRecognitionKeyByUser(
            Context context, ListFacialRecognitionKeyByUserCommand cmd) {
        MutableLiveData data = new MutableLiveData<Result<ListFacialRecognitionKeyByUserRestResponse>>();
        ListFacialRecognitionKeyByUserRequest request = new ListFacialRecognitionKeyByUserRequest(context, cmd);
        request.setRestCallback(new FaceDataRepositoryListFacialRecognitionKeyByUserCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Needs no command, because the request is built from the context alone.
     */
    public final MutableLiveData<Result<ListFacialRecognitionPhotoByUserRestResponse>> listFacialRecognitionPhotoByUser(
            Context context) {
        MutableLiveData data = new MutableLiveData<Result<ListFacialRecognitionPhotoByUserRestResponse>>();
        ListFacialRecognitionPhotoByUserRequest request = new ListFacialRecognitionPhotoByUserRequest(context);
        request.setRestCallback(new FaceDataRepositoryListFacialRecognitionPhotoByUserCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Uploads through SetFacialRecognitionPhotoRequest. Its callback handles an error code of -3
     * by setting nothing on the returned LiveData, so observers may also need the "timeout" event.
     */
    public final MutableLiveData<Result<SetFacialRecognitionPhotoRestResponse>> setFacialRecognitionPhoto(
            Context context, SetFacialRecognitionPhotoCommand cmd) {
        MutableLiveData data = new MutableLiveData<Result<SetFacialRecognitionPhotoRestResponse>>();
        SetFacialRecognitionPhotoRequest request = new SetFacialRecognitionPhotoRequest(context, cmd);
        request.setRestCallback(new FaceDataRepositorySetFacialRecognitionPhotoCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Typed as RestResponseBase because its callback accepts any non-null response without a
     * subtype check.
     */
    public final MutableLiveData<Result<RestResponseBase>> syncFailedFacialAuth(Context context,
                                                                           SyncFailedFacialAuthCommand cmd) {
        MutableLiveData data = new MutableLiveData<Result<RestResponseBase>>();
        SyncFailedFacialAuthRequest request = new SyncFailedFacialAuthRequest(context, cmd);
        request.setRestCallback(new FaceDataRepositorySyncFailedFacialAuthCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }
}
