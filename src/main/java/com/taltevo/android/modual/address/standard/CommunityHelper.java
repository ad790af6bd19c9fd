package com.taltevo.android.modual.address.standard;

import android.content.Context;

import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CommunityCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.community.CommunityInfoDTO;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Keeps the current community (project) and tells the listeners when it changes.
 */
public class CommunityHelper {

    private static final String KEY_CURRENT_COMMUNITY = "current_community";

    private static MMKV communityStore = MMKV.mmkvWithID("community");

    /** Whether the system info asks to look for the nearest community (GetUserInfoService sets it). */
    public static boolean autoSearchNearestCommunityFlag;

    /** The nearest community that FindNearbyCommunityService found, until the launchpad offers it. */
    public static CommunityInfoDTO nearbyCommunity;

    /**
     * Keys are weak, so registering a listener does not keep it alive.
     */
    private static WeakHashMap<OnCommunityChangedListener, Void> communityListeners = new WeakHashMap<>();

    public interface OnCommunityChangedListener {

        void onCommunityChanged();
    }

    public static CommunityModel wrap(CommunityInfoDTO dto) {
        if (dto == null) {
            return null;
        }
        CommunityModel model = new CommunityModel();
        model.setId(dto.getId());
        model.setName(dto.getName());
        model.setAliasName(dto.getAliasName());
        model.setType(dto.getCommunityType());
        return model;
    }

    public static CommunityModel getCurrent() {
        String json = communityStore.getString(KEY_CURRENT_COMMUNITY, "");
        if (Utils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.fromJson(json, CommunityModel.class);
    }

    public static void setCurrent(CommunityModel current) {
        setCurrent(current, true);
    }

    /**
     * @param notify false stores the community without telling the listeners; with true they are
     *               told when the community id changed.
     */
    public static void setCurrent(CommunityModel current, boolean notify) {
        Long oldId = getCommunityId();
        if (current == null) {
            communityStore.removeValueForKey(KEY_CURRENT_COMMUNITY);
        } else {
            communityStore.encode(KEY_CURRENT_COMMUNITY, GsonHelper.toJson(current));
        }
        Long newId = current == null ? null : current.getId();
        boolean changed = oldId == null ? newId != null : !oldId.equals(newId);
        if (notify && changed) {
            notifyCommunityChanged();
        }
    }

    /**
     * null when there is no current community.
     */
    public static Long getCommunityId() {
        CommunityModel current = getCurrent();
        return current == null ? null : current.getId();
    }

    /**
     * "" when there is no current community.
     */
    public static String getCommunityName() {
        CommunityModel current = getCurrent();
        return current == null || current.getName() == null ? "" : current.getName();
    }

    private static void notifyCommunityChanged() {
        List<OnCommunityChangedListener> listeners;
        synchronized (CommunityHelper.class) {
            listeners = new ArrayList<>(communityListeners.keySet());
        }
        for (OnCommunityChangedListener l : listeners) {
            if (l != null) {
                l.onCommunityChanged();
            }
        }
    }

    public static void addOnCommunityChangedListener(OnCommunityChangedListener l) {
        synchronized (CommunityHelper.class) {
            communityListeners.put(l, null);
        }
    }

    public static void removeOnCommunityChangedListener(OnCommunityChangedListener l) {
        synchronized (CommunityHelper.class) {
            communityListeners.remove(l);
        }
    }

    /**
     * Makes the cached community of that id current; nothing changes when none is cached.
     */
    public static void setCurrent(Long communityId) {
        setCurrent(communityId, true);
    }

    public static void setCurrent(Long communityId, boolean notify) {
        CommunityModel model = communityId == null ? null : CommunityCache.getCommunityModelById(ModuleApplication.getContext(), communityId);
        if (model != null) {
            setCurrent(model, notify);
        }
    }

    /**
     * true when there is a current community and it is still among the cached communities.
     */
    public static boolean isCurrentCommunityValid(Context context) {
        Long id = getCommunityId();
        return id != null && CommunityCache.getCommunityModelById(context, id) != null;
    }

    public static void setCurrentAndUpdateAddress(Context context, Long communityId) {
        setCurrentAndUpdateAddress(context, communityId == null ? null : CommunityCache.getCommunityModelById(context, communityId));
    }

    /**
     * Makes the community current, and with it an address of that community when the current
     * address does not belong to it (none when the user has no address there).
     */
    public static void setCurrentAndUpdateAddress(Context context, CommunityModel community) {
        if (community == null) {
            return;
        }
        List<AddressModel> addresses = AddressCache.getAddressesByCommunity(community.getId());
        AddressModel address = AddressHelper.getCurrent();
        if (address == null || !addresses.contains(address)) {
            AddressHelper.setCurrent(addresses.isEmpty() ? null : addresses.get(0));
        }
        setCurrent(community);
    }
}
