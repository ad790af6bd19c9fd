/*
 * The camera is opened in onResume and released in onPause, so it is held only while the activity
 * is in the foreground. The preview is attached either in openCamera, when the surface already
 * exists, or later in surfaceCreated, whichever runs second. The taking flag keeps one capture in
 * flight; the picture callback writes the file, sets the result and finishes the activity.
 */
package com.taltevo.android.support.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's camera: previews the camera of "camera_facing" (0 back, 1 front), and the shutter
 * writes the JPEG to "output_path" and returns RESULT_OK with that path in "output_path". The
 * switch button flips the camera unless "hide_camera_switchbutton" is set; Back returns
 * RESULT_CANCELED.
 */
public class ZlCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    public static final String KEY_OUTPUT_PATH = "output_path";
    public static final String KEY_CAMERA_FACING = "camera_facing";
    public static final String KEY_HIDE_CAMERA_SWITCH_BUTTON = "hide_camera_switchbutton";

    private String outputPath;
    private int cameraFacing;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private boolean taking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zl_camera);

        outputPath = getIntent().getStringExtra(KEY_OUTPUT_PATH);
        // Defaults to the back camera when the caller passes no facing.
        cameraFacing = getIntent().getIntExtra(KEY_CAMERA_FACING, Camera.CameraInfo.CAMERA_FACING_BACK);

        SurfaceView surfaceView = findViewById(R.id.surface_camera_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        View switchButton = findViewById(R.id.btn_camera_switch);
        // The switch is hidden when the caller asks for it or the device has fewer than two
        // cameras, since flipping needs a second one.
        switchButton.setVisibility(getIntent().getBooleanExtra(KEY_HIDE_CAMERA_SWITCH_BUTTON, false)
                || Camera.getNumberOfCameras() < 2 ? View.GONE : View.VISIBLE);
        switchButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_camera_shutter).setOnClickListener(clickListener);
        findViewById(R.id.btn_camera_cancel).setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with releaseCamera in onPause; openCamera returns early if a camera is already
        // held.
        openCamera();
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so another app can take the camera while this one is
        // hidden.
        releaseCamera();
        super.onPause();
    }

    private final MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_camera_shutter) {
                takePicture();
            } else if (id == R.id.btn_camera_switch) {
                // Toggles between back and front; any other facing value also becomes back. The
                // camera is then released and reopened, because openCamera returns early while one
                // is held.
                cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                        ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                releaseCamera();
                openCamera();
            } else if (id == R.id.btn_camera_cancel) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Stays 0 when no camera has the wanted facing, so the first camera is opened instead
            // of failing.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            // The argument is in degrees; turning the preview 90 suits a portrait layout.
            camera.setDisplayOrientation(90);
            // If the surface is not ready yet, surfaceCreated attaches the preview once it is.
            if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            }
        } catch (RuntimeException | IOException e) {
            // Release first so a half-opened camera is not kept, then tell the user; the activity
            // stays open with no preview.
            releaseCamera();
            Toast.makeText(this, R.string.toast_fail_to_connect_to_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reset here so a capture interrupted by pause or a camera switch does not leave the
        // shutter locked.
        taking = false;
    }

    private void takePicture() {
        // Ignores taps while a capture is in progress, since the camera cannot start a second one.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                // A null output path makes FileOutputStream throw NullPointerException, which the
                // catch turns into a toast and RESULT_CANCELED.
                try (FileOutputStream out = new FileOutputStream(outputPath)) {
                    out.write(data);
                    setResult(RESULT_OK, new Intent().putExtra(KEY_OUTPUT_PATH, outputPath));
                } catch (IOException | NullPointerException e) {
                    Toast.makeText(ZlCameraActivity.this, R.string.toast_save_fail, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                }
                // Finishes after success and after failure alike, so the caller always receives a
                // result.
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                // Covers the case where onResume opened the camera before the surface existed.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                releaseCamera();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only the preview stops; the camera itself stays open until onPause releases it.
            camera.stopPreview();
        }
    }
}
