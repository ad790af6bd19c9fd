/*
 * Shows a deposit settlement as a list. The form field's JSON value is parsed into deduction
 * schemes, and each scheme becomes a tappable row with its refundable amount. Two summary rows
 * then give the summed amounts to deduct and to refund. createView drives the flow: it calls
 * buildSchemeViews, which fills totalDeduct and totalRefund, before addSummaryRows, which reads
 * them. The root view starts hidden and is shown only once at least one scheme was parsed and its
 * rows were added. titleView ends up as the title of the last scheme row and also signals that
 * rows were built.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.property.activity.AssetDepositSettledActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.asset.AssetDepositDeductionSchemeDTO;
import com.taltevo.rest.asset.deposit.DepositSettledFormFieldValueDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**物业费 - 保证金账单*/
public class HAssetDepositSettledViewerComponent extends BaseComponent {

    /**
     * Must stay a LinearLayout, since addDivider casts each divider's params to
     * LinearLayout.LayoutParams.
     */
    private LinearLayout container;
    /**
     * Reassigned for every scheme row in buildSchemeViews, so it ends as the last row's title; it
     * stays null when no row was built, which shouldHideInViewMode treats as nothing to show.
     */
    private TextView titleView;

    /**
     * Both totals are reset to zero and summed in buildSchemeViews and only read later by
     * addSummaryRows, so they are null until buildSchemeViews has run.
     */
    private BigDecimal totalDeduct;// 应扣款项
    private BigDecimal totalRefund;// 应退款项

