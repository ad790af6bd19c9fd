package com.taltevo.android.statistics;

import com.taltevo.android.statistics.filter.LogFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The state of the statistics log.
 */
public class StatisticsPreferences {

    static final String EVENT_PREFIX = "ZL_EVENTS";

    /**
     * The number of event entries in the current (not yet archived) events file.
     */
    public static int getLodId() {
        File[] files = new File(LoggerManager.getInstance().getLogFolder()).listFiles(new LogFileFilter(EVENT_PREFIX));
        int count = 0;
        if (files == null) {
            return count;
        }
        for (File file : files) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                while (reader.readLine() != null) {
                    count++;
                }
            } catch (IOException e) {
                // an unreadable file counts as empty
            }
        }
        return count;
    }
}
