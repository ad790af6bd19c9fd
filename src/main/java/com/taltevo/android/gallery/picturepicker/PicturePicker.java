/*
 * Runs a single pick-then-crop flow as a middle step: it takes a photo from the camera or an image
 * from a content picker, hands it to ImageCropActivity, and returns the crop result to the caller.
 * requestStep records which child activity is outstanding (1 album, 3 camera, 2 crop) and doubles
 * as the request code, so onActivityResult learns the stage from the code it gets back. The first
 * onResume with step 0 launches the source. cropImageUri carries the picked or captured image into
 * the crop step, and resultPath names the file the crop must write.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageCropActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.List;

public class PicturePicker extends BaseFragmentActivity {
    private static final String logTag = PicturePicker.class.getSimpleName();

    /**
     * Extra key for the output path; onCreate reads the same literal from the launch intent and
     * onActivityResult reads it back from the crop result.
     */
    public static final String KEY_RESULT_PATH = "result-path";
    public static final String KEY_NEED_COMPRESS = "need_compress";

    public enum TYPE {
        TYPE_CAMERA,
        TYPE_ALBUM
    }

    private TYPE type;
    private String resultPath;
    private Uri cropImageUri;
    /**
     * 0 until a source is launched; after that it holds the request code of the child activity
     * most recently started or returned.
     */
    private int requestStep = 0;
    /**
     * The result file's last-modified time when the crop was launched, 0 if it did not exist.
     */
    private long resultStampBeforeCrop;
    /**
     * Crop output size and aspect ratio from the launch intent; each is 0 when its extra is
     * absent, as the aspect values are with every launcher except the one taking aspectX and
     * aspectY.
     */
    private int outputX;
    private int outputY;
    private int aspectX;
    private int aspectY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent extras = getIntent();

        // type must be set by the caller, since onResume switches on it.
        type = (TYPE) extras.getSerializableExtra("type");
        resultPath = extras.getStringExtra("result-path");
        outputX = extras.getIntExtra("output-x", 0);
        outputY = extras.getIntExtra("output-y", 0);
        aspectX = extras.getIntExtra("aspect-x", 0);
        aspectY = extras.getIntExtra("aspect-y", 0);

        ELog.d(logTag, "onCreate type=" + type
                + ", outputX=" + outputX
                + ", outputY=" + outputY
                + ", aspectX=" + aspectX
                + ", aspectY=" + aspectY
                + ", resultPath=" + resultPath);
    }

    @Override
    protected void onDestroy() {
        String deleteCacheFiles = "file://" + FileManager.getTempFileDir(this).toString();

        if (cropImageUri != null) {
            String path = cropImageUri.toString();
            if (path.startsWith(deleteCacheFiles)) {
                File file = new File(cropImageUri.getPath());
                file.delete();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each launcher sets requestStep before starting its activity, so later resumes of this
        // activity do not start the source a second time.
        if (requestStep == 0) {

            switch (type) {
                case TYPE_CAMERA:
                    setupActionBar();
                    break;
                case TYPE_ALBUM:
                    clearFixedOrientation();
                    break;
                default:
                    break;
            }

        } else if (requestStep == 1) {

        } else if (requestStep == 2) {

            //在裁剪这一步的时候, 如何界面重建, 会导致返回到选择图片页面
            //如果图片裁剪成功了, finish掉
            File file = new File(resultPath);
            // lastModified is 0 for a missing file: a file absent when the crop started (stamp 0)
            // and present now counts as done, and so does an existing file whose stamp has
            // changed, while an untouched file keeps its stamp and the activity stays open.
            if (file.exists() && file.lastModified() != resultStampBeforeCrop) {
                Intent intent = new Intent();
                intent.putExtra("result-path", resultPath);

                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELog.d(logTag, "onActivityResult requestCode=" + requestCode
                + ", resultCode=" + resultCode
                + ", data=" + data);

        // Any non-OK result, whether from the picker, the camera or the crop, is passed straight
        // back to the caller and ends the flow.
        if (resultCode == RESULT_OK) {

            // The request code equals the step that launched the child, so it becomes the current
            // step.
            requestStep   = requestCode;

            if (requestStep == 1) {

                // The picker returns the chosen image as the intent's data URI, which becomes the
                // crop source.
                Uri uri = data.getData();
                if (uri != null) {
                    cropImageUri = uri;
                    redirectToMainIfNeeded();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            } else if (requestStep == 2) {

                resultPath = data.getStringExtra(KEY_RESULT_PATH);
                //初始地为true
                boolean needCompress = data.getBooleanExtra(KEY_NEED_COMPRESS, true);
                String extras = data.getExtras().toString();
                // The crop activity's result intent, with whatever extras it holds, is forwarded
                // unchanged as this activity's result.
                setResult(RESULT_OK, data);
                finish();

            } else if (requestStep == 3) {

                // The camera wrote into cropImageUri, which was set before the capture began, so
                // the crop can start directly.
                redirectToMainIfNeeded();

            }

        } else {
            setResult(resultCode);
            finish();
        }

    }

    /**
     * Builds the launch intent without starting it; no aspect extras are written, so both aspect
     * values read as 0.
     */
    public static Intent buildIntent(Activity activity, TYPE type, int outputX, int outputY, String resultPath) {
        Intent intent = new Intent(activity, PicturePicker.class);
        putExtras(intent, type, outputX, outputY, resultPath);
        return intent;
    }

    public static void action(Activity activity, int requestCode,
                              TYPE type,
                              int outputX,
                              int outputY,
                              String resultPath) {

        Intent intent =  new Intent(activity, PicturePicker.class);
        putExtras(intent, type, outputX, outputY, resultPath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void action(Fragment fragment, int requestCode,
                              TYPE type,
                              int outputX,
                              int outputY,
                              String resultPath) {

        Intent intent =  new Intent(fragment.getActivity(), PicturePicker.class);
        putExtras(intent, type, outputX, outputY, resultPath);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the other launchers, this one also passes an aspect ratio, and it writes all six
     * extras itself instead of calling putExtras.
     */
    public static void action(Activity activity, int requestCode,
                              TYPE type,
                              int outputX,
                              int outputY,
                              int aspectX,
                              int aspectY,
                              String resultPath){

        Intent intent =  new Intent(activity, PicturePicker.class);
        intent.putExtra("type", type);
        intent.putExtra("result-path", resultPath);
        intent.putExtra("output-x", outputX);
        intent.putExtra("output-y", outputY);
        intent.putExtra("aspect-x", aspectX);
        intent.putExtra("aspect-y", aspectY);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void putExtras(Intent intent,
                                  TYPE type,
                                  int outputX,
                                  int outputY,
                                  String resultPath) {
        intent.putExtra("type", type);
        intent.putExtra("result-path", resultPath);
        intent.putExtra("output-x", outputX);
        intent.putExtra("output-y", outputY);
    }

    private void clearFixedOrientation() {
        // Set before launching so that it is also the request code, and so that the resume after
        // the picker does not launch it again.
        requestStep = 1;

        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setType("image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] mimeTypes = {"image/jpeg", "image/png", "image/jpg"};
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }

        // If no picker can be started, the exception is only printed and this activity stays open
        // at step 1.
        try {
            startActivityForResult(intent, requestStep);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionBar() {
        requestStep = 3;

        // The capture target is a new timestamped file in the temp directory; on Marshmallow and
        // later it is shared through this app's FileProvider authority, and before that as a plain
        // file URI.
        File tempFile = FileManager.getTempFile(PicturePicker.this, "crop_image_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cropImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile);
        } else {
            cropImageUri = Uri.fromFile(tempFile);
        }

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        Bundle options = new Bundle();
        options.putParcelable(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);

        intent.putExtras(options);

        // Above Marshmallow, every activity that can handle the capture intent is granted read and
        // write access to the target URI so that it can write the photo there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            List<ResolveInfo> resInfoList = getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, cropImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        try {
            overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_open_exit);
            startActivityForResult(intent, requestStep);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastManager.show(ModuleApplication.getContext(), R.string.no_camera_apps);
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void redirectToMainIfNeeded() {
        requestStep = 2;

        ELog.d(logTag, "callCrop mCropImageUri="+cropImageUri);

        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("cropImageUri", cropImageUri);

        // Taken before the crop starts so that onResume can tell a newly written result from a
        // file that was already there; resultPath must be non-null at this point.
        resultStampBeforeCrop = new File(resultPath).lastModified();
        Uri resultUri = Uri.fromFile(new File(resultPath));
        intent.putExtra("resultPath", resultUri);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);

        // Grants read and write access on the result URI to each package that resolves the crop
        // intent.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            List<ResolveInfo> resInfoList = getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, resultUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        try {
            startActivityForResult(intent, requestStep);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exit, including each setResult-then-finish path, plays the close animation because
     * finish itself is overridden.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_bottom_exit);
    }
}
