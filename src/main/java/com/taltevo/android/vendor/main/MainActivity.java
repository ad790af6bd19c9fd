/*
 * Hosts the app's home screen. On create it tries an ads route off the main thread; if none opens,
 * it chooses between a data-initialisation fragment and going straight to StandardMainFragment.
 * Once initialisation is done it builds the main fragment and runs the launch intent through the
 * NFC, class-name, shortcut, scheme, message and logon-router handlers. Later intents arrive
 * through onNewIntent and pass through the same handlers, stopping at the first one that claims
 * them. EventBus subscribers react to ads completion, version checks, scan codes, logoff and
 * system-info changes, and each resume refreshes launcher shortcuts and checks protocol versions.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.taltevo.aclink.rest.aclink.lifang.LifangCheckAuthCommand;
import com.taltevo.aclink.rest.aclink.lifang.LifangCheckAuthResponse;
import com.taltevo.aclink.rest.aclink.lifang.LifangCheckUserAuthRestResponse;
import com.taltevo.aclink.rest.aclink.wallet.WalletCheckUserNFCAuthRestResponse;
import com.taltevo.aclink.rest.aclink.wallet.WalletNFCCommand;
import com.taltevo.aclink.rest.aclink.wallet.WalletNFCResponse;
import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.ads.Ads;
import com.taltevo.android.ads.AdsCompletedEvent;
import com.taltevo.android.ads.AdsRepo;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.app.scheme.SchemeController;
import com.taltevo.android.app.version.VersionUpdateHelper;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.events.AppVersionCheckerEvent;
import com.taltevo.android.events.aclink.CheckAuthEvent;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.events.license.LicenseExpireEvent;
import com.taltevo.android.events.user.LogoffEvent;
import com.taltevo.android.events.webview.JsCallbackEvent;
import com.taltevo.android.events.webview.WebViewChooseFileResultEvent;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.push.PushUtils;
import com.taltevo.android.push.ZlPushManager;
import com.taltevo.android.rest.aclink.lifang.LifangCheckAuthRequest;
import com.taltevo.android.rest.community.ListAllCommunitiesRequest;
import com.taltevo.android.rest.user.GetAgreementProtocolRequest;
import com.taltevo.android.router.Router;
import com.taltevo.android.router.RouterCallback;
import com.taltevo.android.services.BizPreProcessService;
import com.taltevo.android.services.GetUserConfigService;
import com.taltevo.android.services.OfflineAppsUpgradeService;
import com.taltevo.android.services.VersionCheckerService;
import com.taltevo.android.shortcuts.ShortcutsHandler;
import com.taltevo.android.shortcuts.ShortcutsRouterActivity;
import com.taltevo.android.statistics.LogFileObserver;
import com.taltevo.android.statistics.LoggerManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.DataInitialFragment;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.fragment.StandardMainFragment;
import com.taltevo.android.vendor.main.rest.CheckUserNFCAuthRequest;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.service_agreement.GetProtocolUrlResponse;
import com.taltevo.rest.service_agreement.ServiceAgreementCommand;
import com.taltevo.rest.shortcut_n_3dtouch.GetAvailableShortcutN3DTouchesRestResponse;
import com.taltevo.rest.shortcut_n_3dtouch.ListShortcutN3DTouches;
import com.taltevo.rest.shortcut_n_3dtouch.ShortcutN3DTouchesDTO;
import com.taltevo.rest.user.SystemInfoResponse;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Boolean extra that is true only when the launch comes from actionByLogon; when true,
     * redirectToMainIfNeeded skips the ads route.
     */
    public static final String KEY_ACTION_BY_LOGON = "key_action_by_logon";
    /**
     * Extra naming an activity class inside this package. handleClassNameIntent starts that
     * activity instead of handling the intent here, but only if the activity is exported.
     */
    public static final String KEY_CLASS_NAME = "key_class_name";
    /**
     * Router string extra that handleLogonRouter forwards through ModuleDispatchingController with
     * the LOGON access-control type; a null or empty value is ignored.
     */
    public static final String KEY_LOGON_ROUTER = "key_logon_router";
    /** 消息传递参数*/
    public final static String KEY_MESSAGE_META = "message_meta";

    /**
     * 是否显示门禁鉴权弹窗
     */
    public final static String KEY_SHOW_VERIFY_DIALOG = "key_show_verify_dialog";

    private static final String logTag = MainActivity.class.getSimpleName();

    /** 是否需要进行数据初始化*/
    private boolean needDataInitial = false;

    /**
     * Last DataInitialFragment placed by dataInitial. onAccountInfoComplete and
     * syncCurrentCommunity look the fragment up by its tag and do not read this field.
     */
    private Fragment dataInitialFragment;

    /**
     * Created and started in onPostDrawDelayed and stopped in onDestroy; it is null until the
     * first post-draw callback, which is why onDestroy checks it.
     */
    private LogFileObserver logFileObserver;

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in the task to the front and
     * delivers the intent to onNewIntent, so no second instance is created.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_ACTION_BY_LOGON, false);
        context.startActivity(intent);
    }

    /**
     * Same as the plain launch, but it carries an action, a data URI and extras for the intent
     * handlers. When the caller is an Activity, the window transition is replaced with zero
     * animations.
     */
    public static void actionActivity(Context context, String action, Uri data, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        intent.setData(data);
        intent.putExtra(KEY_ACTION_BY_LOGON, false);
        // Extras are merged after KEY_ACTION_BY_LOGON is set, so a bundle that carries that key
        // overrides the false value.
        if(bundle != null)
            intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

        if(context instanceof  Activity){
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Variant that sets no action and keeps the default transition; with a null action,
     * handleNfcIntent never claims this intent.
     */
    public static void actionActivity(Context context, Uri data, Bundle bundle){
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setData(data);
        intent.putExtra(KEY_ACTION_BY_LOGON, false);
        if(bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void actionByLogon(Context context) {
        actionByLogon(context, null);
    }

    /**
     * Marks the launch as coming from logon, which stops redirectToMainIfNeeded from opening the
     * ads route. The optional router is picked up by handleLogonRouter once data initialisation is
     * done.
     */
    public static void actionByLogon(Context context, String router) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_ACTION_BY_LOGON, true);
        intent.putExtra(KEY_LOGON_ROUTER, router);
        context.startActivity(intent);
    }

    public static void actionActivityBySignUp(Context context) {
        actionActivityBySignUp(context, null);
    }

    /**
     * Starts a fresh task and clears every activity in it. It sets KEY_SHOW_VERIFY_DIALOG, so
     * onDataInitialDone offers the access-verification popup and does not run the protocol-version
     * check.
     */
    public static void actionActivityBySignUp(Context context, String router) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_ACTION_BY_LOGON, false);
        intent.putExtra(KEY_SHOW_VERIFY_DIALOG, true);
        intent.putExtra(KEY_LOGON_ROUTER, router);
        context.startActivity(intent);
    }

    /**
     * Assigned only in onDataInitialDone and null before that, which is why onBackPressed,
     * removeMainFragment and handleShortcutIntent all check it.
     */
    private StandardMainFragment mainFragment;

    /** 是否显示门禁鉴权弹窗*/
    private boolean showVerifyDialog = false;

    public StandardMainFragment getMainFragment() {
        return mainFragment;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onBackPressed() {
        // The main fragment gets the first chance at Back; the activity's default handling runs
        // only when the fragment returns false.
        if (null != mainFragment && mainFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2000, 1001 and 201 drive the data-initialisation flow, and a non-OK result
        // finishes the activity (code 1001 also needs non-null data). Codes 999 and 888 are
        // re-posted on EventBus as web-view events; every other code goes to the superclass.
        switch (requestCode) {
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    onAccountInfoComplete();
                } else {
                    exit();
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    syncCurrentCommunity(data.getExtras());
                } else {
                    exit();
                }
                break;
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    onDataInitialDone();
                } else {
                    exit();
                }
                break;

            case 999:
                EventBus.getDefault().post(new JsCallbackEvent(requestCode, resultCode, data));
                break;

            case 888:
                EventBus.getDefault().post(new WebViewChooseFileResultEvent(requestCode, resultCode, data));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Looks the fragment up by its class-name tag, the same tag dataInitial uses when adding it.
     */
    public void onAccountInfoComplete() {
        DataInitialFragment dataInitialFragment = (DataInitialFragment) getSupportFragmentManager().findFragmentByTag(DataInitialFragment.class.getName());
        dataInitialFragment.onAccountInfoComplete();
    }

    public void syncCurrentCommunity(Bundle bundle) {
        DataInitialFragment dataInitialFragment = (DataInitialFragment) getSupportFragmentManager().findFragmentByTag(DataInitialFragment.class.getName());
        // A missing fragment is ignored, so the community bundle is dropped when no data-initial
        // fragment is attached.
        if (null != dataInitialFragment) {
            dataInitialFragment.setCurrentCommunity(bundle);
        }
    }

    /**
     * Reached from prepare when no initialisation is needed, or when request 201 returns OK. A
     * class-name intent returns before the main fragment exists. The other handlers run only after
     * the fragment transaction is queued, and their results do not stop one another.
     */
    public void onDataInitialDone() {

        Intent intent = getIntent();
        // Read from the activity's launch intent, so intents that arrive later through onNewIntent
        // do not change the dialog choice.
        showVerifyDialog = intent.getBooleanExtra(KEY_SHOW_VERIFY_DIALOG, false);
        // The NFC result is not checked here; processing continues whether or not a tag was
        // handled.
        handleNfcIntent(intent);
        if (handleClassNameIntent(intent)) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The fragment is tagged with its class name. commitAllowingStateLoss queues the swap
        // without throwing, even if instance state has already been saved.
        mainFragment = (StandardMainFragment) Fragment.instantiate(this, StandardMainFragment.class.getName());
        ft.replace(android.R.id.content, mainFragment, StandardMainFragment.class.getName());
        ft.commitAllowingStateLoss();

        // Clearing this flag and saving the version code below are what let prepare skip
        // initialisation on the next launch; both values are read in the needDataInitial
        // expression.
        AppMMKV.mMMKV.encode("initial_failed", false);//标记本次成功

        //每次成功进入就记录版本号
        UserInfoCache.saveLogonAppVersion(StaticUtils.getVersionCode());

        ZlPushManager.initHuaweiPush(this);

        // Unlike onNewIntent, none of these handler results stop the later ones, so one launch
        // intent can be acted on by several handlers.
        handleShortcutIntent(getIntent());

        ELog.e(MainActivity.class.getSimpleName(), "onDataInitialDone -> SchemeController.handleIntent");
        SchemeController.handleIntent(this, getIntent());

        handleMessageMeta(getIntent());

        handleLogonRouter(getIntent());

        // With the verify flag set, the auth popup is tried and the protocol-version check is
        // skipped at this point.
        if (showVerifyDialog) {
            showAuthPopupDialog();
        } else {
            isWindowTranslucent();
        }

        // preload webPage.
        TaltevoApp.preloadWebPage();
    }

    /**
     * Does nothing when the system info is missing, when its auth popup config is absent or equals
     * the FALSE flag, or when the NamespaceHelper check is true. Otherwise the dialog appears only
     * when AddressCache reports zero entries. Confirming opens the address page, but only after
     * AccessController.verify passes for AUTH.
     */
    private void showAuthPopupDialog() {

        SystemInfoResponse systemInfoResponse = UserSystemInfoMMKV.getUserSystemInfo();
        if(systemInfoResponse == null || systemInfoResponse.getAuthPopupConfig() == null || systemInfoResponse.getAuthPopupConfig().byteValue() == TrueOrFalseFlag.FALSE.getCode().byteValue()) {
            return;
        }

        if (NamespaceHelper.isZhiHuiRongJiang()) {
            return;
        }

        int count = AddressCache.getCount(this);

        if (count == 0) {

            new AlertDialog.Builder(this).setTitle(getString(R.string.prompt_dialog_title)).setMessage(getString(R.string.access_need_verify))
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        // Cancel has no extra work; the AlertDialog button dismisses the dialog by
                        // itself.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (AccessController.verify(MainActivity.this, Access.AUTH)) {
                        AddressOpenHelper.actionActivity(MainActivity.this);
                    }
                }
            }).create().show();
        }
    }

    /**
     * Finishes only this activity; every failure branch of the initialisation flow in
     * onActivityResult ends here.
     */
    public void exit() {
        finish();
    }

    /**
     * Reached after the ads decision: directly from onCreate when no redirect happened, or later
     * from onAdsCompletedEvent.
     */
    private void initViews() {
        prepare();
    }

    /**
     * Puts DataInitialFragment into the content view under its class-name tag, which is how
     * onAccountInfoComplete and syncCurrentCommunity find it later.
     */
    public void dataInitial() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        dataInitialFragment = Fragment.instantiate(this, DataInitialFragment.class.getName());
        ft.replace(android.R.id.content, dataInitialFragment, DataInitialFragment.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No layout is set here. redirectToMainIfNeeded runs as a thread-pool job and hands its
        // Boolean result to the listener. When the ads route opened, initViews is not called here
        // and runs later from onAdsCompletedEvent.
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Boolean>() {
            @Override
            public Boolean run(ThreadPool.JobContext jc) {
                if (redirectToMainIfNeeded()) {
                    return true;
                } else {
                    return false;
                }
            }
        }, new FutureListener<Boolean>() {
            @Override
            public void onFutureDone(Future<Boolean> future) {
                boolean isRedirect = future.get();
                if (!isRedirect) {
                    initViews();
                }
            }
        }, true);
    }

    /**
     * 有广告且不是登录后进入时，打开广告页
     */
    private boolean redirectToMainIfNeeded() {
        // Opens the ad route only when Ads returns a repo, the launch is not from logon and a user
        // is logged in, and returns true in that case. The callback removes the opening animation
        // once the route opens, and its other hooks do nothing.
        AdsRepo adsRepo = Ads.get(this);
        if (adsRepo != null && !getIntent().getBooleanExtra(KEY_ACTION_BY_LOGON, false) && LogonHelper.isLoggedIn()) {
            Router.open(adsRepo.route, new RouterCallback() {
                @Override
                public void afterOpen(Context context, Uri uri) {
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }

                @Override
                public void beforeOpen(Context context, Uri uri) {

                }

                @Override
                public void error(Context context, Uri uri, Throwable e) {

                }

                @Override
                public void notFound(Context context, Uri uri) {

                }
            });
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ELog.e("onNewIntent", "onNewIntent");
        // The handlers run in a fixed order, and the first one that returns true ends processing;
        // handleLogonRouter runs last and its result is not used.
        if (handleNfcIntent(intent)) {
            return;
        }
        if (handleClassNameIntent(intent)) {
            return;
        }
        if (handleShortcutIntent(intent)) {
            return;
        }
        if (SchemeController.handleIntent(this, intent)) {
            ELog.e(MainActivity.class.getSimpleName(), "onNewIntent -> SchemeController.handleIntent");
            return;
        }
        if (handleMessageMeta(intent)) {
            return;
        }
        handleLogonRouter(intent);
    }

    @Override
    protected void onDestroy() {
        if (logFileObserver != null) {
            logFileObserver.stopWatching();
        }
        // Removes any pending shortcut refresh, so the posted runnable does not run after the
        // activity is destroyed.
        TaltevoApp.getMainHandler().removeCallbacks(shortcutsRefreshTask);
        RequestManager.clearCache();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the proxy warning in setupActionBar on every start.
        setupActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the shortcut and message refresh 150 ms after each resume; onDestroy removes any
        // pending post.
        TaltevoApp.getMainHandler().postDelayed(shortcutsRefreshTask, 150);
    }

    /**
     * posted from onResume to refresh the dynamic shortcuts and fetch messages.
     */
    private Runnable shortcutsRefreshTask = new Runnable() {
        @Override
        public void run() {
            // The post can fire after finish() has been called, so a finishing activity does
            // nothing.
            if (isFinishing()) {
                return;
            }

            // Dynamic shortcuts need API 25 (N_MR1), so older devices skip the shortcut fetch and
            // only refresh messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                shortcutsHandler.getAvailableShortcutN3DTouches();
            }

            /**
             * 获取消息
             */
            TaltevoApp.getMessageManual();
        }
    };

    /**
     * Connects ShortcutsHandler to this activity: requests run through executeRequest and
     * completions go to onRequestComplete. Errors are returned unconsumed, and the progress, state
     * and result hooks do nothing.
     */
    private ShortcutsHandler shortcutsHandler = new ShortcutsHandler(this) {
        @Override
        public void call(Request request) {
            MainActivity.this.executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            MainActivity.this.onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorResid, String errorMessage) {
            return false;
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

        }
    };

    /**
     * Shortcuts collected as their icons finish loading. The list is cleared at the start of each
     * refresh and republished in full after every icon arrives.
     */
    private List<ShortcutInfo> shortcutInfos = new ArrayList<>(4);

    /**
     * Casts the response without checking its type, so only the shortcut query sent through
     * shortcutsHandler may be routed here. A missing or empty list leaves the existing dynamic
     * shortcuts in place.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        GetAvailableShortcutN3DTouchesRestResponse restResponse = (GetAvailableShortcutN3DTouchesRestResponse) response;
        ListShortcutN3DTouches dtos =  restResponse.getResponse();
        if(dtos != null && CollectionUtils.isNotEmpty(dtos.getShortcutN3DTouchesDTOs())) {

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                // 低于Android7.1.0的，不添加
                return;
            }

            List<ShortcutN3DTouchesDTO> shortcutN3DTouchesDTOList = dtos.getShortcutN3DTouchesDTOs();
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            if(shortcutManager == null) return;

            // Caps the list at four entries; for example, six entries become the first four, with
            // ranks 0 to 3.
            if(shortcutN3DTouchesDTOList.size() > 4){
                // 最多创建4个快捷方式
                shortcutN3DTouchesDTOList = shortcutN3DTouchesDTOList.subList(0, 4);
            }

            // Clearing both the local list and the system's dynamic shortcuts first means the set
            // is rebuilt from scratch on each refresh.
            shortcutInfos.clear();
            shortcutManager.removeAllDynamicShortcuts();
            for (int i = 0; i < shortcutN3DTouchesDTOList.size(); i++) {
                ShortcutN3DTouchesDTO shortcutN3DTouchesDTO = shortcutN3DTouchesDTOList.get(i);

                // Entries for which ShortcutsRouterActivity returns no intent are skipped. The
                // rank still comes from the list index, so ranks can have gaps.
                Intent intent = ShortcutsRouterActivity.getIntent(MainActivity.this, shortcutN3DTouchesDTO);
                if(intent == null)
                    continue;

                // The shortcut id is the DTO id as a string, and the entry name serves as both the
                // short label and the long label.
                final ShortcutInfo.Builder builder = new ShortcutInfo.Builder(MainActivity.this, String.valueOf(shortcutN3DTouchesDTO.getId()))
                        .setShortLabel(shortcutN3DTouchesDTO.getEntryName())
                        .setLongLabel(shortcutN3DTouchesDTO.getEntryName())
                        .setRank(i)
                        .setIntent(intent);

                // Icons load at their original size, and each shortcut is built only in
                // onResourceReady. Shortcuts therefore appear in the order their loads finish, and
                // an entry whose icon fails to load is left out.
                Glide.with(this)
                        .asBitmap()
                        .load(shortcutN3DTouchesDTO.getIconUrl())
                        .apply(new RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                        .into(new Target<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ShortcutInfo shortcutInfo = builder
                                        .setIcon(Icon.createWithBitmap(resource))
                                        .build();

                                // Each arrival republishes the whole accumulated list; with three
                                // entries, setDynamicShortcuts is called with one item, then two,
                                // then three.
                                shortcutInfos.add(shortcutInfo);
                                if(shortcutInfos.size() <= 4){
                                    shortcutManager.setDynamicShortcuts(shortcutInfos);
                                }
                            }

                            @Override
                            public void getSize(@NonNull SizeReadyCallback sizeReadyCallback) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                            }

                            @Override
                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                            }

                            @Override
                            public void onLoadStarted(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onDestroy() {

                            }

                            @Nullable
                            @Override
                            public com.bumptech.glide.request.Request getRequest() {
                                return null;
                            }

                            @Override
                            public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

                            }
                        });
            }
        }
    }

    /**
     * Kept so that a later check reuses the dialog already on screen instead of stacking a second
     * one.
     */
    private AlertDialog protocolDialog;

    /**
     * Compares the server's service and privacy protocol versions with the locally stored ones. If
     * either has gone up, it shows a non-cancelable agree/disagree dialog whose message links open
     * the protocol pages.
     */
    private void isWindowTranslucent() {
        SystemInfoResponse response = UserSystemInfoMMKV.getUserSystemInfo();

        int remoteServiceVersion = UserSystemInfoMMKV.getRemoteServiceProtocolVersion(response);
        int localServiceVersion = UserSystemInfoMMKV.getLocalServiceProtocolVersion();
        // A stored version of 0 or less never triggers the dialog. For example, local 2 with
        // remote 3 triggers it; local 0 with remote 3 does not; local 3 with remote 3 does not.
        boolean serviceProtocolVersionChanged = remoteServiceVersion > localServiceVersion && localServiceVersion > 0;

        int remotePrivacyVersion = UserSystemInfoMMKV.getRemotePrivacyProtocolVersion(response);
        int localPrivacyVersion = UserSystemInfoMMKV.getLocalPrivacyProtocolVersion();
        boolean privacyProtocolVersionChanged = remotePrivacyVersion > localPrivacyVersion && localPrivacyVersion > 0;

        if (!serviceProtocolVersionChanged && !privacyProtocolVersionChanged) {
            return;
        }

        // A new dialog is built only when none is showing; a dialog already on screen just gets
        // its title and message refreshed below. The empty message given at build time creates the
        // message view that is later fetched by android.R.id.message.
        if (protocolDialog == null || !protocolDialog.isShowing()) {
            protocolDialog = new AlertDialog.Builder(this)
                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Agreeing stores both remote versions, so the next check finds no
                            // change; these values are captured when the dialog is built.
                            UserSystemInfoMMKV.updateLocalServiceProtocolVersion(remoteServiceVersion);
                            UserSystemInfoMMKV.updateLocalPrivacyProtocolVersion(remotePrivacyVersion);
                            protocolDialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Disagreeing kills the whole process instead of finishing the
                            // activity.
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    })
                    .setMessage("")
                    .setCancelable(false)
                    .create();
            // show() is skipped while finishing, and the isShowing check below then leaves the
            // dialog unfilled.
            if (!isFinishing())
                protocolDialog.show();

        }

        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.setTitle(R.string.protocal_update_dialog_title);
            // The message comes from an HTML string resource. Its links become URLSpans, which the
            // loop below replaces with ProtocolUrlSpan.
            protocolDialog.setMessage(Html.fromHtml(getString(R.string.protocal_update_dialog_msg)));
            TextView textView = (TextView) protocolDialog.findViewById(android.R.id.message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight removes the tint that LinkMovementMethod draws behind a
            // pressed link.
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent));

            CharSequence text = textView.getText();

            if (text instanceof Spannable) {

                int end = text.length();

                Spannable sp = (Spannable) textView.getText();

                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

                // The copy keeps the text, but clearSpans drops every span, including any HTML
                // styling, before the protocol spans are placed at the original link ranges.
                SpannableStringBuilder style = new SpannableStringBuilder(text);

                style.clearSpans();//should clear old spans
                for (URLSpan url : urls) {
                    ProtocolUrlSpan protocolUrlSpan = new ProtocolUrlSpan(url.getURL());
                    style.setSpan(protocolUrlSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                textView.setText(style);
            }
        }
    }

    /**
     * Stored by the first successful fetchProtocol; once set, link clicks resolve their URLs
     * without sending another request.
     */
    private GetProtocolUrlResponse protocolUrlResponse;

    /**
     * Clickable replacement for an HTML link. It keeps the link's raw url and draws it in
     * sdk_color_099 without an underline.
     */
    private class ProtocolUrlSpan extends ClickableSpan {
        private String url;

        public ProtocolUrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // With a stored response, the URL is mapped through getProtocolUrl. Otherwise the
            // click fetches the protocol and redirects when the request completes.
            if (null != protocolUrlResponse) {
                String mUrl = GetAgreementProtocolRequest.getProtocolUrl(protocolUrlResponse, url);
                UrlHandler.redirect(MainActivity.this, mUrl);
            } else {
                fetchProtocol(url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.sdk_color_099));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Requests the agreement protocol for the configured namespace and passes the clicked url
     * along. On success it stores the response and opens the url the request returns. A waiting
     * dialog shows while RUNNING and is hidden on DONE or QUIT.
     */
    private void fetchProtocol(String url) {

        ServiceAgreementCommand cmd = new ServiceAgreementCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());

        GetAgreementProtocolRequest request = new GetAgreementProtocolRequest(this, cmd, url);

        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

                protocolUrlResponse = ((GetAgreementProtocolRequest) request).getProtocolUrlResponse();
                // This local url shadows the parameter, so the redirect uses the url the request
                // hands back.
                String url = ((GetAgreementProtocolRequest) request).getUrl();
                UrlHandler.redirect(MainActivity.this, url);

                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {

                    case RUNNING:
                        showWaitingDialog();
                        break;

                    case DONE:
                        hideProgress();
                        break;

                    case QUIT:
                        hideProgress();
                        break;
                }
            }
        });

        executeRequest(request.call());
    }

    @Override
    protected void onPostDrawDelayed() {
        super.onPostDrawDelayed();
        logFileObserver = new LogFileObserver(LoggerManager.getInstance().getLogFolder());
        logFileObserver.startWatching();

        VersionCheckerService.start(this, versionCheckerIdentifier, true);
        GetUserConfigService.startService(this);
        Router.open(this, "zl://internal/ads/preload");
        BizPreProcessService.startService(this);
        OfflineAppsUpgradeService.upgradeBiz(this);

        // needDataInitial keeps its false default until prepare runs, so the communities request
        // also goes out if this callback comes first.
        if (!needDataInitial) {
            fixLocaleOnNougat();
        }
    }

    /**
     * 决定先进行数据初始化还是直接进入主页
     */
    public void prepare() {
        // Runs the free-space check and creates the file root before deciding how to start.
        clearFixedOrientation();
        FileManager.createRootFile();

        // Because the decode default is true, a missing flag counts as a failed initialisation.
        // Initialisation is needed after a failure, after an upgrade (for example version code 120
        // with 118 stored), or when no user is logged in.
        needDataInitial = AppMMKV.mMMKV.decodeBool("initial_failed", true)
                || StaticUtils.getVersionCode() > UserInfoCache.getLogonAppVersion()
                || !LogonHelper.isLoggedIn();

        if (needDataInitial) {
            dataInitial();
        } else {
            onDataInitialDone();
        }
    }

    /**
     * Sends a ListAllCommunitiesRequest through executeRequest; nothing in this method handles the
     * response.
     */
    private void fixLocaleOnNougat() {
        ListAllCommunitiesRequest request = new ListAllCommunitiesRequest(this);
        executeRequest(request.call());
    }


    /**
     * Continues the startup that onCreate skipped after the ads redirect; a finishing activity
     * ignores the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdsCompletedEvent(AdsCompletedEvent event) {
        if(event == null){
            return;
        }

        if(isFinishing()){
            return;
        }

        initViews();
    }

    /**
     * Identity passed to VersionCheckerService in onPostDrawDelayed; handleAppVersionCheck ignores
     * any event that carries a different checker id.
     */
    private VersionCheckerService.VersionCheckerIdentifier versionCheckerIdentifier = new VersionCheckerService.VersionCheckerIdentifier();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppVersionCheckerEvent(AppVersionCheckerEvent event) {
        handleAppVersionCheck(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckAuthEvent(CheckAuthEvent event) {
        if(event == null)
            return;
        ELog.i("MainActivity","CheckAuthEvent");
        handleScanResult(event.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoffEvent(LogoffEvent event) {
        if(event == null)
            return;

        if(isFinishing()){
            return;
        }

        removeMainFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLicenseExpire(LicenseExpireEvent event) {
        if(event == null)
            return;

        TaltevoApp.showLicenseExpiredHint(event.expireDate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event){
        if(isFinishing()){
            return;
        }

        if (!needDataInitial) {
            isWindowTranslucent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyIndexEvent(StandardMainFragment.EmptyIndexEvent event) {
        if(isFinishing()){
            return;
        }
        ToastManager.show(this, R.string.toast_empty_index);
        if (LogonHelper.isLoggedIn()) {
            LogonHelper.offLine(this);
            LogonActivity.actionActivity(this);
            finish();
        } else {
            finish();
        }

    }

    private void setupActionBar() {
        // Outside release packages, shows a toast on each start when the Wi-Fi connection has a
        // proxy configured.
        if (!StaticUtils.isReleasePackage() &&
                NetStateHelper.isWifiProxy(this)) {
            ToastManager.show(this,"当前网络设置了代理，为正常使用App，请取消代理！！！");
        }
    }

    /**
     * Does nothing when no main fragment was created; mainFragment still holds its reference after
     * the fragment is removed.
     */
    private void removeMainFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (null != mainFragment) {
            ft.remove(mainFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Parses the KEY_MESSAGE_META extra as a JSON object of string pairs and lets PushUtils open
     * the router it describes. Any parse or routing exception is printed and the intent counts as
     * unhandled.
     */
    private boolean handleMessageMeta(Intent intent) {
        if(intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ELog.e(logTag, bundle.toString());
            String message = bundle.getString(MainActivity.KEY_MESSAGE_META);
            try {
                @SuppressWarnings("unchecked")
                Map<String, String> meta = (Map<String, String>) GsonHelper.fromJson(message, new TypeToken<Map<String, String>>() {
                }.getType());
                return PushUtils.openMessageRouter(this, meta);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private boolean handleLogonRouter(Intent intent) {
        if (intent == null) {
            return false;
        }

        String router = intent.getStringExtra(KEY_LOGON_ROUTER);
        if (!Utils.isNullString(router)) {
            return ModuleDispatchingController.forward(this, Byte.valueOf(AccessControlType.LOGON.getCode()), router);
        }
        return false;
    }

    /**
     * Decodes the shortcuts_data extra into a DTO. A message-index router switches the attached
     * main fragment's pager to its session tab; in every other case the DTO is forwarded by its
     * access-control type.
     */
    private boolean handleShortcutIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        boolean result = false;
        String data = intent.getStringExtra("shortcuts_data");
        if(!Utils.isNullString(data)){
            ShortcutN3DTouchesDTO dto = GsonHelper.fromJson(data, ShortcutN3DTouchesDTO.class);
            if(dto != null){

                if(dto.getRouter() != null && dto.getRouter().contains("zl://message/index")
                        && mainFragment != null && mainFragment.isAdded()){
                    int messageFragmentIndex = mainFragment.getSessionFragmentIndex();
                    // A negative index means there is no session tab, so the DTO falls through to
                    // module dispatching.
                    if(messageFragmentIndex >= 0) {
                        mainFragment.setCurrentItem(messageFragmentIndex);
                        result = true;
                    }
                }

                /** 根据accessControlType分发*/
                if(!result){
                    result = ModuleDispatchingController.forward(this, dto.getAccessControlType(), dto.getRouter());
                }
            }
        }
        return result;
    }

    /**
     * 启动 key_class_name 指定的页面 (only one that other apps may start too)
     */
    private boolean handleClassNameIntent(Intent intent) {
        // Copies the incoming intent with all its extras, retargets it at the named class in this
        // package and starts it with back-to-note set to false. A non-exported target returns
        // false so later handlers can run; an exception during lookup or start is printed and the
        // method still returns true.
        if (intent == null) {
            return false;
        }

        if (intent.getStringExtra(KEY_CLASS_NAME) != null) {
            try {
                Intent newIntent = new Intent(intent);
                newIntent.setClassName(this, intent.getStringExtra(KEY_CLASS_NAME));
                if (!getPackageManager().getActivityInfo(newIntent.getComponent(), 0).exported) {
                    return false;
                }
                newIntent.putExtra("back-to-note", false);

                startActivity(newIntent);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Claims only NDEF_DISCOVERED intents that have extras and an NDEF message array; every other
     * intent returns false.
     */
    private boolean handleNfcIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {

            ELog.e("MainActivity nfc", intent.getAction());

            Bundle infoBundle = intent.getExtras();
            if (infoBundle != null) {

                ELog.e(logTag, infoBundle.toString());

                Parcelable[] parcelableArray =
                        intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                NdefMessage[] rawMessage;
                if (parcelableArray != null) {
                    rawMessage = new NdefMessage[parcelableArray.length];
                    for (int i = 0; i < parcelableArray.length; i++) {
                        rawMessage[i] = (NdefMessage) parcelableArray[i];
                    }
                } else {

                    return false;
                }

                // The first record of the first message is decoded as UTF-8 and parsed as a URI;
                // its sn query parameter becomes the hardware id, or null when absent.
                String deviceInfo = new String(rawMessage[0].getRecords()[0].getPayload(), StandardCharsets.UTF_8);
                String hardwareId = Uri.parse(deviceInfo).getQueryParameter("sn");
                ELog.e("MainActivity nfc", deviceInfo + ", " + hardwareId);

                WalletNFCCommand cmd = new WalletNFCCommand();
                cmd.setHardwareId(hardwareId);

                CheckUserNFCAuthRequest request = new CheckUserNFCAuthRequest(this, cmd);
                request.setRestCallback(new RestCallback() {
                    @Override
                    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                        // Code 1 shows the success tip. Codes -1, 0, 2 and any other code, as well
                        // as a missing response or code, show warning tips. Any other response
                        // type returns false.
                        if (response instanceof WalletCheckUserNFCAuthRestResponse) {
                            WalletCheckUserNFCAuthRestResponse restResponse = ((WalletCheckUserNFCAuthRestResponse) response);
                            WalletNFCResponse res = restResponse.getResponse();
                            if (null != res) {
                                if (null != res.getCode()) {
                                    byte resultCode = res.getCode();
                                    switch (resultCode) {
                                        case -1:
                                            showWarningTopTip(R.string.nfc_error_permission_title);
                                            break;
                                        case 0:
                                            showWarningTopTip(R.string.nfc_network_exception);
                                            break;
                                        case 1:
                                            showTopTip(R.string.nfc_success_title);
                                            break;
                                        case 2:
                                            showWarningTopTip(R.string.nfc_fail_title);
                                            break;
                                        default:
                                            showWarningTopTip(R.string.nfc_fail_title);
                                            break;
                                    }
                                } else {
                                    showWarningTopTip(R.string.nfc_fail_title);
                                }
                            } else {
                                showWarningTopTip(R.string.nfc_fail_title);
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showWarningTopTip(errorMessage);
                        }
                        return false;
                    }

                    @Override
                    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                        // On QUIT the tip depends on connectivity: a timeout message when
                        // connected, otherwise a no-network message.
                        switch (state) {
                            case QUIT:
                                if (TaltevoApp.getNetHelper().isConnected()) {
                                    showWarningTopTip(R.string.load_overtime_network);
                                } else {
                                    showWarningTopTip(R.string.load_no_network);
                                }
                                break;
                        }
                    }
                });
                executeRequest(request.call());
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Shows the update dialog only for live events that belong to this activity's own version
     * check.
     */
    private void handleAppVersionCheck(AppVersionCheckerEvent event) {
        if(event == null){
            return;
        }

        if(isFinishing()){
            return;
        }

        /**
         * 只处理本页面发起的版本检查
         */
        if(event.checkerId != versionCheckerIdentifier.getId()){
            return;
        }

        VersionUpdateHelper.showUpdateDialog(this, event);
    }

    /**
     * Checks free disk space: zero shows the no-storage toast, a value below 10485760 shows the
     * short-on-storage toast, and any other value shows nothing.
     */
    private void clearFixedOrientation() {
        long diskFreeSize = CacheUtil.diskFreeToUse();
        if (diskFreeSize == 0) {
            ToastManager.showToastShort(this, R.string.no_storage_hint);
        } else if (diskFreeSize < 10485760L) {
            ToastManager.showToastShort(this, R.string.short_on_storage_hint);
        }
    }

    /**
     * Takes the qr and time query parameters from the scanned code and sends them with the current
     * user id. An empty qr or time leaves that field unset; a time that is not a number, such as
     * 12ab, is replaced by the current time in milliseconds.
     */
    private void handleScanResult(String result) {
        Uri data = Uri.parse(result);
        String mQr = data.getQueryParameter("qr");
        String mTime = data.getQueryParameter("time");
        ELog.i("MainActivity scan",mQr+","+mTime);
        LifangCheckAuthCommand cmd = new LifangCheckAuthCommand();
        cmd.setUserId(UserInfoCache.getUid());
        if(!TextUtils.isEmpty(mQr)){
            cmd.setQrCode(mQr);
        }
        if(!TextUtils.isEmpty(mTime)) {
            try {
                cmd.setTime(Long.parseLong(mTime));
            }catch (NumberFormatException e){
                cmd.setTime(System.currentTimeMillis());
            }
        }
        LifangCheckAuthRequest request = new LifangCheckAuthRequest(this,cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A code of 0 shows the server's message as a normal tip and any other code as a
                // warning; a missing response or code shows the generic scan error.
                LifangCheckUserAuthRestResponse result = (LifangCheckUserAuthRestResponse) response;
                LifangCheckAuthResponse res = result.getResponse();
                if(res != null && res.getCode() != null){
                    if(res.getCode() == (byte) 0){
                        showTopTip(res.getMsg());
                    }else{
                        showWarningTopTip(res.getMsg());
                    }
                    return true;
                } else {
                    showWarningTopTip(R.string.scan_error);
                    return true;
                }
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    showWarningTopTip(errorMessage);
                }
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case QUIT:
                        if (TaltevoApp.getNetHelper().isConnected()) {
                            showWarningTopTip(R.string.load_overtime_network);
                        } else {
                            showWarningTopTip(R.string.load_no_network);
                        }
                        break;
                }
            }
        });
        executeRequest(request.call());
    }

}
