/*
 * Extends WebView to set up its settings, clients, download handling and long-press image saving
 * at construction, and to load content either through loadPage, which wraps the request in a JSON
 * object and loads only its "url" field, or through the overridden load methods, which track
 * whether the page is local and add a language parameter to http(s) URLs. It owns one
 * MyWebViewClient and one MyWebChromeClient and links them to an activity through
 * setActivityProxy, which also sets the valid flag the client checks after each page load. init
 * must follow construction: it stores the FeatureProxy that setActivityProxy, recycle and destroy
 * rely on, and it creates the web resource session that the client consults when intercepting
 * requests. destroy detaches and clears the view, tears down the download manager and the session,
 * and only then destroys the WebView.
 */
package com.taltevo.android.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.cache.webresource.WebResourceConnectionConfig;
import com.taltevo.android.browser.cache.webresource.WebResourceEngine;
import com.taltevo.android.browser.cache.webresource.WebResourceRuntime;
import com.taltevo.android.browser.cache.webresource.WebResourceSession;
import com.taltevo.android.browser.cache.webresource.WebResourceSessionClientImpl;
import com.taltevo.android.browser.utils.WebUrlUtils;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageLoader;
import com.taltevo.android.manager.FileDownloadManager;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.FileConstants;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.WebViewUtils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * webview 封装
 */
public class MyWebView extends WebView {
    /**
     * Modes accepted by loadPage; any other value shows an inline message instead of loading.
     */
    public static final int START_MODE_SMART = 0;
    public static final int START_MODE_CONTENT = 1;
    public static final int START_MODE_HTML = 2;
    public static final int START_MODE_URL = 7;
    public static final String JS_NAMESPACE = "taltevoAndroidBridge";
    public static boolean IS_DEBUG = true;
    private static final String TAG = MyWebView.class.getSimpleName();
    private VersionController versionController;
    private boolean destroyed;
    private FeatureProxy featureProxy;
    private boolean valid;// 页面是否有效，无Activity就无效
    private String requestData;
    private int startMode;
    private Activity activity;
    private MyWebViewClient webViewClient;
    private MyWebChromeClient webChromeClient;
    private boolean locallyLoaded;
    /**
     * The "object" field of the last JSON request; loadPage clears it before each load, and the
     * client injects it into whitelisted pages once they finish.
     */
    private String launchData;
    private OnScrollListener scrollListener;
    private OnClickListener clickListener;
    private boolean touchToggled;
    private long lastTouchTime;
    /**
     * Set on ACTION_DOWN and cleared by the next ACTION_UP, so an UP without a DOWN handled here
     * is ignored.
     */
    private boolean touchPending = false;
    private final PointF lastTouchPoint = new PointF();
    private boolean openByBrowser = false;
    private FileDownloadManager downloadManager;
    private ImageLoader imageLoader;

