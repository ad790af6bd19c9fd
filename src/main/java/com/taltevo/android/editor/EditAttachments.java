/*
 * Collects image or audio attachments for one post-editor field and reports them as AttachmentDTO
 * lists or JSON. getView must run first, since most methods use the views it binds. A media-type
 * dialog checks the runtime permission, then starts the album chooser or camera or opens the
 * record dialog; results return through onActivityResult, onPermissionGranted or
 * recordDoneListener. Each becomes an AttachmentDTO with the field's metaData merged in, and
 * contentType decides what refreshMediaView shows and what getAttachments returns. Every
 * constructor registers on EventBus and destroy unregisters, so viewer deletions arriving as
 * DeleteImageEvent rebuild the container's map.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.oa.base.utils.RegexUtils;
import com.taltevo.android.sdk.widget.GridImageContainer;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.RecordBottomDialog;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.support.json.JsonUtils;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditAttachments extends EditView implements GridImageContainer.OnImageKeeperChanged, PermissionUtils.PermissionListener {

    public static final String KEY_META_FIELDNAME = "meta_fieldname";

    private LinearLayout titleLayout;
    private TextView titleView;
    private TextView hintView;
    /* container for media type chooser */
    private View mediaTypeChooser;
    /* container for media showcase */
    private View mediaShowcaseLayout;
    /* container for images */
    private GridImageContainer imageContainer;
    /**
     * Camera output file, created before the camera starts and read again when the result comes
     * back.
     */
    private String outputPath;

    /**
     * Built on first open and reused, so audioEnabled is read only when it is first built.
     */
    private BottomDialog mediaTypeDialog;

    /**
     * Offers only album and camera, so audio cannot be picked from the grid's add button.
     */
    private BottomDialog imageKeeperDialog;

    private AttachMediaChoosenListener mediaChosenListener = new AttachMediaChoosenListener();

    private boolean titleVisible = false;

    // MediaType: Audio
    private boolean audioEnabled = false;


    /* specify the media type */
    private String contentType = PostContentType.TEXT.getCode();
    /* container for audio */
    private LinearLayout audioShowcase;
    /**
     * Its selected state marks playback: set only when play() succeeds, cleared by
     * voiceStatusListener.onStop.
     */
    private TextView audioControl;
    /* cached audio */
    private AttachmentDTO audioAttachment;
    /**
     * Fetched from TaltevoApp on the first audio choice; until then taps on the audio control do
     * nothing.
     */
    private PlayVoice playVoice;

    /* container for image */
    private LinkedHashMap<Integer /* hashCode */, AttachmentDTO> attachmentMap = new LinkedHashMap<>();

    /**
     * Returned by getTagName; only the four-argument constructor sets it.
     */
    private String reportedTagName;
    private boolean required = false;

    //元数据
    private JSONObject metaData = new JSONObject();

    /**
     * The chooser gets the remaining room: with 3 images and the default 9 it is asked for 6 more,
     * and at 9 a toast replaces it.
     */
    private int attachmentNumLimit = 9;

    private View rootView;

    /**
     * The isRegistered guard matters because EventBus rejects a second registration of the same
     * subscriber.
     */
    public EditAttachments(String tagName) {
        super(tagName);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public EditAttachments(String tagName, boolean br) {
        super(tagName);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleVisible = br;
    }

    public EditAttachments(String tagName, boolean titleVisible, boolean required) {
        super(tagName);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.titleVisible = titleVisible;
        this.required = required;
    }

    /**
     * The only constructor that sets reportedTagName; with the others getTagName returns null.
     */
    public EditAttachments(String tagName, String reportedTagName, boolean titleVisible, boolean required) {
        super(tagName);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.reportedTagName = reportedTagName;
        this.titleVisible = titleVisible;
        this.required = required;
    }


    public int getTitleSize() {
        return 0;
    }

    public boolean isRequire() {
        return this.required;
    }

    /**
     * Reads titleView and rootView, so getView must have run. Only attachmentMap is counted, and
     * setAudioAttachment empties it, so a recorded clip alone does not pass when required.
     */
    @Override
    public boolean checkValid() {
        // TODO: MediaType: Determine by type.
        if (required) {
            if (attachmentMap == null || attachmentMap.isEmpty()) {
                ToastManager.showToastShort(ModuleApplication.getContext(), rootView.getContext().getString(R.string.form_please_upload_format, titleView.getText()));
                return false;
            }
        }
        return true;
    }

    /**
     * Unregistering here is the only counterpart to the constructors' registration; without it the
     * bus keeps this object and its views.
     */
    @Override
    public void destroy() {
        //unregister eventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        attachmentMap.clear();
        if(null != playVoice) {
            playVoice.stopPlay();
        }
        super.destroy();
    }

    @Override
    public void saveDraft(String postfix, SparseArray<String> drafts) {

    }

    @Override
    public boolean isEmpty() {
        // A hidden field counts as empty whatever it holds.
        if (rootView.getVisibility() != View.VISIBLE) {
            return true;
        }

        return attachmentMap == null || attachmentMap.isEmpty();
    }

    @Override
    public String getTagName() {
        // Returns reportedTagName, which stays null when one of the first three constructors is
        // used.
        return this.reportedTagName;
    }

    @Override
    public void useDraft(String postfix, SparseArray<String> drafts) {

    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup vg) {

        // Inflates once; later calls return the same view and keep its state.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.post_editor_attachments, vg, false);
        titleLayout = rootView.findViewById(R.id.linear_title);
        titleView = rootView.findViewById(R.id.tv_title);
        TextView tvIsImpatant = rootView.findViewById(R.id.tv_is_important);
        hintView = rootView.findViewById(R.id.tv_hint);

        /* 到这里才创建实例 */
        this.mediaTypeChooser = rootView.findViewById(R.id.media_type_chooser);
        this.mediaTypeChooser.setLayoutParams(createThumbnailLayoutParams());
        this.mediaShowcaseLayout = rootView.findViewById(R.id.layout_media_showcase);
        this.imageContainer = rootView.findViewById(R.id.image_showcase);
        // Gives the grid the attachment map and this object as its OnImageKeeperChanged callback.
        this.imageContainer.setImageMap(this.attachmentMap, this);
        this.audioShowcase = rootView.findViewById(R.id.audio_showcase);
        this.audioControl = rootView.findViewById(R.id.audio_showcase_control);
        titleLayout.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        this.bindClickById(R.id.media_type_chooser);
        this.bindClickById(R.id.audio_showcase_clear);
        this.bindClickById(R.id.audio_showcase_control);
        return rootView;
    }

    /**
     * Must run after notifyImageChanged so grid children exist for the first N attachments. Each
     * listener keeps only its position and rebuilds the image list at tap time, so later edits are
     * seen.
     */
    private void bindPreviewClicks() {
        ArrayList<AttachmentDTO> attachments = this.getAttachments();
        // getAttachments returns null for the TEXT type, so null and empty both mean nothing to
        // bind.
        if (null == attachments || 0 >= attachments.size()) {
            return;
        }

        for (int index = 0, size = attachments.size(); index < size; ++index) {
            final int position = index;
            View previewView = this.imageContainer.getChildAt(index).findViewById(R.id.preview);
            previewView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    ArrayList<AttachmentDTO> attachments = getAttachments();
                    int size = attachments.size();
                    ArrayList<Image> images = new ArrayList<>();

                    Image image;
                    AttachmentDTO attachment;
                    String uri;
                    String url;
                    String path;

                    for (int index = 0; index < size; ++index) {
                        attachment = attachments.get(index);
                        uri = attachment.getContentUri();
                        url = attachment.getContentUrl();
                        path = attachment.getFileName();

                        image = new Image();
                        image.fileName = path;
                        image.uri = uri;
                        image.needCompress = AttachmentUtils.isNeedCompress(attachment);
                        if (!TextUtils.isEmpty(url)) {
                            image.urlPath = url;
                            images.add(image);
                        } else if (!TextUtils.isEmpty(uri)) {
                            // 当上传图片失败时，url会为空
                            image.urlPath = uri;
                            images.add(image);
                        }
                    }

                    ImageViewerActivity.activeActivity(v.getContext(), images, position, 2);
                }
            });
        }
    }

    @Override
    public void onInterrupt() {
        if(null != playVoice) {
            playVoice.stopPlay();
        }
        super.onInterrupt();
    }

    private LinearLayout.LayoutParams createThumbnailLayoutParams() {

        // Fits four squares per row beside the 16dp left margin: on a 360px screen at density 1,
        // (360 - 16 - 40) / 4 = 76px a side.
        int width = (StaticUtils.getDisplayWidth() - StaticUtils.dpToPixel(16) - StaticUtils.dpToPixel(10) * 4) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.setMargins(StaticUtils.dpToPixel(16),/* left */
                StaticUtils.dpToPixel(10),/* top */
                StaticUtils.dpToPixel(10),/* right */
                StaticUtils.dpToPixel(10));/* bottom */
        return layoutParams;
    }

    private void bindClickById(@IdRes int id) {
        this.rootView.findViewById(id)
                .setOnClickListener(this.clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            /* 如果无法获取焦点，输入法可能会变化 */
            if (v.getId() == R.id.media_type_chooser) {
                titleView.requestFocus();
                // Item ids 2, 0 and 1 are the cases that AttachMediaChoosenListener switches on.
                if (null == mediaTypeDialog) {
                    ArrayList<BottomDialogItem> items = new ArrayList<>();
                    items.add(new BottomDialogItem(2, R.string.picture_album));
                    items.add(new BottomDialogItem(0, R.string.picture_camera));
                    // TODO: MediaType: Audio is a media type
                    if (audioEnabled) {
                        items.add(new BottomDialogItem(1, R.string.media_type_audio));
                    }
                    mediaTypeDialog = new BottomDialog(rootView.getContext(), items, mediaChosenListener);
                }
                mediaTypeDialog.show();
            } else if (v.getId() == R.id.audio_showcase_control) {
                if (null == audioAttachment || null == playVoice) {
                    return;
                }

                // Cleared first so a failed play() leaves the control unselected.
                audioControl.setSelected(false);
                if (playVoice.play(audioAttachment.getContentUri(), rootView, voiceStatusListener)) {
                    audioControl.setSelected(true);
                } else {
                    audioControl.setSelected(false);
                }
            } else if (v.getId() == R.id.audio_showcase_clear) {
                if (null != playVoice) {
                    playVoice.stopPlay();
                }
                // Dropping the clip sets the field back to TEXT, so the media-type chooser shows
                // again.
                audioAttachment = null;
                // TODO: MediaType: Audio is empty
                contentType = PostContentType.TEXT.getCode();
                refreshMediaView();
            }
        }
    };

    private PlayVoice.OnVoiceStatusChanged voiceStatusListener = new PlayVoice.OnVoiceStatusChanged() {
        @Override
        public void onPrepare(int duration) {

        }

        @Override
        public void onStop() {
            audioControl.setSelected(false);
        }
    };

    private RecordBottomDialog.OnRecodeDone recordDoneListener = new RecordBottomDialog.OnRecodeDone() {
        @Override
        public void onRecordDone(String audioPath) {
            setAudioAttachment(audioPath);
            refreshMediaView();
        }
    };


    /**
     * Handles both dialogs. With a permission missing it asks for it and stops;
     * onPermissionGranted resumes with codes 2 (album), 6 (audio) and 4 (camera).
     */
    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            int currentCount = getImageCount();
            switch (item.id) {
                case 2: {//图片类型

                    if(!PermissionUtils.hasPermissionForStorage(rootView.getContext())){
                        if(rootView.getContext() instanceof Activity){
                            PermissionUtils.requestPermissions((Activity)rootView.getContext(), PermissionUtils.PERMISSION_STORAGE, 2);
                        }
                        return;
                    }

                    if (currentCount < attachmentNumLimit) {
                        Intent intent = new Intent(rootView.getContext(), ImageChooserActivity.class);
                        intent.putExtra("img_request_num", attachmentNumLimit - currentCount);
                        startActivityForResult(intent, 2);
                    } else {
                        ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(R.string.forum_attach_picture_num, attachmentNumLimit));
                    }
                }
                break;
                case 1: {//语音类型

                    if(!PermissionUtils.hasPermissionForAudio(rootView.getContext())){
                        if(rootView.getContext() instanceof Activity){
                            PermissionUtils.requestPermissions((Activity)rootView.getContext(), PermissionUtils.PERMISSION_AUDIO, 6);
                        }
                        return;
                    }

                    if (null == playVoice) {
                        playVoice = TaltevoApp.getPlayVoice();
                    }
                    new RecordBottomDialog(rootView.getContext(), playVoice, recordDoneListener).show();
                }
                break;
                case 0: {//照片类型

                    if(!PermissionUtils.hasPermissionForCamera(rootView.getContext())){
                        if(rootView.getContext() instanceof Activity){
                            PermissionUtils.requestPermissions((Activity)rootView.getContext(), PermissionUtils.PERMISSION_CAMERA, 4);
                        }
                        return;
                    }

                    if (currentCount < attachmentNumLimit) {
                        // Stored before launch so the camera result can be matched to this file.
                        outputPath = FileManager.createImagePath(rootView.getContext());
                        Intent intent = new Intent();
                        intent.setClass(rootView.getContext(), ZlCameraActivity.class);
                        Bundle b = new Bundle();
                        b.putString("output_path", outputPath);
                        intent.putExtras(b);
                        startActivityForResult(intent, 1);
                    } else {
                        ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(R.string.forum_attach_picture_num, attachmentNumLimit));
                    }
                }
                break;
            }
        }
    }

    /**
     * Counts the grid's real map, not attachmentMap, and is 0 before getView.
     */
    private int getImageCount() {
        if (null == imageContainer) {
            return 0;
        }
        return imageContainer.getRealMapSize();
    }

    /**
     * Keys come from random UUID hash codes; an image whose key is already taken is dropped.
     * contentType becomes IMAGE even if nothing was added, and audioAttachment is left set but no
     * longer reported.
     */
    protected void addImages(ArrayList<Image> imageArrayList) {
        if (null == imageArrayList || 0 == imageArrayList.size()) {
            return;
        }

        Image image;
        int hashCode;
        for(int index = 0; index < imageArrayList.size(); ++index) {
            image = imageArrayList.get(index);

            if (null == image) {
                continue;
            }

            hashCode = UUID.randomUUID().hashCode();
            if (this.attachmentMap.containsKey(hashCode)) {
                continue;
            }

            AttachmentDTO attachmentDTO = createAttachment(image);
            if (null != attachmentDTO) {
                this.attachmentMap.put(hashCode, attachmentDTO);
            }
        }

        this.contentType = PostContentType.IMAGE.getCode();
        refreshMediaView();
        this.imageContainer.notifyImageChanged();
        bindPreviewClicks();
    }

    /**
     * An http path goes to contentUrl with image.uri as contentUri; any other path becomes
     * contentUri. A null image still yields a DTO with the IMAGE type and metadata.
     */
    private AttachmentDTO createAttachment(Image image) {
        AttachmentDTO attachmentDTO = new AttachmentDTO();
        if (null != image) {
            String path = image.urlPath;
            boolean isHttp = RegexUtils.isURL(path);
            String relativePath = image.fileName;

            if (isHttp) {
                attachmentDTO.setContentUrl(path);
                attachmentDTO.setContentUri(image.uri);
            } else {
                attachmentDTO.setContentUri(path);
            }

            attachmentDTO.setFileName(relativePath);

            AttachmentUtils.setNeedCompress(attachmentDTO, image.needCompress);
        }
        attachmentDTO.setContentType(PostContentType.IMAGE.getCode());

        applyMetaData(attachmentDTO);

        return attachmentDTO;
    }

    /**
     * Starts from the DTO's own metadata JSON, or an empty object if that is blank or unparsable,
     * and merges metaData in with JsonUtils.copyTo. If the merge throws, the metadata stays as it
     * was.
     */
    private void applyMetaData(AttachmentDTO attachmentDTO){
        if (null != metaData) {
            JSONObject meta = new JSONObject();
            String metadataJSONString = attachmentDTO.getMetadata();
            try {
                if (!TextUtils.isEmpty(metadataJSONString)) {
                    meta = new JSONObject(metadataJSONString);
                }
            } catch (Exception ex) {
                // unparsable metadata is ignored
            }
            try {
                JsonUtils.copyTo(metaData, meta);
                attachmentDTO.setMetadata(meta.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }

    /**
     * Audio and images exclude each other: the image map is emptied and the grid refreshed, so
     * imageContainer must exist.
     */
    private void setAudioAttachment(String audioPath) {
        this.audioAttachment = null;
        this.audioAttachment = new AttachmentDTO();
        this.audioAttachment.setContentUri(audioPath);
        this.audioAttachment.setContentType(PostContentType.AUDIO.getCode());
        applyMetaData(this.audioAttachment);
        this.contentType = PostContentType.AUDIO.getCode();

        /* clear image cache */
        attachmentMap.clear();
        this.imageContainer.notifyImageChanged();
    }

    /**
     * TEXT shows only the chooser and returns early; IMAGE and AUDIO pick the inner view, then
     * fall through to hide the chooser and show the showcase. Any other code throws.
     */
    private void refreshMediaView() {
        switch (PostContentType.fromCode(this.contentType)) {
            case TEXT: {
                mediaTypeChooser.setVisibility(View.VISIBLE);
                mediaShowcaseLayout.setVisibility(View.GONE);
                return;
            }
            case IMAGE: {
                imageContainer.setVisibility(View.VISIBLE);
                audioShowcase.setVisibility(View.GONE);
            }
            break;
            case AUDIO: {
                imageContainer.setVisibility(View.GONE);
                audioShowcase.setVisibility(View.VISIBLE);
            }
            break;
            default: {
                throw new IllegalArgumentException(this.rootView.getContext().getString(R.string.media_type_unsupported, contentType));
            }
        }

        mediaTypeChooser.setVisibility(View.GONE);
        mediaShowcaseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread. Replaces the grid's map with the remaining images, keyed
     * 0..n-1 rather than by UUID hash; contentType is not changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDeleteEvent(DeleteImageEvent event) {
        if (null == event) {
            return;
        }

        ArrayList<Image> images;
        if (null == event.getImages()) {
            images = new ArrayList<>();
        } else {
            images = event.getImages();
        }

        LinkedHashMap<Integer, AttachmentDTO> imageMap = this.imageContainer.getRealImageMap();
        int imageCount = images.size();

        imageMap.clear();

        if (0 < imageCount) {
            Image image;
            AttachmentDTO attachmentDTO;

            for (int index = 0; index < imageCount; ++index) {
                image = images.get(index);

                if (null == image) {
                    continue;
                }

                attachmentDTO = createAttachment(image);
                imageMap.put(index, attachmentDTO);
            }
        } else {
            //没有上传任何附件类型
            this.mediaTypeChooser.setVisibility(View.VISIBLE);
            this.mediaShowcaseLayout.setVisibility(View.GONE);
        }

        this.imageContainer.notifyImageChanged();
        bindPreviewClicks();
    }

    @Override
    public void onImageKeeperAddClicked() {
        /* 右侧添加按钮点击 */
        if (null == this.imageKeeperDialog) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(2, R.string.picture_album));
            items.add(new BottomDialogItem(0, R.string.picture_camera));
            this.imageKeeperDialog = new BottomDialog(rootView.getContext(), items, this.mediaChosenListener);
        }
        this.imageKeeperDialog.show();
    }

    /**
     * Returns to TEXT only when no images are left and no audio clip is held.
     */
    @Override
    public void onImageKeeperChanged() {
        /* ImageKeeper删除到最后一个、刷新页面 */
        if (0 == getImageCount() && null == this.audioAttachment) {
            contentType = PostContentType.TEXT.getCode();
            refreshMediaView();
        }
    }

    /**
     * Returns this for chaining. Must be called before the chooser is first opened, as the dialog
     * is built once.
     */
    public EditAttachments setAudioEnable(boolean audioEnable) {
        audioEnabled = audioEnable;
        return this;
    }

    public String getString() {
        return GsonHelper.toJson(getAttachments());
    }

    /**
     * For IMAGE, attachmentMap is replaced by the grid's real map, so later reads of the field see
     * what the grid holds. AUDIO gives a one-element list; TEXT and unknown codes give null.
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        ArrayList<AttachmentDTO> attachmentDTOs = null;
        switch (PostContentType.fromCode(contentType)) {
            case IMAGE: {
                attachmentMap = this.imageContainer.getRealImageMap();
                attachmentDTOs = new ArrayList<>(attachmentMap.values());
            }
            break;
            case AUDIO: {
                attachmentDTOs = new ArrayList<>();
                attachmentDTOs.add(audioAttachment);
            }
            break;
            case TEXT:
            default:
        }
        return attachmentDTOs;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        ArrayList<Image> parcelableArrayList;
        Image image;
        switch (requestCode) {
            // Code 0 rebuilds the image from the stored outputPath without reading the intent.
            case 0: {
                image = new Image(this.outputPath);
                parcelableArrayList = new ArrayList<>();
                parcelableArrayList.add(image);
                addImages(parcelableArrayList);
            }
            break;
            case 2: {
                //相册选择
                if (null != data) {
                    addImages(data.getParcelableArrayListExtra("files"));
                }
            }
            break;
            // Code 1 is the camera launch; the path is read back from the result rather than from
            // the field.
            case 1:
                //拍照
                if (null != data) {
                    this.outputPath = data.getStringExtra("output_path");
                    parcelableArrayList = new ArrayList<>();
                    image = new Image(this.outputPath);
                    parcelableArrayList.add(image);
                    addImages(parcelableArrayList);
                }
                break;

        }
    }

    /**
     * Repeats the chooser steps once permission arrives, re-checking the count since it may have
     * changed. Permission codes 2 and 4 map to launch codes 2 and 1; 6 opens the recorder.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode){
            case 2:{
                //选择相册
                int pickPhotoRequestCode = 2;
                int currentCount = getImageCount();
                if(currentCount < attachmentNumLimit) {
                    Intent intent = new Intent(rootView.getContext(), ImageChooserActivity.class);
                    intent.putExtra("img_request_num", attachmentNumLimit - currentCount);
                    startActivityForResult(intent, pickPhotoRequestCode);
                } else {
                    ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(R.string.forum_attach_picture_num, attachmentNumLimit));
                }
            }
            break;
            case 6:{
                if(null == playVoice) {
                    playVoice = TaltevoApp.getPlayVoice();
                }
                new RecordBottomDialog(rootView.getContext(), playVoice, recordDoneListener).show();
            }
            break;
            case 4:{
                int cameraRequestCode = 1;
                int currentCount = getImageCount();
                if (currentCount < attachmentNumLimit) {
                    outputPath = FileManager.createImagePath(rootView.getContext());
                    Intent intent = new Intent();
                    intent.setClass(rootView.getContext(), ZlCameraActivity.class);
                    Bundle b = new Bundle();
                    b.putString("output_path", outputPath);
                    intent.putExtras(b);
                    startActivityForResult(intent, cameraRequestCode);
                } else {
                    ToastManager.showToastShort(rootView.getContext(), rootView.getContext().getString(R.string.forum_attach_picture_num, attachmentNumLimit));
                }
            }
            break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if(rootView.getContext() instanceof Activity){
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name,(Activity)rootView.getContext(), requestCode);
        }
    }

    public boolean isNeedCompress(AttachmentDTO attachmentDTO) {
        return AttachmentUtils.isNeedCompress(attachmentDTO);
    }

    /**
     * Replaces the images with fresh random keys, forcing each DTO to the IMAGE type and merging
     * metadata. A null list does nothing; an empty one sets TEXT.
     */
    public void setAttachmentList(List<AttachmentDTO> dtoList) {
        if (null == dtoList) {
            return;
        }

        attachmentMap.clear();
        for (AttachmentDTO attachmentDTO : dtoList) {
            attachmentDTO.setContentType(PostContentType.IMAGE.getCode());
            applyMetaData(attachmentDTO);
            attachmentMap.put(UUID.randomUUID().hashCode(), attachmentDTO);
        }

        if(0 == attachmentMap.size()) {
            contentType = PostContentType.TEXT.getCode();
        }else{
            contentType = PostContentType.IMAGE.getCode();
        }

        refreshMediaView();
        this.imageContainer.notifyImageChanged();
        bindPreviewClicks();
    }

    /**
     * Only reaches attachments created or set after this call, since metadata is merged when a DTO
     * is made.
     */
    public void setMetaData(String key, String value) {
        if (null == metaData) {
            metaData = new JSONObject();
        }
        metaData.put(key, value);
    }

    /**
     * Needs imageContainer, so call it after getView.
     */
    public void setAttachmentNumLimit(int attachmentNumLimit) {
        this.attachmentNumLimit = attachmentNumLimit;
        imageContainer.setMediaLimit(this.attachmentNumLimit);
    }

    public void setTitle(@StringRes int id) {
        this.titleView.setText(ModuleApplication.getContext().getResources().getText(id));
    }

    public void setTitle(CharSequence text) {
        this.titleView.setText(text);
    }

    public void setRequire(boolean isRequire) {
        this.required = isRequire;
    }

    //备注：暂不启用
    public void setFileSizeLimit(long fileSizeLimit) {

    }

    /**
     * Hidden when Utils.isNullString rejects the hint; the text is set either way.
     */
    public void setHint(String hint) {
        hintView.setVisibility(Utils.isNullString(hint)?View.GONE:View.VISIBLE);
        hintView.setText(hint);
    }
}
