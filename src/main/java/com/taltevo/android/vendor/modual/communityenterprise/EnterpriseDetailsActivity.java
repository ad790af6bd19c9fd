/*
 * Shows one organization's details, fetched by the id passed to actionActivity. onCreate builds
 * the views, wires the listeners, then calls initData, which asks the EnterpriseHandler subclass
 * to load the organization brief. Its onComplete goes through onRequestComplete to bindDetail,
 * which fills a WebView with the description, lists the addresses, and sets the phone, banner and
 * coordinates. A message with what 10 on mainHandler advances the banner every 3000 ms.
 * postBannerMessage, resetBannerTimer and the indicator's scroll callback reschedule or cancel
 * that message, and onDestroy removes it and tears down the WebView. UiProgress shows the loading,
 * empty and blocked states, and its retry callbacks re-run initData.
 */
package com.taltevo.android.vendor.modual.communityenterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.viewpagerindicator.ChildViewPager;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.communityenterprise.adapter.EnterpriseBannerAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.AddressDTO;
import com.taltevo.rest.forum.AttachmentDescriptor;
import com.taltevo.rest.organization.GetOrganizationBriefByIdRestResponse;
import com.taltevo.rest.organization.OrganizationBriefDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class EnterpriseDetailsActivity extends BaseFragmentActivity implements CyclicCirclePageIndicator.OnPageScrollStateChanged, UiProgress.Callback {

    private LinearLayout webContainer;
    private WebView webView;
    private LinearLayout apartmentContainer;

    // banner
    private ChildViewPager viewPager;
    private EnterpriseBannerAdapter bannerAdapter;
    private CyclicCirclePageIndicator pageIndicator;

    /**
     * Built with no looper argument, so it uses the looper of the thread constructing the
     * activity, and banner ticks run on that thread.
     */
    private Handler mainHandler = new EnterpriseDetailsActivity.MainHandler();
    /**
     * Set by the indicator's scroll callback; while true, postBannerMessage cancels the tick
     * instead of scheduling it, so auto-advance pauses during a drag.
     */
    private boolean isScrolling;

    // ui
    private FrameLayout rootLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout addressContainer;
    private TextView addressView;
    private ImageView navigationView;
    private LinearLayout phoneContainer;
    private TextView phoneView;
    private TextView callView;

    // progress
    private UiProgress uiProgress;
    /**
     * Filled in by bindDetail and read by the click listener; the coordinates stay 0.0 unless the
     * response supplies them.
     */
    private String phone;
    private double latitude;
    private double longitude;

    /**
     * One listener is shared by the address row and the call button, and it dispatches on the
     * clicked view's id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.address_container) {
                // Both coordinates must be non-zero, so a location with exactly 0.0 for either
                // value is never opened; ShowLocationActivity repeats the same check.
                if (latitude != 0.0 && longitude != 0.0) {
                    ShowLocationActivity.actionActivity(EnterpriseDetailsActivity.this, latitude, longitude);
                }
            } else if (v.getId() == R.id.tv_call) {
                if (!Utils.isNullString(phone)) {
                    DeviceUtils.call(EnterpriseDetailsActivity.this, phone);
                }
            }
        }
    };

    // Cycles the banner to the next page every 3 seconds
    private class MainHandler extends Handler {
        /**
         * Advances one page and wraps: with 4 pages, item 3 gives next = 4, which is >= 4, so it
         * goes back to 0. The false argument skips the smooth-scroll animation. A tick that
         * arrives while bannerAdapter is null is dropped and not rescheduled.
         */
        public void handleMessage(Message msg) {
            if (msg.what == 10 && viewPager != null && bannerAdapter != null) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= bannerAdapter.getCount()) {
                    next = 0;
                }
                viewPager.setCurrentItem(next, false);
                // It only reschedules when there is more than one page, so a single-image banner
                // stops after one tick.
                if (mainHandler != null && bannerAdapter.getCount() > 1) {
                    mainHandler.sendEmptyMessageDelayed(10, 3000);
                }
            }

        }
    }


    /**
     * The id goes in as a long extra named "id". FLAG_ACTIVITY_SINGLE_TOP reuses an instance that
     * is already on top of the task instead of stacking a new one.
     */
    public static void actionActivity(Context context, long id) {
        Intent intent = new Intent(context, EnterpriseDetailsActivity.class);
        intent.putExtra("id", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initListener and initData dereference the views it
        // looks up.
        setContentView(R.layout.activity_enterprise_detail);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the handler does not move the pager after the activity is
        // gone.
        if (mainHandler != null) {
            mainHandler.removeMessages(10);
        }
        // The WebView is detached from webContainer before destroy, and any Throwable from destroy
        // is swallowed. Setting the field to null makes bindDetail's null check skip loading
        // afterwards.
        if (webView != null) {
            webView.removeAllViews();
            webContainer.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }

    @Override
    public void onScrollStateChanged(boolean isScrolling) {
        // Starting a drag removes the pending tick. Ending one schedules a fresh tick with the
        // full 3000 ms delay.
        this.isScrolling = isScrolling;
        postBannerMessage(mainHandler, 10, 3000);
    }

    @Override
    public void todoAfterEmpty() {
        // Retrying from the empty state clears the banner and requests the same id again.
        initData();
    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        // Retrying from the network-blocked state follows the same path as the empty-state retry.
        todoAfterEmpty();
    }

    /**
     * Only onComplete, onError, call and cancel do any work; the state, progress and
     * requestForResult hooks are left empty.
     */
    private EnterpriseHandler enterpriseHandler = new EnterpriseHandler(this) {
        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener runnable, Intent intent, int requestCode) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase restResponseBase) {
            onRequestComplete(request, restResponseBase);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String restResponseBase) {
            // Any request error switches UiProgress to its network-blocked view with the error
            // code, and that view's retry re-runs initData.
            uiProgress.networkblocked(errorCode);
            return false;
        }

        @Override
        public void call(Request request) {
            // Requests built by the handler are executed through this activity's executeRequest.
            EnterpriseDetailsActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request requestBase) {
            requestBase.cancel();
        }
    };

    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);

        viewPager = (ChildViewPager) findViewById(R.id.pager);
        pageIndicator = (CyclicCirclePageIndicator) findViewById(R.id.indicator);

        addressContainer = (RelativeLayout) findViewById(R.id.address_container);
        addressView = (TextView) findViewById(R.id.tv_address);

        navigationView = (ImageView) findViewById(R.id.iv_navigation);
        phoneContainer = (LinearLayout) findViewById(R.id.phone_container);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        callView = (TextView) findViewById(R.id.tv_call);

        // The progress UI is attached over rootLayout and contentLayout and put into the loading
        // state before any request is sent.
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(rootLayout, contentLayout, View.GONE);
        uiProgress.loading();

        apartmentContainer = (LinearLayout) findViewById(R.id.apartment_container);
        webContainer = (LinearLayout) findViewById(R.id.web_container);
        // The WebView is created in code and added to webContainer, which is why onDestroy clears
        // that container before destroying it.
        webView = new WebView(this);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setVerticalScrollBarEnabled(false);
        webContainer.addView(webView);
        WebSettings settings = webView.getSettings();
        // Wide viewport plus overview mode fits the page to the view width, together with the
        // viewport meta tag written in bindDetail.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // JavaScript must be enabled for the inline script that bindDetail appends to resize
        // images.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Links tapped inside the description load in this same WebView; returning true after
        // loadUrl keeps them from being handed to another app.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initData() {
        // The banner is cleared before fetching. The tick scheduled by resetBannerTimer(true)
        // finds bannerAdapter null on the first load and does nothing.
        pageIndicator.setCount(0);
        viewPager.setAdapter(null);
        resetBannerTimer(true);
        // A missing extra yields id 0, which is still sent to the server.
        long id = getIntent().getLongExtra("id", 0 );
        // The result arrives asynchronously through enterpriseHandler.onComplete, or through
        // onError.
        enterpriseHandler.getOrganizationDetailWithDefaultAttachmentById(id);
    }

    private void initListener() {
        pageIndicator.setScrollStateChangedListener(this);
        addressContainer.setOnClickListener(clickListener);
        callView.setOnClickListener(clickListener);
    }
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        // This activity only issues the brief-by-id request, so each completed response is cast to
        // that request's response type.
        GetOrganizationBriefByIdRestResponse restResponse = ((GetOrganizationBriefByIdRestResponse) response);
        bindDetail(restResponse.getResponse());
    }

    private void bindDetail(OrganizationBriefDTO response) {
        // A null brief shows the empty state, whose retry calls initData again.
        if (response == null) {
            uiProgress.loadingSuccessButEmpty();
            return;
        }
        uiProgress.loadingSuccess();
        if (!Utils.isNullString(response.getDescription())) {
            StringBuilder builder = new StringBuilder();
            // The description is inserted as raw HTML into a complete page whose viewport meta
            // fixes the width to the device and disables user scaling.
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                    .append("<!DOCTYPE html>")
                    .append("<html>")
                    .append("<head>")
                    .append("<meta charset=\"utf-8\">")
                    .append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />")
                    .append("</head>")
                    .append("<body>")
                    .append(response.getDescription());
            // The script comes after the description, so every img element already exists when it
            // runs. It sets width to 100% and height to auto, which scales images to the screen
            // width and keeps their aspect ratio.
            builder.append("<script>")
                    .append("(function(){")
                    .append("var allImage = document.getElementsByTagName('img');")
                    .append("var length = allImage.length;")
                    .append("for(var i=0;i<length;i++){")
                    .append("var img = allImage[i];")
                    .append("img.style.width = '100%';")
                    .append("img.style.height = 'auto';")
                    .append("}})()")
                    .append("</script>")
                    .append("</body>")
                    .append("</html>");
            // webView is null only after onDestroy. An empty description hides the whole web
            // section instead.
            if (webView != null)
                webView.loadDataWithBaseURL(null, builder.toString(), "text/html", "UTF-8", null);
        } else
            webContainer.setVisibility(View.GONE);

        // Each address with text adds a single-line TextView that is ellipsized at the end. A
        // NullPointerException anywhere in this block is only printed, and binding continues with
        // the address row.
        try {
            if (CollectionUtils.isNotEmpty(response.getAddresses())) {
                for (AddressDTO addressDTO : response.getAddresses()) {
                    if (!Utils.isNullString(addressDTO.getAddress())) {
                        TextView textView = new TextView(this);
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setText(addressDTO.getAddress());
                        textView.setTextAppearance(this, R.style.Sdk_TextAppearance_Gray_Light_Normal);
                        apartmentContainer.addView(textView);
                    }
                }
            } else
                apartmentContainer.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Without a main address, the location icon, the address text and the navigation arrow are
        // all hidden.
        if (!Utils.isNullString(response.getAddress())) {
            addressView.setText(response.getAddress());
        } else {
            findViewById(R.id.ic_location).setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            navigationView.setVisibility(View.GONE);
        }
        // The phone row shows only when a number is present, and the call button reads this same
        // field.
        phone = response.getAccountPhone();
        if(!Utils.isNullString(phone)) {
            phoneView.setText(phone);
            phoneContainer.setVisibility(View.VISIBLE);
        } else {
            phoneContainer.setVisibility(View.GONE);
        }
        // With no attachments, the banner stays in the cleared state set by initData.
        if (CollectionUtils.isNotEmpty(response.getAttachments())) {
            bindBanner(response.getAttachments());
        }
        // The navigation arrow is shown only when both coordinate strings are non-empty.
        if (Utils.isNullString(response.getLatitude()) || Utils.isNullString(response.getLongitude())) {
            navigationView.setVisibility(View.GONE);
        } else {
            navigationView.setVisibility(View.VISIBLE);
        }
        // Each coordinate is parsed on its own; one that is absent stays 0.0, which blocks opening
        // the map.
        if (!Utils.isNullString(response.getLatitude())) {
            latitude = Double.parseDouble(response.getLatitude());
        }
        if (!Utils.isNullString(response.getLongitude())) {
            longitude = Double.parseDouble(response.getLongitude());
        }

        setTitle(response.getName());
    }


    /**
     * An empty list cancels the tick and clears the adapter and indicator. A non-empty list
     * installs a new adapter, sizes the indicator and binds it at page 0, then schedules the first
     * tick.
     */
    private void bindBanner(List<AttachmentDescriptor> attachments) {
        if (attachments == null || attachments.size() == 0) {
            if (mainHandler != null) {
                mainHandler.removeMessages(10);
            }
            if (viewPager != null && pageIndicator != null) {
                pageIndicator.setCount(0);
                if (viewPager != null) {
                    viewPager.setAdapter(null);
                }

                // With bannerAdapter null, any tick that is already in flight is ignored by
                // MainHandler.
                bannerAdapter = null;
            }
        } else {
            bannerAdapter = new EnterpriseBannerAdapter(attachments);
            if (viewPager != null) {
                viewPager.setAdapter(bannerAdapter);
            }

            if (pageIndicator != null) {
                pageIndicator.setCount(attachments.size());
                pageIndicator.setViewPager(viewPager, 0);
            }
            postBannerMessage(mainHandler, 10, 3000);
        }
    }

    /**
     * Keeps at most one pending message with this what: a new one replaces the old one, and none
     * is queued while the user is scrolling.
     */
    private void postBannerMessage(Handler handler, int msgWhat, int delay) {
        if (isScrolling) {
            handler.removeMessages(msgWhat);
        } else {
            if (handler.hasMessages(msgWhat)) {
                handler.removeMessages(msgWhat);
            }

            handler.sendEmptyMessageDelayed(msgWhat, delay);
        }
    }

    /**
     * Always cancels the pending tick; isCycle decides whether a new one is queued 3000 ms later.
     */
    private void resetBannerTimer(boolean isCycle) {
        if (mainHandler != null) {
            mainHandler.removeMessages(10);
        }

        if (isCycle && mainHandler != null) {
            mainHandler.sendEmptyMessageDelayed(10, 3000L);
        }
    }
}
