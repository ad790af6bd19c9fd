/*
 * Shows a date form field as a read-only title and value row, holding either one date text or a
 * two-part range. The field extra JSON says whether the mode is a range, and the field value JSON
 * carries the display texts. A null result or exception from either parse falls back to an empty
 * object, so the branching below always has something to read. The value view's tag is set only
 * when real text is shown, and shouldHideInViewMode checks that tag, so it needs createView to
 * have run.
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

public class HDateTimeViewerComponent extends BaseComponent {

    private TextView titleView;
    private TextView valueView;

    public HDateTimeViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Hidden whenever no text was tagged; when a value exists this returns false without
        // consulting the base class.
        return valueView.getTag() == null || Utils.isNullString(valueView.getTag().toString());
    }

    @Override
    public View createView() {
        View contentView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, null, false);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        valueView = (TextView) contentView.findViewById(R.id.tv_value);
        titleView.setText(dto.getFieldName());
        GeneralFormDateDTO generalFormDateDTO;
        try {
            // Any failure leaves a blank date config, which has no mode and is therefore treated
            // as a single date.
            generalFormDateDTO = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormDateDTO.class);
            if (generalFormDateDTO == null) {
                generalFormDateDTO = new GeneralFormDateDTO();
            }
        } catch (Exception e) {
            generalFormDateDTO = new GeneralFormDateDTO();
        }
        PostGeneralFormDateValue postGeneralFormDateValue;
        try {
            postGeneralFormDateValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormDateValue.class);
            if (postGeneralFormDateValue == null) {
                postGeneralFormDateValue = new PostGeneralFormDateValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            postGeneralFormDateValue = new PostGeneralFormDateValue();
        }
        boolean isTimeRange = false;
        if (generalFormDateDTO.getMode() != null && generalFormDateDTO.getMode().equals(GeneralFormFieldModeType.RANGE.getContent())) {
            isTimeRange = true;
        }
        if (isTimeRange) {
            // A range needs both ends; a null array or fewer than two texts shows the empty
            // placeholder and sets no tag.
            if (postGeneralFormDateValue.getTexts() == null || postGeneralFormDateValue.getTexts().length < 2) {
                valueView.setText(R.string.form_empty);
            } else {
                // Two texts such as "09:00" and "10:00" become "09:00\n~ 10:00", so single-line is
                // switched off to let the second line show.
                StringBuilder sb = new StringBuilder(postGeneralFormDateValue.getTexts()[0]);
                sb.append("\n~ ").append(postGeneralFormDateValue.getTexts()[1]);
                valueView.setText(sb.toString());
                valueView.setSingleLine(false);
                valueView.setTag(sb.toString());
            }
        } else {
            // A blank single date falls to the placeholder and leaves the tag unset, which hides
            // the field in view mode.
            if (!Utils.isNullString(postGeneralFormDateValue.getText())) {
                valueView.setText(postGeneralFormDateValue.getText());
                valueView.setTag(postGeneralFormDateValue.getText());
            } else {
                valueView.setText(R.string.form_empty);
            }
        }
        return contentView;
    }

    @Override
    public int getTitleViewWidth() {
        // Relies on createView having assigned titleView; unspecified specs give the title's
        // natural width.
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }
}
