/*
 * Follows the PC step flows from the step screen through the scanner to what comes next. The
 * decoded text is supplied by ZXing reading a generated QR image, not by a camera. Each test
 * starts a step with actionActivity, taps btn_scan, and builds the scanner only through onCreate.
 * It then calls handleDecode directly. The logon path checks the confirmation screen that is
 * started; the upload path checks the signal request and that the step screen finishes.
 */
package com.taltevo.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltevo.android.R;
import com.taltevo.android.scan.logon.LogonCaptureActivity;
import com.taltevo.android.scan.logon.PcLogonStepActivity;
import com.taltevo.android.scan.logon.ScanLogonActivity;
import com.taltevo.android.scan.upload.PcDownloadStepActivity;
import com.taltevo.android.scan.upload.UploadCaptureActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The PC steps by scan: the step screen opens the scanner, and what it decodes from a QR image goes on to the next step. */
@RunWith(RobolectricTestRunner.class)
public class ScanCaptureTest {

    /** A QR test image of text, and what ZXing reads from its pixels. */
    private static Result decodeQrImage(String text) throws Exception {
        // Encodes text as a 200 by 200 QR matrix, where true cells become black pixels.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Reads the bitmap back as ARGB ints, using a row stride of 200, the image width.
        int[] pixels = new int[200 * 200];
        image.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it.
        // A Result is returned only if the painted image is a readable code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels))));
    }

    @Test
    public void scannedLogonIdOpensTheLogonConfirmation() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The camera permission is granted on the application shadow before any step or scanner
        // screen is built.
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The step screen is started from the caller, and its intent is taken from the caller's
        // shadow.
        PcLogonStepActivity.actionActivity(caller, "{\"title\":\"PC\"}");
        Intent stepIntent = shadowOf(caller).getNextStartedActivity();
        Activity step = Robolectric.buildActivity(PcLogonStepActivity.class, stepIntent).setup().get();

        Screens.tap(step, R.id.btn_scan);
        Intent scanIntent = shadowOf(step).getNextStartedActivity();
        assertEquals(LogonCaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
        // Only create() runs, so the scanner never reaches start or resume. The decode is fed in
        // by hand instead.
        LogonCaptureActivity scanner = Robolectric.buildActivity(LogonCaptureActivity.class, scanIntent).create().get();

        // The second argument to handleDecode is passed as null.
        scanner.handleDecode(decodeQrImage("logon-77"), null);
        // Drains the main looper so the scanner can finish and the next screen can start.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        Intent confirm = shadowOf(step).getNextStartedActivity();
        assertEquals(ScanLogonActivity.class.getName(), confirm.getComponent().getClassName());
        // The decoded text must appear somewhere in the confirmation intent's extras.
        assertTrue(confirm.getExtras().toString(), confirm.getExtras().toString().contains("logon-77"));
    }

    @Test
    public void scannedUploadIdIsSignalledWithTheFilesToDownload() throws Exception {
        // This test starts its own stub server, and try-with-resources closes it when the test
        // ends.
        try (StubServer server = Screens.startServer()) {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The step JSON lists two files, and both names must reach the signal request.
            PcDownloadStepActivity.actionActivity(caller, "{\"title\":\"Contract\",\"infos\":["
                    + "{\"fileName\":\"a.pdf\",\"uri\":\"cs://1/a\"},{\"fileName\":\"b.doc\",\"uri\":\"cs://1/b\"}]}");
            Activity step = Robolectric.buildActivity(PcDownloadStepActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

            Screens.tap(step, R.id.btn_scan);
            Intent scanIntent = shadowOf(step).getNextStartedActivity();
            UploadCaptureActivity scanner = Robolectric.buildActivity(UploadCaptureActivity.class, scanIntent).create().get();
            scanner.handleDecode(decodeQrImage("upload-9"), null);

            // Reads the recorded request on this server for the signal path.
            RecordedRequest sent = Screens.sent(server, "/contentServer/signalScanEvent");
            // Parameters and body are joined, so the check holds wherever the id and file names
            // were placed.
            String all = sent.params.toString() + sent.body;
            assertTrue(all, all.contains("upload-9") && all.contains("a.pdf") && all.contains("b.doc"));
            // The step screen finishes only after the server's answer arrives on the main looper,
            // so the test polls for up to 5 s.
            long deadline = System.currentTimeMillis() + 5000;
            while (!step.isFinishing() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(step.isFinishing());
        }
    }
}
