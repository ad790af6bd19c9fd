/*
 * Hosts a uCrop crop fragment, configured from the launching intent's extras, and returns the
 * cropped image's path to the caller. onCreate reads the source and destination URIs and the
 * optional aspect and maximum-size extras, builds a UCrop request, and passes it to setupFragment,
 * which attaches the fragment and wires its transform callback. The rotate, reset, back and apply
 * views share one click listener. onCropFinish receives the fragment's result and either returns
 * it or passes the error on, then finishes with no exit animation.
 */
package com.taltevo.android.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;

public class ImageCropActivity extends BaseFragmentActivity implements UCropFragmentCallback {

    private ImageView rotateImageView;
    private TextView originalTextView;

    private UCropFragment cropFragment;

    private TextView backButton;
    private TextView applyButton;

    /**
     * One listener serves all four views and picks its action by view id; rotating counts as a
     * change, so the reset view is enabled.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.img_rotate) {
                originalTextView.setEnabled(true);
                cropFragment.rotateByAngle(-90);
            } else if (v.getId()  == R.id.button_back) {
                finish();
            } else if (v.getId() == R.id.button_apply) {
                // Cropping is only requested while the fragment is attached to this activity.
                if (cropFragment.isAdded()) {
                    cropFragment.cropAndSaveImage();
                }
            } else if (v.getId() == R.id.original_text) {
                cropFragment.resetRotation();
                cropFragment.resetScale();
                // The transform listener re-enables this view on each later callback, so disabling
                // is posted 600 ms later to fall after callbacks the reset may raise.
                new Handler(getMainLooper()).postDelayed(() -> originalTextView.setEnabled(false), 600);
            }
        }
    };

    /**
     * True until the fragment's first transform callback, so that callback leaves the reset view
     * disabled while every later one enables it.
     */
    private boolean firstCallback = true;

    @Override
    public void finish() {
        super.finish();
        // Setting both animations to zero after super.finish makes this closing transition
        // immediate.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_crop);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra("cropImageUri");
        Uri outputUri = intent.getParcelableExtra("resultPath");

        //截取图片
        UCrop s = UCrop.of(inputUri, outputUri);

        // Missing extras read as 0, and the maximum size applies only when outputX and outputY are
        // both nonzero. The aspect ratio follows the same rule, so aspectX=16 with aspectY=0 falls
        // back to the source image's ratio.
        int ratioX = intent.getIntExtra("aspectX", 0);
        int ratioY = intent.getIntExtra("aspectY", 0);
        int maxResultX = intent.getIntExtra("outputX", 0);
        int maxResultY = intent.getIntExtra("outputY", 0);

        String log = new StringBuilder().append(ratioX).append(",").append(ratioY).append(",").append(maxResultX).append(",").append(maxResultY).toString();


        if (maxResultX != 0 && maxResultY != 0) {
            s.withMaxResultSize(maxResultX, maxResultY);
        }

        if (ratioX != 0 && ratioY != 0) {
            s.withAspectRatio((float) ratioX, (float) ratioY);
        } else {
            s.useSourceImageAspectRatio();
        }

        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.b(true);
        options.a(false);

        options.setAllowedGestures(1, 1, 1);

        s.withOptions(options);

        setupFragment(s);

        rotateImageView = (ImageView)findViewById(R.id.img_rotate);
        rotateImageView.setOnClickListener(clickListener);
        backButton = (TextView) findViewById(R.id.button_back);
        applyButton = (TextView) findViewById(R.id.button_apply);
        backButton.setOnClickListener(clickListener);
        applyButton.setOnClickListener(clickListener);

        originalTextView = findViewById(R.id.original_text);
        originalTextView.setOnClickListener(clickListener);
        originalTextView.setEnabled(false);
    }

    @Override
    public void loadingProgress(boolean b) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // Result codes other than OK and uCrop's error code are ignored, which leaves the activity
        // open.
        switch (result.mResultCode) {
            case RESULT_OK:
                returnResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleError(result.mResultData);
                break;
        }
    }

    public void removeFragmentFromScreen() {
        // commitAllowingStateLoss avoids an exception if state was already saved; cropFragment
        // must already be set by setupFragment.
        getSupportFragmentManager().beginTransaction().remove(cropFragment).commitAllowingStateLoss();
    }

    public void setupFragment(UCrop cropper) {
        // The fragment's arguments come from the extras of the intent uCrop builds for this
        // request, so the options set in onCreate reach it.
        cropFragment =  cropper.getFragment(cropper.getIntent(this)
                .getExtras());
        cropFragment.setTransformListener(value -> {
            if (firstCallback) {
                firstCallback = false;
                originalTextView.setEnabled(false);
            } else {
                originalTextView.setEnabled(true);
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, cropFragment, UCropFragment.TAG)
                .commitAllowingStateLoss();

        setupViews(cropper.getIntent(this).getExtras());
    }

    public void setupViews(Bundle intent) {
        redirectToMainIfNeeded();
    }

    private void redirectToMainIfNeeded() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();
        }
    }

    private void returnResult(@NonNull Intent intent) {
        // If uCrop gives no output URI, nothing is returned and the activity stays open.
        Uri resultUri = UCrop.getOutput(intent);

        if (resultUri != null) {
            resultUri.getPath();
            // The cropped file's absolute path and a false need_compress flag are added to uCrop's
            // own result intent before it goes back.
            intent.putExtra("result-path",  new File(resultUri.getPath()).getAbsolutePath());
            intent.putExtra("need_compress", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void handleError(@NonNull Intent intent) {
        UCrop.getError(intent);
        // uCrop's error intent is passed back unchanged, with uCrop's error code.
        setResult(UCrop.RESULT_ERROR, intent);
        finish();
    }
}
