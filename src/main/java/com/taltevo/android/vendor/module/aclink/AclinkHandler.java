/*
 * Each public method builds one door-access request, fills its command from the arguments or from
 * app-wide state, tags it with an id constant, and registers this handler as its callback. It then
 * hands request.call() to RequestHandler.call. The three RestCallback methods forward the results,
 * so a screen's subclass sees every reply in onComplete, onError and onStateChanged. There it can
 * tell the replies apart with request.getId(). No request state is kept between calls. Several
 * requests may be in flight at once, and each result comes back tagged with the id of its own
 * request.
 */
package com.taltevo.android.vendor.module.aclink;

import android.app.Activity;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeCommand;
import com.taltevo.aclink.rest.aclink.CheckAclinkPrivilegeRequest;
import com.taltevo.aclink.rest.aclink.DoorAccessOwnerType;
import com.taltevo.aclink.rest.aclink.GetActiveIntroUrlRequest;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByGroupIdCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByGroupIdRequest;
import com.taltevo.aclink.rest.aclink.ListUserAuthRequest;
import com.taltevo.aclink.rest.aclink.SetTopKeyListCommand;
import com.taltevo.aclink.rest.aclink.SetTopKeyListRequest;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.tencent.mmkv.MMKV;

/**
 * Sends the door-key requests of the key screens and routes their results into RequestHandler's
 * onComplete and onError. Screens tell the requests apart by id: 1 lists the user's
 * authorisations, 8 saves the pinned keys, 9 searches the keys, 44 gets the activation guide url,
 * 50 checks the door admin privilege, 1005 lists a group's doors.
 * Subclasses must supply onStateChanged.
 */
public abstract class AclinkHandler extends RequestHandler implements RestCallback {

    /**
     * The values are all distinct, so the ids can be used as switch cases on request.getId()
     * without clashing.
     */
    public static final int REST_LIST_USER_AUTH = 1;
    public static final int REST_SET_TOP_KEY_LIST = 8;
    public static final int REST_SEARCH_USER_KEY = 9;
    public static final int REST_GET_ACTIVE_INTRO_URL = 44;
    public static final int REST_CHECK_ACLINK_PRIVILEGE = 50;
    public static final int REST_LIST_DOOR_ACCESS_BY_GROUP_ID = 1005;

    public AclinkHandler(Activity activity) {
        super(activity);
    }

    /**
     * This request needs no command and is built from the activity alone. Like every method here,
     * it sets the callback before request.call(), so the reply is routed back through this
     * handler.
     */
    public void listUserAuth() {
        ListUserAuthRequest request = new ListUserAuthRequest(activity);
        request.setId(REST_LIST_USER_AUTH);
        request.setRestCallback(this);
        call(request.call());
    }

    /** Saves the pinned keys, their authorisation ids joined by "_" in display order. */
    public void setTopKeyList(String authIdSortStr) {
        // The namespace comes from the app's base config and the user id from UserInfoCache, not
        // from the caller. For example, "12_7_30" pins authorisation 12 first, then 7, then 30.
        SetTopKeyListCommand command = new SetTopKeyListCommand();
        command.setAuthIdSortStr(authIdSortStr);
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setUserId(UserInfoCache.getUid());
        SetTopKeyListRequest request = new SetTopKeyListRequest(activity, command);
        request.setId(REST_SET_TOP_KEY_LIST);
        request.setRestCallback(this);
        call(request.call());
    }

    /** The user's keys whose door matches the keyword. */
    public void listAesUserKeyByUser(String keyword) {
        ListAesUserKeyByUserCommand command = new ListAesUserKeyByUserCommand();
        command.setKeyword(keyword);
        ListAesUserKeyByUserRequest request = new ListAesUserKeyByUserRequest(activity, command);
        request.setId(REST_SEARCH_USER_KEY);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * The groupId is passed into the command exactly as given. The reply arrives tagged with id
     * 1005.
     */
    public void listDoorAccessByGroupId(Long groupId) {
        ListDoorAccessByGroupIdCommand command = new ListDoorAccessByGroupIdCommand();
        command.setGroupId(groupId);
        ListDoorAccessByGroupIdRequest request = new ListDoorAccessByGroupIdRequest(activity, command);
        request.setId(REST_LIST_DOOR_ACCESS_BY_GROUP_ID);
        request.setRestCallback(this);
        call(request.call());
    }

    /**
     * The door admin privilege for the app, of the owner stored under "ac_owner_type" (the project current for
     * COMMUNITY, else the enterprise, as the admin screens read it); an appId of 0 is not sent.
     */
    public void checkAclinkPrivilege(long appId) {
        CheckAclinkPrivilegeCommand command = new CheckAclinkPrivilegeCommand();
        if (0 != appId) {
            command.setAppId(appId);
        }
        // The organization id is sent for both owner types. For ENTERPRISE it is also used as the
        // owner id.
        command.setOrganizationId(WorkbenchHelper.getOrgId());
        // The "ac_owner_type" value is written by Navigation.chooseScene. If nothing has been
        // stored yet, it defaults to the ENTERPRISE code, so the else branch runs. The stored
        // AclinkValueOwnerType code is compared here, but a DoorAccessOwnerType code is what gets
        // sent. For example, a stored COMMUNITY code sends the current community id with
        // DoorAccessOwnerType.COMMUNITY.
        int ownerType = MMKV.mmkvWithID("aclink").decodeInt("ac_owner_type", AclinkValueOwnerType.ENTERPRISE.getCode());
        if (ownerType == AclinkValueOwnerType.COMMUNITY.getCode()) {
            command.setOwnerId(CommunityHelper.getCommunityId());
            command.setOwnerType(DoorAccessOwnerType.COMMUNITY.getCode());
        } else {
            command.setOwnerId(WorkbenchHelper.getOrgId());
            command.setOwnerType(DoorAccessOwnerType.ENTERPRISE.getCode());
        }
        CheckAclinkPrivilegeRequest request = new CheckAclinkPrivilegeRequest(activity, command);
        request.setId(REST_CHECK_ACLINK_PRIVILEGE);
        request.setRestCallback(this);
        call(request.call());
    }

    public void getActiveIntroUrl() {
        GetActiveIntroUrlRequest request = new GetActiveIntroUrlRequest(activity);
        request.setId(REST_GET_ACTIVE_INTRO_URL);
        request.setRestCallback(this);
        call(request.call());
    }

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
     * This has no default implementation. Each screen's handler must implement it, and it can use
     * request.getId() to tell which call changed state.
     */
    public abstract void onStateChanged(RestRequestBase request, RestRequestBase.RestState restState);
}
