package com.taltevo.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.user.account.LogonActivity;

import org.altbeacon.beacon.Beacon;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The page engine screen with the page's own menu (MenuFeature), the browser routes (UrlHandler), and the
 * bridge features pages call: UtilsFeature's prefs, MediaApi's tones, and BluetoothApi's beacons, which its
 * BeaconBroadcastReceiver hands to the callback ApiWrapper keeps; and a page's sign-in (OauthRedirect).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserEngineTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    @Rule
    public final Screens rig = new Screens();

    private String page() throws Exception {
        File page = new File(dir.getRoot(), "page.html");
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body>menu</body></html>");
        }
        return "file://" + page.getPath();
    }

    @Test
    public void engineShowsThePagesMenuAndAnswersTheChosenItem() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        EngineActivity.actionActivity(caller, page());
        EngineActivity engine = Robolectric.buildActivity(EngineActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MyWebView webView = findWebView(engine.getWindow().getDecorView());
        Bridge bridge = (Bridge) shadowOf(webView).getJavascriptInterface(MyWebView.JS_NAMESPACE);

        bridge.indirect(false, "android.menu", "open",
                "{\"cbId\":1,\"arg\":{\"menus\":[{\"text\":\"Share\",\"code\":\"s\"},{\"text\":\"Help\",\"code\":\"h\"}],"
                        + "\"interceptButton\":[\"back\",\"home\"]}}");
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = new RoboMenu(engine);
        engine.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        assertEquals("Help", menu.getItem(1).getTitle().toString());
        engine.onOptionsItemSelected(menu.getItem(1));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"code\":\"h\""));

        // the page keeps Up and Back for itself: each is answered and the page stays
        engine.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"id\":\"home\""));
        engine.onBackPressed();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"id\":\"back\""));
        assertFalse(engine.isFinishing());
    }

    /** A page that asks the signed-out user to sign in stays under the sign-in screen and hears when it is done. */
    @Test
    public void aPagesSignInKeepsThePageAndAnswersIt() throws Exception {
        rig.server.setResponseJson("/user/logon",
                "{\"uid\":1001,\"loginToken\":\"token-1001\",\"accessPoints\":[\"ws://127.0.0.1:1/pusher\"]}");
        com.taltevo.android.app.mmkv.AppMMKV.mMMKV.encode("agree_privacy_statement", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");
        page.call("android.api.logon", "logon", "{}");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LogonActivity logon = Screens.open(intent, LogonActivity.class);
        ((EditText) logon.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) logon.findViewById(R.id.et_password)).setText("secret1");
        ((CheckBox) logon.findViewById(R.id.tv_protocol)).setChecked(true);
        Screens.tap(logon, R.id.btn_sign_in);

        assertTrue(Screens.idleUntil(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).contains("\"status\":0")));
        assertFalse(page.activity.isFinishing());
    }

    /** A page a script opens by argument alone (common.startPage({arg: url})) loads that URL. */
    @Test
    public void anArgumentStartedPageLoadsItsUrl() throws Exception {
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");
        page.call("android.common", "startPage", "{\"arg\":\"https://a.example/notice\"}");
        EngineActivity engine = Screens.open(shadowOf(page.activity).getNextStartedActivity(), EngineActivity.class);
        MyWebView webView = findWebView(engine.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, String.valueOf(url).startsWith("https://a.example/notice"));
    }

    @Test
    public void browserRoutesOpenTheInAppBrowserOrTheSystemOne() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        Router.open(caller, "zl://browser/i?url=" + Uri.encode("https://a.example/news") + "&displayName=News&declareFlag=1");
        Intent inApp = shadowOf(caller).getNextStartedActivity();
        assertEquals("https://a.example/news", inApp.getStringExtra("key_url"));
        assertEquals("News", inApp.getStringExtra("displayName"));
        assertEquals(1, inApp.getByteExtra("key_declare_flag", (byte) 0));

        com.taltevo.android.base.BaseFragmentActivity host =
                Robolectric.setupActivity(com.taltevo.android.user.account.LogonActivity.class);
        Router.open(host, "zl://browser/e?url=" + Uri.encode("https://a.example/help"));
        Intent outside = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://a.example/help", outside.getDataString());
    }

    /** A page that starts a sign-in (#oauth2_redirect) for an app the server trusts loads the code URL the server answers. */
    @Test
    public void trustedWebSignInLoadsTheAnsweredCode() throws Exception {
        rig.server.setResponse("/appkey/isTrustApp", "YES");
        rig.server.setResponse("/user/OAuth2Authroize", "https://shop.test/back?code=c42");
        Activity caller = Robolectric.setupActivity(Activity.class);
        String page = "https://shop.test/login?client_id=app7&redirect_uri=" + Uri.encode("https://shop.test/back")
                + "&response_type=code&scope=basic&state=s1#oauth2_redirect";
        Router.open(caller, "zl://browser/i?url=" + Uri.encode(page));
        Activity browser = Screens.next(caller);
        assertEquals("app7", rig.sent("/appkey/isTrustApp").params.get("thirdPartyAppKey"));
        assertEquals("app7", rig.sent("/user/OAuth2Authroize").params.get("client_id"));
        MyWebView webView = findWebView(browser.getWindow().getDecorView());
        assertTrue(Screens.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("https://shop.test/back?code=c42")));
    }

    /** A drag across the page scrolls it and clicks nothing: a click listener on the page hears only a tap. */
    @Test
    public void aDragAcrossThePageIsNoClick() throws Exception {
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");
        int[] clicks = {0};
        page.webView.setOnClickListener(v -> clicks[0]++);

        touch(page.webView, 1500, 1000, 500); // a finger drags the page up
        assertEquals(0, clicks[0]);
        touch(page.webView, 800, 800); // and taps it
        assertEquals(1, clicks[0]);
    }

    /** A finger down at the first height, moved through the next ones and lifted at the last, 100 ms apart (x 500 px). */
    private static void touch(android.view.View view, float... ys) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 100L, action, 500, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A page's title (as the web view reports it) shows once in the bar. */
    @Test
    public void aPagesTitleShowsOnce() throws Exception {
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");
        shadowOf(page.webView).getWebChromeClient().onReceivedTitle(page.webView, "Notices");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = page.activity.getWindow().getDecorView();
        assertEquals(1, java.util.Collections.frequency(Screens.shownTexts(root, root), "Notices"));
    }

    /** A first page links to a second and that to a third, whose load fails: the error page's Back goes back to the second. */
    @Test
    public void backOnAPageThatFailedGoesBackOnePage() throws Exception {
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");
        String second = "https://a.example/second";
        String third = "https://a.example/third";
        // the links followed, as the web view keeps them
        for (String url : new String[] {page.webView.getUrl(), second, third}) {
            shadowOf(page.webView).pushEntryToHistory(url);
        }
        android.webkit.WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageStarted(page.webView, third, null);
        client.onReceivedError(page.webView, request(third, true), new android.webkit.WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "Unreachable"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = page.activity.getWindow().getDecorView();

        Screens.tap(root, root.findViewById(R.id.btn_back));

        assertEquals(second, page.webView.getUrl());
    }

    /** Guards NarWRScheme: an offline web app is served from the web folder in its host form and its path form. */
    @Test
    public void offlineWebAppPagesAreServedFromTheWebFolder() throws Exception {
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");
        File web = com.taltevo.android.manager.FileManager.getWebFileDir(page.activity);
        write(new File(web, "stat/index.html"), "<p>stat</p>");
        write(new File(web, "customer/index.html"), "<p>customer</p>");

        assertEquals("<p>stat</p>", served(page, "zl://nar/stat/index.html"));
        // the path form, on one of the app's own hosts (config_core_server)
        assertEquals("<p>customer</p>", served(page, page.activity.getString(R.string.config_core_server) + "nar/customer/index.html"));
    }

    /** Guards OfflineWRSchemeCompat: the injected SDK script (with its cache-busting query) comes from the device copy. */
    @Test
    public void injectedSdkScriptIsServedFromTheDeviceCopy() throws Exception {
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");
        write(new File(android.os.Environment.getExternalStorageDirectory(), "Taltevo/js/zl.jssdk.js"), "var zl = {};");

        assertEquals("var zl = {};",
                served(page, "file:///android_asset/**taltevo_injection**/js/zl.jssdk.js?t=1585574901727"));
    }

    /** A GET of url: the page's own navigation (main frame, by the user's gesture), or a resource the page loads. */
    private static android.webkit.WebResourceRequest request(String url, boolean navigation) {
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return navigation; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return navigation; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** What the page's web view client answers when the page loads url: the body served, or null when it is not intercepted. */
    private static String served(BrowserHarness page, String url) throws Exception {
        android.webkit.WebResourceResponse response = shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView,
                request(url, false));
        if (response == null || response.getData() == null) {
            return null;
        }
        try (java.io.InputStream in = response.getData()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = Sounds.class)
    public void pageFeaturesKeepPrefsPlayTonesAndPassBeaconsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BrowserHarness page = new BrowserHarness(Robolectric.setupActivity(Activity.class), dir.getRoot(), "");

        page.bridge.getVoidDirect(false, "android.utils", "savePrefs", 2, "{\"0\":\"city\",\"1\":\"Shenzhen\"}");
        assertEquals("Shenzhen", page.bridge.getStringDirect(false, "android.utils", "getPrefs", 1, "{\"0\":\"city\"}"));

        page.call("android.api.media", "playRingTone", "{\"name\":\"zl_opendoor\"}");
        Sounds.last.notifyResourceLoaded(R.raw.zl_opendoor, true);
        assertTrue(Sounds.last.wasResourcePlayed(R.raw.zl_opendoor));
        // ApiWrapper subclasses answer later: bluetooth keeps the page's callback for the beacons
        page.call("android.api.bluetooth", "searchBluetooth", "{}");
        Beacon beacon = new Beacon.Builder().setId1("fda50693-a4e2-4fb1-afcf-c6eb07647825").setId2("10").setId3("7").setRssi(-60).build();
        app.sendBroadcast(new Intent(EHAction.EH_BEACON_ACTION).putParcelableArrayListExtra("beacon", new ArrayList<>(Arrays.asList(beacon))));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("onBluetoothComplete(") && js.contains("fda50693-a4e2-4fb1-afcf-c6eb07647825"));
    }

    /** Keeps the sound pool the page's tone was loaded into. */
    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        static Sounds last;

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            last = this;
            return super.load(context, resId, priority);
        }
    }

    private static MyWebView findWebView(android.view.View view) {
        if (view instanceof MyWebView) {
            return (MyWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                MyWebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