    /**
     * Below API 23 returns a new context created from an empty Configuration; from API 23 the
     * caller's context passes through unchanged. All three constructors wrap their context this
     * way before calling super.
     */
    public static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Configuration configuration = new Configuration();
            return context.createConfigurationContext(configuration);
        } else {
            return context;
        }
    }
    public MyWebView(Context context) {
        super(getFixedContext(context));
        // configureWebView gets the unwrapped context, which the download listener later uses for
        // the download manager and for starting activities.
        configureWebView(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        configureWebView(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        configureWebView(context);
    }

    @Override
    public void destroy() {
        // recycle must run before super.destroy, because it detaches the view and loads
        // about:blank on the live WebView; it also calls setActivityProxy(null), which needs the
        // featureProxy set by init.
        recycle();
        destroyed = true;
        if (downloadManager != null) {
            downloadManager.onDestroy();
        }
        destroyWebResourceSession();
        super.destroy();
    }

    public void destroyWebResourceSession() {
        ELog.e(TAG, "destroyWebResourceSession()");
        // The client is cut off from the session first, so request interception stops using it
        // before it is destroyed.
        webViewClient.setWebResourceSession(null);
        if (resourceSession != null) {
            resourceSession.destroy();
            resourceSession = null;
        }
    }

    @SuppressLint("NewApi")
    public void executeJS(final String script) {
        if (destroyed) {
            return;
        }
        ELog.d(TAG, "executeJS ------ ");
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            evaluateScript(script);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateScript(script);
                }
            });
        }
    }

    public String getBasePath() {
        return versionController.getCurrentPath();
    }

    public String getLaunchData() {
        return launchData;
    }

    public VersionController getVersionController() {
        return versionController;
    }

    /**
     * Must be called after construction and before setActivityProxy, recycle or destroy. The web
     * resource session is created here rather than in the constructor and handed to the web view
     * client.
     */
    public void init(FeatureProxy featureProxy) {
        this.featureProxy = featureProxy;
        featureProxy.getBridge();
        initWebResourceSession2();
    }

    public boolean isLocallyUrl() {
        return locallyLoaded;
    }

    /**
     * 是否是需要拦截返回键事件的。
     */
    public boolean isOnBackPressedInterceptSupport() {
        return interceptBackPressed;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String history) {
        ELog.d(TAG + ".data", data);
        // Any data load counts as local, whatever the base URL.
        locallyLoaded = true;
        removeAllViews();

        // With no base URL, the page gets a tmp.html URL under the VersionController's current
        // path, so relative references resolve against that directory. The history URL argument is
        // always replaced by an empty string.
        if (TextUtils.isEmpty(baseUrl)) {
            super.loadDataWithBaseURL(getBasePath() + "/tmp.html", data, mimeType, encoding, "");
        } else {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, "");
        }
    }

    public void loadPage(int mode, String content) {
        this.startMode = mode;
        this.requestData = content;
        this.launchData = null;
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("last-web-request", content).apply();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt("last-web-request-mode", mode).apply();
        // Makes the client clear the WebView history at its next visited-history update.
        this.setClearHistory(true);
        JSONObject json;
        switch (mode) {
            case START_MODE_CONTENT:
                json = new JSONObject();
                json.put("namespace", "web/asBody");
                json.put("content", content);
                loadFromJson(json.toString());
                break;
            case START_MODE_HTML:
                json = new JSONObject();
                json.put("namespace", "web/asHtml");
                json.put("content", content);
                loadFromJson(json.toString());
                break;
            case START_MODE_URL:
                json = new JSONObject();
                json.put("namespace", "web/url");
                json.put("url", content);
                loadFromJson(json.toString());
                break;
            case START_MODE_SMART:
                loadFromJson(content);
                break;
            default:
                // Unknown modes render the mode and content as an inline HTML message.
                loadDataWithBaseURL("", "不支持的启动方式：" + mode + ", " + content, "text/html", "UTF-8", "");
                break;
        }
    }

    @Override
    public void loadUrl(String url) {
        locallyLoaded = url.startsWith("file://");
        super.loadUrl(url != null && (url.startsWith("http://") || url.startsWith("https://"))
                ? WebUrlUtils.appendLanguageParam(url) : url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        webChromeClient.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * The WebView always sees the event first, and the return value is then decided here.
     * ACTION_DOWN is always consumed so the matching UP arrives. UP is consumed only after a DOWN.
     * Other actions, MOVE included, return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The time and position of the DOWN are the reference for the tap test at UP.
                lastTouchTime = System.currentTimeMillis();
                lastTouchPoint.x = event.getX();
                lastTouchPoint.y = event.getY();
                touchToggled = !touchToggled;
                invalidate();
                touchPending = true;
                return true;
            case MotionEvent.ACTION_UP:
                if (!touchPending) {
                    break;
                }
                touchPending = false;
                // A tap means the UP came within the tap timeout and moved less than the touch
                // slop on both axes. Only a tap clicks: a click listener gets the call directly,
                // and that return skips performClick; without one, performClick runs.
                if (System.currentTimeMillis() - lastTouchTime < ViewConfiguration.getTapTimeout()
                        && Math.abs(lastTouchPoint.x - event.getX()) < ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()
                        && Math.abs(lastTouchPoint.y - event.getY()) < ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()
                        ) {
                    // respect to onClick method
                    if (clickListener != null) {
                        clickListener.onClick(this);
                        return true;
                    }
                    performClick();
                }
                // A slow or moved gesture is still consumed but does not click.
                return true;
        }

        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Detach the view from parent if necessary
     */
    public void recycle() {
        // The view is removed only when its parent is a ViewGroup, after which it can be reused or
        // destroyed.
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        // Below API 18 clearView blanks the page. Later versions load about:blank instead, which
        // goes through the overridden loadUrl and so resets locallyLoaded to false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.clearView();
        } else {
            this.loadUrl("about:blank");
        }
        this.removeAllViews();
        this.clearFormData();
        this.clearHistory();
        this.clearMatches();

        // Unlinks the activity: marks the view invalid, drops requestData and removes the chrome
        // client. This needs the featureProxy from init.
        setActivityProxy(null);

        openByBrowser = false;
        if (resourceSession != null) {
            // Only pending requests are cleared; the session itself lives until
            // destroyWebResourceSession.
            resourceSession.clearRequest();
        }
    }

    /**
     * Clears the page and history the same way recycle does, without detaching or unlinking, then
     * repeats loadPage with the stored mode and content.
     */
    public void reloadPage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.clearView();
        } else {
            this.loadUrl("about:blank");
        }
        this.removeAllViews();
        this.clearFormData();
        this.clearHistory();
        this.clearMatches();
        loadPage(startMode, requestData);
    }

    /**
     * A null proxy marks the page invalid, which makes the client skip its onPageFinished work. It
     * also clears the activity from both clients and removes the chrome client from the WebView,
     * keeping the instance for reuse. A non-null proxy marks the page valid, stores its activity
     * for image saving, reattaches the chrome client and points both clients at the activity.
     */
    public void setActivityProxy(ActivityProxy act) {
        featureProxy.setActivityProxy(act);
        if (act == null) {
            valid = false;
            this.requestData = null;
            if (webViewClient != null) {
                webViewClient.setCurrentActivity(null);
            }
            if (webChromeClient != null) {
                webChromeClient.setCurrentActivity(null);
            }
            this.setWebChromeClient(null);
        } else {
            valid = true;
            this.activity = act.getActivity();
            if (webChromeClient == null) {
                webChromeClient = new MyWebChromeClient();
            }
            this.setWebChromeClient(webChromeClient);
            if (webViewClient != null) {
                webViewClient.setCurrentActivity(act.getActivity());
            }

            if (webChromeClient != null) {
                webChromeClient.setCurrentActivity(act.getActivity());
            }
        }
    }

    public void setClearHistory(boolean clearHistory) {
        if (webViewClient != null) {
            webViewClient.setClearHistory(clearHistory);
        }
    }

    /**
     * 设置是否需要拦截返回键事件。
     */
    public void setOnBackPressedInterceptSupport(boolean isIntercept) {
        this.interceptBackPressed = isIntercept;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * 设置由其他应用启动 WebView
     */
    public void setOpenByBrowser(boolean byBrowser) {
        // Stored here so recycle can reset it, and forwarded to the client, which passes it on
        // when overriding URLs.
        this.openByBrowser = byBrowser;
        if (webViewClient != null) {
            webViewClient.setOpenByBrowser(byBrowser);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Follows the same rules as the single-argument loadUrl, with the headers passed through.
        locallyLoaded = url.startsWith("file://");
        super.loadUrl(url != null && (url.startsWith("http://") || url.startsWith("https://"))
                ? WebUrlUtils.appendLanguageParam(url) : url, additionalHttpHeaders);
    }

    /**
     * Loads only when the JSON has a "url" field, and the optional "object" field becomes
     * launchData. A parse failure is only printed, so nothing loads and launchData stays
     * unchanged.
     */
    private void loadFromJson(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.getString("url", null) != null) {
                launchData = json.getString("object", null);
                loadUrl(json.getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void evaluateScript(final String js) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        ELog.v(TAG, "onReceiveValue = " + value);
                    }
                });
            } else {
                this.loadUrl("javascript:" + js);
            }
        } catch (IllegalStateException e) {
            this.loadUrl("javascript:" + js);
        }
    }

    /**
     * Receives each scroll change after the WebView has handled it, with the new and old
     * horizontal and vertical offsets.
     */
    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }


    /**
     * Read by isOnBackPressedInterceptSupport; the client sets it back to false after injecting
     * its script into a whitelisted page.
     */
    private boolean interceptBackPressed = false;
    /**
     * Created by init, cleared of requests by recycle and destroyed by destroyWebResourceSession.
     */
    private WebResourceSession resourceSession;

    /**
     * Acts only on long presses over an image, plain or inside a link, by showing a one-item
     * bottom dialog whose item 0 saves the image at the hit-test URL. Returning false for other
     * hit types leaves the default long-press handling to run.
     */
    private View.OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            HitTestResult result = getHitTestResult();
            if (result.getType() == HitTestResult.IMAGE_TYPE ||
                    result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 获取图片的路径
                final String saveImgUrl = result.getExtra();

                ArrayList<BottomDialogItem> items = new ArrayList<>();
                items.add(new BottomDialogItem(0, R.string.button_save_img));
                BottomDialog bottomDialog = new BottomDialog(v.getContext(), items, new BottomDialog.OnBottomDialogClickListener() {
                    @Override
                    public void onClick(BottomDialogItem bottomDialogItem) {
                        if (bottomDialogItem.getId() == 0) {
                            saveImage(saveImgUrl);
                        }
                    }
                });
                bottomDialog.show();

                return true;
            }
            return false;
        }
    };

    private void saveImage(final String imageUrl){
        File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileConstants.PATH_ROOT + "pic");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        String name = FilenameUtils.getName(imageUrl);
        if(Utils.isNullString(name) || !name.contains(".")){
            name = System.currentTimeMillis() + ".jpg";
        }
        final String savePath = saveDir.getPath() + File.separator + name;
        final File imageFile = new File(savePath);

        // Returns a string resource id, which the listener below turns into a toast. Success is
        // judged only by whether the file exists after saveOut.
        ThreadPool.Job job = new ThreadPool.Job<Integer>() {
            public Integer run(ThreadPool.JobContext jc) {
                // The loader is created lazily on the worker thread, from the activity set by
                // setActivityProxy, and reused for later saves.
                if(imageLoader == null){
                    imageLoader = new ImageLoader(activity, 0);
                }
                imageLoader.saveOut(imageUrl, imageFile.getAbsolutePath());
                if (imageFile.exists()) {
                    // Passes the whole directory to the media scanner, not just the new file, so
                    // earlier saves are scanned again.
                    String[] paths = saveDir.list();
                    for (int i = 0; i < paths.length; i++) {
                        paths[i] = saveDir.getPath() + File.separator + paths[i];
                    }
                    MediaScannerConnection.scanFile(getContext(), paths, null, null);
                    return R.string.toast_save_success;
                } else {
                    return R.string.toast_save_fail;
                }
            }
        };
        // On success the toast shows the saved path through the qrcode_save_to string; otherwise
        // the returned failure id is shown as a short toast.
        TaltevoApp.getThreadPool().submit(job, new FutureListener<Integer>() {
            @Override
            public void onFutureDone(Future<Integer> future) {
                int rid = future.get();
                if(R.string.toast_save_success == rid){
                    ToastManager.showToastLong(ModuleApplication.getContext(),
                            getResources().getString(R.string.qrcode_save_to, savePath));
                } else {
                    ToastManager.showToastShort(ModuleApplication.getContext(), future.get().intValue());
                }
            }
        }, true);
    }

    /**
     * Calls WebResourceEngine.createInstance on every call. The session is created at most once
     * per view, bound to a new session client and handed to the web view client so request
     * interception can use it.
     */
    private void initWebResourceSession2() {
        ELog.e(TAG, "initWebResourceSession()");
        WebResourceEngine.createInstance(new WebResourceRuntime(), new WebResourceConnectionConfig.Builder().build());
        if (resourceSession == null) {
            resourceSession = WebResourceEngine.getInstance().createSession(WebResourceEngine.getInstance().getConfig());
            resourceSession.bindSessionClient(new WebResourceSessionClientImpl());
            webViewClient.setWebResourceSession(resourceSession);
        }
    }


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureWebView(final Context context) {
        final Context mContext = context;
        setOverScrollMode(OVER_SCROLL_ALWAYS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && StaticUtils.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Supplies the base path that loadDataWithBaseURL uses when no base URL is given.
        versionController = VersionController.get(getContext().getApplicationContext());
        // openByBrowser is still false here, because field initialisers have already run;
        // setOpenByBrowser updates the client later.
        webViewClient = new MyWebViewClient(openByBrowser);
        this.setWebViewClient(webViewClient);

        webChromeClient = new MyWebChromeClient();
        this.setWebChromeClient(webChromeClient);

        WebSettings webSettings = this.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAllowContentAccess(true);
        // Scripts in file URLs may not reach other file URLs or other origins, while plain file
        // and content access stay enabled.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(ModuleApplication.getContext().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // The app's own user agent token is appended to the default one, after a space.
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + " " + StaticUtils.getUserAgent());

        //fixed security hole.
        WebViewUtils.removeJavascriptInterface(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, compatibility mode lets an https page load some http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && StaticUtils.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Empty URLs are ignored. If the system download manager exists and is available, the file
        // is queued under a name taken from Content-Disposition, or an empty name when that header
        // is absent. If it exists but is unavailable, nothing happens. Without it, the URL is
        // opened in a browsable activity.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                ELog.d(TAG, "onDownloadStart " + url + "," + userAgent + ", " + contentDisposition + ", " + mimetype + ", " + contentLength);
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                if (FileDownloadManager.hasDownloadManager(mContext)) {
                    if (FileDownloadManager.isDownloadManagerAvailable(mContext)) {
                        if (downloadManager == null) {
                            downloadManager = new FileDownloadManager(mContext);
                        }

                        String realName = "";
                        if (!Utils.isNullString(contentDisposition)) {
                            // Keeps only the filename value, without quotes. For example,
                            // attachment; filename="report.pdf" becomes report.pdf. A header
                            // without filename= does not match, so the whole header is kept as the
                            // name.
                            realName = contentDisposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
                        }
                        downloadManager.download(url, realName);
                    }
                } else {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                }
            }
        });

        this.setOnLongClickListener(longClickListener);
    }
}
