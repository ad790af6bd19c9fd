/*
 * Keeps the task's pictures as attachment entries in a map keyed by random ints, hands that map to
 * a grid widget capped at nine pictures, and turns the grid's current entries back into task image
 * values on request. Adding a picture goes through a bottom dialog. The camera or album choice
 * first checks its permission; if the permission is missing, it asks through the fragment and
 * waits for the host to call onPermissionGranted, which retries the same choice. The camera and
 * album screens are started for result with the host fragment's request codes, so the host must
 * pass their results to onCameraResult and onAlbumResult. Deletions come back from the image
 * viewer over the event bus, which createView registers for and onDestroy leaves.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.GridImageContainer;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.task.activity.CreateTaskFragment;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.generaltask.GeneralTaskImageValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * The pictures of a task being created or edited: a grid of the pictures with an add cell that
 * offers the album and the camera. Pictures not yet on the content server are uploaded by the
 * host before it submits; getInput() gives the task's image values.
 */
public class CreateTaskPicUploadView extends BaseCreateTaskView implements GridImageContainer.OnImageKeeperChanged {

    /**
     * Most pictures the task may hold. openCamera and openAlbum refuse with a toast once the grid
     * holds this many, and the album is asked for only the remaining slots.
     */
    private static final int MEDIA_LIMIT = 9;

    private GridImageContainer imageContainer;
    /**
     * Pictures given at construction, each keyed by a random UUID's hash; the grid receives this
     * map in createView.
     */
    private LinkedHashMap<Integer, AttachmentDTO> attachmentMap = new LinkedHashMap<>();
    /**
     * Path the camera was told to write to. It is set just before the camera starts and read back
     * by onCameraResult, so a camera result with no earlier openCamera adds nothing.
     */
    private String outputPath;
    /**
     * True from a permission request until onPermissionGranted; exposed so the host can tell that
     * a request is pending.
     */
    private boolean requestingPermission;
    /**
     * Built on the first add click and reused after that.
     */
    private BottomDialog addDialog;

    public CreateTaskPicUploadView(Fragment fragment, ViewGroup container, List<GeneralTaskImageValue> images) {
        super(fragment, container);
        // A null list or null entries are skipped, leaving an empty grid; each kept picture is
        // typed as an image.
        if (images != null) {
            for (GeneralTaskImageValue image : images) {
                if (image == null) {
                    continue;
                }
                AttachmentDTO attachment = new AttachmentDTO();
                attachment.setContentUri(image.getUri());
                attachment.setContentUrl(image.getUrl());
                attachment.setFileName(image.getImageName());
                attachment.setContentType(PostContentType.IMAGE.getCode());
                attachmentMap.put(UUID.randomUUID().hashCode(), attachment);
            }
        }
    }

    @Override
    public View createView() {
        imageContainer = new GridImageContainer(getContext());
        imageContainer.setImageMap(attachmentMap, this, MEDIA_LIMIT);
        imageContainer.notifyImageChanged();
        // The isRegistered check lets createView run again without registering twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return imageContainer;
    }

    public ArrayList<AttachmentDTO> getAttachments() {
        // Puts the grid's current entries, in the map's iteration order, into a new list, so
        // callers can add to or remove from it without changing the grid.
        return new ArrayList<>(imageContainer.getRealImageMap().values());
    }

    public List<GeneralTaskImageValue> getInput() {
        // Only name, uri and url carry over; the content type and compress flag stay behind, and
        // null entries are dropped.
        List<GeneralTaskImageValue> values = new ArrayList<>();
        for (AttachmentDTO attachment : getAttachments()) {
            if (attachment == null) {
                continue;
            }
            GeneralTaskImageValue value = new GeneralTaskImageValue();
            value.setImageName(attachment.getFileName());
            value.setUri(attachment.getContentUri());
            value.setUrl(attachment.getContentUrl());
            values.add(value);
        }
        return values;
    }

    public boolean isRequestingPermission() {
        return requestingPermission;
    }

