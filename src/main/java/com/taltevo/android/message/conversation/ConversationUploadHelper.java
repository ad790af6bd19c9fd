/*
 * Static hub that fans upload progress out to listeners: notifyChanged calls onProgressChanged on
 * every registered listener. Listeners are weak keys, so one that is never removed does not stay
 * reachable through this class alone.
 */
package com.taltevo.android.message.conversation;

import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationUploadHelper {

    public interface OnProgressChangedListener {
        void onProgressChanged();
    }

    public static final ConcurrentHashMap<Integer, Integer> CONVERSATION_UPLOAD_LIST = new ConcurrentHashMap<>();
    private static WeakHashMap<OnProgressChangedListener, Void> listeners = new WeakHashMap<>();

    public static void addListener(OnProgressChangedListener listener) {
        if (null != listeners) {
            listeners.put(listener, null);
        }
    }

    public static void notifyChanged() {
        // Returns early so that no lock is taken when nobody is listening.
        if (null == listeners || listeners.isEmpty()) {
            return;
        }
        synchronized (ConversationUploadHelper.class) {
            for (OnProgressChangedListener listener : listeners.keySet()) {
                listener.onProgressChanged();
            }
        }
    }

    public static void removeListener(OnProgressChangedListener listener) {
        if (null != listeners) {
            listeners.remove(listener);

        }
    }

}
