package com.taltevo.android.core.threadpool;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Counts the CPU cores from /sys/devices/system/cpu (cpu0, cpu1, ...), so cores that are switched
 * off count too. Where that folder can't be read, the runtime's processor count is used.
 */
public class CoresUtils {

    public static int getNumCores() {
        try {
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            });
            if (files != null && files.length > 0) {
                return files.length;
            }
        } catch (Exception e) {
            // fall through
        }
        return Runtime.getRuntime().availableProcessors();
    }
}
