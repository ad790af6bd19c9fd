/*
 * Builds a read-only list of form field rows inside a lazily inflated container. bindData maps
 * each field's type code to a row view (text, picture, file or subform) and adds that row's view,
 * with a one-pixel divider between rows. It then hands the field to the row to fill. Each bindData
 * call clears the container and creates fresh row objects, so no row state carries over between
 * calls.
 */
package com.taltevo.android.oa.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldType;

import java.util.List;

/**
 * 工作流详情
 */
public class OACaseInfoViewGroup {

    private ViewGroup container;
    private Context context;

    public OACaseInfoViewGroup(Context context) {
        this.context = context;
    }

    /**
     * Full-width view one pixel tall; it uses LinearLayout params.
     */
    private View createDividerView() {
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.sdk_color_107));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(llp);
        return divider;
    }

    public void bindData(List<GeneralFormFieldDTO> fieldDTOS) {
        // Makes sure the container exists even when bindData is called before getView.
        if (null == container) {
            getView();
        }

        // The return comes before removeAllViews, so a null list leaves the previous rows on
        // screen.
        if (null == fieldDTOS) {
            return;
        }

        // Rebinding drops all old rows and dividers before the new ones are added.
        container.removeAllViews();

        for (int i = 0; i < fieldDTOS.size(); i++) {
            GeneralFormFieldDTO dto = fieldDTOS.get(i);
            //显示
            GeneralFormFieldType fieldType = GeneralFormFieldType.fromCode(dto.getFieldType());
            // Unknown type codes produce neither a row nor a divider.
            if (null == fieldType) {
                continue;
            }


            OABaseItemView itemView = null;
            // Enum values without a case leave itemView null, and that field is skipped.
            switch (fieldType) {
                case NUMBER_TEXT:
                case INTEGER_TEXT:
                case SINGLE_LINE_TEXT:
                case DROP_BOX:
                case DATE:
                case MULTI_LINE_TEXT:
                    itemView = new OAMultiTextView(context);
                    break;
                case IMAGE:
                    itemView = new OAPictureView(context);
                    break;
                case FILE:
                    itemView = new OACaseFileView(context);
                    break;
                case SUBFORM:
                    itemView = new OACaseFormView(context);
                    break;
            }

            if (null != itemView) {
                // getView runs before the row's bindData because row views look up their child
                // views in getView.
                View itemContainer = itemView.getView();
                int index = container.indexOfChild(itemContainer);
                if (index < 0) {
                    container.addView(itemContainer);
                    // The divider follows every row except the one for the last list entry. With
                    // three fields the result is row, divider, row, divider, row. The test uses
                    // the list index, so if the last entry is skipped, the row before it keeps its
                    // divider.
                    if (i != fieldDTOS.size() -1 ) {
                        container.addView(createDividerView());
                    }
                }
                itemView.bindData(dto);
            }
        }

    }

    public View getView() {
        if (null == container) {
            // Inflated once with no parent and reused on later calls.
            container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.oa_case_info_view_group, null);
        }
        return  container;
    }
}
