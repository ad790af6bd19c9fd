/*
 * Runs a scan screen that reads QR codes and barcodes from live camera frames (through
 * CaptureActivityHandler) or from a gallery image decoded on the app thread pool, and sends both
 * sources through the same handling. With resultQr set, the text goes back to the caller through
 * finishWithResult. Otherwise, QR text is Base64-decoded when it looks like Base64, then checked
 * against a workflow URL, offered to Decoder, or dispatched by URL scheme. Barcodes are checked
 * locally and then looked up by CheckBarcodeService, whose answer arrives as a
 * CheckBarcodeResultEvent. The camera depends on call order: onCreate initialises CameraManager,
 * onResume either requests permission or opens the camera once a surface exists, and onPause stops
 * the handler before closing the driver. hasSurface is shared between the lifecycle methods and
 * the surface callbacks.
 */
package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.aclink.CheckAuthEvent;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.address.AuthFinishEvent;
import com.taltevo.android.support.qrcode.camera.CameraManager;
import com.taltevo.android.support.qrcode.decoding.CaptureActivityHandler;
import com.taltevo.android.support.qrcode.decoding.InactivityTimer;
import com.taltevo.android.support.qrcode.view.ViewfinderView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.event.WorkflowEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.barcode.BarcodeDTO;
import com.taltevo.rest.barcode.BarcodeType;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The stringParams entry names displayName, which onCreate uses as the title when it is non-empty.
 */
@Router(value = {"native/scan", "scan/index",}, stringParams = "displayName")
public class CaptureActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, PermissionUtils.PermissionListener {

    private final static String TAG = CaptureActivity.class.getSimpleName();
    // Set once a camera permission result has been handled, whether granted or denied. Without it,
    // onResume would request the permission again each time the dialog closes.
    private boolean cameraPermissionRequested;
    // Built by openCamera only when null, and dropped in onPause after quitSynchronously.
    // getHandler therefore returns null while the camera is closed.
    private CaptureActivityHandler captureHandler;
    protected ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    // True while the preview surface exists. onResume uses it to choose between opening the camera
    // at once and waiting for surfaceCreated, and surfaceCreated uses it to avoid opening the
    // camera twice.
    private boolean hasSurface;
    // Reset to null on every resume and permission grant, and passed as-is to the
    // CaptureActivityHandler constructor.
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    protected InactivityTimer inactivityTimer;
    private MediaPlayer beepPlayer;
    // Recomputed on every resume and grant. It is true only while the ringer mode is normal.
    private boolean playBeep;
    private boolean vibrate;
    // When both this and scanData are present, a QR whose decoded text equals qrCodeUrl posts a
    // WorkflowEvent built from scanData, which is parsed as FlowButtonDTO JSON. Any other QR shows
    // the failure screen.
    private String qrCodeUrl;
    private String scanData;

    /**
     * 是否将扫码结果返回给调用方(二维码或条形码数据)
     */
    private boolean resultQr = false;
    /**
     * 是否可以调用相册识别且此功能是否隐藏
     */
    private boolean scanFromAlbum = true;
    // Result extras written by finishWithResult: whether a code was read, its text, and a data
    // type of 1 for a barcode or 2 for a QR code.
    public static final String KEY_RESULT_QR_SCAN = "key_result_qr_scan";
    public static final String KEY_RESULT_QR_DATA = "key_result_qr_data";
    public static final String KEY_RESULT_DATA_TYPE = "key_result_data_type";

    // Intent flag. When true, the screen finishes after a scan is handled instead of staying open
    // for another scan.
    public static final String KEY_IS_CLOSE_AFTER_SCAN = "key_is_close_after_scan";
    // Request code for the image chooser. onActivityResult reads a chosen image from any OK result
    // that carries data.
    public static final int REQUEST_CODE_ALBUM = 1;
    private boolean closeAfterScan;

