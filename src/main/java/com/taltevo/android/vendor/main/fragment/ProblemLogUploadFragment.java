/*
 * Lets a user type a problem description and send it, with the log file at
 * Controller.OUT_PATH_LOG, as a multipart POST to the log-upload endpoint. onViewCreated must run
 * first, because it creates the Handler, wires the views and listeners, and builds uploadUrl, all
 * of which uploadLog needs. The upload button checks storage permission. With it, or after a
 * granted request, build and push configuration is written into the log before uploading. After a
 * denied request the log is uploaded without it. The request runs on the app thread pool, and its
 * Boolean result reaches onFutureDone, which shows a tip and, on success, closes the activity.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.Controller;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.push.PushPreferences;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.android.sdk.message.core.client.ProgressEntityWrapper;
import com.taltevo.rest.RestResponseBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class ProblemLogUploadFragment extends BaseFragment {
    /**
     * Built lazily by getHttpClient and set back to null after each upload closes it, so the next
     * upload gets a new client.
     */
    private CloseableHttpClient httpClient;
    /**
     * Built once in onViewCreated from the token held at that moment; later uploads post to it
     * unchanged.
     */
    private String uploadUrl;

    /**
     * Created in onViewCreated; it delays finishing the activity after a successful upload.
     */
    private Handler handler;

    private EditText contentEdit;
    private TextView textLimitView;
    /**
     * One shared cap: the input filter in initViews and the counter in updateTextLimit both read
     * it.
     */
    private int maxLength = 200;

    /**
     * Gets the storage permission outcome through onRequestPermissionsResult. The upload runs in
     * both branches; only a grant also writes the configuration into the log first.
     */
    private PermissionUtils.PermissionListener permissionListener = new PermissionUtils.PermissionListener() {
        @Override
        public void onPermissionDenied(int requestCode) {
            uploadLog();
        }

        @Override
        public void onPermissionGranted(int requestCode) {
            logPushConfig();
            uploadLog();
        }
    };

    /**
     * Returns the cached client or builds one on a pooling connection manager. The
     * RuntimeException on a null client is caught by the upload job's outer catch, which returns
     * false.
     */
    private CloseableHttpClient getHttpClient() {
        if (hasHttpClient()) {
            return httpClient;
        }

        PoolingHttpClientConnectionManager httpClientConnectionManager = new PoolingHttpClientConnectionManager();
        httpClient = HttpClients.custom().setConnectionManager(httpClientConnectionManager).build();
        HttpClientContext.create();
        if (httpClient == null) {
            throw new RuntimeException("Unable to create HttpClient object");
        }
        return httpClient;
    }

    /**
     * Shows progress and queues the upload on the thread pool. It needs uploadUrl and contentEdit,
     * both set up in onViewCreated.
     */
    private void uploadLog() {
        final File file = new File(Controller.OUT_PATH_LOG);
        showProgressById(2);

        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Boolean>() {

            @Override
            public Boolean run(ThreadPool.JobContext jc) {
                CloseableHttpResponse response = null;
                CloseableHttpClient client = null;
                try {
                    client = getHttpClient();
                    HttpEntityEnclosingRequestBase httpEntityEnclosingRequestBase = new HttpPost(uploadUrl);
                    //Prepare the brand new multipart entity builder
                    MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
                    // Browser-compatible mode with a UTF-8 charset encodes non-ASCII field values
                    // and the attachment name as UTF-8.
                    multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    multipartEntityBuilder.setCharset(StandardCharsets.UTF_8);
                    ContentType textPlain = ContentType.TEXT_PLAIN.withCharset("UTF-8");
                    multipartEntityBuilder.addTextBody("appRealm", TaltevoApp.getBaseConfig().getRealm(), textPlain);
                    // Name and code are sent together: version name 3.2.1 with code 45 becomes
                    // "3.2.1(45)".
                    multipartEntityBuilder.addTextBody("appVersion", TaltevoApp.getBaseConfig().getVersionName() + "(" + TaltevoApp.getBaseConfig().getVersionCode() + ")", textPlain);
                    multipartEntityBuilder.addTextBody("platform", "android", textPlain);
                    multipartEntityBuilder.addTextBody("content", contentEdit.getText().toString(), textPlain);
                    // The log is sent as raw bytes under its own file name. If the file cannot be
                    // read, the error comes up during execute and the inner catch returns false.
                    multipartEntityBuilder.addBinaryBody("attachment", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
                    //Build the multipart entity
                    HttpEntity httpEntity = multipartEntityBuilder.build();

                    try {
                        // Progress is not shown, so the listener does nothing
                        ProgressEntityWrapper.ProgressListener progressListener = progress -> {};
                        HttpEntity requestEntity = new ProgressEntityWrapper(httpEntity, progressListener, file.getTotalSpace());
                        httpEntityEnclosingRequestBase.setEntity(requestEntity);
                        // A blocking call, which is fine here because the job runs on a pool
                        // thread, not the UI thread.
                        response = client.execute(httpEntityEnclosingRequestBase);
                        String responseAsString = EntityUtils.toString(response.getEntity());
                        ELog.e(ProblemDiagnosisFragment.class.getSimpleName(), "response:" + responseAsString);

                        // Success needs a parsed body whose error code is 200. A body that parses
                        // to null, or any other code, gives false.
                        UploadRestResponse restResponse = GsonHelper.fromJson(responseAsString, UploadRestResponse.class);
                        if (null != restResponse && restResponse.getErrorCode() == 200) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        // The response is closed here, inside the inner finally, before the outer
                        // finally closes the client.
                        if (response != null) {
                            try {
                                response.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catches failures before the request is sent, such as building the client or
                    // the multipart parts.
                    e.printStackTrace();
                    return false;
                } finally {
                    // Runs after the inner finally on every path, so the client is closed even
                    // when the request or parsing failed.
                    if (client != null) {
                        try {
                            client.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A closed client cannot be reused, so the next upload builds a new one
                        if (httpClient == client) {
                            httpClient = null;
                        }
                    }
                }
            }
        }, new FutureListener<Boolean>() {
            @Override
            public void onFutureDone(Future<Boolean> future) {
                // The result can arrive after the user has left. Without this check, hideProgress
                // and getString would run on a fragment whose activity is gone.
                if (null == getActivity()
                        || getActivity().isFinishing()) {
                    return;
                }
                hideProgress();
                // Every path in the job returns a Boolean literal, true or false, which this
                // branch reads.
                if (future.get()) {
                    // 上传成功，关闭当前界面
                    TopTip.Param param = new TopTip.Param();
                    param.message = getString(R.string.upload_success);
                    TopTip.show(getActivity(), param);
                    // Finishing waits for the tip's duration so the success message stays visible.
                    // The activity is checked again because it may have closed during the delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null == getActivity()
                                    || getActivity().isFinishing()) {
                                return;
                            }

                            getActivity().finish();
                        }
                    }, param.duration);
                } else {
                    // 上传失败
                    TopTip.Param param = new TopTip.Param();
                    param.message = getString(R.string.upload_failed);
                    // The failure tip sets pin and style 1. The screen stays open, so the button
                    // can be pressed again.
                    param.pin = true;
                    param.style = 1;
                    TopTip.show(getActivity(), param);
                }
            }
        }, true, 1073741824);
    }

    /**
     * 打印推送相关配置信息
     */
    private void logPushConfig() {
        // Writes into the log file that uploadLog then attaches, so it has to run before the
        // upload, as both of its callers do.
        String tag = ProblemDiagnosisFragment.class.getSimpleName();
        ELog.logToFile(tag, getString(R.string.developer_option_version_info,
                String.valueOf(StaticUtils.getTrackPid()),
                StaticUtils.getVersion(),
                String.valueOf(StaticUtils.getVersionCode()),
                StaticUtils.getGitRevision(),
                StaticUtils.getPackageName(),
                TaltevoApp.getBaseConfig().getNamespace(),
                TaltevoApp.getBaseConfig().getRealm(),
                TaltevoApp.getBaseConfig().getBuildType(),
                StaticUtils.getPayServerBase()));

        // These defaults stay if the package lookup fails. The two initialised to null print as
        // "null" in the summary lines.
        String payAppId = "";
        String huaweiAppId = "";
        String oppoAppKey = null;
        String oppoAppSecret = null;
        String meizuAppKey = "";
        String meizuAppId = "";
        String getuiAppId = "";
        String getuiAppKey = "";
        String getuiAppSecret = "";
        String tencentAppId = "";
        String cmbChinaPayScheme = "";
        try {
            ApplicationInfo appInfo = ModuleApplication.getContext().getPackageManager()
                    .getApplicationInfo(ModuleApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            payAppId = appInfo.metaData.getString("APP_ID_WECHAT");
            oppoAppKey = appInfo.metaData.getString("oppo_appKey");
            oppoAppSecret = appInfo.metaData.getString("oppo_appSecret");
            // Numeric entries are read with getInt and turned into strings. Bundle.getInt gives 0
            // for an absent key, so a missing id logs as "0".
            huaweiAppId = String.valueOf(appInfo.metaData.getInt("com.huawei.hms.client.appid"));
            meizuAppKey = appInfo.metaData.getString("meizu_appKey");
            meizuAppId = String.valueOf(appInfo.metaData.getInt("meizu_appId"));
            getuiAppId = appInfo.metaData.getString("PUSH_APPID");
            getuiAppKey = appInfo.metaData.getString("PUSH_APPKEY");
            getuiAppSecret = appInfo.metaData.getString("PUSH_APPSECRET");
            // These two pass an empty default, so a missing key logs as empty text instead of
            // "null".
            tencentAppId = appInfo.metaData.getString("TENCENT_APP_ID", "");
            cmbChinaPayScheme = appInfo.metaData.getString("CMBCHINA_PAY_SCHEME", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ELog.logToFile(tag, "WeChat AppId:" + payAppId);
        ELog.logToFile(tag, "Tencent AppId:" + tencentAppId);
        ELog.logToFile(tag, "CmbChina Pay Scheme:" + cmbChinaPayScheme);
        // These two values come from string resources, not from manifest meta-data.
        String mipushInfo = "[MIPUSH]appId: " + ModuleApplication.getContext().getResources().getString(R.string.mipush_appid)
                + " appKey: " + ModuleApplication.getContext().getResources().getString(R.string.mipush_appkey);

        String huaweiInfo = "[HuaWei]appId: " + huaweiAppId;
        String oppoInfo = "[Oppo]appKey: " + oppoAppKey + " appSecret: " + oppoAppSecret;
        String meizuInfo = "[Miezu]appId: " + meizuAppId + " appKey: " + meizuAppKey;
        String getuiInfo = "[GeTui]appId: " + getuiAppId + " appKey: " + getuiAppKey + " appSecret: " + getuiAppSecret;

        // All push settings go into one multi-line entry, one provider per line.
        ELog.logToFile(tag, "Push Config：\n" + mipushInfo + "\n" + huaweiInfo + "\n" + oppoInfo + "\n" + meizuInfo + "\n" + getuiInfo);
        ELog.logToFile(tag, "PushIdentify:" + PushPreferences.getPushIdentify());
    }

    private void initListeners() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the whole text after every edit, so a paste or a bulk delete updates the
                // counter at once.
                if (null != s) {
                    updateTextLimit(s.toString().length());
                }
            }
        });

        findViewByRes(R.id.button).setOnClickListener(v -> {
            // With storage permission already held, the configuration is logged and then the
            // upload starts right away.
            if (PermissionUtils.hasPermissionForStorage(getContext())) {
                logPushConfig();
                uploadLog();
            } else {
                // Otherwise a request is made. The callback passed here only uploads, and the
                // grant or denial also reaches permissionListener through
                // onRequestPermissionsResult.
                PermissionUtils.requestPermissions(
                        ProblemLogUploadFragment.this,
                        PermissionUtils.PERMISSION_STORAGE,
                        new int[]{2},
                        2,
                        ()-> {
                            uploadLog();
                        }
                );
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_problem_log_upload, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils reports that it handled the result, the base class is not called.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions,grantResults, permissionListener)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // new Handler() binds to the looper of the calling thread, here the main thread, so the
        // delayed finish runs on the UI thread.
        handler = new Handler();
        // initViews must come first, because initListeners attaches the watcher to contentEdit,
        // which initViews assigns.
        initViews();
        initListeners();
        // The token is read once, when the view is created, and added to the query string.
        uploadUrl = StaticUtils.getUrl("evh/logUpload/uploadAppLog?token=" + NetworkSdkPreferences.getToken(getContext()));
    }

    private void updateTextLimit(int length) {
        // With 37 characters typed, this passes "37" and "200" to the format string.
        textLimitView.setText(getString(R.string.formater_text_limit, String.valueOf(length), String.valueOf(maxLength)));
    }

    private void initViews() {
        setTitle(R.string.problem_diagnosis_log_upload);

        contentEdit = (EditText) findViewByRes(R.id.editTextTextMultiLine);
        // Caps input at maxLength, so the limit and the counter shown beside it agree.
        ValidatorUtil.lengthFilterIgnoreChineseOrEnglish(getContext(), contentEdit, maxLength, "");

        textLimitView = (TextView) findViewByRes(R.id.tv_text_limit);
        // Shows 0 before any typing, since the watcher only fires on changes.
        updateTextLimit(0);
    }

    private boolean hasHttpClient() {
        return httpClient != null;
    }

    /**
     * Element type of the response list. It has no fields, so only the parse itself matters.
     */
    private class UploadResponse {

    }

    @Keep
    private class UploadRestResponse extends RestResponseBase {
        public List<UploadResponse> response;
    }
}
