/*
 * Static logging facade whose output goes to a log file through Controller. Five category switches
 * are held in a SparseBooleanArray keyed 0 to 4: master, network, debug info, push server and
 * websocket. Each setter updates both the field and the array entry. Every write goes through
 * writeLogEntry, which adds a timestamp and passes the line to Controller.writeOutLog. The d and v
 * methods and logToFile write only when writeLogToSDCard is set, while e, i and w always write.
 * Overloads without a category use category 0.
 */
package com.taltevo.android.developer;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;

import androidx.annotation.StringRes;

import com.taltevo.android.app.mmkv.UserSettingCache;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.VolleyTrigger;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ELog {
    private static boolean loggable = true;
    private static boolean networkLoggable = true;
    private static boolean debugInfoLoggable = true;
    private static boolean pushServerLoggable = false;
    private static boolean webSocketLoggable = false;

    private static boolean writeLogToSDCard = true;
    /**
     * Key is the category number passed to the logging methods; a key outside 0 to 4 reads as
     * false.
     */
    private static SparseBooleanArray logSwitches = new SparseBooleanArray(5);

    static {
        // Seeds the array from the field defaults; the field initializer above has already run
        // because it is declared earlier.
        logSwitches.append(0, loggable);
        logSwitches.append(1, networkLoggable);
        logSwitches.append(2, debugInfoLoggable);
        logSwitches.append(3, pushServerLoggable);
        logSwitches.append(4, webSocketLoggable);

        // Overrides the default true with the persisted open_log_collections setting when the
        // class is first loaded.
        setWriteLogToSDCard(UserSettingCache.mmkv.decodeBool("open_log_collections"));
    }

    /**
     * Path for d and v: whether anything is written depends on writeLogToSDCard.
     */
    private static void writeLog(String msg) {
        writeLogEntry(isWriteLogToSDCard(), msg);
    }

    public static void d(int cat, String tag, String msg) {
        if (loggable && logSwitches.get(cat) && !Utils.isNullString(msg)) {
            String logTag = HEAD + tag;
        }
        // Line format is HEAD, tag, ": ", message; d("Net", "ok") produces ".Net: ok" before the
        // timestamp is added.
        writeLog(HEAD + tag + ": " + msg);
    }

    public static void e(int cat, String tag, String msg) {
        if (loggable && logSwitches.get(cat) && !Utils.isNullString(msg)) {
            String logTag = HEAD + tag;
        }
        // Passes true, so errors reach the file even when writeLogToSDCard is off.
        writeLogEntry(true, HEAD + tag + ": " + msg);
    }

    public static void i(int cat, String tag, String msg) {
        if (loggable && logSwitches.get(cat) && !Utils.isNullString(msg)) {
            String logTag = HEAD + tag;
        }
        writeLogEntry(true, HEAD + tag + ": " + msg);
    }

    public static boolean isDebugInfoLoggable() {
        return debugInfoLoggable;
    }

    public static boolean isLoggable() {
        return loggable;
    }

    public static boolean isNetworkLoggable() {
        return networkLoggable;
    }

    public static boolean isPushServerLoggable() {
        return pushServerLoggable;
    }

    public static boolean isWebSocketLoggable() {
        return webSocketLoggable;
    }

    public static boolean isWriteLogToSDCard() {
        return writeLogToSDCard;
    }

    /**
     * Writes without the HEAD prefix, gated by writeLogToSDCard.
     */
    public static void logToFile(String tag, String msg) {
        writeLogEntry(isWriteLogToSDCard(), tag + ": " + msg);
    }

    public static void setDebugInfoLoggable(boolean debugInfoLoggable) {
        ELog.debugInfoLoggable = debugInfoLoggable;
        // Field and array entry must change together, since the category methods read the array
        // and the getters read the field.
        logSwitches.put(2, ELog.debugInfoLoggable);
    }

    public static void setLoggable(boolean loggable) {
        ELog.loggable = loggable;
        logSwitches.put(0, ELog.loggable);
    }

    public static void setNetworkLoggable(boolean networkLoggable) {
        // Volley's debug output follows this flag only while the master flag is on; with loggable
        // false it is turned off even though networkLoggable still stores true.
        if (isLoggable()) {
            VolleyTrigger.setDebuggable(networkLoggable);
        } else {
            VolleyTrigger.setDebuggable(false);
        }

        ELog.networkLoggable = networkLoggable;
        logSwitches.put(1, ELog.networkLoggable);
    }

    public static void setPushServerLoggable(boolean pushServerLoggable) {
        ELog.pushServerLoggable = pushServerLoggable;
        logSwitches.put(3, ELog.pushServerLoggable);
    }

    public static void setWebSocketLoggable(boolean webSocketLoggable) {
        ELog.webSocketLoggable = webSocketLoggable;
        logSwitches.put(4, ELog.webSocketLoggable);
    }

    /**
     * Changes only the in-memory flag; the persisted open_log_collections value is left as it is.
     */
    public static void setWriteLogToSDCard(boolean writeLogToSDCard) {
        ELog.writeLogToSDCard = writeLogToSDCard;
    }

    public static void v(int cat, String tag, String msg) {
        if (loggable && logSwitches.get(cat) && !Utils.isNullString(msg)) {
            String logTag = HEAD + tag;
        }
        writeLog(HEAD + tag + ": " + msg);
    }

    public static void w(int cat, String tag, String msg) {
        if (loggable && logSwitches.get(cat) && !Utils.isNullString(msg)) {
            String logTag = HEAD + tag;
        }
        writeLogEntry(true, HEAD + tag + ": " + msg);
    }

    /**
     * Prefix put before every tag by the d, e, i, v and w methods.
     */
    private static final String HEAD = ".";

    private static void writeLogEntry(boolean writeLogToSDCard, String msg) {
        if (writeLogToSDCard) {
            try {
                // Fresh formatter on each call, so concurrent callers never share SimpleDateFormat
                // state; the pattern ends with a space that separates the time from the message.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ", Locale.CHINA);
                String time = fmt.format(System.currentTimeMillis());
                msg = time + msg;
                // Controller is looked up on every write with the module application context.
                Controller.getInstance(ModuleApplication.getContext()).writeOutLog(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the stack trace after a newline, without the HEAD prefix.
     */
    public static void logToFile(String tag, String msg, Throwable tr) {
        writeLogEntry(isWriteLogToSDCard(), tag + ": " + msg + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * Category-less overloads all log under category 0, the master switch.
     */
    public static void d(String tag, String msg) {
        d(0, tag, msg);
    }

    public static void e(String tag, String msg) {
        e(0, tag, msg);
    }

    public static void i(String tag, String msg) {
        i(0, tag, msg);
    }

    public static void v(String tag, String msg) {
        v(0, tag, msg);
    }

    public static void w(String tag, String msg) {
        w(0, tag, msg);
    }

    public static void d(int cat, String tag, Context context, @StringRes int messageId) {
        if (loggable && logSwitches.get(cat)) {
            String logTag = HEAD + tag;
            context.getResources().getString(messageId);
        }
        // messageId must be a valid string resource, or getString throws
        // Resources.NotFoundException.
        writeLog(HEAD + tag + ": " + context.getResources().getString(messageId));
    }

    public static void e(int cat, String tag, Context context, @StringRes int messageId) {
        if (loggable && logSwitches.get(cat)) {
            String logTag = HEAD + tag;
            context.getResources().getString(messageId);
        }
        writeLogEntry(true, HEAD + tag + ": " + context.getResources().getString(messageId));
    }

    public static void i(int cat, String tag, Context context, @StringRes int messageId) {
        if (loggable && logSwitches.get(cat)) {
            String logTag = HEAD + tag;
            context.getResources().getString(messageId);
        }
        writeLogEntry(true, HEAD + tag + ": " + context.getResources().getString(messageId));
    }

    public static void v(int cat, String tag, Context context, @StringRes int messageId) {
        if (loggable && logSwitches.get(cat)) {
            String logTag = HEAD + tag;
            context.getResources().getString(messageId);
        }
        writeLog(HEAD + tag + ": " + context.getResources().getString(messageId));
    }

    public static void w(int cat, String tag, Context context, @StringRes int messageId) {
        if (loggable && logSwitches.get(cat)) {
            String logTag = HEAD + tag;
            context.getResources().getString(messageId);
        }
        writeLogEntry(true, HEAD + tag + ": " + context.getResources().getString(messageId));
    }

    public static void d(String tag, Context context, @StringRes int messageId) {
        d(0, tag, context, messageId);
    }

    public static void e(int cat, String tag, String msg, Throwable tr) {
        if (loggable && logSwitches.get(cat) && !Utils.isNullString(msg)) {
            String logTag = HEAD + tag;
        }
        // Stack trace text from Log.getStackTraceString goes on the line after the message, and
        // the entry is written whatever writeLogToSDCard says.
        writeLogEntry(true, HEAD + tag + ": " + msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void i(String tag, Context context, @StringRes int messageId) {
        i(0, tag, context, messageId);
    }

    public static void v(String tag, Context context, @StringRes int messageId) {
        v(0, tag, context, messageId);
    }

    public static void w(String tag, Context context, @StringRes int messageId) {
        w(0, tag, context, messageId);
    }

    public static void e(String tag, Context context, @StringRes int messageId) {
        e(0, tag, context, messageId);
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(0, tag, msg, tr);
    }

}
