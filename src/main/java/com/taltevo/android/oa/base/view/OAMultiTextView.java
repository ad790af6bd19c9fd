/*
 * Shows one form field as a label and value pair. getView inflates the layout and finds both text
 * views, which bindData then configures, so getView must run first. The value's line limit depends
 * on the field type, and an empty name or value shows the "none" string. A value that passes the
 * phone-number check is colored and becomes tappable to place a call.
 */
package com.taltevo.android.oa.base.view;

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

public class OAMultiTextView extends OABaseItemView {
    private TextView keyNameView;
    private TextView valueView;

    public OAMultiTextView(Context context) {
        super(context);
    }

    @Override
    public void bindData(GeneralFormFieldDTO dto) {
        // A null field leaves the view as it was.
        if (null == dto) {
            return;
        }

        GeneralFormFieldType fieldType = GeneralFormFieldType.fromCode(dto.getFieldType());
        // OACaseInfoViewGroup only passes fields whose type code resolves, so fieldType is
        // non-null on that path.
        switch (fieldType) {
            case NUMBER_TEXT:
            case INTEGER_TEXT:
            case SINGLE_LINE_TEXT:
            case DROP_BOX:
            case DATE:
                valueView.setMaxLines(1);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            // Multi-line text has no line limit. Every other type is cut to one line with a
            // trailing ellipsis.
            case MULTI_LINE_TEXT:
                valueView.setMaxLines(Integer.MAX_VALUE);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            default:
                valueView.setMaxLines(1);
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                break;
        }

        String fieldName = dto.getFieldName();
        String fieldValue = dto.getFieldValue();

        // TextUtils.isEmpty treats both null and "" as empty.
        keyNameView.setText(TextUtils.isEmpty(fieldName) ? context.getString(R.string.none) : fieldName);
        valueView.setText(TextUtils.isEmpty(fieldValue) ? context.getString(R.string.none) : fieldValue);;

        // The trimmed value is checked, so surrounding spaces do not stop a match. A null value
        // becomes "" first.
        String trim = null == fieldValue ? "" : fieldValue.trim();
        if (ValidatorUtil.isPhoneNumber(trim)) {
            valueView.setTextColor(context.getResources().getColor(R.color.sdk_color_099));
            valueView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Dials the trimmed value, the same string that passed the check.
                    DeviceUtils.call(context, fieldValue.trim());
                }
            });
        }

    }

    @Override
    public View getView() {
        // The layout is inflated once; later calls return the same view.
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.oa_multi_text_view, null);

            keyNameView = (TextView) view.findViewById(R.id.tv_keyname);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
        return view;
    }


}
