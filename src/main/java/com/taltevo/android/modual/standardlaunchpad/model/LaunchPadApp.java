package com.taltevo.android.modual.standardlaunchpad.model;

import android.app.Activity;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.utils.Utils;
import com.taltevo.message.rest.messaging.BadgeType;
import com.taltevo.message.rest.messaging.ModuleBadge;
import com.taltevo.rest.launchpadbase.AppDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * One launchpad app cell: the server's AppDTO, with what the launchpad adds to it (a local icon,
 * an unread badge, and the category it is shown under in tab style). The name and icon start as
 * the DTO's and may be replaced locally, e.g. by the expand/collapse cell.
 */
public class LaunchPadApp {
    private AppDTO appDTO;
    private String name;
    private String iconUrl;
    private int iconResId;
    private ModuleBadge moduleBadge;
    private long categoryId;
    private String categoryName;
    private String categoryIconUrl;

    public static LaunchPadApp wrap(AppDTO appDTO) {
        LaunchPadApp app = new LaunchPadApp();
        app.appDTO = appDTO;
        if (appDTO != null) {
            app.name = appDTO.getName();
            app.iconUrl = appDTO.getIconUrl();
        }
        return app;
    }

    /**
     * Never null; a null list gives an empty one.
     */
    public static List<LaunchPadApp> wrap(List<AppDTO> appDTOs) {
        List<LaunchPadApp> apps = new ArrayList<>();
        if (appDTOs != null) {
            for (AppDTO appDTO : appDTOs) {
                apps.add(wrap(appDTO));
            }
        }
        return apps;
    }

    /**
     * Gives each app the badge of its module (matched by module id); apps without one get none.
     */
    public static void wrap(List<LaunchPadApp> apps, List<ModuleBadge> badges) {
        if (apps == null) {
            return;
        }
        for (LaunchPadApp app : apps) {
            if (app == null) {
                continue;
            }
            ModuleBadge match = null;
            if (badges != null && app.getModuleId() != null) {
                for (ModuleBadge badge : badges) {
                    if (badge != null && app.getModuleId().equals(badge.getModuleId())) {
                        match = badge;
                        break;
                    }
                }
            }
            app.setModuleBadge(match);
        }
    }

    public static void resetBadges(List<LaunchPadApp> apps) {
        if (apps != null) {
            for (LaunchPadApp app : apps) {
                if (app != null) {
                    app.setModuleBadge(null);
                }
            }
        }
    }

    // unread count of the hot-line conversations the apps' badge shows; -1 before the first wrap
    private static int hotLineUnreadCount = -1;

    /**
     * Whether the unread count of the hot-line (customer service) conversations changed since the
     * apps were last wrapped; only the workspace launchpad (type 0) shows it.
     */
    public static boolean isHotLineServerChange(Activity activity, int launchpadType, List<LaunchPadApp> apps) {
        return launchpadType == 0 && apps != null && queryHotLineUnreadCount(activity) != hotLineUnreadCount;
    }

    /**
     * Gives the hot-line app (router naming "hotline") a number badge of the unread hot-line messages.
     */
    public static void wrapHotLineServerApp(Activity activity, List<LaunchPadApp> apps) {
        hotLineUnreadCount = queryHotLineUnreadCount(activity);
        if (apps == null) {
            return;
        }
        for (LaunchPadApp app : apps) {
            if (app != null && app.getRouter() != null && app.getRouter().contains("hotline")) {
                ModuleBadge badge = new ModuleBadge();
                badge.setBadgeType(BadgeType.NUMBER_TYPE.getCode());
                badge.setCountNum(hotLineUnreadCount);
                app.setModuleBadge(hotLineUnreadCount > 0 ? badge : null);
            }
        }
    }

    private static int queryHotLineUnreadCount(Activity activity) {
        int count = 0;
        if (activity == null) {
            return count;
        }
        Cursor cursor = activity.getContentResolver().query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
                new String[]{MessageSnapshotBuilder.KEY_UNREAD_COUNT},
                MessageSnapshotBuilder.KEY_HOT_LINE_CONVERSATION_ID + " IS NOT NULL", null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                count += cursor.getInt(0);
            }
        } finally {
            Utils.close(cursor);
        }
        return count;
    }

    public AppDTO getAppDTO() {
        return appDTO;
    }

    public Long getModuleId() {
        return appDTO == null ? null : appDTO.getModuleId();
    }

    public Long getItemId() {
        return appDTO == null ? null : appDTO.getItemId();
    }

    public String getRouter() {
        return appDTO == null ? null : appDTO.getRouter();
    }

    public Byte getAccessControlType() {
        return appDTO == null ? null : appDTO.getAccessControlType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public ModuleBadge getModuleBadge() {
        return moduleBadge;
    }

    public void setModuleBadge(ModuleBadge moduleBadge) {
        this.moduleBadge = moduleBadge;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public void setCategoryIconUrl(String categoryIconUrl) {
        this.categoryIconUrl = categoryIconUrl;
    }
}
