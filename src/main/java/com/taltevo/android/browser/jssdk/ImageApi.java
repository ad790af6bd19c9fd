/*
 * Exposes image features to JavaScript in the browser: choosing one photo returned as base64,
 * picking one or many photos into local resource files (with an optional watermark), uploading
 * those files by local id, and previewing image URLs. Each JS call is stored with newJsContext
 * under a request code from contextIdGenerator. The activity result or upload callback that
 * carries the same code then looks it up, answers it and expires it. Picker settings live in
 * fields that the entry method sets just before launchPicker reads them. A call that lacks
 * permission waits in pendingJsContext and pendingOption until a PermissionGrantedEvent arrives
 * over EventBus.
 */
package com.taltevo.android.browser.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.taltevo.android.R;
import com.taltevo.android.browser.BrowserPerferences;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.browser.cache.WebOfflineCache;
import com.taltevo.android.browser.event.PermissionEvent;
import com.taltevo.android.browser.event.PermissionGrantedEvent;
import com.taltevo.android.browser.wrscheme.WebResourceScheme;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.gallery.picturepicker.PickerType;
import com.taltevo.android.gallery.picturepicker.PicturePickerWithoutCrop;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.message.core.client.FileStorage;
import com.taltevo.android.sdk.widget.WaterMarkHelper;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the upload callback for single uploads started by uploadImage; batches from
 * uploadImages use their own anonymous callback inside startUploads.
 */
public class ImageApi extends ApiWrapper implements UploadRestCallback {
    private static final String TAG = ImageApi.class.getSimpleName();

    /**
     * launchPicker passes the negation of this as the picker's editable flag; only pickImage and
     * pickImages change it, and only when "disableEdit" is present.
     */
    private boolean disableEdit = false;
    private boolean hideCameraSwitchButton = false;
    /**
     * Maximum number of album selections handed to the picker; pickImage resets it to 1,
     * pickImages sets it only when "count" is given.
     */
    private int count = 1;
    /**
     * Only the exact value "front" selects the front camera in launchPicker; null or anything else
     * means the back camera.
     */
    private String cameraDevice;
    private BottomDialog bottomDialog;
    /**
     * Single slot for a call waiting on a permission grant, so a second waiting call replaces the
     * first; it is cleared when onPermissionGrantedEvent relaunches it.
     */
    private JsContext pendingJsContext;
    private String pendingOption;
    /**
     * When either this flag is true or watermarkString is non-empty, pick results go through
     * WaterMarkHelper instead of a plain copy.
     */
    private boolean addCurrentTimeMark;
    private String watermarkString;

