/*
 * Shows a full-screen card screen over a blurred snapshot of the previously paused activity, with
 * a ViewPager of card pages built from the cached user config. onCreate reads the intent extras,
 * builds the card models, wires up the views and toolbar, and then slides the content up in a
 * one-shot pre-draw animation that also reveals the page indicator. While the screen is resumed, a
 * Timer redraws the adapter every 30 seconds, and @Subscribe handlers rebuild the models, reset
 * the page or start a scan request. In debuggable builds, test callbacks send verify requests
 * whose results come back through the RestCallback methods, told apart by request id 1 (barcode)
 * or 2 (QR code).
 */
package com.taltevo.android.vendor.modual.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.oa.base.utils.ScreenUtils;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.blur.BlurConfig;
import com.taltevo.android.sdk.widget.blur.BlurringView;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.services.GetUserConfigService;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.card.adapter.SmartCardViewPagerAdapter;
import com.taltevo.android.vendor.modual.card.event.CardCollectionEvent;
import com.taltevo.android.vendor.modual.card.event.ScanSmartCardEvent;
import com.taltevo.android.vendor.modual.card.event.SmartCardCloseEvent;
import com.taltevo.android.vendor.modual.card.event.UpdateSmartCardFuncEvent;
import com.taltevo.android.vendor.modual.card.event.UpdateUserConfigEvent;
import com.taltevo.android.vendor.modual.card.request.SmartCardBarcodeVerifyRequest;
import com.taltevo.android.vendor.modual.card.request.SmartCardVerifyRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardBarcodeVerifyRestResponse;
import com.taltevo.rest.user.SmartCardHandler;
import com.taltevo.rest.user.SmartCardHandlerItem;
import com.taltevo.rest.user.SmartCardInfo;
import com.taltevo.rest.user.SmartCardVerifyCommand;
import com.taltevo.rest.user.SmartCardVerifyResponse;
import com.taltevo.rest.user.SmartCardVerifyRestResponse;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PermissionListener for the storage request that gates screenshot detection, and
 * RestCallback for the two verify requests this class sends itself.
 */
public class SmartCardActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, RestCallback {
    /**
     * Intent extra keys read by parseArguments. Each one is optional, and a missing key leaves the
     * matching field at its default.
     */
    private static String KEY_MENU_ENABLE = "key_menu_enable";                // 是否显示菜单
    private static String KEY_CARD_TITLE = "key_card_title";                    // 卡标题
    private static String KEY_SCREENSHOT_TIP = "key_screenshot_tip";            // 截屏提示
    private static String KEY_SUPPORT_ACCESS = "key_support_access";            // 是否支持门禁
    private static String KEY_SUPPORT_PAY = "key_support_pay";                  // 是否支持支付
    private static String KEY_SMARTCARD_FUNCTIP = "key_smartcard_functip";      //智能卡功能提示
    private static String KEY_BOTTOM_BUTTONS = "key_bottom_buttons";            //底部按钮
    private ViewPager viewPager;
    private HorizontalStripeIndicator indicator;
    private Toolbar toolbar;
    /**
     * Page models: index 0 is the main card and each later index is one standalone handler.
     * buildCardModels clears and refills this same list object, and that object is what gets
     * passed to the adapter after each rebuild.
     */
    private List<CardModel> cardModels = new ArrayList<>();
    private SmartCardViewPagerAdapter adapter;
    /**
     * Created lazily once and reused. Each resume schedules a fresh refreshTask and each pause
     * cancels only that task, so the timer itself lives until onDestroy cancels and clears it.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private ScrollView scrollView;
    private View layoutContent;
    private GetUserConfigAfterStartupResponse userConfig;

    private ScreenShotListenManager screenShotListenManager;
    private ScanSmartCardHelper scanHelper;
    private BlurringView blurringView;
    private boolean showMenu = true;
    private String cardTitle = "";
    private String screenshotTip = "";
    /**
     * Parsed from the JSON extra. When it is non-empty, buildConfigButtons uses it instead of the
     * config's base items.
     */
    private List<SmartCardHandlerItem> bottomButtons;
    /**
     * Boxed so that null can mean the extra was absent, which keeps "not given" distinct from
     * false when the value is passed to the adapter.
     */
    private Boolean supportAccess = null;
    private Boolean supportPay = null;
    /**
     * Stays null unless the extra is present, and it is only passed to the adapter when it is
     * non-null.
     */
    private String smartCardFuncTip = null;

