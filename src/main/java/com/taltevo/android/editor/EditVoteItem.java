/*
 * Builds and drives one option row of a poll editor: an inflated view with a text field capped at
 * 300 characters, an optional image, and a delete icon, all backed by an EditVote.VoteItem that
 * the row keeps in step with the UI. The constructor inflates the row, attaches it to the given
 * container, then shows the item's text and either the image preview or the chooser placeholder.
 * Tapping the image or placeholder opens a bottom sheet for album or camera. Each choice checks
 * its runtime permission first, requesting it when missing and resuming in onPermissionGranted.
 * Picked or captured pictures come back in onActivityResult under the request codes passed to
 * request.onRequest, which updates the image path and compression flag before redrawing.
 */
package com.taltevo.android.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.base.OnRequest;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the request callback, the text watcher that mirrors typing into voteItem.text, and the
 * permission callback, so one object handles the whole pick-and-return cycle for its row.
 */
public class EditVoteItem implements OnRequest.OnRequestListener, TextWatcher, PermissionUtils.PermissionListener {

    /**
     * Launches the camera and gallery intents; this class passes it codes 1 and 2, and
     * onActivityResult switches on those codes.
     */
    private final OnRequest request;
    private final Context context;
    private final OnDeleteItemListener deleteListener;
    private final ViewGroup container;
    private View rootView;
    private android.widget.EditText editText;
    private NetworkImageView imageView;
    private ImageView deleteIcon;

    private View chooserView; // 图片为空时
    private View showcaseLayout; //图片不为空时

    /**
     * Model edited by this row; never null after construction, because a missing item is replaced
     * by an empty one.
     */
    private EditVote.VoteItem voteItem;

