/*
 * Renders an embedded link inside a post detail, either as a live web page or as a tappable title,
 * depending on the post's embedded JSON. newView inflates a frame holding two ViewStubs, and
 * bindView, which needs those stubs, parses the JSON into a LinkDTO and inflates one of them. A
 * content type of "create" takes a page from the Controller pool, puts its WebView in the
 * container and loads the link content as its url; any other type shows the title and redirects on
 * tap. The anonymous ActivityProxy given to the WebView routes the page's requests back to the
 * hosting activity and submits background jobs to the app thread pool. It also recycles the page
 * when the page finishes or backs out past its own history.
 */
package com.taltevo.android.forum.display.embed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.display.PostView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.LinkDTO;

import java.util.WeakHashMap;

public class LinkInDetail extends PostView {
    
    /**
     * Log tag used by the proxy's warning about jobs submitted while the activity is finishing.
     */
    private String tag = LinkInDetail.class.getSimpleName();
    
    /**
     * Left null until the first proxied job, which fetches it from TaltevoApp and keeps it for
     * later jobs.
     */
    private ThreadPool threadPool;
    /**
     * Futures of jobs submitted through the proxy; the weak keys let an entry drop once nothing
     * else holds the future, and the values are always null.
     */
    private WeakHashMap<Future, Void> futures = new WeakHashMap<>();

    /**
     * Looked up only after the rich text stub inflates, because it lives inside that stub's
     * layout.
     */
    private FrameLayout webViewContainer;
    /**
     * Replaced on every "create" bind, with the previous page recycled first.
     */
    private WebPage webPage;
    private MyWebView webView;

    /**
     * Holds the request whose intent was last launched for a result; it is cleared only when no
     * activity can handle that intent.
     */
    private RequestProxy.RequestResult pendingResult;
    
    /**
     * Each stub can inflate once, and bindView inflates one of the two per post.
     */
    private ViewStub linkStub;
    private ViewStub richTextStub;
    private TextView contentView;

    /**
     * Parsed again on every bind; the link click listener reads it at tap time, so a tap always
     * uses the latest bind.
     */
    private LinkDTO linkDto ;

