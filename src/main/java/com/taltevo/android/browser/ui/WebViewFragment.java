/*
 * Hosts a custom web view that shows one page URL and keeps a progress overlay in step with what
 * that view reports. The URL comes from the fragment arguments, from a stored preference, or from
 * a REST entry lookup. It may then be signed through a second REST request before it loads. Page
 * lifecycle events arrive on the event bus, and each handler acts only on events whose web view is
 * this fragment's own. The handlers move the overlay between loading, success, error and
 * network-blocked states, and a 60-second timer turns an unfinished load into an error. Call order
 * matters: onCreateView reads the arguments and creates the page, and onViewCreated builds the
 * view and overlay and then calls refresh to start the load.
 */
package com.taltevo.android.browser.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.event.HideMenuEvent;
import com.taltevo.android.browser.event.ShowMenuEvent;
import com.taltevo.android.browser.event.StartLoadUrlEvent;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.browser.oauth.FragmentFilter;
import com.taltevo.android.browser.oauth.Oauth;
import com.taltevo.android.browser.oauth.OauthController;
import com.taltevo.android.browser.oauth.OauthHelper;
import com.taltevo.android.browser.utils.WebUtils;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.events.webview.NetworkBlockedEvent;
import com.taltevo.android.events.webview.OauthRedirectCancelEvent;
import com.taltevo.android.events.webview.PageFinishedEvent;
import com.taltevo.android.events.webview.PageStartedEvent;
import com.taltevo.android.events.webview.ProgressChangedEvent;
import com.taltevo.android.events.webview.ReceivedErrorEvent;
import com.taltevo.android.events.webview.ReceivedTitleEvent;
import com.taltevo.android.events.webview.VisitedHistoryUpdateEvent;
import com.taltevo.android.events.webview.WebViewChooseFileResultEvent;
import com.taltevo.android.events.webview.WebViewH5ConfigTitleEvent;
import com.taltevo.android.nirvana.base.BaseFragment;
import com.taltevo.android.nirvana.utils.ActivityUtils;
import com.taltevo.android.rest.user.GetBizSignatureRequest;
import com.taltevo.android.rest.user.ListTreasureRequest;
import com.taltevo.android.sdk.widget.MildMenuItemClickListener;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.WhiteListUtils;
import com.taltevo.android.vendor.main.AddressSwitchUtils;
import com.taltevo.android.vendor.main.ComboType;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MessageAlterProvider;
import com.taltevo.android.vendor.modual.search.SearchV2Activity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.qrcode.QRCodeSource;
import com.taltevo.rest.user.ListTreasureResponse;
import com.taltevo.rest.user.ListTreasureRestResponse;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers this fragment under the route "browser/i". The route's url, key_index and declareFlag
 * parameters use the same bundle keys that newInstance writes and that refresh, readArguments and
 * onViewCreated read.
 */
@Router(value = "browser/i", stringParams = "url", booleanParams = "key_index", byteParams = "declareFlag")
public class WebViewFragment extends BaseFragment implements RestCallback, MyWebView.OnScrollListener, WebViewProgress.Callback, TaltevoApp.OnAppListener {
    private static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Used as a weak set: the keys are submitted futures and the values are unused. An entry
     * disappears once nothing else holds the future strongly, so onResume, onPause and onDetach
     * only touch futures that are still alive.
     */
    private WeakHashMap<Future, Void> futures = new WeakHashMap<>();
    /**
     * Load timer started in onPageStarted. cancelTimeout stops it and sets this back to null.
     */
    private CountDownTimer mTimeout;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment. onPageFinished uses it to apply loading success 200 ms later.
     */
    private Handler handler = new Handler();
    private MyWebView webView;
    private WebViewProgress webViewProgress;
    private FrameLayout frameRoot;
    private LinearLayout containerLayout;
    private ProgressBar progressBar;
    /**
     * Comes from the arguments or the param JSON. When true it selects the nested layout, a
     * wrap-content web view with margins and content-height sizing on Android P and later, and it
     * makes setWebTitle do nothing.
     */
    private boolean nested;
    /**
     * Request code for activities launched on the page's behalf through the proxy.
     * onJsCallbackEvent only completes the pending result when an event carries this same code.
     */
    public static final int REQUEST_JS = 999;
    /**
     * Exists only while the toolbar menu is visible. setupToolbarMenu unregisters it before
     * rebuilding the menu, and onDestroy unregisters it too.
     */
    private ChangeNotifier cacheNotifier;
    private Toolbar toolbar;
    /**
     * True from onResume to onPause. Most page event handlers ignore events while it is false, and
     * proxyJob uses it to set or clear a priority bit.
     */
    private boolean resumed;
    private boolean requireLogin = false;
    private boolean menuVisible = true;
    private Boolean isIndex;
    /**
     * URL from the last page-started event. onReceivedError only reacts to an error whose URL is
     * exactly this one.
     */
    private String loadingUrl;
    private String displayName;