    /**
     * Album/camera sheet, built on the first tap and reused afterwards.
     */
    private BottomDialog dialog;
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.topic_editer_vote_item_editer_image:
                case R.id.topic_editer_vote_item_editer_chooser:
                    if (dialog == null) {
                        List<BottomDialogItem> data = new ArrayList<BottomDialogItem>();
                        // These ids are what AttachMediaChoosenListener switches on: 2 for the
                        // album, 0 for the camera.
                        data.add(new BottomDialogItem(2, R.string.picture_album));
                        data.add(new BottomDialogItem(0, R.string.picture_camera));
                        dialog = new BottomDialog(v.getContext(), data, new AttachMediaChoosenListener());
                    }
                    dialog.show();
                    break;
                // Removal is left to the listener, which receives this row; the view itself is
                // only detached by removeView.
                case R.id.topic_editer_vote_item_editer_del:
                    if (deleteListener != null) {
                        deleteListener.onDeleteItem(EditVoteItem.this);
                    }
                    break;
            }
        }
    };

    /**
     * True only when the last gallery pick reported that its image needs compressing; a fresh row
     * and camera results leave it false.
     */
    private boolean needCompress = false;

    /**
     * The context comes from the container. initView must run before updateView, because
     * updateView writes into the views that initView looks up.
     */
    public EditVoteItem(OnRequest fragment, ViewGroup container,
            OnDeleteItemListener deleteListener, EditVote.VoteItem data) {
        request = fragment;
        context = container.getContext();
        this.deleteListener = deleteListener;
        this.container = container;
        this.voteItem = data;
        if (voteItem == null) {
            voteItem = new EditVote.VoteItem();
        }
        initView();
        updateView();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps the model in step with every edit, including the setText done by updateView.
        voteItem.text = s.toString();
    }

    /**
     * Fails when Utils.isNullString reports the option text empty; it moves focus to the field and
     * shows a dismissible prompt before returning false.
     */
    public boolean checkValid() {
        if (Utils.isNullString(voteItem.text)) {
            editText.requestFocus();
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.form_please_improve_option_content)
                    .setPositiveButton(R.string.known, null)
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return false;
        }
        return true;
    }
    public EditVote.VoteItem getVoteItem() {
        return voteItem;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, a cancel included, drops the current image path, even one
        // chosen earlier, and switches back to the chooser placeholder.
        if (resultCode != Activity.RESULT_OK) {
            voteItem.imagePath = null;
            updateView();
            return;
        }
        switch (requestCode) {
            // This class never passes code 0 to request.onRequest; this case only resets the flag
            // and redraws.
            case 0: {
                this.needCompress = false;
                updateView();
                break;
            }
            case 1: {// 拍照结果
                this.needCompress = false;// 拍照时
                if (data != null) {
                    // The camera is handed its target under output_path, and the path it returns
                    // replaces the one set before launch.
                    String outputFilePath = data.getStringExtra("output_path");
                    this.voteItem.imagePath = outputFilePath;
                    updateView();
                }
                break;
            }
            case 2: {
                /* 选取本地照片 */
                if (data != null) {
                    // Only the first chosen image is used, matching the img_request_num of 1 sent
                    // to the chooser.
                    ArrayList<Image> images = data.getParcelableArrayListExtra("files");
                    if (images != null && images.size() > 0) {
                        this.voteItem.imagePath = images.get(0).urlPath;
                        this.needCompress = images.get(0).needCompress;
                        updateView();
                    }
                }
                break;
            }
            default: {
                throw new IllegalArgumentException(context.getString(R.string.request_code_unsupported) + requestCode);
            }
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 4: {
                // 拍照
                this.voteItem.imagePath = FileManager.createImagePath(context);
                Intent intent = new Intent();
                intent.setClass(rootView.getContext(), ZlCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("output_path", this.voteItem.imagePath);
                intent.putExtras(bundle);
                request.onRequest(this, intent, 1);
            }
            break;
            case 2: {

                // 从本地照片库选取图片
                Intent imageIntent = new Intent(context, ImageChooserActivity.class);
                imageIntent.putExtra("img_request_num", 1);
                request.onRequest(this, imageIntent, 2);
            }
            break;
        }

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // The explanation dialog needs an Activity; with any other context the denial passes
        // without feedback.
        if (rootView.getContext() instanceof Activity)
            PermissionUtils.showPermissionDialog(R.string.flavor_app_name, (Activity) rootView.getContext(), requestCode);
    }

    /**
     * Detaches the row from the container it was added to in initView; the model is left as it is.
     */
    public void removeView() {
        container.removeView(rootView);
    }

    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
     */
    public void showDeleteIcon(boolean show) {
        deleteIcon.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Redraws from the model. A null imagePath shows the chooser placeholder; otherwise the image
     * is loaded through RequestManager.applyPortrait and the preview layout replaces the
     * placeholder.
     */
    private void updateView() {
        // setText notifies this watcher, so afterTextChanged writes the field's contents back into
        // voteItem.text; a null text comes back as an empty string.
        editText.setText(voteItem.text);
        if (voteItem.imagePath == null) {
            voteItem.imagePath = null;
            showcaseLayout.setVisibility(View.GONE);
            chooserView.setVisibility(View.VISIBLE);
        } else {
            RequestManager.applyPortrait(imageView, voteItem.imagePath);
            showcaseLayout.setVisibility(View.VISIBLE);
            chooserView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Guards against inflating twice, which would add a second row to the container.
        if (rootView != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the layout params come from the container; the row
        // is attached explicitly further down.
        rootView = inflater.inflate(R.layout.topic_editer_vote_item_editer, container, false);
        editText = (android.widget.EditText)rootView.findViewById(R.id.topic_editer_vote_item_editer_text);
        editText.addTextChangedListener(this);
        // Caps the option at 300 characters, with the same limit formatted into the message shown
        // to the user.
        ValidatorUtil.lengthFilter(context, editText, 300, ModuleApplication.getContext().getString(R.string.form_most_input_num_format, 300));
        chooserView = rootView.findViewById(R.id.topic_editer_vote_item_editer_chooser);
        showcaseLayout = rootView.findViewById(R.id.topic_editer_vote_item_editer_showcase_layout);
        imageView = rootView.findViewById(R.id.topic_editer_vote_item_editer_image);
        deleteIcon = rootView.findViewById(R.id.topic_editer_vote_item_editer_del);
        container.addView(rootView);

        // All three tap targets share clickListener, which tells them apart by view id.
        setClickListener(R.id.topic_editer_vote_item_editer_chooser);
        setClickListener(R.id.topic_editer_vote_item_editer_del);
        setClickListener(R.id.topic_editer_vote_item_editer_image);
    }

    private void setClickListener(int resId) {
        View view = rootView.findViewById(resId);
        view.setOnClickListener(clickListener);
    }

    /** 选择附件监听器 */
    private class AttachMediaChoosenListener implements BottomDialog.OnBottomDialogClickListener {

        /**
         * Camera (0) and album (2) follow the same pattern. Without the permission, it is
         * requested with code 4 or 2 and the method returns, leaving onPermissionGranted to
         * continue; with it, the activity is started directly.
         */
        @Override
        public void onClick(BottomDialogItem entity) {
            switch (entity.id) {
                case 0:
                    // 拍摄
                    if (!PermissionUtils.hasPermissionForCamera(rootView.getContext())) {
                        if (rootView.getContext() instanceof Activity)
                            PermissionUtils.requestPermissions((Activity) rootView.getContext(), PermissionUtils.PERMISSION_CAMERA,
                                    4);
                        return;
                    }

                    // 拍照
                    EditVoteItem.this.voteItem.imagePath = FileManager.createImagePath(context);
                    Intent intent = new Intent();
                    intent.setClass(rootView.getContext(), ZlCameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("output_path", EditVoteItem.this.voteItem.imagePath);
                    intent.putExtras(bundle);
                    request.onRequest(EditVoteItem.this, intent, 1);

                    break;
                case 2:
                    // 插入图片
                    if (!PermissionUtils.hasPermissionForStorage(rootView.getContext())) {
                        if (rootView.getContext() instanceof Activity)
                            PermissionUtils.requestPermissions((Activity) rootView.getContext(), PermissionUtils.PERMISSION_STORAGE,
                                    2);
                        return;
                    }

                    // 从本地照片库选取图片
                    Intent imageIntent = new Intent(context, ImageChooserActivity.class);
                    imageIntent.putExtra("img_request_num", 1);
                    request.onRequest(EditVoteItem.this, imageIntent, 2);

                    break;
            }
        }
    }

    /**
     * Called when the row's delete icon is tapped; the receiver decides what happens to the row
     * and its model.
     */
    public interface OnDeleteItemListener {
        void onDeleteItem(EditVoteItem voteItem);
    }

}
