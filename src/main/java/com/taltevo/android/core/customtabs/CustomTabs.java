package com.taltevo.android.core.customtabs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

/**
 * Opens a web page outside the app: in the browser's custom tab where the browser has one (the
 * Custom Tabs intent extras, with the app's toolbar colour), else in the browser itself.
 */
public class CustomTabs {

    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    private final Activity activity;
    private final String url;

    public CustomTabs(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void open() {
        if (activity == null || activity.isFinishing() || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle extras = new Bundle();
        extras.putBinder(EXTRA_SESSION, null);
        intent.putExtras(extras);
        intent.putExtra(EXTRA_TOOLBAR_COLOR, ContextCompat.getColor(activity, R.color.app_theme_primary));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
