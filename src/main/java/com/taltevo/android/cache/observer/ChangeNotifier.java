/*
 * Lets callers listen for changes to content URIs while all instances share a single observer per
 * URI. register finds or creates a NotifyBroker in the static map, registers it with the content
 * resolver (descendants included) on first use, and attaches this instance to it. unregister
 * detaches the instance, and drops and unregisters the broker once no listener remains. Changes
 * flow from the broker through dispatchChange to the ContentListener.
 */
package com.taltevo.android.cache.observer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;

public class ChangeNotifier  {
    private final ContentListener listener;
    private Uri[] uris;
    private final Context context;

    private static Handler handler = new Handler();

    /**
     * Shared by every instance and guarded by synchronizing on the map itself; holds one broker
     * per observed URI.
     */
    private static HashMap<Uri, NotifyBroker> brokers = new HashMap<Uri, NotifyBroker>();

    public ChangeNotifier(Context context, Uri uri, ContentListener listener) {
        this.context = context;
        this.listener = listener;
        this.uris = new Uri[] {uri};
    }

    public ChangeNotifier(Context context, Uri[] uris, ContentListener listener) {
        this.context = context;
        this.listener = listener;
        this.uris = uris;
    }

    private void unregisterUri(Uri uri) {
        NotifyBroker broker;
        synchronized (brokers) {
            broker = brokers.get(uri);
            if (broker != null) {
                broker.unregisterNotifier(this);
                // The resolver observer stays registered while any instance still listens on this
                // URI.
                if (broker.isEmpty()) {
                    brokers.remove(uri);
                    context.getContentResolver()
                            .unregisterContentObserver(broker);
                }
            }
        }
    }

    protected void dispatchChange(boolean selfChange, Uri hintUri) {
        // The listener gets the URI the broker was registered for, not necessarily the exact URI
        // that changed; selfChange is not passed on.
        if (null != listener) {
            listener.onContentDirty(hintUri);
        }
    }

    public void unregister() {
        for (Uri uri : uris) {
            unregisterUri(uri);
        }
    }

    public interface ContentListener {
        void onContentDirty(Uri hintUri);
    }

    private void registerUri(Uri uri) {
        NotifyBroker broker;
        synchronized (brokers) {
            broker = brokers.get(uri);
            if (broker == null) {
                broker = new NotifyBroker(handler);
                broker.setHint(uri);
                context.getContentResolver().registerContentObserver(
                        uri,
                        true,
                        broker
                );
                brokers.put(uri, broker);
            }
        }
        broker.registerNotifier(this);
    }

    /**
     * Returns this so that construction and registration can be chained.
     */
    public ChangeNotifier register() {
        for (Uri uri : uris) {
            registerUri(uri);
        }
        return this;
    }

}
