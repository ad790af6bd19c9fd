/*
 * Lazily created singleton that sets up file logging and holds the size and count limits that
 * LogFileObserver reads. init resolves the log folder and starts a HandlerThread for disk writes.
 * It then replaces every Logger adapter with a single disk adapter that writes text-formatted
 * entries through ZlDiskLogStrategy.
 */
package com.taltevo.android.statistics;

import android.os.HandlerThread;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.log.Logger;
import com.taltevo.android.core.log.adapter.DiskLogAdapter;
import com.taltevo.android.core.log.strategy.format.TxtFormatStrategy;
import com.taltevo.android.core.log.strategy.log.ZlDiskLogStrategy;
import com.taltevo.android.manager.FileManager;

/**
 * log manager.
 *
 *         日志与事件分别写入以 “ZL_LOGS” 和 “ZL_EVENTS” 为前缀的文件
 *
 * */
public class LoggerManager {
    private static LoggerManager instance;
    private String logFolder;
    private ZlDiskLogStrategy diskStrategy;

    /**
     * This value is handed to the write handler in init, so a later setMaxBytes changes only the
     * observer's archive threshold.
     */
    private int maxBytes = 124 * 1024; // 124kb
    private int maxTotalLogSize = 10 * 1024 * 1024; // 10M
    private int maxFileCount = 20;  // 20

    private int maxLogCount = 5000; // 5000

    private LoggerManager() {
        init();
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LoggerManager getInstance() {
        if (null == instance) {
            instance = new LoggerManager();
        }
        return instance;
    }

    public String getLogFolder() {
        return logFolder;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public int getMaxFileCount() {
        return maxFileCount;
    }

    public int getMaxLogCount() {
        return maxLogCount;
    }

    public int getMaxTotalLogSize() {
        return maxTotalLogSize;
    }

    /**
     * Being public, a repeat call starts another HandlerThread and clears the adapters again.
     */
    public void init() {
        // 日志文件存放目录
        logFolder = FileManager.getLogFolder(ModuleApplication.getContext());

        // 以HandlerThread的形式完成IO
        HandlerThread diskLogHandlerThread = new HandlerThread("ZlLogger." + logFolder);
        diskLogHandlerThread.start();

        // Log to file strategy
        diskStrategy = new ZlDiskLogStrategy(new ZlDiskLogStrategy.WriteHandler(diskLogHandlerThread.getLooper(), logFolder, maxBytes) {
            @Override
            public String getLogFileNamePrefix(int flag) {
                // Flag 8 writes to the events file prefix, and any other flag writes to the logs
                // prefix.
                return flag != 8 ? "ZL_LOGS" : "ZL_EVENTS";
            }
        });

        TxtFormatStrategy txtFormatStrategy = TxtFormatStrategy.newBuilder()
                .logStrategy(diskStrategy)
                .build();

        Logger.clearLogAdapters();
        // 仅仅只保留日志的文件输出
        Logger.addLogAdapter(new DiskLogAdapter(txtFormatStrategy));
    }

    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public void setMaxLogCount(int maxLogCount) {
        this.maxLogCount = maxLogCount;
    }

    public void setMaxTotalLogSize(int maxTotalLogSize) {
        this.maxTotalLogSize = maxTotalLogSize;
    }
}
