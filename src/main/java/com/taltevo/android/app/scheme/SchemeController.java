package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.utils.Utils;

/**
 * Hands a link (a page's or the intent's data) to the strategy of its scheme (Scheme.fromScheme).
 */
public class SchemeController {

    /**
     * True when the link's scheme strategy handled it.
     */
    public static boolean handle(Activity activity, String url) {
        if (activity == null || Utils.isNullString(url)) {
            return false;
        }
        Class<? extends SchemeStrategyBase> strategyClass = Scheme.fromScheme(url);
        try {
            SchemeStrategyBase strategy = strategyClass.getConstructor(Activity.class, String.class).newInstance(activity, url);
            return strategy.handle();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Handles the link an intent carries as its data (the app opened from a link).
     */
    public static boolean handleIntent(Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        return handle(activity, intent.getDataString());
    }
}