    // Launches with closeAfterScan on and resultQr off, so the scan is routed rather than
    // returned.
    public static void actionActivity(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(KEY_IS_CLOSE_AFTER_SCAN, true);
        activity.startActivity(intent);
    }

    // With isQrcode true, the decoded text comes back under the KEY_RESULT_* extras instead of
    // being routed. Album scanning stays at its default of enabled.
    public static void actionActivityForResult(Activity context, boolean isQrcode, int requestCode) {
        Intent actionIntent = new Intent(context, CaptureActivity.class);
        actionIntent.putExtra("result_qr", isQrcode);
        context.startActivityForResult(actionIntent, requestCode);
    }

    // Returns the intent without starting it, so the caller chooses how to launch. Passing
    // scanFromAlbum as false removes the gallery menu item.
    public static Intent buildIntent(Activity context, boolean scanFromAlbum, boolean isQrcode) {
        Intent actionIntent = new Intent(context, CaptureActivity.class);
        actionIntent.putExtra("scan_from_album", scanFromAlbum);
        actionIntent.putExtra("result_qr", isQrcode);
        return actionIntent;
    }

    // Only checks the permission. When it is missing, it shows a toast and returns false without
    // requesting it.
    public static boolean checkCameraPermission(Context context) {
        if (!PermissionUtils.hasPermissionForCamera(context)) {
            ToastManager.showToastShort(context, R.string.toast_no_camera_permission);
            return false;
        } else {
            return true;
        }
    }

