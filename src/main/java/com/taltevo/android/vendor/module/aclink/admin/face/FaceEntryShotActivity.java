/*
 * Runs a camera screen that finds faces in the live preview and lets the user take, confirm and
 * upload a face photo. Surface callbacks open and configure the camera, and each preview frame may
 * start a FaceDetectThread. That thread turns the frame into a small bitmap, runs
 * android.media.FaceDetector, gives faces tracking ids and posts message 2 or 3 to resultHandler,
 * which enables or disables the shot button. The preview size, detectorWidth and display
 * orientation fields are written while the camera is configured and read by the detection thread.
 * On confirm, the photo is rotated and cropped, written to a temp JPEG on a background
 * HandlerThread and uploaded; a finished upload binds the photo to the user in the "data" extra
 * and opens the result screen.
 */
package com.taltevo.android.vendor.module.aclink.admin.face;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.lifecycle.ViewModelProvider;

import com.taltevo.aclink.rest.aclink.FindUserByPhoneResponse;
import com.taltevo.aclink.rest.aclink.SetPhotoStatus;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.TopTip;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.face.facedetect.CameraUtil;
import com.taltevo.android.vendor.module.aclink.main.face.facedetect.FaceResult;
import com.taltevo.android.vendor.module.aclink.main.face.facedetect.ImageUtils;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import timber.log.Timber;

/**
 * Implements SurfaceHolder.Callback so that opening, starting and releasing the camera follow the
 * preview surface, and Camera.PreviewCallback so that preview frames arrive in onPreviewFrame.
 */
