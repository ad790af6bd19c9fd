/*
 * Shows a button that opens the camera or the album and, once images are chosen, a grid of
 * thumbnails whose attachment records are kept in an insertion-ordered map. The hosting screen
 * drives it through Callback: the view asks the host to request permissions and start activities,
 * and the host must forward the matching results back to onRequestPermissionsResult and
 * handleActivityResult. Chosen images pass, optionally through a watermarking step, into
 * addImages, which turns each into an AttachmentDTO and refreshes the grid. uploadImage later
 * sends each attachment not yet uploaded and swaps its local path for the returned server uri
 * before reporting the whole list.
 */
package com.taltevo.android.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.oa.base.utils.RegexUtils;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the grid, permission and upload listener interfaces itself, so all of those results
 * update the fields of this one instance.
 */
public class ImageViewPicker extends FrameLayout implements GridImageContainer.OnImageKeeperChanged, PermissionUtils.PermissionListener, UploadRestCallback {

    // 1 means the chooser opens the camera directly
    private int pickerType = 0;

    /**
     * Placeholder button shown while there are no images; it is hidden once the grid holds any.
     */
    private ImageView chooserView;
    private GridImageContainer imageContainer;
    /**
     * Built lazily on first tap; both dialogs offer album (id 1) and camera (id 0), handled by
     * mediaChosenListener.
     */
    private BottomDialog chooserDialog;
    private BottomDialog addClickDialog;

    /**
     * Maximum number of images; takePhoto and pickFromAlbum refuse to add more once the grid holds
     * this many.
     */
    private int attachmentLimit = 9;
    /**
     * Per-image size cap in bytes passed to the album chooser; 5 * 1024 * 1024 = 5242880.
     */
    private int sizeLimit = 5 * 1024 * 1024;

    private boolean needWaterMark = false;

    private AttachMediaChoosenListener mediaChosenListener = new AttachMediaChoosenListener();
    /**
     * Path the camera writes to; set by takePhoto before launch and read again in
     * handleActivityResult.
     */
    private String currentImagePath;
    /**
     * Keyed by random ints from addImages, or by list index after a delete event; iteration order
     * gives the attachment order. getAttachments replaces this reference with the container's map.
     */
    private LinkedHashMap<Integer, AttachmentDTO> imageMap = new LinkedHashMap<>();
    // 附件的上传
    private Callback callback;
    /**
     * Created on the first watermark request and reused after that.
     */
    private WaterMarkHelper waterMarkHelper;
    /**
     * In camera-only mode a tap goes straight to the permission check; otherwise it opens the
     * source dialog.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_chooser) {
                if (pickerType == 1) {
                    checkCameraPermissionAndTakePhoto();
                } else {
                    if (chooserDialog == null) {
                        ArrayList<BottomDialogItem> list = new ArrayList<>();
                        list.add(new BottomDialogItem(1, R.string.picture_album));
                        list.add(new BottomDialogItem(0, R.string.picture_camera));
                        chooserDialog = new BottomDialog(getContext(), list, mediaChosenListener);
                    }
                    chooserDialog.show();
                }
            }
        }
    };
    /**
     * Watermarked copies created for this view; deleted when it detaches if watermarking is still
     * on.
     */
    private List<String> tempFilePaths = new ArrayList<>();

    public ImageViewPicker(@NonNull Context context) {
        this(context, null);
    }

