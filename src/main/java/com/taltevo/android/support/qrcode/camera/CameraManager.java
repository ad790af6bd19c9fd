package com.taltevo.android.support.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The scanner's camera: opens it on the preview surface, hands single preview frames and
 * autofocus results to a handler, and cuts the framing rectangle out of a frame for decoding.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int topOffset;
    private Point previewSize;
    private Point screenSize;
    private Rect framingRect;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * @param topOffset the height above the preview (tool bar and status bar), left out of the
     *                  framing rectangle
     * @throws IOException when the preview cannot be shown on the surface
     */
    public void openDriver(SurfaceHolder holder, int topOffset) throws IOException {
        this.topOffset = topOffset;
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                previewSize = new Point(size.width, size.height);
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * Preview width over height as shown in portrait (camera height over width), 0 before the
     * camera is open.
     */
    public double getAspectRatio() {
        if (previewSize == null || previewSize.x == 0) {
            return 0;
        }
        return (double) previewSize.y / previewSize.x;
    }

    /**
     * The preview's size on screen; the framing rectangle is placed in it.
     */
    public void setPreviewSize(int width, int height) {
        screenSize = new Point(width, height);
        framingRect = null;
    }

    public void disableFlashlight() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what (obj: the YUV bytes, arg1/arg2:
     * its width and height).
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    if (previewHandler != null) {
                        previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
                        previewHandler = null;
                    }
                }
            });
        }
    }

    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (autoFocusHandler != null) {
                            autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), 1500L);
                            autoFocusHandler = null;
                        }
                    }
                });
            } catch (RuntimeException e) {
                // some cameras refuse autofocus; scanning goes on without it
            }
        }
    }

    /**
     * The square the viewfinder marks: 5/8 of the preview width, centred below the top offset.
     */
    public Rect getFramingRect() {
        if (framingRect == null && screenSize != null) {
            int width = screenSize.x * 5 / 8;
            int left = (screenSize.x - width) / 2;
            int top = Math.max(0, (screenSize.y - width) / 2 - topOffset / 2);
            framingRect = new Rect(left, top, left + width, top + width);
        }
        return framingRect;
    }

    /**
     * The framing rectangle of a portrait preview frame of the camera's (landscape) size.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRect();
        // rotate the portrait rectangle into the camera's landscape frame
        int left = rect.top * width / Math.max(1, screenSize.y);
        int top = rect.left * height / Math.max(1, screenSize.x);
        int size = Math.min(rect.width() * height / Math.max(1, screenSize.x), Math.min(width - left, height - top));
        return new PlanarYUVLuminanceSource(data, width, height, left, top, size, size, false);
    }
}
