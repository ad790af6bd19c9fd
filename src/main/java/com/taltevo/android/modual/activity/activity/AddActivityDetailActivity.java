/*
 * Lets the user write text and attach up to nine images from the gallery or camera, then hands
 * both back to the caller. onCreate fills the editor and the image grid from the content and
 * attaches extras. The add button opens a bottom dialog, and each choice either asks for a
 * permission or launches the picker or camera; onPermissionGranted and onActivityResult carry that
 * flow on. Every new image goes through addImages, which keeps attachmentMap, the map the grid
 * shows, in step with attachments, the list that is returned. The complete menu item writes the
 * text and the attachments as JSON into the launching intent and sets it as the result.
 */
package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.GridImageContainer;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;

public class AddActivityDetailActivity extends BaseFragmentActivity implements GridImageContainer.OnImageKeeperChanged, PermissionUtils.PermissionListener {


    private EditText contentEditText;
    private ImageView actionImage;
    private GridImageContainer imageKeeper;
    private AttachMediaChoosenListener mediaChoosenListener = new AttachMediaChoosenListener();
    /**
     * Keyed by a random int per image. This same map instance is handed to the grid in onCreate,
     * so the grid reads it directly and notifyImageChanged must follow every change. Insertion
     * order is the order in which images were added.
     */
    private LinkedHashMap<Integer, AttachmentDTO> attachmentMap = new LinkedHashMap<>();
    /**
     * Holds the same DTOs as attachmentMap, in the order they were added; only this list is
     * checked for emptiness and serialised when the user completes.
     */
    private List<AttachmentDTO> attachments = new ArrayList<>();
    /**
     * Path of the image being captured: set just before the camera is launched, then replaced by
     * the camera's output_path if one comes back; after a gallery pick it holds the first picked
     * path.
     */
    private String imagePath;
    private BottomDialog attachDialog;

    public static final String KEY_CONTENT = "content";
    public static final String KEY_ATTACHES = "attaches";
    public static final String KEY_NEED_COMPRESS = "need_compress";



    /**
     * Hides the soft keyboard before every finish, so both the back path and the complete path
     * close it.
     */
    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result adds nothing and leaves the view visibility as it was.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Request code 0 takes the image already at imagePath and does not read data.
            case 0:
                ArrayList<Image> files = new ArrayList<>();
                files.add(new Image(imagePath));
                addImages(files);
                break;

            case 1:// 相机
                // Prefers the path the camera returns; without one it falls back to the path
                // created before the launch.
                if (data != null && data.getStringExtra("output_path") != null) {
                    imagePath = data.getStringExtra("output_path");
                }
                ArrayList<Image> cameraImages = new ArrayList<>();
                cameraImages.add(new Image(imagePath));
                addImages(cameraImages);
                break;

            case 2:// 相册
                if (data != null) {
                    // Only the "files" list is read; a null data intent or a null list adds
                    // nothing.
                    ArrayList<Image> pickedImages = data.getParcelableArrayListExtra("files");
                    if (pickedImages != null) {
                        addImages(pickedImages);
                        imagePath = pickedImages.get(0).urlPath;
                    }
                }
                break;

