/*
 * Sends the REST calls for door passwords and access codes. Each public method builds a command
 * and wraps it in a request, attaches a callback made for that one call, and queues the request
 * with RestRequestManager. It then returns a new MutableLiveData that the callback fills later.
 * The LiveData comes back before any result arrives, so callers must observe it rather than read
 * its value at once. Values are Kotlin Results boxed through KotlinResult, holding either the
 * typed rest response or a failure wrapping an HttpException. Only the password-list path reads or
 * writes CacheAccessControl; the other calls keep no state between requests.
 */
package com.taltevo.android.vendor.module.aclink.main.password.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoCommand;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRequest;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRestResponse;
import com.taltevo.aclink.rest.aclink.yunding.CheckCodeCommand;
import com.taltevo.aclink.rest.aclink.yunding.CheckCodeRestResponse;
import com.taltevo.aclink.rest.aclink.yunding.CheckVerifyCodeCommand;
import com.taltevo.aclink.rest.aclink.yunding.CheckVerifyCodeRequest;
import com.taltevo.aclink.rest.aclink.yunding.CheckVerifyCodeRestResponse;
import com.taltevo.aclink.rest.aclink.yunding.SendVerifyCodeRequest;
import com.taltevo.aclink.rest.aclink.yunding.SendVerifyCodeRestResponse;
import com.taltevo.aclink.rest.aclink.yunding.YunDingCheckCodeRequest;
import com.taltevo.aclink.rest.aclink.yunding.YunDingUpdateCodeCommand;
import com.taltevo.aclink.rest.aclink.yunding.YunDingUpdateCodeRequest;
import com.taltevo.aclink.rest.aclink.yunding.YundingUpdateCodeRestResponse;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import java.util.ArrayList;

/**
 * Holds no state; INSTANCE is the only instance, since the constructor is private.
 */
public final class PasswordDataRepository {

    public static final PasswordDataRepository INSTANCE = new PasswordDataRepository();

    private PasswordDataRepository() {

    }

