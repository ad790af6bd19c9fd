/*
 * Holds the upload logic shared by the list screen and the bottom-sheet screen. It parses the
 * launch JSON into the file list and limits, runs the phone-picker, camera and PC-upload flows
 * behind permission and count checks, uploads chosen files, and returns the final list on finish.
 * Picked or captured files go from onActivityResult to handleSelectedFile and then to
 * uploadImages, and each UploadRequest reports to onUploadComplete or onUploadFailed. A
 * SyncFileCompleteEvent triggers a server query whose result replaces uploadFiles. Subclasses
 * react through two hooks: isWindowTranslucent after uploadFiles changes, and fixLocaleOnNougat
 * after a failure.
 */
package com.taltevo.android.scan.upload;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.scan.upload.request.QueryUploadResultRequest;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.FileUtils2;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.contentserver.QueryUploadResultRestResponse;
import com.taltevo.rest.contentserver.UploadFileInfo;
import com.taltevo.rest.contentserver.UploadFileInfoDTO;
import com.taltevo.rest.contentserver.UploadIdCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FileUploadBaseActivity extends BaseFragmentActivity implements UploadRestCallback, RestCallback, PermissionUtils.PermissionListener {
    public static final String KEY_JSON_STRING = "jsonString";
    protected String title;
    protected UploadSupportType uploadSupportType;
    protected BusinessUploadInfo businessUploadInfo;
    /**
     * Counts the upload requests in the current batch that have not yet succeeded. When it reaches
     * zero, uploadedBatch is committed.
     */
    protected int pendingUploadCount;
    /**
     * Files uploaded in the current batch. They are kept out of uploadFiles until the whole batch
     * has succeeded.
     */
    protected List<UploadFileInfo> uploadedBatch = new ArrayList<>();

    protected List<UploadFileInfo> uploadFiles = new ArrayList<>();
    protected List<UploadFileInfo> selectedFiles = new ArrayList<>();
    /**
     * Scratch copy of a partial selection, used by the list screen's select-all logic.
     */
    protected List<UploadFileInfo> backupSelection = new ArrayList<>();


    /**
     * Null means no limit. limitPerSize is compared directly with File.length(), so it is in
     * bytes.
     */
    protected Integer limitCount;
    protected Integer limitPerSize;

    private String cameraImagePath;


    {
        // Default value, kept only until loadBusinessInfo replaces it with the type from the JSON.
        uploadSupportType = UploadSupportType.ALL_TYPE;
    }

    /**
     * Counts only files already in uploadFiles. For example, limitCount 5 with 5 files shows the
     * limit dialog and returns false, while 4 files return true.
     */
    private boolean checkUploadLimit() {
        boolean result = true;
        if (limitCount == null) {
            return result;
        }
        if (uploadFiles.size() >= limitCount) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.upload_count_limit_tip, limitCount))
                    .setPositiveButton(R.string.known, null).create().show();
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    private void loadBusinessInfo() {
        // Any exception is caught and logged, including one from a null parse result. Fields set
        // before the failure keep their values, the rest stay at their defaults, and onCreate
        // fills in a missing title.
        try {
            businessUploadInfo = GsonHelper.fromJson(getIntent().getStringExtra(KEY_JSON_STRING), BusinessUploadInfo.class);
            title = businessUploadInfo.getTitle();
            uploadSupportType = UploadSupportType.fromCode(businessUploadInfo.getUploadType());
            if (businessUploadInfo.getInfos() != null) {
                uploadFiles.addAll(businessUploadInfo.getInfos());
            }
            limitCount = businessUploadInfo.getLimitCount();
            limitPerSize = businessUploadInfo.getLimitPerSize();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Camera flow. Without camera permission it requests it with code 4 and stops, and
     * onPermissionGranted calls this again for code 4. With permission and room under the limit,
     * it starts ZlCameraActivity for result code 2.
     */
    protected void redirectToMainIfNeeded() {
        //申请相机权限
        if (!PermissionUtils.hasPermissionForCamera(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_CAMERA, 4);
            return;
        }

        if (!checkUploadLimit()){
            return;
        }
        cameraImagePath = FileManager.createImagePath(this);

        Intent intent = new Intent();
        intent.setClass(this, ZlCameraActivity.class);

        Bundle bundle = new Bundle();
        // The camera screen receives the path under output_path, and onActivityResult reads the
        // result back from the same key.
        bundle.putString("output_path", cameraImagePath);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * PC upload flow. The current list is copied into businessUploadInfo so the PC step sees files
     * already attached, then the step is launched with the serialized info.
     */
    protected void clearFixedOrientation() {
        if (!checkUploadLimit()){
            return;
        }
        businessUploadInfo.setInfos(uploadFiles);
        PcUploadStepActivity.actionActivity(this, GsonHelper.toJson(businessUploadInfo));
    }

    /**
     * Phone picker flow. Storage permission uses permission code 2, which onPermissionGranted maps
     * back here; this is separate from activity result code 2, which is used for the camera. The
     * picker returns under request code 1.
     */
    protected void setupActionBar() {
        //申请存储权限
        if (!PermissionUtils.hasPermissionForStorage(this)) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
            return;
        }

        if (!checkUploadLimit()){
            return;
        }

        FileUtils.pickFiles(this, 1);
    }

    @Override
    public void finish() {
        // Guards against a second call setting the result again.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(KEY_JSON_STRING, GsonHelper.toJson(uploadFiles));
        // An empty list reports RESULT_CANCELED, even though the JSON extra is still attached.
        setResult(CollectionUtils.isEmpty(uploadFiles) ? RESULT_CANCELED : RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://选择本地文件
                // FileUtils2 turns the picker's content URI into a file path. A null URI is
                // skipped.
                Uri uri = data.getData();
                if(uri != null) {
                    String filePath = FileUtils2.getPath(this, uri);
                    handleSelectedFile(filePath);
                }
                break;
            case 2://拍摄文件
                if (data != null) {
                    // Uses the path the camera screen returns, replacing the one created before
                    // the launch.
                    cameraImagePath = data.getStringExtra("output_path");
                    handleSelectedFile(cameraImagePath);
                }
                break;
            // Any other request code that comes back with RESULT_OK throws.
            default:
                throw new IllegalArgumentException("not support requestCode" + requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before subclasses build their views, because both subclasses call super.onCreate
        // first.
        loadBusinessInfo();

        if (Utils.isNullString(title)) {
            title = getString(R.string.attachment_upload);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Resumes the flow whose permission was just granted: code 2 goes to the file picker and
        // code 4 to the camera.
        switch (requestCode) {
            case 2:
                setupActionBar();
                break;
            case 4:
                redirectToMainIfNeeded();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets the result first. When it reports the result as handled, the
        // superclass is not called.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast relies on this activity being the callback only for the
        // QueryUploadResultRequest sent in onSyncFileCompleteEvent. A non-null result replaces the
        // whole list and clears the selection, so no selected entry refers to the old list. The
        // hook then lets the subclass refresh or finish.
        UploadFileInfoDTO uploadFileInfoDTO = ((QueryUploadResultRestResponse) response).getResponse();
        if (uploadFileInfoDTO != null) {
            uploadFiles.clear();
            selectedFiles.clear();
            if (uploadFileInfoDTO.getInfos() != null) {
                uploadFiles.addAll(uploadFileInfoDTO.getInfos());
            }

            isWindowTranslucent();
        }
        return true;
    }

    protected abstract void isWindowTranslucent();

    protected abstract void fixLocaleOnNougat();

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String desc) {
        fixLocaleOnNougat();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Progress follows the request: it is shown while RUNNING and hidden on DONE or QUIT, and
        // any other state is ignored.
        switch (state) {
            case DONE:
            case QUIT:
                hideProgress();
                break;
            case RUNNING:
                showProgress();
                break;
        }
    }

    /**
     * Delivered on the main thread. It asks the server for the files stored under the event's
     * upload id, and this activity handles the reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncFileCompleteEvent(SyncFileCompleteEvent event) {
        UploadIdCommand uploadIdCommand = new UploadIdCommand();
        uploadIdCommand.setUploadId(event.getUploadId());
        RestRequestBase restRequest = new QueryUploadResultRequest(this, uploadIdCommand);
        restRequest.setRestCallback(this);
        executeRequest(restRequest.call());
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A null response hides progress and adds nothing to the batch.
        if (response == null) {
            hideProgress();
            return;
        }

        // The name and size come from the local file. The uri and url are set only when the server
        // response carries them.
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setFileName(FileUtils.getFileName(request.getFilePath()));
        uploadFileInfo.setSize(new File(request.getFilePath()).length());
        if (response.getResponse() != null) {
            uploadFileInfo.setUri(response.getResponse().getUri());
            uploadFileInfo.setUrl(response.getResponse().getUrl());
        }
        uploadedBatch.add(uploadFileInfo);
        // For example, a 3-file batch sets the count to 3. The third success brings it to 0, and
        // the batch is inserted at index 0 in completion order, ahead of the older files.
        --pendingUploadCount;
        if (pendingUploadCount == 0) {
            hideProgress();
            uploadFiles.addAll(0, uploadedBatch);
            uploadedBatch.clear();

            isWindowTranslucent();
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String description) {
        // A failure discards the whole batch, including files that had already succeeded. It then
        // lets the subclass recover and tells the user.
        uploadedBatch.clear();
        fixLocaleOnNougat();
        hideProgress();
        ToastManager.show(this, R.string.upload_failed);
    }



    /**
     * A null path or a file that does not exist is ignored without any message.
     */
    private void handleSelectedFile(String filePath) {
        File file;
        if (filePath != null) {
            file = new File(filePath);
            if(file.exists()) {

                // The per-file limit is checked first. For example, with limitPerSize 1048576, a
                // 2000000-byte file shows the too-large dialog and stops.
                if (limitPerSize != null && limitPerSize.intValue() < file.length()) {
                    new AlertDialog.Builder(this).setMessage(R.string.file_large_upload_failure).setPositiveButton(R.string.contacts_i_know, null).show();
                    return;
                }


                // Files over 20971520 bytes get a choice: the negative button switches to the PC
                // upload flow, and the positive one uploads anyway. Smaller files upload at once.
                if (file.length() > 20971520L) {
                    new AlertDialog.Builder(this).setMessage(R.string.file_large_upload_to_the_computer)
                            .setNegativeButton(R.string.upload_to_the_computer, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    clearFixedOrientation();
                                }
                            }).setPositiveButton(R.string.continue_uploading, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String fileAbsolutePath = file.toString();
                            ArrayList<Image> images = new ArrayList<>();
                            Image fileImage = new Image(fileAbsolutePath);
                            images.add(fileImage);
                            uploadImages(images);
                        }
                    }).show();
                } else {
                    String fileAbsolutePath = file.toString();
                    ArrayList<Image> images = new ArrayList<>();
                    Image fileImage = new Image(fileAbsolutePath);
                    images.add(fileImage);
                    uploadImages(images);
                }
            }
        }
    }


    /**
     * Starts one UploadRequest per image, each reporting back to this activity. The counter is set
     * to the batch size before any request starts, so completions count down from the full size.
     * An empty or null list does nothing.
     */
    private void uploadImages(ArrayList<Image> images) {
        if (CollectionUtils.isEmpty(images)) {
            return;
        }

        showProgress(getString(R.string.uploading));
        uploadedBatch.clear();
        pendingUploadCount = images.size();
        for (Image image : images) {
            UploadRequest uploadRequest = new UploadRequest(this, image.urlPath, this);
            uploadRequest.setNeedCompress(false);
            uploadRequest.call();
        }
    }
}
