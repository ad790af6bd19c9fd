/*
 * Form field that collects up to nine image attachments in a three-column grid. The images live as
 * AttachmentDTO entries in one list that the adapter, validation, viewer and getImages() all read.
 * An AddImageEvent from the EventBus opens a bottom dialog offering album or camera. Each choice
 * checks its runtime permission first and, once granted (directly or via onPermissionGranted),
 * starts the chooser or camera activity. Results come back through onActivityResult, are converted
 * to attachments and appended, and the result and delete paths post a TopicImageCountEvent with
 * the new count. getView must run before event, permission or draft handling, because those paths
 * use rootView, recyclerView and adapter.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.editor.Adapter.EditImageAdapter;
import com.taltevo.android.editor.helper.EditViewUtils;
import com.taltevo.android.forum.event.AddImageEvent;
import com.taltevo.android.forum.event.TopicImageCountEvent;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.oa.base.utils.RegexUtils;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditNewImage extends EditView implements EditImageAdapter.OnItemClickListener, PermissionUtils.PermissionListener {
    /**
     * Tag returned by getTagName() in place of the base tagName; only the three-argument
     * constructor assigns it.
     */
    private String tagName5;
    private NestedRecyclerView recyclerView;
    private View rootView;
    private BottomDialog bottomDialog;

    // 先前使用草稿是否关联活动
    private boolean draftLinked = false;

    private AttachMediaChoosenListener chooserListener = new AttachMediaChoosenListener();
    /**
     * File path the camera writes to, created just before each camera launch and replaced by the
     * output_path extra when a code 1 result arrives.
     */
    private String outputPath;
    /**
     * Upper bound checked before launching camera or chooser; the chooser is asked only for the
     * slots still free.
     */
    private int maxImageCount = 9;
    private int columnCount = 3;
    private GridLayoutManager layoutManager;
    private EditImageAdapter adapter;
    /**
     * Backing list handed to the adapter and returned by getImages(); changes are pushed to the
     * grid through adapter.setUrls.
     */
    private List<AttachmentDTO> attachments = new ArrayList<>();
    /**
     * Cell edge computed for columnCount columns and passed as both width and height to the
     * adapter.
     */
    private int imageViewWidth;
    private boolean required = false;

    /**
     * Registers with EventBus so add and delete events reach this field; the isRegistered check
     * avoids the exception EventBus throws on a second registration of the same subscriber.
     */
    public EditNewImage(String tagName) {
        super(tagName);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public EditNewImage(String tagName, boolean flag) {
        super(tagName);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only constructor that sets both the tag returned by getTagName() and the required flag.
     */
    public EditNewImage(String tagName, String tagName5, boolean required) {
        super(tagName);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.tagName5 = tagName5;
        this.required = required;
    }

    @Override
    public boolean checkValid() {

        if(required) {
            if (attachments == null || attachments.size() == 0) {
                ToastManager.showToastShort(ModuleApplication.getContext(), R.string.form_please_upload);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public String getString() {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: {
                //相机
                ArrayList<Image> images = new ArrayList<>();
                // Uses the path stored before launch, since this branch does not read the returned
                // intent.
                Image image = new Image(outputPath);
                images.add(image);
                addImages(images);
                EventBus.getDefault().post(new TopicImageCountEvent(getImageCount()));
                break;
            }
            case 1: {
                //相机
                if (data != null) {
                    // The path the camera reports back overrides the one stored before launch.
                    outputPath = data.getStringExtra("output_path");

                    ArrayList<Image> images = new ArrayList<>();
                    Image image = new Image(outputPath);
                    images.add(image);
                    addImages(images);
                    EventBus.getDefault().post(new TopicImageCountEvent(getImageCount()));
                }
                break;
            }
            case 2:
                //相册
                if (data != null) {
                    // The chooser returns its selection under files; if that extra is missing the
                    // call yields null, which addImages ignores.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("files");
                    addImages(images);
                    EventBus.getDefault().post(new TopicImageCountEvent(getImageCount()));
                }
        }
    }

    /**
     * Appends rather than replaces, skipping null entries; a null or empty input changes nothing,
     * leaving the grid as it was. Example: two attachments already present plus three chosen
     * images gives five cells.
     */
    protected void addImages(ArrayList<Image> images) {
        if (images != null && images.size() != 0) {
            for (int i = 0; i < images.size(); i++) {
                Image image = images.get(i);
                if (image != null) {
                    AttachmentDTO attachment = convertToAttachment(image);
                    attachments.add(attachment);
                }
            }
            adapter.setUrls(attachments);
            // Re-shows the grid that onImageDeleteEvent hides when its event carries no images.
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTagName() {
        return tagName5;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {

        if(rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.post_editor_new_image, container, false);
        recyclerView = (NestedRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new GridLayoutManager(rootView.getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        imageViewWidth = EditViewUtils.getImageViewWidth(rootView.getContext(), columnCount);
        adapter = new EditImageAdapter(attachments, imageViewWidth,imageViewWidth);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.destroy();
    }

    @Override
    public void saveDraft(String formId, SparseArray<String> draft) {
    }

    @Override
    public void useDraft(String formId, SparseArray<String> draft) {
        if (recyclerView == null || tagName == null) {
            return;
        }

        String attachImagesJson = draft.get(("cachemainkey_link_images" + tagName).hashCode());
        String linkState = draft.get("cachemainkey_link_state".hashCode());
        String linkLink = draft.get("cachemainkey_linklink".hashCode());


        List<AttachmentDTO> attachmentDTOS = GsonHelper.fromJson(attachImagesJson, new TypeToken<List<AttachmentDTO>>() {
        }.getType());
        // The old list is emptied before it is replaced, so any reference previously taken from
        // getImages() ends up empty. A null parsed list is replaced by an empty one.
        attachments.clear();
        attachments = attachmentDTOS != null ? attachmentDTOS : new ArrayList<AttachmentDTO>();
        adapter.setUrls(attachments);

        // 草稿中关联状态为2且有关联链接时,表示已关联活动
        if (!Utils.isEmpty(linkState) && linkState.equals("2") && !Utils.isEmpty(linkLink)) {
            draftLinked = true;
        }
    }

    @Override
    public boolean isEmpty() {
        if (this.rootView.getVisibility() == View.VISIBLE && attachments != null && !attachments.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onItemClick(int position) {
        List<AttachmentDTO> list = attachments;
        int size = list.size();

        ArrayList<Image> urls = new ArrayList<>();
        AttachmentDTO attachment;
        String contentUri, contentUrl;
        Image image;
        for (int index = 0; index < size; index++) {
            attachment = list.get(index);
            contentUri = attachment.getContentUri();
            contentUrl = attachment.getContentUrl();
            image = new Image();
            image.fileName = attachment.getFileName();
            image.uri = contentUri;
            image.needCompress = AttachmentUtils.isNeedCompress(attachment);
            if (!TextUtils.isEmpty(contentUrl)) {
                image.urlPath = contentUrl;
                urls.add(image);
            } else if (!TextUtils.isEmpty(contentUri)) {
                image.urlPath = contentUri;
                urls.add(image);
            }
        }

        // draftLinked == true 表示先前使用草稿是关联活动的
        int imageType = draftLinked ? 0 : 2;
        ImageViewerActivity.activeActivity(rootView.getContext(), urls, position, imageType);

    }

    /**
     * Maps dialog item ids to actions: 0 launches the camera and 2 the album chooser. When the
     * permission is missing it requests it and returns, using code 4 for camera and 2 for storage,
     * which onPermissionGranted uses to resume the same action.
     */
    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            int count = getImageCount();
            switch (item.id) {
                case 0:
                    if (!PermissionUtils.hasPermissionForCamera(rootView.getContext())) {
                        if(rootView.getContext() instanceof Activity){
                            PermissionUtils.requestPermissions((Activity) rootView.getContext(), PermissionUtils.PERMISSION_CAMERA, 4);
                        }
                        return ;
                    }
                    if (count < maxImageCount) {
                        // A fresh target path is created for each capture and sent as output_path.
                        outputPath = FileManager.createImagePath(rootView.getContext());
                        Intent intent = new Intent();
                        intent.setClass(rootView.getContext(), ZlCameraActivity.class);
                        Bundle b = new Bundle();
                        b.putString("output_path", outputPath);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    } else {

                        ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(
                                R.string.forum_attach_picture_num, maxImageCount));
                    }
                    break;
                case 1:
                    break;
                case 2:
                    if(!PermissionUtils.hasPermissionForStorage(rootView.getContext())) {
                        if(rootView.getContext() instanceof Activity){
                            PermissionUtils.requestPermissions((Activity) rootView.getContext(), PermissionUtils.PERMISSION_STORAGE, 2);
                        }
                        return;
                    }
                    if (count < maxImageCount) {
                        Intent i = new Intent(rootView.getContext(), ImageChooserActivity.class);
                        // Asks only for the free slots, e.g. nine allowed with four attached
                        // requests at most five.
                        i.putExtra("img_request_num", maxImageCount - count);
                        startActivityForResult(i, 2);
                    } else {
                        ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(
                                R.string.forum_attach_picture_num, maxImageCount));
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageAddEvent(AddImageEvent event) {
        if (event == null) {
            return;
        }

        if (bottomDialog == null) {
            // 图片选择对话框
            ArrayList<BottomDialogItem> data = new ArrayList<>();
            data.add(new BottomDialogItem(2, R.string.picture_album));
            data.add(new BottomDialogItem(0, R.string.picture_camera));
            bottomDialog = new BottomDialog(rootView.getContext(), data, chooserListener);
        }
        bottomDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDeleteEvent(DeleteImageEvent event) {
        if (event == null) {
            return;
        }

        List<Image> images;
        if (event.getImages() == null) {
            images = new ArrayList<>();
        } else {
            images = event.getImages();
        }
        int size = images.size();
        attachments.clear();
        Image image;
        AttachmentDTO attachment;
        if (size > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                image = images.get(i);
                if (image != null) {
                    attachment = convertToAttachment(image);
                    attachments.add(attachment);
                }
            }
            adapter.setUrls(attachments);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new TopicImageCountEvent(getImageCount()));
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 2:
                int count = getImageCount();
                if (count < maxImageCount) {
                    Intent i = new Intent(rootView.getContext(), ImageChooserActivity.class);
                    i.putExtra("img_request_num", maxImageCount - count);
                    startActivityForResult(i, 2);
                } else {
                    ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(
                            R.string.forum_attach_picture_num, maxImageCount));
                }
                break;
            case 4:
                int count1 = getImageCount();
                if (count1 < maxImageCount) {
                    outputPath = FileManager.createImagePath(rootView.getContext());
                    Intent intent = new Intent();
                    intent.setClass(rootView.getContext(), ZlCameraActivity.class);
                    Bundle b = new Bundle();
                    b.putString("output_path", outputPath);
                    intent.putExtras(b);
                    startActivityForResult(intent, 1);
                } else {

                    ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(
                            R.string.forum_attach_picture_num, maxImageCount));
                }
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if(rootView.getContext() instanceof Activity){
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, (Activity) rootView.getContext(), requestCode);
        }
    }

    /**
     * URLs go to contentUrl with the local uri kept beside it, so both the remote and the original
     * copy are known; any other path is stored as contentUri. A null image still yields an
     * attachment carrying only the image content type.
     */
    private AttachmentDTO convertToAttachment(Image image) {
        AttachmentDTO attachment = new AttachmentDTO();
        if (image != null) {
            String url = image.urlPath;
            boolean isUrl = RegexUtils.isURL(url);
            String name = image.fileName;
            if (isUrl) {
                attachment.setContentUrl(url);
                //取原图
                attachment.setContentUri(image.uri);
            } else {
                attachment.setContentUri(url);
            }
            attachment.setFileName(name);
            AttachmentUtils.setNeedCompress(attachment, image.needCompress);
        }

        attachment.setContentType(PostContentType.IMAGE.getCode());
        return attachment;
    }

    /**
     * Null-safe, so a missing list counts as zero.
     */
    private int getImageCount() {
        if (attachments == null) {
            return 0;
        }
        return attachments.size();
    }

    public boolean isRequire() {
        return required;
    }

    public void setRequire(boolean required) {
        this.required = required;
    }

    /**
     * Returns the live list rather than a copy; useDraft swaps in a new list object, so callers
     * should fetch it again afterwards.
     */
    public List<AttachmentDTO> getImages(){
        return attachments;
    }

    public boolean isNeedCompress(AttachmentDTO attachment){
        return AttachmentUtils.isNeedCompress(attachment);
    }
}
