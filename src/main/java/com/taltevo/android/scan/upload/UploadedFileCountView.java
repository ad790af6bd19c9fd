/*
 * A FrameLayout that inflates a label showing the uploaded-file count and an edit toggle. Every
 * constructor calls initView, so the setters can be used right after construction. The caller
 * supplies the count text and the edit click listener; the view only switches the toggle's label
 * and visibility.
 */
package com.taltevo.android.scan.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;

public class UploadedFileCountView extends FrameLayout {

    public UploadedFileCountView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both stay null until initView runs, and every constructor calls it.
     */
    private TextView countView;
    private TextView editView;

    private void initView(Context context) {
        // attachToRoot is true, so the layout's children are added to this view and root is this
        // view itself.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_uploaded_file_count_view, this, true);
        countView = root.findViewById(R.id.tv_uploaded_file_count);
        editView = root.findViewById(R.id.tv_edit);
    }

    /**
     * Hides the whole view, count label included, not just the edit toggle.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void setEditOnClickListener(OnClickListener l) {
        editView.setOnClickListener(l);
    }

    /**
     * Shows the cancel label while editing and the edit label otherwise. Only the text changes;
     * the click listener stays the same.
     */
    public void setIsEdit(boolean isEdit) {
        editView.setText(isEdit ? R.string.cancel : R.string.menu_edit);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden toggle takes no space.
     */
    public void setShowEdit(boolean showEdit) {
        editView.setVisibility(showEdit ? VISIBLE : GONE);
    }

    public void setUploadedFileCountText(CharSequence uploadFileCountText) {
        countView.setText(uploadFileCountText);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public UploadedFileCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UploadedFileCountView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
