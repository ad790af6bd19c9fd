/*
 * Builds the request context (community, family or organization id) that server calls carry,
 * choosing which ids to fill from a launchpad type kept in an MMKV store named "context". When the
 * class loads, the static block copies old values from the "shared_context" SharedPreferences into
 * that store and then clears the preferences, so a later load has nothing left to import over
 * newer MMKV values. getAppContext reads the stored type and runs the branch for that type. The
 * result can be written out as URL query parameters, or as JSON encoded in unpadded URL-safe
 * Base64.
 */
package com.taltevo.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.custom.rongjiang.util.RongJiangUserInfoHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.rest.user.AddressUserDTO;
import com.taltevo.rest.user.AddressUserType;
import com.tencent.mmkv.MMKV;

import java.nio.charset.Charset;

public class ContextHelper {

    /**
     * The store is opened while the class loads, so MMKV must already be initialized
     * (TaltevoApp.onCreate calls MMKV.initialize) before any member of this class is first used.
     */
    private static MMKV store = MMKV.mmkvWithID("context");

    static {
        SharedPreferences sharedPreferences = ModuleApplication.getContext().getSharedPreferences("shared_context",
                Context.MODE_PRIVATE);
        // The import happens on every class load, but clearing the preferences right after means
        // only the first load copies anything.
        store.importFromSharedPreferences(sharedPreferences);
        sharedPreferences.edit().clear().apply();
    }
    
    /**
     * Encodes the UTF-8 bytes as standard Base64 with no line breaks, then switches to the
     * URL-safe alphabet and drops the padding; e.g. "ab?" encodes to "YWI/" and becomes "YWI_",
     * and "a" encodes to "YQ==" and becomes "YQ".
     */
    public static String base64SafeUrlEncode(String input) {
        byte[] value = Base64.encode(input.getBytes(Charset.forName("utf-8")), Base64.NO_WRAP);
        String encoded = new String(value, Charset.forName("utf-8"));
        //保证base64安全的urlencode
        encoded = encoded.replace("/", "_");
        encoded = encoded.replace("+", "-");
        encoded = encoded.replace("=", "");
        return encoded;
    }

    public static String base64SafeUrlEncode(AppContext appContext) {
        // A null context yields an empty string rather than an encoded JSON null.
        if (appContext == null) {
            return "";
        }
        String json = GsonHelper.toJson(appContext);
        return base64SafeUrlEncode(json);
    }

    /**
     * The stored launchpad type defaults to 0 (workspace) when none was ever saved.
     */
    public static AppContext getAppContext() {
        return getAppContext(getCurrentLaunchpadType());
    }

    private static final int[] standardNamespaces = new int[]{2};

    /**
     * True only when the namespace from TaltevoApp's BaseConfig equals one of the entries in
     * standardNamespaces.
     */
    public static boolean isStandardApp() {
        for (int standardNamespace : standardNamespaces) {
            if (standardNamespace == TaltevoApp.getBaseConfig().getNamespace()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Always returns a new AppContext; an unknown type returns it with no id set. Type 0 takes the
     * organization from the workbench, 1 the community, 2 derives ids from the current address,
     * and 3 takes the community from RongJiangUserInfoHelper.
     */
    public static AppContext getAppContext(int currentType) {
        AppContext appContext = new AppContext();
        switch (currentType) {
            case 0://场景切换 0:workspace
                appContext.setOrganizationId(WorkbenchHelper.getOrgId());
                break;
            case 1:
                appContext.setCommunityId(CommunityHelper.getCommunityId());
                break;
            case 2:
                try {
                    AddressModel address = AddressHelper.getCurrent();
                    if (address != null) {
                        // The address JSON is parsed only to learn the user type; the id itself
                        // comes from the AddressModel.
                        AddressUserDTO addressDTO = GsonHelper.fromJson(address.getAddressJson(), AddressUserDTO.class);
                        if (addressDTO != null && addressDTO.getType() != null) {
                            // A family or organization id is set only for an active membership,
                            // while the community id below is added whatever the status.
                            if (address.getStatus() == GroupMemberStatus.ACTIVE.getCode()) {
                                switch (AddressUserType.fromCode(addressDTO.getType())) {
                                    case FAMILY:
                                        appContext.setFamilyId(address.getId());
                                        break;
                                    case ORGANIZATION:
                                        appContext.setOrganizationId(address.getId());
                                        break;
                                }
                            }
                        }
                        if (CommunityHelper.getCommunityId() != null) {
                            appContext.setCommunityId(CommunityHelper.getCommunityId());
                        }
                    } else {
                        // With no current address, the community id is set even when it is null.
                        appContext.setCommunityId(CommunityHelper.getCommunityId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3://场景切换 3:荣江版
                try {
                    appContext.setCommunityId(RongJiangUserInfoHelper.getERongJiangCommunityId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return appContext;
    }

    /**
     * Appends the non-null ids in the fixed order communityId, familyId, organizationId, and puts
     * "&" before a parameter only if something precedes it. For example, community 5 and
     * organization 9 give "communityId=5&organizationId=9"; with no ids the result is "".
     */
    public static String getAppContextUrlParams() {
        String urlParams = "";
        
        AppContext appContext = getAppContext();
        if (appContext != null) {
            if (appContext.getCommunityId() != null) {
                urlParams += "communityId=" + appContext.getCommunityId();
            }
            if (appContext.getFamilyId() != null) {
                urlParams += ((Utils.isNullString(urlParams) ? "" : "&") + "familyId=" + appContext.getFamilyId());
            }
            if (appContext.getOrganizationId() != null) {
                urlParams += ((Utils.isNullString(urlParams) ? "" : "&") + "organizationId=" + appContext.getOrganizationId());
            }
        }
        return urlParams;
    }
    
    /**
     * Persisted in MMKV so the chosen scene survives restarts; every getAppContext() call reads it
     * again.
     */
    public static int getCurrentLaunchpadType() {
        return store.decodeInt("key_current_launchpad_type", 0);
    }
    
    public static void setCurrentLaunchpadType(int type) {
        store.encode("key_current_launchpad_type", type);
    }

}
