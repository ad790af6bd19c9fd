/*
 * Shows a read-only summary of a contract deposit approval. actionActivity passes a title and the
 * approval serialized to JSON, and onCreate decodes them, binds the containers, and builds the
 * rows by hand. Balance, refund and deduct rows go into one container with dividers, while each
 * deduction detail becomes an item in a second container and the item amounts are summed into a
 * total. The approval field and the bound views are shared state, so decoding and binding must
 * finish before any rows are built.
 */
package com.taltevo.android.vendor.modual.property.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contract.deposit.ContractDepositApprovalDTO;
import com.taltevo.rest.contract.deposit.ContractDepositDeductionDetailDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ContractDepositSettledActivity extends BaseFragmentActivity {

    /**
     * Intent extra key shared by actionActivity, which writes the approval JSON, and
     * parseArgument, which reads it.
     */
    public final static String CONTRACT_DEPOSIT_APPROVAL_DTO = "ContractDepositApprovalDTO";

    private LinearLayout container;
    /**
     * Wraps the detail items and the total, and is shown only when the approval carries at least
     * one deduction detail.
     */
    private LinearLayout deductionContainer;
    private LinearLayout deductionContent;
    private TextView combinedTotal;

    private LayoutInflater inflater;

    /**
     * Decoded in parseArgument and stays null when the JSON extra is missing or empty; all summary
     * rows are read from it.
     */
    private ContractDepositApprovalDTO depositApproval;

    /**
     * Replaces the detail items with one row per entry and writes their sum to combinedTotal. A
     * null or empty list returns before clearing, so earlier items and the earlier total stay.
     * Empty names and an empty billing cycle show the none string, and a null amount counts as
     * zero: amounts 30, null and 12.75 give a total of ￥42.75.
     */
    private void fillDeductionDetails(List<ContractDepositDeductionDetailDTO> data) {
        if(!CollectionUtils.isNotEmpty(data)) {
            return;
        }
        BigDecimal combined = new BigDecimal(0);

        // Clearing first keeps a repeated call from appending to the old items.
        deductionContent.removeAllViews();

        for(ContractDepositDeductionDetailDTO d : data) {
            String chargingItemName = TextUtils.isEmpty(d.getChargingItemName()) ? getString(R.string.none) : d.getChargingItemName();
            String customerName = TextUtils.isEmpty(d.getCustomerName()) ? getString(R.string.none) : d.getCustomerName();
            BigDecimal ammount = d.getDeductionAmount() == null ? new BigDecimal(0) : d.getDeductionAmount();
            combined = combined.add(ammount);
            String cycle = TextUtils.isEmpty(d.getBillingCycle()) ? getString(R.string.none) : d.getBillingCycle();

            // Inflating against deductionContent without attaching gives each item layout params
            // of that parent type.
            View view = inflater.inflate(R.layout.item_deduction_content, deductionContent, false);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvValue = view.findViewById(R.id.tv_value);
            TextView tvCustomerName = view.findViewById(R.id.tv_customer_name);
            TextView tvBillingCycle = view.findViewById(R.id.tv_billing_cycle);
            tvTitle.setText(chargingItemName);
            tvValue.setText(String.format("￥%1$s", ammount.toString()));
            tvCustomerName.setText(customerName);
            tvBillingCycle.setText(cycle);
            deductionContent.addView(view);
        }
        combinedTotal.setText(String.format("￥%1$s", combined.toString()));
    }

    /**
     * Stores the title under "displayName" and the approval, serialized by GsonHelper, under the
     * key constant; parseArgument decodes both with the same keys and type.
     */
    public static void actionActivity(Context context, String displayName, ContractDepositApprovalDTO obj) {
        Intent intent = new Intent(context, ContractDepositSettledActivity.class);
        intent.putExtra("displayName", displayName);
        intent.putExtra(CONTRACT_DEPOSIT_APPROVAL_DTO, GsonHelper.toJson(obj));
        context.startActivity(intent);
    }

    /**
     * Rebuilds the summary rows from depositApproval, so the views and inflater must already be
     * bound and the approval decoded. The refund row depends on the refund flag, not on the
     * amount: flag 1 with a null amount shows ￥0, while flag 0 with an amount of 50 shows
     * do_not_retreat. The deduct row reads is only for a flag of 1. A closing divider is added
     * only when there are no details.
     */
    private void redirectToMainIfNeeded() {
        Byte refundFlag = depositApproval.getRefundFlag();
        Byte deductFlag = depositApproval.getDeductFlag();
        BigDecimal amountCanRefund = depositApproval.getAmountCanRefund() == null ? new BigDecimal(0) : depositApproval.getAmountCanRefund();
        BigDecimal amountReceived = depositApproval.getAmountReceived() == null ? new BigDecimal(0) : depositApproval.getAmountReceived();

        String refundFlagValue;
        if (refundFlag!=null && refundFlag.byteValue()==1) {
            refundFlagValue = "￥" + amountCanRefund.toString();
        } else {
            refundFlagValue = getString(R.string.do_not_retreat);
        }

        String deductFlagValue = getString(deductFlag!=null && deductFlag.byteValue()==1 ? R.string.is : R.string.no);

        // Clearing keeps a repeated call from duplicating the rows.
        container.removeAllViews();
        // 余额
        View viewBalance = inflater.inflate(R.layout.form_component_viewer_singleline_horizontal, container, false);
        TextView tvTitle = viewBalance.findViewById(R.id.tv_title);
        TextView tvValue = viewBalance.findViewById(R.id.tv_value);
        tvTitle.setText(R.string.balance);
        tvValue.setText("￥" + amountReceived.toString());
        container.addView(viewBalance);
        addDivider(container);

        // 该收款是否可退款
        View viewRefund = inflater.inflate(R.layout.form_component_viewer_singleline_horizontal, container, false);
        tvTitle = viewRefund.findViewById(R.id.tv_title);
        tvValue = viewRefund.findViewById(R.id.tv_value);
        tvTitle.setText(R.string.can_be_refund_amount);
        tvValue.setText(refundFlagValue);
        container.addView(viewRefund);
        addDivider(container);

        // 是否扣款
        View viewDeduct = inflater.inflate(R.layout.form_component_viewer_singleline_horizontal, container, false);
        tvTitle = viewDeduct.findViewById(R.id.tv_title);
        tvValue = viewDeduct.findViewById(R.id.tv_value);
        tvTitle.setText(R.string.whether_the_deduction);
        tvValue.setText(deductFlagValue);
        container.addView(viewDeduct);

        // 扣款详情
        List<ContractDepositDeductionDetailDTO> deductionDetails = depositApproval.getContractDepositDeductionDetails();
        // This check decides the detail section's visibility, separately from
        // fillDeductionDetails' own empty check.
        if (CollectionUtils.isNotEmpty(deductionDetails)) {
            fillDeductionDetails(deductionDetails);
            deductionContainer.setVisibility(View.VISIBLE);
        } else {
            addDivider(container);
            deductionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a divider with both horizontal margins set to margin_xl, cut to whole pixels. The cast
     * holds only when parent is a LinearLayout, because the inflater builds layout params from the
     * parent passed in.
     */
    private void addDivider(ViewGroup parent) {
        View view = inflater.inflate(R.layout.divider, parent, false);
        parent.addView(view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.margin_xl);
        layoutParams.rightMargin = layoutParams.leftMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Binds the view fields and the inflater, so it must follow setContentView and come before any
     * row building.
     */
    private void clearFixedOrientation() {
        container = findViewById(R.id.ll_container);
        deductionContainer = findViewById(R.id.ll_deduction_container);
        deductionContent = findViewById(R.id.ll_deduction_content);
        combinedTotal = findViewById(R.id.tv_deduction_combined);
        inflater = LayoutInflater.from(this);
    }

    /**
     * Decodes the extras, binds the views, and then builds the rows, in that order, since row
     * building needs both.
     */
    private void setupActionBar() {
        parseArgument();
        clearFixedOrientation();
        isWindowTranslucent();
    }

    /**
     * Only delegates to redirectToMainIfNeeded.
     */
    private void isWindowTranslucent() {
        redirectToMainIfNeeded();
    }

    /**
     * Sets the title only when the extra is present, and decodes the approval only when its JSON
     * is non-empty.
     */
    private void parseArgument() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("displayName");
        String depositApprovalJson = intent.getStringExtra(CONTRACT_DEPOSIT_APPROVAL_DTO);

        //set the Title of Toolbar
        if (title != null) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(depositApprovalJson)) {
            depositApproval = GsonHelper.fromJson(depositApprovalJson, ContractDepositApprovalDTO.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupActionBar, because its binding step looks up views in
        // it.
        setContentView(R.layout.activity_contract_deposit_settled);
        setupActionBar();
    }
}
