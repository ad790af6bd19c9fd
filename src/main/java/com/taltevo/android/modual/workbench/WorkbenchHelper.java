/*
 * Keeps the workbench's per-device state in one MMKV store: first-entry and hint flags, the pager
 * panel index and expanded status, the appearance style, and the currently chosen company saved as
 * JSON. A static initializer copies two older SharedPreferences files into the store the first
 * time the class loads. Company lookups prefer the stored company, and fall back to
 * AddressHelper's current address only when that address is an organization. Replacing the stored
 * company with one that has a different id notifies the weakly held organization listeners.
 */
package com.taltevo.android.modual.workbench;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.modual.address.standard.AddressHelper;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.user.AddressUserType;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class WorkbenchHelper {

    public static final String KEY_WORKBENCH_SHOWED = "workbench_showed";    //是否是首次进入新工作台

    public static final String KEY_WORKBENCH_MAINTAB_HINT_SHOW = "workbench_maintab_hint_show";

    public static final String KEY_SHARED_PREFERENCES_IMPORTED = "shared_preferences_imported";

    /**
     * Opened when the class loads, so the migration block and every accessor below share this one
     * instance.
     */
    private static MMKV workbenchStore = MMKV.mmkvWithID("workbench");

    static {
        //将旧的 SharedPreferences 数据迁移到 MMKV，仅执行一次
        boolean imported = workbenchStore.decodeBool(WorkbenchHelper.KEY_SHARED_PREFERENCES_IMPORTED, false);
        // The flag is written before anything is copied, so the migration is not attempted again
        // on a later load even if it stops partway. Each old file is emptied after its keys are
        // imported, so the values no longer live in two places.
        if (!imported) {

            workbenchStore.encode(WorkbenchHelper.KEY_SHARED_PREFERENCES_IMPORTED, true);

            SharedPreferences oldPreferences = ModuleApplication.getContext().getSharedPreferences("shared_workbench", Context.MODE_PRIVATE);
            workbenchStore.importFromSharedPreferences(oldPreferences);
            oldPreferences.edit().clear().apply();

            oldPreferences = ModuleApplication.getContext().getSharedPreferences("shared_prefs_workbench", Context.MODE_PRIVATE);
            workbenchStore.importFromSharedPreferences(oldPreferences);
            oldPreferences.edit().clear().apply();
        }
    }

    public static boolean isWorkbenchShowed() {
        return workbenchStore.decodeBool(KEY_WORKBENCH_SHOWED, false);
    }

    public static void saveWorkbenchShowed(boolean hiddened) {
        workbenchStore.encode(KEY_WORKBENCH_SHOWED, hiddened);
    }

    /**
     * The stored value is a comma-separated list of user ids that have already seen the main-tab
     * hint, and the current uid is compared as a string. For example, a stored "101,205" with uid
     * 205 gives true, and an empty store gives false.
     */
    public static boolean isWorkbenchMainTabHintShow() {
        String showIds = workbenchStore.decodeString(KEY_WORKBENCH_MAINTAB_HINT_SHOW, "");

        List<String> ids = new ArrayList<>();
        if (!com.taltevo.android.utils.Utils.isNullString(showIds)) {
            ids = Arrays.asList(showIds.split(","));
        }
        for(String id : ids) {
            if(id != null && id.equals(String.valueOf(UserInfoCache.getUid()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the current uid, adding a comma only when the list is not empty: "" becomes "205"
     * and "101" becomes "101,205". The uid is appended whether or not it is already listed.
     */
    public static void saveWorkbenchMainTabHintShow() {
        String showIds = workbenchStore.decodeString(KEY_WORKBENCH_MAINTAB_HINT_SHOW, "");
        showIds = showIds + (com.taltevo.android.utils.Utils.isNullString(showIds) ? "" : ",");
        showIds = showIds + UserInfoCache.getUid();
        workbenchStore.encode(KEY_WORKBENCH_MAINTAB_HINT_SHOW, showIds);
    }

    public static void savePanelIndex(int status) {
        workbenchStore.encode("panel_index", status);
    }

    public static void removePanelIndex() {
        workbenchStore.removeValueForKey("panel_index");
    }

    /**
     * Returns 0 when no index was saved, or after removePanelIndex.
     */
    public static int getPanelIndex() {
        return workbenchStore.getInt("panel_index",0);
    }

    public static void savePanelStatus(boolean status) {
        workbenchStore.encode("panel_status", status);
    }

    public static void removePanelStatus() {
        workbenchStore.removeValueForKey("panel_status");
    }

    public static boolean getPanelStatus() {
        return workbenchStore.getBoolean("panel_status",false);
    }

    /**
     * Returns null when nothing is stored or after setCurrent(null). Otherwise it returns a new
     * object parsed from the stored JSON.
     */
    public static AddressModel getCurrent() {
        String json = workbenchStore.getString("current_company", "");
        if (Utils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.fromJson(json, AddressModel.class);
    }

    public static void setCurrent(AddressModel current) {
        // Read before the write so that the previous id can be compared afterwards.
        AddressModel old = getCurrent();
        if (current == null) {
            workbenchStore.removeValueForKey("current_company");
        } else {
            workbenchStore.encode("current_company", GsonHelper.toJson(current));
        }
        // Listeners fire only when a company replaces another company with a different id. Setting
        // the first company, clearing it, or saving the same id again notifies no one.
        if (null != old && null != current && old.getId() != current.getId()) {
            notifyOrganizationChanged();
        }
    }

    public static void saveAppearanceStyle(int style) {
        workbenchStore.encode("appearance_style", style);
    }

    /**
     * Returns 2 when no style has been saved.
     */
    public static int getAppearanceStyle() {
        return workbenchStore.getInt("appearance_style",2);
    }

    /**
     * The stored company's name is returned whatever its type. The address fallback is used only
     * when no company is stored, and only if that address is an organization; otherwise "" is
     * returned.
     */
    public static String getCompanyName() {
        AddressModel model = getCurrent();
        if (null != model) {
            return model.getName();
        }
        model = AddressHelper.getCurrent();
        if (null != model && AddressUserType.ORGANIZATION == AddressUserType.fromCode(model.getType())) {
            return model.getName();
        }
        return "";
    }

    /**
     * Unlike getCompanyName, a stored company that is not an organization yields 0 without trying
     * the address fallback. 0 is also returned when neither source gives an organization.
     */
    public static Long getOrgId() {
        AddressModel model = getCurrent();
        if (null != model) {
            if (AddressUserType.ORGANIZATION == AddressUserType.fromCode(model.getType())) {
                return model.getId();
            }
        } else {
            model = AddressHelper.getCurrent();
            if (null != model) {
                if (AddressUserType.ORGANIZATION == AddressUserType.fromCode(model.getType())) {
                    return model.getId();
                }
            }
        }
        return 0L;
    }

    /**
     * Without a stored company the INACTIVE code is returned; there is no address fallback here.
     */
    public static int getMemberStatus() {
        AddressModel model = getCurrent();
        if (null == model) {
            return (int) GroupMemberStatus.INACTIVE.getCode();
        }
        return model.getStatus();
    }

    /**
     * Weak keys let a registered listener be garbage collected without an explicit remove. The
     * Void values are only ever null.
     */
    private static WeakHashMap<OnOrganizationChangedListener, Void> organizationListeners = new WeakHashMap<OnOrganizationChangedListener, Void>();

    public interface OnOrganizationChangedListener {

        public void onOrganizationChanged();
    }

    private static void notifyOrganizationChanged() {
        if (null == organizationListeners || organizationListeners.isEmpty()) {
            return;
        }

        // Iteration runs under the class lock, and listeners are called synchronously on the
        // thread that called setCurrent.
        synchronized (WorkbenchHelper.class) {
            Iterator<OnOrganizationChangedListener> iterator = organizationListeners.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().onOrganizationChanged();
            }
        }
    }

    /**
     * Registering the same listener twice keeps a single entry, because the listener is a map key.
     */
    public static void addOrganizationListener(OnOrganizationChangedListener l) {
        if (null != organizationListeners) {
            organizationListeners.put(l, null);
        }
    }

    public static void removeOrganizationListener(OnOrganizationChangedListener l) {
        if (null != organizationListeners) {
            organizationListeners.remove(l);
        }
    }
}
