/*
 * Maps each REST command class to the endpoint, HTTP method, response type and cache flag used to
 * call it, and sends commands through that table. The static block fills the table once, when the
 * class loads. executeCommand then looks up the command's exact runtime class, builds a
 * RestRequestBase from the entry, starts it, and hands the resulting GsonRequest to
 * RestRequestManager under a tag. A command sent while logged out, or one whose class has no
 * entry, gets a null return.
 */
package com.taltevo.android.rest;

import android.content.Context;

import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.message.rest.message.messaging.MessageFetchPastToRecentMessagesRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.organization.pm.FindFamilyBillAndPaysByFamilyIdAndTimeCommand;
import com.taltevo.rest.organization.pm.FindFamilyBillAndPaysByFamilyIdAndTimeRestResponse;
import com.taltevo.rest.organization.pm.GetFamilyStatisticCommand;
import com.taltevo.rest.organization.pm.GetFamilyStatisticRestResponse;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdCommand;
import com.taltevo.rest.organization.pm.ListFamilyBillsAndPaysByFamilyIdRestResponse;
import com.taltevo.rest.ui.user.GetContactInfoByUserIdCommand;
import com.taltevo.rest.ui.user.UserGetContactInfoByUserIdRestResponse;
import com.taltevo.rest.user.FetchPastToRecentMessageCommand;
import com.taltevo.rest.user.GetMessageSessionInfoCommand;
import com.taltevo.rest.user.GetMessageSessionInfoRestResponse;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;

import java.util.HashMap;

public class RestConfigs {

    /**
     * Keyed by exact Class, so a subclass of a registered command finds no entry. Registering the
     * same command class twice keeps only the later config.
     */
    private static HashMap<Class,RestConfig> configs = new HashMap<Class,RestConfig>();

    static {
        // 默认配置使用POST(1), GET为0
        addDefaultConfig("/user/fetchPastToRecentMessages", FetchPastToRecentMessageCommand.class
                , MessageFetchPastToRecentMessagesRestResponse.class);

        addConfig(0
                , "/user/getUserSnapshotInfo", GetUserSnapshotInfoCommand.class, GetUserSnapshotInfoRestResponse.class);

        addConfig(0
                , "/group/get", GetGroupCommand.class, GetRestResponse.class);
        addConfig(0
                , "/group/getGroupMemberSnapshot", GetGroupMemberSnapshotCommand.class, GetGroupMemberSnapshotRestResponse.class);

        addDefaultConfig("/pm/findFamilyBillAndPaysByFamilyIdAndTime", FindFamilyBillAndPaysByFamilyIdAndTimeCommand.class
                , FindFamilyBillAndPaysByFamilyIdAndTimeRestResponse.class);

        addDefaultConfig("/pm/listFamilyBillsAndPaysByFamilyId", ListFamilyBillsAndPaysByFamilyIdCommand.class
                , ListFamilyBillsAndPaysByFamilyIdRestResponse.class);

        addDefaultConfig("/pm/getFamilyStatistic", GetFamilyStatisticCommand.class, GetFamilyStatisticRestResponse.class);


        // shouldCache is passed as false here, which matches the false default the other entries
        // get from the unset boolean field.
        addConfigWithCache(0,
                "/user/getMessageSessionInfo", GetMessageSessionInfoCommand.class, GetMessageSessionInfoRestResponse.class, false);

        addConfigWithCache(0,
                "/ui/user/getContactInfoByUserId", GetContactInfoByUserIdCommand.class, UserGetContactInfoByUserIdRestResponse.class, false);
    }

    /**
     * Shorthand for method 1, the POST code used by the default entries.
     */
    private static void addDefaultConfig(String api, Class clazz, Class<? extends RestResponseBase> responseClazz) {
        addConfig(1, api, clazz, responseClazz);
    }

    /**
     * Leaves shouldCache at its default of false, so requests built from these entries are not
     * cached.
     */
    private static void addConfig(int method,String api
            , Class clazz, Class<? extends RestResponseBase> responseClazz){
        RestConfig config = new RestConfig();
        config.method = method;
        config.responseClazz = responseClazz;
        config.api = api;
        configs.put(clazz, config);
    }

    private static void addConfigWithCache(int method,String api
            , Class clazz, Class<? extends RestResponseBase> responseClazz,boolean shouldCache){
        RestConfig config = new RestConfig();
        config.method = method;
        config.responseClazz = responseClazz;
        config.api = api;
        config.shouldCache = shouldCache;
        configs.put(clazz, config);
    }

    /**
     * Uses id 0 and the listener itself as the request tag, so cancelling by that listener's tag
     * also drops these requests.
     */
    public static GsonRequest executeCommand(Context context, Object cmd, RestCallback responseListener){
        return executeCommand(context, cmd, responseListener, 0, responseListener);
    }

    /**
     * @param id 参见{@link RestCallback#onComplete}中的Id, 一般用于UI界面异步请求中并在多处都是使用同一个回调接口的情况
     * @param tag 回调时request的tag,用于取消Activity中未执行的request
     */
    public static GsonRequest executeCommand(Context context, Object cmd, RestCallback responseListener, int id, Object tag){
        GsonRequest jsonObjectRequest = null;

        // A logged-out user gets null back and no request is built or queued, so callers must
        // handle a null return.
        if (!LogonHelper.isLoggedIn()) {
            return jsonObjectRequest;
        }
        // Example: a GetGroupCommand finds the entry made in the static block, which gives a GET
        // (0) to /group/get whose reply is parsed into GetRestResponse.
        RestConfig restConfig = configs.get(cmd.getClass());
        if (restConfig != null) {
            RestRequestBase requestBase = new RestRequestBase(context, cmd);
            requestBase.setMethod(restConfig.method);
            requestBase.setApi(restConfig.api);
            requestBase.setResponseClazz(restConfig.responseClazz);
            requestBase.setRestCallback(responseListener);
            requestBase.setId(id);

            // call builds the GsonRequest. The cache flag is applied only when a request was
            // returned, before it is queued under the tag.
            jsonObjectRequest = requestBase.call();
            if (jsonObjectRequest != null)
                jsonObjectRequest.setShouldCache(restConfig.shouldCache);
            RestRequestManager.addRequest(jsonObjectRequest, tag);

        } else {
            // An unregistered command is only logged, and the method returns null.
            ELog.w("RestConfigs", "executeCommand can't find config of " + cmd.getClass());
        }

        return jsonObjectRequest;
    }

    /**
     * One table entry: the method code (0 GET, 1 POST), the endpoint path, the response class to
     * parse into, and whether the built request should be cached.
     */
    private static class RestConfig {
        int method;
        String api;
        Class<? extends RestResponseBase> responseClazz;
        boolean shouldCache;
    }

}
