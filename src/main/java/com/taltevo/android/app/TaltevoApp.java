/*
 * Holds the application object for the base module. When the module framework calls onCreate, it
 * sets up the shared services: MMKV, the crash handler, Volley networking, ZlPayManager, message
 * and push managers, the Baidu map SDK and the default EventBus. Helpers such as the thread pool,
 * NetHelper, PlayVoice and ClientController are created lazily on the stored instance by
 * synchronized static getters. Activity lifecycle callbacks count started activities to detect
 * foreground/background switches and notify both strongly held and weakly held OnAppListener
 * registrations. The class also sets global SmartRefreshLayout defaults, implements the beacon
 * bootstrap callbacks, shows a blocking license-expired dialog, and updates the launcher badge
 * from unread message counts.
 */
package com.taltevo.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.baidu.mapapi.SDKInitializer;
import com.taltevo.android.R;
import com.taltevo.android.annotation.Module;
import com.taltevo.android.base.i18n.LanguageUtils;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.common.tools.CrashHandler;
import com.taltevo.android.core.app.BaseConfig;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.Controller;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.BaseLibEventBusIndex;
import com.taltevo.android.manager.CrashMonitorManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.MessageManager;
import com.taltevo.android.message.UserMessageApp;
import com.taltevo.android.pay.ZlPayManager;
import com.taltevo.android.push.ZlPushManager;
import com.taltevo.android.sdk.message.core.ClientController;
import com.taltevo.android.sdk.message.core.MessageApp;
import com.taltevo.android.sdk.widget.CustomToast;
import com.taltevo.android.sdk.widget.refresh.RefreshConstant;
import com.taltevo.android.sdk.widget.refresh.SmartRefreshFooter;
import com.taltevo.android.sdk.widget.refresh.SmartRefreshHeader;
import com.taltevo.android.services.GetUserInfoService;
import com.taltevo.android.statistics.StatisticsIntentService;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.FileConstants;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.utils.OSUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.utils.shortcutbadger.ShortcutBadger;
import com.taltevo.android.volley.VolleyTrigger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

@Module("base")
public class TaltevoApp extends ModuleApplication implements BootstrapNotifier {

    public static final String TAG = "TaltevoApp";

    /**
     * Assigned to the framework-created object in onCreate; the static getters reach per-instance
     * helpers through it.
     */
    private static TaltevoApp instance = null;

    /**
     * Number of activities that are started and not yet stopped; the moves between 0 and 1 mark
     * the app switching between background and foreground.
     */
    private int activeActivityCount = 0;
    private ClientController mClientController;
    private PlayVoice mPlayVoice;
    private NetHelper mNetHelper;

    private WeakReference<Activity> mLastPausedActivity;
    /**
     * Used as a set, with every value null; entries stay until removeOnAppListener removes them.
     */
    private HashMap<OnAppListener, Void> mAppListeners = new HashMap<OnAppListener, Void>();
    /**
     * Keys are held weakly, so a listener drops out once nothing else references it;
     * removeOnAppListener does not touch this map.
     */
    private WeakHashMap<OnAppListener, Void> mWeakAppListeners = new WeakHashMap<>();
    /**
     * Bound to the main looper, so a Runnable posted from any thread runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Resources mResources;
    private ThreadPool mThreadPool;

    /**
     * At most one license dialog exists at a time; its dismiss listener clears this field so the
     * next call builds a fresh dialog.
     */
    private static AlertDialog licenseDialog;