    // Rewinds after each play so the same prepared player replays from the start on every scan.
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 初始化扫码提示音
     */
    private void setupActionBar() {
        // The player is built once and kept until onDestroy releases it. Nothing is built when
        // beeping is off or a player already exists.
        if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            // The data source is an offset and length inside the raw resource's file, so the
            // descriptor can be closed right after setDataSource.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.zl_beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Plays at a tenth of the stream volume on both channels.
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is released and dropped; clearFixedOrientation then skips
                // the beep because beepPlayer is null.
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                beepPlayer.release();
                beepPlayer = null;
            }
        }
    }

    /**
     * 按相机预览比例调整预览和取景框的高度
     */
    private void isWindowTranslucent() {
        // Work is deferred to the next pre-draw so both views have been measured. The listener
        // removes itself first, so each call adjusts the layout once.
        if (surfaceView != null && viewfinderView != null) {
            ViewTreeObserver observer = surfaceView.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    surfaceView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // A zero ratio is skipped, which also avoids dividing by zero in the next
                    // step.
                    double ratio = CameraManager.get().getAspectRatio();
                    if (ratio == 0) {
                        return true;
                    }
                    // For a 1080-wide surface and a ratio of 0.75, height is 1440. A surface
                    // measured at 1200 is stretched to 1440, while one measured at 1920 keeps
                    // 1920. The surface only grows and never shrinks.
                    int height = (int) ((double) surfaceView.getWidth() / ratio);
                    if (height > surfaceView.getMeasuredHeight()) {
                        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                        layoutParams.height = height;
                        surfaceView.setLayoutParams(layoutParams);
                    } else {
                        height = surfaceView.getMeasuredHeight();
                    }
                    // The camera manager receives the final on-screen size, whichever of the two
                    // heights was kept.
                    CameraManager.get().setPreviewSize(surfaceView.getWidth(), height);

                    // 设置 ViewfinderView 的比例
                    height = (int) ((double) viewfinderView.getWidth() / ratio);
                    // The viewfinder gets the same stretch-only rule, but its size is not reported
                    // to the camera manager.
                    if (height > viewfinderView.getMeasuredHeight()) {
                        ViewGroup.LayoutParams layoutParams = viewfinderView.getLayoutParams();
                        layoutParams.height = height;
                        viewfinderView.setLayoutParams(layoutParams);
                    }
                    return true;
                }
            });
        }
    }

    // Each URL test treats null or empty text as no match. The prefix tests are case-sensitive.
    public static boolean isAclinkUrl(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        return url.startsWith("aclink://");
    }

    // Matches the fixed text anywhere in the string, not only as a prefix.
    public static boolean isMoredianUrl(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        return url.contains("moredian");
    }

    public static boolean isRouterUrl(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        return url.startsWith("zl://");
    }

    // Only http and https count. Any other scheme falls through to the unsupported toast in the
    // dispatch.
    public static boolean isUrl(String url) {
        if (Utils.isNullString(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    // Missing extras fall back to: no workflow data, resultQr false, closeAfterScan false, and
    // album scanning enabled.
    private void parseArguments() {
        Intent intent = getIntent();
        scanData = intent.getStringExtra("data");
        qrCodeUrl = intent.getStringExtra("qrCodeUrl");
        resultQr = intent.getBooleanExtra("result_qr", false);
        closeAfterScan = intent.getBooleanExtra(KEY_IS_CLOSE_AFTER_SCAN, false);
        scanFromAlbum = intent.getBooleanExtra("scan_from_album", true);
    }

    /**
     * A valid barcode has been found, so give an indication of success and show
     * the results.
     *
     * @param rawResult The contents of the barcode.
     * @param bitmap    The decoded image
     */
    public void handleDecode(Result rawResult, Bitmap bitmap) {

        // The flashlight is turned off and progress is shown before any branch. Each path later
        // hides the progress or leaves the screen; a valid barcode waits for
        // onCheckBarcodeResultEvent to hide it.
        viewfinderView.disableFlashlight();

        viewfinderView.showProgress();

        // Return mode routes nothing. finishWithResult finishes the activity itself, so the
        // closeAfterScan check below only matters for the barcode-failure path that opens
        // EmptyActivity.
        if (resultQr) {
            // 返回扫码数据，供给其他页面调用
            if (CodeUtils.isQrCode(rawResult)) {
                // 二维码
                if (rawResult == null || Utils.isNullString(rawResult.getText())) {
                    // An empty QR still returns RESULT_OK, with the scanned flag false and empty
                    // data.
                    finishWithResult(false, "", 2);
                } else {
                    clearFixedOrientation();
                    // QR text is Base64-decoded when it looks like Base64 before it is returned.
                    // Barcode text is returned unchanged.
                    String qrCode = decodeQrCodeInfo(rawResult.getText());
                    finishWithResult(true, qrCode, 2);
                }
            } else {
                clearFixedOrientation();
                // 条形码
                if (rawResult == null || Utils.isNullString(rawResult.getText()) || !CodeUtils.isValidBarCode(rawResult.getText())) {
                    // No result is set on this path, so the caller gets whatever result the
                    // activity holds when it finishes.
                    EmptyActivity.actionActivity(this, getString(R.string.scan_barcode_fail));
                } else {
                    finishWithResult(true, rawResult.getText(), 1);
                }

            }
            viewfinderView.hideProgress();
            if (closeAfterScan && !isFinishing()) {
                finish();
            }
            return;
        }

        // The inactivity timer is told about the scan only in routing mode, because return mode
        // has already returned.
        inactivityTimer.onActivity();
        if (CodeUtils.isQrCode(rawResult)) {
            viewfinderView.hideProgress();
            // Empty QR text returns quietly, with no feedback and no routing.
            if (rawResult == null || Utils.isNullString(rawResult.getText())) {
                return;
            }
            ELog.d(TAG, "QRCode obj.text:" + rawResult.getText());
            String qrCode = rawResult.getText();
            try {
                String decodeQrCode = decodeQrCodeInfo(qrCode);
                // The workflow check runs only when both extras were given. Both outcomes finish
                // before Decoder is consulted.
                if (!Utils.isNullString(scanData) && !Utils.isNullString(qrCodeUrl)) {
                    if (qrCodeUrl.equals(decodeQrCode)) {
                        FlowButtonDTO dto = GsonHelper.fromJson(scanData, FlowButtonDTO.class);
                        WorkflowEvent event = new WorkflowEvent(dto);
                        EventBus.getDefault().post(event);
                        finish();
                        return;
                    } else {
                        EmptyActivity.actionActivity(this, getString(R.string.scan_barcode_fail));
                        finish();
                        return;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            // Decoder gets the first chance at the raw result. When it reports the result as
            // handled, feedback plays, the frame bitmap is recycled if still live, and the screen
            // closes.
            if (Decoder.getInstance().handleResult(this, rawResult)) {
                clearFixedOrientation();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                finish();
            } else {
                clearFixedOrientation();
                if (rawResult != null) {
                    String result = rawResult.getText();
                    if (!Utils.isNullString(result)) {
                        String url = decodeQrCodeInfo(result);
                        if (isAclinkUrl(url)) {
                            CheckAuthEvent onEvent = new CheckAuthEvent(url);
                            EventBus.getDefault().post(onEvent);
                        } else if (isRouterUrl(url)) {
                            com.taltevo.android.router.Router.open(this, url);
                        } else if (isUrl(url)) {
                            UrlHandler.redirect(CaptureActivity.this, url);
                        } else {
                            ToastManager.show(this, R.string.unsupport_qrcode);
                        }
                    }

                    // When closeAfterScan is false, the screen stays open after routing.
                    if (closeAfterScan && !isFinishing()) {
                        finish();
                    }
                }
            }
        } else {
            clearFixedOrientation();
            // Feedback plays before validation, so an invalid barcode still beeps and vibrates.
            if (Utils.isNullString(rawResult.getText()) || !CodeUtils.isValidBarCode(rawResult.getText())) {
                viewfinderView.hideProgress();
                EmptyActivity.actionActivity(this, getString(R.string.scan_barcode_fail));
            } else {
                // Runs the lookup in the background. The answer comes back through
                // onCheckBarcodeResultEvent.
                JobIntentService.enqueueWork(this, CheckBarcodeService.class, CheckBarcodeService.JOB_ID, CheckBarcodeService.newIntent(this, rawResult.getText()));
            }
            if (closeAfterScan && !isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chooser was asked for one image, so only the first entry's urlPath is decoded.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("files");
            if (images.size() > 0 && images.get(0) != null) {
                decodeGalleryImage(images.get(0).urlPath);
            }
        }
    }

    // Runs on the main thread and closes the scanner once an AuthFinishEvent arrives. A null event
    // is ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthFinishEvent(AuthFinishEvent event) {
        if (event == null) {
            return;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    // Main-thread answer to the barcode lookup enqueued from handleDecode or decodeGalleryImage.
    // Only a BIZ type with a non-empty URL is opened, after which the screen closes. A null DTO,
    // an empty URL, an unknown type code or any other type shows the failure screen and keeps the
    // scanner open.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckBarcodeResultEvent(CheckBarcodeResultEvent event) {
        viewfinderView.hideProgress();
        BarcodeDTO barcodeDTO = event.getBarcodeDTO();
        if (barcodeDTO == null) {
            EmptyActivity.actionActivity(this, getString(R.string.scan_barcode_fail));
            return;
        }
        String url = barcodeDTO.getUrl();
        BarcodeType barcodeType = BarcodeType.fromCode(barcodeDTO.getType());
        if (Utils.isNullString(url) || barcodeType == null) {
            EmptyActivity.actionActivity(this, getString(R.string.scan_barcode_fail));
            return;
        }
        switch (barcodeType) {
            case BIZ:
                UrlHandler.redirect(this, url);
                finish();
                break;
            default:
                EmptyActivity.actionActivity(this, getString(R.string.scan_barcode_fail));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.othres_two_dimention_main);
        parseArguments();
        if (!Utils.isNullString(displayName)) {
            setTitle(displayName);
        }
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        // The CameraManager.init call above must run before onResume, the surface callbacks or
        // onPause call CameraManager.get().
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The surface starts out absent. surfaceCreated sets this flag, or onPermissionGranted
        // sets it from the surface's validity.
        hasSurface = false;
        // Replaced by a fresh timer when the camera permission is granted.
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time. The gallery item appears only when
        // redirectToMainIfNeeded returns true and the scan_from_album extra was not false.
        menu.clear();
        if (redirectToMainIfNeeded()) {
            getMenuInflater().inflate(R.menu.menu_qr_from_gallery, menu);
        }
        if (!scanFromAlbum) {
            menu.removeItem(R.id.menu_qrcode_from_gallery);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            inactivityTimer.shutdown();
            if (beepPlayer != null) {
                beepPlayer.release();
                beepPlayer = null;
            }
            // The intent names CheckBarcodeService by component, so the empty barcode text does
            // not affect which service is stopped.
            stopService(CheckBarcodeService.newIntent(this, ""));
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Without storage permission, it requests it with code 2 and returns. The user must tap
        // the item again after granting, because onPermissionGranted acts only on code 4.
        if (item.getItemId() == R.id.menu_qrcode_from_gallery) {
            if (!PermissionUtils.hasPermissionForStorage(CaptureActivity.this)) {
                PermissionUtils.requestPermissions(CaptureActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                return false;
            }
            Intent files = new Intent(CaptureActivity.this, ImageChooserActivity.class);
            // Asks for a single image, which matches onActivityResult reading only the first
            // entry.
            files.putExtra("img_request_num", 1);
            startActivityForResult(files, REQUEST_CODE_ALBUM);
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    protected void onPause() {
        // Decoding stops before the camera driver closes. Clearing the handler makes the next
        // openCamera build a new one.
        super.onPause();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Marks the request as handled so the next onResume does not ask again. The camera stays
        // closed for this instance.
        cameraPermissionRequested = true;
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Code 4 is the camera request from onResume. Because onResume returned early without
        // opening the camera, this repeats its setup.
        if (requestCode == 4) {
            cameraPermissionRequested = true;
            try {
                // The timer made in onCreate is shut down before it is replaced.
                if (inactivityTimer != null) {
                    inactivityTimer.shutdown();
                }
                inactivityTimer = new InactivityTimer(this);
                // 初始化 CameraManager
                CameraManager.init(getApplication());
            } catch (Exception e) {
                e.printStackTrace();
            }

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
            // hasSurface mirrors the surface's current validity. A later surfaceCreated then opens
            // the camera only if the surface was not valid yet.
            hasSurface = surfaceHolder.getSurface().isValid();
            openCamera(surfaceHolder);
            isWindowTranslucent();

            decodeFormats = null;
            characterSet = null;
            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            setupActionBar();
            vibrate = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils reports the result as handled, the superclass never sees it.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The permission is requested only once per instance. Code 4 sends a grant to
        // onPermissionGranted, which completes this setup.
        if (!cameraPermissionRequested && !PermissionUtils.hasPermissionForCamera(CaptureActivity.this)) {
            // 权限检测/请求
            PermissionUtils.requestPermissions(CaptureActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
            return;
        }

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openCamera(surfaceHolder);
            isWindowTranslucent();
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // Beeping follows the ringer, so silent or vibrate mode turns it off. Vibration stays on
        // regardless.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        setupActionBar();
        vibrate = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Skips the open when onResume or onPermissionGranted has already opened the camera on a
        // valid surface.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
            isWindowTranslucent();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next onResume installs the callback and waits instead of opening the
        // camera on a surface that is gone.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Decodes a QR code or barcode from an image picked from the gallery and
     * handles the result.
     *
     */
    private void decodeGalleryImage(final String path) {
        // A null path does nothing, and no progress dialog is shown in that case.
        if (path == null) {
            return;
        }
        showProgressDialog(9);
        // 开启子线程解析
        ThreadPool.Job<Result> mJob = new ThreadPool.Job<Result>() {
            public Result run(ThreadPool.JobContext jc) {
                Result rawResult = null;
                // Loaded through decodeThumbnail with the argument 1000. A null bitmap gives a
                // null result, which the listener reports as no code found.
                Bitmap bitmap = ImageUtils.decodeThumbnail(path, 1000);
                if (bitmap != null) {
                    rawResult = Decoder.getInstance().handleCodeFormPhoto(bitmap);
                }
                return rawResult;
            }
        };
        TaltevoApp.getThreadPool().submit(mJob, new FutureListener<Result>() {
            @Override
            public void onFutureDone(Future<Result> future) {
                // The dialog is hidden first so it closes on every outcome.
                hideProgressDialog();

                viewfinderView.disableFlashlight();
                Result rawResult = future.get();
                if (rawResult != null) {
                    String result = rawResult.getText();

                    // Decoded for barcodes too, but only the QR branches use url. The barcode
                    // branches use the raw text.
                    String url = decodeQrCodeInfo(result);

                    // Follows the same return-mode rules as handleDecode, with empty QR text
                    // returning the scanned flag as false.
                    if (resultQr) {
                        // 返回扫码数据，供给其他页面调用
                        if (CodeUtils.isQrCode(rawResult)) {
                            // 二维码
                            if (!Utils.isNullString(result)) {
                                clearFixedOrientation();
                                finishWithResult(true, url, 2);
                            } else {
                                finishWithResult(false, "", 2);
                            }
                        } else {
                            clearFixedOrientation();
                            // 条形码
                            if (!Utils.isNullString(result) && CodeUtils.isValidBarCode(result)) {
                                finishWithResult(true, result, 1);
                            } else {
                                EmptyActivity.actionActivity(CaptureActivity.this, getString(R.string.scan_barcode_fail));
                            }
                        }
                        if (closeAfterScan && !isFinishing()) {
                            finish();
                        }
                        return;
                    }

                    if (CodeUtils.isQrCode(rawResult)) {
                        // Unlike the live path, Decoder receives the decoded text rather than the
                        // Result, and there is no bitmap to recycle.
                        if (Decoder.getInstance().handleResult(CaptureActivity.this, url)) {
                            clearFixedOrientation();
                            finish();
                        } else {
                            clearFixedOrientation();
                            ELog.e("CaptureActivity scanQrCode", url);
                            if (isAclinkUrl(url)) {
                                CheckAuthEvent onEvent = new CheckAuthEvent(url);
                                EventBus.getDefault().post(onEvent);
                            } else if (isRouterUrl(url)) {
                                com.taltevo.android.router.Router.open(CaptureActivity.this, url);
                            } else if (isUrl(url)) {
                                UrlHandler.redirect(CaptureActivity.this, url);
                            } else {
                                ToastManager.show(CaptureActivity.this, R.string.unsupport_qrcode);
                            }
                        }
                    } else {
                        // Progress is shown only on the barcode path, because
                        // onCheckBarcodeResultEvent hides it when the lookup answers.
                        viewfinderView.showProgress();
                        clearFixedOrientation();
                        if (Utils.isNullString(result) || !CodeUtils.isValidBarCode(result)) {
                            viewfinderView.hideProgress();
                            EmptyActivity.actionActivity(CaptureActivity.this, getString(R.string.scan_barcode_fail));
                        } else {
                            JobIntentService.enqueueWork(CaptureActivity.this, CheckBarcodeService.class, CheckBarcodeService.JOB_ID, CheckBarcodeService.newIntent(CaptureActivity.this, result));
                        }
                    }
                } else {
                    // When no code is found, return mode reports failure to the caller. Routing
                    // mode shows a toast and stays open unless closeAfterScan is set.
                    if (resultQr) {
                        finishWithResult(false, "", 2);
                        return;
                    }
                    ToastManager.showToastShort(CaptureActivity.this, R.string.scan_no_code);
                }
                if (closeAfterScan && !isFinishing()) {
                    finish();
                }
            }
        }, true);

    }

    /**
     * 扫码成功后播放提示音并震动
     */
    protected void clearFixedOrientation() {
        // Called just before a result is acted on, so feedback plays even when the result later
        // fails. playBeep and vibrate are set in onResume and onPermissionGranted. The vibration
        // lasts 200 milliseconds.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    /**
     * Initializes the camera and starts the handler to begin decoding.
     *
     * @param surfaceHolder The surface object which the camera will draw preview frames into.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            // The offset given to the driver is the action bar height plus the status bar height.
            // For example, heights of 168 and 72 give 240.
            CameraManager.get().openDriver(surfaceHolder, DensityUtils.getActionBarHeight(CaptureActivity.this) + DensityUtils.getStatusBarHeight(CaptureActivity.this));
            // An existing handler is kept, so a repeated open reuses it until onPause clears it.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            }
        } catch (IOException | RuntimeException e) {
            // If the camera cannot be opened, a toast is shown and the screen ends.
            ToastManager.showToastShort(this, R.string.toast_fail_to_connect_to_camera);
            finish();
        }
    }

    /**
     * 打开本界面
     */
    public static void actionActivity(Activity activity, String displayName) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("displayName", displayName);
        activity.startActivity(intent);
    }

    /**
     * 打开本界面
     *
     * @param resultQr       是否将扫码结果返回给调用方
     * @param closeAfterScan 扫码后是否关闭本界面
     */
    public static void actionActivity(Activity activity, boolean resultQr, boolean closeAfterScan) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("result_qr", resultQr);
        intent.putExtra(KEY_IS_CLOSE_AFTER_SCAN, closeAfterScan);
        activity.startActivity(intent);
    }

    // Always sets RESULT_OK, even for a failed scan, so callers must read KEY_RESULT_QR_SCAN. The
    // activity finishes at once.
    private void finishWithResult(boolean isScan, String qr_data, int dataType) {
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_QR_SCAN, isScan);
        intent.putExtra(KEY_RESULT_QR_DATA, qr_data);
        // 1: barcode 2: qrcode
        intent.putExtra(KEY_RESULT_DATA_TYPE, dataType);
        setResult(RESULT_OK, intent);
        finish();
    }

    // The fragment starts the activity, so the result is delivered to the fragment's
    // onActivityResult.
    public static void actionActivity(Fragment fragment, boolean resultQr, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
        intent.putExtra("result_qr", resultQr);
        fragment.startActivityForResult(intent, requestCode);
    }

    // The qrCodeUrl check in handleDecode runs after the resultQr branch, so it applies only when
    // resultQr is false.
    public static void actionActivity(Activity activity, boolean resultQr, int requestCode, String data, String qrCodeUrl) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("result_qr", resultQr);
        intent.putExtra("qrCodeUrl", qrCodeUrl);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 解析加密的二维码信息，解密
     *
     * @param qrInfo 待解密的字符串
     * @return 如果是Base64密码，返回解析完的，如果不是Base64校验码，返回原字符串
     */
    private String decodeQrCodeInfo(String qrInfo) {
        // The full text is logged at debug level. If decoding throws, qrInfo keeps the value it
        // was given, because the assignment happens only after a successful decode.
        ELog.d(TAG, "decodeQrCodeInfo, String = " + qrInfo);
        try {
            if (CodeUtils.isBase64String(qrInfo)) {
                qrInfo = CodeUtils.base64ToString(qrInfo);
                ELog.d(TAG, "isBase64String = true, afterDecode = " + qrInfo);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return qrInfo;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    // Returns null between onPause and the next openCamera.
    public Handler getHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * @return 默认为true，如果不需要可以重写为false
     */
    protected boolean redirectToMainIfNeeded() {
        // A subclass that returns false hides the gallery item whatever scanFromAlbum says.
        return true;
    }

}
