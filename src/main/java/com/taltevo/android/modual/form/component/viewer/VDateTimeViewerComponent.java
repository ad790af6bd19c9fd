/*
 * Shows a read-only date, time or date-time field under its title. createView parses the field
 * extra for the mode and the field value, each replaced by an empty object on failure. It writes
 * the display text both into the value view and into that view's tag. shouldHideInViewMode checks
 * the tag rather than the visible text, because the visible text may be the empty-form string.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormDateDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldModeType;
import com.taltevo.rest.generalformv2.PostGeneralFormDateValue;

/**
 * 自定义表单日期选择、时间选择、日期时间选择只读组件Vertical
 */
public class VDateTimeViewerComponent extends BaseComponent {
    private TextView titleView;
    private TextView valueView;

    public VDateTimeViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO formFieldDTO) {
        super(context, formLayoutController, formFieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_multiline_vertical, null, false);
        titleView = view.findViewById(R.id.tv_title);
        valueView = view.findViewById(R.id.tv_value);
        // divider belongs to the base component and is hidden for this layout.
        divider.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());
        GeneralFormDateDTO generalFormDateDTO = null;
        try {
            generalFormDateDTO = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormDateDTO.class);
        } catch (Exception e) {
            generalFormDateDTO = null;
        } finally {
            if (generalFormDateDTO == null) {
                generalFormDateDTO = new GeneralFormDateDTO();
            }
        }
        PostGeneralFormDateValue postGeneralFormDateValue = null;
        try {
            postGeneralFormDateValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormDateValue.class);
        } catch (Exception e) {
            postGeneralFormDateValue = null;
            e.printStackTrace();
        } finally {
            if (postGeneralFormDateValue == null) {
                postGeneralFormDateValue = new PostGeneralFormDateValue();
            }
        }
        // Range mode is used only when the extra's mode equals the RANGE content; a null or any
        // other mode shows the single text.
        boolean isRangeMode = generalFormDateDTO.getMode() != null && generalFormDateDTO.getMode().equals(GeneralFormFieldModeType.RANGE.getContent());
        if (isRangeMode) {
            // A range needs at least two texts, and only the first two are joined. For example,
            // {"start", "end", "x"} shows "start ~ end". With fewer than two, nothing is set.
            if (postGeneralFormDateValue.getTexts() != null && postGeneralFormDateValue.getTexts().length >= 2) {
                StringBuilder tempStr = new StringBuilder(postGeneralFormDateValue.getTexts()[0]);
                tempStr.append(" ~ ");
                tempStr.append(postGeneralFormDateValue.getTexts()[1]);
                valueView.setText(tempStr.toString());
                valueView.setTag(tempStr.toString());
            }
        } else {
            if (!Utils.isNullString(postGeneralFormDateValue.getText())) {
                valueView.setText(postGeneralFormDateValue.getText());
                valueView.setTag(postGeneralFormDateValue.getText());
            }
        }
        // Falls back to the empty string when nothing was set above. The tag stays null in that
        // case.
        if (Utils.isNullString(valueView.getText().toString())) {
            valueView.setText(R.string.form_empty);
        }
        return view;
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Hides the field when no display text was stored in the tag, or when it is empty.
        return valueView.getTag() == null || Utils.isNullString(valueView.getTag().toString());
    }
}