    static {
        /**
         * 允许从资源中加载 VectorDrawable
         */
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        /**
         * 刷新组件全局配置
         */
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            // Runs for every SmartRefreshLayout when it is created. Load-more triggers
            // automatically at the bottom, but not when the content does not fill the view. The
            // header can be dragged to 3 times its height and the footer to 1 times its height.
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                // 刷新
                layout.setEnableAutoLoadMore(true);
                layout.setEnableOverScrollDrag(false);
                layout.setEnableOverScrollBounce(true);
                layout.setEnableLoadMoreWhenContentNotFull(false);
                layout.setEnableScrollContentWhenRefreshed(true);
                layout.setEnableFooterFollowWhenNoMoreData(true);
                layout.setReboundDuration(RefreshConstant.ANIM_DURATION_LONG);
                layout.setHeaderMaxDragRate(3);
                layout.setFooterMaxDragRate(1);
            }
        });
        //设置 Header 为 自定义
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new SmartRefreshHeader(context);
            }
        });
        //设置 Footer 为 自定义
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new SmartRefreshFooter(context);
            }
        });

    }

    /**
     * Returns the mContext kept by ModuleApplication instead of the Application default.
     */
    @Override
    public Context getApplicationContext() {
        return mContext;
    }

    public static BaseConfig getBaseConfig() {
        return mBaseConfig;
    }

    /**
     * Needs mContext to be set; the first result is cached for the rest of the process.
     */
    public synchronized static Resources getResources() {
        if (mResources == null) {
            mResources = mContext.getResources();
        }
        return mResources;
    }

    /**
     * Synchronized on the class, so concurrent first calls get a single pool stored on the
     * instance.
     */
    public synchronized static ThreadPool getThreadPool() {
        if (null == getInstance().mThreadPool) {
            getInstance().mThreadPool = new ThreadPool();
        }
        return getInstance().mThreadPool;
    }

    /**
     * resume() is called once, when the helper is created, so every caller gets the same helper
     * already resumed.
     */
    public synchronized static NetHelper getNetHelper() {
        if (null == getInstance().mNetHelper) {
            getInstance().mNetHelper = new NetHelper(getContext());
            getInstance().mNetHelper.resume();
        }
        return getInstance().mNetHelper;
    }

    public synchronized static PlayVoice getPlayVoice() {
        if (null == getInstance().mPlayVoice) {
            getInstance().mPlayVoice = new PlayVoice(getContext(), FileManager.getVoiceFileDir(getContext()).getAbsolutePath());
        }
        return getInstance().mPlayVoice;
    }

    public synchronized static TaltevoApp getInstance() {
        if (instance == null) {
            instance = new TaltevoApp();
        }
        return instance;
    }

    public synchronized static ClientController getClientController() {
        if (null == getInstance().mClientController) {
            getInstance().mClientController = new ClientController(getContext());
        }
        return getInstance().mClientController;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Does nothing while no message receiver is registered.
     */
    public static void getMessageManual() {
        if (null != MessageApp.getMessageReceiver()) {
            MessageApp.getMessageReceiver().onRequireQueryMessage(1L);
        }
    }

    /**
     * Points Volley at the server base and prefix, a cache directory and a resumed NetStateHelper,
     * then sets the user agent, device id and log path. Network debugging is on only when ELog
     * logging is enabled and ELog.isNetworkLoggable() also returns true.
     */
    public static void initializeVolley() {
        NetStateHelper netStateHelper = new NetStateHelper(getContext());
        netStateHelper.resume();
        VolleyTrigger.initialize(getContext(), StaticUtils.getServerBase(), mBaseConfig.getPrefix(),
                CacheUtil.generateCacheDir(getContext()), netStateHelper);
        VolleyTrigger.setUserAgent(StaticUtils.getUserAgent());
        VolleyTrigger.setDeviceId(StaticUtils.getIMEI());
        VolleyTrigger.setLogWriteOutPath(Controller.OUT_PATH_LOG);
        if (ELog.isLoggable()) {
            VolleyTrigger.setDebuggable(ELog.isNetworkLoggable());
        } else {
            VolleyTrigger.setDebuggable(false);
        }
    }

    @Override
    public void onCreate(Application application, BaseConfig baseConfig) {
        super.onCreate(application, baseConfig);

        // Set before any getter runs, so the getters store their helpers on this object.
        instance = this;

        // Must come before anything opens an MMKV store, such as ContextHelper during class
        // loading.
        MMKV.initialize(application);

        //init static vars
        StaticUtils.init(mContext);

        //crash handler
        CrashHandler.getInstance().init(mContext)
                .setCrashFileSavePath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileConstants.PATH_CRASH_FILE)
                .setDebug(StaticUtils.isDebuggable());

        registerActivityCallbacks();

        initializeVolley();

        ZlPayManager.getInstance().init(mBaseConfig.getRealm(),
                StaticUtils.getPayServerBase(), mBaseConfig.getZlPayStyle(), mBaseConfig.getZlPayRecord(),mBaseConfig.getApplicationId()).setDebuggable(
                mBaseConfig.isDebug());

        // Beacon, message, push, crash-monitor and QbSdk setup run on the pool thread rather than
        // the main thread.
        getThreadPool().submit(new ThreadPool.Job<Void>() {
            public Void run(ThreadPool.JobContext jc) {
                if (mBaseConfig.isSupportBeacon()) {
                    setupBeacon();
                }
                MessageManager.init();
                ZlPushManager.init();
                CrashMonitorManager.init(mContext);
                // An exception from QbSdk is swallowed so the job still starts the background
                // services.
                try {
                    QbSdk.initX5Environment(mContext, null);
                } catch (Exception e) {
                }
                startBackgroundServices();
                return null;
            }
        });

        // The map SDK and EventBus are set up on the calling thread before onCreate returns.
        SDKInitializer.initialize(mContext);

        EventBusBuilder defaultBuilder = EventBus.builder();
        defaultBuilder.addIndex(new BaseLibEventBusIndex());
        defaultBuilder.throwSubscriberException(mBaseConfig.isDebug());
        // EventBus allows the default bus to be installed only once per process; later
        // EventBus.getDefault() calls get this bus, which uses the generated index and rethrows
        // subscriber exceptions only in debug builds.
        defaultBuilder.installDefaultEventBus();
    }

    @Override
    public void onTerminate() {
        // Refreshes the launcher badge before the cache database is destroyed.
        showUnreadMsgBadge();
        CacheDBHelper.destroyInstance();
        licenseDialog = null;//help gc
        super.onTerminate();
    }

    private void startBackgroundServices() {
        // Posted to the main handler with a 150 ms delay, so the user-info and statistics services
        // start from the main thread even though this method is called from the pool job.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetUserInfoService.startService(mContext);
                StatisticsIntentService.startService(getContext(), 0);
            }
        }, 150);

    }

    /**
     * Clears the default parsers and leaves only this one layout, then monitors a region with all
     * identifiers null, which matches any beacon. RegionBootstrap delivers its results to the
     * region callbacks below, which take no action.
     */
    private void setupBeacon() {
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(mContext);
        beaconManager.getBeaconParsers().clear();
        List<BeaconParser> parsers = beaconManager.getBeaconParsers();

        BeaconParser beaconParser = new BeaconParser();
        beaconParser.setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
        parsers.add(beaconParser);

        Region region = new Region("all-region-beacon", null, null, null);
        RegionBootstrap regionBootstrap = new RegionBootstrap(this, region);
        BackgroundPowerSaver backgroundPowerSaver = new BackgroundPowerSaver(mContext);
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }

    @Override
    public void didEnterRegion(Region region) {

    }

    @Override
    public void didExitRegion(Region region) {

    }

    /**
     * Initializes MessageManager here if the background job has not done so yet.
     */
    public static UserMessageApp getUserMessageApp() {
        if (null == MessageManager.mUserMessageApp) {
            MessageManager.init();
        }
        return MessageManager.mUserMessageApp;
    }

    /**
     * 后台运行显示Toast
     */
    private void registerActivityCallbacks() {
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                activeActivityCount--;
                if (activeActivityCount == 0) {// app中从前台退到后台
                    if (OSUtils.isMIUI()) {
                        // On MIUI the custom toast is shown only below API 23, or when overlay
                        // permission has been granted; other systems use ToastManager.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(mContext) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // IllegalStateException from the toast is caught so the listeners
                            // below are still notified.
                            try {
                                CustomToast.makeText(mContext, mContext.getString(R.string.app_run_in_background), 0L).show();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ToastManager.show(mContext, R.string.app_run_in_background);
                    }
                    if (null != TaltevoApp.this.mAppListeners) {
                        for (OnAppListener appListener : TaltevoApp.this.mAppListeners.keySet()) {
                            appListener.onForegroundToBackground();
                        }
                    }
                    if (null != TaltevoApp.this.mWeakAppListeners) {
                        for (OnAppListener appListener : TaltevoApp.this.mWeakAppListeners.keySet()) {
                            appListener.onForegroundToBackground();
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The check comes before the increment, so only the first activity started from a
                // count of 0 notifies the listeners.
                if (activeActivityCount == 0) {// app中从后台进入前台
                    if (null != TaltevoApp.this.mAppListeners) {
                        for (OnAppListener appListener : TaltevoApp.this.mAppListeners.keySet()) {
                            appListener.onBackgroundToForeground();
                        }
                    }
                    if (null != TaltevoApp.this.mWeakAppListeners) {
                        for (OnAppListener appListener : TaltevoApp.this.mWeakAppListeners.keySet()) {
                            appListener.onBackgroundToForeground();
                        }
                    }
                }
                activeActivityCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Kept as a weak reference so the app object does not keep a paused activity
                // alive.
                mLastPausedActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                GlobalActivityManager.removeActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The app language is applied to the application and then to the activity before
                // the activity is registered with GlobalActivityManager.
                LanguageUtils.applyAppLanguage(ModuleApplication.mApplication);
                LanguageUtils.applyAppLanguage(activity);
                GlobalActivityManager.addActivity(activity);
            }
        });
    }

    /**
     * Callbacks for whole-app foreground/background switches; they are called on the main thread
     * from the lifecycle callbacks above.
     */
    public interface OnAppListener {
        public void onBackgroundToForeground();

        public void onForegroundToBackground();
    }

    /**
     * 注册APP监听器
     */
    public static void addOnAppListener(OnAppListener listener) {
        // A null listener is ignored; registering the same listener again keeps a single entry,
        // because listeners are map keys.
        if (null == listener) {
            return;
        }
        getInstance().mAppListeners.put(listener, null);
    }

    /**
     * 注册APP监听器，使用弱引用,一般用于Activity
     *
     * @param listener
     */
    public static void addOnWeakAppListener(OnAppListener listener) {
        // Suited to activities, since the listener is removed automatically once it is
        // garbage-collected.
        if (null == listener) {
            return;
        }
        getInstance().mWeakAppListeners.put(listener, null);
    }

    /**
     * 移除APP监听器
     */
    public static void removeOnAppListener(OnAppListener listener) {
        // Removes only strong registrations; a listener added with addOnWeakAppListener stays
        // until it is collected.
        if (null == listener) {
            return;
        }
        getInstance().mAppListeners.remove(listener);
    }

    /**
     *预加载WebPage
     */
    public static void preloadWebPage() {
        // Uses the calling thread's queue; returning false removes the idle handler, so the
        // preload runs only once, at the first idle moment.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                com.taltevo.android.browser.Controller.get().preloadWebPage();
                return false;
            }
        });
    }

    public WeakReference<Activity> getLastPausedActivity() {
        return mLastPausedActivity;
    }

    /**
     * Shows nothing when there is no current activity or it is finishing. The message includes the
     * expiry date when one is given.
     */
    public static synchronized void showLicenseExpiredHint(Timestamp expiredDate) {
        Activity context = GlobalActivityManager.currentActivity();
        if (null == context) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }

        String message;
        if (null == expiredDate) {
            message = getContext().getString(R.string.license_have_expired_msg);
        } else {
            message = getContext().getString(R.string.license_have_expired_msg_with_date, DateUtils.changeDateStringCN(expiredDate.getTime()));
        }

        // A dialog that is still showing is reused; otherwise a new one is built that cannot be
        // cancelled and whose only button exits the app.
        if (null == licenseDialog || !licenseDialog.isShowing()) {
            licenseDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.license_have_expired_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.license_exit_app, (dialog, which) -> GlobalActivityManager.exitApp(getContext()))
                    .setOnDismissListener(dialog -> licenseDialog = null)
                    .setCancelable(false)
                    .create();
        }
        if (!licenseDialog.isShowing()) {
            licenseDialog.show();
        }
    }

    /**
     * Runs only on launchers that support badge counts, and reads the counts on a new thread. The
     * non-muted count is preferred: total 5 and non-muted 2 show 2; total 3 and non-muted 0 show
     * 3; both 0, or being logged out, removes the badge.
     */
    public void showUnreadMsgBadge(){
        if (ShortcutBadger.isBadgeCounterSupported(getContext())){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (LogonHelper.isLoggedIn()){
                        int unreadCount = getUserMessageApp().getUnreadCount();
                        int unreadCountWithoutNotice = getUserMessageApp().getUnreadCountWithoutMuteNotice();

                        if (unreadCountWithoutNotice==0) {
                            if (unreadCount == 0) {
                                ShortcutBadger.removeCount(getContext());
                            } else{
                                ShortcutBadger.applyCount(getContext(), unreadCount);
                            }
                        }else{
                            ShortcutBadger.applyCount(getContext(), unreadCountWithoutNotice);
                        }

                    }else{
                        ShortcutBadger.removeCount(getContext());
                    }
                }
            }).start();
        }
    }

}
