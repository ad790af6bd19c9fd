/*
 * Shows a read-only text field. The JSON field value is parsed into a text value and shown under
 * the field name, or the empty-form text is shown when there is no text. The real text is also
 * stored as the value view's tag, which shouldHideInViewMode reads, so createView must run first.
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

public class VMomentViewerComponent extends BaseComponent {

    private TextView valueView;
    private TextView titleView;

    public VMomentViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO fieldDTO) {
        super(context, layoutController, fieldDTO);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // The placeholder text is never tagged, so an empty field is hidden here even though the
        // view shows the empty-form string.
        if (null == valueView.getTag() || Utils.isNullString(valueView.getTag().toString())) {
            return true;
        }
        return super.shouldHideInViewMode();
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_multiline_vertical, null, false);
        titleView = view.findViewById(R.id.tv_title);
        valueView = view.findViewById(R.id.tv_value);
        divider.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());

        PostGeneralFormTextValue value = null;
        // Any parse failure or null result ends as an empty value, so getText below is always
        // called on a non-null object.
        try {
            value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormTextValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null == value) {
                value = new PostGeneralFormTextValue();
            }
        }

        if (Utils.isNullString(value.getText())) {
            valueView.setText(R.string.form_empty);
        } else {
            valueView.setText(value.getText());
            valueView.setTag(value.getText());
        }
        return view;
    }
}
