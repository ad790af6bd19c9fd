/*
 * Shows a text-like field as a label and value pair. bindData sets the value's line limit from the
 * field type and replaces an empty label or value with the none string. When the trimmed value is
 * a phone number, it tints the value and makes a tap dial it. getView must run first, because
 * keyView and valueView are only assigned there.
 */
package com.taltevo.android.modual.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldType;

public class ActivityMultiTextView extends ActivityBaseItemView {

    private TextView keyView;
    private TextView valueView;

    public ActivityMultiTextView(Context context) {
        super(context);
    }


    @Override
    public void bindData(GeneralFormFieldDTO fieldDTO) {
        if (fieldDTO == null) {
            return;
        }
        GeneralFormFieldType type = GeneralFormFieldType.fromCode(fieldDTO.getFieldType());

        // Switching on a null enum throws NullPointerException, so the type code must map to a
        // known type. ActivityCaseFormView and ActivityCaseInfoViewGroup skip such fields before
        // creating this view.
        switch (type) {
            case DATE:
            case DROP_BOX:
            case SINGLE_LINE_TEXT:
            case INTEGER_TEXT:
            case NUMBER_TEXT:
                valueView.setMaxLines(1);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case MULTI_LINE_TEXT:
                // Multi-line text may wrap to any number of lines.
                valueView.setMaxLines(Integer.MAX_VALUE);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            // Any other type, such as MULTI_SELECT, stays on one ellipsized line.
            default:
                valueView.setMaxLines(1);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                break;

        }

        String key = fieldDTO.getFieldName();
        String value = fieldDTO.getFieldValue();

        keyView.setText(TextUtils.isEmpty(key) ? context.getString(R.string.none) : key);
        valueView.setText(TextUtils.isEmpty(value) ? context.getString(R.string.none) : value);
        // A null value is checked as an empty string. The color and click listener are only ever
        // set here, and nothing resets them for non-phone values.
        if (ValidatorUtil.isPhoneNumber(value == null ? "" : value.trim())) {
            valueView.setTextColor(context.getResources().getColor(R.color.sdk_color_099));
            valueView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    DeviceUtils.call(context, value.trim());
                }
            });
        }

    }

    @Override
    public View getView() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_multi_text_view, null);
            keyView = (TextView) view.findViewById(R.id.tv_keyname);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
        return view;
    }


}
