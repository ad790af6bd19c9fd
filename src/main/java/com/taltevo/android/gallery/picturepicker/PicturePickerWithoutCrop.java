/*
 * Acts as a middle step that gets one or more pictures from the system camera, a custom camera
 * activity or ImageChooserActivity and returns their paths without cropping. onCreate reads the
 * options and checks the camera or storage permission. It then either launches the source or waits
 * for onPermissionGranted to do so, with request code 4 for the camera or 2 for storage. Camera
 * results arrive as request 0 and are read from the file resultPath points at, while album results
 * arrive as request 1 with a list of Image parcels. finishWithPaths packages a success, and
 * isWindowTranslucent is the cancel path.
 */
package com.taltevo.android.gallery.picturepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.utils.FileProviderUtil;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Support default camera
 */
public class PicturePickerWithoutCrop extends BaseFragmentActivity implements PermissionUtils.PermissionListener {

    private static final String logTag = PicturePickerWithoutCrop.class.getSimpleName();

    /**
     * Result keys for the first path as a single string, the full path list and the compression
     * flag, all written by finishWithPaths.
     */
    public static final String KEY_RESULT_PATH = "result-path";
    public static final String KEY_RESULT_PATHS = "result-paths";
    public static final String KEY_NEED_COMPRESS = "need_compress";

    /**
     * Chooses which source onCreate launches; it stays null when onCreate restores a saved path
     * and returns early.
     */
    private PickerType pickerType;
    /**
     * Camera output file, created before launch and saved in onSaveInstanceState; for album
     * results it becomes the first returned path.
     */
    private String resultPath;
    //图片选择的数量限制
    private int numLimit = 1;
    //单张图字节限制
    private int sizeLimit = Integer.MAX_VALUE;
    //是否可编辑
    private boolean editable;
    //摄像头朝向
    private int cameraFacing = 0;

    //隐藏 切换按钮
    private boolean hideCameraSwitchButton = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A saved path means a capture was under way before recreation, so it is restored and the
        // camera result awaited; with none saved the flow starts over and launches again.
        if (savedInstanceState!=null){
            String pathSave = savedInstanceState.getString("result-path");
            if (pathSave!=null){
                resultPath = pathSave;
                return;
            }
        }
        Intent extras = getIntent();

        pickerType = (PickerType) extras.getSerializableExtra("type");
        // Options are read only when present, so the field initialisers remain the defaults; for
        // example, the two-argument buildIntent leaves numLimit at 1 and sizeLimit at
        // Integer.MAX_VALUE.
        if(extras.hasExtra("num_limit")){
            numLimit = extras.getIntExtra("num_limit",1);
        }
        if(extras.hasExtra("size_limit")){
            sizeLimit = extras.getIntExtra("size_limit",Integer.MAX_VALUE);
        }
        if(extras.hasExtra("camera_facing")){
            cameraFacing = extras.getIntExtra("camera_facing",0);
        }

        if (extras.hasExtra("hide_camera_switch_button")){
            hideCameraSwitchButton = extras.getBooleanExtra("hide_camera_switch_button",false);
        }

        // Unlike the other options, editable is read unconditionally and defaults to true.
        editable = extras.getBooleanExtra("editable", true);
        // A limit of 0 or below is raised to 1, so the chooser allows at least one picture.
        if (numLimit < 1)
            numLimit = 1;

