package com.taltevo.android.statistics;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files oldest first (by last change, then name), so pruning deletes the oldest.
 */
public class LogFileComparator implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {
        int byTime = Long.compare(o1.lastModified(), o2.lastModified());
        return byTime != 0 ? byTime : o1.getName().compareTo(o2.getName());
    }
}
