/*
 * Renders a subform field: a title followed by the fields of every sub-form entry stored as JSON
 * in the field value. Each field's type code picks a child item view (text, picture, nested
 * subform or file). That view is added to contentContainer with a one-pixel divider and then bound
 * to its field, so nested subforms recurse through this same class. bindData inflates the layout
 * itself if needed and clears the container first, so rebinding replaces earlier content.
 */
package com.taltevo.android.modual.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldType;
import com.taltevo.officeauto.rest.general_approval.GeneralFormSubFormValue;
import com.taltevo.officeauto.rest.general_approval.GeneralFormSubFormValueDTO;

import java.util.List;

public class ActivityCaseFormView extends ActivityBaseItemView {
    private ViewGroup rootView;
    private LinearLayout contentContainer;
    private TextView titleView;

    /**
     * A full-width line one pixel high, colored from a shared SDK color resource.
     */
    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.sdk_color_107));
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    public ActivityCaseFormView(Context context) {
        super(context);
    }

    @Override
    public void bindData(GeneralFormFieldDTO fieldDTO) {
        if (rootView == null) {
            getView();
        }
        if (fieldDTO == null) {
            return;
        }

        // Clearing happens before the value checks, so an empty value or a missing sub-form list
        // leaves only the title.
        contentContainer.removeAllViews();
        String label = fieldDTO.getFieldName();
        String fieldValue = fieldDTO.getFieldValue();
        titleView.setText(TextUtils.isEmpty(label) ? "" : label);

        if (Utils.isNullString(fieldValue)) {
            return;
        }

        GeneralFormSubFormValue formValue = GsonHelper.fromJson(fieldValue, GeneralFormSubFormValue.class);
        if (formValue == null || formValue.getSubForms() == null) {
            return;
        }
        List<GeneralFormSubFormValueDTO> subFormDTOs = formValue.getSubForms();

        for (GeneralFormSubFormValueDTO subFormDTO : subFormDTOs) {
            List<GeneralFormFieldDTO> list = subFormDTO.getFormFields();
            // 如果没有控件树，或者控件树为空，do nothing
            if (list == null) {
                continue;
            }

            for (int i = 0; i < list.size(); i++) {
                GeneralFormFieldDTO dto = list.get(i);
                // Type codes that map to no known type are skipped without adding a divider.
                GeneralFormFieldType fieldType = GeneralFormFieldType.fromCode(dto.getFieldType());

                if (fieldType == null) {
                    continue;
                }
                ActivityBaseItemView itemView = null;
                // Types not listed here leave itemView null, and the field is dropped below.
                switch (fieldType) {
                    case SINGLE_LINE_TEXT:
                    case MULTI_LINE_TEXT:
                    case DROP_BOX:
                    case NUMBER_TEXT:
                    case INTEGER_TEXT:
                    case DATE:
                    case MULTI_SELECT:
                        itemView = new ActivityMultiTextView(context);
                        break;
                    case IMAGE:
                        itemView = new ActivityPictureView(context);
                        break;
                    case SUBFORM:
                        // A nested subform builds another instance of this view, recursing one
                        // level per nesting.
                        itemView = new ActivityCaseFormView(context);
                        break;
                    case FILE:
                        itemView = new ActivityCaseFileView(context);
                        break;
                }

                if (itemView == null) {
                    continue;
                }
                View view = itemView.getView();
                // The view is added only when it is not already a child, so the same view is never
                // placed twice.
                if (contentContainer.indexOfChild(view) < 0) {
                    contentContainer.addView(view);
                    // The index counts within this sub-form's list, not among added views. Fields
                    // 0, 1 and 2 get dividers after 0 and 1, and no divider separates consecutive
                    // sub-forms.
                    if (i != list.size() - 1) {
                        contentContainer.addView(createDivider());
                    }
                }
                // Binding runs after the view is attached.
                itemView.bindData(dto);
            }
        }
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.activity_case_form_view, null);
            contentContainer = (LinearLayout) rootView.findViewById(R.id.content_container);
            titleView = (TextView) rootView.findViewById(R.id.case_title);
        }
        return rootView;
    }
}
