/*
 * Shows a shift exchange as read-only rows: the other party, the exchange date and a sentence
 * describing both sides' new shifts. createView inflates the container, createItemViews adds one
 * row per title and records its TextViews, then the field's JSON is parsed into
 * ComponetExchangeValue and bindValues reads its nested ExchangeTargetDTO. Rows must exist before
 * binding. An exception during parsing or binding is caught, so the rows keep only their titles.
 */
package com.taltevo.android.modual.form.component.viewer.oa;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ComponetExchangeValue;
import com.taltevo.officeauto.rest.techpark.punch.ExchangeTargetDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

public class HClassExchangeComponent extends BaseComponent {
    /**
     * Indexes match bindValues: 0 target person, 1 date, 2 exchange sentence.
     */
    private String[] titles = {"换班对象", "换班日期", "换班后"};
    private TextView titleViews[] = new TextView[titles.length];
    private TextView valueViews[] = new TextView[titles.length];

    private LinearLayout contentLayout;

    private ComponetExchangeValue formValue;

    public HClassExchangeComponent(Context context, FormLayoutController controller, GeneralFormFieldDTO fieldDTO) {
        super(context, controller, fieldDTO);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_oa_common_horizontal, null, false);

        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        createItemViews();

        try {
            formValue = GsonHelper.fromJson(dto.getFieldValue(), ComponetExchangeValue.class);
            bindValues();
        } catch (Exception e) {

        }

        return view;
    }

    private void createItemViews() {
        int topMargin = (int) context.getResources().getDimension(R.dimen.margin_small);
        int width = 0;
        for (int i = 0; i < titles.length; i++) {
            View view = layoutInflater.inflate(R.layout.form_oa_common_component_view_item, contentLayout, false);

            TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
            TextView valueTv = (TextView) view.findViewById(R.id.tv_value);

            titleTv.setText(titles[i] + "：");

            titleViews[i] = titleTv;
            valueViews[i] = valueTv;

            contentLayout.addView(view);
            // Skipping row 0 puts the margin only between rows.
            if(i != 0){
                applyTopMargin(topMargin, view);
            }

            // Unconstrained measurement yields the natural text width; all titles then take the
            // widest, e.g. widths 96, 128 and 80 all become 128.
            titleTv.measure(0, 0);
            if(titleTv.getMeasuredWidth() > width){
                width = titleTv.getMeasuredWidth();
            }
        }

        for(TextView title : titleViews){
            title.setWidth(width);
        }
    }

    private void applyTopMargin(int topMargin, View view) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    private void bindValues() {
        // A null formValue throws here and is handled by createView's catch; a null nested DTO
        // returns with the value rows empty.
        ExchangeTargetDTO exchangeTargetDTO = formValue.getExchangeVal();
        if(exchangeTargetDTO == null){
            return;
        }

        // A null date becomes 0 here, but the date row is only filled when a date is present.
        Long exchangeDate = exchangeTargetDTO.getExchangeDate() == null ? 0L : exchangeTargetDTO.getExchangeDate().longValue();

        // Each missing name becomes an empty string, so the sentence still formats but shows empty
        // quotes for that part.
        String requestName = exchangeTargetDTO.getRequestContactName() == null ? "" : exchangeTargetDTO.getRequestContactName();
        String requestRuleName = exchangeTargetDTO.getRequestTimeRuleName() == null ? "" : exchangeTargetDTO.getRequestTimeRuleName();
        String targetName = exchangeTargetDTO.getTargetContactName() == null ? "" : exchangeTargetDTO.getTargetContactName();
        String targetRuleName = exchangeTargetDTO.getTargetTimeRuleName() == null ? "" : exchangeTargetDTO.getTargetTimeRuleName();

        valueViews[0].setText(targetName);
        if(exchangeTargetDTO.getExchangeDate() != null){
            valueViews[1].setText(DateUtils.changeDateStringCN(exchangeDate.longValue()));
        }

        // Arguments 3 and 6 swap the two rule names so each side gets the other's shift: requester
        // A on rule "Day" and target B on rule "Night" give A "Day" 变为 "Night"，B "Night" 变为 "Day".
        String exchangeStr = String.format("%1$s \"%2$s\" 变为 \"%3$s\"，%4$s \"%5$s\" 变为 \"%6$s\"", requestName, requestRuleName, targetRuleName, targetName, targetRuleName, requestRuleName);
        valueViews[2].setText(exchangeStr);
    }
}
