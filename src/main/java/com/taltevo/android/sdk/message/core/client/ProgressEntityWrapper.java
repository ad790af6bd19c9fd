package com.taltevo.android.sdk.message.core.client;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an entity so that every write reports the percentage sent so far to the listener.
 */
public class ProgressEntityWrapper extends HttpEntityWrapper{

	private long totalLength = 0l;
	private final ProgressListener listener;
	public interface ProgressListener {
		void progress(float percentage);
	}

	public ProgressEntityWrapper(final HttpEntity entity,ProgressListener listener){
		// A totalLength of 0 means the entity's own content length is used.
		this(entity, listener, 0);
	}
	/**
	 * Wrap the given {@link HttpEntity} to use given
	 * {com.taltevo.android.sdk.message.core.client.ProgressEntityWrapper.ProgressListener} as a call back
	 *
	 * @param entity HTTP entity
	 * @param listener instance of com.taltevo.android.sdk.message.core.client.ProgressEntityWrapper.ProgressListener
	 * @param totalLength 总长度
	 */
	public ProgressEntityWrapper(final HttpEntity entity, final ProgressListener listener, final long totalLength) {
		super(entity);
		this.listener = listener;
		this.totalLength = totalLength;
	}

	public static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		private long bytesWritten;
		private long totalBytes;
		/**
		 * Wrap the given {@link OutputStream}, {@link ProgressListener} and totalBytes to a custom one
		 *
		 * @param out {@link OutputStream}
		 * @param listener {@link ProgressListener}
		 * @param totalBytes 总长度
		 */
		public CountingOutputStream(final OutputStream out, final ProgressListener listener, long totalBytes) {
			super(out);
			this.listener = listener;
			this.bytesWritten = 0;
			this.totalBytes = totalBytes;
		}

		private float getProgressPercent() {
			if (totalBytes <= 0) {
				return 0;
			}
			// The result is on a 0 to 100 scale. For example, 512 of 2048 bytes gives 25.0.
			float percent= ((float)bytesWritten/totalBytes)*100;//这里乘以100
			return percent;
		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			out.write(buffer, offset, count);
			// Progress is reported after every write call, on the thread doing the writing.
			bytesWritten += count;
			listener.progress(getProgressPercent());
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			bytesWritten += 1;
			listener.progress(getProgressPercent());
		}

	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		//这里做了一个判断：比较设置的总长度是否大于计算得到的总长度，如果大就用设置的总长度
		long fileLength = totalLength > getContentLength() ? totalLength : getContentLength();
		super.writeTo(new CountingOutputStream(out, listener, fileLength));
	}

}
