/*
 * Shows a read-only number field, either a single value with an optional unit or a range of two
 * values, built from the JSON field value and the field extra. The formatted text is shown and
 * also stored as the value view's tag. shouldHideInViewMode hides the field when that tag is
 * absent, so createView must run first. When there is nothing to show, the empty-form text
 * appears, and it is not tagged.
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
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldModeType;
import com.taltevo.rest.generalformv2.GeneralFormNumberDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormNumberValue;

public class VNumberViewerComponent extends BaseComponent {

    private TextView valueView;
    private TextView titleView;

    public VNumberViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO fieldDTO) {
        super(context, layoutController, fieldDTO);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        if (null == valueView.getTag() || Utils.isNullString(valueView.getTag().toString())) {
            return true;
        }
        return false;
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_viewer_multiline_vertical, null, false);
        titleView = view.findViewById(R.id.tv_title);
        valueView = view.findViewById(R.id.tv_value);
        divider.setVisibility(View.GONE);

        titleView.setText(dto.getFieldName());

        PostGeneralFormNumberValue value = null;
        try {
            value = GsonHelper.fromJson(dto.getFieldValue(), PostGeneralFormNumberValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null == value) {
                value = new PostGeneralFormNumberValue();
            }
        }

        // Parse errors in the extra are ignored; an empty extra means no range mode and no unit.
        GeneralFormNumberDTO extra = null;
        try {
            extra = GsonHelper.fromJson(dto.getFieldExtra(), GeneralFormNumberDTO.class);
        } catch (Exception e) {
        } finally {
            if (null == extra) {
                extra = new GeneralFormNumberDTO();
            }
        }

        // Range mode applies only when the input mode is set and its byte matches the RANGE code;
        // a null mode means a single value.
        boolean isRange = ((extra.getInputMode() != null) && (extra.getInputMode().byteValue() == GeneralFormFieldModeType.RANGE.getCode()));
        StringBuilder valueBuilder = new StringBuilder();
        if (isRange) {
            String[] texts = value.getTexts();
            if (texts != null) {
                // Both ends are filled into the range string resource, with blank ends passed as
                // empty strings. Fewer than two texts leaves the builder empty, so the empty-form
                // text is shown.
                if(texts.length >= 2) {
                    valueBuilder.append(context.getString(R.string.form_number_range,
                            Utils.isNullString(texts[0]) ? "" : texts[0],
                            Utils.isNullString(texts[1]) ? "" : texts[1]
                    ));
                }
            }

        } else {
            if (!Utils.isNullString(value.getText())) {
                valueBuilder.append(value.getText());

                // A unit is added only when unit display equals the TRUE flag and a unit is set.
                if (null != extra.getUnitDisplay()
                        && extra.getUnitDisplay().byteValue() == TrueOrFalseFlag.TRUE.getCode()
                        && null != extra.getUnit()) {
                    // A unit position other than 1 rebuilds the text with the unit first; a null
                    // position or 1 appends the unit. For example, text 12 with unit kg gives kg12
                    // for position 2 and 12kg for a null position.
                    if (extra.getUnitPosition() != null && extra.getUnitPosition().byteValue() != 1) {
                        valueBuilder = new StringBuilder();
                        valueBuilder.append(extra.getUnit());
                        valueBuilder.append(value.getText());
                    } else {
                        valueBuilder.append(extra.getUnit());
                    }
                }
            }
        }

        // The tag is set only with real content, which is what shouldHideInViewMode tests.
        if (valueBuilder.length() == 0) {
            valueView.setText(R.string.form_empty);
        } else {
            valueView.setText(valueBuilder.toString());
            valueView.setTag(valueBuilder.toString());
        }

        return view;
    }
}
