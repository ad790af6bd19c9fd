/*
 * A synchronized map from keys to weakly held values: each value sits in an Entry, a WeakReference
 * registered with one shared ReferenceQueue. get and put first drain that queue and remove entries
 * whose values were collected, so get returns null both for an absent key and for a collected
 * value. keys does not drain the queue, so it can list keys whose values are already gone.
 */
package com.taltevo.android.message.conversation.data;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class IdentityCache<K, V> {

    private final HashMap<K, Entry<K, V>> mHash = new HashMap<K, Entry<K, V>>();
    private ReferenceQueue<V> mRefQueue = new ReferenceQueue<>();

    private static class Entry<K, V> extends WeakReference<V> {

        K mKey;

        public Entry(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            mKey = key;
        }
    }

    private void expungeStaleEntries() {
        for (Object x; (x = mRefQueue.poll()) != null; ) {
            @SuppressWarnings("unchecked")
            Entry<K, V> entry = (Entry<K, V>) x;
            // The identity check stops a newer Entry put under the same key from being removed
            // when the replaced Entry's value is collected and enqueued.
            if (mHash.get(entry.mKey) == entry) {
                mHash.remove(entry.mKey);
            }
        }
    }

    public synchronized V get(K key) {
        expungeStaleEntries();
        Entry<K, V> entry = mHash.get(key);
        return (entry == null) ? null : entry.get();
    }

    public synchronized ArrayList<K> keys(){
        Set<K> keySet = mHash.keySet();
        return new ArrayList<>(keySet);
    }

    public synchronized V put(K key, V obj) {
        expungeStaleEntries();
        Entry<K, V> oldEntry = mHash.put(key, new Entry<K, V>(key, obj, mRefQueue));
        // Returns the previous value, or null when there was none or it was already collected.
        return oldEntry == null ? null : oldEntry.get();
    }
}