    public HAssetDepositSettledViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO dto) {
        super(context, layoutController, dto);
    }

    @Override
    public View createView() {
        LinearLayout groupView = (LinearLayout) layoutInflater.inflate(R.layout.form_component_asset_deposit_settled, null, false);
        container = groupView.findViewById(R.id.ll_container);

        TextView titleTextView = groupView.findViewById(R.id.tv_title);
        // Hidden up front so that a missing, empty or unparsable value, or any exception below,
        // leaves the component invisible.
        rootView.setVisibility(View.GONE);
        try {
            String originJson = dto.getFieldValue();
            titleTextView.setText(fieldName == null ? "" : fieldName);
            DepositSettledFormFieldValueDTO formFieldValueDTO = GsonHelper.fromJson(originJson, DepositSettledFormFieldValueDTO.class);
            // A null result or an empty scheme list skips all rows and the summary, so no zero
            // totals are shown for an empty bill.
            if (formFieldValueDTO != null && CollectionUtils.isNotEmpty(formFieldValueDTO.getDepositApprovalInfoDTOList())) {
                List<AssetDepositDeductionSchemeDTO> depositApprovalInfoDTOList = formFieldValueDTO.getDepositApprovalInfoDTOList();
                List<View> schemeViews = buildSchemeViews(container, depositApprovalInfoDTOList);
                for (int i = 0; i < schemeViews.size(); i++) {
                    View view = schemeViews.get(i);
                    container.addView(view);
                    // Dividers go only between rows: three schemes give row, divider, row,
                    // divider, row, with nothing after the last one because the summary block
                    // starts with its own spacer.
                    if (i != schemeViews.size() - 1) {
                        addDivider(container);
                    }
                }

                //  添加“应扣款项” “应退款项”
                addSummaryRows(container);

                // Shown as the last step, so an exception while building rows or summaries keeps
                // the component hidden.
                rootView.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            // Errors are only logged; the inflated group is still returned, with the root view
            // left hidden.
            e.printStackTrace();
        }
        return groupView;
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // A null title means buildSchemeViews never produced a row, so the component is hidden in
        // view mode whatever the base rule would say.
        if (titleView == null){
            return true;
        }
        return super.shouldHideInViewMode();
    }

    @Override
    public int getTitleViewWidth() {
        if (titleView != null) {
            // measure(0,0) passes an unspecified spec of size zero, so the measured width is the
            // title text's natural width rather than one limited by a parent.
            titleView.measure(0,0);
            return titleView.getMeasuredWidth();
        }else {
            return super.getTitleViewWidth();
        }
    }

    @Override
    public void updateTitleViewWidth(int width) {
        // Applies the shared width to the last scheme row's title only; earlier rows keep their
        // own widths.
        super.updateTitleViewWidth(width);
        if (titleView != null) {
            titleView.setWidth(width);
        }
    }

    /**添加：各费用项目及其可退金额，并累计应扣、应退款项*/
    private List<View> buildSchemeViews(ViewGroup parent, List<AssetDepositDeductionSchemeDTO> schemeDTOList) {
        List<View> views = new ArrayList<>();
        // Totals restart at zero on every call, so a repeat call recomputes them instead of adding
        // to old sums; amounts to deduct of 100 and 50.50 give a total of 150.50, since BigDecimal
        // addition keeps the larger scale.
        totalDeduct = new BigDecimal(0);// 总应扣款项
        totalRefund = new BigDecimal(0);// 总应退款项
        for (int i = 0; i < schemeDTOList.size(); i ++) {
            AssetDepositDeductionSchemeDTO schemeDTO = schemeDTOList.get(i);// 保证金扣款方案

            String projectName;// 计入名称（项目名称）
            if (schemeDTO.getChargingItemName() == null) {
                projectName = context.getString(R.string.none);
            }else {
                projectName = schemeDTO.getChargingItemName();
            }

            // Null amounts count as zero, so a scheme missing any of its values still adds nothing
            // to the totals and does not throw.
            BigDecimal amountCanRefund = schemeDTO.getAmountCanRefund() == null ? new BigDecimal(0) : schemeDTO.getAmountCanRefund();// 可退金额
            BigDecimal amountToDeduct = schemeDTO.getAmountToDeduct() == null ? new BigDecimal(0) : schemeDTO.getAmountToDeduct();// 应扣金额
            BigDecimal amountToRefund = schemeDTO.getAmountToRefund() == null ? new BigDecimal(0) : schemeDTO.getAmountToRefund();// 应退款项

            totalDeduct = totalDeduct.add(amountToDeduct);
            totalRefund = totalRefund.add(amountToRefund);

            String text;// 显示值
            // Any positive amount shows as is, so 0.50 shows "￥0.50" and 1.50 shows "￥1.50";
            // zero or less shows the do-not-refund text.
            if (amountCanRefund.signum() > 0) {
                text = "￥" + amountCanRefund.toString();
            } else {
                text = context.getString(R.string.do_not_retreat);
            }

            // Inflated against the parent for its layout params but not attached; createView adds
            // the returned rows itself so it can place dividers between them.
            View view = layoutInflater.inflate(R.layout.component_viewer_contract_arrow, parent, false);
            titleView = view.findViewById(R.id.tv_cost_take_mode_title);
            TextView valueTv = view.findViewById(R.id.tv_cost_take_mode_value);
            titleView.setText(projectName);
            valueTv.setText(text);
            final String name = projectName;
            // Tapping a row opens AssetDepositSettledActivity with the row's displayed name, which
            // is the none text when the item name was null, and the whole scheme.
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    AssetDepositSettledActivity.actionActivity(context, name, schemeDTO);
                }
            });
            views.add(view);
        }
        return views;
    }

    private void addDivider(ViewGroup parent) {
        //  添加一条 divider
        View dividerView = layoutInflater.inflate(R.layout.divider, parent, false);
        parent.addView(dividerView);
        // The cast holds only while parent is a LinearLayout, as with every caller here; both side
        // margins become margin_xl so the line is inset on each side.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.margin_xl);
        layoutParams.rightMargin = layoutParams.leftMargin;
        dividerView.setLayoutParams(layoutParams);
    }

    /**
     * Appends, in order, a spacer, the deduct row, a divider, the refund row and a trailing
     * divider; it reads totalDeduct and totalRefund, so it must run after buildSchemeViews.
     */
    private void addSummaryRows(LinearLayout parent) {
        //  添加 spacing
        addSpacer(parent);
        //  添加“应扣款项”
        View deductView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, parent, false);
        TextView deductTitleTv = deductView.findViewById(R.id.tv_title);
        TextView deductValueTv = deductView.findViewById(R.id.tv_value);
        deductValueTv.setSingleLine(true);
        deductTitleTv.setText(R.string.amount_to_be_deducted);
        // BigDecimal.toString keeps the sum's scale, so a total of 150.50 shows as ￥150.50, and if
        // every amount was null the total stays new BigDecimal(0) and shows ￥0.
        deductValueTv.setText("￥" + totalDeduct.toString());
        parent.addView(deductView);
        addDivider(parent);

        //  添加“应退款项”
        View refundView = layoutInflater.inflate(R.layout.form_component_viewer_singleline_horizontal, parent, false);
        TextView refundTitleTv = refundView.findViewById(R.id.tv_title);
        TextView refundValueTv = refundView.findViewById(R.id.tv_value);
        refundValueTv.setSingleLine(true);
        refundTitleTv.setText(R.string.amount_to_be_refunded);
        refundValueTv.setText("￥" + totalRefund.toString());
        parent.addView(refundView);
        addDivider(parent);
    }

    private void addSpacer(ViewGroup parent) {
        // Adds an 8dp full-width strip in the activity background colour to set the scheme rows
        // apart from the summary rows; dp2px turns the height into pixels for the device density.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.color.activity_bg);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 8));
        parent.addView(imageView, params);
    }

}
