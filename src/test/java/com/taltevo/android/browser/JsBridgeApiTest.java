/*
 * Each test drives one bridge feature through BrowserHarness. call() sends the indirect call with
 * callback id 1, idles the main looper, and returns the last JS the web view evaluated; the test
 * then matches that JS for a status, a field or the callback prefix. For features that answer
 * later, the test first fires the trigger: a dialog button, a broadcast, an EventBus post, or work
 * on another thread. It then idles the looper, or uses awaitJs, which polls for up to five
 * seconds. started() reads back the screens the browser opened.
 */
package com.taltevo.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.content.pm.PackageInfo;
import android.app.DownloadManager;

import com.taltevo.android.R;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.group.ClubDetailActivity;
import com.taltevo.android.sdk.widget.dialog.ShareBottomDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.card.SmartCardActivity;
import com.taltevo.android.vendor.modual.card.event.SmartCardCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each JS bridge API, called from a page loaded from a local file as the page's script calls it
 * (taltevo.x.y(arg, success) sends the indirect call with its callback id), and the callback JS it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeApiTest {
    /**
     * Holds page.html. JUnit makes a new folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private BrowserHarness page;

    /**
     * Each test gets a new caller and a new browser screen, so no callback or started intent
     * carries over from another test.
     */
    @Before
    public void setUp() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BrowserHarness(caller, dir.getRoot(), "taltevo.basic.getAppInfo({}, function(r){})");
    }

    private Intent started() {
        // Takes the next intent the browser screen started, or null if there is none; each call
        // uses one up.
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void basicAnswersTheAppInfoAndClosesThePage() {
        assertTrue(page.webView.getUrl(), page.webView.getUrl().startsWith("file://"));
        String js = page.call("android.api.basic", "getAppInfo", "{}");
        // The answer goes through taltevo$callback.on with the callback id '1' that call() sends.
        assertTrue(js, js.startsWith("taltevo$callback.on('1',") && js.contains("\"platform\":\"android\""));
        // the version the app keeps in its config (TaltevoApplication) and sends to the update check
        assertTrue(js, js.contains("\"appVersion\":\"7.8.5\"") && js.contains("\"appVersionCode\":2020112514"));
        page.call("android.api.basic", "closeWindow", "{}");
        // closeWindow finishes the browser screen itself, not just the page.
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void userSaysNobodyIsLoggedIn() {
        // No user has signed in during this test, so the answer is false.
        assertTrue(page.call("android.api.user", "isLoggedIn", "{}").contains("\"loggedIn\":false"));
    }

    @Test
    public void messageAlertAnswersOnItsButton() throws InterruptedException {
        page.call("android.api.message", "alert", "{\"title\":\"Hi\",\"message\":\"Saved\"}");
        // The alert is an AndroidX AlertDialog, read back as the latest dialog Robolectric saw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Saved", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The page gets its status 0 answer only after the positive button is tapped.
        Screens.tap(dialog.getWindow().getDecorView(), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("\"status\":0"));
    }

    /** The harmless mistake: an event without a name is refused. */
    @Test
    public void trackRefusesAnEventWithoutName() {
        // An empty event name is refused with status -1, while a named event gets status 0.
        assertTrue(page.call("android.api.track", "trackEvent", "{\"event\":\"\"}").contains("\"status\":-1"));
        assertTrue(page.call("android.api.track", "trackEvent", "{\"event\":\"open\"}").contains("\"status\":0"));
    }

    @Test
    public void internalOpensARoute() {
        page.call("android.api.internal", "openRoute", "{\"url\":\"zl://browser/i?url=https%3A%2F%2Fa.example\"}");
        Intent intent = started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://a.example", intent.getStringExtra("key_url"));
    }

    /** A page with its menu (Report, Refresh) opens a second page with its own (Share): a tap on Share answers the front page only. */
    @Test
    public void menuTapOnTheFrontPageAnswersNoPageBeneathIt() throws Exception {
        page.call("android.api.webview", "configMenus", "{\"menus\":[{\"title\":\"Report\"},{\"title\":\"Refresh\"}]}");
        java.io.File second = dir.newFile("second.html");
        page.call("android.api.internal", "openRoute", "{\"url\":\"zl://browser/i?url="
                + android.net.Uri.encode("file://" + second.getPath()) + "\"}");
        // This records the last answer of the page beneath. The final assert needs it unchanged
        // after the tap on the front page.
        String beneath = shadowOf(page.webView).getLastEvaluatedJavascript();
        WebViewActivity front = Screens.open(started(), WebViewActivity.class);
        // the system pauses the page beneath as the new one comes in front
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page.activity);
        MyWebView frontView = Screens.find(front.getWindow().getDecorView(), MyWebView.class);
        ((com.taltevo.android.browser.features.Bridge) shadowOf(frontView).getJavascriptInterface(MyWebView.JS_NAMESPACE))
                .indirect(false, "android.api.webview", "configMenus", "{\"cbId\":1,\"arg\":{\"menus\":[{\"title\":\"Share\"}]}}");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(front);
        // The menu is filled from the front page's configMenus, so item 0 is Share and not Report.
        front.onPrepareOptionsMenu(menu);
        assertEquals("Share", menu.getItem(0).getTitle().toString());

        ((org.robolectric.fakes.RoboMenuItem) menu.getItem(0)).click();
        shadowOf(Looper.getMainLooper()).idle();

        // The tap answers the front page with index 0 of its own menu.
        assertTrue(shadowOf(frontView).getLastEvaluatedJavascript().contains("\"index\":0"));
        assertEquals(beneath, shadowOf(page.webView).getLastEvaluatedJavascript());
    }

    /**
     * A page registered once for Back (device.onBackPressed) stays and is told of each press: jsBridge.js drops the
     * page's callback on an answer whose last flag is true, so the first answer keeps it for the second press.
     */
    @Test
    public void aPageRegisteredForBackIsToldOfASecondPress() {
        page.call("android.api.device", "onBackPressed", "{}");
        // Two presses follow one registration. Each answer ends with ",false);", which keeps the
        // callback, and the page does not finish.
        for (int press = 1; press <= 2; press++) {
            page.activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(page.webView).getLastEvaluatedJavascript();
            assertTrue(press + ": " + js, js.startsWith("taltevo$callback.on('1',") && js.endsWith(",false);"));
        }
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void groupOpensTheClub() {
        page.call("android.api.group", "openGroup", "{\"groupId\":7}");
        assertEquals(ClubDetailActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void idataAnswersEachScannedCode() {
        page.call("android.api.idata", "startScan", "{}");
        // The value has spaces and a newline around it, and the answer carries it trimmed to
        // "6901".
        page.activity.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", " 6901 \n"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("\"code\":\"6901\""));
    }

    @Test
    public void launcherAppKnowsInstalledApps() {
        // The browser's own package is installed on the device, so the answer is true without any
        // setup.
        String js = page.call("android.api.launcherapp", "isAppInstalled",
                "{\"packageName\":\"" + page.activity.getPackageName() + "\"}");
        assertTrue(js, js.contains("\"installed\":true"));
    }

    @Test
    public void smartCardAnswersWhenTheCardScreenCloses() {
        page.call("android.api.smartcard", "openSmartCard", "{}");
        assertEquals(SmartCardActivity.class.getName(), started().getComponent().getClassName());
        // openSmartCard's answer comes only after this close event is posted; idling the looper
        // then lets it reach the page.
        EventBus.getDefault().post(new SmartCardCloseEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("\"status\":0"));
    }

    @Test
    public void webviewHidesTheToolbar() {
        page.call("android.api.webview", "hideNavigationBar", "{}");
        // After hideNavigationBar, the bar's bottom line must be GONE.
        assertEquals(View.GONE, page.activity.findViewById(R.id.toolbar_bottom_line).getVisibility());
    }

    @Test
    public void shareShowsTheShareSheet() {
        page.call("android.api.share", "share", "{\"title\":\"News\",\"url\":\"https://a.example\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a fragment tagged "share" on the screen's fragment manager. Idling first
        // lets its transaction run.
        assertTrue(page.activity.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareBottomDialog);
    }

    /** The test device has no print service, so the page hears that printing failed. */
    @Test
    public void printerAnswersWithoutAPrintService() {
        assertTrue(page.call("android.api.printer", "print", "{\"jobName\":\"bill\"}").contains("\"status\":-1"));
    }

    /** A POS picture sent without its "data:image/jpeg;base64," prefix fails; the next, well-formed picture is drawn, not refused as busy. */
    @Test
    public void posDrawsAPictureAfterAMalformedOne() throws InterruptedException {
        // Draws one JPEG; %s takes the picture as base64 text, with or without the data-URL
        // prefix.
        String draw = "{\"vendorId\":1,\"actions\":[\"DMLDrawJPEG\"],\"params\":[{\"x\":0,\"y\":0,\"w\":8,\"h\":8,\"jpegBase64\":\"%s\"}]}";
        page.call("android.api.pos", "pos", String.format(draw, "/9j/4AAQSkZJRgAB/9k="));
        // The POS answer comes back from another thread, so awaitJs polls for it instead of
        // reading it at once.
        String first = page.awaitJs("DMLDrawJPEG");
        assertTrue(first, first.contains("\"status\":-1"));
        page.call("android.api.pos", "pos", String.format(draw, "data:image/jpeg;base64,/9j/4AAQSkZJRgAB/9k="));
        String js = page.awaitJs(page.activity.getString(R.string.js_posapi_method_invoke_success));
        // The busy text must be absent, which shows the failed first picture did not leave drawing
        // blocked.
        assertFalse(js, js.contains("正在绘制其他图片"));
        assertTrue(js, js.contains("\"status\":0"));
    }

    @Test
    public void fileDownloadsTheUrl() {
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // The test installs this package before the call. With it in place, the call answers
        // status 0 and one request reaches DownloadManager.
        shadowOf(page.activity.getPackageManager()).installPackage(downloads);
        String js = page.call("android.api.file", "downloadFile", "{\"url\":\"https://a.example/f.pdf\",\"fileName\":\"f.pdf\"}");
        assertTrue(js, js.contains("\"status\":0"));
        DownloadManager manager = (DownloadManager) page.activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }
}
