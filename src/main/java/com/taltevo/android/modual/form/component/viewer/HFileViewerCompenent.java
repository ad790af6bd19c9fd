/*
 * Shows an attachment field as a row holding either an empty placeholder or a file count, and
 * opens an attachment list screen when tapped. The field value JSON is parsed into a file value; a
 * null result, a parse exception and a null file list are each replaced by empty ones. The parsed
 * value is kept in fileValue, which both the click listener and shouldHideInViewMode read, so
 * createView must run before either.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.ui.FormAttachmentsFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormFileValue;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class HFileViewerCompenent extends BaseComponent {

    private PostGeneralFormFileValue fileValue;
    private TextView valueView;
    private TextView titleView;
    private TextView fileCountView;

    public HFileViewerCompenent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {

        View contentView = layoutInflater.inflate(R.layout.form_component_viewer_file_horizontal, null, false);
        valueView = (TextView) contentView.findViewById(R.id.tv_value);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        titleView.setText(dto.getFieldName());

        fileCountView = (TextView) contentView.findViewById(R.id.tv_file_count);
        PostGeneralFormFileValue postGeneralFormFileValue;
        try {
            postGeneralFormFileValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormFileValue.class);
            if (postGeneralFormFileValue == null) {
                postGeneralFormFileValue = new PostGeneralFormFileValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            postGeneralFormFileValue = new PostGeneralFormFileValue();
        }

        // Guarantees a non-null list, so the count, the click handler and the hide check can use
        // it directly.
        if (postGeneralFormFileValue.getFiles() == null) {
            postGeneralFormFileValue.setFiles(new ArrayList<>());
        }
        if (CollectionUtils.isEmpty(postGeneralFormFileValue.getFiles())) {
            valueView.setText(R.string.form_empty);
            valueView.setVisibility(View.VISIBLE);
            fileCountView.setVisibility(View.GONE);
        } else {
            // The count string is filled with the number of files, e.g. four attachments put 4
            // into its placeholder.
            fileCountView.setText(context.getString(R.string.form_attachment_count, postGeneralFormFileValue.getFiles().size()));
            fileCountView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }
        this.fileValue = postGeneralFormFileValue;
        // Tapping opens the attachment screen even when the list is empty, with the field name as
        // the screen title.
        contentView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                FormAttachmentsFragment.actionActivity(context, dto.getFieldName(), fileValue.getFiles());
            }
        });
        return contentView;
    }

    @Override
    public int getTitleViewWidth() {
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // No files hides the field in view mode; otherwise the base rule decides.
        if (CollectionUtils.isEmpty(fileValue.getFiles())) {
            return true;
        }
        return super.shouldHideInViewMode();
    }
}
