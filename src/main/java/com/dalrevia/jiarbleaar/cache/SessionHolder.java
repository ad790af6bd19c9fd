/*
 * Lazily created, process-wide holder for a single BleCallback; setOptions replaces it and returns
 * the holder so calls can chain.
 */
package com.dalrevia.jiarbleaar.cache;

import com.dalrevia.jiarbleaar.BleCallback;

public class SessionHolder {
    private static volatile SessionHolder instance;
    private BleCallback options;


    private SessionHolder() {
    }

    /**
     * Double-checked locking on the volatile field creates the holder only once, even when threads
     * race on the first call.
     */
    public static SessionHolder getInstance() {
        if (instance == null) {
            synchronized (SessionHolder.class) {
                if (instance == null) {
                    instance = new SessionHolder();
                }
            }
        }
        return instance;
    }

    public BleCallback getOptions() {
        return options;
    }

    public SessionHolder setOptions(BleCallback options) {
        this.options = options;
        return this;
    }
}
