/*
 * Routes a URL to the screen or page it names. The URL's clientHandlerType query parameter picks
 * one of four handler kinds, after an optional access check on the user. The full forward overload
 * does the work, and the shorter ones fill in defaults. getExtraQuery supplies ids for the current
 * launchpad or address that the URL does not already carry, and checkAccess gates the call by the
 * given access code. The chosen handler receives the URL plus the merged extra query; a successful
 * handle is logged to statistics, and other failures after the access check can open the router
 * error screen with "404".
 */
package com.taltevo.android.dispatcher.moduledispatcher;

import android.content.Context;
import android.net.Uri;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessPageController;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.dispatcher.moduledispatcher.handler.BaseHandler;
import com.taltevo.android.dispatcher.moduledispatcher.handler.InsideUrlHandler;
import com.taltevo.android.dispatcher.moduledispatcher.handler.NativeClientHandler;
import com.taltevo.android.dispatcher.moduledispatcher.handler.OfflineAppHandler;
import com.taltevo.android.dispatcher.moduledispatcher.handler.OutSideUrlHandler;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.router.RouterErrorActivity;
import com.taltevo.android.services.DataSync;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.custom.rongjiang.util.RongJiangUserInfoHelper;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.portal.ClientHandlerType;
import com.taltevo.rest.user.AddressUserType;

import java.util.Set;

public class ModuleDispatchingController {

    /**
     * @param accessControlType 用户是否认证, 有其他需求可以在AccessControlType中扩展
     * @param url carries the handler code in its 'clientHandlerType' query parameter
     */
    public static boolean forward(Context context, Byte accessControlType, String url) {
        // Defaults: show the error screen, append the launchpad query, and add no extra
        // parameters.
        return forward(context, accessControlType, url, true, true, null);
    }

