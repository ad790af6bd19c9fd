/*
 * Accepts only names ending in ".archive" and, when a non-empty prefix was given, only those that
 * also start with it. Null names are rejected and the directory argument is never read.
 */
package com.taltevo.android.statistics.filter;

import com.taltevo.android.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;

public class ArchiveLogFileFilter implements FilenameFilter {

    private String prefix = "";

    public ArchiveLogFileFilter() {
    }

    public ArchiveLogFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (Utils.isNullString(prefix)) {
            return null != filename && filename.endsWith(".archive");
        }

        return (null != filename && filename.startsWith(prefix) && filename.endsWith(".archive"));
    }

}
