/*
 * Shows a downloaded poster image full screen with a countdown. The activity finishes with
 * RESULT_OK when time runs out or the skip label is tapped, and with RESULT_CANCELED on back.
 * onCreate reads the route extras, sets up the views, decodes the image and starts the countdown,
 * which reschedules itself through the handler until it expires. Every exit goes through finish,
 * which posts AdsCompletedEvent on EventBus.
 */
package com.taltevo.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;

import org.greenrobot.eventbus.EventBus;

/**
 * PosterAdsActivity
 */

@Router(value = {"internal/ads/poster", "internal/ads/poster/default"}, intParams = "timeout", booleanParams = "supportSkip")
public class PosterAdsActivity extends BaseFragmentActivity {

    private String adUrl;
    private int timeout = 0;
    // Replaced in onCreate by the intent extra, whose default is false.
    private boolean supportSkip = true;
    private long startTime = 0;
    private ImageView posterView;
    private TextView timerView;
    private Bitmap posterBitmap = null;
    // Created with the activity on the main thread, so countdown ticks run on the UI thread.
    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            isWindowTranslucent();
        }
    };

    private void redirectToMainIfNeeded() {
        //设置广告图片
        posterBitmap = BitmapFactory.decodeFile(adUrl);
        posterView.setImageBitmap(posterBitmap);

        // 开始倒计时
        setupActionBar();
    }

    /** 读取启动参数 */
    private void clearFixedOrientation() {
        Intent intent = getIntent();
        // The extra names match the params Ads.get puts on the route: url, timeout and
        // supportSkip.
        adUrl = intent.getStringExtra("url");
        timeout = intent.getIntExtra("timeout", 0);
        supportSkip = intent.getBooleanExtra("supportSkip", false);
    }

    private void setupActionBar() {
        // The start time is taken after the image is set, so decoding does not eat into the
        // countdown.
        startTime = System.currentTimeMillis();//设置开始时间

        isWindowTranslucent();//运行倒计时任务
    }

    private void isWindowTranslucent() {
        if (isFinishing()) {
            return;
        }

        // Remaining milliseconds: timeout 5 with 1200 ms elapsed gives 3800, shown as 3 by integer
        // division. A timeout of 0 finishes on the first tick.
        long left = timeout * 1000 + startTime - System.currentTimeMillis();
        if (0 < left) {
            timerView.setText(getString(R.string.ads_jumpover_after_second, left / 1000));
            // Rechecks every 950 ms; the isFinishing check above stops the loop once the activity
            // is finishing.
            handler.postDelayed(countdownTask, 950);
        } else {
            finishWithResult(true);
        }
    }

    private MildClickListener posterClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.img_poster) {//点击图片后
            }
        }
    };

    private View.OnClickListener timerClickListener = v -> {
        int viewId = v.getId();
        // The label is always clickable, but it acts only when skipping is allowed.
        if (viewId == R.id.tv_timer && supportSkip) {//点击倒计时后
            finishWithResult(true);
        }
    };

    private void initViews() {
        posterView = (ImageView) findViewById(R.id.img_poster);
        timerView = (TextView) findViewById(R.id.tv_timer);
        posterView.setOnClickListener(posterClickListener);//图片点击监听
        timerView.setOnClickListener(timerClickListener);//倒计时点击监听

        ActionBar actionBar = getSupportActionBar();
        //隐藏ActionBar
        if (actionBar != null) {
            actionBar.hide();
        }

        //设置可见
        if (supportSkip) {
            // The timer is only made visible here; when skipping is off, its visibility stays as
            // the layout sets it.
            timerView.setVisibility(View.VISIBLE);
        }

        // Set the system UIs visibility manually or programmatically
        posterView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    @Override
    public void finish() {
        // Posted on every exit path, including back, skip and timeout, before the activity
        // finishes.
        EventBus.getDefault().post(new AdsCompletedEvent());
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_ads);
        clearFixedOrientation();
        initViews();
        redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending tick so it can't run after destroy, then recycles the bitmap to free
        // its pixels.
        handler.removeCallbacks(countdownTask);
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            posterBitmap.recycle();
            posterBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    private void finishWithResult(boolean result) {
        if (result) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        this.finish();
    }
}
