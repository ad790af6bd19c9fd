/*
 * Follows two scan results into their background lookups. A decoded app QR link and a scanned
 * barcode each make the scanner enqueue a job, and runEnqueued checks that the job is pending
 * under its JOB_ID for the right service class, then runs its work on a worker thread through
 * Screens.work. The tests then read the request the stub server recorded and the screen the answer
 * opened. The Screens rule starts the server before each test and stops it afterwards.
 */
package com.taltevo.android.support.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a scan hands to the backend: the app's own QR codes and the barcodes, each looked up in a job. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Screens screens = new Screens();

    /** The job the scan enqueued, run as the job scheduler runs it (off the main thread). */
    private void runEnqueued(Class<? extends JobIntentService> type, int jobId, Intent work) throws Exception {
        // getPendingJob returns null when the scan enqueued nothing, which fails here before any
        // work runs.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(jobId);
        assertEquals(type.getName(), job.getService().getClassName());
        // Runs onHandleWork with the given intent and idles the main looper until the worker
        // thread ends, for at most 5 s.
        Screens.work(type, work);
    }

    /**
     * The canned routeUri carries the target URL percent-encoded in its url parameter, and the
     * screen that opens must hold it decoded under UrlHandler.KEY_URL. handleResult returning true
     * shows the decoder took the link as the app's own code, and its qrid value travels to the job
     * as qrId and on to the request as qrid.
     */
    @Test
    public void appQrCodeOpensTheRouteItsLookupAnswers() throws Exception {
        screens.server.setResponseJson("/qrcode/getQRCodeInfo",
                "{\"routeUri\":\"zl://browser/i?url=" + Uri.encode("https://a.example/door") + "\"}");
        Activity scanner = Robolectric.setupActivity(Activity.class);
        assertTrue(Decoder.getInstance().handleResult(scanner, "https://qr.example/s?qrid=Q-17"));
        runEnqueued(QRCodeService.class, QRCodeService.JOB_ID, new Intent().putExtra(QRCodeService.KEY_ACTION,
                QRCodeService.ACTION_GET_QRCODE_INFO).putExtra("qrId", "Q-17"));

        RecordedRequest sent = screens.server.getRequests("/qrcode/getQRCodeInfo").get(0);
        assertEquals("Q-17", sent.params.get("qrid"));
        // This screen is started from the application, not from the scanner activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://a.example/door", opened.getStringExtra(UrlHandler.KEY_URL));
    }

    /**
     * Router.open on the scan route starts CaptureActivity, which is created with that intent.
     * Handing it an EAN-13 result enqueues the barcode check, and an answer of type 0 with a url
     * makes the scanner open that page and finish.
     */
    @Test
    public void scannedBarcodeOpensTheBusinessPageItIsFor() throws Exception {
        screens.server.setResponseJson("/qrcode/checkBarcode", "{\"type\":0,\"url\":\"https://shop.example/item/1\"}");
        Activity caller = Robolectric.setupActivity(Activity.class);
        Router.open(caller, "zl://scan/index");
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(caller).getNextStartedActivity()).create().get();
        scanner.handleDecode(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), null);
        runEnqueued(CheckBarcodeService.class, CheckBarcodeService.JOB_ID, CheckBarcodeService.newIntent(app, "6901234567892"));

        assertEquals("6901234567892", screens.server.getRequests("/qrcode/checkBarcode").get(0).params.get("barcode"));
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals("https://shop.example/item/1", page.getStringExtra(UrlHandler.KEY_URL));
        assertTrue(scanner.isFinishing());
    }
}
