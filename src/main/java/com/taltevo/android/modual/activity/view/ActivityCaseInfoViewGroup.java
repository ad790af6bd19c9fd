/*
 * Builds the top-level list of case info fields. Each field's type code chooses a child item view,
 * which is appended to the container with a one-pixel divider between entries and then bound to
 * its field. It is a plain holder rather than an item view. getView inflates once and bindData
 * calls it if needed, so either may come first.
 */
package com.taltevo.android.modual.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldType;

import java.util.List;

public class ActivityCaseInfoViewGroup {
    private ViewGroup rootView;
    private ViewGroup container;
    private Context context;

    public ActivityCaseInfoViewGroup(Context context) {
        this.context = context;
    }

    /**
     * 创建分割线
     */
    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.sdk_color_107));
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    public void bindData(List<GeneralFormFieldDTO> list) {
        if (container == null) {
            getView();
        }
        // A null list returns before the container is cleared, so whatever was shown before stays
        // on screen.
        if (list == null) {
            return;
        }
        container.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            GeneralFormFieldDTO dto = list.get(i);
            GeneralFormFieldType fieldType = GeneralFormFieldType.fromCode(dto.getFieldType());
            // Unknown type codes are skipped, as are known types whose switch case below leaves
            // itemView null.
            if (fieldType == null) {
                continue;
            }
            ActivityBaseItemView itemView = null;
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
                    itemView = new ActivityCaseFormView(context);
                    break;
                case FILE:
                    itemView = new ActivityCaseFileView(context);
                    break;
            }
            if (itemView == null) {
                continue;
            }
            View view  = itemView.getView();
            // The divider rule uses the position in list, so if the last field is skipped, the
            // field before it still gets a divider below it.
            if (container.indexOfChild(view) < 0) {
                container.addView(view);
                if (i != list.size() - 1) { // 不是最后一个的时候添加分割线
                    container.addView(createDivider());
                }
            }
            itemView.bindData(dto);
        }

    }

    public View getView() {
        // The cache is keyed on container, which is set together with rootView on the first
        // inflation.
        if (container == null) {
            rootView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.activity_case_info_view_group, null);
            container = (ViewGroup) rootView.findViewById(R.id.ll_container);
        }
        return rootView;
    }
}
