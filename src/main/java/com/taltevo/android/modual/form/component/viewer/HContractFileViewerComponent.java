/*
 * Shows a contract's attached documents as a single row that reports either the empty text or the
 * file count, and opens FormAttachmentsFragment with the file list when tapped. createView parses
 * the field's JSON into attachments and replaces a failed parse or a null list with empty values.
 * Once createView has run, the tap handler and shouldHideInViewMode can therefore read the file
 * list without null checks.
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
import com.taltevo.rest.contract.contractFlow.ContractAttachmentsDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

/**合同 - 相关文档*/
public class HContractFileViewerComponent extends BaseComponent {

    private TextView valueView,titleView, fileCountView;

    /**
     * Set in createView and not null afterwards; shouldHideInViewMode reads it without a check, so
     * it must not run before createView.
     */
    ContractAttachmentsDTO attachments;

    public HContractFileViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO dto) {
        super(context, layoutController, dto);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_contract_documents, null, false);
        valueView = view.findViewById(R.id.tv_value);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(dto.getFieldName());
        fileCountView = view.findViewById(R.id.tv_file_count);

        try {
            attachments = GsonHelper.fromJson(dto.getFieldValue(), ContractAttachmentsDTO.class);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The finally block covers both a null parse result and an exception, leaving an empty
            // DTO in either case.
            if (attachments == null){
                attachments = new ContractAttachmentsDTO();
            }
        }
        if (attachments.getFiles() == null){
            attachments.setFiles(new ArrayList<>());
        }

        // An empty list shows the empty text and hides the count; otherwise three files, for
        // example, produce the count string formatted with 3, and the empty text is hidden.
        if (CollectionUtils.isEmpty(attachments.getFiles())){
            valueView.setText(R.string.form_empty);
            valueView.setVisibility(View.VISIBLE);
            fileCountView.setVisibility(View.GONE);
        }else {
            fileCountView.setText(context.getString(R.string.form_attachment_count, attachments.getFiles().size()));
            fileCountView.setVisibility(View.VISIBLE);
            valueView.setVisibility(View.GONE);
        }

        // The whole row is tappable even with no files, and it passes the current file list.
        view.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                FormAttachmentsFragment.actionActivity(context, dto.getFieldName(), attachments.getFiles());
            }
        });
        return view;
    }

    @Override
    public int getTitleViewWidth() {
        if (titleView != null) {
            titleView.measure(0,0);
            return titleView.getMeasuredWidth();
        }else {
            return super.getTitleViewWidth();
        }
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        if (titleView != null) {
            titleView.setWidth(width);
        }
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // An empty file list hides the component in view mode before the base rule is consulted.
        if (CollectionUtils.isEmpty(attachments.getFiles())){
            return true;
        }
        return super.shouldHideInViewMode();
    }

}