    /**
     * Builds a query string, without a leading '&', of scope ids for the current launchpad type,
     * skipping any name the URL already has. For example, in the default branch with a family
     * address of id 12, community id 5 and a URL lacking both parameters, the result is
     * "familyId=12&communityId=5". An empty string means nothing is added.
     */
    public static String getExtraQuery(String url) {
        StringBuilder query = new StringBuilder();
        int launchPadType = ContextHelper.getCurrentLaunchpadType();
        final Uri uri = Uri.parse(url);
        Set<String> parameterSet = uri.getQueryParameterNames();
        switch (launchPadType) {
            case 0:  // 工作台
                // Launchpad type 0 adds the workbench organization id unless it is 0.
                Long addressId = WorkbenchHelper.getOrgId();
                if(addressId != 0 && !parameterSet.contains("organizationId")){
                    query.append("organizationId=");
                    query.append(addressId);
                }
                break;
            case 1:
                // Types 1 and 3 each add a community id, from different helpers, when one is set.
                if (null != CommunityHelper.getCommunityId() && !parameterSet.contains("communityId")) {
                    query.append("communityId=");
                    query.append(CommunityHelper.getCommunityId());
                }
                break;
            case 3:
                if(RongJiangUserInfoHelper.getERongJiangCommunityId() != null && !parameterSet.contains("communityId")){
                    query.append("communityId=");
                    query.append(RongJiangUserInfoHelper.getERongJiangCommunityId());
                }
                break;
            default:
                // Any other type uses the current address: a family address adds familyId, an
                // organization address adds organizationId, and other address types add nothing.
                AddressModel model = AddressHelper.getCurrent();
                if (null != model) {
                    AddressUserType userType = AddressUserType.fromCode(model.getType());
                    switch (userType) {
                        case FAMILY:
                            if(!parameterSet.contains("familyId")){
                                query.append("familyId=");
                                query.append(model.getId());
                            }
                            break;
                        case ORGANIZATION:
                            if(!parameterSet.contains("organizationId")){
                                query.append("organizationId=");
                                query.append(model.getId());
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (null != CommunityHelper.getCommunityId() && !parameterSet.contains("communityId")) {
                    // Only this branch can add two parameters, so only here is an '&' needed
                    // between them.
                    query.append(query.length() == 0 ? "" : "&");
                    query.append("communityId=");
                    query.append(CommunityHelper.getCommunityId());
                }
                break;
        }
        return query.toString();
    }

    /**
     * @param accessControlType 用户是否认证, 有其他需求可以在AccessControlType中扩展
     * @param isNeedLauchpad if true, the query parameters of the current launchpad are appended.
     */
    public static boolean forward(Context context, Byte accessControlType, String url, boolean isNeedLauchpad) {
        // Keeps showError on and adds no caller query; only the launchpad part is optional.
        return forward(context, accessControlType, url, true, isNeedLauchpad, null);
    }

    public static boolean forward(Context context, Byte accessControlType, String url, String extraParamsURLQuery){
        // Keeps the error screen and launchpad query and appends the caller's parameters.
        return forward(context, accessControlType, url, true, true, extraParamsURLQuery);
    }

    /**
     * @param accessControlType 用户是否认证, 有其他需求可以在AccessControlType中扩展
     * @param url carries the handler code in its 'clientHandlerType' query parameter
     * @param showError if showError equals false, no router error shows while uri is invalid.
     * @param isNeedLauchpad if true, the query parameters of the current launchpad are appended.
     * @param extraParamsURLQuery 额外增加param拼接，eg：openType=true
     */
    public static boolean forward(Context context, Byte accessControlType, String url, boolean showError, boolean isNeedLauchpad, String extraParamsURLQuery) {

        // An empty URL fails quietly, without the error screen, whatever showError says.
        if (Utils.isNullString(url)) {
            return false;
        }

        final Uri uri = Uri.parse(url);
        
        // A failed access check also returns false without the error screen.
        if(!checkAccess(context, accessControlType)){
            return false;
        }
        
        // Starts at 0. A missing or non-numeric parameter, or one outside the byte range such as
        // "200", makes Byte.valueOf throw NumberFormatException, which is caught, so code 0 is
        // used.
        Byte clientHandlerType = 0;
        try {
            String handlerCode = uri.getQueryParameter("clientHandlerType");
            clientHandlerType = Byte.valueOf(handlerCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (clientHandlerType == null) {
            return false;
        }

        // A code that maps to no handler type skips straight to the error screen below.
        ClientHandlerType type = ClientHandlerType.fromCode(clientHandlerType);
        if (type != null) {
            // Launchpad ids come first, and the caller's extra query is appended after them.
            final String extraQuery = isNeedLauchpad ?  getExtraQuery(url) : "";

            String extraMoreQuery = "";
            if (!Utils.isNullString(extraParamsURLQuery)) {
                // Normalises the caller's query to begin with '&', e.g. "openType=true" becomes
                // "&openType=true", so it can follow the launchpad ids.
                extraMoreQuery = extraParamsURLQuery.startsWith("&") ? extraParamsURLQuery : String.format("%s%s", "&", extraParamsURLQuery);
            }

            BaseHandler handler = createHandler(context, type, url, isNeedLauchpad, extraQuery + extraMoreQuery);
            if (handler != null) {
                boolean result = handler.handle();
                // Only a successful handle is logged; a false result falls through to the error
                // screen.
                if (result) {
                    StatisticsUtils.logRouterEvent(handler.getRouter());
                    return true;
                }
            }
        }

        // Reached when the type is unknown, no handler was built, or the handler returned false.
        if(showError) {
            RouterErrorActivity.actionActivity(context, "404");
        }
        return false;
    }

    /**
     * Returns true when the code is null or unknown. AUTH needs both the AUTH and SERVICE checks;
     * when only SERVICE fails, a data sync is started with argument 2 before returning false.
     * LOGON needs only the AUTH check.
     */
    private static boolean checkAccess(Context context, Byte accessCode){
        if(accessCode != null) {
            AccessControlType controlType = AccessControlType.fromCode(accessCode);
            if (controlType != null) {
                switch (controlType) {
                    case AUTH:
                        if (!AccessPageController.verify(context, Access.AUTH)) {
                            return false;
                        }
                        if (!AccessPageController.verify(context, Access.SERVICE)) {
                            DataSync.startService(ModuleApplication.getContext(), 2);
                            return false;
                        }
                        break;
                    case LOGON:
                        if (!AccessPageController.verify(context, Access.AUTH)) {
                            return false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        
        return true;
    }
    

    /**
     * Maps each handler type to its handler class; each handler is built from the context, the
     * original URL and the merged extra query. Returns null for a type outside the four cases.
     */
    private static BaseHandler createHandler(Context context, ClientHandlerType type, String url, boolean isNeedLauchpad, String extraQuery) {
        BaseHandler handler = null;
        switch (type) {
            case NATIVE:
                handler = new NativeClientHandler(context, url, extraQuery);
                break;
            case INSIDE_URL:
                handler = new InsideUrlHandler(context, url, extraQuery);
                break;
            case OUTSIDE_URL:
                handler = new OutSideUrlHandler(context, url, extraQuery);
                break;
            case OFFLINE_PACKAGE:
                handler = new OfflineAppHandler(context, url, extraQuery);
            default:
                break;
        }
        return handler;
    }
}
