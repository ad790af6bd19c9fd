/*
 * Shows the user's smart card on the launch pad as a QR code and, when payment is supported, a
 * barcode, both rebuilt from the card key saved in the startup config. newView inflates the
 * layout, wires the click handler and screenshot listener, and starts a 30-second timer; it must
 * run before anything that calls updateCardView, because that method uses the view fields newView
 * fills. bindView (also reached through updateData), the timer, the "know" button and three
 * event-bus subscribers all lead to updateCardView. updateCardView switches between the open and
 * closed layouts, regenerates the code strings, and draws their bitmaps from a pre-draw listener
 * once the image views have sizes. In debuggable builds, tapping the hint text decodes the codes
 * on a thread pool and sends them to verify requests; the results come back through
 * onRestComplete, keyed by request id, and are shown in a dialog.
 */
package com.taltevo.android.modual.standardlaunchpad.view;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.qrcode.BarCodeEncoder;
import com.taltevo.android.support.qrcode.CodeUtils;
import com.taltevo.android.support.qrcode.Decoder;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.UpdateUserCacheEvent;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.card.CardModel;
import com.taltevo.android.vendor.modual.card.CardPreferences;
import com.taltevo.android.vendor.modual.card.ScanSmartCardHelper;
import com.taltevo.android.vendor.modual.card.ScreenShotListenManager;
import com.taltevo.android.vendor.modual.card.SmartCardActivity;
import com.taltevo.android.vendor.modual.card.SmartCardBarCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.card.SmartCardQrCodeLandscapeActivity;
import com.taltevo.android.vendor.modual.card.SmartCardSettingsActivity;
import com.taltevo.android.vendor.modual.card.SmartCardUtils;
import com.taltevo.android.vendor.modual.card.event.ScanSmartCardEvent;
import com.taltevo.android.vendor.modual.card.event.UpdateSmartCardFuncEvent;
import com.taltevo.android.vendor.modual.card.event.UpdateUserConfigEvent;
import com.taltevo.android.vendor.modual.card.request.SmartCardBarcodeVerifyRequest;
import com.taltevo.android.vendor.modual.card.request.SmartCardVerifyRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardBarcodeVerifyRestResponse;
import com.taltevo.rest.user.SmartCardInfo;
import com.taltevo.rest.user.SmartCardVerifyCommand;
import com.taltevo.rest.user.SmartCardVerifyResponse;
import com.taltevo.rest.user.SmartCardVerifyRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.google.zxing.Result;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能名片
 */
public class VankeSmartCardView extends LaunchPadBaseView implements RestCallback {
    /**
     * Shown in place of openStateLayout when neither access nor pay is supported or the user is
     * logged out. openStateLayout holds the codes in every other case.
     */
    private LinearLayout closeStateLayout;
    private RelativeLayout openStateLayout;
    /**
     * The screenshot tip is shown by the screenshot listener, hidden by the "know" button, and
     * forced hidden whenever the closed layout is shown.
     */
    private View screenshotTipLayout;
    /**
     * The hint text is chosen from the supported access/pay combination. In debuggable builds it
     * is also the tap target that starts self-verification.
     */
    private TextView funcTipText;
    /** 二维码、条形码所在布局 */
    private View imgLayout;
    /** 条形码 */
    private ImageView barImage;
    /** 二维码 */
    private ImageView qrImage;
    /** 二维码 logo */
    private ImageView logoImage;
    /** 用户配置，取启动页配置 */
    private GetUserConfigAfterStartupResponse userConfig;
    /** 名片数据，由启动配置中的智能名片信息填充 */
    private CardModel cardModel;
    /** 串码 */
    private String barCode;
    /** 二维码 */
    private String qrCode;
    /** 智能名片功能是否不可用（门禁与支付都不支持），不可用时不绘制串码、二维码 */
    private boolean cardUnavailable;
    /** 扫码，获取接口 key */
    private ScanSmartCardHelper scanHelper;

