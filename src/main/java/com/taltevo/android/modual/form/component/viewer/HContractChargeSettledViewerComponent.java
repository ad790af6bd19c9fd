/*
 * Shows the charge settlement of a terminated contract. The form field's JSON is a wrapper holding
 * two more JSON strings: fieldValue carries the termination reason, handler, time and charge
 * generation method, while customObject carries the receivable, received and arrears amounts and
 * the per-item charging periods. createView parses both, fills the three termination rows and the
 * three settlement rows, and collects the charging periods into contractItems, which the
 * cost-take-mode row passes to ContractListActivity when tapped. periodBased decides whether the
 * period-based or the day-based figures appear, and the component is shown only when customObject
 * parses to a non-null value.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.modual.property.activity.ContractListActivity;
import com.taltevo.android.vendor.modual.property.model.ContractItem;
import com.taltevo.android.vendor.modual.workflow.model.GeneralFormFieldCustomValueDTO;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contract.DurationParamDTO;
import com.taltevo.rest.contract.chargingitem.ChargingItemVariables;
import com.taltevo.rest.contract.contractFlow.ChargeSettledFormContractDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

//合同 - 费用结算
public class HContractChargeSettledViewerComponent extends BaseComponent {

    /**
     * Parsed from customObject in createView; it stays null when that string is missing or when
     * parsing fails at or before it, which hides the component both at build time and through
     * shouldHideInViewMode.
     */
    private DurationParamDTO durationParam;
    /**
     * True only when the charge generation method is exactly 0; null or any other value falls back
     * to the day-based figures and end times.
     */
    private boolean periodBased;// 按计费周期

    private LinearLayout costTakeModeLayout;
    private TextView costTakeModeTitle;
    private TextView costTakeModeValue;
    private LinearLayout settlementContainer;

    /**
     * The three row layouts receive, by index, the termination reason, handler and time;
     * titleViews and valueViews hold their text views in the same order, so all three arrays must
     * keep the same length and order.
     */
    private int[] layoutIds = {R.id.layout_component_1, R.id.layout_component_2, R.id.layout_component_3};
    private TextView[] titleViews = new TextView[layoutIds.length];
    private TextView[] valueViews = new TextView[layoutIds.length];

    /**
     * Filled with one entry per charging item during createView and passed to ContractListActivity
     * on tap; createView appends to it rather than replacing it.
     */
    private List<ContractItem> contractItems = new ArrayList<>();

    public HContractChargeSettledViewerComponent(Context context,
                                                 FormLayoutController layoutController,
                                                 GeneralFormFieldDTO dto) {
        super(context, layoutController, dto);
    }

    @Override
    public View createView() {
        View view = layoutInflater.inflate(R.layout.form_component_contract_charge_settled, null, false);
        costTakeModeLayout = view.findViewById(R.id.ll_cost_take_mode);
        costTakeModeTitle = view.findViewById(R.id.tv_cost_take_mode_title);
        costTakeModeValue = view.findViewById(R.id.tv_cost_take_mode_value);
        settlementContainer = view.findViewById(R.id.ll_settlement_container);

        // The listener reads contractItems at tap time, so it sees the periods added later in this
        // method.
        costTakeModeLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                ContractListActivity.actionActivity(context, "费用收取周期", contractItems);
            }
        });

        TextView titleTv;
        TextView valueTv;
        for (int i = 0; i < layoutIds.length; i++) {
            View layout = view.findViewById(layoutIds[i]);
            titleTv = layout.findViewById(R.id.tv_title);
            valueTv = layout.findViewById(R.id.tv_value);
            // Termination values may wrap over several lines, unlike the single-line settlement
            // rows below.
            valueTv.setSingleLine(false);
            titleViews[i] = titleTv;
            valueViews[i] = valueTv;
        }

        rootView.setVisibility(View.GONE);
        try {
            //将表单值封装成DTO结构体,获取 Key - Value
            GeneralFormFieldCustomValueDTO generalFormFieldCustomValueDTO = GsonHelper.fromJson(dto.getFieldValue(), GeneralFormFieldCustomValueDTO.class);
            // A null wrapper makes this line throw; the catch below absorbs it and the component
            // stays hidden.
            String fieldValue = generalFormFieldCustomValueDTO.getFieldValue();
            String customObject = generalFormFieldCustomValueDTO.getCustomObject();

            ChargeSettledFormContractDTO formContractDTO = GsonHelper.fromJson(fieldValue, ChargeSettledFormContractDTO.class);// fieldValue
            durationParam = GsonHelper.fromJson(customObject, DurationParamDTO.class);// customObject

            // Only customObject decides visibility; if fieldValue parsed to null while
            // customObject did not, the first getter throws and the component stays hidden.
            if (durationParam != null) {
                Byte costGenerationMethod = formContractDTO.getCostGenerationMethod();
                String denunciationName = formContractDTO.getDenunciationName();
                String denunciationReason = formContractDTO.getDenunciationReason();
                Timestamp denunciationTime = formContractDTO.getDenunciationTime();

                // The null check comes before the Byte is unboxed, so a missing method gives false
                // instead of throwing.
                periodBased = costGenerationMethod != null && costGenerationMethod == 0;

                List<ChargingItemVariables> variables = durationParam.getChargingPaymentTypeVariables();// 费用收取周期
                BigDecimal arrearsRentByDay = durationParam.getArrearsRentByDay();//  按日实际欠租
                BigDecimal arrearsRentByPeriod = durationParam.getArrearsRentByPeriod();//  按计费周期欠租
                BigDecimal amountReceivableByPeriod = durationParam.getAmountReceivableByPeriod();//  按计费周期应收总额
                BigDecimal amountReceivableByDay = durationParam.getAmountReceivableByDay();//  按实际天数应收总额
                BigDecimal amountReceived = durationParam.getAmountReceived();//  已收总额

                String endTime;
                // Each charging item becomes its name plus its start and end times joined by a
                // tilde, using whichever end time matches periodBased.
                if (CollectionUtils.isNotEmpty(variables)) {
                    for (ChargingItemVariables v : variables) {
                        if (periodBased) {// 按计费周期
                            endTime = v.getEndTimeByPeriod();
                        } else {
                            endTime = v.getEndTimeByDay();
                        }

                        //  计费周期数据添加到 contractItems
                        ContractItem item = new ContractItem(v.getChargingItemName(), v.getStartTime() + "~" + endTime);
                        contractItems.add(item);
                    }
                }

                // Missing amounts are shown as 0 rather than as the text null.
                String arrearsRentByDayStr = arrearsRentByDay == null ? String.valueOf(0) : arrearsRentByDay.toString();
                String arrearsRentByPeriodStr = arrearsRentByPeriod == null ? String.valueOf(0) : arrearsRentByPeriod.toString();
                String amountReceivableByDayStr = amountReceivableByDay == null ? String.valueOf(0) : amountReceivableByDay.toString();
                String amountReceivableByPeriodStr = amountReceivableByPeriod == null ? String.valueOf(0) : amountReceivableByPeriod.toString();
                String amountReceivedStr =  amountReceived == null ? String.valueOf(0) : amountReceived.toString();

                String style = "按实际天数";// 费用收取方式
                String receivableText;// 应收总额
                String receivedText;// 已收总额
                String arrearsText;// 欠费总额

                //  约退信息显示
                titleViews[0].setText("约退原因");
                valueViews[0].setText(TextUtils.isEmpty(denunciationReason) ? context.getString(R.string.none) : denunciationReason);
                titleViews[1].setText("约退经办人");
                valueViews[1].setText(TextUtils.isEmpty(denunciationName) ? context.getString(R.string.none) : denunciationName);
                titleViews[2].setText("约退时间");
                // A null or non-positive time shows the none text; otherwise its millisecond value
                // is wrapped in a java.sql.Date and formatted by DateUtils.
                valueViews[2].setText(denunciationTime == null || denunciationTime.getTime() <= 0 ? context.getString(R.string.none) : DateUtils.changeDate2String1(new Date(denunciationTime.getTime())));


                //  清空结算列表
                settlementContainer.removeAllViews();

                //  添加“应收总额”
                View receivableView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, settlementContainer, false);
                TextView receivableTitleTv = receivableView.findViewById(R.id.tv_title);
                TextView receivableValueTv = receivableView.findViewById(R.id.tv_value);
                receivableValueTv.setSingleLine(true);
                receivableTitleTv.setText("应收总额");
                settlementContainer.addView(receivableView);
                // Dividers follow only the receivable and received rows, so the arrears row ends
                // the list without one.
                addDivider(settlementContainer);

                //  添加“已收总额”
                View receivedView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, settlementContainer, false);
                TextView receivedTitleTv = receivedView.findViewById(R.id.tv_title);
                TextView receivedValueTv = receivedView.findViewById(R.id.tv_value);
                receivedValueTv.setSingleLine(true);
                receivedTitleTv.setText("已收总额");
                settlementContainer.addView(receivedView);
                addDivider(settlementContainer);

                //  添加“欠费总额”
                View arrearsView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, settlementContainer, false);
                TextView arrearsTitleTv = arrearsView.findViewById(R.id.tv_title);
                TextView arrearsValueTv = arrearsView.findViewById(R.id.tv_value);
                arrearsValueTv.setSingleLine(true);
                arrearsTitleTv.setText("欠费总额");
                settlementContainer.addView(arrearsView);

                // The received total is the same in both modes; only the receivable and arrears
                // figures and the style label change. A method of 0 shows amountReceivableByPeriod
                // and arrearsRentByPeriod under the period label, while a method of 1 shows the
                // by-day figures under the default day label.
                if (periodBased) {// 按计费周期
                    style = "按计费周期";
                    // %1$s inserts the already null-checked amount string, so an amount of 1200.00
                    // shows as ￥1200.00.
                    receivableText = String.format("￥%1$s", amountReceivableByPeriodStr);// 按计费周期应收总额
                    receivedText = String.format("￥%1$s", amountReceivedStr);// 已收总额
                    arrearsText = String.format("￥%1$s", arrearsRentByPeriodStr);// 欠费总额

                } else {
                    receivableText = String.format("￥%1$s", amountReceivableByDayStr);// 按实际天数应收总额
                    receivedText = String.format("￥%1$s", amountReceivedStr);// 已收总额
                    arrearsText = String.format("￥%1$s", arrearsRentByDayStr);// 欠费总额
                }

                //  显示取到的值
                costTakeModeTitle.setText("费用收取方式");
                costTakeModeValue.setText(style);
                receivableValueTv.setText(receivableText);
                receivedValueTv.setText(receivedText);
                arrearsValueTv.setText(arrearsText);
                // Made visible only after every text is set, so an exception anywhere above leaves
                // the component hidden.
                rootView.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getTitleViewWidth() {
        // There is no null check, because costTakeModeTitle is assigned only in createView, so
        // this must not be called before it; measure(0,0) gives the text's natural width.
        costTakeModeTitle.measure(0,0);
        return costTakeModeTitle.getMeasuredWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        // Only the cost-take-mode title takes the shared width; the termination and settlement
        // rows keep their own widths.
        costTakeModeTitle.setWidth(width);
    }

    private void addDivider(ViewGroup parent) {
        //  添加一条 divider
        View dividerView = layoutInflater.inflate(R.layout.divider, parent, false);
        parent.addView(dividerView);
        // The cast holds because the only caller passes settlementContainer, a LinearLayout; both
        // margins are set to margin_xl to inset the line.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.margin_xl);
        layoutParams.rightMargin = layoutParams.leftMargin;
        dividerView.setLayoutParams(layoutParams);
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // Unlike the base rule, visibility in view mode depends only on whether customObject
        // parsed.
        return durationParam == null;
    }

}
