/*
 * Turns each door-access admin REST call into a fresh MutableLiveData that the caller observes.
 * Each method builds a request from a command, attaches an anonymous RestCallback that writes the
 * outcome into that LiveData, queues the request through RestRequestManager, and returns the
 * still-empty LiveData at once. Most methods report through kotlin Result: a success holds the
 * response, and a failure holds an HttpException carrying a message and a numeric code.
 * getDynamicPwd and thirdPartActiving report through Resource with a Status of SUCCESS, ERROR or
 * QUIT instead. Calls share no state beyond the singleton instance, and each call's LiveData is
 * separate.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.AclinkDeleteByIdCommand;
import com.taltevo.aclink.rest.aclink.DeleteDoorAccessRequest;
import com.taltevo.aclink.rest.aclink.GetDoorAccessAdminInfoRestResponse;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByHardwareIdRestResponse;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByIdCommand;
import com.taltevo.aclink.rest.aclink.GetDoorAccessByIdRequest;
import com.taltevo.aclink.rest.aclink.GetDynamicPwdRequest;
import com.taltevo.aclink.rest.aclink.GetMoredianActiveIntroUrlRequest;
import com.taltevo.aclink.rest.aclink.QueryDoorAccessAdminCommand;
import com.taltevo.aclink.rest.aclink.SearchDoorAccessRequest;
import com.taltevo.aclink.rest.aclink.ThirdPartActivingCommand;
import com.taltevo.aclink.rest.aclink.ThirdPartActivingRequest;
import com.taltevo.aclink.rest.aclink.ThirdPartCustomConfigCommand;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessCommand;
import com.taltevo.aclink.rest.aclink.UpdateDoorAccessRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.rest.module.ListUserRelatedCategoryProjectByModuleIdRequest;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.vo.Resource;
import com.taltevo.android.vendor.module.aclink.vo.Status;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.module.ListUserRelatedCategoryProjectByModuleId2RestResponse;
import com.taltevo.rest.module.ListUserRelatedProjectByModuleCommand;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

/**
 * Stateless holder of request helpers. Every method follows the same build, attach callback,
 * enqueue and return sequence, so a new endpoint can copy one whole method and change only the
 * request, command and expected response types.
 */
public final class MoredianDataRepository {

    /**
     * Eagerly created single instance. It is also passed as the second argument of every
     * RestRequestManager.addRequest call.
     */
    public static final MoredianDataRepository INSTANCE = new MoredianDataRepository();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private MoredianDataRepository() {

    }

