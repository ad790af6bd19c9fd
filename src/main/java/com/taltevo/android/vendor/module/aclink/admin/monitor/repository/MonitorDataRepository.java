/*
 * Wraps four REST calls for the access-control monitor screens: the monitor privilege check, the
 * current video list, camera labels and the exception-warning switch. Each call returns a new
 * MutableLiveData at once and fills it later with a kotlin Result. Three of the methods take the
 * owner id and type from the int stored under monitor_owner_type in the aclink MMKV store, then
 * build a command, wrap it in a request, attach a callback and queue it through
 * RestRequestManager. Each callback turns a reply of the expected type into a success, a server
 * error into a failure holding an HttpException with the error text and code, and a QUIT state
 * into a failure coded -1 or -3 depending on connectivity.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeCommand;
import com.taltevo.aclink.rest.aclink.CheckMonitorPrivilegeRestResponse;
import com.taltevo.aclink.rest.aclink.DoorAccessOwnerType;
import com.taltevo.aclink.rest.aclink.ListCameraLabelCommand;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoCommand;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoRestResponse;
import com.taltevo.aclink.rest.aclink.OpenExceptionWarningCommand;
import com.taltevo.aclink.rest.aclink.monitor.CheckMonitorPrivilegeRequest;
import com.taltevo.aclink.rest.aclink.monitor.ListCurrentVideoRequest;
import com.taltevo.aclink.rest.aclink.monitor.ListLabelsRequest;
import com.taltevo.aclink.rest.aclink.monitor.MonitorListLabelsRestResponse;
import com.taltevo.aclink.rest.aclink.monitor.StatusType;
import com.taltevo.aclink.rest.aclink.monitor.SwitchExceptionWarningRequest;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.tencent.mmkv.MMKV;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

/**
 * Holds no fields, so every call is independent; results travel only through the LiveData each
 * method returns.
 */
public final class MonitorDataRepository {
    /**
     * Single shared instance; the private constructor below keeps callers from creating others,
     * and this instance is also passed to RestRequestManager.addRequest by every method.
     */
    public static final MonitorDataRepository INSTANCE = new MonitorDataRepository();

    private MonitorDataRepository() {
    }

