/*
 * Shows a smart card's code as a full-brightness QR code, with an optional centered logo from the
 * user's avatar. onCreate reads the launch extras, finds the views, asks for storage permission
 * and draws the first code. Each onResume then schedules an immediate refresh and one every 30
 * seconds. A refresh takes the extended code when the card has a standalone handler, otherwise it
 * builds a local code from the card key, its handlers and the access and pay flags, and then
 * redraws everything. A screenshot closes the screen with RESULT_OK only for local codes opened
 * for a result.
 */
package com.taltevo.android.vendor.modual.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.vendor.modual.card.event.ScanSmartCardEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartCardQrCodeLandscapeActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener {

    private ImageView qrImage;
    private ImageView logoImage;
    /**
     * True only when the screen is launched through actionActivityForResult.
     */
    private boolean fromCardMain; // 来自门禁首页
    /**
     * Set on each refresh and false before the first one.
     */
    private boolean localCardMode; // 不支持扩展的业务码，即是本地生成业务码

    private String defaultCode;
    private CardModel cardModel;
    /**
     * Comes from the launch extra, and actionActivityForResult always sets it to false.
     */
    private boolean showLogo;
    private ScreenShotListenManager screenShotListenManager;
    private ScanSmartCardHelper scanHelper;
    private View logoLayout;
    /**
     * Created once and reused across resumes, while timerTask is recreated each time, since a
     * cancelled TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;

    public static void actionActivity(Context context, String cardModelString, String defaultCode, boolean showLogo) {
        Intent intent = new Intent(context, SmartCardQrCodeLandscapeActivity.class);
        intent.putExtra("key_card_model", cardModelString);
        intent.putExtra("key_default_code", defaultCode);
        intent.putExtra("key_is_show_logo", showLogo);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public static void actionActivityForResult(Context context, String cardModelString, String defaultCode, int requestCode) {
        Intent intent = new Intent(context, SmartCardQrCodeLandscapeActivity.class);
        intent.putExtra("key_card_model", cardModelString);
        intent.putExtra("key_default_code", defaultCode);
        // The logo is always off on this path.
        intent.putExtra("key_is_show_logo", false);
        intent.putExtra("key_from_card_main", true);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_smart_card_qr_code_landscape);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1f is the maximum window brightness and holds only while this window is shown.
        lp.screenBrightness = 1f;
        getWindow().setAttributes(lp);

        initData(); // 初始化数据

        // The views must be found before showQrCode, which writes to all three.
        qrImage = findViewById(R.id.img_qr);
        logoImage = findViewById(R.id.img_logo);
        logoLayout = findViewById(R.id.layout_logo);

        // Besides the permission check, this also attaches the tap-to-close listener.
        checkStoragePermission();
        showQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops the timer thread and purge drops cancelled tasks, so this timer cannot be
        // used again.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the task is cancelled, so onResume can put a new one on the same timer.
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
        // PermissionUtils returns true when it consumed the result, and anything else goes to the
        // default handling.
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
        // Unlike the barcode screen, polling here is not gated on payment support.
        startRefreshTimer();
    }

    private void initData() {
        cardModel = GsonHelper.fromJson(getIntent().getStringExtra("key_card_model"), CardModel.class);
        fromCardMain = getIntent().getBooleanExtra("key_from_card_main", false);
        defaultCode = getIntent().getStringExtra("key_default_code");
        showLogo = getIntent().getBooleanExtra("key_is_show_logo", false);
    }

    private void checkStoragePermission() {
        if (!PermissionUtils.hasPermissionForStorage(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
        } else {
            initScreenShotListener();
        }
        findViewById(R.id.layout_content).setOnClickListener(closeClickListener);
    }

    private MildClickListener closeClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            finish();
        }
    };

    private void showQrCode() {
        // A null or empty code leaves the current image as it is.
        if (!TextUtils.isEmpty(defaultCode)) {
            // Skips drawing and avatar loading once finish() has been called, for example when a
            // queued refresh runs after a screenshot has closed the screen.
            if (!isFinishing()) {
                // The QR bitmap is a fixed 400 px and is not tied to the view's size.
                Bitmap bitmap = Encoder.createQRCodeBitmap(defaultCode, 400, 0, false, null, 0, false);
                qrImage.setImageBitmap(bitmap);

                if (showLogo) {
                    logoLayout.setVisibility(View.VISIBLE);
                    UserInfo userInfo = UserInfoCache.getUserInfo();
                    // The avatar is cached on disk, with the launcher icon as placeholder and on
                    // error. It is center-cropped with 4 dp rounded corners, and with no avatar
                    // URL the launcher icon gets the same crop and corners.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                        Glide.with(SmartCardQrCodeLandscapeActivity.this)
                                .load(userInfo.getAvatarUrl())
                                .apply(new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.mipmap.ic_launcher)
                                        .error(R.mipmap.ic_launcher)
                                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(SmartCardQrCodeLandscapeActivity.this, 4f)))
                                )
                                .into(logoImage);
                    } else {
                        Glide.with(SmartCardQrCodeLandscapeActivity.this)
                                .load(R.mipmap.ic_launcher)
                                .apply(new RequestOptions()
                                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(SmartCardQrCodeLandscapeActivity.this, 4f)))
                                )
                                .into(logoImage);
                    }

                    // The logo is sized to 20% of the QR image's height once layout is known, so a
                    // 500 px image gives a 100x100 logo. The listener removes itself, and
                    // returning false cancels this draw pass so the next pass uses the new size.
                    qrImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            qrImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            // The view's height stands for the QR side here.
                            int qrWidth = qrImage.getHeight();
                            int wh = (int) (qrWidth * 0.2f);
                            ViewGroup.LayoutParams layoutParams = logoImage.getLayoutParams();
                            layoutParams.width = wh;
                            layoutParams.height = wh;
                            logoImage.setLayoutParams(layoutParams);
                            return false;
                        }
                    });
                } else {
                    // GONE removes the logo from layout entirely.
                    logoLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    // region 业务码轮询相关

    private void startRefreshTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = createRefreshTask();
        // Runs at once and then every 30000 ms. With the logo shown, each run also reloads the
        // avatar and adds another one-shot pre-draw listener.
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

                // Moves from the Timer thread to the UI thread because refreshCode redraws views.
                runOnUiThread(() -> refreshCode());
            }
        };
        return timerTask;
    }

    private void refreshCode() {
        // Without a card model, the launch code is never replaced.
        if (cardModel == null) {
            return;
        }

        if (cardModel.getStandaloneHandler() != null) {
            // 有扩展业务码，使用扩展业务码
            localCardMode = false;
            // The extended code comes from the standalone handler rather than being built locally.
            defaultCode = SmartCardUtils.getExtendQrCode(cardModel.getStandaloneHandler());
        } else {
            localCardMode = true;
            // Both flags are read again on every refresh, so a change shows within one period.
            boolean supportAccess = CardPreferences.isSupportAccess();
            boolean supportPay = CardPreferences.isSupportPay();
            defaultCode = SmartCardUtils.getQrCode(this, SmartCardUtils.createKeyTOTP(cardModel.getSmartCardKey()), cardModel.getSmartCardHandlers(), supportAccess, supportPay);
        }
        showQrCode();
    }

    private void initScreenShotListener() {
        // Built once, so a second permission grant does nothing.
        if (screenShotListenManager == null) {
            screenShotListenManager = ScreenShotListenManager.newInstance(this);
            screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    // Both conditions must hold: the code is local and the screen was opened for a
                    // result, and then the caller receives RESULT_OK.
                    if (localCardMode && fromCardMain) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
        }
    }
    // endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanSmartCardEvent(ScanSmartCardEvent eventMsg) {
        // Handled on the main thread and ignored unless this screen is in the foreground. It
        // builds the scan helper lazily and forwards the event's key, scan time and card type.
        if (eventMsg != null && isForeground()) {
            if (scanHelper == null) {
                scanHelper = new ScanSmartCardHelper(this);
            }

            scanHelper.getScanSmartCardReq(eventMsg.getKey(), eventMsg.getScanTime(), eventMsg.getSmartCardType());
        }
    }
}
