/*
 * Drives frame-by-frame decoding for the capture screen across two threads. This handler runs on
 * the main looper, and a private HandlerThread decodes one preview frame per MSG_DECODE with a
 * configured MultiFormatReader. Each decode answers this handler with MSG_DECODE_SUCCEEDED or
 * MSG_DECODE_FAILED, and a failure asks the camera for the next frame, so one frame request is
 * outstanding at a time. The running flag gates that chain and the autofocus chain. Construction
 * starts the preview and the first requests; quitSynchronously stops the worker thread.
 */
package com.taltevo.android.support.qrcode.decoding;

import com.taltevo.android.R;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of CaptureActivity: preview frames are decoded on a worker thread; a frame
 * with a code goes to handleDecode, one without asks for the next frame. Autofocus is repeated
 * while scanning.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int MSG_AUTO_FOCUS = 1;
    private static final int MSG_DECODE = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = R.id.decode_failed;
    private static final int MSG_QUIT = 5;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Cleared by a successful decode and by quitSynchronously. While it is false, failed frames
     * and focus replies request nothing more, so the loop idles until restartPreviewAndDecode.
     */
    private boolean running;

    /**
     * A null or empty decodeFormats leaves the reader to try every format it supports. A null
     * characterSet leaves character-set detection to the reader.
     */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader calls this on the decode thread while it locates a code. The viewfinder's
        // point list is locked for that reason and shows the points on its next redraw.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                CaptureActivityHandler.this.activity.getViewfinderView().addPossibleResultPoint(point);
            }
        });
        reader.setHints(hints);

        // The reader is used only from this thread, so its state needs no locking.
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Quitting this thread's looper ends the thread, which is what lets
                // quitSynchronously's join return.
                if (message.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                    return;
                }
                if (message.what != MSG_DECODE) {
                    return;
                }
                Result result = null;
                // The frame bytes come in obj, and arg1 and arg2 are handed to
                // buildLuminanceSource unchanged.
                PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2);
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // nothing in this frame
                } finally {
                    // The reader is reset after every attempt, found or not, so state kept by
                    // decodeWithState does not carry over into the next frame.
                    reader.reset();
                }
                if (result != null) {
                    // The thumbnail is rendered here on the decode thread, so the main thread
                    // receives a ready Bitmap together with the Result in one Object[].
                    int[] pixels = source.renderThumbnail();
                    Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    Message.obtain(CaptureActivityHandler.this, MSG_DECODE_SUCCEEDED, new Object[]{result, bitmap}).sendToTarget();
                } else {
                    // No code was found in this frame; the main handler decides whether to request
                    // another.
                    Message.obtain(CaptureActivityHandler.this, MSG_DECODE_FAILED).sendToTarget();
                }
            }
        };

        // running is set before the first requests so that their replies are acted on.
        running = true;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                // Focus is re-armed on each MSG_AUTO_FOCUS while scanning, so focusing repeats for
                // as long as the camera answers with this message.
                if (running) {
                    CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                // This stops the loop before the result is handed over; the activity must call
                // restartPreviewAndDecode to scan again.
                running = false;
                Object[] decoded = (Object[]) message.obj;
                activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                break;
            case MSG_DECODE_FAILED:
                // A fresh frame is requested and delivered straight to the decode thread, which
                // continues the one-frame-at-a-time loop.
                if (running) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
        }
    }

    /**
     * Starts scanning again (after a result was handled).
     */
    public void restartPreviewAndDecode() {
        // Both chains restart here: one frame request goes to the decode thread and one focus
        // request comes back to this handler.
        running = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // Quit travels through the decode thread's own queue, so it runs after any frame already
        // queued there.
        Message.obtain(decodeHandler, MSG_QUIT).sendToTarget();
        try {
            // The wait lasts at most 500 ms, and an interrupt simply ends it.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // gone anyway
        }
        // Replies the decode thread has already posted are dropped here so that none reaches the
        // activity after shutdown.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }
}
