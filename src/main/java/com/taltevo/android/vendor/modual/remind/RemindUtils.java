package com.taltevo.android.vendor.modual.remind;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.cache.RemindFilterCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.rest.remind.RemindManageUserInfoDTO;
import com.taltevo.rest.remind.dto.RemindSourceDTO;
import com.taltevo.rest.remind.dto.RemindTagsDTO;
import com.taltevo.rest.remind.response.RemindFilterSettingResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the remind screens: whose reminder it is, the event colours, the date texts, the
 * split of a start time into date and time of day, and the filter kept after a filter answer.
 */
public class RemindUtils {

    /**
     * The user's own reminder: its owner is the logged-in user.
     */
    public static boolean isOwnSelfRemind(RemindDTO remind) {
        RemindManageUserInfoDTO info = remind == null ? null : remind.getRemindManageUserInfo();
        if (info == null || info.getOwnerUserInfo() == null || info.getOwnerUserInfo().getUserId() == null) {
            return false;
        }
        return info.getOwnerUserInfo().getUserId() == UserInfoCache.getUid();
    }

    /**
     * A reminder of someone who entrusted it to the user.
     */
    public static boolean isTrusteeRemind(RemindDTO remind) {
        RemindManageUserInfoDTO info = remind == null ? null : remind.getRemindManageUserInfo();
        return info != null && TrueOrFalseFlag.fromCode(info.getTrusteeShipFlag()) == TrueOrFalseFlag.TRUE;
    }

    /**
     * A colleague's reminder that is shared with the user.
     */
    public static boolean isRelationWorkmateRemind(RemindDTO remind) {
        RemindManageUserInfoDTO info = remind == null ? null : remind.getRemindManageUserInfo();
        return info != null && TrueOrFalseFlag.fromCode(info.getSharingFlag()) == TrueOrFalseFlag.TRUE;
    }

    public static int getDefaultEventColor() {
        return ContextCompat.getColor(ModuleApplication.getContext(), R.color.remind_event_default);
    }

    public static int getDisEnabledEventHeaderColor() {
        return ContextCompat.getColor(ModuleApplication.getContext(), R.color.remind_event_disabled_header);
    }

    public static int getDisEnabledEventFooterColor() {
        return ContextCompat.getColor(ModuleApplication.getContext(), R.color.remind_event_disabled_footer);
    }

    /**
     * The colour with its alpha set to alpha (0..1) of full.
     */
    public static int calculateAlphaColor(int color, float alpha) {
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The date and time of the detail screen, e.g. "2020-05-18 周一 09:30".
     */
    public static String changeDetailDateString(long millis) {
        return DateUtils.changeStringTime(millis, "yyyy-MM-dd E HH:mm");
    }

    /**
     * The date of the create screen's start and end, e.g. "2020-05-18 周一".
     */
    public static String getCreateRemindTime(long millis) {
        return DateUtils.changeStringTime(millis, "yyyy-MM-dd E");
    }

    /**
     * The start of the day of millis (the plan date).
     */
    public static Long getDateMillis(long millis) {
        return DateUtils.getDayStartTime(millis);
    }

    /**
     * The time of day of millis, from the start of its day (the plan time).
     */
    public static Long getTimeMillis(long millis) {
        return millis - DateUtils.getDayStartTime(millis);
    }

    /**
     * Keeps the filter of a filter answer under apiKey: the tags, sources and creator types on
     * offer now; of the earlier selection what is still offered, and new items selected (all
     * selected when there was no earlier filter).
     */
    public static void handleFilter(Context context, String apiKey, RemindFilterSettingBean old, RemindFilterSettingResponse response) {
        RemindFilterSettingBean bean = new RemindFilterSettingBean();
        if (response.getTagsList() != null) {
            bean.setTagsList(response.getTagsList());
        }
        if (response.getSourceTypeList() != null) {
            bean.setSourceTypeList(response.getSourceTypeList());
        }
        if (response.getCreatorTypeList() != null) {
            bean.setCreatorTypeList(response.getCreatorTypeList());
        }

        List<Long> selectedTags = new ArrayList<>();
        for (RemindTagsDTO tag : bean.getTagsList()) {
            if (tag == null) {
                continue;
            }
            boolean known = false;
            if (old != null && old.getTagsList() != null) {
                for (RemindTagsDTO oldTag : old.getTagsList()) {
                    if (oldTag != null && tag.getId() != null && tag.getId().equals(oldTag.getId())) {
                        known = true;
                        break;
                    }
                }
            }
            if (!known || old.isContainsTag(tag.getId())) {
                selectedTags.add(tag.getId());
            }
        }
        bean.setSelectedTagsList(selectedTags);

        List<String> selectedSources = new ArrayList<>();
        for (RemindSourceDTO source : bean.getSourceTypeList()) {
            if (source == null) {
                continue;
            }
            boolean known = false;
            if (old != null && old.getSourceTypeList() != null) {
                for (RemindSourceDTO oldSource : old.getSourceTypeList()) {
                    if (oldSource != null && source.getSourceType() != null && source.getSourceType().equals(oldSource.getSourceType())) {
                        known = true;
                        break;
                    }
                }
            }
            if (!known || old.isContainsSourceType(source.getSourceType())) {
                selectedSources.add(source.getSourceType());
            }
        }
        bean.setSelectedSourceTypeList(selectedSources);

        List<Byte> selectedCreators = new ArrayList<>();
        for (Byte creator : bean.getCreatorTypeList()) {
            boolean known = old != null && old.getCreatorTypeList() != null && old.getCreatorTypeList().contains(creator);
            if (!known || old.isContainsCreator(creator)) {
                selectedCreators.add(creator);
            }
        }
        bean.setSelectedCreatorTypeList(selectedCreators);

        RemindFilterCache.update(context, apiKey, bean);
    }
}
