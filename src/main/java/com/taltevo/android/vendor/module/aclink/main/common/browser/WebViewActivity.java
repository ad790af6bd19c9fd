/*
 * Shows the page whose address arrives in the launching intent's "url" extra inside an X5WebView,
 * with a progress bar and the page title as the activity title. When the intent's "next" flag is
 * set, a menu action opens ShotFaceActivity for a result. If that returns RESULT_OK, this activity
 * passes RESULT_OK to its own caller and closes. The web view is created in onCreate and removed
 * and destroyed in onDestroy.
 */
package com.taltevo.android.vendor.module.aclink.main.common.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.filemanager.widget.X5WebView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.tencent.smtt.sdk.QbSdk;

public class WebViewActivity extends BaseFragmentActivity {

    /**
     * Built in code rather than inflated from the layout, and set to null after it is destroyed in
     * onDestroy.
     */
    private X5WebView webView;
    private LinearLayout webContainer;
    private ProgressBar progressBar;
    /**
     * Read from the intent's "next" extra, defaulting to false, in onCreate before the options
     * menu is built; it decides whether the next-step menu is inflated.
     */
    private boolean nextStep;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started from the next-step menu with code 18 is handled here. A
        // cancelled or other result leaves this page open.
        if(requestCode == 18 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent format and hardware acceleration are set on the window before the
        // content view is inflated.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.aclink_activity_web_view);
        // On Android Q and later the X5 SDK is told to use the system WebView, and this happens
        // before the X5WebView below is constructed.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
            QbSdk.forceSysWebView();
        }
        webContainer = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressBar);

        // Created with a null attribute set, then attached to webContainer at full size only after
        // loading has been started.
        webView = new X5WebView(this, null);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        nextStep = intent.getBooleanExtra("next", false);
        //设置WebChromeClient
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient(){
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                super.onProgressChanged(webView, i);

                // Progress runs from 0 to 100. A report below 100 shows the bar again if an
                // earlier load hid it. For example, 30 shows the bar at 30 and 100 hides it.
                if (i < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(i);
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Null or empty titles are skipped, so the activity keeps its last title.
                if (!Utils.isNullString(s)) {
                    setTitle(s);
                }
            }
        });

        //加载内容
        webView.loadUrl(url);
        //添加&设置WebView
        webContainer.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When nextStep is true, the next-step menu is inflated and true is returned; otherwise
        // the base class decides.
        if(nextStep){
            getMenuInflater().inflate(R.menu.aclink_menu_next, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_action_next_step){
            // The request code 18 must match the check in onActivityResult, or the result is
            // ignored.
            ShotFaceActivity.actionActivityForResult(this, 18);
        }
        // The base class is still called for every item, including the next-step one.
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its container before destroy. The null check and reset keep a
        // second call from touching a destroyed view.
        if (webView != null) {
            webContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


}
