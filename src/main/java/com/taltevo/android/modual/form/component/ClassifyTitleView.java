/*
 * Renders a category heading inside the form. It shows the DTO's field name as title text, takes
 * no input, and hides both its own divider and the previous component's divider.
 */
package com.taltevo.android.modual.form.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

/**
 * 样式： 分类标题
 *
 */
public class ClassifyTitleView extends BaseComponent {
    private TextView titleView;

    public ClassifyTitleView(Context context, FormLayoutController controller, GeneralFormFieldDTO dto) {
        super(context, controller, dto);
        hidePreviousDivider = true;
    }

    @Override
    public View createView() {
        // layoutInflater comes from the controller in the base constructor, so this needs a
        // controller.
        View view = layoutInflater.inflate(R.layout.form_component_classify_title, null, false);
        titleView = view.findViewById(R.id.tv_classify_title);
        String fieldName = dto.getFieldName() == null ? "" : dto.getFieldName();
        // A null or empty name hides the title text, but the view is still returned so the row
        // exists.
        titleView.setVisibility(TextUtils.isEmpty(fieldName) ? View.GONE : View.VISIBLE);
        titleView.setText(fieldName);
        // getView creates the divider before calling createView, so it is non-null here.
        divider.setVisibility(View.GONE);
        return view;
    }
}
