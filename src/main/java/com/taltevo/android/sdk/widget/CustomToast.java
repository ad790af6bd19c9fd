package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that stays for a given time in ms; 0 or less keeps the system's short length.
 */
public class CustomToast {
    private final Toast toast;
    private final long duration;

    private CustomToast(Toast toast, long duration) {
        this.toast = toast;
        this.duration = duration;
    }

    public static CustomToast makeText(Context context, CharSequence text, long duration) {
        return new CustomToast(Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT), duration);
    }

    public void show() {
        toast.show();
        if (duration > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(toast::cancel, duration);
        }
    }
}
