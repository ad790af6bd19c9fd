/*
 * Drives a face-capture screen: it opens a front camera, runs face detection on preview frames,
 * and lets the user take, confirm, upload and submit a photo. onPreviewFrame hands each frame to a
 * FaceDetectThread only while no detection is running. That thread finds up to three faces, tracks
 * their ids across frames and messages resultHandler to enable or disable the shot button.
 * Confirming rotates, mirrors and crops the JPEG to a square, and getBackgroundHandler writes it
 * to a temp file. uploadPhoto then sends that file, and submitPhoto passes the returned uri and
 * url to SetPhotoViewModel. The surface callbacks must run first: surfaceCreated opens the camera
 * and surfaceChanged records the surface size that startCamera needs.
 */
package com.taltevo.android.vendor.module.aclink.main.face;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModelProvider;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.facedetect.CameraUtil;
import com.taltevo.android.vendor.module.aclink.main.face.facedetect.FaceResult;
import com.taltevo.android.vendor.module.aclink.main.face.facedetect.ImageUtils;
import com.taltevo.android.vendor.module.aclink.main.face.viewmodel.SetPhotoViewModel;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

public class ShotFaceActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Starts as the back-facing constant; surfaceCreated or the permission callback replaces it
     * with the index of a front-facing camera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * displayRotation comes from the current screen rotation; displayOrientation is the degrees
     * passed to Camera.setDisplayOrientation. Detection and the confirm step both derive their
     * rotation from these two.
     */
    private int displayOrientation, displayRotation;
    private Camera camera;
    /**
     * Raw JPEG bytes from the last takePicture callback; the confirm click decodes them.
     */
    private byte[] pictureBytes;
    private SurfaceView surfaceView;
    private TextView cancelText, tipText1, tipText2;
    private LinearLayout shotAreaLayout;
    private ImageView faceAreaView;
    private Button shotButton, backButton, confirmButton;
    private RelativeLayout buttonLayout, confirmLayout;
    private int surfaceWidth, surfaceHeight;
    /**
     * Screen-space square, in pixels, that a face must sit inside before shooting is enabled;
     * built by adjustLayout.
     */
    private Rect cropRect;
    /**
     * backgroundHandler runs on its own HandlerThread and is created lazily; detectHandler is
     * bound to the main looper.
     */
    private Handler backgroundHandler, detectHandler;
    /**
     * Three slots each, matching the detector's face limit. lastFaceResults keeps the previous
     * sighting per slot so a face can keep its id.
     */
    private FaceResult[] faceResults, lastFaceResults;
    /**
     * Preview size picked by chooseOptimalPreviewSize; stays 0 until the camera is configured, so
     * the ratios computed from it are only valid after startCamera.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Width of the downscaled bitmap fed to the detector (160, 240, 320 or 360); chosen from the
     * preview width.
     */
    private int detectorWidth;
    /**
     * True while a frame is being analysed; onPreviewFrame drops frames while it is set.
     */
    private boolean isDetecting = false;
    protected ProgressDialog progressDialog;
    private AlertDialog networkErrorDialog;
    private FaceDetectThread detectThread = null;
    private FaceDetector faceDetector;
    /**
     * Path of the temp JPEG written on the background thread and read by uploadPhoto.
     */
    private String photoPath;

    /**
     * Starts the screen without expecting a result.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, ShotFaceActivity.class);
        context.startActivity(intent);
    }

    /**
     * The context must be a BaseFragmentActivity, otherwise the cast throws ClassCastException;
     * the caller gets RESULT_OK after a successful submit.
     */
    public static void actionActivityForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ShotFaceActivity.class);
        ((BaseFragmentActivity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_shot_face);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(android.R.color.transparent)
                .autoStatusBarDarkModeEnable(true)
                .init();
        initViews();
        adjustLayout();
    }

    /**
     * Next id to hand out to a face not matched to a recent earlier one; grows by one per new
     * face.
     */
    private int nextFaceId = 0;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only one frame is analysed at a time, so frames that arrive while isDetecting is true
        // are dropped. The flag is cleared by a runnable the detection thread posts to
        // detectHandler.
        if (!isDetecting) {
            isDetecting = true;
            // 等待上一检测线程结束
            waitForDetectThread();
            // A new thread is created per analysed frame, and it reads the frame bytes directly
            // from the array passed in.
            detectThread = new FaceDetectThread(detectHandler, this);
            detectThread.setData(data);
            detectThread.start();
        }
    }

    /**
     * Analyses one NV21 preview frame off the UI thread. It converts the frame to a small RGB_565
     * bitmap, rotates it to match the display, runs android.media.FaceDetector and maps the
     * results back to preview pixels. It also updates the shared faceResults and lastFaceResults
     * arrays and nextFaceId.
     */
    private class FaceDetectThread extends Thread {

        private byte[] frameData = null;
        private Handler handler;

        public FaceDetectThread(Handler handler, Context context) {
            this.handler = handler;
        }

        @Override
        public void run() {
            Bitmap rotatedBitmap = null;
            // Keeps the preview aspect for the scaled bitmap; e.g. a 1280x720 preview with
            // detectorWidth 240 gives imgHeight (int)(240 * 0.5625) = 135.
            float ratio = (float) previewHeight / previewWidth;
            int imgWidth = detectorWidth;
            int imgHeight = (int) (imgWidth * ratio);

            //压缩预览的YUV为JPEG，然后解码成bitmap
            Bitmap bitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565);
            // The frame is wrapped as NV21 at the full preview size and compressed to JPEG at
            // quality 100, since YuvImage offers no direct bitmap conversion. The first bitmap
            // only supplies those dimensions.
            YuvImage yuvImage = new YuvImage(this.frameData, ImageFormat.NV21, bitmap.getWidth(), bitmap.getHeight(), null);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            if (!yuvImage.compressToJpeg(rect, 100, os)) {
                Timber.e("compressToJpeg failed");
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // FaceDetector accepts only RGB_565 bitmaps, so the decode is forced into that config.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, options);
            // Downscaling to detectorWidth keeps detection cheap; scale factors below map results
            // back to preview pixels.
            bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, false);

            // With the 1280x720 example both factors are 1280/240 = 720/135 ≈ 5.33.
            float imgScaleX = (float) previewWidth / imgWidth;
            float imgScaleY = (float) previewHeight / imgHeight;

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);

            int orientation = displayOrientation;
            // For a front camera with the screen at 0 or 180 degrees, the orientation is flipped
            // by 180: 90 becomes 270, 270 becomes 90 and 0 becomes 180.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    && displayRotation % 180 == 0) {
                if (orientation + 180 > 360) {
                    orientation = orientation - 180;
                } else {
                    orientation = orientation + 180;
                }
            }
            switch (orientation) {
                case 90: {
                    // After a 90-degree turn the bitmap's width is imgHeight and its height is
                    // imgWidth, so the x factor uses previewHeight and the y factor uses
                    // previewWidth.
                    rotatedBitmap = ImageUtils.rotate(bitmap, 90);
                    imgScaleX = (float) previewHeight / rotatedBitmap.getWidth();
                    imgScaleY = (float) previewWidth / rotatedBitmap.getHeight();
                }
                break;
                case 180:
                    rotatedBitmap = ImageUtils.rotate(bitmap, 180);
                    break;
                case 270: {
                    rotatedBitmap = ImageUtils.rotate(bitmap, 270);
                    // For 270 the axes swap the same way, written here with imgHeight and imgWidth
                    // directly.
                    imgScaleX = (float) previewHeight / imgHeight;
                    imgScaleY = (float) previewWidth / imgWidth;
                }
                break;
                default:
                    // Any other angle leaves the scaled bitmap as is.
                    rotatedBitmap = bitmap;
            }

            int bmpWidth = rotatedBitmap.getWidth();
            int bmpHeight = rotatedBitmap.getHeight();
            // FaceDetector requires an even bitmap width, so odd sizes are stretched by one pixel;
            // the height is padded the same way.
            if (bmpWidth % 2 == 1) {
                rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, rotatedBitmap.getWidth() + 1, rotatedBitmap.getHeight(), false);
            }
            if (bmpHeight % 2 == 1) {
                rotatedBitmap = Bitmap.createScaledBitmap(rotatedBitmap, rotatedBitmap.getWidth(), rotatedBitmap.getHeight() + 1, false);
            }

            // A fresh detector sized to this exact bitmap, allowing at most three faces; it
            // overwrites the field set in startCamera.
            faceDetector = new FaceDetector(rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), 3);
            FaceDetector.Face[] fullResults = new FaceDetector.Face[3];

            //FACE DETECTION
            faceDetector.findFaces(rotatedBitmap, fullResults);

            int faceCount = 0;
            // Empty detector slots clear the matching faceResults entry. Found faces are scaled
            // back to preview coordinates, and eye distance uses the x factor only.
            for (int i = 0; i < 3; i++) {
                if (fullResults[i] == null) {
                    faceResults[i].clear();
                } else {
                    PointF mid = new PointF();
                    fullResults[i].getMidPoint(mid);
                    mid.x *= imgScaleX;
                    mid.y *= imgScaleY;
                    float eyeDistance = fullResults[i].eyesDistance() * imgScaleX;
                    float confidence = fullResults[i].confidence();
                    float pose = fullResults[i].pose(FaceDetector.Face.EULER_Y);

                    int faceId = nextFaceId;
                    //5、判断差距在容忍范围内，只新建一个人脸，其次追踪跟踪其余人脸
                    Rect minRect = new Rect((int) (mid.x - 1.2f * eyeDistance),
                            (int) (mid.y - 0.55f * eyeDistance),
                            (int) (mid.x + 1.2f * eyeDistance),
                            (int) (mid.y + 1.85f * eyeDistance));
                    // Faces whose box is 10000 square preview pixels or smaller are ignored. For
                    // example, eyeDistance 50 gives a box of about 120 by 120 = 14400 and is kept,
                    // while eyeDistance 40 gives about 96 by 96 = 9216 and is dropped.
                    if (minRect.height() * minRect.width() > 10000) {
                        // Tries to reuse an earlier id: a previous face matches if its slightly
                        // larger box contains the new midpoint and it was seen less than 1000 ms
                        // ago. The first match wins.
                        for (int j = 0; j < 3; j++) {
                            float lastEyeDistance = lastFaceResults[j].eyesDistance();
                            PointF lastMid = new PointF();
                            lastFaceResults[j].getMidPoint(lastMid);
                            RectF lastRect = new RectF(lastMid.x - 1.5f * lastEyeDistance, lastMid.y - 1.15f * lastEyeDistance,
                                    lastMid.x + 1.5f * lastEyeDistance, lastMid.y + 1.85f * lastEyeDistance);
                            // The empty branch means "no match for this slot"; only the else
                            // branch adopts the earlier id.
                            if (!lastRect.contains(mid.x, mid.y) || System.currentTimeMillis() - lastFaceResults[j].getTime() >= 1000) {
                            } else {
                                faceId = lastFaceResults[j].getId();
                                break;
                            }
                        }
                        // faceId still equal to nextFaceId means no earlier face matched, so the
                        // counter advances to keep ids unique.
                        if (faceId == nextFaceId) {
                            nextFaceId++;
                        }
                        faceCount++;
                        // The face is stored at the same slot index in both arrays, so the next
                        // frame's tracking compares against this sighting and its timestamp.
                        faceResults[i].setFace(faceId, mid, eyeDistance, confidence, pose, System.currentTimeMillis());
                        lastFaceResults[i].set(faceResults[i].getId(), faceResults[i].getMidEye(),
                                faceResults[i].eyesDistance(), faceResults[i].getConfidence(),
                                faceResults[i].getPose(), faceResults[i].getTime());
                    }
                }
            }

            // Message 2 enables shooting only when at least one face passed the size check and a
            // face lies inside cropRect; every other case sends 3.
            if (faceCount > 0) {
                if (isFaceInCropArea(faceResults)) {
                    resultHandler.sendEmptyMessage(2);
                } else {
                    resultHandler.sendEmptyMessage(3);
                }
            } else {
                resultHandler.sendEmptyMessage(3);
            }

            // The flag is reset through detectHandler so it changes on the main looper, the same
            // thread where onPreviewFrame tests it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isDetecting = false;
                }
            });
        }

        public void setData(byte[] data) {
            this.frameData = data;
        }
    }

    /**
     * Created on the main thread, so messages from the detection thread land there. Message 2
     * shows the recognised frame and enables the shot button; message 3 shows the empty frame and
     * disables it.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    runOnUiThread(() -> {
                        faceAreaView.setBackgroundResource(R.drawable.aclink_entrance_guard_face_recognition_recognized_bg);
                        shotButton.setEnabled(true);
                        tipText1.setText(R.string.aclink_face_action_shot);
                        tipText2.setVisibility(View.VISIBLE);
                    });

                    break;
                case 3:
                    runOnUiThread(() -> {
                        faceAreaView.setBackgroundResource(R.drawable.aclink_entrance_guard_face_recognition_none_bg);
                        shotButton.setEnabled(false);
                        tipText1.setText(R.string.aclink_face_shot_tip1);
                        tipText2.setVisibility(View.GONE);
                    });
                    break;
            }
        }
    };

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // One listener serves four views, chosen by view id: shoot, retake, confirm and
            // cancel.
            if (v.getId() == R.id.btn_shot) {
                takePicture();
            } else if (v.getId() == R.id.btn_back) {
                // Retake restores the shooting state and restarts the preview with the remembered
                // surface size. It then animates both buttons back to the centre, at half the
                // screen width minus 30dp.
                confirmLayout.setVisibility(View.INVISIBLE);
                shotButton.setVisibility(View.VISIBLE);
                tipText1.setText(R.string.aclink_face_action_shot);
                tipText2.setText(R.string.aclink_face_shot_tip2);
                startCamera(surfaceWidth, surfaceHeight);
                backButton.animate().x(DensityUtils.displayWidth(ShotFaceActivity.this)
                        / 2f - DensityUtils.dp2px(ShotFaceActivity.this, 30)).start();
                confirmButton.animate().x(DensityUtils.displayWidth(ShotFaceActivity.this)
                        / 2f - DensityUtils.dp2px(ShotFaceActivity.this, 30)).start();

            } else if (v.getId() == R.id.btn_confirm) {
                // Confirm does nothing until a picture has been taken.
                if (pictureBytes != null && pictureBytes.length > 0) {
                    // 调整拍照图片的旋转角度
                    int tempDisplayOrientation = displayOrientation;
                    // The same 180-degree flip as in detection, applied whenever the screen is at
                    // 0 or 180 degrees; e.g. an orientation of 90 becomes 270 before the bitmap is
                    // rotated.
                    if (displayRotation % 180 == 0) {
                        if (tempDisplayOrientation + 180 > 360) {
                            tempDisplayOrientation = tempDisplayOrientation - 180;
                        } else {
                            tempDisplayOrientation = tempDisplayOrientation + 180;
                        }
                    }

                    Bitmap innerBitmap = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length);
                     if (innerBitmap != null) {
                         // Rotation is skipped at 0 degrees; both paths then mirror the image and
                         // crop it to a square with imageCrop.
                         if (tempDisplayOrientation != 0) {
                             innerBitmap = rotaingImageView(tempDisplayOrientation, innerBitmap);
                             innerBitmap = imageCrop(innerBitmap);
                         } else {
                             innerBitmap = imageCrop(innerBitmap);
                         }
                         if (innerBitmap != null) {
                             PictureData pictureData = new PictureData();
                             pictureData.setBitamp(innerBitmap);
                             Message msg = new Message();
                             msg.what = 1;
                             msg.obj = pictureData;
                             // Message 1 carries the finished bitmap to the background thread,
                             // which saves and uploads it.
                             getBackgroundHandler().sendMessage(msg);
                         }
                     }
                }
            } else if (v.getId() == R.id.tv_cancel) {
                finish();
            }
        }
    };

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        tipText1 = (TextView) findViewById(R.id.tips1);
        tipText2 = (TextView) findViewById(R.id.tips2);
        shotButton = (Button) findViewById(R.id.btn_shot);
        shotAreaLayout = (LinearLayout) findViewById(R.id.layout_shot_area);
        faceAreaView = (ImageView) findViewById(R.id.img_face_area);
        buttonLayout = (RelativeLayout) findViewById(R.id.layout_btn);
        confirmLayout = (RelativeLayout) findViewById(R.id.layout_confirm);
        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        cancelText.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        shotButton.setOnClickListener(clickListener);

        // Created on the UI thread in onCreate, so runnables the detection thread posts here run
        // on the main looper.
        detectHandler = new Handler();
        // Every slot is filled up front, so detection and isFaceInCropArea can call methods on
        // each entry without null checks.
        faceResults = new FaceResult[3];
        lastFaceResults = new FaceResult[3];
        for (int i = 0; i < 3; i++) {
            faceResults[i] = new FaceResult();
            lastFaceResults[i] = new FaceResult();
        }
    }

    /**
     * Lays the screen out around a square preview area one screen-width tall, starting 44dp from
     * the top. For example, a 1080px-wide screen at density 3 gives topMargin 132 and cropRect (0,
     * 132, 1080, 1212). The 250dp face frame (750px) is then centred at top (1080 - 750) / 2 + 132
     * = 297.
     */
    private void adjustLayout() {
        int topMargin = DensityUtils.dp2px(this, 44);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shotAreaLayout.getLayoutParams();
        // The controls area starts right below that square.
        layoutParams.topMargin = DensityUtils.displayWidth(this) + topMargin;
        shotAreaLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams center = (RelativeLayout.LayoutParams) faceAreaView.getLayoutParams();
        int faceAreaTopMargin = (DensityUtils.displayWidth(this) - DensityUtils.dp2px(this, 250)) / 2;
        center.topMargin = faceAreaTopMargin + topMargin;
        faceAreaView.setLayoutParams(center);

        LinearLayout.LayoutParams bottom = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        bottom.bottomMargin = topMargin;
        buttonLayout.setLayoutParams(bottom);

        cropRect = new Rect(0, topMargin, DensityUtils.displayWidth(this), topMargin + DensityUtils.displayWidth(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        SurfaceHolder previewHolder = surfaceView.getHolder();
        previewHolder.addCallback(this);

        // NV21 matches the format detection decodes in FaceDetectThread.
        previewHolder.setFormat(ImageFormat.NV21);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        try {
            //1、打开前置摄像头
            final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        cameraId = i;
                    }
                }
            }
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, cameraInfo);
            // The preview is only bound here; it starts in surfaceChanged through startCamera.
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception e) {
            Timber.e("Could not preview the image because " + e);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        // Stored so onResume, retake and the permission callback can restart the camera with the
        // same size.
        surfaceWidth = width;
        surfaceHeight = height;
        startCamera(width, height);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        // Destroying the surface frees the camera entirely; a new surface reopens it through
        // surfaceCreated.
        stopPreview();
        releaseCamera();
    }

    private void updateDisplayOrientation() {
        if (camera != null) {
            // Both values are kept for detection and for the confirm rotation, not just for the
            // preview.
            displayRotation = CameraUtil.getDisplayRotation(this);
            displayOrientation = CameraUtil.getDisplayOrientation(displayRotation, cameraId);
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    private void setCameraErrorCallback() {
        if (camera != null) {
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    // Camera errors are only logged; the preview is not restarted.
                    Timber.e("Encountered an unexpected camera error: %s", error);
                }
            });
        }
    }

    private void startPreviewCallback() {
        if (camera != null) {
            // Resetting the flag before the preview starts lets the first delivered frame begin
            // detection.
            isDetecting = false;
            camera.startPreview();
            camera.setPreviewCallback(this);
        }
    }

    private void takePicture() {
        try {
            if (camera != null) {
                // Camera.takePicture needs a running preview, so the preview is started first in
                // case it was stopped.
                camera.startPreview();
                camera.takePicture(null, null,
                        null,
                        (byte[] data, Camera camera) -> {
                            if (data != null) {
                                confirmLayout.setVisibility(View.VISIBLE);
                                shotButton.setVisibility(View.GONE);
                                stopPreview();
                                tipText1.setText(R.string.aclink_confirm_image_tip1);
                                tipText2.setText(R.string.aclink_confirm_image_tip2);
                                pictureBytes = data;
                                backButton.animate().x(backButton.getX() - DensityUtils.dp2px(this, 70)).setDuration(300).start();
                                confirmButton.animate().x(confirmButton.getX() + DensityUtils.dp2px(this, 70)).setDuration(300).start();
                            }
                        });
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadPhoto() {
        // Runs on the background thread after the JPEG is written, and does nothing if the path is
        // empty or the file is missing.
        if (!Utils.isNullString(photoPath)) {
            File file = new File(photoPath);
            if (file.exists()) {
                showProgress(getString(R.string.aclink_uploading));

                UploadRequest request = new UploadRequest(this, photoPath, new UploadRestCallback() {
                    @Override
                    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                        String uri = response.getResponse().getUri();
                        String url = response.getResponse().getUrl();
                        hideProgress();
                        // A successful upload clears two flags in the "aclink" MMKV store before
                        // the photo is submitted.
                        final MMKV mmkv = MMKV.mmkvWithID("aclink");
                        mmkv.encode("is_i_know", false);
                        mmkv.encode("is_face_timeout", false);
                        submitPhoto(uri, url);
                    }

                    @Override
                    public void onUploadFailed(UploadRequest request, String errorMessage) {
                        hideProgress();
                        // When offline, one dialog is built and reused whose retry calls the same
                        // request again; other failures show the error message in a toast.
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            if (networkErrorDialog == null) {
                                networkErrorDialog = new AlertDialog.Builder(ShotFaceActivity.this)
                                        .setTitle(R.string.aclink_dialog_title_hint)
                                        .setMessage(R.string.aclink_network_connect_error_msg)
                                        .setNegativeButton(R.string.aclink_cancel, null)
                                        .setPositiveButton(R.string.aclink_retry, (dialog, which) -> {
                                            request.call();
                                        })
                                        .create();
                            }
                            networkErrorDialog.show();
                        } else {
                            ToastManager.showToastShort(ShotFaceActivity.this, getString(R.string.aclink_upload_error_desc, errorMessage));
                        }
                    }
                });
                // The file is already a finished JPEG, so the request is told not to compress it.
                request.setNeedCompress(false);
                request.call();
            }
        }
    }

    /**
     * Called on the UI thread before a new detection thread starts, and joins the previous one if
     * it is still running. The field is cleared only after a completed join; otherwise the caller
     * simply replaces it.
     */
    private void waitForDetectThread() {
        if (detectThread == null) {
            return;
        }
        if (detectThread.isAlive()) {
            try {
                detectThread.join();
                detectThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected void showProgress(String message) {
        // One dialog is reused; each call only replaces its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }

        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        // Consuming the back key keeps the dialog up until hideProgress dismisses it.
        progressDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
            if (i == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        progressDialog.show();
    }

    private void submitPhoto(String uri, String url) {
        // ViewModelProvider returns the same view model for this activity on every call, so each
        // submit reuses it.
        SetPhotoViewModel setPhotoViewModel = new ViewModelProvider(this).get(SetPhotoViewModel.class);
        setPhotoViewModel.setPhoto(uri, url);
        // One observer serves every submit, so a second try neither replays the earlier result
        // nor reports twice.
        if (setPhotoViewModel.getResult().hasObservers()) {
            return;
        }
        setPhotoViewModel.getResult().observe(this, result -> {
            hideProgress();
            // Only a submitted photo is reported as done; a refused one leaves the screen open.
            if (KotlinResult.isFailure(KotlinResult.unbox(result))) {
                Throwable throwable = KotlinResult.exceptionOrNull(KotlinResult.unbox(result));
                ToastManager.showToastShort(this, getString(R.string.aclink_upload_error_desc, throwable == null ? "" : throwable.getMessage()));
                return;
            }
            // The confirmation dialog is skipped once the activity is finishing; its button posts
            // "update" on the "refresh" bus, sets RESULT_OK and closes the screen.
            if (!ShotFaceActivity.this.isFinishing()) {
                new AlertDialog.Builder(ShotFaceActivity.this)
                        .setTitle(R.string.aclink_dialog_title_hint)
                        .setMessage(R.string.aclink_photo_submit_msg)
                        .setPositiveButton(R.string.aclink_known, (dialogInterface, i) -> {
                            LiveEventBus.get("refresh").post("update");
                            dialogInterface.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        })
                        .create().show();
            }
        });
    }

    /**
     * Safe to call before any dialog exists, since it then does nothing.
     */
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Callbacks are detached before release, and the field is nulled so later calls see no
            // camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.setErrorCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void chooseOptimalPictureSize(Camera.Parameters parameters, int width, int height) {
        // The picture size is chosen with the same helper as the preview, matched to the surface
        // aspect ratio width / height.
        Camera.Size optimalSize = CameraUtil.getOptimalPreviewSize(this, parameters.getSupportedPictureSizes(), width / (double) height);
        parameters.setPictureSize(optimalSize.width, optimalSize.height);
    }

    /**
     * All settings are gathered on one Parameters object and applied with a single setParameters
     * call; the preview size has to be chosen first because detectorWidth is derived from it.
     */
    private void configureCamera(int width, int height) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            chooseOptimalPreviewSize(parameters, width, height);
            chooseOptimalPictureSize(parameters, width, height);
            setContinuousFocus(parameters);
            camera.setParameters(parameters);
        }
    }

    private void setContinuousFocus(Camera.Parameters parameters) {
        // Continuous picture focus is used only when the camera lists it; otherwise the default
        // mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Tests whether any stored face, mapped from preview pixels to screen pixels and mirrored
     * horizontally, fits inside cropRect.
     */
    private boolean isFaceInCropArea(FaceResult[] fullResults) {
        if (null == fullResults || fullResults.length == 0) {
            return false;
        }
        int surnviewHeight = surfaceView.getHeight();
        float imgScaleX = (float) DensityUtils.displayWidth(this) / previewWidth;
        float imgScaleY = (float) surnviewHeight / previewHeight;
        // At 90 or 270 degrees the preview's height runs along the screen's width, so the two
        // preview dimensions swap roles in the scale factors.
        if (displayOrientation == 90 || displayOrientation == 270) {
            imgScaleX = (float) DensityUtils.displayWidth(this) / previewHeight;
            imgScaleY = (float) surnviewHeight / previewWidth;
        }
        RectF rect = new RectF();
        for (FaceResult ret : fullResults) {
            PointF mid = new PointF();
            ret.getMidPoint(mid);
            // Entries with a zero midpoint coordinate are skipped, as no face sits there.
            if (mid.x == 0.0f || mid.y == 0.0f) {
                continue;
            }
            float eyeDistance = ret.eyesDistance();
            // The screen box reaches 0.65 eye distances above the midpoint and 1.75 below, and 1.2
            // to each side.
            rect.set(new RectF(
                    (mid.x - 1.2f * eyeDistance) * imgScaleX,
                    (mid.y - 0.65f * eyeDistance) * imgScaleY,
                    (mid.x + 1.2f * eyeDistance) * imgScaleX,
                    (mid.y + 1.75f * eyeDistance) * imgScaleY));

            // Left and right are mirrored across the screen width to match the front-camera
            // preview, which appears mirrored on screen.
            float tempLeft = rect.left;
            float tempRight = rect.right;
            rect.left = (float) DensityUtils.displayWidth(this) - tempRight;
            rect.right = (float) DensityUtils.displayWidth(this) - tempLeft;
            // 20px of slack is allowed on each side and 40px at the bottom, but none at the top.
            // For example, a box from 10 to 1070 still passes the side checks on a 1080-wide
            // cropRect.
            int offsest = 20;
            if (cropRect.left < rect.left + offsest
                    && cropRect.right > rect.right - offsest
                    && cropRect.top < rect.top
                    && cropRect.bottom > rect.bottom - 2 * offsest) {
                return true;
            }
        }
        return false;
    }

    private void chooseOptimalPreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size optimalSize = CameraUtil.getOptimalPreviewSize(this, parameters.getSupportedPreviewSizes(), width / (double) height);
        previewWidth = optimalSize.width;
        previewHeight = optimalSize.height;
        Timber.e("previewWidth %s", previewWidth);
        Timber.e("previewHeight %s", previewHeight);
        //判断detectorWidth
        if (previewWidth / 4 > 360) {
            detectorWidth = 360;
        } else if (previewWidth / 4 > 320) {
            detectorWidth = 320;
        } else if (previewWidth / 4 > 240) {
            detectorWidth = 240;
        } else {
            detectorWidth = 160;
        }
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);
    }

    void startCamera(int width, int height) {
        // A zero size means surfaceChanged has not run yet, so calls from onResume before that are
        // ignored. A null camera makes the first call throw, and the catch only logs it.
        if (width == 0 || height == 0) {
            return;
        }

        try {
            camera.stopPreview();
            configureCamera(width, height);
            // Order matters: parameters first, then orientation and the error callback, then the
            // preview with its frame callback.
            updateDisplayOrientation();
            setCameraErrorCallback();
            startPreviewCallback();
            float tmp = (float) previewHeight / (float) previewWidth;
            // The detector is sized to the downscaled frame; FaceDetectThread replaces it on every
            // frame anyway.
            faceDetector = new FaceDetector(detectorWidth, (int) (detectorWidth * tmp), 3);

        } catch (Exception e) {
            Timber.e("startCamera...%s", e.toString());
        }
    }

    void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Maps the EXIF orientation tag in JPEG bytes to 90, 180 or 270 degrees. It returns 0 for
     * empty input, any other tag value or a read error.
     */
    public int readPictureDegree(byte[] bytes) {
        int degree = 0;
        if (bytes == null || bytes.length == 0) {
            return degree;
        }
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            ExifInterface exifInterface = new ExifInterface(inputStream);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Timber.i("Degree-" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a rotated copy and recycles the input. On OutOfMemoryError, or a null result, it
     * returns the input unrotated and unrecycled; a null bitmap gives null.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (resizedBitmap == null) {
            resizedBitmap = bitmap;
        }
        if (bitmap != resizedBitmap) {
            bitmap.recycle();
        }
        return resizedBitmap;
    }

    private Handler getBackgroundHandler() {
        // Lazily starts one HandlerThread named "background"; onDestroy quits its looper.
        if (backgroundHandler == null) {
            HandlerThread handlerThread = new HandlerThread("background");
            handlerThread.start();
            backgroundHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1 && msg.obj != null) {
                        PictureData pictureData = (PictureData) msg.obj;
                        if (pictureData == null || pictureData.getBitamp() == null) {
                            return;
                        }
                        // The work is posted again onto the same background thread. It writes the
                        // bitmap as a quality-100 JPEG to a timestamped temp file, records
                        // photoPath and starts the upload there.
                        getBackgroundHandler().post(() -> {
                             File file = FileManager.getTempFile(ShotFaceActivity.this, "face_tmp_" + System.currentTimeMillis() + ".jpg");
                             photoPath = file.getPath();
                             try (OutputStream outputStream = new FileOutputStream(file)) {
                                 pictureData.getBitamp().compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                 outputStream.flush();
                                 uploadPhoto();
                             } catch (IOException e) {
                                 Timber.e("Cannot write to " + file + ", because " + e);
                             }
                         });
                     }
                }
            };
        }
        return backgroundHandler;
    }

    /**
     * Mirrors the image, then keeps the top square whose side is the bitmap width, which requires
     * the height to be at least the width. Both the input and the mirrored copy are recycled.
     */
    public Bitmap imageCrop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        Bitmap mirrorBitmap = mirrorBitmap(bitmap);

        Bitmap result = Bitmap.createBitmap(mirrorBitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth(), null, false);
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (mirrorBitmap != null) {
            mirrorBitmap.recycle();
        }
        return result;
    }

    private Bitmap mirrorBitmap(Bitmap source) {
        if (source != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);
            // The -1 x-scale flips the image left to right; the original is recycled once the copy
            // exists.
            Bitmap targetBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            source.recycle();
            source = targetBitmap;
            return source;
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before Android 6.0 the camera permission is granted at install, so the camera restarts
        // directly. Either way it is only restarted while the shot button is showing, not on the
        // confirm screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (shotButton == null || shotButton.getVisibility() == View.VISIBLE) {
                startCamera(surfaceWidth, surfaceHeight);
            }
            return;
        }

        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
            if (shotButton == null || shotButton.getVisibility() == View.VISIBLE) {
                startCamera(surfaceWidth, surfaceHeight);
            }
        } else {
            // Request code 4 is the one handled in onRequestPermissionsResult.
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, 4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the preview stops here; the camera stays open until the surface is destroyed or the
        // activity ends.
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundHandler != null) {
            // quitSafely lets messages already queued, such as a pending save, run before the
            // thread ends.
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4:
                // A single granted result opens the front camera if surfaceCreated could not, then
                // restarts the preview. A denial shows the app's permission dialog, and any other
                // shape only shows a toast.
                if (permissions.length == 1 && grantResults.length == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (shotButton == null || shotButton.getVisibility() == View.VISIBLE) {
                            if (camera == null) {
                                try {
                                    //1、打开前置摄像头
                                    final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                                    int cameraCount = Camera.getNumberOfCameras();
                                    for (int i = 0; i < cameraCount; i++) {
                                        Camera.getCameraInfo(i, cameraInfo);
                                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                                            if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                                cameraId = i;
                                            }
                                        }
                                    }
                                    camera = Camera.open(cameraId);
                                    Camera.getCameraInfo(cameraId, cameraInfo);
                                    camera.setPreviewDisplay(surfaceView.getHolder());
                                } catch (Exception e) {
                                    Timber.e("Could not preview the image because %s", e);
                                }
                            }
                            startCamera(surfaceWidth, surfaceHeight);
                        }
                    } else {
                        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
                    }
                } else {
                    Toast.makeText(this, R.string.aclink_perm_group_request_camera, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Holds the confirmed bitmap in a Message so it reaches the background thread.
     */
    static class PictureData {
        Bitmap bitmap;

        public Bitmap getBitamp() {
            return bitmap;
        }

        public void setBitamp(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
