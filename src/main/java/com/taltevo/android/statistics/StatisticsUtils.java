package com.taltevo.android.statistics;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.statistics.filter.ArchiveLogFileFilter;
import com.taltevo.android.utils.NetHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The app's statistics events (written by StatisticsAgent to the "ZL_EVENTS" log) and the
 * archiving of full log files ("<name>_<index>.archive", which StatisticsIntentService uploads).
 */
public class StatisticsUtils {

    private static final String ARCHIVE_SUFFIX = ".archive";

    /**
     * A click on a navigation entry, by its name.
     */
    public static void logNavigationClick(String name) {
        logEvent("navigation_click", name);
    }

    /**
     * A route the app opened.
     */
    public static void logRouterEvent(String router) {
        logEvent("router", router);
    }

    private static void logEvent(String event, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("value", value);
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        StatisticsAgent.onEvent(json.toString());
    }

    public static String getCurrentNetworkType() {
        return new NetHelper(ModuleApplication.getContext()).getCurrentNetworkType();
    }

    /**
     * Renames the log file to "<name>_<index>.archive" beside it; the logger then starts a new file.
     */
    public static boolean archiveLogFile(File logFile, int index) {
        if (logFile == null || !logFile.exists()) {
            return false;
        }
        String name = logFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return logFile.renameTo(new File(logFile.getParentFile(), base + "_" + index + ARCHIVE_SUFFIX));
    }

    /**
     * The highest index of the archives in the log folder, 0 when there are none.
     */
    public static int getLatestArchiveLogFileIndex() {
        File[] archives = new File(LoggerManager.getInstance().getLogFolder()).listFiles(new ArchiveLogFileFilter());
        int latest = 0;
        if (archives == null) {
            return latest;
        }
        for (File archive : archives) {
            String name = archive.getName();
            int underscore = name.lastIndexOf('_');
            int dot = name.lastIndexOf(ARCHIVE_SUFFIX);
            if (underscore < 0 || dot <= underscore) {
                continue;
            }
            try {
                latest = Math.max(latest, Integer.parseInt(name.substring(underscore + 1, dot)));
            } catch (NumberFormatException e) {
                // not one of ours
            }
        }
        return latest;
    }
}