    /**
     * Returns before the server answers. The LiveData gets exactly one value later, from whichever
     * callback fires, so each call to this method sends a separate request with its own LiveData.
     */
    public final MutableLiveData<Result<CheckMonitorPrivilegeRestResponse>> checkMonitorPrivilege(final Context context, long appId, @NonNull String privilegeType) {
        final MutableLiveData<Result<CheckMonitorPrivilegeRestResponse>> data = new MutableLiveData<>();
        CheckAclinkPrivilegeCommand command = new CheckAclinkPrivilegeCommand();
        MMKV mmkv = MMKV.mmkvWithID("aclink");
        // The owner is chosen per call from this stored code: an enterprise code sends the
        // organization id with the enterprise door-access type, and a community code sends the
        // community id with the community type. Any other stored value leaves owner id and type
        // unset on the command.
        int ownerType = mmkv.decodeInt("monitor_owner_type");
        if (ownerType == AclinkValueOwnerType.ENTERPRISE.getCode()) {
            command.setOwnerId(WorkbenchHelper.getOrgId());
            command.setOwnerType(DoorAccessOwnerType.ENTERPRISE.getCode());
        } else if ( ownerType== AclinkValueOwnerType.COMMUNITY.getCode()) {
            command.setOwnerId(CommunityHelper.getCommunityId());
            command.setOwnerType(DoorAccessOwnerType.COMMUNITY.getCode());
        }
        // Zero is treated as no app id, so the command then carries none.
        if (0 != appId) {
            command.setAppId(appId);
        }
        Long orgId = WorkbenchHelper.getOrgId();
        // The organization id is skipped only when it is exactly zero; a null or any non-zero
        // value reaches the setter.
        if (orgId == null || 0 != orgId) {
            command.setOrganizationId(WorkbenchHelper.getOrgId());
        }
        command.setPrivilegeType(privilegeType);
        RestRequestBase request = new CheckMonitorPrivilegeRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A null reply, or a reply of another type, returns false and never sets a value,
                // so observers wait with no result. A matching reply is boxed into a success
                // Result with the response itself as its value.
                if (response != null && response instanceof CheckMonitorPrivilegeRestResponse) {
                    KotlinResult.constructor(response);
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                if (errorCode == 100055) {
                    // Error 100055 is delivered as a successful response without privilege
                    CheckMonitorPrivilegeRestResponse response = new CheckMonitorPrivilegeRestResponse();
                    response.setErrorCode(200);
                    response.setResponse(false);
                    KotlinResult.constructor(response);
                    data.setValue(KotlinResult.box(response));
                }else {
                    // Any other code becomes a failed Result carrying the server's description and
                    // code; for example code 500 gives an HttpException whose status is 500.
                    Object throwable = KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errorCode)));
                    data.setValue(KotlinResult.box(throwable));
                }
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Only QUIT is handled; every other state, and a null state, leaves the LiveData
                // untouched.
                if (state != null) {
                    switch (state) {
                        case QUIT:
                            Object result;
                            // The connectivity check picks between the two local error codes: -1
                            // with the no-network message when the device is offline, and -3 with
                            // the timeout message otherwise.
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(KotlinResult.box(result));
                            break;
                    }
                }
            }
        });
        // Queuing happens last, after the callback is attached, so no reply can arrive before a
        // handler exists.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Every filter is optional and is copied to the command only when present. The owner comes
     * from the same stored monitor_owner_type as the privilege check.
     */
    public final MutableLiveData<Result<ListCurrentVideoRestResponse>> listCurrentVideo(final Context context, String keyWord, Long cameraId, Byte status, Long labelId) {
        final MutableLiveData<Result<ListCurrentVideoRestResponse>> data = new MutableLiveData<>();
        ListCurrentVideoCommand command = new ListCurrentVideoCommand();
        MMKV mmkv = MMKV.mmkvWithID("aclink");
        int ownerType = mmkv.decodeInt("monitor_owner_type");
        if (ownerType == AclinkValueOwnerType.ENTERPRISE.getCode()) {
            command.setOwnerId(WorkbenchHelper.getOrgId());
            command.setOwnerType(DoorAccessOwnerType.ENTERPRISE.getCode());
        } else if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
            command.setOwnerId(CommunityHelper.getCommunityId());
            command.setOwnerType(DoorAccessOwnerType.COMMUNITY.getCode());
        }
        // The keyword is sent only when Utils.isNullString rejects it as a null string; otherwise
        // the command has no keyword.
        if (!Utils.isNullString(keyWord)){
            command.setKeyWord(keyWord);
        }
        if (cameraId != null) {
            command.setCameraId(cameraId);
        }
        // A status equal to the ALL code is left off the command, so the server applies no status
        // filter. Any other byte value is sent, and a null status also reaches the setter. For
        // example, passing the ALL code sends nothing, while a different code is sent as given.
        if (status == null || status.byteValue() != StatusType.ALL.getCode()) {
            command.setStatus(status);
        }
        if (labelId != null) {
            command.setLabelId(labelId);
        }
        RestRequestBase request = new ListCurrentVideoRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response != null && response instanceof ListCurrentVideoRestResponse) {
                    KotlinResult.constructor(response);
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                // Unlike the privilege check, no error code gets special handling here; every
                // server error becomes a failure.
                Object result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errorCode)));
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                if (state != null) {
                    switch (state) {
                        case QUIT:
                            Object result;
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(KotlinResult.box(result));
                            break;
                    }
                }
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * The caller's command is sent as given; no owner is filled in from the MMKV store here, so
     * the caller must already have set whatever the server needs.
     */
    public final MutableLiveData<Result<MonitorListLabelsRestResponse>> listLabels(final Context context, ListCameraLabelCommand cmd) {
        final MutableLiveData<Result<MonitorListLabelsRestResponse>> data = new MutableLiveData<>();
        RestRequestBase request = new ListLabelsRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response != null && response instanceof MonitorListLabelsRestResponse) {
                    KotlinResult.constructor(response);
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode,@NonNull String errDesc) {
                Object result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errorCode)));
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // This switch has no null check on the state, unlike the other three methods.
                switch (state) {
                    case QUIT:
                        Object result;
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1));
                        } else {
                            result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3));
                        }

                        // The failure is wrapped by KotlinResult.constructor at this point rather
                        // than when it is created, so the boxed value matches the other methods'
                        // QUIT failures.
                        data.setValue(KotlinResult.box(KotlinResult.constructor(result)));
                        break;
                }
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Sends the on or off status for exception warnings; the server's reply is a plain
     * StringRestResponse.
     */
    public final MutableLiveData<Result<StringRestResponse>> switchExceptionWarning(final Context context, Byte status) {
        final MutableLiveData<Result<StringRestResponse>> data = new MutableLiveData<>();
        OpenExceptionWarningCommand command = new OpenExceptionWarningCommand();
        MMKV mmkv = MMKV.mmkvWithID("aclink");
        int ownerType = mmkv.decodeInt("monitor_owner_type");
        if (ownerType == AclinkValueOwnerType.ENTERPRISE.getCode()) {
            command.setOwnerId(WorkbenchHelper.getOrgId());
            command.setOwnerType(DoorAccessOwnerType.ENTERPRISE.getCode());
        } else if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
            command.setOwnerId(CommunityHelper.getCommunityId());
            command.setOwnerType(DoorAccessOwnerType.COMMUNITY.getCode());
        }
        // A null status is not sent, so the command goes out with only the owner fields set.
        if (status != null) {
            command.setStatus(status);
        }
        RestRequestBase request = new SwitchExceptionWarningRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (response != null && response instanceof StringRestResponse) {
                    KotlinResult.constructor(response);
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                // Server errors always become failures with the server's text and code; no code is
                // treated as success.
                Object result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errorCode)));
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                if (state != null) {
                    switch (state) {
                        case QUIT:
                            Object result;

                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                result = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(KotlinResult.box(result));
                            break;
                    }
                }
            }
        });
        // Like the other methods, this returns the empty LiveData immediately; callers must
        // observe it to see the later success or failure.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }


}
