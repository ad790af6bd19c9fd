/*
 * Lets a dynamic form field collect up to a configured number of images from the album or the
 * camera, show them in a grid, and turn them into the field's JSON value. createView reads the
 * limits, edit and watermark flags from the field's extra JSON and preloads any saved files into
 * an insertion-ordered map shared with the grid container. Picks start at a bottom dialog, pass a
 * permission check, and come back through onActivityResult, where they may be watermarked before
 * addImages puts them in the map. Deletions made in the image viewer arrive as an EventBus event
 * that rebuilds the map, and getInput and getWaitingUploadImages read the map back out.
 */
package com.taltevo.android.modual.form.component.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.FormUtils;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.event.FormInputUpdateEvent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.oa.base.utils.RegexUtils;
import com.taltevo.android.sdk.widget.GridImageContainer;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.WaterMarkHelper;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormImageDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormImageValue;
import com.taltevo.rest.generalformv2.PostGeneralFormImageValueItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaInputView extends BaseComponent implements GridImageContainer.OnImageKeeperChanged, PermissionUtils.PermissionListener{

    /**
     * Default cap on attached images, replaced by limitCount from the field extra in createView.
     */
    private int mediaLimit = 9;
    /**
     * Per-file size cap passed to the album chooser; it stays at Integer.MAX_VALUE when the extra
     * has no limitPerSize.
     */
    private int sizeLimit = Integer.MAX_VALUE;
    /**
     * Starts as TEXT, so getAttachments returns null and the field counts as empty until addImages
     * switches it to IMAGE.
     */
    private String contentType = PostContentType.TEXT.getCode();

    private AttachMediaChoosenListener chooserListener = new AttachMediaChoosenListener();
    /**
     * Insertion-ordered attachments keyed by random ints from addImages, or by 0..n-1 after a
     * delete event. The same map object is handed to the grid container, and getAttachments later
     * replaces this reference with the container's real map.
     */
    private LinkedHashMap<Integer, AttachmentDTO> attachmentMap = new LinkedHashMap<Integer, AttachmentDTO>();

    private BottomDialog addDialog;
    private BottomDialog mediaDialog;

    private ProgressDialog progressDialog;

    private View stubView;
    private TextView countLimitView;
    private TextView titleView;

    private TextView descriptionView;
    private View mediaTypeChooser;
    private GridImageContainer imageContainer;

    private String outputPath;
    private boolean waterMarkEnabled;
    private String waterMarkText;

    /**
     * Handles taps on the empty-state chooser. Its dialog has the same two items as addDialog: id
     * 1 opens the album and id 0 the camera, and both are dispatched by
     * AttachMediaChoosenListener.
     */
    private MildClickListener chooserClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.media_type_chooser:
                    titleView.requestFocus();
                    // The dialog is built on the first tap and reused after that.
                    if (null == mediaDialog) {
                        List<BottomDialogItem> list = new ArrayList<>();
                        list.add(new BottomDialogItem(1, R.string.picture_album));
                        list.add(new BottomDialogItem(0, R.string.picture_camera));
                        mediaDialog = new BottomDialog(context, list, chooserListener);
                    }
                    mediaDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Consumes the back key so the progress dialog shown during watermarking cannot be closed by
     * the user; dismissProgress closes it when watermarking completes.
     */
    private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    /**
     * Read from the extra's editable flag and passed to the chooser, the camera and the image
     * viewer.
     */
    private boolean editable = true;
    public MediaInputView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
    }

    @Override
    public CheckResult checkInput(boolean checkAll) {
        // A required field with no attachments fails here with the empty-field hint and skips the
        // base check.
        if (require && isInputEmpty()) {
            return new CheckResult(true, false, context.getString(R.string.form_edit_empty_hint,dto.getFieldName()));
        }
        return super.checkInput(checkAll);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_input_media, null, false);
        ViewStub viewStub;
        // Only one of the two stubs is inflated, and every later view lookup goes through
        // stubView.
        if(verticalMode) {
            viewStub = (ViewStub) view.findViewById(R.id.viewstub_vertical);
        }else {
            viewStub = (ViewStub) view.findViewById(R.id.viewstub_horizontal);
        }
        stubView = viewStub.inflate();
        this.countLimitView = (TextView) stubView.findViewById(R.id.tv_count_limit);
        this.titleView = (TextView) stubView.findViewById(R.id.tv_title);
        this.mediaTypeChooser = stubView.findViewById(R.id.media_type_chooser);
        // Must run after the stub is inflated, because createItemLayoutParams reads stubView's
        // margins and padding.
        mediaTypeChooser.setLayoutParams(createItemLayoutParams());

        FormUtils.formatTitle(this.titleView, this.dto.getFieldName(), require);

        imageContainer = (GridImageContainer) stubView.findViewById(R.id.image_showcase);
        // Binds the shared attachment map before any images are added, so preloaded files show up
        // in the grid.
        imageContainer.setImageMap(attachmentMap, this);

        GeneralFormImageDTO imageDTO = null;
        // A null result from fromJson makes getLimitCount throw, and that is caught here. Either
        // way imageDTO ends up non-null with default limits, so the flag reads below cannot hit
        // null.
        try {
            imageDTO = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormImageDTO.class);
            if (null != imageDTO.getLimitCount()) {
                mediaLimit = imageDTO.getLimitCount();
            }
            if (null != imageDTO.getLimitPerSize()) {
                sizeLimit = imageDTO.getLimitPerSize();
            }
        } catch (Exception e) {
            imageDTO = (null!=imageDTO) ? imageDTO : new GeneralFormImageDTO();
        } finally {
            imageDTO = (null!=imageDTO) ? imageDTO : new GeneralFormImageDTO();
        }

        // Any code other than TRUE, including a missing flag, disables editing.
        editable = TrueOrFalseFlag.fromCode(imageDTO.getEditable()) == TrueOrFalseFlag.TRUE;

        waterMarkEnabled = TrueOrFalseFlag.fromCode(imageDTO.getWaterMarkFlag()) == TrueOrFalseFlag.TRUE;
        waterMarkText = imageDTO.getWaterMark();

        imageContainer.setMediaLimit(mediaLimit);

        descriptionView = (TextView) stubView.findViewById(R.id.tv_field_desc);
        descriptionView.setVisibility(View.GONE);
        // Whitespace-only descriptions stay hidden.
        if (null != imageDTO.getDescription() && !TextUtils.isEmpty(imageDTO.getDescription().trim())) {
            descriptionView.setText(imageDTO.getDescription());
            descriptionView.setVisibility(View.VISIBLE);
        }

        //combine value
        try {
            PostGeneralFormImageValue value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormImageValue.class);
            if (null != value) {
                List<PostGeneralFormImageValueItem> items = value.getFiles();
                if (null != items) {
                    ArrayList<Image> imageList = new ArrayList<>();
                    for (PostGeneralFormImageValueItem item: items) {
                        Image image = new Image();
                        image.fileName = item.getFileName();
                        image.uri = item.getUri();
                        image.urlPath = item.getUrl();
                        imageList.add(image);
                    }
                    addImages(imageList);
                }
            }
        } catch (Exception e) {
        }

        // Sets the count text and posts a form update even when nothing was preloaded.
        refreshCountLimit();
        registerListeners();
        return view;
    }

    /**
     * Returns null unless an image has been added, which is why callers guard with
     * CollectionUtils. For IMAGE it first adopts the container's real map, so deletions made in
     * the grid are reflected.
     */
    public ArrayList<AttachmentDTO> getAttachments() {
        ArrayList<AttachmentDTO> attachmentList = null;
        PostContentType contentType = PostContentType.fromCode(this.contentType);
        switch (contentType) {
            case IMAGE:
                attachmentMap = imageContainer.getRealImageMap();
                attachmentList = new ArrayList<AttachmentDTO>(attachmentMap.values());
                break;
        }
        return attachmentList;
    }

    /**
     * Serialises the current attachments into the field value and returns the same dto it was
     * built with.
     */
    @Override
    public GeneralFormFieldDTO getInput() {
        PostGeneralFormImageValue value = new PostGeneralFormImageValue();
        List<PostGeneralFormImageValueItem> fileList = new ArrayList<>();

        List<AttachmentDTO> attachments = getAttachments();
        if (!isInputEmpty()) {
            for (AttachmentDTO imageAttachmentDTO: attachments) {
                if (null != imageAttachmentDTO) {
                    PostGeneralFormImageValueItem item = new PostGeneralFormImageValueItem();
                    item.setFileName(imageAttachmentDTO.getFileName());

                    // toImage sets urlPath to the attachment's contentUri, so the controller's
                    // upload map is looked up by the local or stored uri.
                    Image image = toImage(imageAttachmentDTO);
                    UploadedUri uploadedUri = controller.getAttachmentUriUrlMaps().get(image.urlPath);
                    // Once an upload for this uri has been recorded, its uri and url win.
                    // Otherwise the uri is contentUri and the url is contentUrl, falling back to
                    // contentUri when contentUrl is null.
                    item.setUri(null==uploadedUri ? imageAttachmentDTO.getContentUri() : uploadedUri.getUri());
                    item.setUrl(null==uploadedUri ? (null==imageAttachmentDTO.getContentUrl() ? imageAttachmentDTO.getContentUri() : imageAttachmentDTO.getContentUrl()) : uploadedUri.getUrl());

                    // The upload time is stamped with the current time on every call, not when the
                    // file was added.
                    item.setUploadTime(DateUtils.getCurrentDate().getTime());
                    fileList.add(item);
                }
            }
        }

        value.setFiles(fileList);
        // An empty list clears the value to null instead of storing JSON with an empty files
        // array.
        if (CollectionUtils.isEmpty(fileList)) {
            dto.setFieldValue(null);
        } else {
            dto.setFieldValue(GsonHelper.toJson(value));
        }
        return dto;
    }

    @Override
    public List<Image> getWaitingUploadImages() {
        List<AttachmentDTO> attachmentDTOList = getAttachments();
        if (CollectionUtils.isNotEmpty(attachmentDTOList)) {
            List<Image> imageList = new ArrayList<>();
            for (AttachmentDTO attachmentDTO: attachmentDTOList) {
                if (null != attachmentDTO) {
                    if (!attachmentDTO.getContentUri().startsWith("cs://")) {
                        imageList.add(toImage(attachmentDTO));
                    }
                }
            }
            return imageList;
        }

        // Falls back to the base behaviour when there are no attachments at all.
        return super.getWaitingUploadImages();
    }

    @Override
    public boolean isInputEmpty() {
        // True both when getAttachments returns null (content type not yet IMAGE) and when it
        // returns an empty list.
        return CollectionUtils.isEmpty(getAttachments());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing and report false.
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }

        // Request code 1 is the camera launched with code 1 below. The path is read back from the
        // result extra, replacing the path set at launch.
        if (1== requestCode){
            if (null != data) {
                outputPath = data.getStringExtra("output_path");
                ArrayList<Image> imageList = new ArrayList<>();
                imageList.add( new Image(outputPath));
                // Watermarking runs when the flag is set or when custom text exists. The text is
                // only overridden when it is non-empty, so a bare flag uses the helper's default
                // text.
                if (waterMarkEnabled || !TextUtils.isEmpty(waterMarkText)) {
                    WaterMarkHelper helper = new WaterMarkHelper(context);
                    if (!TextUtils.isEmpty(waterMarkText)) {
                        helper.setWaterMarkText(waterMarkText);
                    }
                    helper.waterMark(imageList, new WaterMarkHelper.SimpleCallback() {

                        @Override
                        public void waterMarkCompleted(ArrayList<Image> images) {
                            dismissProgress();
                            // The images that reach the map are the ones returned by the helper,
                            // not the originals.
                            addImages(images);
                            refreshCountLimit();
                        }

                        @Override
                        public void waterMarkStart() {
                            showProgress(context.getString(R.string.waiting));
                        }
                    });

                } else {
                    addImages( imageList );
                    refreshCountLimit();
                }
            }

        } else if (2 == requestCode) {
            if (null != data) {
                final ArrayList<Image> imageList = data.getParcelableArrayListExtra("files");
                if (waterMarkEnabled || !TextUtils.isEmpty(waterMarkText)) {
                    WaterMarkHelper helper = new WaterMarkHelper(context);
                    if (!TextUtils.isEmpty(waterMarkText)) {
                        helper.setWaterMarkText(waterMarkText);
                    }
                    helper.waterMark(imageList, new WaterMarkHelper.SimpleCallback() {

                        @Override
                        public void waterMarkCompleted(ArrayList<Image> images) {
                            dismissProgress();
                            addImages(images);
                            refreshCountLimit();
                        }

                        @Override
                        public void waterMarkStart() {
                            showProgress(context.getString(R.string.waiting));
                        }
                    });

                } else {
                    addImages( imageList );
                    refreshCountLimit();
                }
                return true;
            }

        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in registerListeners so the destroyed view stops receiving
        // delete events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives the viewer's remaining images after a deletion and rebuilds the container's real
     * map in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageDeleteEvent(DeleteImageEvent event) {
        if (null == event) {
            return ;
        }

        ArrayList<Image> images = event.getImages();
        if (null == images) {
            images = new ArrayList<>();
        }

        LinkedHashMap<Integer, AttachmentDTO> map = imageContainer.getRealImageMap();

        int size = images.size();
        // The map is cleared and refilled with keys 0..n-1 in the viewer's order. Null images are
        // skipped and leave gaps, e.g. [a, null, c] gives keys 0 and 2.
        map.clear();
        if (size > 0) {
            for (int index=0; index<size; index++) {
                Image image = images.get(index);
                if (null != image) {
                    AttachmentDTO attachment = toAttachmentDTO(image);
                    map.put(index, attachment);
                }
            }
            attachmentMap = map;
        } else {
            mediaTypeChooser.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        }
        imageContainer.notifyImageChanged();
        refreshCountLimit();

        // Grid children may have been rebuilt, so the preview taps are rebound.
        bindPreviewClicks();
    }

    /**
     * Called by the grid's add tile; the dialog is built on the first call and reused.
     */
    @Override
    public void onImageKeeperAddClicked() {
        if (addDialog == null) {
            List<BottomDialogItem> list = new ArrayList<>();
            list.add(new BottomDialogItem(1, R.string.picture_album));
            list.add(new BottomDialogItem(0, R.string.picture_camera));
            addDialog = new BottomDialog(context, list, chooserListener);
        }
        addDialog.show();
    }

    @Override
    public void onImageKeeperChanged() {
        refreshCountLimit();

        // The last image removed in the grid swaps back to the empty-state chooser.
        if (getImageCount() == 0) {
            mediaTypeChooser.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Re-runs the launch that was waiting for a permission. Request code 2 is storage for the
     * album and 4 is camera, matching the requestPermissions calls below.
     */
    @Override
    public void onPermissionGranted( int requestCode ) {
        int count = getImageCount();

        switch (requestCode) {
            case 2:
                if (count < mediaLimit) {
                    Intent intent = new Intent(context, ImageChooserActivity.class);
                    // Asks only for the remaining slots; with limit 9 and 3 attached the chooser
                    // may return up to 6.
                    intent.putExtra("img_request_num", mediaLimit - count);
                    intent.putExtra("img_size_limit", sizeLimit);
                    intent.putExtra("editable", editable);
                    startActivityForResult(intent, 2);
                }else{
                    ToastManager.showToastShort(context, context.getString(R.string.forum_attach_picture_num, this.mediaLimit));
                }
                break;
            case 4:
                if (count < mediaLimit) {
                    outputPath = FileManager.createImagePath(context);
                    Intent cameraIntent = new Intent();
                    cameraIntent.setClass(context, ZlCameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("output_path", outputPath);
                    bundle.putBoolean("editable", editable);
                    cameraIntent.putExtras(bundle);
                    startActivityForResult(cameraIntent,1);
                }else{
                    ToastManager.showToastShort(context, context.getString(R.string.forum_attach_picture_num, this.mediaLimit));
                }
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) { }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Gives the result to PermissionUtils with this view as listener, and defers to the base
        // class when PermissionUtils does not handle it.
        boolean handle = PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this);
        if (handle) {
            return true;
        }
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // The count is read before the permission check, so a launch after a grant recounts in
            // onPermissionGranted.
            int count = getImageCount();
            switch (item.id) {
                case 0://拍照
                    // Without permission the launch stops here and continues from
                    // onPermissionGranted with code 4.
                    if (!PermissionUtils.hasPermissionForCamera(context)) {
                        requestPermissions(4, PermissionUtils.PERMISSION_CAMERA);
                        return;
                    }

                    if (count < mediaLimit) {
                        // A fresh output file path is made for each shot and handed to the camera.
                        outputPath = FileManager.createImagePath(context);
                        Intent cameraIntent = new Intent();
                        cameraIntent.setClass(context, ZlCameraActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("output_path", outputPath);
                        bundle.putBoolean("editable", editable);
                        cameraIntent.putExtras(bundle);
                        startActivityForResult(cameraIntent, 1);
                    }else{
                        ToastManager.showToastShort(context, context.getString(R.string.forum_attach_picture_num, mediaLimit));
                    }
                    break;
                case 1://选照片

                    // Without storage permission the launch continues from onPermissionGranted
                    // with code 2.
                    if (!PermissionUtils.hasPermissionForStorage(context)) {
                        requestPermissions(2, PermissionUtils.PERMISSION_STORAGE);
                        return;
                    }

                    if (count < mediaLimit) {
                        Intent intent = new Intent(context, ImageChooserActivity.class);
                        intent.putExtra("img_request_num", mediaLimit - count);
                        intent.putExtra("img_size_limit", sizeLimit);
                        intent.putExtra("editable", editable);
                        startActivityForResult(intent, 2);
                    }else{
                        ToastManager.showToastShort(context, context.getString(R.string.forum_attach_picture_num, mediaLimit));
                    }
                    break;
            }
        }
    }

    /**
     * Returns 0 before createView has set up the container.
     */
    private int getImageCount(){
        if( imageContainer == null )
            return 0;

        return imageContainer.getRealMapSize();
    }

    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    private void registerListeners() {
        mediaTypeChooser.setOnClickListener(chooserClickListener);
        // The check avoids registering twice if createView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Wires each grid cell's preview to open the viewer at that cell's index. This assumes child j
     * of the container shows attachment j.
     */
    private void bindPreviewClicks() {
        final ArrayList<AttachmentDTO> attachments = getAttachments();
        if (null != attachments && attachments.size() > 0) {
            int size = attachments.size();
            for (int j=0; j<size; j++) {
                final int position = j;
                imageContainer.getChildAt(j).findViewById(R.id.preview).setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // The list is rebuilt at tap time so it reflects deletions made after
                        // binding. The viewer url prefers contentUrl and falls back to contentUri,
                        // and attachments with neither are left out.
                        ArrayList<AttachmentDTO> attachments = getAttachments();
                        int size = attachments.size();
                        final ArrayList<Image> images = new ArrayList<>();
                        for(int i=0; i<size; i++) {
                            AttachmentDTO dto = attachments.get(i);

                            String originalPath = dto.getContentUri();
                            String largePath = dto.getContentUrl();

                            String fileName = dto.getFileName();

                            Image image = new Image();
                            image.fileName = fileName;
                            image.uri = originalPath;
                            image.needCompress = AttachmentUtils.isNeedCompress(dto);

                            if (!TextUtils.isEmpty(largePath)) {
                                image.urlPath = largePath;
                                images.add(image);
                            } else if (!TextUtils.isEmpty(originalPath)) {
                                image.urlPath = originalPath;
                                images.add(image);
                            }
                        }

                        ImageViewerActivity.activeActivity(v.getContext(), images, position, 2, editable);
                    }
                });
            }
        }

    }

    /**
     * Shows the count against mediaLimit and posts FormInputUpdateEvent so form listeners can
     * react to the change.
     */
    private void refreshCountLimit() {
        int sum = imageContainer.getRealMapSize();
        countLimitView.setText(context.getString(R.string.form_count_limit, sum, mediaLimit));
        EventBus.getDefault().post(new FormInputUpdateEvent());
    }

    /**
     * Sizes the chooser tile as a square one quarter of the usable width, after margins, padding
     * and three 4 dp gaps. Example: a 1080 px screen with 48 px of margins and padding, where 4 dp
     * is 12 px, gives (1080-48-36)/4 = 249 px per side, rounded down by integer division.
     */
    private LinearLayout.LayoutParams createItemLayoutParams(){
        ViewGroup.MarginLayoutParams layoutParams = null;
        if (stubView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) stubView.getLayoutParams();
        }

        int margins = null==layoutParams ? 0 : layoutParams.leftMargin + layoutParams.rightMargin;
        int dimens = (DensityUtils.displayWidth(context) - margins - stubView.getPaddingLeft() - stubView.getPaddingRight() - StaticUtils.dpToPixel(4) * 3) / 4;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(dimens, dimens);
        itemParams.topMargin = DensityUtils.dp2px(context, 12);
        return itemParams;
    }

    /**
     * Null or empty input returns before any view changes. A null element in the list is skipped.
     */
    private void addImages(ArrayList<Image> images){
        if(null == images || images.size() == 0)
            return;


        for (int i=0; i<images.size(); i++) {
            Image image = images.get(i);
            if (null != image) {
                // Keys are hashes of random UUIDs; on the rare clash with an existing key, that
                // image is not added.
                int hashcode = UUID.randomUUID().hashCode();
                if (!attachmentMap.containsKey(hashcode)) {
                    AttachmentDTO attachment = toAttachmentDTO(image);
                    attachmentMap.put(hashcode, attachment);
                }
            }
        }

        // Switching to IMAGE is what makes getAttachments and isInputEmpty see the map.
        contentType = PostContentType.IMAGE.getCode();
        imageContainer.setVisibility(View.VISIBLE);
        imageContainer.notifyImageChanged();
        mediaTypeChooser.setVisibility(View.GONE);

        bindPreviewClicks();
    }

    /**
     * A urlPath that matches the URL pattern becomes contentUrl, and image.uri is kept as
     * contentUri. Any other path, such as a local file, becomes contentUri and contentUrl stays
     * unset. The content type is always IMAGE, even when image is null.
     */
    private AttachmentDTO toAttachmentDTO(Image image) {
        AttachmentDTO attachment = new AttachmentDTO();
        if (null != image) {
            String urlPath = image.urlPath;
            boolean isURL = RegexUtils.isURL(urlPath);
            String fileName = image.fileName;
            if (isURL) {
                attachment.setContentUrl(urlPath);
                attachment.setContentUri(image.uri);
            } else {
                attachment.setContentUri(urlPath);
            }
            attachment.setFileName(fileName);
            AttachmentUtils.setNeedCompress(attachment, image.needCompress);
        }
        attachment.setContentType(PostContentType.IMAGE.getCode());
        return attachment;
    }

    /**
     * Copies only contentUri as urlPath plus the compress flag; file name and url are not carried
     * over.
     */
    private Image toImage(AttachmentDTO attachmentDTO) {
        Image image = new Image();
        image.urlPath = attachmentDTO.getContentUri();
        image.needCompress = AttachmentUtils.isNeedCompress(attachmentDTO);
        return image;
    }

    /**
     * Reuses a single dialog, and a null message shows nothing. Outside touches and the back key
     * are blocked, so only dismissProgress closes it.
     */
    private void showProgress(String message) {
        if (null == message) {
            return;
        }

        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(dialogKeyListener);
        progressDialog.show();
    }
}
