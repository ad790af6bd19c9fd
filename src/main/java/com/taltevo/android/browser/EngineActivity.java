/*
 * Shows a pooled web page full-screen and gives its WebView an ActivityProxy. Page code uses the
 * proxy to change the title and title bar, show a waiting dialog, start activities for a result,
 * set this activity's result, rebuild the options menu from a MenuFeature, and run background
 * jobs. onCreate takes a WebPage from Controller and puts its WebView in the layout. onPostCreate
 * attaches the proxy and loads the page from the intent's start mode and content JSON, and
 * onDestroy returns the page to Controller. Jobs from the proxy are tracked weakly: pausing and
 * resuming toggle their UI-update flag, and finishing cancels any still running. A network
 * listener, registered only while resumed, shows a banner offline and loads the content again on
 * reconnect.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.Utils;

import java.util.WeakHashMap;

public class EngineActivity extends BaseFragmentActivity {

    public static final String KEY_START_MODE = "start_mode";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_FOR_RESULT = "for_result";

    /**
     * onActivityResult sends only results with this request code to pendingResult.
     */
    private static final int REQUEST_APP_2_APP = 2;

    // Future flag that allows a job to update the UI while the activity is resumed
    private static final int FLAG_ALLOW_UPDATE_UI = 0x40000000;

    private static final String TAG3 = EngineActivity.class.getSimpleName();

    private ProgressDialog waitingDialog;
    /**
     * Holds one outstanding request at a time; a new request replaces it, and it is cleared once a
     * result or cancellation is delivered.
     */
    private RequestProxy.RequestResult pendingResult;
    private LinearLayout netStateLayout;

    private WebPage webPage;
    private MyWebView webView;
    private boolean resumed;

    private ThreadPool threadPool;
    /**
     * Weak keys let futures that nothing else references be collected; every access is
     * synchronized on the map itself.
     */
    private WeakHashMap<Future, Void> futures = new WeakHashMap<>();

    /**
     * Menu feature used to build the options menu, set through the activity proxy.
     */
    private MenuFeature menuFeature;

    @Deprecated
    public static void actionActivity(Context context, String url){
        JSONObject object = new JSONObject();
        object.put("url", url);
        Intent intent = new Intent(context, EngineActivity.class);
        intent.putExtra("start_mode", 0);
        intent.putExtra("content", object.toString());
        context.startActivity(intent);
    }

    private final ActivityProxy activityProxy = new ActivityProxy() {

        @Override
        public Context getContext() {
            return EngineActivity.this;
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult requestResult) {
            // Stored before the launch so onActivityResult can hand the result to this request.
            pendingResult = requestResult;
            if (requestResult != null) {
                try {
                    EngineActivity.this.startActivityForResult(requestResult.getIntent(), REQUEST_APP_2_APP);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(EngineActivity.this,
                            R.string.not_application_and_not_deal_with,
                            Toast.LENGTH_SHORT).show();
                    // When no activity can handle the intent, the request completes at once with
                    // RESULT_CANCELED and no data.
                    pendingResult.setResultData(Activity.RESULT_CANCELED, null);
                    pendingResult = null;
                }
            }
        }

        @Override
        public void startActivity(Intent intent) {
            EngineActivity.this.startActivity(intent);
        }

        @Override
        public void showTitleBar(final boolean show) {
            // Views may only be touched on the main thread, so the call runs directly there and is
            // posted with runOnUiThread from any other thread; setTitle and the dialog methods
            // below follow the same rule.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (show) {
                    EngineActivity.this.getSupportActionBar().show();
                } else {
                    EngineActivity.this.getSupportActionBar().hide();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (show) {
                            EngineActivity.this.getSupportActionBar().show();
                        } else {
                            EngineActivity.this.getSupportActionBar().hide();
                        }
                    }
                });
            }
        }

        @Override
        public void finish() {
            EngineActivity.this.finish();
        }

        @Override
        public void setTitle(final String title) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                EngineActivity.this.setTitle(title);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EngineActivity.this.setTitle(title);
                    }
                });
            }
        }

        @Override
        public void setDataForResult(int resultCode, Intent data) {
            EngineActivity.this.setResult(resultCode, data);
        }

        @Override
        public Activity getActivity() {
            return EngineActivity.this;
        }

        @Override
        public void showWaitingDialog(final String waitingText) {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enters this method on the UI thread, where the thread check passes
                        // and the dialog is shown.
                        showWaitingDialog(waitingText);
                    }
                });
                return;
            }
            // One dialog is created lazily and reused; later calls only change its message and
            // show it again.
            if (waitingDialog == null) {
                waitingDialog = new ProgressDialog(EngineActivity.this);
            }
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setCancelable(false);
            waitingDialog.setMessage(waitingText);
            waitingDialog.show();
        }

        @Override
        public void dismissWaitingDialog() {
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitingDialog();
                    }
                });
                return;
            }
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menu) {
            // Stored before invalidating because the menu rebuild calls onCreateOptionsMenu, which
            // reads menuFeature.
            menuFeature = menu;
            EngineActivity.this.invalidateOptionsMenu();
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean onCurrentThread, int priority) {
            if (threadPool == null) {
                threadPool = TaltevoApp.getThreadPool();
            }
            // The flag bit is set or cleared inside the priority according to the resumed state;
            // for example, priority 5 becomes 0x40000005 while resumed and stays 5 while paused.
            if (resumed) {
                priority = priority | FLAG_ALLOW_UPDATE_UI;
            } else {
                priority = priority & ~FLAG_ALLOW_UPDATE_UI;
            }
            Future<T> future = threadPool.submit(job, listener, onCurrentThread, priority);
            // Jobs submitted once finishing has started are not tracked, so the cancel loop in
            // finish never sees them.
            if (!isFinishing()) {
                synchronized (futures) {
                    futures.put(future, null);
                }
            } else {
                ELog.w(TAG3, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return future;
        }

    };

    @Override
    public void finish() {
        synchronized (futures) {
            // Cancels every tracked job that is neither cancelled nor done before the activity
            // actually finishes.
            for (Future future : futures.keySet()) {
                if (!future.isCancelled() && !future.isDone()) {
                    future.cancel();
                }
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (REQUEST_APP_2_APP == requestCode) {
            if (pendingResult != null) {
                pendingResult.setResultData(resultCode, data);
                pendingResult = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to a MenuFeature that intercepts it, then to the WebView's
        // history, and only then to the default handling.
        if (menuFeature != null && menuFeature.isInterceptBackButton()) {
            menuFeature.onBackPressed();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine);
        // Up goes to onOptionsItemMildSelected, which gives the page's menu the first go.
        setSupportHomeButtonFinish(false);

        netStateLayout = (LinearLayout) findViewById(R.id.layout_net_state);

        // Reuse a pooled page; detach its WebView from any previous parent
        webPage = Controller.get().createPage();
        webView = webPage.getWebView();
        if (webView != null) {
            // A pooled WebView may still be attached to an earlier layout, and a view can have
            // only one parent, so the addView below would throw if it were not detached here.
            if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                ((ViewGroup)webView.getParent()).removeView(webView);
            }
        } else {
            // A page that has no WebView gets a new one bound to this activity.
            webView = new MyWebView(this);
            webPage.init(webView);
        }
        LinearLayout webContainer = (LinearLayout) findViewById(R.id.layout_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, layoutParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuFeature != null) {
            menuFeature.createOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Returns the page to the pool; the fields are cleared so this activity no longer refers
        // to them.
        Controller.get().recycle(webPage);
        webPage = null;
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has history, the back key steps back in it and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {

        // The page's MenuFeature gets the first chance at every item, including Up.
        if (menuFeature != null && menuFeature.onOptionsItemSelected(item)){
            return true;
        }

        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
            return true;
        }
        if (id == R.id.reload) {
            // Reload drops the page's menu and rebuilds the options menu without it before
            // reloading; it then still falls through to the superclass.
            menuFeature = null;
            invalidateOptionsMenu();
            webPage.reload();
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    protected void onPause() {
        // Cleared first so jobs submitted from now on get the UI-update flag removed in proxyJob
        // as well.
        resumed = false;
        synchronized (futures) {
            for (Future future : futures.keySet()) {
                if (!future.isCancelled() && !future.isDone()) {
                    future.removeFlag(FLAG_ALLOW_UPDATE_UI);
                }
            }
        }
        webPage.onPause();
        super.onPause();
        // The listener is registered only while resumed; onResume registers it again and refreshes
        // the banner, because changes during the pause are not reported.
        TaltevoApp.getNetHelper().removeWeakListener(netStateListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The proxy is attached before clearFixedOrientation loads the page, so page code can
        // reach it from the start.
        webView.setActivityProxy(activityProxy);
        clearFixedOrientation();
    }

    @Override
    protected void onResume() {
        resumed = true;
        webPage.onResume();
        synchronized (futures) {
            for (Future future : futures.keySet()) {
                if (!future.isCancelled() && !future.isDone()) {
                    future.addFlag(FLAG_ALLOW_UPDATE_UI);
                }
            }
        }
        super.onResume();
        if (netStateLayout != null) {
            if(!TaltevoApp.getNetHelper().isConnected()) {

                netStateLayout.setVisibility(View.VISIBLE);
            } else {
                netStateLayout.setVisibility(View.GONE);
            }
        }
        TaltevoApp.getNetHelper().addWeakListener(netStateListener);
    }

    /**
     * Reads the content JSON from the intent and, for an http or https url whose query has
     * hideNavigationBar equal to "1", hides the action bar; it then always loads the page.
     */
    private void clearFixedOrientation(){
        Bundle bundle = getIntent().getExtras();
        if(null == bundle){
            return;
        }

        String content = bundle.getString(KEY_CONTENT, "");
        try{
            JSONObject contentObj = new JSONObject(content);
            String url = contentObj.getString("url", null);
            // startsWith("http") already matches URLs that start with "https".
            if(!Utils.isNullString(url) && (url.startsWith("http") || url.startsWith("https"))){
                Uri uri = Uri.parse(url);
                if(null != uri.getHost()){
                    if(null != uri.getQueryParameter("hideNavigationBar") && uri.getQueryParameter("hideNavigationBar").equals("1")){
                        getSupportActionBar().hide();
                    }
                }
            }
        }catch(JSONException e){}
        // getInt returns 0 when no start mode was supplied.
        webView.loadPage(bundle.getInt(KEY_START_MODE), content);
    }

    private NetHelper.NetStateListener netStateListener = new NetHelper.NetStateListener() {

        @Override
        public void onStateChange(boolean connected) {
            if (netStateLayout != null) {
                if(connected){
                    netStateLayout.setVisibility(View.GONE);
                    // On reconnect the page content is loaded again through clearFixedOrientation.
                    clearFixedOrientation();
                } else{
                    netStateLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

}
