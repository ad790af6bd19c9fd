/*
 * Plays a downloaded ad video full screen. It finishes with RESULT_OK when the video completes,
 * the countdown runs out or the skip label is tapped, and with RESULT_CANCELED on a playback error
 * or back press. onCreate reads the route extras, sets up the views and attaches player listeners.
 * The countdown starts only once the player is prepared, so the timeout counts from the start of
 * playback. Every exit goes through finish, which posts AdsCompletedEvent on EventBus.
 */
package com.taltevo.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;

import org.greenrobot.eventbus.EventBus;

@Router(value = {"internal/ads/video", "internal/ads/video/default"}, intParams = "timeout", booleanParams = "supportSkip")
public class VideoAdsActivity extends BaseFragmentActivity {

    private VideoView videoView;
    private TextView timerView;
    // Covers the video view until playback starts, then is hidden.
    private View coverLayout;
    private String url;
    private int timeout = 0;
    // Replaced in onCreate by the intent extra, whose default is false.
    private boolean supportSkip = true;
    private long startTime = 0;
    private Handler handler = new Handler();
    private Runnable countdownTask= new Runnable(){
        @Override
        public void run() {
            isWindowTranslucent();
        }
    };

    /** 记录开始时间并开始倒计时 */
    private void clearFixedOrientation() {
        // Called from the prepared callback, so startTime marks the start of playback rather than
        // the activity's creation.
        startTime = System.currentTimeMillis();

        setupActionBar();
    }

    private void setupActionBar() {
        if (isFinishing()) {
            return;
        }

        // Remaining milliseconds: timeout 8 with 2500 ms since start gives 5500, shown as 5. A
        // timeout of 0 finishes right after playback begins.
        long left = timeout * 1000 + startTime - System.currentTimeMillis();
        if (0 < left) {
            timerView.setText(getString(R.string.ads_jumpover_after_second, left / 1000));

            // The task comes back through isWindowTranslucent every 950 ms until time is up or the
            // activity is finishing.
            handler.postDelayed(countdownTask, 950);
        } else {
            finishWithResult(true);
        }
    }

    private void isWindowTranslucent() {
        // Only forwards to setupActionBar; countdownTask enters the countdown through here.
        setupActionBar();
    }

    private void redirectToMainIfNeeded() {

        // No media controller is attached, so the only on-screen control is the skip label.
        videoView.setVideoURI(Uri.parse(url));
        videoView.setMediaController(null);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts 150 ms after preparation, and the cover stays up until the video
                // has actually been started.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.start();
                        clearFixedOrientation();
                        coverLayout.setVisibility(View.GONE);
                    }
                }, 150);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Avoids a second finish when the countdown or skip has already ended the
                // activity.
                if(!isFinishing()) {
                    finishWithResult(true);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                finishWithResult(false);
                return true;
            }
        });
    }

    private View.OnClickListener timerClickListener = v -> {
        int viewId = v.getId();
        if (viewId == R.id.tv_timer && supportSkip) {//点击倒计时后
            finishWithResult(true);
        }
    };

    // Returning true consumes every touch on the video view, so taps on it do nothing.
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            return true;
        }
    };

    private void initViews() {
        coverLayout = findViewById(R.id.layout_cover);
        videoView = (VideoView) findViewById(R.id.videoview);
        timerView = (TextView) findViewById(R.id.tv_timer);
        timerView.setOnClickListener(timerClickListener);//倒计时点击监听
        videoView.setOnTouchListener(touchListener);

        ActionBar actionBar = getSupportActionBar();
        //隐藏ActionBar
        if (actionBar != null) {
            actionBar.hide();
        }

        //设置可见
        if (supportSkip) {
            timerView.setVisibility(View.VISIBLE);
        }

        // Set the system UIs visibility manually or programmatically
        coverLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // The video view gets the same immersive flags as the cover.
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    private void parseArguments() {

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        timeout = intent.getIntExtra("timeout", 0);
        supportSkip = intent.getBooleanExtra("supportSkip", false);
    }

    @Override
    public void finish() {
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
        setContentView(R.layout.activity_video_ads);
        parseArguments();
        initViews();
        redirectToMainIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending runnable, both the countdown and the delayed start, so neither runs
        // after destroy; then the player is suspended and the reference dropped.
        handler.removeCallbacksAndMessages(null);
        if (null != videoView) {
            videoView.suspend();
            videoView = null;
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

    @Override
    protected void onPause() {
        if(videoView != null){
            // Playback is paused here and resumed in onResume. The countdown keeps running
            // meanwhile, because startTime is not adjusted.
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(videoView != null){
            videoView.resume();
        }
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
