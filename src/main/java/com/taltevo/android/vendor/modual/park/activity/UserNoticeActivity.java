/*
 * Shows a notice whose HTML body comes in through the intent, with an optional contact number the
 * user can tap to place a call. onCreate wraps the body in a full HTML page with a script that
 * fits images to the screen width, and loads it into an X5 web view. A UiProgress overlay covers
 * the page until the web view reports it has loaded. When there is no body, the overlay shows the
 * default empty-content message instead. Without a contact number, the contact area is hidden and
 * the web view fills the screen.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.oa.filemanager.widget.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class UserNoticeActivity extends BaseFragmentActivity implements UiProgress.Callback {


    private UiProgress progress;
    private X5WebView webView;
    private TextView contactView;
    /**
     * Kept as a field because the click listener dials it later.
     */
    private String noticeContact;

    /**
     * The rateFlowCaseId argument is stored under the "title" extra and becomes the screen title.
     */
    public static void actionActivity(Context context, String summary, String noticeContact, String rateFlowCaseId) {
        Intent intent = new Intent(context, UserNoticeActivity.class);
        intent.putExtra("summary", summary);
        intent.putExtra("noticeContact", noticeContact);
        intent.putExtra("title", rateFlowCaseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is enabled on the window before the layout is inflated, ahead of
        // any web content drawing.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_user_notice);
        FrameLayout rootContainer = (FrameLayout)findViewById(R.id.root_container);
        FrameLayout contentContainer = (FrameLayout)findViewById(R.id.content_container);

        progress = new UiProgress(this,this);
        // The overlay sits on the root container and covers the content container until
        // loadingSuccess or loadingSuccessButEmpty is called.
        progress.attach(rootContainer, contentContainer);
        progress.loading();
        Intent intent = this.getIntent();
        String summary = intent.getStringExtra("summary");
        noticeContact = intent.getStringExtra("noticeContact");
        String title = intent.getStringExtra("title");
        // An empty title leaves the default title in place.
        if (!Utils.isNullString(title)){
            setTitle(title);
        }
        webView = (X5WebView) findViewById(R.id.web_view);
        if (!Utils.isNullString(summary)){
            // The body goes between fixed head and tail markup. The meta tags fix the charset and
            // a non-zoomable device-width viewport, and the trailing script sets every img to full
            // width and auto height so pictures scale to the screen.
            String html = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE html><html>" +
                    "<head>" +
                    "<meta charset=\"utf-8\">" +
                    "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\" />" +
                    "</head>" +
                    "<body>" +
                    summary +
                    "</body>" +
                    "<script>(function(){var allImage = document.getElementsByTagName('img');var length = allImage.length;for(var i=0;i<length;i++){var img = allImage[i];img.style.width = '100%';img.style.height = 'auto';}})()</script>" +
                    "</html>";
            // A null base URL loads the string as the page itself, not as a fetched document.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);
            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    // The overlay clears only when the finished page reports a non-empty URL.
                    if(!Utils.isNullString(s)){
                        progress.loadingSuccess();
                    }
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    // An empty URL at page start switches the overlay to the empty-content view.
                    if(Utils.isNullString(s)){
                        progress.loadingSuccessButEmpty(-1 , getResources().getString(R.string.load_data_empty_default_content),null);
                    }
                }
            });
            contactView = (TextView)findViewById(R.id.tv_contact);
            // The tap listener is only set when there is a number to call.
            if(!Utils.isNullString(noticeContact)){
                contactView.setOnClickListener(contactClickListener);
            }else{
                findViewById(R.id.contact_container).setVisibility(View.GONE);
                // With the contact bar gone, zero margins let the web view take the whole frame.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(0,0,0,0);
                webView.setLayoutParams(lp);
            }
        }else{
            // With no body, no page is loaded and only the empty message shows.
            progress.loadingSuccessButEmpty(-1 , getResources().getString(R.string.load_data_empty_default_content),null);
        }

    }

    private MildClickListener contactClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The id check limits calling to taps on the contact text view.
            switch (v.getId()){
                case R.id.tv_contact:
                    DeviceUtils.call(UserNoticeActivity.this, noticeContact);
                    break;
            }
        }
    };

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

}
