package com.taltevo.android.modual.address.standard;

import com.taltevo.android.core.log.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Keeps the current address (family or organization) and tells the listeners when it changes.
 */
public class AddressHelper {

    private static final String KEY_CURRENT_ADDRESS = "current_address";

    private static MMKV addressStore = MMKV.mmkvWithID("address");

    /**
     * Keys are weak, so registering a listener does not keep it alive.
     */
    private static WeakHashMap<OnAddressChangedListener, Void> addressListeners = new WeakHashMap<>();

    public interface OnAddressChangedListener {

        void onAddressChanged();
    }

    public static AddressModel getCurrent() {
        String json = addressStore.getString(KEY_CURRENT_ADDRESS, "");
        if (Utils.isEmpty(json)) {
            return null;
        }
        return GsonHelper.fromJson(json, AddressModel.class);
    }

    /**
     * @return true when the current address changed (another id, or set or cleared); the listeners
     * are told only then.
     */
    public static boolean setCurrent(AddressModel current) {
        AddressModel old = getCurrent();
        if (current == null) {
            addressStore.removeValueForKey(KEY_CURRENT_ADDRESS);
        } else {
            addressStore.encode(KEY_CURRENT_ADDRESS, GsonHelper.toJson(current));
        }
        boolean changed = old == null ? current != null : !old.equals(current);
        if (changed) {
            notifyAddressChanged();
        }
        return changed;
    }

    /**
     * 0 when there is no current address.
     */
    public static long getAddressId() {
        AddressModel current = getCurrent();
        return current == null ? 0L : current.getId();
    }

    private static void notifyAddressChanged() {
        List<OnAddressChangedListener> listeners;
        synchronized (AddressHelper.class) {
            listeners = new ArrayList<>(addressListeners.keySet());
        }
        for (OnAddressChangedListener l : listeners) {
            if (l != null) {
                l.onAddressChanged();
            }
        }
    }

    public static void addAddressListener(OnAddressChangedListener l) {
        synchronized (AddressHelper.class) {
            addressListeners.put(l, null);
        }
    }

    public static void removeAddressListener(OnAddressChangedListener l) {
        synchronized (AddressHelper.class) {
            addressListeners.remove(l);
        }
    }
}