public class FaceEntryShotActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Sizes the detector's result array and both tracking arrays, so a frame yields at most three
     * faces.
     */
    private static final int MAX_FACES = 3;

    // 相机
    private Camera camera;
    /**
     * JPEG bytes from the last takePicture callback; the confirm click decodes them, and going
     * back keeps them until the next shot replaces them.
     */
    private byte[] pictureBytes;
    /**
     * Index passed to Camera.open and getCameraInfo; it starts at 0, and the back-camera loops
     * change it only when it holds 1.
     */
    private int cameraId = 0;
    /**
     * Set by surfaceChanged and zero until then; startCamera returns early on a zero size, so
     * earlier calls from onResume or the permission result do nothing.
     */
    private int surfaceWidth;  // surfaceView 的宽度
    private int surfaceHeight;  // surfaceView 的高度
    // 人脸检测
    private FaceDetector faceDetector;
    /**
     * Allows one detection thread at a time: onPreviewFrame sets it, and it is cleared on the main
     * thread when a thread finishes or when startPreviewCallback restarts the preview.
     */
    private boolean detecting = false;
    /**
     * Chosen preview size in the camera's own axes; the detection thread and hasCenteredFace use
     * it to scale face coordinates.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Screen square as wide as the display, starting just below the 44dp bar; hasCenteredFace
     * accepts a face only if its box fits inside it.
     */
    private Rect cropRect;  // 正方形
    private ImageView faceAreaImage;  // 方框
    /**
     * Width of the downscaled frame given to the detector, one of 160, 240, 320, 360 or 480 as
     * chosen in applyPreviewSize.
     */
    private int detectorWidth;
    private FaceDetectThread detectThread = null;
    /**
     * Created with no looper argument in initViews, which runs on the main thread, so the thread's
     * reset of detecting runs on the main thread.
     */
    private Handler detectHandler;
    // 人脸跟踪
    private int nextFaceId = 0;
    /**
     * Faces found in the latest frame, one slot per detector result; hasCenteredFace reads it.
     */
    private FaceResult[] faceResults;
    /**
     * Copy of each slot from the previous frame, used to give a face in the next frame the same
     * id.
     */
    private FaceResult[] trackedFaces;
    // 图片
    private int displayRotation;
    /**
     * Degrees passed to setDisplayOrientation; also the angle used to rotate the detector bitmap
     * and the confirmed photo.
     */
    private int displayOrientation;
    /**
     * Created on first use by getBackgroundHandler and quit in onDestroy.
     */
    private Handler workHandler;
    /**
     * Path of the last JPEG written by the background handler, read by uploadPicture and replaced
     * on each confirm.
     */
    private String tempImagePath;

    private SurfaceView surfaceView;
    private TextView cancelText;
    private LinearLayout shotAreaLayout;
    private TextView tipsText1;
    private TextView tipsText2;
    private Button shotButton;
    private RelativeLayout buttonLayout;
    private RelativeLayout confirmLayout;
    private Button backButton;
    private Button confirmButton;
    protected ProgressDialog progressDialog;
    private AlertDialog retryDialog;

    /**
     * The extra is stored under "data", and the upload callback parses it with GsonHelper as a
     * FindUserByPhoneResponse, so the string must be that response as JSON.
     */
    public static void actionActivity(Context context, String phone) {
        Intent intent = new Intent(context, FaceEntryShotActivity.class);
        intent.putExtra("data", phone);
        context.startActivity(intent);
    }

    /**
     * Casts the context to BaseFragmentActivity, so any other context throws ClassCastException;
     * no "data" extra is set on this path.
     */
    public static void actionActivityForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, FaceEntryShotActivity.class);
        ((BaseFragmentActivity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Clears the callbacks before release and nulls the field, so a second call and later
     * null-checked camera calls do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.setErrorCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aclink_activity_shot_face);
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(android.R.color.transparent).autoStatusBarDarkModeEnable(true).init();

        // initViews must run first because adjustLayoutMargins reads the layout params of the
        // views it finds.
        initViews();
        adjustLayoutMargins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workHandler != null) {
            // quitSafely lets messages that are already due finish before the background looper
            // stops, so a confirm still being handled can reach its file write.
            workHandler.getLooper().quitSafely();
            workHandler = null;
        }
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops the preview; the camera stays open until surfaceDestroyed or onDestroy
        // releases it.
        stopCamera();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered here, after setContentView, so surfaceView is already bound when the surface
        // callbacks begin.
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        holder.setFormat(ImageFormat.NV21);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while detecting is true are dropped, so at most one frame is being
        // analysed.
        if (!detecting) {
            detecting = true;
            //如果子线程未死,则阻塞
            waitForDetectThread();
            //耗时操作
            detectThread = new FaceDetectThread(detectHandler, this);
            // Each frame hands over its own array from setPreviewCallback, so the thread keeps
            // this frame's data.
            detectThread.setData(data);
            detectThread.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 相机权限
        if (requestCode == 4) { // 获取相机权限
            // A result that does not hold exactly one permission and one grant is treated as a
            // failed request and only shows a toast.
            if (permissions.length == 1 && grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A hidden shot button means the confirm layout is showing, so the preview is
                    // not restarted over a photo under review.
                    if (shotButton == null || shotButton.getVisibility() == View.VISIBLE) {
                        if (camera == null) {
                            // 打开摄像头
                            try {
                                // Same opening sequence as surfaceCreated, for when the permission
                                // arrives after the surface already exists but no camera could be
                                // opened.
                                android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
                                int cameraCount = android.hardware.Camera.getNumberOfCameras();
                                for (int i = 0; i < cameraCount; i++) {
                                    android.hardware.Camera.getCameraInfo(i, cameraInfo);
                                    if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                                        if (cameraId == 1) {
                                            cameraId = i;
                                        }
                                    }
                                }
                                camera = Camera.open(cameraId);
                                android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
                                camera.setPreviewDisplay(surfaceView.getHolder());
                            } catch (Exception exception) {
                                Timber.e("Could not preview the image because %s", exception);
                            }
                        }
                        //Set the camera parameters and start the preview.
                        startCamera(surfaceWidth, surfaceHeight);
                    }
                } else {
                    PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
                }
            } else {
                Toast.makeText(this, R.string.aclink_perm_group_request_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below API 23 the camera permission is granted at install time, so the preview starts
        // without a runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // < 23
            if (shotButton == null || shotButton.getVisibility() == View.VISIBLE) {
                startCamera(surfaceWidth, surfaceHeight);
            }
            return;
        }

        // >= 23
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (shotButton == null || shotButton.getVisibility() == View.VISIBLE) {
                startCamera(surfaceWidth, surfaceHeight);
            }
        } else {
            // When Android suggests a rationale, a dialog explains the need first and its confirm
            // button repeats the request with code 4.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this).setTitle(R.string.aclink_dialog_title_hint).setMessage(R.string.aclink_photo_perm_group_request_camera)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> PermissionUtils.requestPermissions(FaceEntryShotActivity.this, PermissionUtils.PERMISSION_CAMERA, 4)).create().show();
            } else {
                ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, 4);
            }
        }
    }

    /**
     * Maps the EXIF orientation tag of JPEG bytes to degrees, for example ORIENTATION_ROTATE_90 to
     * 90. Flipped, transposed or unknown tags, null or empty input and IOException all give 0.
     */
    public int readPictureDegree(byte[] bytes) {
        int degree = 0;
        if (bytes == null || bytes.length == 0) {
            return degree;
        }
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ExifInterface exifInterface = new ExifInterface(byteArrayInputStream);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Timber.i("Degree-" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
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
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates with a filtered matrix, so 90 on a 1920x1080 bitmap gives 1080x1920. If a new bitmap
     * is made the input is recycled, so callers must use only the returned bitmap. On
     * OutOfMemoryError the input comes back unrotated.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap img = null;
        Matrix matrix = new Matrix();
        matrix.setScale(1, 1);
        matrix.postRotate(angle);
        try {
            img = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (img == null) {
            img = bitmap;
        }
        if (bitmap != img) {
            bitmap.recycle();
        }
        return img;
    }

    protected void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the top square of the image, width by width pixels, so a 1080x1920 input gives the top
     * 1080x1080. The height must be at least the width, or createBitmap throws. copyBitmap
     * recycles the input, so it must not be used after this call.
     */
    public Bitmap imageCrop(Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }
        Bitmap finalBitmap = null;
        int size = toTransform.getWidth();
        Bitmap copyBitmap = copyBitmap(toTransform);
        finalBitmap = Bitmap.createBitmap(copyBitmap, 0, 0, toTransform.getWidth(), size, null, false);
        if (toTransform != null) {
            toTransform.recycle();
        }
        if (copyBitmap != null) {
            copyBitmap.recycle();
        }
        return finalBitmap;
    }

    /**
     * Reuses one dialog across calls; it cannot be dismissed by an outside touch or the back key,
     * and only hideProgress closes it.
     */
    protected void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        progressDialog.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs on each size or format change and restarts the preview with the new size.
        if (holder.getSurface() == null) {
            return;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        //Start camera preview here.
        startCamera(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 打开摄像头
        try {
            android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
            int cameraCount = android.hardware.Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                android.hardware.Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
                    if (cameraId == 1) {
                        cameraId = i;
                    }
                }
            }
            camera = Camera.open(cameraId);
            android.hardware.Camera.getCameraInfo(cameraId, cameraInfo);
            camera.setPreviewDisplay(surfaceView.getHolder());


        } catch (Exception exception) {
            Timber.e("Could not preview the image because " + exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //We need to stop the camera preview before the surface is destroyed.
        stopCamera();
        releaseCamera();
    }

    /**
     * Lays out the screen as a 44dp bar over a display-wide square. With a 1080px display at
     * density 3 the bar is 132px, the shot area starts at 1212, the 250dp (750px) face frame
     * starts at (1080-750)/2+132 = 297, and cropRect is (0,132,1080,1212).
     */
    private void adjustLayoutMargins() {
        int toolbar = DensityUtils.dp2px(this, 44);

        RelativeLayout.LayoutParams shotAreaParam = (RelativeLayout.LayoutParams) shotAreaLayout.getLayoutParams();
        shotAreaParam.topMargin = DensityUtils.displayWidth(this) + toolbar;

        shotAreaLayout.setLayoutParams(shotAreaParam);

        RelativeLayout.LayoutParams faceAreaParam = (RelativeLayout.LayoutParams) faceAreaImage.getLayoutParams();
        faceAreaParam.topMargin = (DensityUtils.displayWidth(this) - DensityUtils.dp2px(this, 250)) / 2 + toolbar;

        faceAreaImage.setLayoutParams(faceAreaParam);

        LinearLayout.LayoutParams btnLayout = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        btnLayout.bottomMargin = toolbar;
        buttonLayout.setLayoutParams(btnLayout);

        cropRect = new Rect(0, toolbar, DensityUtils.displayWidth(this), DensityUtils.displayWidth(this) + toolbar);
    }

    /**
     * Creates the background thread and its handler once; later calls return the same handler.
     */
    private Handler getBackgroundHandler() {
        if (workHandler == null) {
            final HandlerThread thread = new HandlerThread("background");//不要在主线程做文件操作
            thread.start();//创建一个后台的线程HandlerThread线程 , 之后要释放
            workHandler = new Handler(thread.getLooper()) {// 在后台线程上创建一个Handler
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Only message 1 carrying a PictureData with a bitmap is handled; anything
                    // else is ignored.
                    if (msg.what != 1 || msg.obj == null) {
                        return;
                    }
                    final PictureData pictureData = (PictureData) msg.obj;
                    if (pictureData == null || pictureData.getBitamp() == null) {
                        return;
                    }

                    // The write is posted to the same handler, so it runs on the background thread
                    // after this message returns.
                    getBackgroundHandler().post(() -> {
                        // A timestamp in the name gives each confirm a new file; tempImagePath is
                        // set before the write, so it names the file even if the write fails.
                        File file = FileManager.getTempFile(FaceEntryShotActivity.this, "face_tmp_" + System.currentTimeMillis() + ".jpg");
                        tempImagePath = file.getPath();
                        // 压缩格式.
                        try (OutputStream os = new FileOutputStream(file)) {
                            // The bitmap is already cropped, so it is saved as JPEG at full
                            // quality, and the upload is told not to compress it again.
                            pictureData.getBitamp().compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.flush();

                            // Called from the background thread right after a successful write;
                            // after an IOException no upload is made.
                            uploadPicture();
                        } catch (IOException exception) {
                            Timber.e("Cannot write to " + file + ", because " + exception);
                        }
                    });
                }
            };
        }
        return workHandler;
    }

    /**
     * Carries the cropped bitmap from the confirm click to the background handler as Message.obj.
     */
    static class PictureData {
        Bitmap bitmap;

        public Bitmap getBitamp() {
            return bitmap;
        }

        public void setBitamp(Bitmap bitamp) {
            this.bitmap = bitamp;
        }
    }

    /**
     * Binds the views and click handlers and fills both face arrays with empty FaceResult objects,
     * so the detection thread can call clear and setFace without null checks.
     */
    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        tipsText1 = (TextView) findViewById(R.id.tips1);
        tipsText2 = (TextView) findViewById(R.id.tips2);
        shotButton = (Button) findViewById(R.id.btn_shot);
        shotAreaLayout = (LinearLayout) findViewById(R.id.layout_shot_area);
        faceAreaImage = (ImageView) findViewById(R.id.img_face_area);
        buttonLayout = (RelativeLayout) findViewById(R.id.layout_btn);
        confirmLayout = (RelativeLayout) findViewById(R.id.layout_confirm);
        backButton = (Button) findViewById(R.id.btn_back);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        cancelText.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        shotButton.setOnClickListener(clickListener);

        detectHandler = new Handler();  // 检测耗时的

        faceResults = new FaceResult[MAX_FACES];
        trackedFaces = new FaceResult[MAX_FACES];
        for (int i = 0; i < MAX_FACES; i++) {
            faceResults[i] = new FaceResult();
            trackedFaces[i] = new FaceResult();
        }
    }

    private void updateDisplayOrientation() {
        // Both values come from CameraUtil; the detection thread reads them to rotate frames, so
        // they must be set before a preview starts.
        if (camera != null) {
            displayRotation = CameraUtil.getDisplayRotation(this);
            displayOrientation = CameraUtil.getDisplayOrientation(displayRotation, cameraId);
            camera.setDisplayOrientation(displayOrientation);
        }
    }

    private void setCameraErrorCallback() {
        if (camera != null) {
            // Camera errors are only logged; the preview is not restarted.
            camera.setErrorCallback((error, camera) -> {
                Timber.e("Encountered an unexpected camera error: %s", error);
            });
        }
    }

    private void startPreviewCallback() {
        // 循环注册回调，其实，检测跟预览都在这个函数里面...
        if (camera != null) {
            // Resets detecting so the first frame after a restart starts detection, even if an
            // earlier thread's reset never ran.
            detecting = false;
            camera.startPreview();
            camera.setPreviewCallback(this);
        }
    }

    private void takePicture() {
        try {
            if (camera != null) {
                // Restarts the preview before the shot, since takePicture needs a running preview.
                camera.startPreview();
                // Only the JPEG callback is given. It switches to the confirm layout, stops the
                // preview so no more frames are analysed, keeps the bytes and slides the two
                // buttons 70dp apart over 300ms.
                camera.takePicture(null, null, null, (data, camera) -> {
                    if (data == null) {
                        return;
                    }
                    confirmLayout.setVisibility(View.VISIBLE);
                    shotButton.setVisibility(View.GONE);
                    stopCamera();
                    tipsText1.setText(R.string.aclink_confirm_image_tip1);
                    tipsText2.setText(R.string.aclink_confirm_image_tip2);

                    pictureBytes = data;

                    backButton.animate().x(backButton.getX() - DensityUtils.dp2px(this, 70)).setDuration(300).start();
                    confirmButton.animate().x(confirmButton.getX() + DensityUtils.dp2px(this, 70)).setDuration(300).start();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without a message if the path is blank or the file is missing; otherwise it shows
     * the progress dialog and starts an upload of the temp file.
     */
    private void uploadPicture() {
        if (Utils.isNullString(tempImagePath)) {
            return;
        }
        File file = new File(tempImagePath);
        if (file.exists()) {
            showProgress(getString(R.string.aclink_uploading));
            UploadRequest uploadRequest = new UploadRequest(this, tempImagePath, new UploadRestCallback() {
                @Override
                public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                    // The returned uri and url are passed on as the token and url for binding the
                    // photo to the user.
                    String fileUri = response.getResponse().getUri();
                    String fileUrl = response.getResponse().getUrl();

                    hideProgress();

                    // The "data" extra is parsed only now, so a missing or malformed extra reaches
                    // bindUserAndNavigate as whatever GsonHelper returns.
                    FindUserByPhoneResponse findUserByPhoneResponse = GsonHelper.fromJson(getIntent().getStringExtra("data"), FindUserByPhoneResponse.class);
                    bindUserAndNavigate(fileUri, fileUrl, findUserByPhoneResponse);
                }

                @Override
                public void onUploadFailed(UploadRequest request, String errorMessage) {
                    hideProgress();
                    // 无网络
                    if (!TaltevoApp.getNetHelper().isConnected()) {
                        if (null == retryDialog) {
                            retryDialog = new AlertDialog.Builder(FaceEntryShotActivity.this).setTitle(R.string.aclink_dialog_title_hint).setMessage(R.string.aclink_network_connect_error_msg).setNegativeButton(R.string.aclink_cancel, null).setPositiveButton(R.string.aclink_retry, (dialog, which) -> request.call()).create();
                        }
                        retryDialog.show();
                    } else {
                        ToastManager.showToastShort(FaceEntryShotActivity.this, getString(R.string.aclink_upload_error_desc, errorMessage));
                    }
                }
            });
            uploadRequest.setNeedCompress(false);
            uploadRequest.call();
        }
    }

    /**
     * 等待旧的检测线程结束
     */
    private void waitForDetectThread() {
        if (this.detectThread == null) {
            return;
        } else if (this.detectThread.isAlive()) {
            try {
                this.detectThread.join();
                this.detectThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does one pass of detection on a single preview frame, writing into faceResults and
     * trackedFaces and reporting through resultHandler.
     */
    private class FaceDetectThread extends Thread {

        private byte[] frameData = null;
        private Handler callbackHandler;

        public FaceDetectThread(Handler handler, Context ctx) {
            callbackHandler = handler;
        }

        @Override
        public void run() {

            // The detector frame keeps the preview's aspect. For a 1920x1080 preview detectorWidth
            // is 360, so the frame is 360 by (int)(360*0.5625) = 202.
            float ratio = (float) previewHeight / (float) previewWidth;
            int picAngle = 0;
            int width = detectorWidth;
            int height = (int) (width * ratio);

            //nv21toBitmap
            Bitmap mGrayBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.RGB_565);
            YuvImage yuv = new YuvImage(frameData, ImageFormat.NV21, mGrayBitmap.getWidth(), mGrayBitmap.getHeight(), null);
            Rect rect = new Rect(0, 0, mGrayBitmap.getWidth(), mGrayBitmap.getHeight());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (!yuv.compressToJpeg(rect, 100, baos)) {
                Timber.e("compressToJpeg failed");
            }
            BitmapFactory.Options bf = new BitmapFactory.Options();
            // FaceDetector needs RGB_565 bitmaps, and createScaledBitmap keeps this config for the
            // later scaling steps.
            bf.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, bf);
            bmp = Bitmap.createScaledBitmap(bmp, width, height, false);

            //预览图像旋转角度
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // The frame is rotated by the display angle; for the front camera with a display
            // rotation of 0 or 180 it is turned a further half turn. Example: 270 becomes 450,
            // which is over 360, so 90 is used; 90 becomes 270; 180 becomes 360, which no case
            // matches, so the frame is not rotated.
            picAngle = displayOrientation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (displayRotation % 180 == 0) {
                    if ((picAngle + 180) > 360) {
                        picAngle = picAngle - 180;
                    } else {
                        picAngle = picAngle + 180;
                    }
                }
            }

            // These ratios scale detector coordinates back to preview pixels; for 90 and 270 the
            // axes swap. Example 1920x1080 preview with a 360x202 frame: unrotated gives 5.33 and
            // 5.35; after a 90 turn the bitmap is 202x360, giving 1080/202 = 5.35 and 1920/360 =
            // 5.33.
            float ratioWidth = (float) previewWidth / (float) detectorWidth;
            float ratioHeight = (float) previewHeight / (float) height;
            Timber.i("%s", info.facing);
            Timber.i("%s", picAngle);
            switch (picAngle) {
                case 90:
                    bmp = ImageUtils.rotate(bmp, 90);
                    ratioWidth = (float) previewHeight / (float) bmp.getWidth();
                    ratioHeight = (float) previewWidth / (float) bmp.getHeight();
                    break;
                case 270:
                    bmp = ImageUtils.rotate(bmp, 270);
                    ratioWidth = (float) previewHeight / (float) height;
                    ratioHeight = (float) previewWidth / (float) detectorWidth;
                    break;
                case 180:
                    bmp = ImageUtils.rotate(bmp, 180);
                    break;
                default:
                    break;
            }
            int conformImageWidth = bmp.getWidth();
            int conformImageHeight = bmp.getHeight();
            // Android's FaceDetector requires an even bitmap width, so odd dimensions are
            // stretched by one pixel, for example 203 to 204.
            if (conformImageWidth % 2 == 1) {
                conformImageWidth += 1;
            }
            if (conformImageHeight % 2 == 1) {
                conformImageHeight += 1;
            }
            if (conformImageWidth != bmp.getWidth()) {
                bmp = Bitmap.createScaledBitmap(bmp, conformImageWidth, bmp.getHeight(), false);
            }
            if (conformImageHeight != bmp.getHeight()) {
                bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), conformImageHeight, false);
            }
            //人脸检测
            faceDetector = new FaceDetector(bmp.getWidth(), bmp.getHeight(), MAX_FACES);
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            int count = 0;
            // findFaces fills the array from index 0, and slots without a face stay null and are
            // cleared.
            faceDetector.findFaces(bmp, faces);
            for (int i = 0; i < MAX_FACES; i++) {
                if (faces[i] == null) {
                    faceResults[i].clear();
                } else {
                    PointF eyesMP = new PointF();
                    faces[i].getMidPoint(eyesMP);
                    //映射
                    eyesMP.x *= ratioWidth;
                    eyesMP.y *= ratioHeight;
                    float eyesDis = faces[i].eyesDistance() * ratioWidth;
                    float confidence = faces[i].confidence();
                    float pose = faces[i].pose(FaceDetector.Face.EULER_Y);
                    int tempID = -1;
                    // Box around the eyes in preview pixels: 1.2 eye distances to each side, 0.55
                    // above and 1.85 below. With eyesDis 100 it is 240 by 240 = 57600. Faces with
                    // a box of 10000 or less, under about 41.7 eye distance, are skipped.
                    Rect tempRect = new Rect((int) (eyesMP.x - eyesDis * 1.2f), (int) (eyesMP.y - eyesDis * 0.55f), (int) (eyesMP.x + eyesDis * 1.2f), (int) (eyesMP.y + eyesDis * 1.85f));
                    if (tempRect.height() * tempRect.width() > 10000) {
                        tempID = nextFaceId;

                        // A face keeps the id of any tracked face seen in the last 1000 ms whose
                        // enlarged box (1.5 to the sides, 1.15 above, 1.85 below) holds its
                        // mid-eye point; the first match wins.
                        for (int id = 0; id < MAX_FACES; id++) {
                            float disX = trackedFaces[id].eyesDistance();
                            PointF midEye = new PointF();
                            trackedFaces[id].getMidPoint(midEye);
                            RectF oldRect = new RectF(midEye.x - disX * 1.5f, midEye.y - disX * 1.15f, midEye.x + disX * 1.5f, midEye.y + disX * 1.85f);
                            if (oldRect.contains(eyesMP.x, eyesMP.y) && System.currentTimeMillis() - trackedFaces[id].getTime() < 1000) {
                                tempID = trackedFaces[id].getId();
                                break;
                            }
                        }
                        if (tempID == nextFaceId) {
                            nextFaceId++;
                        }
                        count++;
                        faceResults[i].setFace(tempID, eyesMP, eyesDis, confidence, pose, System.currentTimeMillis());
                        // trackedFaces is indexed by detector slot, not by id, so the next frame
                        // matches against this frame's faces.
                        trackedFaces[i].set(faceResults[i].getId(), faceResults[i].getMidEye(), faceResults[i].eyesDistance(), faceResults[i].getConfidence(), faceResults[i].getPose(), faceResults[i].getTime());
                    }
                }
            }
            // Message 2 is sent if a counted face is centred in cropRect; otherwise message 3,
            // including when no face was found.
            if (count > 0) {
                if (hasCenteredFace(faceResults)) {
                    resultHandler.sendEmptyMessage(2);
                } else {
                    resultHandler.sendEmptyMessage(3);
                }
            } else {
                resultHandler.sendEmptyMessage(3);
            }
            // Posted to the main thread; after it runs, the next preview frame starts a new
            // thread.
            callbackHandler.post(() -> detecting = false);
        }

        public void setData(byte[] data) {
            frameData = data;
        }
    }

    /**
     * Scales preview coordinates to the screen, using displayWidth and surface height with swapped
     * axes for 90 or 270. With a 1080px display, a 1920px surface and a 1920x1080 preview at 90,
     * both scales are 1.
     */
    private boolean hasCenteredFace(FaceResult[] faces) {
        if (faces == null || faces.length == 0) {
            return false;
        }
        float screenHeight = surfaceView.getHeight();
        float changeWidth = (float) DensityUtils.displayWidth(this) / previewWidth;
        float changeHeight = screenHeight / (float) previewHeight;

        if (displayOrientation == 90 || displayOrientation == 270) {
            changeWidth = (float) DensityUtils.displayWidth(this) / (float) previewHeight;
            changeHeight = screenHeight / (float) previewWidth;
        }

        RectF faceRect = new RectF();
        for (FaceResult result : faces) {
            PointF midPoint = new PointF();
            result.getMidPoint(midPoint);
            // A cleared slot has a zero mid-point and is skipped.
            if (midPoint.x != 0 && midPoint.y != 0) {
                float eyesDis = result.eyesDistance();

                // Box of 1.2 eye distances to each side, 0.65 above and 1.75 below. With mid
                // (540,600) and eyesDis 150 it spans x 360..720 and y 502.5..862.5.
                float x1 = midPoint.x - eyesDis * 1.2f;
                float y1 = midPoint.y - eyesDis * 0.65f;
                float x2 = midPoint.x + eyesDis * 1.2f;
                float y2 = midPoint.y + eyesDis * 1.75f;

                faceRect.set(new RectF(
                        x1 * changeWidth,
                        y1 * changeHeight,
                        x2 * changeWidth,
                        y2 * changeHeight));

                //前置摄像头左右翻转显示问题
                float oriLeft = faceRect.left;
                float oriRight = faceRect.right;
                // Mirrors the box about the display width, so x 300..600 on a 1080 display becomes
                // 480..780.
                faceRect.left = DensityUtils.displayWidth(this) - oriRight;
                faceRect.right = DensityUtils.displayWidth(this) - oriLeft;

                // Accepts the face with 20px slack on the left and right and 40px at the bottom,
                // but the top must be strictly inside. The example box passes against
                // (0,132,1080,1212).
                if (cropRect.left < (faceRect.left + 20) && cropRect.right > (faceRect.right - 20) && cropRect.top < (faceRect.top) && cropRect.bottom > (faceRect.bottom - 40)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始相机预览
     */
    void startCamera(int width, int height) {
        // A zero size means the surface has not been measured yet, so nothing is configured.
        if (width == 0 || height == 0) {
            return;
        }
        try {
            // The preview is stopped before the parameters change, since Android does not allow
            // the preview size to change while a preview is running. Any exception in these steps,
            // including when camera is null, is logged and the remaining steps are skipped.
            camera.stopPreview();
            configureCamera(width, height);
            updateDisplayOrientation(); // camera.setDisplayOrientation(displayOrientation)
            setCameraErrorCallback();
            startPreviewCallback(); // 循环注册回调

            float ratio = (float) previewHeight / (float) previewWidth;
            // Built from the preview aspect here; each detection thread replaces it with a
            // detector sized to its rotated frame.
            faceDetector = new FaceDetector(detectorWidth, (int) (detectorWidth * ratio), MAX_FACES);

        } catch (Exception e) {
            Timber.e("startCamera...%s", e.toString());
        }
    }

    private void configureCamera(int width, int height) {
        if (camera == null) {
            return;
        }
        // Parameters are read, changed and written back in one setParameters call, so all three
        // settings take effect together.
        Camera.Parameters parameters = camera.getParameters();
        applyPreviewSize(parameters, width, height); // 设置摄像头预览的view的宽高，之后的图片宽高都由此而来.
        applyPictureSize(parameters, width, height);
        applyContinuousFocus(parameters); // 设置自动聚焦
        camera.setParameters(parameters);
    }

    void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void applyPreviewSize(Camera.Parameters parameters, int width, int height) {
        // Matches the surface's aspect ratio through CameraUtil. detectorWidth uses integer
        // division: a 1920 preview gives 480, which is not over 480 but is over 360, so 360; 1280
        // gives 320, so 240; 2560 gives 640, so 480.
        double screenProp = width / (double) height;
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = CameraUtil.getOptimalPreviewSize(this, previewSizes, screenProp);
        previewWidth = size.width;
        previewHeight = size.height;

        Timber.e("previewWidth %s", previewWidth);
        Timber.e("previewHeight %s", previewHeight);

        if (previewWidth / 4 > 480) {
            detectorWidth = 480;
        } else if (previewWidth / 4 > 360) {
            detectorWidth = 360;
        } else if (previewWidth / 4 > 320) {
            detectorWidth = 320;
        } else if (previewWidth / 4 > 240) {
            detectorWidth = 240;
        } else {
            detectorWidth = 160;
        }

        parameters.setPreviewSize(size.width, size.height);
    }

    private void applyPictureSize(Camera.Parameters parameters, int width, int height) {
        // The picture size is chosen by the same helper and surface ratio as the preview, so the
        // shot keeps the preview's framing.
        double screenProp = width / (double) height;
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size pictureSize = CameraUtil.getOptimalPreviewSize(this, pictureSizes, screenProp);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
    }

    private void applyContinuousFocus(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only if the camera lists it; otherwise the current focus mode is
        // kept.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * 复制图片
     */
    private Bitmap copyBitmap(Bitmap bitmap) {
        Bitmap bmp = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
        }
        return bmp;
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there. Message 2 shows the recognised frame and enables the shot button; message 3
     * shows the empty frame and disables it.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    runOnUiThread(() -> {
                        faceAreaImage.setBackgroundResource(R.drawable.aclink_entrance_guard_face_recognition_recognized_bg);
                        shotButton.setEnabled(true);
                        tipsText1.setText(R.string.aclink_face_action_shot);
                        tipsText2.setVisibility(View.VISIBLE);
                    });
                    break;
                case 3:
                    runOnUiThread(() -> {
                        faceAreaImage.setBackgroundResource(R.drawable.aclink_entrance_guard_face_recognition_none_bg);
                        shotButton.setEnabled(false);
                        tipsText1.setText(R.string.aclink_face_shot_tip1);
                        tipsText2.setVisibility(View.GONE);
                    });
                    break;

                default:
                    break;
            }

        }

    };

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {

            // Shot takes a picture, back returns to shooting, confirm processes the photo, and
            // cancel closes the screen.
            if (v.getId() == R.id.btn_shot) {
                takePicture();

            } else if (v.getId() == R.id.btn_back) {
                // Restores the shooting state and restarts the preview, then moves both buttons
                // back to half the display width minus 30dp.
                confirmLayout.setVisibility(View.INVISIBLE);
                shotButton.setVisibility(View.VISIBLE);
                tipsText1.setText(R.string.aclink_face_action_shot);
                tipsText2.setText(R.string.aclink_face_shot_tip2);

                startCamera(surfaceWidth, surfaceHeight);

                backButton.animate().x(DensityUtils.displayWidth(FaceEntryShotActivity.this) / 2.0f - DensityUtils.dp2px(FaceEntryShotActivity.this, 30)).start();
                confirmButton.animate().x(DensityUtils.displayWidth(FaceEntryShotActivity.this) / 2.0f - DensityUtils.dp2px(FaceEntryShotActivity.this, 30)).start();

            } else if (v.getId() == R.id.btn_confirm) {

                // Nothing happens until a picture has been taken.
                if (pictureBytes == null || pictureBytes.length <= 0) {
                    return;
                }

                // The photo is turned by displayOrientation, the same angle used for the preview,
                // and then cut to its top square; with angle 0 it is only cut.
                int angle = displayOrientation;
                final Bitmap bitmap = BitmapFactory.decodeByteArray(pictureBytes, 0, pictureBytes.length);
                if (bitmap != null) {
                    Bitmap tmpBitmap = null;
                    if (angle == 0) {
                        tmpBitmap = imageCrop(bitmap);
                    } else {
                        tmpBitmap = rotaingImageView(angle, bitmap);
                        tmpBitmap = imageCrop(tmpBitmap);
                    }

                    if (tmpBitmap != null) {
                        PictureData pictureData = new PictureData();
                        pictureData.setBitamp(tmpBitmap);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = pictureData;
                        // Decoding, rotating and cropping run on the main thread; only the file
                        // write and the upload move to the background thread.
                        getBackgroundHandler().sendMessage(msg);
                    }
                }

            } else if (v.getId() == R.id.tv_cancel) {
                finish();
            }
        }
    };

    /**
     * Sends the uploaded photo's uri and url, with the parsed user, to BindUserViewModel and
     * observes the status. INVALID shows a failure tip. VALID and NOAUTH post an empty string on
     * the "phone" event channel, open FaceEntryShotResultActivity with the url, the response as
     * JSON and the status, then finish. Other statuses are ignored, and a finishing activity does
     * nothing.
     */
    private void bindUserAndNavigate(String token, String url, FindUserByPhoneResponse response) {
        BindUserViewModel viewModel = new ViewModelProvider(this).get(BindUserViewModel.class);
        viewModel.bindUser(token, url, response);
        viewModel.getResponse().observe(this, state -> {
            switch (SetPhotoStatus.fromCode(state)) {
                case INVALID:
                    if (!isFinishing()) {
                        TopTip.Param param = new TopTip.Param();
                        param.message = "失败";
                        param.style = 1;
                        TopTip.show(FaceEntryShotActivity.this, param);
                    }
                    break;
                case VALID:
                case NOAUTH:
                    if (!isFinishing()) {
                        LiveEventBus.get("phone").post("");
                        FaceEntryShotResultActivity.actionActivity(this, url, GsonHelper.toJson(response), state);
                        FaceEntryShotActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        });
    }
}
