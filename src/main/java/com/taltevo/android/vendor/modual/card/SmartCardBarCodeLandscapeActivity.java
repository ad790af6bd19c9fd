/*
 * Shows a smart card's code as a full-brightness barcode, drawn sideways by giving the root layout
 * the swapped display size and rotating it 90 degrees. The launcher passes the card model as JSON
 * plus a first code, which onCreate draws once. When payment support is on, onResume starts a
 * 30-second timer whose task hops to the UI thread, derives a new code locally from the card key
 * and redraws it. onPause cancels that task and stops the screenshot listener, and onDestroy shuts
 * the timer down. Tapping the content area closes the screen, as does a screenshot taken while the
 * code is local and the screen was opened for a result.
 */
package com.taltevo.android.vendor.modual.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.card.event.ScanSmartCardEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 条形码横屏展示
 */
public class SmartCardBarCodeLandscapeActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener {
    
    private ImageView barImage;
    private TextView barText;
    /**
     * Set only by refreshCode and false until then, so the screenshot listener cannot close the
     * screen before the first refresh.
     */
    private boolean localCardMode; // 不支持扩展的业务码，即是本地生成业务码
    /**
     * True only when the screen is launched through actionActivityForResult.
     */
    private boolean fromCardMain; // 来自门禁首页
    
    private CardModel cardModel;
    /**
     * Code currently drawn: it starts as the launch extra, and refreshCode replaces it only in
     * local mode.
     */
    private String defaultCode;
    
    /**
     * Created lazily and reused across resumes, while timerTask is replaced on every resume, since
     * a cancelled TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Read once in initData, and it alone decides whether the refresh timer runs.
     */
    boolean supportPay;
    private ScreenShotListenManager screenShotListenManager;
    
    private ScanSmartCardHelper scanHelper;
    
