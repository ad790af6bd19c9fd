/*
 * Static logging facade for the message SDK. The String overloads only query whether logging is
 * enabled and write nothing, and the resource-id overloads are empty. addMessageLog is the one
 * method that records text: when logging is on, it keeps the entry in a shared list and posts an
 * update event.
 */
package com.taltevo.android.sdk.message.support;

import androidx.annotation.StringRes;

import com.taltevo.android.sdk.message.core.MessageApp;
import com.taltevo.android.sdk.message.core.MessageLog;
import com.taltevo.android.sdk.message.core.event.MessageLogUpdateEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Logger {
    private static boolean isLogEnabled() {
        return MessageApp.getAppInfoProvider().isLogEnable();
    }

    public static void d(String tag, @StringRes int msg) {
    }

    public static void d(String tag, String msg) {
        isLogEnabled();
    }

    public static void e(String tag, @StringRes int msg) {
    }

    public static void e(String tag, String msg) {
        isLogEnabled();
    }



    public static void e(String tag, String msg, Throwable throwable) {
    }

    public static void i(String tag, @StringRes int msg) {
    }

    public static void i(String tag, String msg) {
        isLogEnabled();
    }

    public static void v(String tag, @StringRes int msg) {
    }

    public static void v(String tag, String msg) {
        isLogEnabled();
    }

    public static void w(String tag, @StringRes int msg) {
    }

    public static void w(String tag, String msg) {
        isLogEnabled();
    }



    /**
     * Writes lock the list itself, so any reader iterating it from another thread needs the same
     * lock.
     */
    public static final List<MessageLog> mLogs = new ArrayList<>();

    public static void addMessageLog(String receiveMsg) {
        if (!isLogEnabled()) {
            return;
        }
        synchronized (mLogs) {
            mLogs.add(new MessageLog(receiveMsg));
        }
        // Posted on EventBus's default instance after the lock is released; nothing is posted when
        // logging is off.
        EventBus.getDefault().post(new MessageLogUpdateEvent());
    }
}