    public ImageApi(FeatureProxy featureProxy) {
        super(featureProxy);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onRecycle performs the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Camera settings are reset to their defaults before the arguments are read, so values from an
     * earlier call don't carry over; the base64 reply is built later in onActivityResult under the
     * "image_api_choose_image" option.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void chooseImage(JsContext jsContext) {
        String sourceType = null;

        try {
            cameraDevice = "rear";
            hideCameraSwitchButton = false;
            JSONObject jso = jsContext.getArg();
            if (jso != null) {
                if (jso.has("sourceType")) {
                    sourceType = jso.getString("sourceType");
                }

                if (jso.has("cameraDevice")) {
                    cameraDevice = jso.getString("cameraDevice");
                }

                if (jso.has("hideCameraSwitchButton")) {
                    hideCameraSwitchButton = jso.getBoolean("hideCameraSwitchButton");
                }
            }
        } catch (JSONException e) {
            // A malformed argument is only logged; dispatch still runs with what was read, and a
            // null sourceType leads to the source dialog.
            e.printStackTrace();
        }

        // A missing or unrecognised sourceType lets the user choose; for example "gallery" shows
        // the dialog, while "album" and "camera" skip it.
        if (sourceType == null) {
            showImageSourceDialog(jsContext, "image_api_choose_image");
        } else if (sourceType.equals("album")) {
            launchPicker(jsContext, "image_api_choose_image", PickerType.TYPE_ALBUM);
        } else if (sourceType.equals("camera")) {
            launchPicker(jsContext, "image_api_choose_image", PickerType.TYPE_CAMERA);
        } else {
            showImageSourceDialog(jsContext, "image_api_choose_image");
        }
    }

    /**
     * Produces {"localId": id} for the single-pick reply.
     */
    private JSONObject buildLocalIdResult(String localId) {
        JSONObject result = new JSONObject();
        result.put("localId", localId);
        return result;
    }

    /**
     * The option string is carried through to launchPicker and stored with the context, which is
     * how onActivityResult later knows which reply shape to build.
     */
    private void showImageSourceDialog(final JsContext jsContext, final String option) {
        // item ids: 1 = album, 0 = camera
        ArrayList<BottomDialogItem> items = new ArrayList<>();
        items.add(new BottomDialogItem(1, R.string.picture_album));
        items.add(new BottomDialogItem(0, R.string.picture_camera));
        bottomDialog = new BottomDialog(getActivity(), items, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                // Item ids come from the list above: 0 is camera and 1 is album. A parked call
                // posts PermissionEvent code 4 or 2, and onPermissionGrantedEvent maps those same
                // codes back to the camera or album picker.
                if (item.id == 0) {
                    if (!PermissionUtils.hasPermissionForCamera(getActivity())) {
                        EventBus.getDefault().post(new PermissionEvent(4));
                        pendingJsContext = jsContext;
                        pendingOption = option;
                    } else {
                        launchPicker(jsContext, option, PickerType.TYPE_CAMERA);
                    }
                } else if (item.id == 1) {
                    if (!PermissionUtils.hasPermissionForCamera(getActivity())) {
                        EventBus.getDefault().post(new PermissionEvent(2));
                        pendingJsContext = jsContext;
                        pendingOption = option;
                    } else {
                        launchPicker(jsContext, option, PickerType.TYPE_ALBUM);
                    }
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * The context is registered under a fresh request code before the activity starts, so
     * onActivityResult can find it by the code the picker returns.
     */
    private void launchPicker(JsContext jsContext, String option, PickerType pickerType) {
        if (pickerType == null) {
            jsContext.cancel();
            return;
        }
        int requestCode = contextIdGenerator();
        newJsContext(requestCode, jsContext, option);

        Intent intent = null;
        switch (pickerType) {
            case TYPE_ALBUM:
                // Album mode passes count as the selection limit and !disableEdit as the editable
                // flag.
                intent = PicturePickerWithoutCrop.buildIntent(getActivity(),
                        PickerType.TYPE_ALBUM,
                        count,
                        20000000,
                        !disableEdit);
                break;
            case TYPE_CAMERA:
                PicturePickerWithoutCrop.Param param = new PicturePickerWithoutCrop.Param();
                // Camera mode configures the picker through a Param object instead of positional
                // arguments.
                param.type = PickerType.TYPE_ZLCAMERA;
                // 1: front camera, 0: back camera
                param.cameraFacing = Utils.isNullString(cameraDevice) || !cameraDevice.equals("front") ? 0 : 1;
                param.hideCameraSwitchButton = hideCameraSwitchButton;
                param.editable = !disableEdit;
                intent = PicturePickerWithoutCrop.buildIntent(
                        getActivity(),
                        param
                );
                break;
            // Any other picker type cancels the JS call.
            default:
                jsContext.cancel();
                break;
        }
        startActivityForResult(requestCode, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The context and option are read before expiry, and expiry happens at once, so each
        // request code is answered at most once; a null context means no pending call owns this
        // code.
        JsContext jsContext = getJsContext(requestCode);
        String option = getOption(requestCode);
        expiredJsContext(requestCode);
        if (jsContext == null) {
            return;
        }
        // Cancelling the picker or returning no data cancels the JS call.
        if (resultCode != Activity.RESULT_OK || data == null) {
            jsContext.cancel();
            return;
        }

        // The stored option selects the reply: choose_image returns base64, pick_image returns one
        // localId, pick_images returns a localIds array; any other option cancels.
        if (option.equals("image_api_choose_image")) {
            String picPath = data.getStringExtra("result-path");
            boolean needCompress = data.getBooleanExtra("need_compress", true);
            ELog.d(TAG, "picPath = " + picPath + ", needCompress = " + needCompress);

            // A missing path or a file that no longer exists cancels instead of replying with an
            // empty result.
            if (picPath == null || !new File(picPath).exists()) {
                jsContext.cancel();
                return;
            }

            JSONObject result = buildImageResult(picPath);
            jsContext.success(result);
        } else if (option.equals("image_api_pick_image")) {
            final String picPath = data.getStringExtra("result-path");
            ELog.d(TAG, "picPath = " + picPath);
            if (picPath == null || !new File(picPath).exists()) {
                jsContext.cancel();
                return;
            }
            // The copy is named "jsapi_<millis>.<ext>"; for example, a jpg picked at millis 1234
            // becomes "jsapi_1234.jpg" in the resource directory.
            long timeMillis = System.currentTimeMillis();
            String targetFileName = "jsapi_" + timeMillis + "." + FileUtils.getExtension(picPath);
            File picture = new File(picPath);
            final File newPicture = FileManager.getResourceFile(
                    getContext(),
                    targetFileName
            );
            ELog.e(TAG, "targetFilePath = " + newPicture.getAbsolutePath());
            // With a watermark the reply is asynchronous: it is sent from waterMarkCompleted after
            // the progress dialog is hidden.
            if (addCurrentTimeMark || !TextUtils.isEmpty(watermarkString)) {
                WaterMarkHelper helper = new WaterMarkHelper(getContext());
                if (!TextUtils.isEmpty(watermarkString)) {
                    helper.setWaterMarkText(watermarkString);
                }
                helper.waterMark(
                        picPath,
                        newPicture,
                        new WaterMarkHelper.SimpleCallback() {

                            @Override
                            public void waterMarkStart() {
                                showProgress(R.string.waiting);
                            }

                            @Override
                            public void waterMarkCompleted(File sourceFile) {
                                hideProgress();
                                // A localId is the resource scheme prefix plus the file name;
                                // uploadImage hands such ids to WebOfflineCache.fromLocalId to get
                                // a file path back.
                                String localId = WebResourceScheme.ZL_RESOURCE.getScheme() + targetFileName;
                                JSONObject result = buildLocalIdResult(localId);
                                jsContext.success(result);
                            }

                        }
                );
            } else {
                // Without a watermark the copy is synchronous and the reply is sent at once;
                // deleteOnExit only schedules removal of the original for when the VM exits.
                FileUtils.copyFile(picture, newPicture);
                picture.deleteOnExit(); // 删除原文件

                String localId = WebResourceScheme.ZL_RESOURCE.getScheme() + targetFileName;
                JSONObject result = buildLocalIdResult(localId);
                jsContext.success(result);
            }
        } else if (option.equals("image_api_pick_images")) {
            ArrayList<String> picPaths = data.getStringArrayListExtra("result-paths");
            ELog.d(TAG, "picPaths = " + picPaths);
            if (CollectionUtils.isEmpty(picPaths)) {
                jsContext.cancel();
                return;
            }
            // One target name is computed for each source before watermarking, so the helper gets
            // two parallel lists of equal length.
            if (addCurrentTimeMark || !TextUtils.isEmpty(watermarkString)) {
                List<File> targetFiles = new ArrayList<>();
                for (String picPath : picPaths) {
                    long timeMillis = System.currentTimeMillis();
                    String extension = FileUtils.getExtension(picPath);
                    // The index suffix keeps names distinct when several files share a
                    // millisecond; for example "jsapi_1234_0.png" and "jsapi_1234_1.jpg".
                    String targetFileName = "jsapi_" + timeMillis + "_" + targetFiles.size() + "." + extension;
                    File targetFile = FileManager.getResourceFile(
                            getContext(),
                            targetFileName
                    );
                    targetFiles.add(targetFile);
                }

                WaterMarkHelper helper = new WaterMarkHelper(getContext());
                if (!TextUtils.isEmpty(watermarkString)) {
                    helper.setWaterMarkText(watermarkString);
                }
                helper.waterMark(
                        picPaths,
                        targetFiles,
                        new WaterMarkHelper.SimpleCallback() {

                            @Override
                            public void waterMarkStart() {
                                showProgress(R.string.waiting);
                            }

                            @Override
                            public void waterMarkCompleted(List<File> newPictures) {
                                hideProgress();
                                final List<String> localIds = new ArrayList<>();
                                // Only output files that exist get a localId, so the reply array
                                // can be shorter than the selection.
                                for (File picture : newPictures) {
                                    if (picture.exists()) {
                                        String localId = WebResourceScheme.ZL_RESOURCE.getScheme() + picture.getName();
                                        localIds.add(localId);
                                    }
                                }
                                JSONObject result = buildLocalIdsResult(localIds);
                                jsContext.success(result);
                            }

                            @Override
                            public void waterMarkCompleted(ArrayList<Image> newPictures) {
                            }
                        }
                );
            } else {
                // localIds gains exactly one entry per path, so its size works as the running
                // index in the file name.
                List<String> localIds = new ArrayList<>();
                for (String picPath : picPaths) {
                    long timeMillis = System.currentTimeMillis();
                    String targetFileName = "jsapi_" + timeMillis + "_" + localIds.size() + "." + FileUtils.getExtension(picPath);
                    File newPicture = FileManager.getResourceFile(
                            getContext(),
                            targetFileName
                    );
                    FileUtils.copyFile(new File(picPath), newPicture);
                    String localId = WebResourceScheme.ZL_RESOURCE.getScheme() + targetFileName;
                    localIds.add(localId);
                }
                JSONObject result = buildLocalIdsResult(localIds);
                jsContext.success(result);
            }
        } else {
            jsContext.cancel();
        }
    }

    /**
     * Decodes the file scaled to the display size, re-encodes it as JPEG at quality 85, and
     * base64-encodes the bytes. Base64.DEFAULT inserts line breaks into the output. The "format"
     * field comes from FileStorage. If a NullPointerException is thrown, such as from a null
     * bitmap, the object is returned as built so far, possibly {}.
     */
    private JSONObject buildImageResult(String picPath) {
        ELog.d(TAG, "result4ChooseImage, path = " + picPath);
        JSONObject jsoRoot = new JSONObject();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            Bitmap bitmap = ImageUtils.decodeFile(StaticUtils.getDisplayWidth(), StaticUtils.getDisplayHeight(), new File(picPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
            byte[] dataBytes = byteArrayOutputStream.toByteArray();
            String encodedString = Base64.encodeToString(dataBytes, Base64.DEFAULT);
            FileStorage fileStorage = new FileStorage(picPath);
            jsoRoot.put("base64", encodedString);
            jsoRoot.put("format", fileStorage.getJsFormat());
        } catch (NullPointerException e) {
            return jsoRoot;
        }
        ELog.d(TAG, "result4ChooseImage, result = " + jsoRoot);
        return jsoRoot;
    }

    /**
     * Produces {"localIds": [...]}; a null or empty list yields an empty array rather than no key.
     */
    private JSONObject buildLocalIdsResult(List<String> localIds) {
        JSONObject jsoRoot = new JSONObject();
        JSONArray jsaResult = new JSONArray();

        if (CollectionUtils.isNotEmpty(localIds)) {
            for (String localId : localIds) {
                jsaResult.put(localId);
            }
        }
        jsoRoot.put("localIds", jsaResult);
        return jsoRoot;
    }

    /**
     * Runs on the main thread. Events are ignored while nothing is parked, and codes other than 4
     * and 2 leave the parked call in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionGrantedEvent(PermissionGrantedEvent event) {
        if (event == null || pendingJsContext == null) {
            return;
        }
        // The context is copied first because the field is cleared before launchPicker runs.
        JsContext context = pendingJsContext;
        if (event.requestCode == 4) {
            pendingJsContext = null;
            launchPicker(context, pendingOption, PickerType.TYPE_CAMERA);
        } else if (event.requestCode == 2) {
            pendingJsContext = null;
            launchPicker(context, pendingOption, PickerType.TYPE_ALBUM);
        }
    }

    /**
     * A success without a response body is answered as a failure; on success the reply carries url
     * and uid from the response. The context is expired after either reply.
     */
    private void finishUpload(int requestCode, UploadRestResponse response, boolean success) {
        JsContext jsContext = getJsContext(requestCode);
        if (jsContext == null) {
            return;
        }

        if (success && response != null && response.getResponse() != null) {
            JSONObject result = new JSONObject();
            result.put("url", response.getResponse().getUrl());
            result.put("uid", response.getResponse().getUri());
            jsContext.success(result);
            expiredJsContext(requestCode);
        } else {
            jsContext.fail();
            expiredJsContext(requestCode);
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        hideProgress();
        // The JS call is answered before caching and cleanup, so a problem there does not delay
        // the reply.
        finishUpload(request.getId(), response, true);

        // 缓存上传结果
        BrowserPerferences.cacheUploadedUri(request.getFilePath(), response.getResponse());

         // 上传成功，删除缓存文件
        String path = request.getFilePath();
        // listFiles returns null for a plain file. When the path is a directory, its direct
        // children are removed first, and then the path itself.
        File resourcesDirectory = new File(path);
        File[] files = resourcesDirectory.listFiles();
        if(files != null) {
            for (File file : files) {
                file.delete();
                ELog.d(TAG, "deleteX, path = " + file.getPath());
            }
        }
        if(new File(path).exists()) {
            new File(path).delete();
            ELog.d(TAG, "delete, path = " + path);
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message) {
        // Any failure hides progress and answers fail through finishUpload.
        hideProgress();
        finishUpload(request.getId(), null, false);
    }

    /**
     * A single-image pick that always resets count to 1. addCurrentTimeMark, disableEdit and
     * watermarkString change only when their keys are present, so otherwise they keep the last
     * call's values.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void pickImage(JsContext jsContext) {
        try {
            ELog.d(TAG, "pickImage, jsContext = " + jsContext.toString());
            String sourceType = null;

            JSONObject jso = jsContext.getArg();
            count = 1;
            cameraDevice = "rear";
            hideCameraSwitchButton = false;
            if (jso != null) {
                if (jso.has("sourceType")) {
                    sourceType = jso.getString("sourceType");
                }
                if (jso.has("addCurrentTimeMark")) {
                    addCurrentTimeMark = jso.getBoolean("addCurrentTimeMark");
                }
                if (jso.has("cameraDevice")) {
                    cameraDevice = jso.getString("cameraDevice");
                }
                if (jso.has("hideCameraSwitchButton")) {
                    hideCameraSwitchButton = jso.getBoolean("hideCameraSwitchButton");
                }
                if(jso.has("disableEdit")) {
                    // Only the value 1 disables editing; for example 0 or 2 leave editing on, and
                    // the default 0 applies when the value is absent.
                    disableEdit = jso.getInt("disableEdit", 0) == 1 ? true : false;
                }
                if(jso.has("watermarkString")) {
                    watermarkString = jso.getString("watermarkString");
                }
            }

            if (sourceType == null) {
                showImageSourceDialog(jsContext, "image_api_pick_image");
            } else if (sourceType.equals("album")) {
                launchPicker(jsContext, "image_api_pick_image", PickerType.TYPE_ALBUM);
            } else if (sourceType.equals("camera")) {
                launchPicker(jsContext, "image_api_pick_image", PickerType.TYPE_CAMERA);
            } else {
                showImageSourceDialog(jsContext, "image_api_pick_image");
            }
        } catch (JSONException e) {
            // Unlike chooseImage, a malformed argument here cancels the JS call.
            e.printStackTrace();
            jsContext.cancel();
        }
    }

    /**
     * Like pickImage, but the album limit comes from "count" and the reply is a localIds array
     * built in onActivityResult.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void pickImages(JsContext jsContext) {
        try {
            ELog.d(TAG, "pickImages, jsContext = " + jsContext.toString());
            String sourceType = null;

            JSONObject jso = jsContext.getArg();
            cameraDevice = "rear";
            hideCameraSwitchButton = false;
            if (jso != null) {
                if (jso.has("count")) {
                    count = jso.getInt("count");
                }
                if (jso.has("sourceType")) {
                    sourceType = jso.getString("sourceType");
                }
                if (jso.has("addCurrentTimeMark")) {
                    addCurrentTimeMark = jso.getBoolean("addCurrentTimeMark");
                }
                if (jso.has("cameraDevice")) {
                    cameraDevice = jso.getString("cameraDevice");
                }
                if (jso.has("hideCameraSwitchButton")) {
                    hideCameraSwitchButton = jso.getBoolean("hideCameraSwitchButton");
                }
                if(jso.has("disableEdit")) {
                    disableEdit = jso.getInt("disableEdit", 0) == 1 ? true : false;
                }
                if(jso.has("watermarkString")) {
                    watermarkString = jso.getString("watermarkString");
                }
            }

            if (sourceType == null) {
                showImageSourceDialog(jsContext, "image_api_pick_images");
            } else if (sourceType.equals("album")) {
                launchPicker(jsContext, "image_api_pick_images", PickerType.TYPE_ALBUM);
            } else if (sourceType.equals("camera")) {
                launchPicker(jsContext, "image_api_pick_images", PickerType.TYPE_CAMERA);
            } else {
                showImageSourceDialog(jsContext, "image_api_pick_images");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            jsContext.cancel();
        }
    }

    /**
     * Resolves a localId to a file path. If the file is gone, it answers from the upload cache or
     * fails. Otherwise it registers the call and starts one upload, answered through
     * onUploadComplete or onUploadFailed.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void uploadImage(JsContext jsContext) {
        try {
            JSONObject jso = jsContext.getArg();
            String contentServer = jso.optString("contentServer");
            String token = jso.optString("token");
            String localId = jso.optString("localId");
            int isShowProgressTips = jso.optInt("isShowProgressTips");

            // Quality is clamped to 5..100, so 0 becomes 5 and 150 becomes 100; if absent it stays
            // null and is passed on as null.
            Integer quality = null;
            if (jso.has("quality")) {
                quality = jso.getInt("quality");
                quality = Math.max(5, quality);
                quality = Math.min(100, quality);
            }

            String picPath = WebOfflineCache.fromLocalId(getActivity(), localId);
            if (picPath == null) {
                jsContext.cancel();
                return;
            }

            if(!(new File(picPath).exists())) {
                UploadedUri uploadedUri = BrowserPerferences.getCacheUploadedUri(picPath);
                if(uploadedUri != null) {
                    JSONObject result = new JSONObject();
                    result.put("url", uploadedUri.getUrl());
                    result.put("uid", uploadedUri.getUri());
                    jsContext.success(result);
                } else {
                    jsContext.fail();
                }
                return;
            }

            // Registration must come before startUpload so the callback, keyed by request.getId(),
            // finds the context.
            int requestCode = contextIdGenerator();
            newJsContext(requestCode, jsContext, "image_api_upload_image");

            startUpload(requestCode, contentServer, token, picPath, quality);

            // Progress is shown only when isShowProgressTips is exactly 1; any other value hides a
            // dialog that may already be showing.
            if (1 == isShowProgressTips) {
                showProgress(R.string.uploading);
            } else {
                hideProgress();
            }

        } catch (JSONException e) {
            // A malformed argument is only logged here.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the instance because batch callbacks can call it from upload callbacks. The
     * checks run in order: a failed batch answers fail, an empty result list cancels, and
     * otherwise a "files" array of url/uid objects is sent, skipping null entries.
     */
    private synchronized void finishUploads(int requestCode, List<UploadedUri> uris) {
        JsContext jsContext = getJsContext(requestCode);
        if (jsContext == null) {
            return;
        }
        if (uploadFailed) {
            hideProgress();
            jsContext.fail();
            return;
        }
        if (CollectionUtils.isEmpty(uris)) {
            hideProgress();
            jsContext.cancel();
            return;
        }

        JSONObject result = new JSONObject();
        JSONArray files = new JSONArray();
        for (UploadedUri uri : uris) {
            if (uri != null) {
                JSONObject file = new JSONObject();
                file.put("url", uri.getUrl());
                file.put("uid", uri.getUri());
                files.put(file);
            }
        }
        result.put("files", files);
        hideProgress();
        jsContext.success(result);
        expiredJsContext(requestCode);
    }

    /**
     * Shared batch flag: startUploads resets it, the batch's first failure sets it, and
     * finishUploads and the completion callback read it.
     */
    private boolean uploadFailed = false;
    /**
     * The request id set here is the JS request code, which lets onUploadComplete and
     * onUploadFailed map back to the waiting context.
     */
    private void startUpload(int requestCode, String contentServer, String token, String picPath, Integer quality) {
        UploadRequest uploadRequest = new UploadRequest(getActivity(), contentServer, token, picPath, this);
        uploadRequest.setId(requestCode);
        uploadRequest.setNeedCompress(true);
        uploadRequest.setQuality(quality);
        uploadRequest.call();
    }

    /**
     * Builds one request per localId that is resolvable and not already served from the cache,
     * then replies once after all requests finish or on the first failure.
     */
    private void startUploads(final int requestCode, String contentServer, String token, JSONArray jsaLocalIds, Integer quality) {
        uploadFailed = false;
        final List<UploadedUri> results = new ArrayList<>();
        final List<UploadRequest> requests = new ArrayList<>();
        // A one-element array lets the anonymous callback increment a counter captured from this
        // method.
        final int[] removeCount = {0};
        UploadRestCallback callback = new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                synchronized (removeCount) {
                    removeCount[0]++;
                }
                if (response != null && response.getResponse() != null) {
                    results.add(response.getResponse());
                }
                // The batch answers when the completion count reaches the request count, unless a
                // failure already answered; for example, with 3 requests the third completion
                // makes the count 3 and calls finishUploads.
                if (removeCount[0] == requests.size()) {
                    if (uploadFailed) {
                        return;
                    }
                    finishUploads(requestCode, results);
                }
            }

            @Override
            public void onUploadFailed(UploadRequest request, String message) {
                // The first failure marks the batch, detaches the callback from every request so
                // later results are dropped, and answers fail.
                uploadFailed = true;
                synchronized (removeCount) {
                    removeCount[0]++;
                }
                for (UploadRequest uploadRequest : requests) {
                    uploadRequest.setRestCallback(null);
                }
                finishUploads(requestCode, results);
            }
        };
        int length = jsaLocalIds.length();
        for (int i = 0; i < length; i++) {
            String picPath = null;
            try {
                String localId = jsaLocalIds.getString(i);
                picPath = WebOfflineCache.fromLocalId(getActivity(), localId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A localId that can't be read or resolved is skipped and contributes nothing to the
            // reply.
            if (picPath == null) {
                continue;
            }

            // A missing file with a cached URI is counted as done without uploading; a missing
            // file with no cache entry is still queued as a request.
            if(!(new File(picPath).exists())) {
                UploadedUri uploadedUri = BrowserPerferences.getCacheUploadedUri(picPath);
                if(uploadedUri != null) {
                    results.add(uploadedUri);
                    continue;
                }
            }

            UploadRequest uploadRequest = new UploadRequest(getActivity(), contentServer, token, picPath, callback);
            uploadRequest.setId(requestCode);
            uploadRequest.setNeedCompress(true);
            uploadRequest.setQuality(quality);
            requests.add(uploadRequest);
        }
        // When nothing needs uploading, the reply is sent at once; if results is also empty,
        // finishUploads cancels.
        if (CollectionUtils.isEmpty(requests)) {
            finishUploads(requestCode, results);
        } else {
            // Requests start only after the list is complete, so requests.size() is final when the
            // callbacks compare their count against it.
            for (UploadRequest request : requests) {
                request.call();
            }
        }
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void uploadImages(JsContext jsContext) {
        try {
            JSONObject jso = jsContext.getArg();
            String contentServer = jso.optString("contentServer");
            String token = jso.optString("token");
            JSONArray jsaLocalIds = jso.optJSONArray("localIds");
            int isShowProgressTips = jso.optInt("isShowProgressTips");

            Integer quality = null;
            if (jso.has("quality")) {
                quality = jso.getInt("quality");
                quality = Math.max(5, quality);
                quality = Math.min(100, quality);
            }

            // A missing or empty localIds array cancels before any context is registered.
            if (jsaLocalIds == null || jsaLocalIds.length() == 0) {
                jsContext.cancel();
                return;
            }
            int requestCode = contextIdGenerator();
            newJsContext(requestCode, jsContext, "image_api_upload_image");
            // Progress is decided before startUploads, because that method may answer
            // synchronously when every file is cached, and finishUploads hides progress.
            if (1 == isShowProgressTips) {
                showProgress(R.string.uploading);
            } else {
                hideProgress();
            }

            startUploads(requestCode, contentServer, token, jsaLocalIds, quality);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps each URL in an Image and opens the preview at index, which optInt defaults to 0. Any
     * exception, including a missing argument object, is only logged.
     */
    @JsInterface(RunOnType.UI_THREAD)
    public void viewImage(JsContext jsContext) {
        try {
            JSONObject jso = jsContext.getArg();
            JSONArray jsaUrls = jso.optJSONArray("urls");
            int index = jso.optInt("index");

            ArrayList<Image> imageList = new ArrayList<>();
            if (jsaUrls != null) {
                int length = jsaUrls.length();
                for (int i = 0; i < length; i++) {
                    Image image = new Image(jsaUrls.getString(i));
                    imageList.add(image);
                }
            }
            AlbumPreviewActivity.activeActivity(getContext(), imageList, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRecycle() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onRecycle();
    }
}
