package com.taltevo.android.utils;

import android.content.Context;

import com.taltevo.android.R;

import java.io.Closeable;
import java.io.IOException;

public class Utils {

    /**
     * True for null and for text of length 0; callers trim first where blanks count as empty.
     */
    public static boolean isNullString(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return isNullString(str);
    }

    /**
     * Closes a stream or cursor, ignoring null and any failure to close.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed or broken: nothing to do
        }
    }

    /**
     * The progress dialog's text for a message id (an index of R.array.progress_dialog_messages:
     * 2 uploading, 3 submitting, 7 loading, ...); an unknown id gives the first, general text.
     */
    public static String getProgressDialogMsg(Context context, int messageId) {
        String[] messages = context.getResources().getStringArray(R.array.progress_dialog_messages);
        if (messageId < 0 || messageId >= messages.length) {
            messageId = 0;
        }
        return messages[messageId];
    }
}