    public void onPermissionGranted(int requestCode) {
        requestingPermission = false;
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_CAMERA) {
            openCamera();
        } else if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE_STORAGE) {
            openAlbum();
        }
    }

    public void onCameraResult() {
        if (TextUtils.isEmpty(outputPath)) {
            return;
        }
        ArrayList<Image> images = new ArrayList<>();
        images.add(new Image(outputPath));
        addImages(images);
    }

    public void onAlbumResult(Intent data) {
        if (data == null) {
            return;
        }
        // The album returns its chosen pictures under the "files" extra; if the extra is missing
        // this is null, which addImages ignores.
        ArrayList<Image> images = data.getParcelableArrayListExtra("files");
        addImages(images);
    }

    /**
     * Binds the preview of each picture again, after uploads changed the pictures' uris.
     */
    public void refreshImageClick() {
        final ArrayList<AttachmentDTO> attachments = getAttachments();
        // Pairs the i-th attachment with the i-th grid child and stops at the shorter of the two;
        // a child without a preview view is skipped.
        for (int i = 0; i < attachments.size() && i < imageContainer.getChildCount(); i++) {
            // Fixed at bind time as the picture the viewer opens on, while the list itself is
            // rebuilt at click time below.
            final int position = i;
            View preview = imageContainer.getChildAt(i).findViewById(R.id.preview);
            if (preview == null) {
                continue;
            }
            preview.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    ArrayList<Image> images = new ArrayList<>();
                    for (AttachmentDTO dto : getAttachments()) {
                        Image image = new Image();
                        image.fileName = dto.getFileName();
                        image.uri = dto.getContentUri();
                        // The viewer shows the content url when there is one and otherwise the
                        // uri; for example, a picture just taken has no url and is shown from its
                        // uri.
                        image.urlPath = TextUtils.isEmpty(dto.getContentUrl()) ? dto.getContentUri() : dto.getContentUrl();
                        image.needCompress = AttachmentUtils.isNeedCompress(dto);
                        images.add(image);
                    }
                    ImageViewerActivity.activeActivity(v.getContext(), images, position, 2, true);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The viewer hands back the pictures that remain after a delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDeleteEvent(DeleteImageEvent event) {
        if (event == null || imageContainer == null) {
            return;
        }
        // A null list counts as every picture deleted, which empties the grid.
        ArrayList<Image> images = event.getImages() == null ? new ArrayList<Image>() : event.getImages();
        LinkedHashMap<Integer, AttachmentDTO> map = imageContainer.getRealImageMap();
        // The grid's map is rebuilt in place with keys taken from list positions; a null picture
        // leaves its index unused, so [a, null, b] gives keys 0 and 2.
        map.clear();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i) != null) {
                map.put(i, toAttachmentDTO(images.get(i)));
            }
        }
        imageContainer.notifyImageChanged();
        // Runs after the redraw, because refreshImageClick walks the grid's children.
        refreshImageClick();
    }

    @Override
    public void onImageKeeperChanged() {
    }

    @Override
    public void onImageKeeperAddClicked() {
        if (addDialog == null) {
            List<BottomDialogItem> list = new ArrayList<>();
            // The ids tie the items to the branches below: 1 is the album and 0 the camera.
            list.add(new BottomDialogItem(1, R.string.picture_album));
            list.add(new BottomDialogItem(0, R.string.picture_camera));
            addDialog = new BottomDialog(getContext(), list, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    if (item.id == 0) {
                        if (!PermissionUtils.hasPermissionForCamera(getContext())) {
                            // Without the permission the choice ends here, and onPermissionGranted
                            // opens the camera later for the matching request code.
                            requestPermission(PermissionUtils.PERMISSION_CAMERA, PermissionUtils.PERMISSION_REQUEST_CODE_CAMERA);
                            return;
                        }
                        openCamera();
                    } else if (item.id == 1) {
                        if (!PermissionUtils.hasPermissionForStorage(getContext())) {
                            requestPermission(PermissionUtils.PERMISSION_STORAGE, PermissionUtils.PERMISSION_REQUEST_CODE_STORAGE);
                            return;
                        }
                        openAlbum();
                    }
                }
            });
        }
        addDialog.show();
    }

    private void requestPermission(String[] permissions, int requestCode) {
        // Set before asking, so the host sees a pending request while the request runs.
        requestingPermission = true;
        PermissionUtils.requestPermissions(getFragment(), permissions, new int[]{requestCode}, requestCode, null);
    }

    private int getImageCount() {
        // Counts zero before createView has built the grid.
        return imageContainer == null ? 0 : imageContainer.getRealMapSize();
    }

    private void openCamera() {
        if (getImageCount() >= MEDIA_LIMIT) {
            ToastManager.showToastShort(getContext(), getContext().getString(R.string.forum_attach_picture_num, MEDIA_LIMIT));
            return;
        }
        // A new path for each shot, remembered for onCameraResult.
        outputPath = FileManager.createImagePath(getContext());
        Intent intent = new Intent(getContext(), ZlCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("output_path", outputPath);
        intent.putExtras(bundle);
        startActivityForResult(intent, CreateTaskFragment.REQUEST_CODE_CAMERA);
    }

    private void openAlbum() {
        int count = getImageCount();
        if (count >= MEDIA_LIMIT) {
            ToastManager.showToastShort(getContext(), getContext().getString(R.string.forum_attach_picture_num, MEDIA_LIMIT));
            return;
        }
        Intent intent = new Intent(getContext(), ImageChooserActivity.class);
        // Asks only for the free slots; for example, with 6 pictures already held the album may
        // pick 3.
        intent.putExtra("img_request_num", MEDIA_LIMIT - count);
        startActivityForResult(intent, CreateTaskFragment.REQUEST_CODE_ALBUM);
    }

    private void addImages(ArrayList<Image> images) {
        // Does nothing before createView or for an empty pick; each new picture gets its own
        // random UUID-hash key.
        if (images == null || images.isEmpty() || imageContainer == null) {
            return;
        }
        LinkedHashMap<Integer, AttachmentDTO> map = imageContainer.getRealImageMap();
        for (Image image : images) {
            if (image != null) {
                AttachmentDTO attachment = toAttachmentDTO(image);
                int key = UUID.randomUUID().hashCode();
                map.put(key, attachment);
            }
        }
        imageContainer.notifyImageChanged();
        refreshImageClick();
    }

    private AttachmentDTO toAttachmentDTO(Image image) {
        AttachmentDTO attachment = new AttachmentDTO();
        if (!TextUtils.isEmpty(image.uri) && image.uri.startsWith("cs://")) {
            attachment.setContentUri(image.uri);
            attachment.setContentUrl(image.urlPath);
        } else {
            attachment.setContentUri(image.urlPath);
        }
        attachment.setFileName(image.fileName);
        attachment.setContentType(PostContentType.IMAGE.getCode());
        // Carries the picture's compress flag onto the attachment, where refreshImageClick reads
        // it back for the viewer.
        AttachmentUtils.setNeedCompress(attachment, image.needCompress);
        return attachment;
    }
}
