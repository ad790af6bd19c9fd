/*
 * Uploads one local file to a content server as a multipart POST, optionally compressing image
 * files first, and reports the parsed JSON reply through UploadRestCallback. call() builds a
 * storage wrapper from the path and runs uploadFile inside a WeakAsyncTask; onPostExecute then
 * reports success or failure by checking the shared response field, not the task's return value.
 * uploadFile picks the host and token from the explicit pair or from preferences, adds a scheme if
 * needed, and streams the file with progress forwarded to the listener. The HTTP client is created
 * on first use and kept for later uploads by the same instance.
 */
package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.Logger;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.sdk.message.core.client.StorageBase;
import com.taltevo.android.volley.vendor.storage.StorageFactory;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.android.sdk.message.core.client.ProgressEntityWrapper;
import com.taltevo.android.volley.vendor.tools.VolleyUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import top.zibin.luban.Luban;

public class UploadRequest {

    private static final String LOG_TAG = UploadRequest.class.getSimpleName();

    /**
     * Caller-assigned identifiers; in the shown code they are only set and read back through the
     * accessors, never sent with the upload.
     */
    private int id;
    private String key;
    private String filePath;
    private OnProgressListener progressListener;
    private Context context;
    private UploadRestCallback callback;
    private Gson gson;
    /**
     * Set by uploadFile from the parsed reply and read by onPostExecute to choose between success
     * and failure.
     */
    private UploadRestResponse response;
    /**
     * Built by obtainHttpClient on first need and reused afterwards by this instance.
     */
    private CloseableHttpClient httpClient;
    /**
     * Optional host and token pair; uploadFile uses them only when both are non-empty, otherwise
     * it takes the values from NetworkSdkPreferences.
     */
    private String serverHost;
    private String token;
    /**
     * Compression applies only to files that ImageUtils recognizes as images; turning it off sends
     * the original bytes.
     */
    private boolean needCompress = true;
    /**
     * Stays null unless setQuality is called, and is passed as is to Luban's get.
     */
    private Integer quality;

    /**
     * 默认使用session里面的contentServer，传serverHost和token可使用默认以外的contentserver
     * @param filePath 文件路径
     */
    public UploadRequest(Context context, String filePath, UploadRestCallback callback) {
        // With this constructor serverHost and token stay null, so uploadFile always takes the
        // content server and token from preferences.
        this.context = context;
        this.filePath = filePath;
        this.callback = callback;
        this.gson = GsonHelper.newGson();
    }

    /**
     * 优先使用传进来的serverHost和token，为空时使用默认session中的token和contentServer去上传文件。
     * @param token 动态令牌
     * @param filePath 文件路径
     */
    public UploadRequest(Context context, String serverHost, String token, String filePath, UploadRestCallback callback) {
        this.context = context;
        this.filePath = filePath;
        this.callback = callback;
        // Supplying only one of serverHost and token does not override anything; both must be
        // non-empty.
        this.serverHost = serverHost;
        this.token = token;
        this.gson = GsonHelper.newGson();
    }

    /**
     * 是否开启压缩,默认开启。
     */
    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    /**
     * 压缩质量
     */
    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public void setLimitSize(long limitSize){
    }