    /**
     * Returns before the request finishes. Observers see no value until one of the callbacks below
     * calls setValue, and setValue (not postValue) means these callbacks must run on the main
     * thread, as LiveData requires.
     */
    public MutableLiveData<Result<StringRestResponse>> getMoredianActiveIntroUrl(Context context) {
        // A new LiveData per call, so two concurrent calls never overwrite each other's result.
        MutableLiveData<Result<StringRestResponse>> data = new MutableLiveData<>();
        RestRequestBase requestBase = new GetMoredianActiveIntroUrlRequest(context);
        // The anonymous callback captures both data and context, so the passed Context stays
        // reachable until the request's callbacks are done with it.
        requestBase.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Only a StringRestResponse is accepted. A null or differently typed response
                // leaves data unset, so observers receive nothing for that call.
                if (response != null && response instanceof StringRestResponse) {
                    // The response object is handed to KotlinResult.box as the success value of
                    // the Result.
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                // Server or transport errors keep the error code and description from the
                // callback. For example, an error with code 500 and text "x" arrives as a failed
                // Result holding HttpException("x", 500).
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, errorCode))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Only QUIT is handled, and every other state change is ignored. QUIT is reported
                // as a failure even though neither onRestComplete nor onRestError supplied one.
                switch (state) {
                    case QUIT:
                        // Connectivity is checked at the moment of QUIT to pick the message and
                        // code. When offline, the failure carries the load_no_network text with
                        // code -1.
                        if (!com.taltevo.android.app.TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            // When the device reports a connection, the QUIT is treated as the
                            // load_overtime_network case with code -3. Observers can tell it apart
                            // from the offline case by that code.
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // call() builds the network request, and addRequest queues it. No callback has fired yet
        // when data is returned below.
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }


    /**
     * Same Result pattern as getMoredianActiveIntroUrl. The command passes unchanged into
     * GetDoorAccessByIdRequest, and success requires a GetDoorAccessAdminInfoRestResponse.
     */
    public MutableLiveData<Result<GetDoorAccessAdminInfoRestResponse>> getDoorAccessById(Context context, GetDoorAccessByIdCommand cmd) {
        MutableLiveData<Result<GetDoorAccessAdminInfoRestResponse>> data = new MutableLiveData<>();
        RestRequestBase requestBase = new GetDoorAccessByIdRequest(context, cmd);
        requestBase.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Any other response type, or null, produces no emission.
                if (response != null && response instanceof GetDoorAccessAdminInfoRestResponse) {
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, errorCode))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        // Same QUIT mapping as above: -1 with the no-network text when offline,
                        // otherwise -3 with the overtime text.
                        if (!com.taltevo.android.app.TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }





    /**
     * Lists projects for the user by module. The response must be a
     * ListUserRelatedCategoryProjectByModuleId2RestResponse, even though the request class name
     * has no "2".
     */
    public MutableLiveData<Result<ListUserRelatedCategoryProjectByModuleId2RestResponse>> selectProject(Context context, ListUserRelatedProjectByModuleCommand cmd) {
        MutableLiveData<Result<ListUserRelatedCategoryProjectByModuleId2RestResponse>> data = new MutableLiveData<>();
        RestRequestBase requestBase = new ListUserRelatedCategoryProjectByModuleIdRequest(context, cmd);
        requestBase.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A response of another type leaves the LiveData without a value.
                if (response != null && response instanceof ListUserRelatedCategoryProjectByModuleId2RestResponse) {
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, errorCode))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        if (!com.taltevo.android.app.TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }

    /**
     * Uses Resource instead of Result. Success, error and quit each carry a Status so observers
     * can switch on it, and error details travel inside a RestResponseBase rather than an
     * exception.
     */
    public MutableLiveData<Resource<RestResponseBase>> getDynamicPwd(Context context, ThirdPartCustomConfigCommand cmd) {
        MutableLiveData<Resource<RestResponseBase>> data = new MutableLiveData<>();
        RestRequestBase requestBase = new GetDynamicPwdRequest(context, cmd);
        requestBase.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Every completion counts as SUCCESS, including a null response. The message is
                // the response's own error description, which is null when the response is null.
                data.setValue(new Resource<>(Status.SUCCESS, response, response != null ? response.getErrorDescription() : null));
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                // A synthetic RestResponseBase is built so that observers read the error code from
                // the data field the same way for every status. For example, code 404 gives
                // Status.ERROR with a response whose errorCode is 404 and a message equal to
                // errDesc.
                RestResponseBase responseBase = new RestResponseBase();
                responseBase.setErrorCode(errorCode);
                responseBase.setErrorDescription(errDesc);
                data.setValue(new Resource<>(Status.ERROR, responseBase, errDesc));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // No default branch, so every state other than QUIT is ignored.
                switch (state) {
                    case QUIT:
                        // QUIT always uses the no-network text, with no connectivity check and no
                        // timeout case as in the Result methods. The text comes from the
                        // application context, not the passed Context, and data is null.
                        data.setValue(new Resource<>(Status.QUIT, null, ModuleApplication.getApplication().getString(R.string.load_no_network)));
                        break;
                }
            }
        });
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }

    /**
     * Same Resource pattern as getDynamicPwd, built on ThirdPartActivingRequest.
     */
    public MutableLiveData<Resource<RestResponseBase>> thirdPartActiving(Context context, ThirdPartActivingCommand cmd) {
        MutableLiveData<Resource<RestResponseBase>> data = new MutableLiveData<>();
        RestRequestBase requestBase = new ThirdPartActivingRequest(context, cmd);
        requestBase.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // As in getDynamicPwd, completion is always SUCCESS, with the response's error
                // description as the message.
                data.setValue(new Resource<>(Status.SUCCESS, response, response != null ? response.getErrorDescription() : null));
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                // The error code and description are copied into a new RestResponseBase so that
                // ERROR observers get a non-null data object.
                RestResponseBase responseBase = new RestResponseBase();
                responseBase.setErrorCode(errorCode);
                responseBase.setErrorDescription(errDesc);
                data.setValue(new Resource<>(Status.ERROR, responseBase, errDesc));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        // QUIT yields Status.QUIT with null data and the no-network text, whatever
                        // the actual connection state.
                        data.setValue(new Resource<>(Status.QUIT, null, ModuleApplication.getApplication().getString(R.string.load_no_network)));
                        break;
                }
            }
        });
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }



    /**
     * The query command goes to SearchDoorAccessRequest, but success requires a
     * GetDoorAccessByHardwareIdRestResponse. Any other response type produces no value.
     */
    public MutableLiveData<Result<GetDoorAccessByHardwareIdRestResponse>> searchDoorAccess(Context context, QueryDoorAccessAdminCommand cmd) {
        MutableLiveData<Result<GetDoorAccessByHardwareIdRestResponse>> data = new MutableLiveData<>();
        RestRequestBase requestBase = new SearchDoorAccessRequest(context, cmd);
        requestBase.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response != null && response instanceof GetDoorAccessByHardwareIdRestResponse) {
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, errorCode))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        // Offline at QUIT maps to code -1. A connected device maps to -3 with the
                        // overtime text.
                        if (!com.taltevo.android.app.TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }

    /**
     * The only Result method with no type check on success. Any non-null RestResponseBase is
     * accepted, so observers receive the base type.
     */
    public MutableLiveData<Result<RestResponseBase>> updateDoorAccess(Context context, UpdateDoorAccessCommand cmd) {
        MutableLiveData<Result<RestResponseBase>> data = new MutableLiveData<>();
        RestRequestBase requestBase = new UpdateDoorAccessRequest(context, cmd);
        requestBase.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Only null is rejected here, and in that case the LiveData gets no value.
                if (response != null) {
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, errorCode))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        // QUIT mapping is identical to the other Result methods.
                        if (!com.taltevo.android.app.TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }

    /**
     * Takes a plain id instead of a command, and builds the AclinkDeleteByIdCommand itself before
     * creating the request.
     */
    public MutableLiveData<Result<StringRestResponse>> deleteDoorAccess(Context context, long id) {
        MutableLiveData<Result<StringRestResponse>> data = new MutableLiveData<>();
        AclinkDeleteByIdCommand cmd=new AclinkDeleteByIdCommand();
        // The id is sent as given, with no check for zero or negative values.
        cmd.setId(id);
        RestRequestBase requestBase = new DeleteDoorAccessRequest(context, cmd);
        requestBase.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // The delete is reported as successful only when the server returns a
                // StringRestResponse.
                if (response != null && response instanceof StringRestResponse) {
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                // Errors arrive as HttpException with the server's code, the same as for the other
                // Result methods.
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, errorCode))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        // When offline at QUIT the failure is -1 with the no-network text,
                        // otherwise -3 with the overtime text.
                        if (!com.taltevo.android.app.TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Queued like every other call. The caller must observe the returned LiveData to learn
        // whether the deletion went through.
        RestRequestManager.addRequest(requestBase.call(), this);
        return data;
    }
}
