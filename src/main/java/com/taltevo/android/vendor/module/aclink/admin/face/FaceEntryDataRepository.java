/*
 * Wraps four access-control REST calls (find user by phone, set facial recognition photo, get
 * photo audit config, get upload intro) so each returns a fresh MutableLiveData holding a kotlin
 * Result. Every method follows the same path: build the request, attach a callback that writes the
 * outcome into that LiveData, and queue request.call() with RestRequestManager. The callback turns
 * a QUIT state into a network failure and an error callback into a failure carrying the server
 * code and description. A completed response of the expected type becomes a success. Nothing is
 * cached between calls.
 */
package com.taltevo.android.vendor.module.aclink.admin.face;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.FindUserByPhoneCommand;
import com.taltevo.aclink.rest.aclink.FindUserByPhoneRequest;
import com.taltevo.aclink.rest.aclink.FindUserByPhoneRestResponse;
import com.taltevo.aclink.rest.aclink.GetPhotoAuditConfigRequest;
import com.taltevo.aclink.rest.aclink.GetPhotoAuditConfigRestResponse;
import com.taltevo.aclink.rest.aclink.GetUploadIntroRequest;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoCommand;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoRequest;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoRestResponse;
import com.taltevo.aclink.rest.aclink.face.SwitchPhotoAuditConfigCommand;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

public final class FaceEntryDataRepository {

    /**
     * Single shared instance behind a private constructor. It is also the tag under which every
     * request from this repository is queued.
     */
    public static final FaceEntryDataRepository INSTANCE = new FaceEntryDataRepository();

    private FaceEntryDataRepository() {
    }

    /**
     * Returns before the request finishes, so the LiveData has no value until a callback writes
     * one, and a completed response of another type leaves it empty. Each call creates its own
     * LiveData, so observers of an earlier call see nothing from later ones.
     */
    public MutableLiveData<Result<FindUserByPhoneRestResponse>> findUserByPhone(Context context, FindUserByPhoneCommand cmd) {
        MutableLiveData<Result<FindUserByPhoneRestResponse>> data = new MutableLiveData<>();

        RestRequestBase request = new FindUserByPhoneRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase req, RestRequestBase.RestState state) {
                // Only QUIT is handled; every other state, and a null state, is ignored and leaves
                // the LiveData unchanged.
                if (state != null) {
                    switch (state) {
                        case QUIT:
                            Result<FindUserByPhoneRestResponse> result;
                            // QUIT is reported as a failure whose HttpException depends on
                            // connectivity at that moment: code -1 with the load_no_network
                            // message when the device is offline, otherwise code -3 with the
                            // load_overtime_network message.
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                result = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                result = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(result);
                            break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase req, int errorCode, String desc) {
                // Errors become a failure holding the callback's description and error code
                // unchanged; true is returned after the failure is posted.
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(desc, errorCode))));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase req, RestResponseBase response) {
                // Only a response of the expected class is boxed as success. A null or differently
                // typed response returns false without writing, so the LiveData keeps whatever
                // value it had, or none.
                if (response != null && response instanceof FindUserByPhoneRestResponse) {
                    data.setValue(KotlinResult.box((FindUserByPhoneRestResponse) response));
                    return true;
                }
                return false;
            }
        });
        // Queued with the repository itself as tag, so every kind of request made here shares one
        // tag in RestRequestManager.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Same flow as findUserByPhone, here for the photo upload that BindUserViewModel triggers.
     * Success carries a SetFacialRecognitionPhotoRestResponse whose inner response holds the
     * status byte.
     */
    public MutableLiveData<Result<SetFacialRecognitionPhotoRestResponse>> setFacialRecognitionPhoto(Context context, SetFacialRecognitionPhotoCommand cmd) {
        MutableLiveData<Result<SetFacialRecognitionPhotoRestResponse>> data = new MutableLiveData<>();

        RestRequestBase request = new SetFacialRecognitionPhotoRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase req, RestRequestBase.RestState state) {
                if (state != null) {
                    switch (state) {
                        case QUIT:
                            Result<SetFacialRecognitionPhotoRestResponse> result;
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                result = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                result = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(result);
                            break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase req, int errorCode, String desc) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(desc, errorCode))));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase req, RestResponseBase response) {
                if (response != null && response instanceof SetFacialRecognitionPhotoRestResponse) {
                    data.setValue(KotlinResult.box((SetFacialRecognitionPhotoRestResponse) response));
                    return true;
                }
                return false;
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Same flow for reading the photo audit configuration; the SwitchPhotoAuditConfigCommand is
     * passed straight to GetPhotoAuditConfigRequest.
     */
    public MutableLiveData<Result<GetPhotoAuditConfigRestResponse>> getPhotoAuditConfig(Context context, SwitchPhotoAuditConfigCommand cmd) {
        MutableLiveData<Result<GetPhotoAuditConfigRestResponse>> data = new MutableLiveData<>();

        RestRequestBase request = new GetPhotoAuditConfigRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase req, RestRequestBase.RestState state) {
                if (state != null) {
                    switch (state) {
                        case QUIT:
                            Result<GetPhotoAuditConfigRestResponse> value;
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                value = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                value = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(value);
                            break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase req, int errorCode, String desc) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(desc, errorCode))));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase req, RestResponseBase response) {
                if (response != null && response instanceof GetPhotoAuditConfigRestResponse) {
                    data.setValue(KotlinResult.box((GetPhotoAuditConfigRestResponse) response));
                    return true;
                }
                return false;
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Same flow for the upload introduction, which needs no command; success is a
     * StringRestResponse.
     */
    public MutableLiveData<Result<StringRestResponse>> getUploadIntro(Context context) {
        MutableLiveData<Result<StringRestResponse>> data = new MutableLiveData<>();

        RestRequestBase request = new GetUploadIntroRequest(context);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase req, RestRequestBase.RestState state) {
                if (state != null) {
                    switch (state) {
                        case QUIT:
                            Result<StringRestResponse> value;
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                value = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                value = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(value);
                            break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase req, int errorCode, String desc) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(desc, errorCode))));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase req, RestResponseBase response) {
                if (response != null && response instanceof StringRestResponse) {
                    data.setValue(KotlinResult.box((StringRestResponse) response));
                    return true;
                }
                return false;
            }
        });
        // A new request is created and queued on every call, so repeated calls send repeated
        // requests, each reporting to its own LiveData.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }
}