    public void call() {
        // An empty path returns before any task starts, so neither callback method is invoked.
        if (TextUtils.isEmpty(filePath)) {
            Logger.w(LOG_TAG, "filePath empty!");
            return;
        }

        Logger.d(LOG_TAG, "upload preparing... filePath = " + filePath);
        Logger.d(LOG_TAG, "needCompress = " + needCompress);

        // The wrapper is built before the task starts and supplies both the raw input stream and
        // the upload type used in the URL path.
        final StorageBase base = StorageFactory.FromFile(filePath);
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(context) {
            @Override
            protected void onCancelled(Object o) {
                super.onCancelled(o);
            }

            @Override
            protected Object doInBackground(Object o, Object... params) {
                // Reporting ignores this return value; onPostExecute reads the response field
                // instead.
                return uploadFile(base);
            }

            @Override
            protected void onPostExecute(Object o, Object o2) {
                if (callback != null) {
                    // A null response stands for any failure in uploadFile, and the failure
                    // message passed on is always an empty string.
                    if (response != null) {
                        callback.onUploadComplete(UploadRequest.this, response);
                    } else {
                        callback.onUploadFailed(UploadRequest.this, "");
                    }
                }
                super.onPostExecute(o, o2);
            }
        });
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.progressListener = onProgressListener;
    }

    public void setRestCallback(UploadRestCallback callback) {
        this.callback = callback;
    }

    private boolean hasHttpClient() {
        return httpClient != null;
    }

    private CloseableHttpClient obtainHttpClient() {
        // Reusing the cached client means repeated uploads on one instance share a single pooled
        // connection manager.
        if (hasHttpClient()) {
            return httpClient;
        }

        PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager();
        httpClient = HttpClients.custom().setConnectionManager(poolingHttpClientConnectionManager).build();

        HttpClientContext.create();
        if (httpClient != null) {
            return httpClient;
        }

        throw new RuntimeException("Unable to create HttpClient object");
    }

    /**
     * 上传文件
     */
    private UploadRestResponse uploadFile(StorageBase base) {

        if(base == null){
            if (callback != null)
                return null;
        }

        // Stops early only when there is neither an explicit host nor a stored content server.
        if (TextUtils.isEmpty(serverHost) && TextUtils.isEmpty(NetworkSdkPreferences.getContentServer(context))) {
            Logger.w(LOG_TAG, "contentServer null!");
            return null;
        }

        InputStream inputStream = null;

        // 压缩
        try{
            // Only image files with compression enabled go through Luban, and its output file is
            // sent instead of the original. A null result or any exception in this block leaves
            // inputStream null.
            if(ImageUtils.isFileImage(filePath) && needCompress){ //图片文件，并且设置了需要压缩，则压缩
                File compressedFile = Luban.with(context)
                        .load(new File(filePath))
                        .get(quality);

                if(compressedFile != null){
                    inputStream = new FileInputStream(compressedFile);
                }

            } else { //非图片，或者设置不压缩，则读取原文件
                inputStream = base.newInputStream();
            }
        }catch (Exception e){
            e.getMessage();
        }

        if (inputStream == null) {
            if (callback != null) {
                return null;
            }
        }

        Logger.d(LOG_TAG, "upload start..");

        String contentServer = NetworkSdkPreferences.getContentServer(context);
        String token = NetworkSdkPreferences.getToken(context);

        // Example: serverHost set but token empty keeps both the server and the token from
        // preferences, because the override needs the full pair.
        if (!TextUtils.isEmpty(serverHost) && !TextUtils.isEmpty(this.token)) {
            contentServer = serverHost;
            token = this.token;
        }

        if (!contentServer.contains("://")) {
            Uri tmpUri = Uri.parse("http://" + contentServer);
            String protocol = "http://";
            if (tmpUri.getPort() == 443) {
                protocol = "https://";
            }

            contentServer = protocol + contentServer;
        }

        // The token travels as a query parameter; the log line below prints the URL without it.
        String uploadUrl = contentServer + "/upload/" + base.getUploadType() + "?token=" + token;
        // The multipart file name comes from the original path even when a compressed copy is
        // sent.
        File file = new File(filePath);
        Logger.d(LOG_TAG, "url = " + contentServer + "/upload/" + base.getUploadType());

        CloseableHttpClient httpClient = obtainHttpClient();

        try {
            HttpPost post = new HttpPost(uploadUrl);
            HttpEntity httpEntity = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                    .setCharset(StandardCharsets.UTF_8)
                    .addBinaryBody("upload_file",
                                inputStream,
                            ContentType.APPLICATION_OCTET_STREAM,
                            file.getName())
                    .build();

            // Wraps the entity so progress reaches progressListener; the total passed is
            // inputStream.available() read before sending, and progress is discarded while no
            // listener is set.
            post.setEntity(new ProgressEntityWrapper(httpEntity, new ProgressEntityWrapper.ProgressListener() {
                @Override
                public void progress(float progress) {
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                }
            }, inputStream.available()));

            post.setHeader("User-agent", VolleyUtils.getValueEncoded(VolleyTrigger
                    .getUserAgent()));

            CloseableHttpResponse closeableHttpResponse = httpClient.execute(post);
            String resultString = EntityUtils.toString(closeableHttpResponse.getEntity());
            Logger.i(LOG_TAG, "got file upload reponse is:" + resultString + ", statusCode = " + closeableHttpResponse.getStatusLine().getStatusCode());
            // The reply is parsed whatever the status code; the code is only logged.
            response = gson.fromJson(resultString, UploadRestResponse.class);
            closeableHttpResponse.close();
        } catch (Exception e){
            Logger.d(LOG_TAG, e.toString());
            e.toString();
        } finally {
            // The stream is closed on every path, after the request has consumed it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }

    /**
     * Receives the progress values that ProgressEntityWrapper reports while uploadFile sends the
     * body.
     */
    public interface OnProgressListener {
        /**
         * 回调进度
         */
        void onProgress(float progress);
    }
}
