/*
 * An OkHttp interceptor that wraps each response body so download progress can reach a listener
 * registered for that URL. Listeners live in a shared static map keyed by the normalised URL. Once
 * an Application is known, intercept looks the wrapper up by the GlideIgnoreParametersUrl cache
 * key instead of the raw request URL. So a listener is found only if its registered URL normalises
 * to that same key.
 */
package com.taltevo.android.sdk.widget.zlimageview;

import android.app.Application;

import java.io.IOException;
import java.util.WeakHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProgressInterceptor implements Interceptor {
    /**
     * The keys are weak, so an entry can disappear once no other code holds its key string.
     */
    public static final WeakHashMap<String, ProgressListener> LISTENER_MAP = new WeakHashMap<>();
    public static Application mApplication;

    private static String normalizeUrl(String urlString) {
        if (urlString != null && (urlString.toLowerCase().startsWith("http://") || urlString.toLowerCase().startsWith("https://"))) {
            urlString = HttpUrl.get(urlString).toString();
        }
        return urlString;
    }

    /**
     * 给当前URL添加进度监听
     *
     * @param url 当前URL
     */
    public static void addListener(Application application, String url, ProgressListener listener) {
        if (application != null) {
            // A null application keeps the earlier one. A single non-null registration is enough
            // to switch intercept to cache-key lookup.
            mApplication = application;
        }
        LISTENER_MAP.put(normalizeUrl(url), listener);
    }

    public static void removeListener(String url) {
        LISTENER_MAP.remove(normalizeUrl(url));
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The body is wrapped after the call returns. Progress is reported later, as the caller
        // reads the body, not while this method runs.
        Response originalResponse = chain.proceed(request);

        String url = request.url().toString();
        ResponseBody responseBody = originalResponse.body();
        //通过自定义 ResponseBody 替换原有的 ResponseBody
        GlideIgnoreParametersUrl glideUrl = mApplication != null ? new GlideIgnoreParametersUrl(mApplication.getApplicationContext(),url) : null;
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(glideUrl != null ? glideUrl.getCacheKey() : url, responseBody))
                .build();
    }
}
