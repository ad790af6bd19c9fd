/*
 * Writes log lines to a file asynchronously, and only in debuggable builds. writeLog stamps each
 * line with the time, queues it and wakes one writer thread, which the constructor starts. The
 * writer drains the queue into a file named by month and day, reopening the file in append mode
 * for each batch. The queue is shared and guarded by the writer thread's monitor.
 */
package com.taltevo.android.push.console;

import android.content.Context;

import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.StaticUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Console {

	private Context context;
	private SimpleDateFormat timeFormat;
	private SimpleDateFormat dayFormat;
	private ArrayList<String> logQueue;
	private WriteThread writeThread;

	public Console(Context context) {
		this.context = context;
		// timeFormat is used only inside writeLog's lock, and dayFormat only on the writer thread,
		// so neither SimpleDateFormat is shared between threads unguarded.
		timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		dayFormat = new SimpleDateFormat("MM_dd");

		logQueue = new ArrayList<String>();
		writeThread = new WriteThread();
		writeThread.start();
	}

	public void writeLog(String content) {
		if (StaticUtils.isDebuggable()) {
			// This locks the same monitor the writer waits on, which makes notifyAll legal and
			// keeps the add from interleaving with a removal.
			synchronized (writeThread) {
				logQueue.add(timeFormat.format(new Date()) + ": " + content);
				writeThread.notifyAll();
			}
		}
	}

	private class WriteThread extends Thread {

		@Override
		public void run() {
			while (true) {
				synchronized (this) {
					if (logQueue.size() == 0) {
						try {
							// After a wake-up or an interrupt, the loop re-checks the queue, so
							// spurious wake-ups are harmless.
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
				}

				File file = FileManager.getTempFile(context, "pushServer_" + dayFormat.format(new Date()) + ".txt");
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = null;
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
					// Append mode keeps earlier batches from the same day.
					fos = new FileOutputStream(file, true);
					while (true) {
						String content;
						// The lock is held only for each removal and not during disk writes, so
						// writeLog never waits on I/O. Lines queued while a batch drains are
						// written in that same batch.
						synchronized (this) {
							if (logQueue.size() == 0) {
								break;
							}
							content = logQueue.remove(0);
						}
						if (content != null) {
							fos.write(content.getBytes());
							fos.write("\n".getBytes());
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