    private ThreadPool threadPool;

    @SuppressLint("HandlerLeak")
    private Handler alertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                updateAlertMenu();
            }
        }
    };

    /**
     * Does nothing until setupToolbarMenu has found a toolbar. After that it updates the alert
     * item's action provider only if the item has one attached.
     */
    private void updateAlertMenu() {
        if (toolbar == null) {
            return;
        }
        MenuItem alterItem = toolbar.getMenu().findItem(R.id.menu_alert);
        MessageAlterProvider alterProvider = (MessageAlterProvider) MenuItemCompat.getActionProvider(alterItem);
        if(alterProvider != null) {
            alterProvider.update();
        }
    }

    /**
     * Holds at most one outstanding request for a result. A newer request replaces an older one,
     * and the field is cleared once a result or a cancellation has been delivered.
     */
    private RequestProxy.RequestResult pendingResult;
    /**
     * The URL to load. refresh sets it from the arguments or the cache, entry lookup request 1 can
     * replace it, signing rewrites it, and removeSignAndLoad strips its sign fragment.
     */
    private String pageUrl;
    /**
     * Preference key. When it is non-empty, refresh reads the URL from preferences under this key,
     * and a successful signing writes the signed URL back under it.
     */
    private String cacheKey;

    /**
     * Gives page-side code access to the host activity. Most methods return quietly when the
     * fragment is detached or the activity is finishing, so a late call from the page does
     * nothing.
     */
    private final ActivityProxy activityProxy = new ActivityProxy() {
        @Override
        public Activity getActivity() {
            return WebViewFragment.this.getActivity();
        }

        @Override
        public void setTitle(String title) {
            // The title is posted as an event rather than set directly. It therefore goes through
            // onReceivedTitle, which applies the display-name rule and records pageTitle.
            EventBus.getDefault().post(new ReceivedTitleEvent(webView, title));
        }

        @Override
        public void showTitleBar(boolean show) {
            // On the main thread the bar and the padding change at once. From any other thread the
            // show or hide call is posted with runOnUiThread, and that path changes no padding.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (show) {
                    showNavigationBar2();
                    if (getActivity() instanceof MainActivity) {
                        // In MainActivity on KitKat and later, the top padding reserves room for
                        // what sits above the page. When the bar is shown it is the action bar
                        // height plus the status bar height, for example 147 + 63 = 210 px. When
                        // the bar is hidden it is the status bar height alone, 63 px.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            getView().setPadding(0, DensityUtils.getActionBarHeight(getActivity()) + DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
                    }
                } else {
                    hideTitleBar();
                    if (getActivity() instanceof MainActivity) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            getView().setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
                    }
                }
            } else {
                Activity activity = getActivity();
                activity.runOnUiThread(() -> {
                    if (show) {
                        showNavigationBar2();
                    } else {
                        hideTitleBar();
                    }
                });
            }
        }

        @Override
        public void showWaitingDialog(String hint) {
            Activity activity = getActivity();
            // Page code may call this from a worker thread, so the dialog is posted to the UI
            // thread. Nothing happens when the fragment has no activity.
            if (activity != null) activity.runOnUiThread(() -> Waiting(false, hint));
        }

        @Override
        public void dismissWaitingDialog() {
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(() -> CancelWaiting());
        }

        @Override
        public void setDataForResult(int resultCode, Intent data) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.setResult(resultCode, data);
        }

        @Override
        public void finish() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.finish();
        }

        @Override
        public void onBackPressed() {
            // canGoBack already goes back in the page history when it can. Only when there is no
            // history left is the host activity finished.
            if (!canGoBack()) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                activity.finish();
            }
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menuFeature) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.invalidateOptionsMenu();
        }

        @Override
        public void startActivity(Intent intent) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.startActivity(intent);
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult req) {
            // The request is stored before the launch so that onJsCallbackEvent can complete it.
            // If no activity can handle the intent, a toast is shown, the request is completed
            // with RESULT_CANCELED, and it is cleared.
            pendingResult = req;
            try {
                Activity activity = getActivity();
                if (req != null && activity != null && !activity.isFinishing()) {
                    activity.startActivityForResult(req.getIntent(), REQUEST_JS);
                }
            } catch (ActivityNotFoundException ignored) {
                Toast.makeText(ModuleApplication.getContext(),
                        R.string.not_application_and_not_deal_with, Toast.LENGTH_SHORT).show();
                pendingResult.setResultData(Activity.RESULT_CANCELED, null);
                pendingResult = null;
            }
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean isNetworkJob, int jobPriority) {
            // The thread pool is fetched on first use and kept for later jobs.
            if (threadPool == null)
                threadPool = TaltevoApp.getThreadPool();
            // flag marking jobs submitted while the fragment is resumed
            if (resumed) {
                // Sets this bit while the fragment is resumed and clears it otherwise. For
                // example, priority 5 becomes 5 | 0x40000000 while resumed and stays 5 while
                // paused. onResume and onPause later add or remove the same bit on live futures.
                jobPriority |= 0x40000000;
            } else {
                jobPriority &= ~0x40000000;
            }
            Future<T> future = threadPool.submit(job, listener, isNetworkJob, jobPriority);
            // The future is always returned, but it is only tracked, and so reprioritized and
            // cancelled on detach, while the fragment is not finished.
            if (!WebViewFragment.this.isFinished()) {
                futures.put(future, null);
            } else {
                ELog.w(TAG, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return future;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }
    };

    private static final String KEY_IS_NESTED = "key_is_nested";
    private static final String KEY_CACHE_KEY = "key_cache_key";

    /**
     * Each overload writes the url, cache key and nested flag. The others also add index and
     * declare flags or a display name. Without key_index, readArguments treats the page as an
     * index page.
     */
    public static WebViewFragment newInstance(String url, String cacheKey, boolean isNested) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString(KEY_CACHE_KEY, cacheKey);
        bundle.putBoolean(KEY_IS_NESTED, isNested);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebViewFragment newInstance(String url, String cacheKey, boolean isNested, boolean isIndex, byte declareFlag) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString(KEY_CACHE_KEY, cacheKey);
        bundle.putBoolean(KEY_IS_NESTED, isNested);
        bundle.putBoolean("key_index", isIndex);
        bundle.putByte("declareFlag", declareFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebViewFragment newInstance(String url, String cacheKey, boolean isNested, String displayName) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString(KEY_CACHE_KEY, cacheKey);
        bundle.putBoolean(KEY_IS_NESTED, isNested);
        bundle.putString("key_display_name", displayName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private WebPage page;

    /**
     * When the web view has history, this resets an error or network-blocked overlay to loading,
     * turns the action-bar title back on outside MainActivity, goes back one page and returns
     * true. With no history it changes nothing and returns false.
     */
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            if (ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.NETWORK_BLOCKED || ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.ERROR) {
                ActivityUtils.checkNotNull(webViewProgress).loading();
            }
            if (getActivity() != null && !(getActivity() instanceof MainActivity)) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            }
            webView.goBack();
            return true;
        }
        return false;
    }

    public MyWebView getWebView() {
        return webView;
    }

    @Override
    public void onBack() {
        canGoBack();
    }

    /**
     * Only when the web view is valid, the page supports back interception, and an activity is
     * attached does this broadcast the back-pressed action locally and return true. Otherwise it
     * returns false.
     */
    public boolean onBackPressedInterceptSupport() {
        if (webView != null && webView.isValid() && webView.isOnBackPressedInterceptSupport() && getActivity() != null) {
            Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onForegroundToBackground() {
    }

    /**
     * Only the background-to-foreground change is passed on, as a local broadcast. It is skipped
     * once the activity is finishing.
     */
    @Override
    public void onBackgroundToForeground() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACKGROUND_TO_FOREGROUND);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseFileResultEvent(WebViewChooseFileResultEvent event) {
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (888 == event.requestCode) {
            webView.onActivityResult(event.requestCode, event.resultCode, event.intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();

        View view;
        if (nested) {
            view = inflater.inflate(R.layout.fragment_webview_nested, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_webview, container, false);

            if (ComboType.STATION.isShowActionBar()) {
                if (getActivity() instanceof MainActivity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
                }
            } else if (getActivity() instanceof MainActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isIndex) {
                view.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            }
        }
        // The page comes from the controller here and is given back with recycle in onDestroy.
        // onViewCreated binds it to the web view.
        page = Controller.get().createPage();

        frameRoot = (FrameLayout) view.findViewById(R.id.frame_root);
        containerLayout = (LinearLayout) view.findViewById(R.id.layout_container);

        // The registration check keeps a recreated view from registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Cleanup mirrors setup: bus registration, page, web view reference, cache observer, app
        // listener and load timer. super.onDestroy runs last.
        EventBus.getDefault().unregister(this);
        Controller.get().recycle(page);
        page = null;

        webView = null;

        if (null != cacheNotifier) {
            cacheNotifier.unregister();
            cacheNotifier = null;
        }
        TaltevoApp.removeOnAppListener(this);
        cancelTimeout();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // cancel future
        for (Future future : futures.keySet()) {
            if (!future.isCancelled() && !future.isDone()) {
                future.cancel();
            }
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideMenuEvent(HideMenuEvent event) {
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (getActivity() instanceof MainActivity && resumed) {
            MyWebView webView = event.mWebView;
            if (webView != null && webView == this.webView && isIndex) {
                menuVisible = false;
                setupToolbarMenu();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsCallbackEvent(JsCallbackEvent event) {
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        // Completes the pending request only for REQUEST_JS and then clears it, so a repeated
        // event finds nothing left to complete.
        if (REQUEST_JS == event.requestCode && pendingResult != null) {
            pendingResult.setResultData(event.resultCode, event.intent);
            pendingResult = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkBlocked(NetworkBlockedEvent event) {
        if (event == null || event.webView == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (event.webView == this.webView) {
            cancelTimeout();
            ActivityUtils.checkNotNull(webViewProgress).networkblocked();
            ActivityUtils.checkNotNull(webViewProgress).setBackEnable(webView.canGoBack());
            activityProxy.setTitle("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOauthRedirectCancelEvent(OauthRedirectCancelEvent event) {
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        // An OAuth redirect that was cancelled in this web view closes the whole host activity.
        if (event.webView == webView) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinished(PageFinishedEvent event) {
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (resumed && event.webView == webView) {
            if (!webView.canGoBack()) {
                if(!Utils.isNullString(pageTitle)){
                    setWebTitle(pageTitle);
                } else {
                    setWebTitle(Utils.isNullString(displayName) ? "" : displayName);
                }
            }

            // cancel timeout
            cancelTimeout();

            // Success is applied 200 ms later, and only if the state is still LOADING then. A state
            // change in that window, such as an error, is not overwritten.
            if (ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.LOADING) {
                handler.postDelayed(()->{
                    if (ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.LOADING) {
                        ActivityUtils.checkNotNull(webViewProgress).loadingSuccess();
                    }
                }, 200);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageStarted(PageStartedEvent event) {
        if (event == null) {
            return;
        }
        if (isFinished()) {
            return;
        }


        // Records the started URL so that onReceivedError can match errors against it. It then
        // starts a 60-second timer that ticks every second, although the ticks do nothing.
        if (resumed && event.webView == webView) {
            loadingUrl = event.startUrl;
            mTimeout = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // When the timer runs out, an error overlay with a retry button is shown,
                    // unless the load has already ended in success or in empty success.
                    if (getActivity() != null && !getActivity().isFinishing() && webViewProgress.getProgress() != WebViewProgress.LOADING_SUCCESS
                        && webViewProgress.getProgress() != WebViewProgress.LOADING_SUCCESS_BUT_EMPTY) {
                        setWebTitle("");
                        webViewProgress.error(-1, getString(R.string.load_error), getString(R.string.webview_retry));
                        cancelTimeout();
                    }
                }
            };
            if (mTimeout != null) {
                mTimeout.start();
            }

            // Zoom is turned on when the URL has a host and any non-empty supportZoom query value.
            // The value itself is not checked, so supportZoom=0 also turns zoom on. Nothing here
            // turns zoom back off.
            Uri uri = Uri.parse(loadingUrl);
            if (!Utils.isNullString(uri.getHost()) && !Utils.isNullString(uri.getQueryParameter("supportZoom"))) {
                webView.getSettings().setSupportZoom(true);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);

            }
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        for (Future future : futures.keySet()) {
            if (!future.isCancelled() && !future.isDone())
                future.removeFlag(0x40000000);
        }
        page.onPause();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChanged(ProgressChangedEvent event) {
        if (event == null || event.webView == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (event.webView == webView && progressBar != null) {
            progressBar.setProgress(event.progress);
            if (progressBar.getProgress() == progressBar.getMax()) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedError(ReceivedErrorEvent event) {
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        String errorUrl = event.errorUrl;
        if (isFinished()) {
            return;
        }

        if (resumed && event.webView == webView && loadingUrl != null && errorUrl.equals(loadingUrl)) {

            requireLogin = false;

            // cancel timeout
            cancelTimeout();

            ActivityUtils.checkNotNull(webViewProgress).error(R.drawable.uikit_blankpage_error_interface_icon, event.errorDesc, getString(R.string.webview_retry), webView.canGoBack());
            activityProxy.setTitle("");
        }
    }

    private String pageTitle;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedTitle(ReceivedTitleEvent event) {
        if (event == null || event.webView == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (event.webView == webView) {
            if (!webView.canGoBack() && !Utils.isNullString(displayName)) {
                setWebTitle(displayName);
            } else {
                setWebTitle(pageTitle = event.title);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        } else if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AddressSwitchUtils.actionAddressSwitch(this);
        } else {
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, getActivity(), requestCode);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
        case 1: {
            if (response != null) {
                ListTreasureResponse treasureResponse = ((ListTreasureRestResponse) response).getResponse();
                if (treasureResponse != null) {
                    pageUrl = treasureResponse.getBusinessUrl();
                    BasePreferences.saveString(getActivity(), "key_biz_entry_cache", pageUrl);
                    BasePreferences.saveString(getActivity(), "key_biz_realm", treasureResponse.getBusinessRealm());
                }
            }
            if (Utils.isNullString(pageUrl)) {
                cancelTimeout();
                ActivityUtils.checkNotNull(webViewProgress).loadingSuccessButEmpty(R.drawable.uikit_blankpage_coming_soon_icon, getString(R.string.webview_coming_soon), null);
            } else {
                nativeCheckOauth();
            }
        }
        break;
        case 2: {
            pageUrl = OauthHelper.sign(pageUrl, ((GetBizSignatureRequest) request).getQueryParameters());

            if (!Utils.isNullString(cacheKey))
                BasePreferences.saveString(getActivity(), cacheKey, pageUrl);

            loadPage();
        }
        break;
        default:
            break;
        }
        return true;
    }

    /**
     * True only for a logged-out user whose URL carries tourist_skip_sign=1. Any other value, or a
     * logged-in user, means the page still has to be signed.
     */
    private boolean isTouristSkipSign() {
        if (pageUrl != null && !LogonHelper.isLoggedIn()) {
            Uri uri = Uri.parse(pageUrl);

            String touristSkip = uri.getQueryParameter("tourist_skip_sign");
            if (!Utils.isNullString(touristSkip) && touristSkip.equals("1")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        boolean canGoBack = webView.canGoBack();
        switch (request.getId()) {
        case 1:
            requireLogin = false;

            //cancel timeout
            cancelTimeout();

            ActivityUtils.checkNotNull(webViewProgress).error(R.drawable.uikit_blankpage_error_interface_icon, getString(R.string.webview_api_error), getString(R.string.webview_retry), canGoBack);
            activityProxy.setTitle("");
            break;
        case 2:
            if (isIndex && !LogonHelper.isLoggedIn()) {
                requireLogin = true;
                showLoginRequired();
            } else {
                requireLogin = false;

                //cancel timeout
                cancelTimeout();

                ActivityUtils.checkNotNull(webViewProgress).error(R.drawable.uikit_blankpage_error_interface_icon, getString(R.string.webview_auth_failed), getString(R.string.webview_retry), canGoBack);
            }
            activityProxy.setTitle("");
            break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
        case QUIT:
            if (!TaltevoApp.getNetHelper().isConnected()) {
                if (request.getId() == 2) {//in case 2: goto removeSignAndLoad() first
                    removeSignAndLoad();
                } else {
                    //cancel timeout
                    cancelTimeout();

                    ActivityUtils.checkNotNull(webViewProgress).networkblocked();
                    activityProxy.setTitle("");
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        page.onResume();
        for (Future future : futures.keySet()) {
            if (!future.isCancelled() && !future.isDone())
                future.addFlag(0x40000000);
        }

        super.onResume();
    }

    @Override
    public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).updateNavigatorByAlpha(scrollY > DensityUtils.dp2px(getActivity(), 64) ? 255 : 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMenuEvent(ShowMenuEvent event) {
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (getActivity() instanceof MainActivity && resumed) {
            MyWebView webView = event.mWebView;
            if (webView != null && webView == this.webView && isIndex) {
                menuVisible = true;
                setupToolbarMenu();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = new MyWebView(getContext());
        page.init(webView);
        webView.setActivityProxy(activityProxy);
        LinearLayout.LayoutParams params;
        if (nested) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xl);
            params.setMargins(margin, margin, margin, margin);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        if(webView != null) {
            containerLayout.addView(webView, params);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        webViewProgress = new WebViewProgress(getActivity(), this)
                .attach(frameRoot, containerLayout);

        initListeners();
        refresh();

        Bundle bundle = getArguments();
        // The declare flag is read after refresh because refresh fills pageUrl, and the disclaimer
        // check needs that URL. A missing flag counts as FALSE.
        byte declareFlag = bundle.getByte("declareFlag",TrueOrFalseFlag.FALSE.getCode());
        if (declareFlag == TrueOrFalseFlag.TRUE.getCode()) {
            showDisclaimerDialog(getContext(), pageUrl);
        }
    }

    @Override
    public void todoAfterError() {
        if (requireLogin) {
            LogonActivity.fromTourist(getContext());
        } else {
            reloadCurrentPage();
        }
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterNetworkBlocked() {
        reloadCurrentPage();
    }

    public void todoWhileNetworkBlocked() {
    }

    public void todoWhileReconnect() {
    }

    public void todoWhileSceneChanged() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitedHistoryUpdate(VisitedHistoryUpdateEvent  event) {
        if (event == null || event.webView == null) {
            return;
        }
        if (isFinished()) {
            return;
        }

        if (event.webView == webView && (ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.ERROR
            || ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.NETWORK_BLOCKED)) {
            ActivityUtils.checkNotNull(webViewProgress).setBackEnable(webView.canGoBack());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebviewConfigTitleEvent(WebViewH5ConfigTitleEvent event){
        if (event == null) {
            return;
        }

        if (isFinished()) {
            return;
        }

        if (getActivity() instanceof MainActivity && resumed) {
            WebView webView = event.webView;
            if (webView != null && webView == this.webView && isIndex) {
                setupToolbarMenu();
                if (toolbar != null) {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setTitle(event.title);
                    if (getView() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        getView().setPadding(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Takes the URL and cache key from the param JSON when it is present, and from the plain
     * bundle otherwise. A non-empty cache key then replaces the URL with the stored value. For
     * example, with key "k" and nothing stored, the URL becomes "" and the entry lookup runs. If
     * the JSON fails to parse, the previous values stay.
     */
    public void refresh() {
        Bundle bundle = getArguments();
        String param = bundle == null ? "" : bundle.getString("param");
        if (!Utils.isNullString(param)) {
            try {
                JSONObject json = new JSONObject(param);
                pageUrl = json.optString("url");
                cacheKey = json.optString(KEY_CACHE_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (bundle != null) {
                pageUrl = bundle.getString("url");
                cacheKey = bundle.getString(KEY_CACHE_KEY);
            }
        }
        ELog.d(TAG, "mUrl = " + pageUrl);
        ELog.d(TAG, "cacheKey = " + cacheKey);

        if (!Utils.isNullString(cacheKey))
            pageUrl = BasePreferences.getString(getActivity(), cacheKey, "");

        // Removes every space, not just leading and trailing ones, so "a b" becomes "ab".
        if (pageUrl != null)
            pageUrl = pageUrl.replace(" ", "");

        if (!Utils.isNullString(pageUrl)) {
            nativeCheckOauth();
        } else {
            loadCacheEntry();
        }
    }

    /* get entry from api interface to check whether need oauth */
    private void loadCacheEntry() {
        // Id 1 sends this request's callbacks to case 1 in onRestComplete, onRestError and
        // onRestStateChanged.
        ELog.d(TAG, "loadCacheEntry");
        ListTreasureRequest request = new ListTreasureRequest(getActivity());
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * True when the URL fragment, as parsed by FragmentFilter, equals the sign suffix's fragment,
     * compared without regard to case.
     */
    private boolean isSignPage() {
        return pageUrl != null && FragmentFilter.parse(pageUrl).equalsIgnoreCase(Oauth.SIGN_SUFFIX.getFragment());
    }

    /**
     * Removes the "#"-prefixed sign fragment and loads the plain URL. It is used when the
     * signature request quits while the device is offline.
     */
    private void removeSignAndLoad() {
        if (pageUrl == null)
            return;

        pageUrl = pageUrl.replace("#" + Oauth.SIGN_SUFFIX.getFragment(), "");
        loadPage();
    }

    /**
     * Tries the steps in order: signing, then the OAuth controller, then a plain load. The first
     * step that takes the URL stops the chain.
     */
    private void nativeCheckOauth() {
        if (handleSignRequest()) {
            return;
        }

        if (OauthController.handle(getActivity(), webView, pageUrl)) {
            return;
        }

        loadPage();
    }

    /**
     * Returns true for every sign page that is not skipped for tourists. For a logged-out index
     * page it shows login-required; otherwise it sends signature request 2, with 401 set as an
     * ignored error code, and the load continues in onRestComplete.
     */
    private boolean handleSignRequest() {
        if (isSignPage() && !isTouristSkipSign()) {
            if (isIndex && !LogonHelper.isLoggedIn()) {
                requireLogin = true;
                showLoginRequired();
            } else {
                requireLogin = false;
                GetBizSignatureRequest request = new GetBizSignatureRequest(getActivity());
                request.setId(2);
                request.setRestCallback(this);
                request.setIgnoreErrorCode(401);

                executeRequest(request.call());
            }
            return true;
        }
        return false;
    }

    private void showLoginRequired() {
        setWebTitle("");
        //cancel timeout
        cancelTimeout();

        ActivityUtils.checkNotNull(webViewProgress).error(R.drawable.uikit_blankpage_error_interface_icon, getString(R.string.webview_login_require), getString(R.string.webview_goto_login), false);
    }

    /* load target url */
    private void loadPage() {
        if(pageUrl == null) {
            return;
        }
        ELog.d(TAG, "loadPage, mUrl = " + pageUrl);
        JSONObject param = new JSONObject();
        param.put("url", pageUrl);

        EventBus.getDefault().post(new StartLoadUrlEvent(getActivity(), System.currentTimeMillis()));
        webView.loadPage(0, param.toString());
    }

    /**
     * From an error or network-blocked state the loading view and title come back; from any other
     * state the overlay shows success before the reload. If the web view has no URL yet, refresh
     * works out the URL again; otherwise the current page reloads.
     */
    public void reloadCurrentPage() {
        if (null != webView) {
            if (getActivity() != null && !(getActivity() instanceof MainActivity)) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(true);
                }
            }
            // From ERROR or NETWORK_BLOCKED the loading view and title come back; from any other
            // state the overlay is cleared before reloading.
            if (ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.ERROR || ActivityUtils.checkNotNull(webViewProgress).getProgress() == WebViewProgress.NETWORK_BLOCKED) {
                ActivityUtils.checkNotNull(webViewProgress).loading();
                setWebTitle(getString(R.string.loading));
            } else {
                ActivityUtils.checkNotNull(webViewProgress).loadingSuccess();
            }
            if (Utils.isNullString(webView.getUrl())) {
                refresh();
            } else {
                webView.reload();
            }
        }
    }

    /**
     * The toolbar is looked up on every call. The menu is cleared and any old observer is
     * unregistered first, so repeated calls do not pile up items or observers. When menuVisible is
     * false the menu stays empty.
     */
    private void setupToolbarMenu() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }

        toolbar.getMenu().clear();
        if (null != cacheNotifier) {
            cacheNotifier.unregister();
            cacheNotifier = null;
        }

        if (menuVisible) {
            toolbar.inflateMenu(R.menu.menu_main);
            toolbar.getMenu().findItem(R.id.menu_action_search).setVisible(true);
            toolbar.getMenu().findItem(R.id.menu_action_qrcode).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_alert).setVisible(true);

            toolbar.setOnMenuItemClickListener(new MildMenuItemClickListener(){

                @Override
                public void onMildClick(MenuItem menuItem) {
                    // Every click first needs the AUTH access check to pass. A click on the QR
                    // item checks it a second time after logging the click.
                    if (!AccessController.verify(getActivity(), Access.AUTH)) {
                        return;
                    }

                    if (menuItem.getItemId() == R.id.menu_action_search) {
                        SearchV2Activity.actionActivity(getContext());
                        if(isIndex){
                            // Click statistics are logged only for the index page.
                            StatisticsUtils.logNavigationClick("搜索");
                        }
                    }else if (menuItem.getItemId() == R.id.menu_action_qrcode) {
                        if(isIndex){
                            StatisticsUtils.logNavigationClick("扫一扫");
                        }

                        if(!AccessController.verify(getContext(), Access.AUTH)){
                            return;
                        }
                        startQrCodeScan(getContext());
                    }
                }
            });

            // Watches the session store. A dirty notice for either the session store or the
            // conversation-message URI schedules an alert update on the main-thread handler.
            cacheNotifier = new ChangeNotifier(getContext(), new Uri[] { CacheProvider.CacheUri.SESSION_STORE },
                    new ChangeNotifier.ContentListener() {

                        @Override
                        public void onContentDirty(Uri uri) {
                            if (CacheProvider.CacheUri.CONVERSATION_MESSAGE.equals(uri)
                                    || CacheProvider.CacheUri.SESSION_STORE.equals(uri)) {
                                if (toolbar != null) {
                                    // Removing the queued message before sending one with zero
                                    // delay merges several notices into a single update.
                                    alertHandler.removeMessages(1);
                                    alertHandler.sendEmptyMessageDelayed(1, 0);
                                }
                            }
                        }
                    }).register();
        }
    }

    /**
     * Nested fragments never set a title. Otherwise the title is set only on a
     * BaseFragmentActivity that is not MainActivity.
     */
    public void setWebTitle(String title) {
        if (nested) {
            return;
        }

        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
            if (!(getActivity() instanceof MainActivity)) {
                ((BaseFragmentActivity) getActivity()).setTitle(title);
            }
        }
    }

    /**
     * WebViewActivity hides its own navigation bar; any other AppCompatActivity hides its support
     * action bar, if it has one.
     */
    private void hideTitleBar() {
        if (getActivity() != null) {
            if (getActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getActivity()).hideNavigationBar();
            } else if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        }
    }

    /**
     * Can be called any number of times. It stops the timer and drops it, so a later call finds
     * null and does nothing.
     */
    private void cancelTimeout() {
        if (mTimeout != null) {
            mTimeout.cancel();
            mTimeout = null;
        }
    }

    /**
     * Without param, the defaults are nested false, display name "" and isIndex true. When a param
     * JSON is present, all three come from it, and a missing key gives false or "". With param
     * JSON, an unspecified isIndex is therefore false, not true.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        nested = getArguments().getBoolean(KEY_IS_NESTED, false);
        displayName= getArguments().getString("key_display_name", "");

        isIndex = getArguments().getBoolean("key_index", true);
        String param = bundle.getString("param");
        if (!Utils.isNullString(param)) {
            try {
                JSONObject json = new JSONObject(param);
                nested = json.optBoolean(KEY_IS_NESTED);
                isIndex = json.optBoolean("key_index");
                displayName = json.optString("key_display_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WebViewActivity shows its own navigation bar; any other AppCompatActivity shows its support
     * action bar, if it has one.
     */
    private void showNavigationBar2() {
        if (getActivity() != null) {
            if (getActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getActivity()).showNavigationBar();
            } else if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
            }
        }
    }

    /**
     * Every web view gets the scroll listener. Nested views on Android P and later also resize to
     * fit their content: for example, a content height of 1000 at scale 2.0 sets the height to
     * 2000 px. The app listener added here is removed in onDestroy.
     */
    private void initListeners() {
        webView.setOnScrollListener(this);
        if (nested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webView.setPictureListener(new WebView.PictureListener() {
                @Override
                public void onNewPicture(WebView view, Picture picture) {
                    if (webView != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                        if (params != null) {
                            //noinspection deprecation
                            params.height = (int) (webView.getContentHeight() * webView.getScale());
                            webView.setLayoutParams(params);
                        }
                    }
                }
            });
        }

        TaltevoApp.addOnAppListener(this);
    }

    /**
     * Returns false for an empty URL, for a whitelisted official URL, or for one whose disclaimer
     * was already accepted. Otherwise it shows a dialog that a touch outside it cannot dismiss.
     * Pressing the positive button records the acceptance, and the method returns true.
     */
    public boolean showDisclaimerDialog(Context context, String url){
        if(Utils.isNullString(url)){
            return false;
        }

        boolean trusted = WhiteListUtils.isOfficial(url);

        //判断是否授信过
        if (!trusted){
            trusted = WebUtils.isDisclaimerAccepted(url);
        }

        if(!trusted){
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.browser_disclaimer_title)
                    .setMessage(R.string.browser_disclaimer_dialog_hint)
                    .setPositiveButton(R.string.known, (dialog1, which) -> {
                        //记录授信
                        WebUtils.setDisclaimerAccepted(url);
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Without camera permission it asks for it with request code 4, and onRequestPermissionsResult
     * then starts the scan. With permission it sets the scan source and opens the capture screen
     * at once.
     */
    private void startQrCodeScan(Context context){
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            requestPermissions(PermissionUtils.PERMISSION_CAMERA, 4);
        } else {
            QRCodeConst.mQrCodeSource = QRCodeSource.INDEX;
            CaptureActivity.actionActivity(getActivity());
        }
    }
}