    /**
     * Despite its name this navigates: when the WebView has history it goes back one entry and
     * returns true, otherwise it returns false with no side effect so the caller can close
     * instead.
     */
    public boolean canGoBack(){
        if(webView != null && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Gives the WebView access to the hosting activity; launch, result and finish calls skip work
     * when there is no activity, and result and finish calls also skip it when the activity is
     * finishing, while title, menu and dialog requests are ignored.
     */
    private ActivityProxy activityProxy = new ActivityProxy() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public <T> com.taltevo.android.core.threadpool.Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean isLongTime, int threadPriority) {
            if(threadPool == null){
                threadPool = TaltevoApp.getThreadPool();
            }

            // Sets one fixed bit on top of the caller's priority, so a priority of 5 is submitted
            // as 0x40000005.
            threadPriority |= 0x40000000;

            // The future goes back to the caller whether or not it is tracked below.
            com.taltevo.android.core.threadpool.Future<T> future = threadPool.submit(job, listener, isLongTime, threadPriority);
            // only track jobs while the activity is still alive
            if(!activity.isFinishing()){
                futures.put(future, null);
            } else {
                ELog.w(tag, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return future;
        }

        @Override
        public void setTitle(String title) {
        }

        @Override
        public void showTitleBar(boolean show) {
        }

        @Override
        public void startActivity(Intent intent) {
            if(activity != null) {
                activity.startActivity(intent);
            }
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult result) {
            // Stored even when result is null or the activity is finishing, in which case nothing
            // is launched; 999 is the request code the host receives back with the result.
            pendingResult = result;
            try {
                Activity activity = getActivity();
                if (result != null && activity != null && !activity.isFinishing()) {
                    activity.startActivityForResult(result.getIntent(), 999);
                }
            } catch (ActivityNotFoundException e) {
                // Only the launch can throw here, and it runs only with a non-null result, so
                // pendingResult is set; the caller gets RESULT_CANCELED and the slot is cleared.
                Toast.makeText(ModuleApplication.getContext(), R.string.not_application_and_not_deal_with, Toast.LENGTH_SHORT).show();
                pendingResult.setResultData(Activity.RESULT_CANCELED, null);
                pendingResult = null;
            }
        }

        @Override
        public void setDataForResult(int requestCode, Intent data) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // The incoming requestCode is passed on as the activity's result code.
                activity.setResult(requestCode, data);
            }
        }

        @Override
        public void showWaitingDialog(String msg) {

        }

        @Override
        public void dismissWaitingDialog() {

        }

        @Override
        public void finish() {
            // The page is returned to the Controller before the activity is asked to finish.
            if (webPage != null) {
                Controller.get().recycle(webPage);
            }
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature feature) {

        }

        @Override
        public void onBackPressed() {
            // Back first steps through the WebView's own history; only when none is left is the
            // page recycled and the activity closed.
            if(canGoBack())
                return;

            if (webPage != null) {
                Controller.get().recycle(webPage);
            }
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public LinkInDetail(Activity activity, PostHandler handler, byte pattern) {
        super(activity, handler, pattern);
    }


    @Override
    public View newView() {
        // The stubs are kept so bindView can choose which layout to inflate.
        View view = View.inflate(activity, R.layout.embed_link_in_detail, null);
        linkStub = (ViewStub) view.findViewById(R.id.view_stub_link);
        richTextStub = (ViewStub) view.findViewById(R.id.view_stub_rich_txt);
        return view;
    }

    @Override
    public void bindView() {
        // When parsing yields null, neither stub is inflated and the view stays empty.
        linkDto = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), LinkDTO.class);
        if(linkDto == null) {
            return ;
        }
        // Only a content type exactly equal to "create" takes the WebView path; null, empty or any
        // other value shows the plain link.
        if (!Utils.isNullString(linkDto.getContentType()) && linkDto.getContentType().equals("create")) {
            try {
                // ViewStub.inflate throws IllegalStateException once the stub has already replaced
                // itself, as on a second bind of the same view; swallowing it lets a rebind reuse
                // the layout already inflated.
                richTextStub.inflate();
            } catch (Exception e) {

            }
            webViewContainer = (FrameLayout) view.findViewById(R.id.layout_webview);
            // On rebind the old WebView is detached and its page recycled before a fresh page is
            // taken, so the container holds one WebView at a time.
            if (webPage != null) {
                if (webView != null) {
                    webViewContainer.removeView(webView);
                }
                Controller.get().recycle(webPage);
            }
            webPage = Controller.get().createPage();
            webView = webPage.getWebView();
            // A pooled page may bring a WebView still attached to another parent; it is detached
            // first because addView throws when the child already has a parent.
            if (webView != null) {
                if(webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup)webView.getParent()).removeView(webView);
                }
            } else {
                // Built on the application context when the page has no WebView, then bound to
                // that page.
                webView = new MyWebView(activity.getApplicationContext());
                webPage.init(webView);
            }
            webView.setActivityProxy(activityProxy);
            // Full width, with the height following the page content.
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            webViewContainer.addView(webView, fp);
            // The link content goes to loadPage wrapped as a JSON string of the form {"url":
            // content}.
            JSONObject obj = new JSONObject();
            obj.put("url", linkDto.getContent());
            webView.loadPage(0, obj.toString());
        } else {
            try {
                linkStub.inflate();
            } catch (Exception e) {

            }
            contentView = (TextView) view.findViewById(R.id.tv_content);
            // The whole embed view is clickable; the listener checks linkDto again at tap time and
            // does nothing when it or its content is null.
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (linkDto == null || linkDto.getContent() == null) {
                        return;
                    }
                    UrlHandler.redirect(activity, linkDto.getContent());
                }
            });
            // Only the title is displayed; the content serves as the redirect target.
            contentView.setText(linkDto.getTitle());
        }
    }

}
