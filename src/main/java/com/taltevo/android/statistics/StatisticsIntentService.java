package com.taltevo.android.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.taltevo.android.rest.stat.PostDeviceRequest;

/**
 * The statistics work, off the main thread. Type 0 (the app started) reports the device to the
 * server; type 1 (the device was reported) starts the event log on disk and watches its folder,
 * which archives and prunes the files; type 2 (the log files changed, with the log type) needs
 * nothing more here, as the archives wait in the log folder.
 */
public class StatisticsIntentService extends JobIntentService {

    public static final int JOB_ID = StatisticsIntentService.class.hashCode();
    public static final int TYPE_APP_START = 0;
    public static final int TYPE_DEVICE_POSTED = 1;
    public static final int TYPE_LOG_CHANGED = 2;

    private static final String KEY_TYPE = "type";
    private static final String KEY_LOG_TYPE = "log_type";

    /**
     * Kept so the observer is not collected while it watches.
     */
    private static FileObserver logFileObserver;

    public static void startService(Context context, int type) {
        Intent intent = new Intent(context, StatisticsIntentService.class);
        intent.putExtra(KEY_TYPE, type);
        enqueueWork(context, StatisticsIntentService.class, JOB_ID, intent);
    }

    public static void startService(Context context, int type, Byte logType) {
        Intent intent = new Intent(context, StatisticsIntentService.class);
        intent.putExtra(KEY_TYPE, type);
        if (logType != null) {
            intent.putExtra(KEY_LOG_TYPE, logType.byteValue());
        }
        enqueueWork(context, StatisticsIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        switch (intent.getIntExtra(KEY_TYPE, -1)) {
            case TYPE_APP_START:
                new PostDeviceRequest(this).call();
                break;
            case TYPE_DEVICE_POSTED:
                startEventLog();
                break;
            default:
                break;
        }
    }

    private static synchronized void startEventLog() {
        LoggerManager manager = LoggerManager.getInstance();
        if (logFileObserver == null) {
            logFileObserver = new LogFileObserver(manager.getLogFolder());
            logFileObserver.startWatching();
        }
    }
}
