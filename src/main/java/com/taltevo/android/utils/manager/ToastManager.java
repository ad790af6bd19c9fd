/*
 * Shows toasts on the main thread and reuses one Toast while it is on screen. The first call
 * creates a Toast and schedules dismissRunnable, 3500 ms for LENGTH_LONG and 2000 ms otherwise.
 * Any call made before that runs only swaps the text and shows the toast again, and the deadline
 * set at creation stays the same. Every public overload ends in displayToast. The resource-id
 * overloads look up their text on the calling thread.
 */
package com.taltevo.android.utils.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastManager {

    /**
     * Created lazily on the main looper the first time a toast is shown, so posts from any thread
     * run on the UI thread.
     */
    private static Handler handler;
    private static Toast currentToast;
    /**
     * Cancels the shared toast and clears it, so the next display builds a new Toast and a new
     * timer.
     */
    private static Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentToast != null) {
                synchronized (ToastManager.class) {
                    currentToast.cancel();
                    currentToast = null;
                }
            }
        }
    };

    private static void displayToast(final Context context, final CharSequence text, final int duration) {
        // A null context quietly shows nothing.
        if (context == null) {
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(() -> {
            try {
                synchronized (ToastManager.class) {
                    if (currentToast == null) {
                        // Uses the application context so the shared toast does not hold on to the
                        // caller's context.
                        Context applicationContext = context.getApplicationContext();
                        currentToast = Toast.makeText(
                                applicationContext,
                                text,
                                duration);
                        // The timer is set only when a toast is created, so later text updates do
                        // not extend it.
                        handler.postDelayed(dismissRunnable, Toast.LENGTH_LONG == duration ? 3500 : 2000);
                    } else {
                        currentToast.setText(text);
                    }

                    currentToast.show();
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * show and toast are aliases for the short-duration variant.
     */
    public static void show(Context context, @StringRes int resId) {
        showToastShort(context, resId);
    }

    public static void showToastLong(Context context, @StringRes int resId) {
        CharSequence text = context.getResources().getText(resId);
        displayToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastShort(Context context, @StringRes int resId) {
        CharSequence text = context.getResources().getText(resId);
        displayToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, @StringRes int resId) {
        showToastShort(context, resId);
    }

    public static void show(Context context, String text) {
        showToastShort(context, text);
    }

    public static void showToastLong(Context context, String text) {
        displayToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastShort(Context context, String text) {
        displayToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, String text) {
        showToastShort(context, text);
    }
}
