/*
 * Shows a contract's deposit approvals as a list of tappable rows, one per approval. Each row has
 * its item name and either the refundable amount or the do-not-refund text. createView parses the
 * field's JSON into a ListContractDepositApprovalResponse, builds the rows through
 * buildApprovalViews, and adds them with dividers between them. Only after that does it reveal the
 * root view. titleView is set while rows are built; it is used to align title widths and also
 * shows whether any row exists.
 */
package com.taltevo.android.modual.form.component.viewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.property.activity.ContractDepositSettledActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contract.deposit.ContractDepositApprovalDTO;
import com.taltevo.rest.contract.deposit.ListContractDepositApprovalResponse;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/*** 合同 - 保证金账单*/
public class HContractDepositSettledViewerComponent extends BaseComponent {

    /**
     * Must stay a LinearLayout because addDivider casts its children's params to
     * LinearLayout.LayoutParams.
     */
    private LinearLayout container;
    /**
     * Points at the last built row's title after buildApprovalViews; null means no row was built,
     * which hides the component in view mode.
     */
    private TextView titleView;

    public HContractDepositSettledViewerComponent(Context context, FormLayoutController layoutController, GeneralFormFieldDTO dto) {
        super(context, layoutController, dto);
    }

    @Override
    public View createView() {
        LinearLayout groupView = (LinearLayout) layoutInflater.inflate(R.layout.form_component_contract_deposit_settled, null, false);
        container = groupView.findViewById(R.id.ll_container);

        TextView titleTextView = groupView.findViewById(R.id.tv_title);
        // Starts hidden so that missing data, an empty list or a parse exception leaves nothing
        // visible.
        rootView.setVisibility(View.GONE);
        try {
            String originJson = dto.getFieldValue();
            // 将数据设置到UI
            titleTextView.setText(fieldName == null ? "" : fieldName);
            ListContractDepositApprovalResponse depositApprovalResponse = GsonHelper.fromJson(originJson, ListContractDepositApprovalResponse.class);
            // Cleared before rows are added so the container holds only the rows from this parse.
            container.removeAllViews();
            if (depositApprovalResponse != null && CollectionUtils.isNotEmpty(depositApprovalResponse.getContractDepositApprovals())){
                List<ContractDepositApprovalDTO> contractDepositApprovals = depositApprovalResponse.getContractDepositApprovals();
                List<View> schemeViews = buildApprovalViews(container, contractDepositApprovals);
                for (int i = 0; i < schemeViews.size(); i++) {
                    View view = schemeViews.get(i);
                    container.addView(view);
                    // Dividers separate rows but none follows the last one, so two approvals give
                    // row, divider, row.
                    if (i != schemeViews.size() - 1) {
                        addDivider(container);
                    }
                }
                rootView.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return groupView;
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // With no row built, the component hides in view mode whatever the base class would
        // decide.
        if (titleView == null){
            return true;
        }
        return super.shouldHideInViewMode();
    }

    @Override
    public int getTitleViewWidth() {
        if (titleView != null) {
            // measure(0,0) uses an unspecified spec, giving the last row title's natural text
            // width.
            titleView.measure(0,0);
            return titleView.getMeasuredWidth();
        }else {
            return super.getTitleViewWidth();
        }
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        // Only the last row's title takes the shared width.
        if (titleView != null) {
            titleView.setWidth(width);
        }
    }

    private void addDivider(ViewGroup parent) {
        //  添加一条 divider
        View dividerView = layoutInflater.inflate(R.layout.divider, parent, false);
        parent.addView(dividerView);
        // The cast relies on parent being a LinearLayout, which holds for the only caller,
        // container.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.margin_xl);
        layoutParams.rightMargin = layoutParams.leftMargin;
        dividerView.setLayoutParams(layoutParams);
    }

    /**添加：各费用项目及其可退金额*/
    private List<View> buildApprovalViews(ViewGroup parent, List<ContractDepositApprovalDTO> contractDepositApprovals) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < contractDepositApprovals.size(); i++) {
            ContractDepositApprovalDTO approvalDTO = contractDepositApprovals.get(i);// 保证金审批信息

            String projectName;// 计入名称（项目名称）
            if (approvalDTO.getChargingItemName() == null) {
                projectName = context.getString(R.string.none);
            }else {
                projectName = approvalDTO.getChargingItemName();
            }

            // 可退金额
            BigDecimal amountToRefund = approvalDTO.getAmountCanRefund() == null ? new BigDecimal(0) : approvalDTO.getAmountCanRefund();

            Byte refundFlag = approvalDTO.getRefundFlag();
            // Refundability comes from the flag, not the amount: a flag of 1 with an amount of 200
            // shows ￥200, while a flag of 0 or null shows the do-not-refund text even for a
            // positive amount.
            boolean enableRefundable = refundFlag != null && refundFlag == 1;// 是否支持退款
            String text;// 显示值
            if (enableRefundable) {
                text = "￥" + amountToRefund.toString();
            } else {
                text = context.getString(R.string.do_not_retreat);
            }

            // Inflated against the parent for its layout params but left unattached, since
            // createView adds each row together with the dividers.
            View view = layoutInflater.inflate(R.layout.component_viewer_contract_arrow, parent, false);
            titleView = view.findViewById(R.id.tv_cost_take_mode_title);
            TextView valueTv = view.findViewById(R.id.tv_cost_take_mode_value);
            titleView.setText(projectName);
            valueTv.setText(text);
            final String name = projectName;
            // A tap opens ContractDepositSettledActivity with the displayed name and the whole
            // approval record.
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    ContractDepositSettledActivity.actionActivity(context, name, approvalDTO);
                }
            });
            views.add(view);
        }
        return views;
    }
}