            // Any other request code that comes back with RESULT_OK throws, so a new launch code
            // needs its own case here.
            default:
                throw new IllegalArgumentException("不支持的requestCode"
                        + requestCode);
        }
        // Also covers the gallery case where nothing was returned and addImages never ran.
        updateViewVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity_detail);



        Intent intent = getIntent();
        String content = intent.getStringExtra(KEY_CONTENT);
        String attaches = intent.getStringExtra(KEY_ATTACHES);

        contentEditText = (EditText) findViewById(R.id.et_edit_text);
        actionImage = (ImageView) findViewById(R.id.img_action);
        // Sizes the add button to one grid cell; see buildAddButtonParams.
        actionImage.setLayoutParams(buildAddButtonParams());
        imageKeeper = (GridImageContainer) findViewById(R.id.img_keeper);

        // Shares attachmentMap with the grid, caps it at 9 images and passes this activity as the
        // OnImageKeeperChanged listener. The delete callback drops the DTO from attachments, so a
        // deleted image is not returned on completion.
        imageKeeper.setImageMap(attachmentMap, AddActivityDetailActivity.this, 9, new GridImageContainer.OnDeleteImage() {
            @Override
            public void onDeleteImageListener(AttachmentDTO dto) {
                attachments.remove(dto);
            }
        });

        actionImage.setOnClickListener(addClickListener);

        if (!TextUtils.isEmpty(content)) {
            contentEditText.setText(content);
            contentEditText.setSelection(content.length());//将光标移至文字末尾
        }

        // attaches is a JSON array of AttachmentDTO, the same shape the complete action writes.
        // Only each contentUri is kept, and addImages then builds fresh DTOs with new keys.
        if (!Utils.isNullString(attaches)) {
            List<AttachmentDTO> attachmentDTOList = new Gson().fromJson(attaches, new TypeToken<List<AttachmentDTO>>() {
            }.getType());
            ArrayList<Image> imageList = new ArrayList<>();
            for (AttachmentDTO attachmentDTO : attachmentDTOList) {
                imageList.add(new Image(attachmentDTO.getContentUri()));
            }
            addImages(imageList);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        return true;
    }

    private MildClickListener addClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.img_action) {
                onImageKeeperAddClicked();
            }
        }
    };

    @Override
    public void onImageKeeperAddClicked() {
        // The dialog is built once on first use and reused after that.
        if (attachDialog == null) {
            ArrayList<BottomDialogItem> dialogItems = new ArrayList<>();
            // These item ids are what AttachMediaChoosenListener switches on: 1 opens the gallery
            // and 0 opens the camera.
            BottomDialogItem gallery = new BottomDialogItem(1, R.string.picture_album);
            BottomDialogItem camera = new BottomDialogItem(0, R.string.picture_camera);
            dialogItems.add(gallery);
            dialogItems.add(camera);
            attachDialog = new BottomDialog(this, dialogItems, mediaChoosenListener);
        }
        attachDialog.show();
    }

    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            switch (item.id) {
                case 1:// 相册
                    // Without storage permission it asks with request code 2, and
                    // onPermissionGranted repeats the launch for that code, so the two branches
                    // must stay in step.
                    if (!PermissionUtils.hasPermissionForStorage(AddActivityDetailActivity.this)) {
                        PermissionUtils.requestPermissions(AddActivityDetailActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                    } else {
                        Intent intent = new Intent(AddActivityDetailActivity.this, ImageChooserActivity.class);
                        // Asks only for the remaining slots; for example, with 3 images shown the
                        // chooser gets 6.
                        intent.putExtra("img_request_num", 9 - getImageCount());
                        startActivityForResult(intent, 2);
                    }
                    break;
                case 0:// 相机
                    // Without camera permission it asks with request code 4, which
                    // onPermissionGranted turns into the same camera launch.
                    if(!PermissionUtils.hasPermissionForCamera(AddActivityDetailActivity.this)){
                        PermissionUtils.requestPermissions(AddActivityDetailActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                    } else {
                        // The path is created before the launch so that onActivityResult code 1
                        // has a fallback when the camera returns no output_path.
                        imagePath = FileManager.createImagePath(AddActivityDetailActivity.this);

                        Intent intent = new Intent();
                        intent.setClass(AddActivityDetailActivity.this, ZlCameraActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("output_path", imagePath);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onImageKeeperChanged() {
        updateViewVisibility();
    }


    /**
     * Shows either the lone add button or the grid, never both, depending on the grid's image
     * count.
     */
    private void updateViewVisibility() {
        if (getImageCount() > 0) {
            actionImage.setVisibility(View.GONE);
            imageKeeper.setVisibility(View.VISIBLE);
        } else {
            actionImage.setVisibility(View.VISIBLE);
            imageKeeper.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {//点击返回
            // No result is set on this path, so the caller gets the default cancelled result.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            finish();
            return true;

        } else if (item.getItemId() == R.id.menu_complete) {//点击完成

            // Refuses to finish only when both the text and the attachments are empty; returning
            // false leaves the screen open.
            if (TextUtils.isEmpty(contentEditText.getText().toString()) && CollectionUtils.isEmpty(attachments)) {
                ToastManager.show(this, R.string.activity_content_cannot_empty);
                return false;
            }
            // Reuses the launching intent, so its other extras go back too, with content and
            // attaches overwritten.
            final Intent intent = getIntent();
            intent.putExtra(KEY_CONTENT, contentEditText.getText().toString());
            intent.putExtra(KEY_ATTACHES, GsonHelper.toJson(attachments));
            setResult(RESULT_OK, intent);
            finish();
            return true;

        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Codes 2 and 4 match the requests made in AttachMediaChoosenListener and repeat its
        // launches; any other code does nothing.
        switch(requestCode){
            case 2:// 存储权限
                Intent intent = new Intent(this, ImageChooserActivity.class);
                intent.putExtra("img_request_num", 9 - getImageCount());
                startActivityForResult(intent, 2);
                break;
            case 4:// 相机权限
                imagePath = FileManager.createImagePath(this);

                Intent callCameraIntent = new Intent();
                callCameraIntent.setClass(this, ZlCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("output_path", imagePath);
                callCameraIntent.putExtras(bundle);
                startActivityForResult(callCameraIntent, 1);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        // When PermissionUtils reports that it handled the result, the base class is skipped.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private LinearLayout.LayoutParams buildAddButtonParams() {
        // Splits the screen width, less a 16dp margin and four 10dp gaps, into four squares. For
        // example, on a 1080px screen where 16dp is 48px and 10dp is 30px: (1080 - 48 - 120) / 4 =
        // 228px.
        int width = (StaticUtils.getDisplayWidth() - StaticUtils.dpToPixel(16) - StaticUtils.dpToPixel(10) * 4) / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(StaticUtils.dpToPixel(16), StaticUtils.dpToPixel(10), StaticUtils.dpToPixel(10), StaticUtils.dpToPixel(10));
        return lp;
    }

    /**
     * Counts what the grid reports rather than the attachments list, and gives 0 while imageKeeper
     * is not yet set.
     */
    private int getImageCount() {
        if (imageKeeper == null) {
            return 0;
        }
        return imageKeeper.getRealMapSize();
    }

    /**
     * Null entries are skipped, and an empty or null list returns before the views are refreshed.
     */
    protected void addImages(ArrayList<Image> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        String uri;
        int uuid;

        for (int i = 0; i < files.size(); i++) {
            if (files.get(i) != null) {
                uri = files.get(i).urlPath;
                // The key is a random int; if it is already in the map, that image is skipped
                // rather than retried.
                uuid = UUID.randomUUID().hashCode();
                if (attachmentMap.containsKey(uuid)) {
                    continue;
                }
                AttachmentDTO attachmentDTO = new AttachmentDTO();
                attachmentDTO.setContentUri(uri);
                attachmentDTO.setContentType(PostContentType.IMAGE.getCode());
                // Carries each Image's needCompress flag onto its DTO.
                AttachmentUtils.setNeedCompress(attachmentDTO, files.get(i).needCompress);
                attachmentMap.put(uuid, attachmentDTO);
                attachments.add(attachmentDTO);
            }
        }
        updateViewVisibility();
        // Notifies the grid after the map has changed so it redraws from the shared map.
        imageKeeper.notifyImageChanged();
    }

}