    /**
     * Fetches key info for one authorization: authId is copied into a new command, and the outcome
     * is set on the returned LiveData by PasswordDataRepositoryGetUserKeyInfoCallback.
     */
    public final MutableLiveData<Result<GetUserKeyInfoRestResponse>> getUserKeyInfo(Context context, long authId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        MutableLiveData<Result<GetUserKeyInfoRestResponse>> data = new MutableLiveData<>();

        GetUserKeyInfoCommand cmd = new GetUserKeyInfoCommand();
        cmd.setAuthId(authId);
        RestRequestBase request = new GetUserKeyInfoRequest(context, cmd);
        request.setRestCallback(new PasswordDataRepositoryGetUserKeyInfoCallback(data, context));
        // The callback is attached before the request is queued, so it is in place for every
        // result the request produces.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Sends the caller-built update command as given; a null context or cmd makes the Kotlin
     * intrinsic throw before any request is built.
     */
    public final MutableLiveData<Result<YundingUpdateCodeRestResponse>> yunDingUpdateCode(Context context, YunDingUpdateCodeCommand cmd) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");
        MutableLiveData<Result<YundingUpdateCodeRestResponse>> data = new MutableLiveData<>();
        RestRequestBase request = new YunDingUpdateCodeRequest(context, cmd);
        request.setRestCallback(new PasswordDataRepositoryYunDingUpdateCodeCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }


    /**
     * Wraps the CheckCodeCommand in a YunDingCheckCodeRequest and routes the outcome through
     * PasswordDataRepositoryCheckCodeCallback.
     */
    public final MutableLiveData<Result<CheckCodeRestResponse>> checkCode(Context context, CheckCodeCommand cmd) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");
        MutableLiveData<Result<CheckCodeRestResponse>> data = new MutableLiveData<>();
        RestRequestBase request = new YunDingCheckCodeRequest(context, cmd);
        request.setRestCallback(new PasswordDataRepositoryCheckCodeCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Same flow as checkCode, but for CheckVerifyCodeCommand and its own callback type.
     */
    public final MutableLiveData<Result<CheckVerifyCodeRestResponse>> checkVerifyCode(Context context, CheckVerifyCodeCommand cmd) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");
        MutableLiveData<Result<CheckVerifyCodeRestResponse>> data = new MutableLiveData<>();
        RestRequestBase request = new CheckVerifyCodeRequest(context, cmd);
        request.setRestCallback(new PasswordDataRepositoryCheckVerifyCodeCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Takes no command: SendVerifyCodeRequest is built from the context alone, so the caller
     * supplies no parameters.
     */
    public final MutableLiveData<Result<SendVerifyCodeRestResponse>> sendVerifyCode(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        MutableLiveData<Result<SendVerifyCodeRestResponse>> data = new MutableLiveData<>();
        RestRequestBase request = new SendVerifyCodeRequest(context);
        request.setRestCallback(new PasswordDataRepositorySendVerifyCodeCallback(data, context));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Lists door passwords starting at pageAnchor, which is passed into the command as given and
     * may be null. Unlike the other calls, this one can set the LiveData more than once: the
     * cached list may be published while the request runs, and the network list after that.
     */
    public final MutableLiveData<Result<ListDoorAccessPasswordsRestResponse>> listDoorAccessPasswords(Context context, Long pageAnchor) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The cache is read once, before the request is queued, so the callback works from this
        // snapshot for the whole life of the request.
        final ListDoorAccessPasswordsRestResponse cachedResponse = CacheAccessControl.loadPasswordsCache(context);
        MutableLiveData<Result<ListDoorAccessPasswordsRestResponse>> data = new MutableLiveData<>();
        ListDoorAccessPasswordsCommand cmd = new ListDoorAccessPasswordsCommand();
        cmd.setPageAnchor(pageAnchor);
        RestRequestBase request = new ListDoorAccessPasswordsRequest(context, cmd);
        request.setRestCallback(new PasswordDataRepositoryListDoorAccessPasswordsCallback(data, context, cachedResponse));
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Builds a fixed, filled-in response in memory without touching the network or the cache. It
     * has errorCode 200, description OK, one entry in keys and one entry in topKeys.
     */
    public final ListDoorAccessPasswordsRestResponse testListDoorAccessPasswords() {
        ListDoorAccessPasswordsRestResponse response = new ListDoorAccessPasswordsRestResponse();
        response.setVersion("1.0.0");
        response.setErrorCode(200);
        response.setErrorDescription("OK");

        ListDoorAccessPasswordsResponse listDoorAccessPasswordsResponse = new ListDoorAccessPasswordsResponse();

        ArrayList<DoorAuthDTO> keys = new ArrayList<>();
        DoorAuthDTO doorAuthDTO = new DoorAuthDTO();
        doorAuthDTO.setStatus((byte) 1);
        doorAuthDTO.setAuthType((byte) 0);
        doorAuthDTO.setValidFromMs(0L);
        doorAuthDTO.setUserId(550501L);
        doorAuthDTO.setValidEndMs(0L);
        doorAuthDTO.setOwnerId(240111044332061470L);
        doorAuthDTO.setDoorId(295L);
        doorAuthDTO.setApproveUserId(505361L);
        doorAuthDTO.setId(295L);
        // Both sample entries use the COMMUNITY owner type code.
        doorAuthDTO.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
        doorAuthDTO.setNickname("测试用户");
        doorAuthDTO.setDoorName("1号门禁");
        doorAuthDTO.setPhone("12000000000");
        doorAuthDTO.setRightOpen((byte) 1);
        doorAuthDTO.setNewCode("743091");
        doorAuthDTO.setOldCode("987654");
        doorAuthDTO.setCodeStatus((byte) 2);
        // The owner name here, and the top entry's owner id below, come from CommunityHelper at
        // call time, so the result depends on the current community.
        doorAuthDTO.setOwnerName(CommunityHelper.getCommunityName());
        keys.add(doorAuthDTO);
        listDoorAccessPasswordsResponse.setKeys(keys);

        ArrayList<DoorAuthDTO> topKeys = new ArrayList<>();
        DoorAuthDTO doorAuthDTO1 = new DoorAuthDTO();
        // The top entry's status is null, while the keys entry above uses 1.
        doorAuthDTO1.setStatus(null);
        doorAuthDTO1.setAuthType((byte) 1);
        doorAuthDTO1.setValidFromMs(0L);
        doorAuthDTO1.setUserId(550501L);
        doorAuthDTO1.setValidEndMs(0L);
        doorAuthDTO1.setOwnerId(CommunityHelper.getCommunityId());
        doorAuthDTO1.setDoorId(10518L);
        doorAuthDTO1.setApproveUserId(505361L);
        doorAuthDTO1.setId(380142L);
        doorAuthDTO1.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
        doorAuthDTO1.setNickname("测试用户");
        doorAuthDTO1.setDoorName("门禁名称很长很长很长很长情况门禁名称很长很长很长很长情况");
        doorAuthDTO1.setPhone("12000000000");
        doorAuthDTO1.setRightOpen((byte) 1);
        doorAuthDTO1.setNewCode("123456789");
        doorAuthDTO1.setOldCode("987654321");
        doorAuthDTO1.setCodeStatus((byte) 2);
        doorAuthDTO1.setOwnerName(CommunityHelper.getCommunityName());
        topKeys.add(doorAuthDTO1);
        listDoorAccessPasswordsResponse.setTopKeys(topKeys);

        response.setResponse(listDoorAccessPasswordsResponse);
        return response;
    }
}
