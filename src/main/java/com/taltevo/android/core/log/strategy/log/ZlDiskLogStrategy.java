package com.taltevo.android.core.log.strategy.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes entries to files on the handler's thread. Each entry goes, as one line, to
 * "<folder>/<prefix>.log", the prefix chosen by the entry's level (its flag).
 */
public class ZlDiskLogStrategy implements LogStrategy {

    private final Handler handler;

    public ZlDiskLogStrategy(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void log(int priority, String tag, String message) {
        handler.sendMessage(handler.obtainMessage(priority, message));
    }

    public abstract static class WriteHandler extends Handler {

        private final String folder;
        private final int maxFileSize;

        public WriteHandler(Looper looper, String folder, int maxFileSize) {
            super(looper);
            this.folder = folder;
            this.maxFileSize = maxFileSize;
        }

        /**
         * The file name prefix of the entries with this flag (their level).
         */
        public abstract String getLogFileNamePrefix(int flag);

        public String getFolder() {
            return folder;
        }

        public int getMaxFileSize() {
            return maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            File dir = new File(folder);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, getLogFileNamePrefix(msg.what) + ".log");
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.append(content).append('\n');
            } catch (IOException e) {
                // the entry is lost; the next one tries again
            }
        }
    }
}
