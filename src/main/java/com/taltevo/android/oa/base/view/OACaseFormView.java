/*
 * Renders a subform field as a titled block listing the fields of each subform parsed from the
 * field value's JSON. bindData picks a child item view for each field type: text, number, drop-box
 * and date types share OAMultiTextView, files use OACaseFileView, images use OAPictureView, and
 * nested subforms recurse into another OACaseFormView. Each child's view is added before its
 * bindData runs, which OACaseFileView requires, and 1 px dividers separate the fields within a
 * subform.
 */
package com.taltevo.android.oa.base.view;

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

/**
 * @Description: 审批表单item
 */
public class OACaseFormView extends OABaseItemView {

    private TextView titleView;
    private LinearLayout container;
    private ViewGroup rootView;

    public OACaseFormView(Context context) {
        super(context);
    }

    private View createDivider() {
        View divider = new View(context);
        // A full-width line exactly 1 px high in the sdk_color_107 color.
        divider.setBackgroundColor(context.getResources().getColor(R.color.sdk_color_107));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(lp);
        return divider;
    }

    @Override
    public void bindData(GeneralFormFieldDTO dto) {
        // Builds the layout on demand, so bindData works even when getView was not called first.
        if (rootView == null) {
            getView();
        }

        if (dto == null) {
            return;
        }

        // Cleared on each bind, so binding again replaces the rows instead of adding to them.
        container.removeAllViews();

        String label = dto.getFieldName();
        String fieldValue = dto.getFieldValue();

        titleView.setText(TextUtils.isEmpty(label) ? "" : label);
        if (Utils.isNullString(fieldValue)) {
            return;
        }
        //parse field value
        GeneralFormSubFormValue subFormValue = GsonHelper.fromJson(fieldValue, GeneralFormSubFormValue.class);
        // A missing subform list leaves only the title.
        if (subFormValue == null || subFormValue.getSubForms() == null) {
            return;
        }

        for (GeneralFormSubFormValueDTO subForm : subFormValue.getSubForms()) {
            List<GeneralFormFieldDTO> formFieldList = subForm.getFormFields();
            if (formFieldList == null) {
                continue;
            }

            for (int i = 0; i < formFieldList.size(); i++) {
                GeneralFormFieldDTO f = formFieldList.get(i);
                // Codes that fromCode does not recognise give null, and that field is skipped, as
                // are types with no case in the switch.
                GeneralFormFieldType fieldType = GeneralFormFieldType.fromCode(f.getFieldType());

                if (fieldType != null) {
                    OABaseItemView itemView = null;
                    switch (fieldType) {
                        //文本
                        case NUMBER_TEXT:
                        case INTEGER_TEXT:
                        case SINGLE_LINE_TEXT:
                        case DROP_BOX:
                        case DATE:
                        case MULTI_LINE_TEXT:
                            itemView = new OAMultiTextView(context);
                            break;
                        //文件
                        case FILE:
                            itemView = new OACaseFileView(context);
                            break;
                        //图片
                        case IMAGE:
                            itemView = new OAPictureView(context);
                            break;
                        //子表单
                        case SUBFORM:
                            // A nested subform gets its own block, built and bound the same way.
                            itemView = new OACaseFormView(context);
                            break;
                    }

                    if (itemView != null) {
                        View itemContainer = itemView.getView();
                        if (container.indexOfChild(itemContainer) < 0) {
                            container.addView(itemContainer);
                            // The divider test uses the field's index in formFieldList, so a
                            // divider is left out only after the list's last entry, even when that
                            // entry is not rendered; consecutive subforms join without a divider.
                            if (i != formFieldList.size() - 1) {
                                container.addView(this.createDivider());
                            }
                        }
                        // Bound after getView and insertion, so the child's views exist when it
                        // fills them.
                        itemView.bindData(f);
                    }
                }
            }
        }
    }

    @Override
    public View getView() {
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.oa_case_form_view, null);
            container = rootView.findViewById(R.id.content_container);
            titleView = rootView.findViewById(R.id.case_title);
        }
        return rootView;
    }
}
