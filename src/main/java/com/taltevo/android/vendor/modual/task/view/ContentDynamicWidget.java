/*
 * Shows an operation record's text in one TextView.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.generaltask.GeneralTaskOperationRecordDTO;
import com.taltevo.rest.generaltask.GeneralTaskOperationRecordType;

public class ContentDynamicWidget extends BaseDynamicWidget {

    private TextView contentText;

    public ContentDynamicWidget(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);
    }

    @Override
    protected void initView() {
        // The inflated layout root must be the TextView itself, or this cast fails.
        contentText = (TextView) view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.text_view_task_details_dynamics;
    }

    @Override
    public void bindData(GeneralTaskOperationRecordDTO dto) {
        if (dto == null) {
            contentText.setText("");
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (GeneralTaskOperationRecordType.fromCode(dto.getOperationType()) != GeneralTaskOperationRecordType.COMMENT) {
            builder.append(dto.getUserName());
            builder.append(" ");
        }
        builder.append(dto.getContent());
        contentText.setText(builder);
    }
}
