/*
 * Shows a read-only number field as a title/value row. createView parses the value and
 * extra-config JSON, each falling back to an empty object, and formats either a single number with
 * an optional unit or a two-ended range. It stores the formatted text as the value view's tag.
 * shouldHideInViewMode checks that tag, so it depends on createView running first.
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

public class HNumberViewerComponent extends BaseComponent {

    private TextView titleView;
    private TextView valueView;

    public HNumberViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // The tag is set only when the formatted text is non-empty. A row showing just the empty
        // placeholder therefore has a null tag and is hidden.
        return valueView.getTag() == null || Utils.isNullString(valueView.getTag().toString());
    }

    @Override
    public View createView() {
        PostGeneralFormNumberValue postValue = null;
        View view = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, null, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        valueView = (TextView) view.findViewById(R.id.tv_value);
        titleView.setText(this.dto.getFieldName());

        // Whether fromJson throws or returns null, postValue ends up non-null, so the later
        // getters are safe to call.
        try {
            postValue = GsonHelper.fromJson(this.dto.getFieldValue(), PostGeneralFormNumberValue.class);
            if(postValue == null) postValue = new PostGeneralFormNumberValue();
        } catch (Exception e) {
            postValue = new PostGeneralFormNumberValue();
            e.printStackTrace();
        }finally {
            if(postValue == null) postValue = new PostGeneralFormNumberValue();
        }

        GeneralFormNumberDTO formDTO = null;
        try {
            formDTO = GsonHelper.fromJson(this.dto.getFieldExtra(), GeneralFormNumberDTO.class);
            if(formDTO == null) formDTO = new GeneralFormNumberDTO();
        } catch (Exception e) {
            formDTO = new GeneralFormNumberDTO();
        }finally {
            if(formDTO == null) formDTO = new GeneralFormNumberDTO();
        }

        // Range mode applies only when inputMode is present and equals the RANGE code. Otherwise
        // the single text value is used.
        boolean isRangeMode = formDTO.getInputMode() != null && formDTO.getInputMode().byteValue() == GeneralFormFieldModeType.RANGE.getCode();

        StringBuilder strValue = new StringBuilder();
        if(isRangeMode) {
            String[] range = postValue.getTexts();
            // With fewer than two entries nothing is appended, and the placeholder is shown. A
            // blank end is passed as "" to the range template.
            if(range != null && range.length >= 2) {
                strValue.append(context.getString(R.string.form_number_range,
                        Utils.isNullString(range[0]) ? "" : range[0],
                        Utils.isNullString(range[1]) ? "" : range[1]));
            }
        }else {
            if(!Utils.isNullString(postValue.getText())) {
                strValue.append(postValue.getText());
                // A unit is added only when unitDisplay equals the TRUE flag code and a unit is
                // present.
                if(formDTO.getUnitDisplay() != null && formDTO.getUnitDisplay().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue() && formDTO.getUnit() != null) {
                    // A null position or 1 keeps the unit as a suffix, and any other value moves
                    // it in front. For text "12" and unit "kg", position 1 gives "12kg" and
                    // position 2 gives "kg12". The builder is rebuilt because the text was already
                    // appended.
                    if(formDTO.getUnitPosition() != null && formDTO.getUnitPosition().byteValue() != 1){
                        strValue = new StringBuilder();
                        strValue.append(formDTO.getUnit()).append(postValue.getText());
                    } else {
                        strValue.append(formDTO.getUnit());
                    }
                }
            }
        }

        // The tag is left unset on the placeholder path, and that is how shouldHideInViewMode
        // tells the two cases apart.
        if(strValue.length() == 0) {
            valueView.setText(R.string.form_empty);
        }else {
            valueView.setText(strValue.toString());
            valueView.setTag(strValue.toString());
        }
        return view;
    }


    @Override
    public int getTitleViewWidth() {
        titleView.measure(0, 0);
        return titleView.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        titleView.setWidth(width);
    }
}