    public ImageViewPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Absent XML attributes keep the field defaults. The size attribute is a float in megabytes,
     * so 2.5 becomes (int)(2.5 * 1048576) = 2621440 bytes. initView runs after these reads because
     * it styles the button by pickerType.
     */
    public ImageViewPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewPicker);
            pickerType = typedArray.getInt(R.styleable.ImageViewPicker_pickerType, pickerType);
            attachmentLimit = typedArray.getInt(R.styleable.ImageViewPicker_imageLimitCount, attachmentLimit);
            sizeLimit = (int) (typedArray.getFloat(R.styleable.ImageViewPicker_imageLimitSize, 5F) * 1024 * 1024);
            needWaterMark = typedArray.getBoolean(R.styleable.ImageViewPicker_needWaterMark, false);
            typedArray.recycle();
        }
        initView(context);
    }

    /**
     * Zero before initView has found the container.
     */
    private int getImageCount() {
        return imageContainer == null ? 0 : imageContainer.getRealMapSize();
    }

    /**
     * Refreshes imageMap from the container so removals made in the grid are seen; the returned
     * list is new but holds the same DTO objects, so edits to its elements change the stored
     * attachments.
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        imageMap = imageContainer.getRealImageMap();
        return new ArrayList<>(imageMap.values());
    }

    public void initImageList(ArrayList<Image> imageList) {
        addImages(imageList);
    }

    /**
     * Returns true when the request code is one this view handles and it was processed, so the
     * host can stop dispatching; any result other than RESULT_OK returns false without touching
     * state.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        if (resultCode != Activity.RESULT_OK) {
            return result;
        }

        switch (requestCode) {
            // Uses the path stored earlier rather than anything in the result intent.
            case 100:
                ArrayList<Image> images = new ArrayList<>();
                Image image = new Image(currentImagePath);
                images.add(image);
                if (needWaterMark) {
                    addWaterMark(images);
                } else {
                    addImages(images);
                }
                result = true;

                // Copies the photo into the system image store and asks the media scanner to index
                // the file so galleries show it; a missing file is only logged.
                File file = new File(currentImagePath);
                if (file.exists()) {
                    try {
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                currentImagePath, file.getName(), null);
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        getContext().sendBroadcast(intent);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Camera result from takePhoto; it counts as handled even when no data comes back.
            case 101:
                result = true;
                if (data != null) {
                    // The camera activity reports its output path under the same key takePhoto
                    // sent.
                    currentImagePath = data.getStringExtra("output_path");
                    ArrayList<Image> imageList = new ArrayList<>();
                    Image image1 = new Image(currentImagePath);
                    imageList.add(image1);
                    if (needWaterMark) {
                        addWaterMark(imageList);
                    } else {
                        addImages(imageList);
                    }
                    File file1 = new File(currentImagePath);
                    if (file1.exists()) {
                        try {
                            MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                                    currentImagePath, file1.getName(), null);
                            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file1);
                            intent.setData(uri);
                            getContext().sendBroadcast(intent);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Album result; the chooser returns a list of Image parcelables under "files".
            case 102:
                if (data != null) {
                    ArrayList<Image> files = data.getParcelableArrayListExtra("files");
                    if (needWaterMark) {
                        addWaterMark(files);
                    } else {
                        addImages(files);
                    }
                    result = true;
                }

                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws when the same subscriber registers twice, so reattaching checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Only watermarked copies are removed; the originals chosen by the user stay on disk.
        if (needWaterMark) {
            for (String path : tempFilePaths) {
                File f = new File(path);
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDeleteEvent(DeleteImageEvent event) {
        if (event == null) {
            return;
        }
        ArrayList<Image> images = event.getImages() == null ? new ArrayList<>() : event.getImages();
        LinkedHashMap<Integer, AttachmentDTO> realImageMap = imageContainer.getRealImageMap();
        int imageSize = images.size();
        realImageMap.clear();
        if (imageSize > 0) {
            for (int i = 0; i < imageSize; i++) {
                Image image = images.get(i);
                if (image != null) {
                    AttachmentDTO attachmentDTO = toAttachmentDTO(image);
                    realImageMap.put(i, attachmentDTO);
                }
            }
        } else {
            // With no images left, the placeholder button comes back.
            chooserView.setVisibility(VISIBLE);
            imageContainer.setVisibility(GONE);
        }
        imageContainer.notifyImageChanged();
        bindPreviewTouchListeners();
    }

    @Override
    public void onImageKeeperAddClicked() {
        if (addClickDialog == null) {
            ArrayList<BottomDialogItem> list = new ArrayList<>();
            list.add(new BottomDialogItem(1, R.string.picture_album));
            list.add(new BottomDialogItem(0, R.string.picture_camera));
            addClickDialog = new BottomDialog(getContext(), list, mediaChosenListener);
        }
        addClickDialog.show();
    }

    @Override
    public void onImageKeeperChanged() {
        // Only reacts when the grid becomes empty; showing the grid is done by addImages.
        if (getImageCount() == 0) {
            chooserView.setVisibility(VISIBLE);
            imageContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onPermissionGranted(int code) {
        switch (code) {
            case 4:
                if (!PermissionUtils.hasPermissionForStorage(getContext())) {
                    callback.requestPermissions(2, PermissionUtils.PERMISSION_STORAGE);
                    storagePermissionTarget = 1;
                } else {
                    takePhoto();
                }
                break;
            case 2:
                if (storagePermissionTarget == 1) {
                    takePhoto();
                } else {
                    pickFromAlbum();
                }
                break;
        }
    }

    /**
     * The host must forward its permission results here; the return value comes from
     * PermissionUtils.
     */
    public boolean onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionDenied(int code) {

    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        if (response != null && response.getResponse() != null) {
            synchronized (this) {
                pendingUploadCount--;
            }
            ArrayList<AttachmentDTO> attachments = getAttachments();
            for (AttachmentDTO attachmentDTO : attachments) {
                if (attachmentDTO != null && attachmentDTO.getContentUri() != null && attachmentDTO.getContentUri().equals(request.getFilePath())) {
                    attachmentDTO.setContentUrl(attachmentDTO.getContentUri());
                    attachmentDTO.setContentUri(response.getResponse().getUri());
                    attachmentDTO.setFileName(Image.getFileNameByPath(request.getFilePath()));
                }
            }

            // With three pending uploads the count goes 3, 2, 1, 0, so completion is reported only
            // after the third success, with the list whose DTOs were just updated.
            if (pendingUploadCount == 0) {
                bindPreviewTouchListeners();
                callback.hideProgress();
                callback.onUploadCompleted(attachments);
            }
        } else {
            callback.hideProgress();
            callback.onUploadFailed();
            ToastManager.showToastShort(getContext(), R.string.upload_failed);
        }
    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        callback.hideProgress();
        callback.onUploadFailed();
        ToastManager.showToastShort(getContext(), R.string.upload_failed);
    }

    public void setAttachmentNumLimit(int limit) {
        attachmentLimit = limit;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Bytes, unlike the megabyte XML attribute.
     */
    public void setLimitPerSize(int limitSize) {
        sizeLimit = limitSize;
    }

    public void setNeedWaterMark(boolean needWaterMark) {
        this.needWaterMark = needWaterMark;
    }

    /**
     * Uploads started by the last uploadImage call that have not yet succeeded.
     */
    private int pendingUploadCount;

    /**
     * Returns false when no attachment needs uploading, so the caller can go on directly;
     * otherwise it starts one request per pending attachment and returns true before any finishes,
     * with results arriving through onUploadComplete or onUploadFailed.
     */
    public boolean uploadImage() {
        if (!hasPendingUploads()) {
            return false;
        }

        // Reset before the loop so each pending attachment adds exactly one; progress is shown
        // again for each request started.
        pendingUploadCount = 0;
        ArrayList<AttachmentDTO> attachmentList = getAttachments();
        UploadRequest uploadRequestForm;
        for (AttachmentDTO attachmentDTO : attachmentList) {
            if (attachmentDTO == null || isUploadedUri(attachmentDTO.getContentUri())) {
                continue;
            }
            pendingUploadCount++;
            callback.showProgress(getContext().getString(R.string.uploading));
            callback.onUploading();
            uploadRequestForm = new UploadRequest(getContext(), attachmentDTO.getContentUri(), this);
            uploadRequestForm.setNeedCompress(AttachmentUtils.isNeedCompress(attachmentDTO));
            uploadRequestForm.call();
        }

        return true;
    }

    /**
     * Does nothing when watermarking is off. The helper reports start and completion through the
     * callback; on completion the new file paths are remembered for deletion and only then are the
     * images added.
     */
    private void addWaterMark(ArrayList<Image> imageList) {
        if (!needWaterMark) return;
        if (waterMarkHelper == null) {
            waterMarkHelper = new WaterMarkHelper(getContext());
        }

        waterMarkHelper.waterMark(imageList, new WaterMarkHelper.SimpleCallback() {
            @Override
            public void waterMarkCompleted(ArrayList<Image> list) {
                callback.hideProgress();
                for (Image image : list) {
                    if (image != null) {
                        tempFilePaths.add(image.urlPath);
                    }
                }
                addImages(list);
            }

            @Override
            public void waterMarkStart() {
                callback.showProgress(getContext().getString(R.string.waiting));
            }
        });
    }

    /**
     * True when at least one non-null attachment has a contentUri not marked as uploaded, a null
     * uri included.
     */
    private boolean hasPendingUploads() {
        boolean needUpload = false;
        final ArrayList<AttachmentDTO> attachmentList = getAttachments();
        for (AttachmentDTO attachmentDTO : attachmentList) {
            if (attachmentDTO == null || isUploadedUri(attachmentDTO.getContentUri())) {
                continue;
            }
            needUpload = true;
        }
        return needUpload;
    }

    /**
     * Assumes the grid child at index i shows attachment i, so the container needs at least as
     * many children as attachments.
     */
    private void bindPreviewTouchListeners() {
        ArrayList<AttachmentDTO> attachmentList = getAttachments();
        if (attachmentList == null || attachmentList.size() <= 0) return;
        final int realSize = attachmentList.size();
        for (int i = 0; i < realSize; i++) {
            final View childView = imageContainer.getChildAt(i);
            final int position = i;
            View preview = childView.findViewById(R.id.preview);
            preview.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ArrayList<AttachmentDTO> attachmentList = getAttachments();
                            final int realSize = attachmentList.size();
                            ArrayList<Image> resultList = new ArrayList<>();
                            for (int i = 0; i < realSize; i++) {
                                AttachmentDTO attachmentDTO = attachmentList.get(i);
                                String uri = attachmentDTO.getContentUri();
                                String url = attachmentDTO.getContentUrl();
                                String fileName = attachmentDTO.getFileName();
                                Image image = new Image();
                                image.fileName = fileName;
                                image.uri = uri;
                                image.needCompress = AttachmentUtils.isNeedCompress(attachmentDTO);
                                if (!TextUtils.isEmpty(url)) {
                                    image.urlPath = url;
                                    resultList.add(image);
                                } else if (!TextUtils.isEmpty(uri)) {
                                    image.urlPath = uri;
                                    resultList.add(image);
                                }
                            }
                            // position is the grid index captured when this listener was bound.
                            ImageViewerActivity.activeActivity(childView.getContext(), resultList, position, 2);
                            break;
                    }
                    return true;
                }
            });
        }

    }

    /**
     * The target flag records that the album should open once storage is granted.
     */
    private void checkStoragePermissionAndPickImages() {
        if (!PermissionUtils.hasPermissionForStorage(getContext())) {
            callback.requestPermissions(2, PermissionUtils.PERMISSION_STORAGE);
            storagePermissionTarget = 0;
        } else {
            pickFromAlbum();
        }
    }

    /**
     * Camera permission is requested first; storage is checked only once camera is granted, either
     * here or in onPermissionGranted.
     */
    private void checkCameraPermissionAndTakePhoto() {
        if (!PermissionUtils.hasPermissionForCamera(getContext())) {
            callback.requestPermissions(4, PermissionUtils.PERMISSION_CAMERA);
        } else {
            if (!PermissionUtils.hasPermissionForStorage(getContext())) {
                callback.requestPermissions(2, PermissionUtils.PERMISSION_STORAGE);
                storagePermissionTarget = 1;
            } else {
                takePhoto();
            }
        }
    }

    // What to open once storage permission is granted: 1 the camera, 0 the album
    private int storagePermissionTarget = 0;

    /**
     * Attaches the layout to this view, shares imageMap with the container and registers this view
     * for its change and add callbacks.
     */
    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_image_picker, this, true);
        chooserView = (ImageView) contentView.findViewById(R.id.iv_chooser);
        chooserView.setOnClickListener(clickListener);
        if (pickerType == 1) {
            chooserView.setImageResource(R.drawable.imagepicker_add_cam_btn_normal);
        } else {
            chooserView.setImageResource(R.drawable.imagepicker_add_pic_btn_normal);
        }
        imageContainer = (GridImageContainer) contentView.findViewById(R.id.image_showcase);
        imageContainer.setPickerType(pickerType);
        imageContainer.setImageMap(imageMap, this);
    }

    /**
     * Routes dialog item ids: 0 to the camera, 1 to the album; other ids are ignored.
     */
    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            switch (item.id) {
                case 0:
                    checkCameraPermissionAndTakePhoto();
                    break;
                case 1:
                    checkStoragePermissionAndPickImages();
                    break;
            }
        }
    }

    /**
     * Creates a fresh output path for each shot and passes it to the camera activity; at the limit
     * a toast shows the limit instead.
     */
    private void takePhoto() {
        if (getImageCount() < attachmentLimit) {
            currentImagePath = FileManager.createImagePath(getContext());
            Intent intentPhoto = new Intent();
            intentPhoto.setClass(getContext(), ZlCameraActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("output_path", currentImagePath);
            intentPhoto.putExtras(bundle);
            callback.startActivityForResult(intentPhoto, 101);
        } else {
            ToastManager.showToastShort(getContext(), getContext().getString(R.string.forum_attach_picture_num, attachmentLimit));
        }
    }

    // An uri starting with "cs://" has already been uploaded
    private boolean isUploadedUri(String contentUri) {
        return contentUri != null && contentUri.startsWith("cs://");
    }

    private void addImages(ArrayList<Image> imageList) {
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        for (int i = 0; i < imageList.size(); i++) {
            Image image = imageList.get(i);
            if (image != null) {
                // Random keys let images be added in any order without clashing; on an equal hash
                // the image is skipped rather than overwriting another.
                int key = UUID.randomUUID().hashCode();
                if (!imageMap.containsKey(key)) {
                    AttachmentDTO simpleAttachmentDTO = toAttachmentDTO(image);
                    imageMap.put(key, simpleAttachmentDTO);
                }
            }
        }
        // Switches from the placeholder to the grid, then rebinds previews for the new children.
        imageContainer.setVisibility(View.VISIBLE);
        imageContainer.notifyImageChanged();
        chooserView.setVisibility(View.GONE);
        bindPreviewTouchListeners();
    }

    /**
     * An edited file path wins over urlPath. A web URL goes to contentUrl with the image's uri
     * kept as contentUri; a local path becomes contentUri, which marks it for upload. A null image
     * still yields an empty image-typed DTO.
     */
    private AttachmentDTO toAttachmentDTO(Image image) {
        AttachmentDTO attachmentDTO = new AttachmentDTO();

        if (image != null) {
            String editUri = Utils.isNullString(image.editedFilePath) ? image.urlPath : image.editedFilePath;
            boolean isUrl = RegexUtils.isURL(editUri);
            String fileName = image.fileName;

            if (isUrl) {
                attachmentDTO.setContentUrl(editUri);
                attachmentDTO.setContentUri(image.uri);
            } else {
                attachmentDTO.setContentUri(editUri);
            }
            attachmentDTO.setFileName(fileName);

            AttachmentUtils.setNeedCompress(attachmentDTO, image.needCompress);
        }

        attachmentDTO.setContentType(PostContentType.IMAGE.getCode());
        return attachmentDTO;
    }

    private void pickFromAlbum() {
        int imageCount = getImageCount();
        // Asks only for the remaining slots: with a limit of 9 and 3 images the chooser is asked
        // for 6.
        if (imageCount < attachmentLimit) {
            Intent intentImageChooser = new Intent(getContext(), ImageChooserActivity.class);
            intentImageChooser.putExtra("img_request_num", attachmentLimit - imageCount);
            intentImageChooser.putExtra("img_size_limit", sizeLimit);
            callback.startActivityForResult(intentImageChooser, 102);
        } else {
            ToastManager.showToastShort(getContext(), getContext().getString(R.string.forum_attach_picture_num, attachmentLimit));
        }
    }

    /**
     * Implemented by the host; it must be set before the user picks or uploads, as those paths
     * call it without a null check.
     */
    public interface Callback {
        void showProgress(String tip);

        void startActivityForResult(Intent intent, int requestCode);

        void hideProgress();

        /**
         * requestCode is 2 for storage or 4 for camera; results must come back through
         * onRequestPermissionsResult.
         */
        void requestPermissions(@IntRange(from = 0) int requestCode, @NonNull String[] permission);

        void onUploading();
        void onUploadCompleted(ArrayList<AttachmentDTO> attachmentList);
        void onUploadFailed();

    }

    public Callback getCallback() {
        return callback;
    }
}
