/*
 * Wraps the app's input view in a title-less dialog pinned to the bottom of the screen. Its send
 * hooks are forwarded to an optional listener. Each public constructor runs the shared private
 * setup first and then initialises the input view with its fragment or activity. The remaining
 * methods pass straight through to that input view.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.sdk.widget.ZLInputView;

import java.util.List;

/**
 * The comment input of a post or a report as a dialog at the bottom of the screen: the app's
 * input view (text, images, voice, expressions) whose send actions go to the listener.
 */
public class ForumInputDialog extends Dialog {

    public interface OnForumInputListener {
        void sendText(String content);

        void sendRecord(String path, int seconds);
    }

    private final ZLInputView inputView;
    private OnForumInputListener onForumInputListener;

    public ForumInputDialog(BaseFragment fragment, View voiceEntry) {
        // The fragment's activity is the dialog's context, while the fragment itself is passed to
        // the input view's init.
        this(fragment.getActivity());
        inputView.init(fragment, voiceEntry, TaltevoApp.getPlayVoice(), true, true, true);
    }

    public ForumInputDialog(BaseFragmentActivity activity, View voiceEntry) {
        this((Context) activity);
        inputView.init(activity, voiceEntry, TaltevoApp.getPlayVoice(), true, true, true);
    }

    private ForumInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An anonymous subclass whose send hooks forward to the listener. Inside it,
        // getTextContent resolves to the input view's own method, not the dialog's.
        inputView = new ZLInputView(context) {
            @Override
            public void sendText() {
                // A send made before a listener is set is dropped.
                if (onForumInputListener != null) {
                    onForumInputListener.sendText(getTextContent());
                }
            }

            @Override
            public void sendRecord(String path, int length) {
                if (onForumInputListener != null) {
                    onForumInputListener.sendRecord(path, length);
                }
            }
        };
        setContentView(inputView);
        ((EditText) inputView.findViewById(com.taltevo.android.R.id.et_input_content)).setHint(com.taltevo.android.R.string.write_comment_hint);
        Window window = getWindow();
        if (window != null) {
            // Bottom gravity with full width and wrap-content height makes the dialog a strip
            // along the bottom edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnForumInputListener(OnForumInputListener listener) {
        this.onForumInputListener = listener;
    }

    public String getTextContent() {
        return inputView.getTextContent();
    }

    /**
     * Empties the text; hint becomes the input's hint.
     */
    public void clearInput(String hint) {
        // Passes the hint through to the input view's clearTextContent.
        inputView.clearTextContent(hint);
    }

    public List<Image> getImages() {
        return inputView.getImages();
    }

    public void showPreviewImg(List<Image> images) {
        inputView.showPreviewImg(images);
    }

    public void clearPreviewImg() {
        inputView.clearPreviewImg();
    }

    public void inputHideAll() {
        inputView.hideAll();
    }

    public void inputRevert() {
        inputView.inputRevert();
    }

    public EditText getEditText() {
        return inputView.getEditText();
    }

    public void setFocusEdit() {
        inputView.setFocus();
    }

    /**
     * Does the same as setFocusEdit: both only call the input view's setFocus.
     */
    public void showKeyBoard() {
        inputView.setFocus();
    }

    /**
     * Reads the path from the input view's attachment view field.
     */
    public String getCameraPicturePath() {
        return inputView.mConversationAttachView.getCameraPicturePath();
    }

    /**
     * The host must forward its permission results here; the input view's boolean result is
     * returned unchanged.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return inputView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
