/*
 * Lets through only names ending in ".log"; a prefix passed to the constructor must also begin the
 * name unless Utils.isNullString flags it. Null names are refused and the directory is not
 * consulted.
 */
package com.taltevo.android.statistics.filter;

import com.taltevo.android.utils.Utils;

import java.io.File;
import java.io.FilenameFilter;

public class LogFileFilter implements FilenameFilter {

    private String prefix = "";

    public LogFileFilter() {
    }

    public LogFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (Utils.isNullString(prefix)) {
            return null != filename && filename.endsWith(".log");
        }

        return (null != filename && filename.startsWith(prefix) && filename.endsWith(".log"));
    }
}
