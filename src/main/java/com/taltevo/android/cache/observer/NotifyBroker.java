/*
 * Acts as the single ContentObserver for one URI and passes each change on to every attached
 * ChangeNotifier, together with the URI stored by setHint.
 */
package com.taltevo.android.cache.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

public class NotifyBroker extends ContentObserver {

    /**
     * Guarded by this object's lock; registerNotifier keeps each notifier at most once.
     */
    private ArrayList<ChangeNotifier> notifiers = new ArrayList<ChangeNotifier>();
    private Uri hintUri;

    public NotifyBroker(Handler handler) {
        super(handler);
    }
    public synchronized boolean isEmpty() {
        return notifiers.isEmpty();
    }

    @Override
    public synchronized void onChange(boolean selfChange) {
        // Looping over a copy lets a listener unregister itself during dispatch without disturbing
        // the loop.
        for (ChangeNotifier notifier : new ArrayList<ChangeNotifier>(notifiers)) {
            notifier.dispatchChange(selfChange, hintUri);
        }
    }

    public synchronized void registerNotifier(ChangeNotifier notifier) {
        if (!notifiers.contains(notifier)) {
            notifiers.add(notifier);
        }
    }

    public void setHint(Uri hintUri) {
        this.hintUri = hintUri;
    }

    public synchronized void unregisterNotifier(ChangeNotifier notifier) {
        notifiers.remove(notifier);
    }

}
