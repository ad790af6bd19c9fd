package com.taltevo.android.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens of one flow (registered with addActivity), so the flow can close them all at once.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every registered screen and forgets them.
     */
    public static synchronized void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