    /** 定时刷新时间，为了刷新动态口令 */
    private Timer refreshTimer;
    /**
     * 截屏监听管理器
     */
    private ScreenShotListenManager screenShotListener;
    /**
     * Runs on the Timer's own thread, so the redraw is posted to the shared handler;
     * updateCardView changes views and would fail off the main thread.
     */
    private TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            //刷新 UI 不能在子线程中操作
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateCardView();
                }
            });
        }
    };

    /**
     * Everything is passed to the base view. No view fields are set until newView runs.
     */
    public VankeSmartCardView(FragmentActivity activity, LayoutInflater inflater, Handler handler, RequestHandler requestHandler) {
        super(activity, inflater, handler, requestHandler);
    }

    @Override
    public void bindView() {
        // When the saved config lacks smart-card info, the view switches to status 4 and never
        // reaches updateCardView.
        userConfig = CardPreferences.getUserConfig();//从启动配置获取
        if (userConfig == null || userConfig.getSmartCardInfo() == null) {
            updateStatus(4);
            return;
        }

        // With card info present, status 2 is set and the card is redrawn. updateData calls this
        // method, so every data refresh re-reads the config.
        updateStatus(2);
        updateCardView();
    }

    @Override
    public View newView() {
        contentView = inflater.inflate(R.layout.launchpad_vanke_smart_card, null);
        TextView screenshotTipText = (TextView) contentView.findViewById(R.id.tv_screenshot_tip);
        // The screenshot hint wording depends on the namespace check. The rest of the card is the
        // same in either namespace.
        screenshotTipText.setText(activity.getString(NamespaceHelper.isWanZhiHui() ? R.string.smart_card_screenshot_tip_wanzhihui : R.string.smart_card_screenshot_tip));

        closeStateLayout = (LinearLayout) contentView.findViewById(R.id.layout_smart_card_close_state);
        openStateLayout = (RelativeLayout) contentView.findViewById(R.id.layout_smart_card_open_state);
        screenshotTipLayout = contentView.findViewById(R.id.layout_screenshot_tip);
        funcTipText = (TextView) contentView.findViewById(R.id.tv_smart_cart_func_tip);
        imgLayout = contentView.findViewById(R.id.layout_img);
        barImage = (ImageView) contentView.findViewById(R.id.img_bar);
        qrImage = (ImageView) contentView.findViewById(R.id.img_qr);
        logoImage = (ImageView) contentView.findViewById(R.id.img_logo);

        // This must come after all the findViewById calls. applyGroupStyle attaches listeners to
        // qrImage and barImage and starts the timer with no delay, and its first run reads these
        // fields.
        applyGroupStyle();
        return contentView;
    }

    /**
     * One handler serves the title, both buttons, the help icon and both code images. Every click
     * first passes an auth access check and is dropped silently if that check fails.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (!AccessController.verify(activity, Access.AUTH)) {
                return;
            }

            if (v.getId() == R.id.layout_title) {//跳转到我的名片
                SmartCardActivity.actionActivity(activity);
            } else if (v.getId() == R.id.btn_open_now) {//跳转到设置
                SmartCardSettingsActivity.actionActivity(activity);
            } else if (v.getId() == R.id.btn_know) {//隐藏截屏提示
                // After hiding the tip, the card is redrawn, which also rebuilds the codes from
                // the current key.
                screenshotTipLayout.setVisibility(View.GONE);
                updateCardView();
            } else if (v.getId() == R.id.img_bar) {//显示全屏条形码
                // Sends the card model as JSON plus the current barCode. The barcode image is only
                // visible when pay is supported, and that is the only branch that sets barCode.
                SmartCardBarCodeLandscapeActivity.actionActivity(activity, GsonHelper.toJson(cardModel), barCode);
            } else if (v.getId() == R.id.img_qr) {//显示全屏二维码
                SmartCardQrCodeLandscapeActivity.actionActivity(activity, GsonHelper.toJson(cardModel), qrCode, true);
            } else if (v.getId() == R.id.iv_help) {//跳转到说明文档
                // The help icon is clickable even when bindView found no card info, so the config
                // is checked before its link is read.
                if (userConfig != null && userConfig.getSmartCardInfo() != null) {
                    UrlHandler.redirect(activity, userConfig.getSmartCardInfo().getSmartCardDescLink());
                }
            }
        }
    };

    private void applyGroupStyle() {
        contentView.findViewById(R.id.layout_title).setOnClickListener(clickListener);
        contentView.findViewById(R.id.btn_open_now).setOnClickListener(clickListener);
        contentView.findViewById(R.id.btn_know).setOnClickListener(clickListener);
        contentView.findViewById(R.id.iv_help).setOnClickListener(clickListener);
        qrImage.setOnClickListener(clickListener);
        barImage.setOnClickListener(clickListener);

        // The listener is created at most once, and only when storage permission is already
        // granted. A reported screenshot shows the tip unless the card is currently unavailable.
        if (PermissionUtils.hasPermissionForStorage(activity) && screenShotListener == null) {
            screenShotListener = ScreenShotListenManager.newInstance(activity);
            screenShotListener.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String filePath) {
                    if (!cardUnavailable) {
                        screenshotTipLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // An existing timer is reused rather than replaced. The task itself is the single
        // refreshTask field.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        //0 立即定时，30000 定时周期为 30 秒
        refreshTimer.schedule(refreshTask, 0, 30000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops all further refreshTask runs. purge then drops the cancelled task from the
        // timer's queue.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dispatches on the id set when the request was built: 1 comes from verifyBarcode and 2
        // from verifyQrCode. Each id casts to its own response type, and both end in
        // showVerifyResults.
        switch (request.getId()) {
            case 1: {
                SmartCardBarcodeVerifyRestResponse mResponse = (SmartCardBarcodeVerifyRestResponse) response;
                SmartCardVerifyResponse respObj = mResponse.getResponse();
                if (respObj != null) {
                    showVerifyResults(respObj.getVerifyResults());
                }
                break;
            }
            case 2: {
                SmartCardVerifyRestResponse mResponse = (SmartCardVerifyRestResponse) response;
                SmartCardVerifyResponse respObj = mResponse.getResponse();
                if (respObj != null) {
                    showVerifyResults(respObj.getVerifyResults());
                }
                break;
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // The progress indicator shows while a request runs and hides on DONE or QUIT. Other
        // states leave it unchanged.
        switch (state) {
            case RUNNING:
                requestHandler.progressShow();
                break;
            case DONE:
            case QUIT:
                requestHandler.progressHide();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String messages) {
        return false;
    }

    /**
     * 获取扫码的key
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanSmartCardEvent(ScanSmartCardEvent event) {
        // The cast requires the host to be a BaseFragmentActivity. Scan requests are only sent
        // while it is in the foreground, through one helper created lazily and then reused.
        BaseFragmentActivity activity = (BaseFragmentActivity) this.activity;

        if (null != event
                && activity.isForeground()) {
            if (null == scanHelper) {
                scanHelper = new ScanSmartCardHelper(activity);
            }
            scanHelper.getScanSmartCardReq(event.getKey(), event.getScanTime(), event.getSmartCardType());
        }
    }

    //更新智能名片功能状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSmartCardFuncEvent(UpdateSmartCardFuncEvent event) {
        // Returns early if the activity is finishing; otherwise redraws with the userConfig
        // already held, without reloading it.
        if (activity.isFinishing()) {
            return;
        }
        updateCardView();
    }

    //更新用户缓存
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserCacheEvent(UpdateUserCacheEvent event) {
        if (activity.isFinishing()) {
            return;
        }
        updateCardView();
    }

    //更新用户配置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserConfigEvent(UpdateUserConfigEvent event) {
        if (activity.isFinishing()) {
            return;
        }

        // The config is reloaded here, and the field is overwritten even when the new value is
        // null. In that case this method returns without redrawing, and later timer runs stop at
        // the userConfig check in updateCardView.
        userConfig = CardPreferences.getUserConfig();
        if (userConfig == null || userConfig.getSmartCardInfo() == null) {
            return;
        }
        updateCardView();
    }

    @Override
    public void updateData() {
        // The base refresh runs first, then bindView re-reads the startup config and redraws.
        super.updateData();
        //从启动页配置读取
        bindView();
    }

    /**
     * 更新名片状态
     */
    private void updateCardView() {
        // Reached from bindView, the timer, the "know" button and the events. It does nothing once
        // the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        boolean isSupportAccess = CardPreferences.isSupportAccess();
        boolean isSupportPay = CardPreferences.isSupportPay();
        // The card is unavailable only when both flags are false. For example, access true and pay
        // false leaves it available, with a QR code and no barcode.
        cardUnavailable = (!isSupportAccess && !isSupportPay);
        // Being logged out also shows the closed state. The screenshot tip is hidden so it cannot
        // stay over the closed layout.
        if (cardUnavailable || !LogonHelper.isLoggedIn()) {
            openStateLayout.setVisibility(View.GONE);
            closeStateLayout.setVisibility(View.VISIBLE);
            screenshotTipLayout.setVisibility(View.GONE);
            return;
        }
        openStateLayout.setVisibility(View.VISIBLE);
        closeStateLayout.setVisibility(View.GONE);

        // The open layout is already visible at this point, so missing card info leaves it showing
        // whatever codes were drawn last.
        if (userConfig == null || userConfig.getSmartCardInfo() == null) {
            return;
        }

        SmartCardInfo smartCardInfo = userConfig.getSmartCardInfo();

        // The model is created once and updated in place on each redraw. The click handler
        // serializes this same instance.
        if (cardModel == null) {
            cardModel = new CardModel();
        }
        cardModel.setSmartCardId(smartCardInfo.getSmartCardId());
        cardModel.setSmartCardKey(smartCardInfo.getSmartCardKey());
        cardModel.setSmartCardHandlers(smartCardInfo.getSmartCardHandlers());

        // One key value per redraw feeds both codes, so the QR code and barcode drawn together
        // come from the same derived key.
        String keyTOTP = SmartCardUtils.createKeyTOTP(cardModel.getSmartCardKey());

        qrCode = SmartCardUtils.getQrCode(activity, keyTOTP, cardModel.getSmartCardHandlers(), isSupportAccess, isSupportPay);

        // Padding is 20dp when only the QR code shows and drops to 16dp when the barcode is also
        // shown.
        int expectedSize = DensityUtils.dp2px(activity, 20);
        if (isSupportPay) {
            barCode = SmartCardUtils.getBarCode(activity, keyTOTP);
            barImage.setVisibility(View.VISIBLE);
            expectedSize = DensityUtils.dp2px(activity, 16);
        } else {
            barCode = null;
            barImage.setVisibility(View.GONE);
        }

        //设置二维码，条形码尺寸
        imgLayout.setPadding(expectedSize, expectedSize, expectedSize, expectedSize);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgLayout.getLayoutParams();
        // Each side margin is one eighth of the display width; on a 1080px-wide screen that is
        // 135px per side.
        layoutParams.rightMargin = DensityUtils.displayWidth(activity) / 8;
        layoutParams.leftMargin = DensityUtils.displayWidth(activity) / 8;
        imgLayout.setLayoutParams(layoutParams);

        funcTipText.setVisibility(View.VISIBLE);
        if (isSupportAccess && isSupportPay) {
            funcTipText.setText(R.string.show_smart_card_to_pay_or_access);
        } else if (isSupportAccess) {
            funcTipText.setText(R.string.show_smart_card_to_access);
        } else if (isSupportPay) {
            funcTipText.setText(R.string.show_smart_card_to_pay);
        } else {
            funcTipText.setVisibility(View.GONE);
        }

        UserInfo userInfo = UserInfoCache.getUserInfo();
        // The avatar is centre-cropped into the logo with 4dp rounded corners, using the launcher
        // icon as placeholder and on error. Without an avatar URL, the launcher icon is loaded
        // directly with the same transform.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            Glide.with(activity).load(userInfo.getAvatarUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                            .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(activity, 4))))
                    .into(logoImage);
        } else {
            Glide.with(activity).load(R.mipmap.ic_launcher)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(activity, 4))))
                    .into(logoImage);
        }

        if (cardUnavailable) {
            return;
        }

        //绘制二维码，条形码
        imgLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removal is checked before drawing, so the pass that removes the listener still
                // draws the codes.
                if (qrImage.getWidth() > 0 || (barImage.getWidth() > 0 && barImage.getHeight() > 0)) {
                    imgLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                }

                // The barcode bitmap matches the view's measured pixels. It is skipped while
                // barCode is null (pay unsupported) or the view is unmeasured.
                if (!TextUtils.isEmpty(barCode) && barImage.getWidth() > 0 && barImage.getHeight() > 0) {
                    Bitmap barcodeBitmap = BarCodeEncoder.createBarcode(barCode, barImage.getWidth(), barImage.getHeight(), Color.BLACK, Color.TRANSPARENT, false);
                    barImage.setImageBitmap(barcodeBitmap);
                }
                if (!TextUtils.isEmpty(qrCode)) {
                    // The QR bitmap does not depend on the view size, so it is drawn on any pass
                    // where qrCode is non-empty.
                    Bitmap qrCodeBitmap = Encoder.createQRCodeBitmap(qrCode, 400, 0, Color.BLACK, Color.TRANSPARENT, false, null, 0, false);
                    qrImage.setImageBitmap(qrCodeBitmap);
                }

                //设置 logo 尺寸
                if (qrImage.getHeight() == qrImage.getWidth() && qrImage.getHeight() != 0) {
                    int expectedLogoSize = (int) (qrImage.getHeight() * 0.2f);
                    ViewGroup.LayoutParams params = logoImage.getLayoutParams();
                    params.width = expectedLogoSize;
                    params.height = expectedLogoSize;
                    logoImage.setLayoutParams(params);
                    logoImage.setVisibility(View.VISIBLE);
                }

                // Returning true lets the current frame draw.
                return true;
            }
        });

        //开发版中，点击名片提示语，解析二维码，条形码，处理服务端验证功能
        if (StaticUtils.isDebuggable()) {
            // Set on every redraw, replacing the previous listener. It is only installed in
            // debuggable builds.
            funcTipText.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The bitmaps are re-encoded from the stored strings instead of read from the
                    // views. The drawable checks only confirm that something was already drawn.
                    if (barImage != null && barImage.getDrawable() != null && !TextUtils.isEmpty(barCode) && barImage.getWidth() > 0 && barImage.getHeight() > 0) {
                        Bitmap barcodeBitmap = BarCodeEncoder.createBarcode(barCode, barImage.getWidth(), barImage.getHeight(), Color.BLACK, 0xF2FFFFFF, false);
                        decodeCodeFromBitmap(barcodeBitmap);
                    }
                    if (qrImage != null && qrImage.getDrawable() != null && !TextUtils.isEmpty(qrCode)) {
                        Bitmap qrCodeBitmap = Encoder.createQRCodeBitmap(qrCode, 400, 0, Color.BLACK, 0xF2FFFFFF, false, null, 0, false);
                        decodeCodeFromBitmap(qrCodeBitmap);
                    }
                }
            });
        }
    }

    /**
     * Request id 2 routes the response to the QR branch of onRestComplete. This view is the
     * callback for the result and its progress state.
     */
    private void verifyQrCode(String qrCode) {
        SmartCardVerifyCommand cmd = new SmartCardVerifyCommand();
        cmd.setCardCode(qrCode);
        SmartCardVerifyRequest request = new SmartCardVerifyRequest(activity, cmd);
        request.setId(2);
        request.setRestCallback(this);
        requestHandler.call(request.call());
    }

    /**
     * Request id 1 routes the response to the barcode branch of onRestComplete.
     */
    private void verifyBarcode(String barcode) {
        SmartCardVerifyCommand cmd = new SmartCardVerifyCommand();
        cmd.setCardCode(barcode);
        SmartCardBarcodeVerifyRequest request = new SmartCardBarcodeVerifyRequest(activity, cmd);
        request.setId(1);
        request.setRestCallback(this);
        requestHandler.call(request.call());
    }

    /**
     * A null or empty list shows nothing. Otherwise each result goes on its own line, with a
     * trailing newline, in a dialog that has only a cancel button.
     */
    private void showVerifyResults(List<String> verifyResults) {
        if (CollectionUtils.isEmpty(verifyResults)) {
            return;
        }

        StringBuilder results = new StringBuilder();
        for (String result : verifyResults) {
            results.append(result).append("\n");
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.smartcard_verify_result)
                .setMessage(results.toString())
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * 从图片中解析二维码或条形码
     */
    private void decodeCodeFromBitmap(final Bitmap bitmap) {
        // Decoding runs as a thread-pool job. A null bitmap returns null, which the listener
        // treats the same as finding no code.
        ThreadPool.Job<Result> job = new ThreadPool.Job<Result>() {
            @Override
            public Result run(ThreadPool.JobContext jobContext) {
                if (bitmap == null) {
                    return null;
                }

                return Decoder.getInstance().handleCodeFormPhoto(bitmap);
            }
        };

        TaltevoApp.getThreadPool().submit(job, new FutureListener<Result>() {
            @Override
            public void onFutureDone(Future<Result> future) {
                // A decoded result is classed by CodeUtils.isQrCode: QR content goes to
                // verifyQrCode and anything else to verifyBarcode. No result shows a short toast.
                Result scanResult = future.get();

                if (scanResult != null) {
                    String content = scanResult.getText();

                    if (CodeUtils.isQrCode(scanResult)) {
                        verifyQrCode(content);
                    } else {
                        verifyBarcode(content);
                    }
                } else {
                    ToastManager.showToastShort(activity, R.string.scan_no_code);
                }
            }
        }, true);
    }

}