        // When a permission is missing, the request codes used here (4 for the camera, 2 for
        // storage) are the ones onPermissionGranted switches on to resume the launch.
        switch (pickerType) {
            case TYPE_CAMERA:
                if(!PermissionUtils.hasPermissionForCamera(PicturePickerWithoutCrop.this)){
                    PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA,4);
                } else {
                    clearFixedOrientation();
                }
                break;
            case TYPE_ZLCAMERA:
                if(!PermissionUtils.hasPermissionForCamera(PicturePickerWithoutCrop.this)){
                    PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA,4);
                } else {
                    setupActionBar();
                }
                break;
            case TYPE_ALBUM:
                if(!PermissionUtils.hasPermissionForStorage(this)){
                    PermissionUtils.requestPermissions(PicturePickerWithoutCrop.this, PermissionUtils.PERMISSION_STORAGE,2);
                } else {
                    redirectToMainIfNeeded();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ELog.e(logTag, "onActivityResult requestCode=" + requestCode
                + ", resultCode=" + resultCode
                + ", data=" + data);

        // Any non-OK result cancels the whole picker, and super is then not called.
        if (resultCode != RESULT_OK) {
            isWindowTranslucent();
            return;
        }
        switch (requestCode) {
            // Success is judged by the output file existing rather than by data, since the capture
            // was given its output location up front.
            case 0:
                // 摄像机返回结果
                if (resultPath != null && new File(resultPath).exists()) {
                    ArrayList<String> paths= new ArrayList<>();
                    paths.add(resultPath);
                    // A camera photo is marked for compression.
                    finishWithPaths(paths, true);
                } else {
                    isWindowTranslucent();
                }
                break;
            case 1:
                //相册返回结果
                if (data != null) {
                    ArrayList<Image> results = data.getParcelableArrayListExtra("files");
                    if (results != null && results.size() > 0) {
                        ArrayList<String> paths = new ArrayList<>();
                        boolean needCompress = false;
                        // Entries without a urlPath are skipped, and needCompress ends up as the
                        // flag of the last image kept; for example, flags true, false, true give
                        // true.
                        for (Image image : results) {
                            if (image != null && !Utils.isNullString(image.urlPath)) {
                                needCompress = image.needCompress;
                                paths.add(image.urlPath);
                            }
                        }
                        // If every entry was skipped, the list is empty and the result is still
                        // RESULT_OK with an empty path list.
                        finishWithPaths(paths,needCompress);
                    } else {
                        isWindowTranslucent();
                    }
                } else {
                    isWindowTranslucent();
                }
                break;
        }
        // Reached only for OK results, including request codes this activity does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWithPaths(ArrayList<String> results,boolean needCompress) {
        //兼容只需要一张图的情况
        if (CollectionUtils.isNotEmpty(results) && results.get(0) != null) {
            resultPath = results.get(0);
        }
        Intent intent = new Intent();
        // KEY_RESULT_PATH is set only when that path exists as a local file; with an empty list,
        // resultPath keeps its earlier value, which in the album flow is null unless a path was
        // restored, so the key is left out.
        if (resultPath != null && new File(resultPath).exists()) {
            ELog.e(logTag, "resultSuccess, mResultPath =  " + resultPath + ", needCompress = " + needCompress);
            intent.putExtra(KEY_RESULT_PATH, resultPath);
        }
        //多选
        if (results != null) {
            intent.putStringArrayListExtra(KEY_RESULT_PATHS, results);
        }
        intent.putExtra(KEY_NEED_COMPRESS, needCompress);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Sets only type and editable, so the other options fall back to their defaults in onCreate.
     */
    public static Intent buildIntent(Activity activity, PickerType pickerType, boolean editable) {
        Intent intent = new Intent(activity, PicturePickerWithoutCrop.class);
        intent.putExtra("type", pickerType);
        intent.putExtra("editable", editable);
        return intent;
    }

    /**
     * @param activity
     * @param pickerType
     * @param num_limit  选择图片的数量限制
     * @param size_limit 单张图片限制的字节大小
     * @param editable   是否可编辑
     * @return
     */
    public static Intent buildIntent(Activity activity, PickerType pickerType, int num_limit,int size_limit, boolean editable) {
        Intent intent = new Intent(activity, PicturePickerWithoutCrop.class);
        intent.putExtra("type", pickerType);
        intent.putExtra("num_limit",num_limit);
        intent.putExtra("size_limit",size_limit);
        intent.putExtra("editable", editable);
        return intent;
    }

    /**
     * A null param gives an intent with no extras at all.
     */
    public static Intent buildIntent(Activity activity, Param param) {
        Intent intent = new Intent(activity, PicturePickerWithoutCrop.class);
        if (param != null) {
            intent.putExtra("type", param.type);
            intent.putExtra("num_limit", param.numLimit);
            intent.putExtra("size_limit", param.sizeLimit);
            intent.putExtra("camera_facing", param.cameraFacing);
            intent.putExtra("hide_camera_switch_button", param.hideCameraSwitchButton);
            intent.putExtra("editable", param.editable);
        }
        return intent;
    }

    private void clearFixedOrientation() {
        // A fresh output path is created for each launch and kept in resultPath, so the camera
        // result and a recreated activity can both find it.
        resultPath = FileManager.createImagePath(this);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.fromFile(this, new File(resultPath)));
        try {
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the user is told and the picker is cancelled; other failures are
            // only printed and leave this activity open.
            e.printStackTrace();
            ToastManager.show(this, R.string.no_camera_apps);
            isWindowTranslucent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //自定义相机
    private void setupActionBar() {
        // The custom camera gets the raw file path and request code 0, so its result goes through
        // the same existence check as the system camera.
        resultPath = FileManager.createImagePath(this);

        Intent intent = new Intent(this, ZlCameraActivity.class);
        intent.putExtra("output_path",resultPath);
        //摄像头朝向
        intent.putExtra("camera_facing",cameraFacing);
        intent.putExtra("hide_camera_switchbutton",hideCameraSwitchButton);
        intent.putExtra("editable", editable);

        try {
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //取消并关闭
    private void isWindowTranslucent(){
        // Used by the cancel branches of onActivityResult and by the no-camera-app case.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void redirectToMainIfNeeded() {
        // Request code 1 routes the chooser's Image list to the album branch of onActivityResult.
        Intent intent = new Intent(this, ImageChooserActivity.class);
        intent.putExtra("img_request_num",numLimit);	//最多可选择数量
        intent.putExtra("img_size_limit",sizeLimit);	//所选图片的大小限制
        intent.putExtra("editable", editable);
        try {
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A denial only shows PermissionUtils' dialog; the activity is not finished here.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name,PicturePickerWithoutCrop.this,requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Codes 2 and 4 match those passed in onCreate; a camera grant chooses the custom or
        // system camera by pickerType.
        switch (requestCode){
            case 2:
                redirectToMainIfNeeded();
                break;
            case 4:

                if(pickerType == PickerType.TYPE_ZLCAMERA){
                    setupActionBar();
                } else {
                    clearFixedOrientation();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving resultPath lets onCreate, after recreation, skip relaunching and wait for the
        // pending camera result.
        outState.putString("result-path", resultPath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When PermissionUtils reports that it handled the request, the superclass is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, PicturePickerWithoutCrop.this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Bundles every option for buildIntent(Activity, Param), which copies each field into the
     * extra that onCreate reads.
     */
    public static class Param{
        public PickerType type;
        public int numLimit;
        public int sizeLimit;
        public int cameraFacing;
        public boolean hideCameraSwitchButton;
        public boolean editable;
    }
}
