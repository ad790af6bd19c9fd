/*
 * Serializable log entry that stamps its creation time once, via
 * TimeUtils.getDefaultDisplay(null), and renders as HTML with the time in bold on one line and the
 * text below.
 */
package com.taltevo.android.sdk.message.core;

import androidx.annotation.NonNull;

import com.taltevo.android.utils.TimeUtils;

import java.io.Serializable;

/**
 * 消息日志
 */
public class MessageLog implements Serializable {
    private static final long serialVersionUID = -9029855198882400056L;

    public String time;
    public String logString;

    public MessageLog(String logString) {
        this.time = TimeUtils.getDefaultDisplay(null);
        this.logString = logString;
    }

    @NonNull
    @Override
    public String toString() {
        return "<b>" + time + "</b><br />" + logString;
    }
}
