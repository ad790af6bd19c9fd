/*
 * Catches uncaught exceptions for the whole process. init installs the single instance as the
 * default handler and remembers the handler it replaced. uncaughtException builds a text report,
 * logs it when debug is set, and writes it to a file when a save path is set. Then it passes the
 * same thread and throwable on to the remembered handler. The save path and the debug flag are set
 * through chained setters and are read only at crash time, so they must be set before a crash for
 * them to take effect.
 */
package com.taltevo.android.common.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's uncaught exception handler: it writes each crash (app version, device, stack trace) to
 * a file "crash_<time>.log" in the crash folder, then lets the system's handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * Created lazily inside the synchronized getInstance, so every caller shares this one object
     * and its settings.
     */
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String crashFileSavePath;
    private boolean debug;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Becomes the default uncaught exception handler; the one before it still runs after.
     */
    public CrashHandler init(Context context) {
        // The application context is kept so that this long-lived static object does not hold on
        // to an Activity. The given context is used only when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This guard makes a second init call harmless. Without it, the handler would store itself
        // as defaultHandler, and uncaughtException would then call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        return this;
    }

    public CrashHandler setCrashFileSavePath(String crashFileSavePath) {
        this.crashFileSavePath = crashFileSavePath;
        return this;
    }

    public String getCrashFileSavePath() {
        return crashFileSavePath;
    }

    /**
     * In debug builds the crash is also printed to logcat.
     */
    public CrashHandler setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String report = buildReport(thread, throwable);
        if (debug) {
            Log.e(TAG, report);
        }
        saveReport(report);
        // When no handler existed before init, nothing runs after the report is saved.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private String buildReport(Thread thread, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // The report's time is taken when the crash happens, to the second.
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())).append('\n');
        if (context != null) {
            try {
                // The app reads its own package info; if the lookup throws NameNotFoundException,
                // the "app:" line is left out of the report.
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append("app: ").append(info.packageName).append(' ').append(info.versionName).append('\n');
            } catch (PackageManager.NameNotFoundException e) {
                // no version to add
            }
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        // A null thread gives an empty name instead of throwing while the report is built.
        sb.append("thread: ").append(thread == null ? "" : thread.getName()).append('\n');
        StringWriter trace = new StringWriter();
        // printStackTrace writes the whole chain, including every "Caused by" section, into the
        // StringWriter.
        throwable.printStackTrace(new PrintWriter(trace));
        sb.append(trace);
        return sb.toString();
    }

    private void saveReport(String report) {
        // When no path is set, nothing is written. The logcat output from debug mode has already
        // happened by this point.
        if (crashFileSavePath == null) {
            return;
        }
        File dir = new File(crashFileSavePath);
        // A missing folder is created, parents included. If it can't be created, the report is
        // dropped.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name has one-second resolution, so two crashes in the same second get the same name,
        // and FileWriter replaces the earlier file.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".log";
        // try-with-resources closes the writer. Every exception is swallowed here so that the
        // remembered handler still runs afterwards.
        try (FileWriter writer = new FileWriter(new File(dir, name))) {
            writer.write(report);
        } catch (Exception e) {
            // the crash can't be saved
        }
    }
}
