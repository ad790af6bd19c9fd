package com.taltevo.android.scene;

import com.taltevo.android.app.ContextHelper;
import com.taltevo.rest.launchpadbase.AppContext;
import com.taltevo.rest.ui.user.SceneType;

/**
 * The scene the user is in, as the server knows it: the token is the app context (community,
 * organization, family) the requests carry, URL-safe Base64 of its JSON; the type follows from it.
 */
public class SceneHelper {

    /**
     * The token of the current app context (ContextHelper.getAppContext()).
     */
    public static String getToken() {
        return ContextHelper.base64SafeUrlEncode(ContextHelper.getAppContext());
    }

    public static String getToken(Long communityId, Long organizationId, Long familyId) {
        AppContext appContext = new AppContext();
        appContext.setCommunityId(communityId);
        appContext.setOrganizationId(organizationId);
        appContext.setFamilyId(familyId);
        return ContextHelper.base64SafeUrlEncode(appContext);
    }

    /**
     * enterprise for an organization context, family for a family, else default.
     */
    public static String getSceneType() {
        AppContext appContext = ContextHelper.getAppContext();
        if (appContext.getOrganizationId() != null) {
            return SceneType.ENTERPRISE.getCode();
        }
        if (appContext.getFamilyId() != null) {
            return SceneType.FAMILY.getCode();
        }
        return SceneType.DEFAULT.getCode();
    }
}
