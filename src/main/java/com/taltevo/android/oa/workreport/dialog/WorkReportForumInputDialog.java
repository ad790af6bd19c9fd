package com.taltevo.android.oa.workreport.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.message.conversation.ui.ConversationAttachView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment input of a work report: a text field at the bottom of the screen, the images picked for
 * the comment (album or camera, through the attach panel), and a send button.
 */
public class WorkReportForumInputDialog extends Dialog {

    public interface OnForumInputListener {
        void sendRecord(String route, int second);

        void sendText(String content);
    }

    private final Activity activity;
    private final View parentView;
    private final EditText editText;
    private final LinearLayout previewContainer;
    private final ConversationAttachView attachView;
    private final List<Image> images = new ArrayList<>();
    private OnForumInputListener onForumInputListener;

    public WorkReportForumInputDialog(Activity activity, View parentView) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_work_report_forum_input);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        editText = findViewById(R.id.et_work_report_comment);
        previewContainer = findViewById(R.id.ll_work_report_comment_images);
        attachView = findViewById(R.id.work_report_comment_attach);
        attachView.attachActivity(activity);
        attachView.setHandleView(editText);
        findViewById(R.id.iv_work_report_comment_image).setOnClickListener(v ->
                attachView.setVisibility(attachView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.btn_work_report_comment_send).setOnClickListener(v -> {
            if (onForumInputListener != null) {
                onForumInputListener.sendText(getTextContent());
            }
        });
    }

    public void setOnForumInputListener(OnForumInputListener onForumInputListener) {
        this.onForumInputListener = onForumInputListener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getTextContent() {
        return editText.getText().toString();
    }

    public List<Image> getImages() {
        return images;
    }

    public String getCameraPicturePath() {
        return attachView.getCameraPicturePath();
    }

    /**
     * Empties the text field and shows the hint (the default one, or the name replied to).
     */
    public void clearInput(String hint) {
        editText.setText("");
        editText.setHint(hint);
    }

    public void clearPreviewImg() {
        images.clear();
        previewContainer.removeAllViews();
        previewContainer.setVisibility(View.GONE);
    }

    /**
     * Adds the picked images to the comment and shows them above the text field.
     */
    public void showPreviewImg(List<Image> list) {
        if (list == null) {
            return;
        }
        int size = activity.getResources().getDimensionPixelSize(R.dimen.work_report_comment_image_size);
        for (Image image : list) {
            if (image == null || TextUtils.isEmpty(image.urlPath)) {
                continue;
            }
            images.add(image);
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageURI(Uri.fromFile(new File(image.urlPath)));
            previewContainer.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        previewContainer.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Closes the attach panel.
     */
    public void inputHideAll() {
        attachView.setVisibility(View.GONE);
    }

    /**
     * Back to typing: the text field is shown again.
     */
    public void inputRevert() {
        editText.setVisibility(View.VISIBLE);
    }

    public void setFocusEdit() {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens the keyboard once the dialog is on screen.
     */
    public void showKeyBoard() {
        parentView.postDelayed(this::setFocusEdit, 100);
    }

    /**
     * The attach panel's album and camera permissions; true when the result was one of them.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return attachView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