    /**
     * The context must be an Activity because of the cast for the fade transition, or a
     * ClassCastException is thrown after the start.
     */
    public static void actionActivity(Context context, String cardModelString, String defaultCode) {
        Intent intent = new Intent(context, SmartCardBarCodeLandscapeActivity.class);
        intent.putExtra("key_card_model", cardModelString);
        intent.putExtra("key_default_code", defaultCode);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    public static void actionActivityForResult(Context context, String cardModelString, String defaultCode, int requestCode) {
        Intent intent = new Intent(context, SmartCardBarCodeLandscapeActivity.class);
        intent.putExtra("key_card_model", cardModelString);
        intent.putExtra("key_default_code", defaultCode);
        // Turns on closing by screenshot for local codes, with RESULT_OK sent back to the caller.
        intent.putExtra("key_from_card_main", true);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade applies to this screen's exit.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_smart_card_bar_code_landscape);
        
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1f is the top of the 0 to 1 brightness range and holds only while this window is shown.
        lp.screenBrightness = 1f;
        getWindow().setAttributes(lp);
        
        initData(); // 初始化数据
        // initData must come first because showBarCode needs defaultCode from it and both views
        // from initViews.
        initViews(); // 初始化视图
        // Besides the permission check, this also attaches the tap-to-close listener.
        checkStoragePermission();
        
        showBarCode();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel ends the timer thread and purge drops its cancelled tasks, so a later onResume
        // could not use this timer.
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Only the task is cancelled, so the same timer can take a new task in onResume.
        cancelRefreshTask();
        
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListen();
        }
    }
    
    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }
    
    @Override
    public void onPermissionGranted(int requestCode) {
        // 2：存储权限请求码
        if (requestCode == 2) {
            initScreenShotListener();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils returns true when it has handled the result itself, and anything else
        // goes to the default handling.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (screenShotListenManager != null) {
            screenShotListenManager.startListen();
        }
        // The first run has zero delay, so each resume redraws at once.
        startRefreshTimer();
    }
    
    private void initData() {
        supportPay = CardPreferences.isSupportPay();
        fromCardMain = getIntent().getBooleanExtra("key_from_card_main", false);
        cardModel = GsonHelper.fromJson(getIntent().getStringExtra("key_card_model"), CardModel.class);
        defaultCode = getIntent().getStringExtra("key_default_code");
    }
    
    private void checkStoragePermission() {
        if (!PermissionUtils.hasPermissionForStorage(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
        } else {
            initScreenShotListener();
        }
        findViewById(R.id.layout_content).setOnClickListener(closeClickListener);
    }
    
    private void showBarCode() {
        // With no code, nothing is drawn and the image keeps its last bitmap.
        if (Utils.isNullString(defaultCode)) {
            return;
        }
        ((ViewGroup) barText.getParent()).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ((ViewGroup) barText.getParent()).getViewTreeObserver().removeOnPreDrawListener(this);
                
                Bitmap bitmap = Encoder.createBarcode(defaultCode, barImage.getMeasuredWidth(), barImage.getMeasuredHeight(), false);
                barImage.setImageBitmap(bitmap);
                return true;
            }
        });
        // The text is set at once, ahead of the deferred bitmap.
        barText.setText(defaultCode);
    }
    
    private MildClickListener closeClickListener = new MildClickListener() {
        
        @Override
        public void onMildClick(View v) {
            finish();
        }
    };
    
    private void startRefreshTimer() {
        // Without payment support, the launch code stays for the life of the screen.
        if (!supportPay) {
            return;
        }
        
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = createRefreshTask();
        // Runs on the Timer's background thread at once and then every 30000 ms.
        timer.schedule(timerTask, 0, 30000);
    }
    
    private void cancelRefreshTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
    
    private TimerTask createRefreshTask() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                
                // refreshCode touches views, so it must run on the UI thread.
                runOnUiThread(() -> refreshCode());
            }
        };
        return timerTask;
    }
    
    private void refreshCode() {
        if (cardModel == null) {
            return;
        }
        
        // No new code is made here, so showBarCode draws the current defaultCode again.
        if (cardModel.getStandaloneHandler() != null) {
            // 有扩展业务码，不在本地生成
            localCardMode = false;
        } else {
            localCardMode = true;
            defaultCode = SmartCardUtils.getBarCode(this, SmartCardUtils.createKeyTOTP(cardModel.getSmartCardKey()));
        }
        showBarCode();
    }
    
    private void initScreenShotListener() {
        // Built once, so a second permission grant does nothing.
        if (screenShotListenManager == null) {
            screenShotListenManager = ScreenShotListenManager.newInstance(this);
            screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    if (localCardMode && fromCardMain) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
    
    // 初始化视图，并将布局旋转为横屏显示
    private void initViews() {
        barImage = (ImageView) findViewById(R.id.img_bar);
        View tipView = findViewById(R.id.tv_tip);
        barText = (TextView) findViewById(R.id.tv_bar);
        
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.root);
        // Width and height are swapped so that the rotated layout fills the portrait screen.
        // Rotation turns around the view's center. On a 1080x1920 display, w=1920 and h=1080,
        // which gives Y=(1920-1080)/2=420 and X=(1080-1920)/2=-420, moving the center from
        // (960,540) to (540,960).
        int w = DensityUtils.displayHeight(this);
        int h = DensityUtils.displayWidth(this);
        ViewGroup.LayoutParams lp = rl.getLayoutParams();
        lp.height = h;
        lp.width = w;
        rl.setLayoutParams(lp);
        rl.setRotation(90f);
        rl.setY((w - h) / 2);
        rl.setX((h - w) / 2);

        // The tip and the text stay hidden while the barcode image animates.
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.smart_card_bar_code_rotate);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tipView.setVisibility(View.INVISIBLE);
                barText.setVisibility(View.INVISIBLE);
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.setVisibility(View.VISIBLE);
                barText.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            
            }
        });
        barImage.startAnimation(mAnimation);
    }
    
    /**
     * Handled on the main thread and ignored unless this screen is in the foreground. It builds
     * the scan helper lazily and passes on the event's key, scan time and card type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanSmartCardEvent(ScanSmartCardEvent eventMsg) {
        if (eventMsg != null && isForeground()) {
            if (scanHelper == null) {
                scanHelper = new ScanSmartCardHelper(this);
            }
            
            scanHelper.getScanSmartCardReq(eventMsg.getKey(), eventMsg.getScanTime(), eventMsg.getSmartCardType());
        }
    }
}
