/*
 * Exposes the app's default shared preferences and the controller's event state to JavaScript.
 * Every key is stored with a "web-" prefix, so a page's "token" lives under "web-token" and pages
 * can't touch preferences that lack the prefix.
 */
package com.taltevo.android.browser.features;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.event.BaseEvent;

public class UtilsFeature extends Feature {
    private SharedPreferences prefs;
    private Controller controller;

    public UtilsFeature(FeatureProxy proxy) {
        super(proxy);

        controller = Controller.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(proxy.getWebView().getContext());
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public void savePrefs(final String key, String value) {
        // apply writes in the background, so this returns before the value reaches disk.
        prefs.edit().putString("web-" + key, value).apply();
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public String getPrefs(String key) {
        // Returns null when the key was never saved or has been removed.
        return prefs.getString("web-" + key, null);
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public void removePrefs(String key) {
        prefs.edit().remove("web-" + key).apply();
    }

    @JsInterface(RunOnType.NON_UI_THREAD)
    public String getEventState(String eventType) {

        BaseEvent event = controller.getEvent(eventType);
        // An unknown event type gives null instead of JSON text.
        if (event == null) {
            return null;
        }
        return event.createJson().toString();
    }
}
