/*
 * Each public method builds one monitor command from the caller's filters plus an owner scope read
 * from local storage. It wraps the command in its request, tags the request with an id and with
 * this object as callback, and passes request.call() to RequestHandler.call. Outcomes come back
 * through the RestCallback methods, which forward to onComplete, onError and the subclass's
 * onStateChanged. ownerId and ownerType read the same stored code. So on each command both are
 * set, or both are null.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor;

import android.app.Activity;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeCommand;
import com.taltevo.aclink.rest.aclink.DoorAccessOwnerType;
import com.taltevo.aclink.rest.aclink.ListCurrentVideoCommand;
import com.taltevo.aclink.rest.aclink.ListExceptionWarningCommand;
import com.taltevo.aclink.rest.aclink.ListLocalCamerasCommand;
import com.taltevo.aclink.rest.aclink.monitor.CheckMonitorPrivilegeRequest;
import com.taltevo.aclink.rest.aclink.monitor.ListCurrentVideoRequest;
import com.taltevo.aclink.rest.aclink.monitor.ListExceptionWarningRequest;
import com.taltevo.aclink.rest.aclink.monitor.ListLocalCamerasRequest;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * Sends the monitor requests of the exception screens, for the owner scope stored under
 * "monitor_owner_type" in the "aclink" MMKV store (as MonitorDataRepository does), and routes
 * their results into RequestHandler's onComplete and onError. Screens tell the requests apart by
 * id: 0 lists the current videos, 1 the exception warnings, 3 the local cameras, 4 checks the
 * monitor privilege. Subclasses must supply onStateChanged.
 */
public abstract class MonitorHandler extends RequestHandler implements RestCallback {

    /**
     * The values skip 2, so the id alone says which command a callback belongs to.
     */
    public static final int REST_LIST_CURRENT_VIDEO = 0;
    public static final int REST_LIST_EXCEPTION_WARNING = 1;
    public static final int REST_LIST_LOCAL_CAMERAS = 3;
    public static final int REST_CHECK_MONITOR_PRIVILEGE = 4;

    public MonitorHandler(Activity activity) {
        super(activity);
    }

    /**
     * Reads the store on every call, so a changed scope applies from the next request. A missing
     * key reads as 0 from decodeInt, and any code matching neither owner type gives null.
     */
    private static Long ownerId() {
        int ownerType = MMKV.mmkvWithID("aclink").decodeInt("monitor_owner_type");
        if (ownerType == AclinkValueOwnerType.ENTERPRISE.getCode()) {
            return WorkbenchHelper.getOrgId();
        } else if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
            return CommunityHelper.getCommunityId();
        }
        return null;
    }

    /**
     * Maps the same stored code to the DoorAccessOwnerType byte the commands take, keeping the
     * pair consistent with ownerId.
     */
    private static Byte ownerType() {
        int ownerType = MMKV.mmkvWithID("aclink").decodeInt("monitor_owner_type");
        if (ownerType == AclinkValueOwnerType.ENTERPRISE.getCode()) {
            return DoorAccessOwnerType.ENTERPRISE.getCode();
        } else if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
            return DoorAccessOwnerType.COMMUNITY.getCode();
        }
        return null;
    }

    public void checkMonitorPrivilege(long appId, String privilegeType) {
        CheckAclinkPrivilegeCommand command = new CheckAclinkPrivilegeCommand();
        command.setOwnerId(ownerId());
        command.setOwnerType(ownerType());
        // An appId of 0 counts as absent and leaves the command's appId unset.
        if (0 != appId) {
            command.setAppId(appId);
        }
        // The organisation id is sent whatever the stored scope is, while ownerId uses it only for
        // the enterprise scope.
        command.setOrganizationId(WorkbenchHelper.getOrgId());
        command.setPrivilegeType(privilegeType);
        CheckMonitorPrivilegeRequest request = new CheckMonitorPrivilegeRequest(activity, command);
        request.setId(REST_CHECK_MONITOR_PRIVILEGE);
        request.setRestCallback(this);
        // The outcome returns through the callbacks below, told apart by the id set just above.
        call(request.call());
    }

    public void listLocalCameras() {
        ListLocalCamerasCommand command = new ListLocalCamerasCommand();
        command.setOwnerId(ownerId());
        command.setOwnerType(ownerType());
        ListLocalCamerasRequest request = new ListLocalCamerasRequest(activity, command);
        request.setId(REST_LIST_LOCAL_CAMERAS);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Every argument is set as given, null included, with no check or default applied here.
     */
    public void listExceptionWarning(List<Long> cameraIds, Byte exceptionType, Byte periodType, Long pageAnchor) {
        ListExceptionWarningCommand command = new ListExceptionWarningCommand();
        command.setOwnerId(ownerId());
        command.setOwnerType(ownerType());
        command.setCameraIds(cameraIds);
        command.setExceptionType(exceptionType);
        command.setPeriodType(periodType);
        command.setPageAnchor(pageAnchor);
        ListExceptionWarningRequest request = new ListExceptionWarningRequest(activity, command);
        request.setId(REST_LIST_EXCEPTION_WARNING);
        request.setRestCallback(this);
        call(request.call());
    }

    public void listCurrentVideo(String keyWord, Long cameraId, Byte status) {
        ListCurrentVideoCommand command = new ListCurrentVideoCommand();
        command.setOwnerId(ownerId());
        command.setOwnerType(ownerType());
        // A keyword that Utils.isNullString flags is left unset, whereas cameraId and status are
        // set even when null.
        if (!Utils.isNullString(keyWord)) {
            command.setKeyWord(keyWord);
        }
        command.setCameraId(cameraId);
        command.setStatus(status);
        ListCurrentVideoRequest request = new ListCurrentVideoRequest(activity, command);
        request.setId(REST_LIST_CURRENT_VIDEO);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * Reports the response as handled whatever onComplete does with it.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        onComplete(request, response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return onError(request, errorCode, errorDescription);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        onStateChanged(request, restState);
    }

    /**
     * Called for each state change of each request this handler sends; the request's id says which
     * command it is.
     */
    public abstract void onStateChanged(RestRequestBase request, RestRequestBase.RestState restState);
}
