/*
 * Wraps an OkHttp response body so that reading it reports percentage progress to the listener
 * registered for its URL. The listener is looked up once in ProgressInterceptor's map when the
 * body is built. Length and media type are passed through to the wrapped body. source() lazily
 * wraps the original source in a forwarding source that counts bytes as they are read.
 */
package com.taltevo.android.sdk.widget.zlimageview;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private BufferedSource bufferedSource;
    private ResponseBody responseBody;
    private ProgressListener listener;

    private static String normalizeUrl(String urlString) {
        if (urlString != null && (urlString.toLowerCase().startsWith("http://") || urlString.toLowerCase().startsWith("https://"))) {
            urlString = HttpUrl.get(urlString).toString();
        }
        return urlString;
    }

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // This lookup happens once. A listener added after construction is not seen, and a null
        // result means reads pass through with no callbacks.
        listener = ProgressInterceptor.LISTENER_MAP.get(normalizeUrl(url));
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and reused, so every read goes through the same byte counter.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        long totalBytes = 0L;
        int lastProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            long contentLength = responseBody.contentLength();
            // An unknown length (-1) cannot give a percentage, so reads pass through with no
            // callbacks.
            if (contentLength < 0) {
                return bytesRead;
            }
            // At end of stream the total is set to the full length, so the listener still hears
            // 100 even if the count fell short.
            if(bytesRead == -1){ //读取完毕
                totalBytes = contentLength;
            }else{
                totalBytes += bytesRead;
            }

            // For example, 30,000 of 120,000 bytes gives 25.
            int progress = (int) (100f * totalBytes / contentLength);

            // The listener is called only when the whole percentage changes, so many small reads
            // cause far fewer callbacks.
            if (listener!=null && progress != lastProgress) {
                listener.onProgress(progress);
            }
            // Clearing the listener once the full length is reached makes later reads silent,
            // including the final -1, so 100 is reported once.
            if(listener != null && totalBytes == contentLength) {
                listener = null;
            }
            lastProgress = progress;
            return bytesRead;
        }
    }
}
