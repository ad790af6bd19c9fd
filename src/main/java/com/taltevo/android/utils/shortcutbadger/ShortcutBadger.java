/*
 * Sets or clears the number badge on this app's launcher icon by sending the BADGE_COUNT_UPDATE
 * broadcast with the count and the launcher activity's package and class names. applyCount first
 * looks up that activity; when none is found it sends nothing and returns false.
 * isBadgeCounterSupported only asks whether any broadcast receiver listens for that action.
 */
package com.taltevo.android.utils.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * The unread count on the app's launcher icon, through the launcher's badge broadcast
 * ("android.intent.action.BADGE_COUNT_UPDATE", which most Android launchers take).
 */
public class ShortcutBadger {

    private static final String ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    public static boolean isBadgeCounterSupported(Context context) {
        Intent intent = new Intent(ACTION);
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }

    public static boolean applyCount(Context context, int count) {
        ComponentName launcher = getLauncherComponent(context);
        if (launcher == null) {
            return false;
        }
        Intent intent = new Intent(ACTION);
        // Negative counts are sent as 0, e.g. -3 becomes 0, which is also the count removeCount
        // sends.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
        return true;
    }

    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }

    private static ComponentName getLauncherComponent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null && intent.getComponent() != null) {
            return intent.getComponent();
        }
        // Fallback when there is no launch intent or it has no component: resolve this package's
        // MAIN/LAUNCHER activity, giving null when none resolves.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
}
