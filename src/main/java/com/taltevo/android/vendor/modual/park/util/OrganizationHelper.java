/*
 * Keeps the current organization as a JSON string in the private "shared_organization" preferences
 * under "current_organization". setCurrent writes it, and every getter calls getCurrent, which
 * reads and parses the stored JSON again on each call, so the getters see the latest write. An
 * empty stored string means no organization, which the getters turn into 0, null or the tourist
 * scene code.
 */
package com.taltevo.android.vendor.modual.park.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.resourcereservation.RentalUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.rentalv2.SceneType;

public class OrganizationHelper {

    /**
     * Returns 0 rather than null when no organization is stored; getCommunityId and
     * getOrganizationId behave the same way.
     */
    public static Long getAddressId() {
        OrganizationDTO dto = getCurrent();
        return null == dto ? 0L : dto.getAddressId().longValue();
    }

    public static Long getCommunityId() {
        OrganizationDTO dto = getCurrent();
        return null == dto ? 0L : dto.getCommunityId().longValue();
    }

    /**
     * Null means no organization is stored, while an empty string means one exists but has no
     * contact.
     */
    public static String getContactName() {
        OrganizationDTO dto = getCurrent();
        if (null == dto) {
            return null;
        }

        String contactName = dto.getContact();
        if (Utils.isNullString(contactName)) {
            return "";
        }

        return contactName;
    }

    public static OrganizationDTO getCurrent() {
        SharedPreferences sp = ModuleApplication.getContext().getSharedPreferences("shared_organization", Context.MODE_PRIVATE);
        String orgJson = sp.getString("current_organization", "");
        if (Utils.isNullString(orgJson)) {
            return null;
        }

        return GsonHelper.fromJson(orgJson, OrganizationDTO.class);
    }

    public static Byte getMemberStatus() {
        OrganizationDTO dto = getCurrent();
        return null == dto ? null : dto.getMemberStatus();
    }

    /**
     * Falls back from the name to the display name. Returns null when no organization is stored,
     * and an empty string when both names are blank.
     */
    public static String getName() {
        OrganizationDTO dto = getCurrent();
        if (null == dto) {
            return null;
        }

        String name = dto.getName();
        if (!Utils.isNullString(name)) {
            return name;
        }

        name = dto.getDisplayName();
        if (!Utils.isNullString(name)) {
            return name;
        }

        return "";
    }

    public static Long getOrganizationId() {
        OrganizationDTO dto = getCurrent();
        return null == dto ? 0L : dto.getId().longValue();
    }

    /**
     * An unauthenticated user, a missing organization and a missing flag all map to the
     * PARK_TOURIST code. A flag of 1 gives the PM_ADMIN code, and any other value gives the
     * ENTERPRISE code.
     */
    public static String getSceneType(Activity ctx) {
        OrganizationDTO organization = getCurrent();

        // 未认证时按游客处理
        if (!RentalUtils.isAuth(ctx)) {
            return SceneType.PARK_TOURIST.getCode();
        }

        if (null == organization) {
            return SceneType.PARK_TOURIST.getCode();
        }

        if (null == organization.getProjectManageFlag()) {
            return SceneType.PARK_TOURIST.getCode();
        }

        return organization.getProjectManageFlag().byteValue() == 1 ?
                SceneType.PM_ADMIN.getCode() : SceneType.ENTERPRISE.getCode();
    }

    public static void setCurrent(OrganizationDTO dto) {
        SharedPreferences sp = ModuleApplication.getContext().getSharedPreferences("shared_organization", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (null == dto) {
            // Clearing stores an empty string instead of removing the key; getCurrent treats that
            // as no organization.
            editor.putString("current_organization", "");
        } else {
            editor.putString("current_organization", GsonHelper.toJson(dto));
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getCurrent already sees the new value.
        editor.apply();
    }

}
