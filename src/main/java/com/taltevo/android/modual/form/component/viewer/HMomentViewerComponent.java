/*
 * Shows a plain text form field as a title and value row. The field value JSON is parsed into a
 * text value, falling back to an empty one on null or failure. Non-empty text is shown and also
 * stored as the value view's tag; otherwise the empty placeholder appears with no tag.
 * shouldHideInViewMode reads that tag, so it needs createView to have run first.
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
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormTextValue;

public class HMomentViewerComponent extends BaseComponent {

    private TextView titleView;
    private TextView valueView;

    public HMomentViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Hidden when no text was tagged, so the placeholder string never counts as a value;
        // otherwise the base rule decides.
        if (valueView.getTag() == null || Utils.isNullString(valueView.getTag().toString())) {
            return true;
        }
        return super.shouldHideInViewMode();
    }

    @Override
    public View createView() {
        View contentView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, null, false);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        valueView = (TextView) contentView.findViewById(R.id.tv_value);
        titleView.setText(dto.getFieldName());

        PostGeneralFormTextValue postGeneralFormTextValue;
        try {
            postGeneralFormTextValue = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormTextValue.class);
            if (postGeneralFormTextValue == null) {
                postGeneralFormTextValue = new PostGeneralFormTextValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            postGeneralFormTextValue = new PostGeneralFormTextValue();
        }

        if (Utils.isNullString(postGeneralFormTextValue.getText())) {
            valueView.setText(R.string.form_empty);
        } else {
            valueView.setText(postGeneralFormTextValue.getText());
            // The tag records that a real value exists, separately from the visible text.
            valueView.setTag(postGeneralFormTextValue.getText());
        }
        return contentView;
    }

    @Override
    public int getTitleViewWidth() {
        // Unspecified measure specs give the title's natural width for aligning titles across
        // fields.
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }
}