    /**
     * Set only by the adapter's refresh callback and cleared by the next UpdateUserConfigEvent, so
     * only a refresh started from a card asks the adapter to animate.
     */
    private boolean needRefreshAnim = false;

    /**
     * Compared in onActivityResult: a RESULT_OK for this code turns on the screenshot tip in the
     * adapter.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * A null context does nothing. Otherwise the context must be an Activity, because it is cast
     * without a check to turn off the transition animation.
     */
    public static void actionActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SmartCardActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(0, 0);
    }

    /**
     * Router entry point; the isFromNFC, backToMain and sn extras are read in parseArguments and
     * handleNfcIntent. With SINGLE_TOP and CLEAR_TOP, an existing instance is brought up
     * (activities above it are finished) and receives the extras in onNewIntent. The cast below
     * only happens when the context is an Activity.
     */
    @Router(value = {"smart-card/index"},
            intParams = {"isFromNFC"},
            booleanParams = {"backToMain"},
            stringParams = {"sn"}
    )
    public static void actionActivity(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SmartCardActivity.class);
        if(bundle!=null) {
            intent.putExtras(bundle);
        }
        // 如果已在栈顶则在onNewIntent()中处理
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);


        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Shared by the toolbar and the content area, so a tap on either one closes the screen. Any
     * other view id is ignored.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.tool_bar:
                case R.id.layout_content:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters here. parseArguments must run before initData and initViews, because
     * setupViewPager and buildConfigButtons read the parsed title, tips and buttons. initViews
     * must run before setupToolbar and initListener, which use the toolbar and layoutContent it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //沉浸式
        ImmersionBar.with(this).transparentStatusBar().init();

        setContentView(R.layout.activity_smart_card_new);

        // Brightness 1.0f forces full backlight for this window only, while it is shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
        parseArguments();
        initData();
        initViews();
        setupToolbar();
        initListener();
        // Runs last. It checks isFinishing because setupViewPager may already have called finish
        // when there are no card models.
        applyBlurBackground();
    }

    /**
     * Only the NFC extras are acted on here. The title, buttons and other extras from the new
     * intent are not re-read, and getIntent() keeps returning the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ELog.e("SmartCardActivity","onNewIntent");
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            handleNfcIntent(bundle);
        }
    }

    /**
     * Reloads the config from CardPreferences and rebuilds cardModels in place. It is called from
     * onCreate and from both update events.
     */
    private void initData() {
        userConfig = CardPreferences.getUserConfig();
        buildCardModels();
    }

    /**
     * Request code 2 here matches the case in onPermissionGranted. If permission is already held,
     * the manager is created now, and onResume, which comes after onCreate, starts it listening.
     */
    private void initListener() {
        if (!PermissionUtils.hasPermissionForStorage(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
        } else {
            initScreenShotListen();
        }

        toolbar.setOnClickListener(clickListener);
        layoutContent.setOnClickListener(clickListener);
    }

    /**
     * Needs userConfig from initData, because buildConfigButtons and setupViewPager both read it.
     */
    private void initViews() {
        toolbar = findViewById(R.id.tool_bar);
        scrollView = findViewById(R.id.scrollView);
        viewPager = findViewById(R.id.view_pager);
        layoutContent = findViewById(R.id.layout_content);
        indicator = findViewById(R.id.smart_card_indicator);
        buildConfigButtons();
        setupViewPager();
        setupPreDrawAnimation();
    }

    /**
     * Sizes are derived from the display width in pixels. With a width of 1080, qrHeight =
     * 1080*45/100 = 486 and barHeight = (1080-80)/3 = 333 after integer division, so cardHeight =
     * smart_card_height + 819. The 80 is subtracted as raw pixels, not dp.
     */
    private void setupViewPager() {
        int qrHeight = DensityUtils.displayWidth(this) * 45 / 100;
        int barHeight = (DensityUtils.displayWidth(this) - 80) / 3;
        int cardHeight = (int)getResources().getDimension(R.dimen.smart_card_height) + qrHeight + barHeight;

        adapter = new SmartCardViewPagerAdapter(this, scrollView);
        adapter.setQrHeight(qrHeight);
        adapter.setBarHeight(barHeight);
        adapter.setCardHeight(cardHeight);
        adapter.setCardTitle(cardTitle)
                .setScreenshotTip(screenshotTip)
                .setSupportAccess(supportAccess).setSupportPay(supportPay);
        if (smartCardFuncTip != null) {
            adapter.setSmartCardFuncTip(smartCardFuncTip);
        }
        // Marks the refresh as user-triggered and shows progress before starting the config
        // service. onUpdateUserConfigEvent hides this progress and hands the flag to the adapter.
        adapter.setActivityCallback(new SmartCardViewPagerAdapter.ActivityCallback() {
            @Override
            public void onRefresh() {
                needRefreshAnim = true;
                showProgress(Utils.getProgressDialogMsg(SmartCardActivity.this, 10));
                GetUserConfigService.startService(SmartCardActivity.this);
            }
        });
        // 设置viewPager高度
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        lp.height = cardHeight;
        viewPager.setLayoutParams(lp);

        // The test callbacks are only attached in debuggable builds. They send the same verify
        // requests, or pay checks through the shared scanHelper.
        if (StaticUtils.isDebuggable()) {
            adapter.setTestCallback(new SmartCardViewPagerAdapter.TestCallback() {
                @Override
                public void testBarCode(String barCode) {
                    verifyBarCode(barCode);
                }

                @Override
                public void testQrCode(String qrCode) {
                    verifyQrCode(qrCode);
                }
            });

            adapter.setTestPayCallback(new SmartCardViewPagerAdapter.TestPayCallback() {
                @Override
                public void testPayVerifyBarCode(String barCode) {
                    // scanHelper is created lazily and shared with onScanSmartCardEvent, so
                    // whichever path runs first creates it.
                    if (null == scanHelper) {
                        scanHelper = new ScanSmartCardHelper(SmartCardActivity.this);
                    }
                    scanHelper.testPayVerify(barCode);
                }

                @Override
                public void testPayVerifyQrCode(String qrCode) {
                    if (null == scanHelper) {
                        scanHelper = new ScanSmartCardHelper(SmartCardActivity.this);
                    }
                    scanHelper.testPayVerify(qrCode);
                }
            });
        }

        // With no models there is no page 0, so the screen closes before get(0). The adapter
        // already exists at this point, so the later events that touch it still find it non-null.
        if (CollectionUtils.isEmpty(cardModels)) {
            finish();
            return;
        }

        adapter.setSmartCardModel(cardModels.get(0));
        adapter.setCardModels(cardModels);
        // Keeps one page on each side of the current one alive, with a 12dp gap between pages.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(DensityUtils.dp2px(this, 12));
        viewPager.setAdapter(adapter);
    }

    /**
     * Item ids 0 and 1 are matched in the switch below. The instructions link only opens when the
     * config holds smart card info; otherwise the tap does nothing.
     */
    private void showMoreDialog() {
        List<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(0, getString(R.string.smartcard_setting), 0));
        items.add(new BottomDialogItem(1, getString(R.string.smartcard_instructions), 0));

        BottomDialog dialog = new BottomDialog(SmartCardActivity.this, items);
        dialog.setOnBottomDialogClickListener(new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                switch (item.getId()) {
                    case 0:
                        // 设置
                        SmartCardSettingsActivity.actionActivity(SmartCardActivity.this);
                        break;
                    case 1:
                        // 说明
                        if (userConfig != null && userConfig.getSmartCardInfo() != null) {
                            UrlHandler.redirect(SmartCardActivity.this, userConfig.getSmartCardInfo().getSmartCardDescLink());
                        }
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so each call builds a new task. A delay of
     * 0 redraws right away, then again every 30 000 ms.
     */
    private void startTimer() {
        if (null == refreshTimer) {
            refreshTimer = new Timer();
        }

        refreshTask = createRefreshTask();
        refreshTimer.schedule(refreshTask, 0, 30 * 1000);
    }

    /**
     * mBackToMain is inherited. NFC handling runs here, during onCreate and before the views are
     * set up, so the panel can open on first launch.
     */
    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBackToMain = bundle.getBoolean("backToMain",false);
            handleNfcIntent(bundle);

            cardTitle = bundle.getString(KEY_CARD_TITLE, "");
            showMenu = bundle.getBoolean(KEY_MENU_ENABLE, true);
            screenshotTip = bundle.getString(KEY_SCREENSHOT_TIP, "");
            String smartcardBtns = bundle.getString(KEY_BOTTOM_BUTTONS);
            // Malformed JSON is caught and leaves bottomButtons null, so the config's base items
            // are used instead.
            if (!Utils.isNullString(smartcardBtns)) {
                try {
                    bottomButtons = GsonHelper.fromJson(smartcardBtns, new TypeToken<List<SmartCardHandlerItem>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // containsKey keeps absent keys at null. A key that is present with a null string
            // value becomes "" through the default argument.
            if (bundle.containsKey(KEY_SMARTCARD_FUNCTIP)) {
                smartCardFuncTip = bundle.getString(KEY_SMARTCARD_FUNCTIP, "");
            }
            if (bundle.containsKey(KEY_SUPPORT_ACCESS)) {
                supportAccess = bundle.getBoolean(KEY_SUPPORT_ACCESS);
            }
            if (bundle.containsKey(KEY_SUPPORT_PAY)) {
                supportPay = bundle.getBoolean(KEY_SUPPORT_PAY);
            }
        }
    }

    /**
     * The exit transition is set after super.finish. It also applies when setupViewPager closes an
     * empty screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.dialog_bottom_out);
    }

    /**
     * Only a RESULT_OK for REQUEST_CODE has an effect. The adapter check guards against it being
     * missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (adapter != null) {
                    adapter.setShowScreenshotTip(true);
                }
            }
        }
    }

    /**
     * Jumps back to page 0, which buildCardModels always fills with the main card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardCollectiontEvent(CardCollectionEvent event) {
        if (isFinishing()) {
            return;
        }
        viewPager.setCurrentItem(0);
    }

    /**
     * Returns true whether or not showMenu is set. When showMenu is false, nothing is inflated and
     * the more item never appears.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showMenu) {
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_more, menu);
            MenuItem moreItem = menu.findItem(R.id.menu_more);
            moreItem.setIcon(ContextCompat.getDrawable(this, R.drawable.selector_card_navigation_more));
        }
        return true;
    }

    /**
     * The close event is posted before super.onDestroy. cancel stops the timer thread, purge drops
     * cancelled tasks, and nulling the field makes a second call do nothing.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new SmartCardCloseEvent());
        super.onDestroy();
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * A menu_more tap opens the bottom dialog. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more:
                showMoreDialog();
                return true;
            default:
                break;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Pairs with onResume: the refresh task and screenshot listening stop while the screen is
     * hidden, and onResume starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelRefreshTask();
        if (null != screenShotListenManager) {
            screenShotListenManager.stopListen();
        }
    }

    /**
     * Shows the permission dialog for whichever request code was denied.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 2:
                initScreenShotListen();
                break;
            default:
                break;
        }
    }

    /**
     * When PermissionUtils reports the result as handled, the base class is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The id is set in verifyBarCode (1) or verifyQrCode (2). Each cast relies on the id matching
     * the response type of that request. A missing inner response shows nothing.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                SmartCardBarcodeVerifyRestResponse barcodeResponse = (SmartCardBarcodeVerifyRestResponse) response;
                SmartCardVerifyResponse smartCardVerifyResponse = barcodeResponse.getResponse();
                if (smartCardVerifyResponse != null) {
                    showVerifyResults(smartCardVerifyResponse.getVerifyResults());
                }
                break;
            case 2:
                SmartCardVerifyRestResponse verifyResponse = (SmartCardVerifyRestResponse) response;
                SmartCardVerifyResponse smartCardVerifyResponse1 = verifyResponse.getResponse();
                if (smartCardVerifyResponse1 != null) {
                    showVerifyResults(smartCardVerifyResponse1.getVerifyResults());
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    /**
     * RUNNING shows a message chosen by request id, or a plain progress dialog for other ids. DONE
     * and QUIT both hide it.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                if(request.getId() == 1) {
                    String MSG = getString(R.string.smartcard_verifying_barcode);
                    showProgress(MSG);
                } else if(request.getId() == 2) {
                    String MSG = getString(R.string.smartcard_verifying_qrcode);
                    showProgress(MSG);
                } else {
                    showProgress();
                }
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Restarts what onPause stopped. startTimer builds a new task each time, so the 30-second
     * redraw resumes right away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != screenShotListenManager) {
            screenShotListenManager.startListen();
        }
        startTimer();
    }

    /**
     * Only a foreground instance acts, so an instance that is finishing or in the background
     * ignores scan events. The event's key, scan time and card type are passed through unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanSmartCardEvent(ScanSmartCardEvent event) {
        if (isFinishing()) {
            return;
        }

        if (null != event && isForeground()) {
            if (null == scanHelper) {
                scanHelper = new ScanSmartCardHelper(this);
            }
            scanHelper.getScanSmartCardReq(event.getKey(), event.getScanTime(), event.getSmartCardType());
        }
    }

    /**
     * Rebuilds the models from the stored config and resyncs the indicator. The indicator is shown
     * only when there is more than one page and stays INVISIBLE otherwise, so the layout does not
     * shift.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSmartCardFuncEvent(UpdateSmartCardFuncEvent event) {
        if (isFinishing()) {
            return;
        }

        initData();
        indicator.setCount(cardModels.size());
        indicator.setVisibility(cardModels.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        adapter.setCardModels(cardModels);
    }

    /**
     * Same rebuild as onUpdateSmartCardFuncEvent, but this one also hides the refresh progress.
     * The animation flag is handed over at most once per user refresh, then reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserConfigEvent(UpdateUserConfigEvent event) {
        if (isFinishing()) {
            return;
        }

        hideProgress();
        initData();
        indicator.setCount(cardModels.size());
        indicator.setVisibility(cardModels.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        adapter.setCardModels(cardModels);

        if (needRefreshAnim) {
            adapter.setNeedRefreshAnim(needRefreshAnim);
            needRefreshAnim = false;
        }
    }

    /**
     * Cancels only the task; refreshTimer stays alive for the next startTimer call.
     */
    private void cancelRefreshTask() {
        if (null != refreshTask) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * run() executes on the Timer's own thread, so the redraw is posted to the UI thread, where
     * adapter changes must happen.
     */
    private TimerTask createRefreshTask() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        return task;
    }

    /**
     * The first pre-draw is the first point where heights are known. The listener removes itself
     * so this runs once. The scrollView's top margin goes from the root height (fully below), past
     * middleY (10dp above the end), and back to endY. With root 2000px, toolbar 168px and density
     * 3: endY = 168+15 = 183, middleY = 153, and the margin animates 2000→153→183 over 350 ms.
     * Returning true lets that frame draw.
     */
    private void setupPreDrawAnimation() {
        final View root = findViewById(R.id.root);
        root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                root.getViewTreeObserver().removeOnPreDrawListener(this);
                int total = root.getHeight();
                int endY = toolbar.getHeight() + DensityUtils.dp2px(SmartCardActivity.this, 5);
                int middleY = endY - DensityUtils.dp2px(SmartCardActivity.this, 10);
                final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                ValueAnimator animator = ValueAnimator.ofInt(total, middleY, endY);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        lp.topMargin = (Integer) animation.getAnimatedValue();
                        scrollView.setLayoutParams(lp);
                    }
                });
                // Once the slide ends, after a 50 ms delay, the indicator is sized and faded in
                // when there are several pages. The page listener is only added then, so
                // indicator.setCurrentIndex follows each page selected after that point.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                indicator.setCount(cardModels.size());
                                indicator.setVisibility(cardModels.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                                if (cardModels.size() > 1) {
                                    Animation inAnimation = AnimationUtils.loadAnimation(SmartCardActivity.this, R.anim.fade_in);
                                    indicator.startAnimation(inAnimation);
                                }
                                adapter.setCardModels(cardModels);
                                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        indicator.setCurrentIndex(position);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });
                            }
                        }, 50);
                    }
                });
                animator.setDuration(350);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.start();
                return true;
            }
        });
    }

    /**
     * Clears first so repeated calls do not duplicate pages. With no config or no smart card info
     * the list stays empty, which makes setupViewPager close the screen. One SmartCardInfo with
     * three standalone handlers gives four pages.
     */
    private void buildCardModels() {
        cardModels.clear();
        if (userConfig != null && userConfig.getSmartCardInfo() != null) {
            SmartCardInfo smartCardInfo = userConfig.getSmartCardInfo();
            CardModel model = new CardModel();
            model.setSmartCardId(smartCardInfo.getSmartCardId());
            model.setSmartCardKey(smartCardInfo.getSmartCardKey());
            model.setSmartCardHandlers(smartCardInfo.getSmartCardHandlers());
            cardModels.add(model);

            if (CollectionUtils.isNotEmpty(smartCardInfo.getStandaloneHandlers())) {
                for (SmartCardHandler smartCardHandler : smartCardInfo.getStandaloneHandlers()) {
                    CardModel standaloneCardModel = new CardModel();
                    standaloneCardModel.setStandaloneHandler(smartCardHandler);
                    cardModels.add(standaloneCardModel);
                }
            }
        }
    }

    /**
     * Button source by priority: bottomButtons from the extra, then the config's base items, which
     * are skipped when NamespaceHelper.isWanZhiHui() is true. With none, the row is hidden and the
     * loop runs zero times.
     */
    private void buildConfigButtons() {
        LinearLayout linearLayout = findViewById(R.id.layout_config_btn);

        List<SmartCardHandlerItem> buttons = null;
        if (!NamespaceHelper.isWanZhiHui() && userConfig != null &&
                userConfig.getSmartCardInfo() != null &&
                CollectionUtils.isNotEmpty(userConfig.getSmartCardInfo().getBaseItems())) {
            buttons = userConfig.getSmartCardInfo().getBaseItems();
        }
        if (CollectionUtils.isNotEmpty(bottomButtons)) {
            buttons = bottomButtons;
        }

        if (CollectionUtils.isEmpty(buttons)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

        int size = buttons == null ? 0 : buttons.size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(this);
            textView.setTextAppearance(this, R.style.Sdk_TextAppearance_White_Medium);
            // A single button gets 20dp side padding and several buttons get 16dp. Vertical
            // padding is 8dp either way.
            if (size == 1) {
                textView.setPadding(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 8));
            } else {
                textView.setPadding(DensityUtils.dp2px(this, 16), DensityUtils.dp2px(this, 8), DensityUtils.dp2px(this, 16), DensityUtils.dp2px(this, 8));
            }
            SmartCardHandlerItem item = buttons.get(i);
            textView.setText(item.getTitle());
            textView.setOnClickListener(new MildClickListener() {

                @Override
                public void onMildClick(View v) {
                    // A button with no router URL opens a fixed placeholder page through
                    // UrlHandler. Otherwise its URL goes to the app router.
                    if (Utils.isNullString(item.getRouterUrl())) {
                        UrlHandler.redirect(SmartCardActivity.this, "https://core.example/mobile/static/stay_tuned/index.html");
                    } else {
                        com.taltevo.android.router.Router.open(SmartCardActivity.this, item.getRouterUrl());
                    }
                }
            });

            linearLayout.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Dividers only go between buttons, so n buttons add n-1 dividers. For example, 3
            // buttons give button, divider, button, divider, button. Each divider is 1px wide with
            // 4dp side and 8dp vertical margins.
            if (i < size - 1) {
                View divider = new View(this);
                divider.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_white));
                LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                dividerLp.leftMargin = DensityUtils.dp2px(this, 4);
                dividerLp.rightMargin = DensityUtils.dp2px(this, 4);
                dividerLp.topMargin = DensityUtils.dp2px(this, 8);
                dividerLp.bottomMargin = DensityUtils.dp2px(this, 8);
                linearLayout.addView(divider, dividerLp);
            }
        }
    }

    /**
     * The guard stops a second manager from being made, since both initListener and
     * onPermissionGranted call this method. Creating the manager does not start it; onResume calls
     * startListen.
     */
    private void initScreenShotListen() {
        if (null != screenShotListenManager) {
            return;
        }

        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        // The tip is only shown when a screenshot is taken while page 0, the main card, is
        // displayed.
        screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                // 在卡页显示截屏提示文字
                adapter.setShowScreenshotTip(viewPager.getCurrentItem() == 0);
            }
        });
    }

    /**
     * The title is set to an empty string. The close icon goes through onBackPressed rather than
     * finish, so it takes the same path as the system back key.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.selector_card_navigation_close);
        toolbar.setNavigationOnClickListener(new MildClickListener() {

            @Override
            public void onMildClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Blurs the decor view of the last paused activity into a view placed behind this screen's
     * content. If no such activity is still held, the root gets a solid 70%-alpha theme color
     * instead.
     */
    private void applyBlurBackground() {
        if (isFinishing()) {
            return;
        }

        WeakReference<Activity> weakReference = TaltevoApp.getInstance().getLastPausedActivity();
        if (weakReference != null) {
            final Activity lastPauseActivity = weakReference.get();
            if (lastPauseActivity != null) {
                //加载透明动画
                Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.smart_card_fade_in);

                // Built lazily with a downscale factor of 12 and a blur radius of 15, over the
                // 70%-alpha theme overlay.
                if (blurringView == null) {
                    blurringView = new BlurringView(this);

                    BlurConfig blurConfig = new BlurConfig.Builder()
                            .overlayColor(overlayColor(ContextCompat.getColor(this, R.color.theme)))
                            .downScaleFactor(12)
                            .radius(15)
                            .debug(true)
                            .build();
                    blurringView.blurConfig(blurConfig);
                }

                final ViewGroup activityDecor = (ViewGroup) lastPauseActivity.getWindow().getDecorView();
                final ViewGroup currentDecor = (ViewGroup) getWindow().getDecorView();

                Rect frame = new Rect();
                currentDecor.getWindowVisibleDisplayFrame(frame);

                int navigationBarHeight = DensityUtils.getNavigationBarHeight(this);
                int statusBarHeight = DensityUtils.getStatusBarHeight(this);
                // The height is the visible frame plus a correction. On all-screen devices with
                // the navigation bar hidden, the navigation bar height is added to the status bar
                // height. On other devices the correction is 0, so only the visible frame height
                // is used.
                if (ScreenUtils.isAllScreenDevice(this)) {
                    if (!ScreenUtils.isOpenNavigationBar(this)) {
                        statusBarHeight += navigationBarHeight;
                    }
                } else {
                    statusBarHeight = 0;
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frame.right - frame.left, (frame.bottom - frame.top + statusBarHeight));
                layoutParams.setMargins(frame.left, frame.top, 0, 0);
                // The view is added at index 0 of this decor so it draws behind the content. It is
                // sized and offset to the visible frame.
                blurringView.setLayoutParams(layoutParams);
                //把blurringView添加到当前Activity的decorView中
                currentDecor.addView(blurringView, 0);

                // The blur is deferred to the next pre-draw so the view has been laid out first.
                // The listener removes itself, then makes the view visible, blurs the other
                // activity's decor and fades it in.
                currentDecor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        currentDecor.getViewTreeObserver().removeOnPreDrawListener(this);
                        blurringView.setVisibility(View.VISIBLE);
                        blurringView.blurredView(activityDecor);
                        blurringView.startAnimation(alphaAnimation);
                        return true;
                    }
                });
                return;
            }
        }
        findViewById(R.id.root).setBackgroundColor(overlayColor(ContextCompat.getColor(this, R.color.theme)));
    }

    /**
     * Only isFromNFC == 1 opens the panel; a missing key counts as 0 and does nothing. The sn
     * extra, "" when missing, is forwarded in the panel arguments. The panel is 3/4 of the display
     * height and loads its fragment by a class name string, so renaming that class will not cause
     * a compile error here.
     */
    private void handleNfcIntent(Bundle bundle){
        ELog.e("SmartCardActivity", bundle.getInt("isFromNFC", 0) + "");
        int nfcIntent = bundle.getInt("isFromNFC",0);
        String sn = bundle.getString("sn","");
        if(nfcIntent == 1){
            Bundle args = new Bundle();
            args.putString("animation", "loading.json");
            args.putString("image", "loading");
            args.putString("tip", "");
            args.putString("message", "");
            args.putString("sn", sn);
            new PanelHalfDialog.Builder(this).setDraggable(true).setOutsideTouchable(true)
                    .setPanelFragmentBuilder(new BasePanelHalfFragment.Builder()
                            .setFixedHeight(StaticUtils.getDisplayHeight() * 3 / 4)
                            .setPanelArguments(args)      //设置FragmentArguments
                            .setPanelClassName("com.taltevo.android.vendor.module.aclink.main.nfc.NFCFragment"))
                    .show();
        }
    }

    /**
     * Keeps the RGB of the color and sets alpha to (int)(255*.7) = 178. For example, 0xFF3366CC
     * becomes argb(178, 0x33, 0x66, 0xCC).
     */
    private static int overlayColor(int color) {
        return Color.argb((int) (255 * .7),
                (color & 0x00FF0000) >> 16,
                (color & 0x0000FF00) >> 8,
                color & 0x000000FF);
    }

    /**
     * Id 1 routes the result to the barcode branch in onRestComplete and to the barcode progress
     * message. It is only reached through the debug test callback.
     */
    private void verifyBarCode(String barCode){
        SmartCardVerifyCommand cmd = new SmartCardVerifyCommand();
        cmd.setCardCode(barCode);
        SmartCardBarcodeVerifyRequest barcodeVerifyRequest = new SmartCardBarcodeVerifyRequest(this, cmd);
        barcodeVerifyRequest.setId(1);
        barcodeVerifyRequest.setRestCallback(this);
        executeRequest(barcodeVerifyRequest.call());
    }

    /**
     * A null or empty list shows nothing. Otherwise each result goes on its own line, and the
     * cancel button only dismisses the dialog.
     */
    private void showVerifyResults(List<String> verifyResults) {

        if(CollectionUtils.isEmpty(verifyResults)){
            return;
        }
        StringBuilder sb = new StringBuilder();
        for(String s : verifyResults){
            sb.append(s);
            sb.append("\n");
        }

        new AlertDialog.Builder(this)
                //设置对话框标题
                .setTitle(getString(R.string.smartcard_verify_result))
                //设置对话框显示的内容
                .setMessage(sb.toString())
                //设置反面按钮
                .setNegativeButton(R.string.cancel ,null)
                .create()
                .show();
    }

    /**
     * Id 2 routes the result to the QR branch in onRestComplete and to the QR progress message. It
     * is only reached through the debug test callback.
     */
    private void verifyQrCode(String qrCode){
        SmartCardVerifyCommand cmd = new SmartCardVerifyCommand();
        cmd.setCardCode(qrCode);
        SmartCardVerifyRequest request = new SmartCardVerifyRequest(this, cmd);
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
