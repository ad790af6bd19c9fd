/*
 * Watches the log directory and reacts on a new thread for each event. When a file closes after
 * writing, it is archived under the next index once it reaches LoggerManager's byte limit or the
 * log-count limit. When a file is created, the oldest archives are deleted until their count, or
 * else their total size, is within limits. Any archiving or pruning asks StatisticsIntentService
 * to run. Limits are read from LoggerManager at each event, so its setters take effect from the
 * next event.
 */
package com.taltevo.android.statistics;

import android.os.FileObserver;

import androidx.annotation.Nullable;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.statistics.filter.ArchiveLogFileFilter;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.statistics.event.StatEventLogType;

import java.io.File;
import java.util.Arrays;

/**
 * Log file observer.
 *
 *         视 CLOSE_WRITE 事件为“写操作完毕”，检查当前被写入的文件大小并按需归档
 *         视 CREATE 事件为新文件生成，按规则裁剪过旧的归档
 *
 * */
public class LogFileObserver extends FileObserver {

    /**
     * Archives are listed in logDir, while written files are resolved against the watched logPath.
     */
    private File logDir;
    private String logPath;

    public LogFileObserver(String path) {
        super(path);
        logPath = path;
        logDir = new File(LoggerManager.getInstance().getLogFolder());
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        if (Utils.isNullString(path)) {
            return;
        }

        // Only an exact CLOSE_WRITE or CREATE value is handled; other events are ignored.
        switch (event) {
            case FileObserver.CLOSE_WRITE:
                checkAndArchive(path);
                break;
            case FileObserver.CREATE:
                pruneArchives(path);
                break;
        }
    }

    // 检查当前正在写入的log文件大小，并按需对其进行归档
    private void checkAndArchive(String name) {

        // Each event gets its own thread to keep file IO off the observer's thread, so several
        // checks can run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File logFile = new File(logPath, name);
                if (logFile.length() >= LoggerManager.getInstance().getMaxBytes()) {
                    // The new archive takes the latest index plus one; for example, latest archive
                    // 3 yields archive 4.
                    StatisticsUtils.archiveLogFile(logFile, StatisticsUtils.getLatestArchiveLogFileIndex() + 1);
                    // notify statistics service
                    notifyLogService();
                } else {
                    // Log条数超了，归档
                    if (StatisticsPreferences.getLodId() >= LoggerManager.getInstance().getMaxLogCount()) {
                        StatisticsUtils.archiveLogFile(logFile, StatisticsUtils.getLatestArchiveLogFileIndex() + 1);
                        // notify statistics service
                        notifyLogService();
                    }
                }
            }
        }).start();
    }

    // 根据规则裁剪过旧的归档
    private void pruneArchives(String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] archives = logDir.listFiles(new ArchiveLogFileFilter());
                if (archives == null) {
                    return;
                }

                // 如果归档文件太多，裁剪；按照日期排序。依次删除，直到数量符合配额
                // 如果归档文件过大，裁剪；按照日期排序。依次删除，直到大小符合配额
                int fileCount = archives.length;
                // The check uses >= but the loop deletes only while the count is strictly above
                // the limit. With a limit of 20, exactly 20 archives lose none yet still notify,
                // while 23 lose the first three in LogFileComparator order.
                if (fileCount >= LoggerManager.getInstance().getMaxFileCount()) {
                    Arrays.sort(archives, new LogFileComparator());
                    // A failed delete leaves fileCount unchanged, and the loop moves on to the
                    // next file.
                    for (int index = 0; index < archives.length && fileCount > LoggerManager.getInstance().getMaxFileCount(); ++index) {
                        File item = archives[index];
                        if (null != item && item.delete()) {
                            --fileCount;
                        }
                    }

                    // notify statistics service
                    notifyLogService();
                } else {
                    // Size pruning is reached only when the archive count is below its limit.
                    float totalFileSize = 0;
                    for (File item : archives) {
                        if (null != item && item.exists()) {
                            totalFileSize += item.length();
                        }
                    }

                    if (totalFileSize >= LoggerManager.getInstance().getMaxTotalLogSize()) {
                        Arrays.sort(archives, new LogFileComparator());
                        for (int index = 0; index < archives.length && totalFileSize > LoggerManager.getInstance().getMaxTotalLogSize(); ++index) {
                            File item = archives[index];
                            // The size is read before deleting, because a deleted file reports
                            // length 0.
                            long itemSize = item.length();
                            boolean delete = item.delete();
                            if (delete) {
                                totalFileSize -= itemSize;
                            }
                        }

                        // notify statistics service
                        notifyLogService();
                    }

                }

            }
        }).start();

    }

    /**
     * synchronized serializes the calls coming from the worker threads; the request passes 2 and
     * the GENERAL_EVENT code.
     */
    private synchronized void notifyLogService() {
        StatisticsIntentService.startService(ModuleApplication.getContext(), 2, StatEventLogType.GENERAL_EVENT.getCode());
    }

}
