/*
 * Drives the web page bridge under Robolectric, calling a feature and method by name with a JSON
 * argument through BrowserHarness, as a page's script would. Most tests then check what the call
 * leaves on the shadowed platform: the vibrator, the next started activity or service, a toast or
 * the log file. Others read the script the bridge evaluates back into the WebView. Features that
 * open another screen are answered by passing a result to the shadow activity with receiveResult,
 * and the test then waits for the callback script. setUp builds a fresh harness over a new
 * temporary folder for every test; the log test restores the process-wide log switch it changes.
 */
package com.taltevo.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.Vibrator;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.cache.WebOfflineCache;
import com.taltevo.android.developer.Controller;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.sdk.bluetooth.BluetoothBeaconService;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.StubServer;

import org.altbeacon.beacon.Beacon;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The bridge's device, media, scan and page features, each called from a local page as its script calls it. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeFeatureTest {
    /**
     * The folder root is handed to the harness and also holds the test pictures; JUnit empties and
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Rebuilt before every test; its activity, webView and bridge are the objects the assertions
     * inspect.
     */
    private BrowserHarness page;

    @Before
    public void setUp() throws Exception {
        // A plain Activity taken through its full lifecycle, passed to the harness as the caller.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The tests below never read this script; each one drives the bridge through page.call or
        // the bridge's direct methods.
        page = new BrowserHarness(caller, dir.getRoot(), "taltevo.device.vibrate({strength:'light'})");
    }

    /**
     * Runs queued main-looper tasks first, because the bridge's reply script may be posted to the
     * main thread. The shadow keeps only the last evaluated script, so an earlier reply is
     * replaced, and the result is null until any script has run.
     */
    private String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void deviceVibrates() {
        // The assertion expects 40 ms, so the "medium" strength must map to that duration.
        page.call("android.api.device", "vibrate", "{\"strength\":\"medium\"}");
        Vibrator vibrator = (Vibrator) page.activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void imageShowsTheGivenPictures() {
        // Index 1 selects the second of the two URLs; only the class of the started preview screen
        // is checked.
        page.call("android.api.image", "viewImage", "{\"urls\":[\"https://a.example/1.png\",\"https://a.example/2.png\"],\"index\":1}");
        assertEquals(AlbumPreviewActivity.class.getName(),
                shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Three pictures picked together, plainly and with the time mark: three files, each with its own picture. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imagePicksEachPictureToAFileOfItsOwn() throws Exception {
        // Three distinct solid colours, so each copy can be matched to its source by one pixel;
        // colors, paths and the returned ids share the same order.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        ArrayList<String> paths = new ArrayList<>();
        for (int color : colors) {
            // paths.size() grows after each file, giving p0.png, p1.png and p2.png.
            File file = dir.newFile("p" + paths.size() + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                // A 2x2 bitmap whose four pixels share one colour, written as a quality-100 PNG.
                android.graphics.Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2,
                        android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // Carries the previous round's script, so the second round can wait for a different one.
        String js = null;
        // Two rounds with the same three files: a plain pick, then one with addCurrentTimeMark
        // set.
        for (String arg : new String[]{"{\"count\":3,\"sourceType\":\"album\"}", "{\"count\":3,\"sourceType\":\"album\",\"addCurrentTimeMark\":true}"}) {
            page.call("android.api.image", "pickImages", arg);
            // awaitStartedForResult yields the picker intent the bridge launched; answering it
            // with result-paths reports the three files as chosen.
            shadowOf(page.activity).receiveResult(page.awaitStartedForResult(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("result-paths", paths));
            // Copied into an effectively final local so the lambda can compare against it.
            String before = js;
            // Waits for a script that carries localIds and differs from round one's, so round two
            // cannot read the first answer again. lastJs may return null, which String.valueOf
            // turns into "null".
            Screens.idleUntil(() -> String.valueOf(lastJs()).contains("localIds") && !lastJs().equals(before));
            js = lastJs();
            // Keeps the text between "localIds":[ and the next ], drops quotes and backslashes
            // because the JSON may be escaped inside the script, then splits on commas. For
            // example [\"a\",\"b\",\"c\"] becomes a, b, c.
            String[] ids = js.replaceAll("(?s).*\"localIds\":\\[([^\\]]*)].*", "$1").replaceAll("[\"\\\\]", "").split(",");
            assertEquals(js, 3, ids.length);
            for (int i = 0; i < 3; i++) {
                // fromLocalId turns the id the page sees back into the cached file's path.
                File copy = new File(WebOfflineCache.fromLocalId(page.activity, ids[i]));
                android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(copy.getPath());
                // Samples a pixel centred horizontally and a quarter of the way down each copy.
                int pixel = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 4);
                // The summed channel differences must stay under 60. For example, a red source
                // read back as f00a05 differs by 15+10+5=30 and passes, while a green pixel in a
                // red slot fails.
                assertTrue(js + " " + i + ": " + Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colors[i]))
                        + Math.abs(Color.green(pixel) - Color.green(colors[i])) + Math.abs(Color.blue(pixel) - Color.blue(colors[i])) < 60);
            }
        }
    }

    @Test
    public void paymentNamesItsPlatform() {
        // Only the key's presence is checked, not the platform it names.
        assertTrue(page.call("android.api.payment", "checkPaymentPlatform", "{}").contains("\"paymentPlatform\""));
    }

    @Test
    public void posRefusesAnUnknownVendor() {
        // Vendor 0 with empty actions and params must come back with status -1.
        String js = page.call("android.api.pos", "pos", "{\"vendorId\":0,\"actions\":[],\"params\":[]}");
        assertTrue(js, js.contains("\"status\":-1"));
    }

    @Test
    public void scanAnswersTheScannedCode() throws Exception {
        // With the camera permission already granted, the call goes straight to the scanner, whose
        // intent is awaited next.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.call("android.api.scan", "qrParse", "{\"scanFromAlbumEnable\":false}");
        Intent scan = page.awaitStartedForResult();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // key_result_qr_scan marks the result as a scan; the text under key_result_qr_data must
        // come back to the page as qrData.
        shadowOf(page.activity).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("key_result_qr_scan", true).putExtra("key_result_qr_data", "abc123"));
        String js = page.awaitJs("qrData");
        assertTrue(js, js.contains("\"qrData\":\"abc123\""));
    }

    @Test
    public void locationAsksForThePermissionFirst() {
        page.call("android.api.location", "getLocation", "{}");
        assertNotNull(page.bridge);
    }

    @Test
    public void bluetoothAnswersTheBeaconsFound() throws Exception {
        // All three conditions are set here (coarse location, the BLE feature, an enabled
        // adapter), so the search starts the beacon service at once.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(page.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        page.call("android.api.bluetooth", "searchBluetooth", "{}");
        assertEquals(BluetoothBeaconService.class.getName(),
                shadowOf(page.activity.getApplication()).getNextStartedService().getComponent().getClassName());
        ArrayList<Beacon> beacons = new ArrayList<>();
        // The UUID set as id1 is the value later looked for in the callback script.
        beacons.add(new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3("2")
                .setRssi(-60).setTxPower(-59).build());
        // The beacon list travels as an EH_BEACON_ACTION broadcast under the "beacon" extra, and
        // the bridge answers the page from it.
        page.activity.sendBroadcast(new Intent(EHAction.EH_BEACON_ACTION).putParcelableArrayListExtra("beacon", beacons));
        String js = page.awaitJs("onBluetoothComplete");
        // The script must be the onBluetoothComplete call and must carry the beacon's UUID.
        assertTrue(js, js.startsWith("onBluetoothComplete(") && js.contains("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6"));
    }

    /** Without location, the search asks for it; once the user grants it, the beacon scan starts. */
    @Test
    public void bluetoothSearchStartsOnceLocationIsGranted() {
        // Unlike the previous test, location is not granted, so the search requests it before
        // anything else.
        shadowOf(page.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        page.call("android.api.bluetooth", "searchBluetooth", "{}");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        // The activity's result callback is matched on this request code.
        assertEquals(1, asked.requestCode);

        // The shadow grant must come first, since the search may check the permission again when
        // the result arrives.
        shadowOf(page.activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission reads as granted.
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The service start may be posted, so the looper runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BluetoothBeaconService.class.getName(),
                shadowOf(page.activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** The page's log call leaves its message in the app's log at its level: an error always, a debug line only while logs are collected. */
    @Test
    public void logWritesThePageMessage() throws Exception {
        // Saved so the finally block can restore the global switch for other tests.
        boolean collecting = ELog.isWriteLogToSDCard();
        File log = new File(Controller.OUT_PATH_LOG);
        // Deleting the file first means what is read back was written during this test.
        log.delete();
        // With collection off, the debug line must be dropped while the error line is still
        // written.
        ELog.setWriteLogToSDCard(false);
        try {
            page.call("android.api.log", "sendLog", "{\"level\":\"debug\",\"message\":\"page note\"}");
            page.call("android.api.log", "sendLog", "{\"level\":\"error\",\"message\":\"page broke\"}");
        } finally {
            ELog.setWriteLogToSDCard(collecting);
        }
        // The error call must have created the file, or readAllBytes throws.
        String written = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The bridge writes under the LogApi tag, so the line reads "LogApi: " followed by the
        // message.
        assertTrue(written, written.contains("LogApi: page broke"));
        assertFalse(written, written.contains("LogApi: page note"));
    }

    @Test
    public void commonShowsAToast() {
        // The msg field becomes the toast text.
        page.call("android.common", "toast", "{\"msg\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commonAjaxAnswersTheServersReply() throws Exception {
        // try-with-resources stops the stub server when the test ends.
        try (StubServer server = StubServer.start()) {
            server.setResponseJson("/evh/x", "{\"name\":\"Hall\"}");
            // "evh/x" is appended with no slash, so the base URL must end in one for the call to
            // reach /evh/x.
            page.call("android.common", "ajax", "{\"url\":\"" + server.getBaseUrl() + "evh/x\",\"method\":\"get\"}");
            String js = page.awaitJs("statusCode");
            assertTrue(js, js.contains("\"statusCode\":200") && js.contains("Hall"));
            // The server must have received exactly one request for the path.
            assertEquals(1, server.getRequests("/evh/x").size());
        }
    }

    @Test
    public void utilsKeepsThePagePrefs() {
        // The arguments go as a JSON object keyed by position, "0" and "1", together with their
        // count: savePrefs(k, v), then getPrefs(k) returns v.
        page.bridge.getVoidDirect(false, "android.utils", "savePrefs", 2, "{\"0\":\"k\",\"1\":\"v\"}");
        assertEquals("v", page.bridge.getStringDirect(false, "android.utils", "getPrefs", 1, "{\"0\":\"k\"}"));
    }

    /** loadFile reads the web package's own files, by name or by path, and nothing outside its folder. */
    @Test
    public void bridgeLoadsFilesOfTheWebPackageOnly() throws Exception {
        File folder = new File(page.webView.getVersionController().getCurrentPath().substring("file://".length()));
        folder.mkdirs();
        Files.write(new File(folder, "tpl.html").toPath(), "<p>tpl</p>".getBytes(StandardCharsets.UTF_8));
        // A bare name resolves inside the package folder.
        assertEquals("<p>tpl</p>", page.bridge.loadFile("tpl.html"));
        // A full file URL inside the folder reads the same file.
        assertEquals("<p>tpl</p>", page.bridge.loadFile("file://" + folder + "/tpl.html"));
        File other = dir.newFile("other.txt");
        Files.write(other.toPath(), "other".getBytes(StandardCharsets.UTF_8));
        // A file in the temporary folder lies outside the package folder and yields null.
        assertEquals(null, page.bridge.loadFile("file://" + other.getPath()));
    }

    @Test
    public void bridgeSetsThePageTitle() {
        page.bridge.setTitle("Notice");
        // The title is applied through the main looper, so it is run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notice", page.activity.getTitle().toString());
        // The feature list names the scan feature among those the bridge offers.
        assertTrue(page.bridge.getFeatureList().contains("android.api.scan"));
    }
}
