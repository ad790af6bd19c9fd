/*
 * Shows a read-only summary of an asset deposit settlement. The caller passes a title and a
 * deduction scheme serialized to JSON through actionActivity, and onCreate decodes them, binds the
 * layout's containers, and then builds rows by hand. The summary rows (balance, refundable amount,
 * whether deducted) are inflated into one container with dividers between them. Each deduction
 * detail becomes an item in a second container, and their amounts are summed into a total as the
 * items are built. The scheme field and the bound views are shared state, so decoding and binding
 * must finish before any rows are built.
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
import com.taltevo.rest.asset.AssetDepositDeductionDetailDTO;
import com.taltevo.rest.asset.AssetDepositDeductionSchemeDTO;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class AssetDepositSettledActivity extends BaseFragmentActivity {

    /**
     * Intent extra key under which actionActivity stores the scheme JSON and parseArgument reads
     * it back, so both sides must use this same constant.
     */
    public final static String ASSET_DEPOSIT_DEDUCTION_SCHEME_DTO = "AssetDepositDeductionSchemeDTO";

    /**
     * Holds the summary rows and their dividers, and is cleared and refilled each time
     * redirectToMainIfNeeded runs.
     */
    private LinearLayout container;
    /**
     * Wraps the detail items and the total, and is shown only when the scheme has at least one
     * deduction detail.
     */
    private LinearLayout deductionContainer;
    private LinearLayout deductionContent;
    private TextView combinedTotal;

    private LayoutInflater inflater;

    /**
     * Decoded from the intent extra in parseArgument and stays null when that extra is missing or
     * empty; every summary row is read from it.
     */
    private AssetDepositDeductionSchemeDTO deductionScheme;

    /**
     * Replaces the detail items with one row per entry and writes their sum to combinedTotal. A
     * null or empty list returns before anything is cleared, so earlier rows and the earlier total
     * stay. Missing names show the none string and a null amount counts as zero: amounts 100.00,
     * null and 20.5 give items ￥100.00, ￥0 and ￥20.5 and a total of ￥120.50, since BigDecimal
     * addition keeps the larger scale.
     */
    private void fillDeductionDetails(List<AssetDepositDeductionDetailDTO> data) {
        if(!CollectionUtils.isNotEmpty(data)) {
            return;
        }
        BigDecimal combined = new BigDecimal(0);

        // Clearing first keeps a second call from appending to the previous items.
        deductionContent.removeAllViews();

        for(AssetDepositDeductionDetailDTO d : data) {
            String chargingItemName = TextUtils.isEmpty(d.getChargingItemName()) ? getString(R.string.none) : d.getChargingItemName();
            String customerName = TextUtils.isEmpty(d.getCustomerName()) ? getString(R.string.none) : d.getCustomerName();
            BigDecimal ammount = d.getDeductionAmount() == null ? new BigDecimal(0) : d.getDeductionAmount();
            combined = combined.add(ammount);

            String cycle;
            // Null bounds become empty text, so a missing end shows as "begin ~ " and two missing
            // bounds show only " ~ ".
            String from = d.getDateStrBegin() == null ? "" : d.getDateStrBegin();
            String to = d.getDateStrEnd() == null ? "" : d.getDateStrEnd();
            cycle = String.format("%s ~ %s", from, to);

            // Inflating against deductionContent without attaching gives the item layout params of
            // that parent type before addView places it.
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
     * Puts the title under "displayName" and the scheme, serialized by GsonHelper, under the key
     * constant; parseArgument reads both back with the same keys and type.
     */
    public static void actionActivity(Context context, String displayName, AssetDepositDeductionSchemeDTO obj) {
        Intent intent = new Intent(context, AssetDepositSettledActivity.class);
        intent.putExtra("displayName", displayName);
        intent.putExtra(ASSET_DEPOSIT_DEDUCTION_SCHEME_DTO, GsonHelper.toJson(obj));
        context.startActivity(intent);
    }

    /**
     * Rebuilds the summary rows from deductionScheme, so the views and inflater must already be
     * bound and the scheme decoded. Null amounts show as ￥0. The deduct row reads is only when the
     * flag equals 1, and reads no for null or any other value. The rows go balance, divider,
     * refund, divider, deduct; a closing divider is added only when there are no details, since
     * otherwise the detail section follows and is made visible.
     */
    private void redirectToMainIfNeeded() {
        Byte deductFlag = deductionScheme.getDeductFlag();
        BigDecimal amountCanRefund = deductionScheme.getAmountCanRefund() == null ? new BigDecimal(0) : deductionScheme.getAmountCanRefund();
        BigDecimal amountReceived = deductionScheme.getAmountReceived() == null ? new BigDecimal(0) : deductionScheme.getAmountReceived();

        String refundFlagValue;
        // Any positive amount is shown, so 0.50 shows "￥0.50"; zero or less shows do_not_retreat.
        if (amountCanRefund.signum()>0) {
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
        List<AssetDepositDeductionDetailDTO> deductionDetails = deductionScheme.getDeductionDetailList();
        // fillDeductionDetails checks for an empty list as well, but this check is what decides
        // whether the whole detail section is visible.
        if (CollectionUtils.isNotEmpty(deductionDetails)) {
            fillDeductionDetails(deductionDetails);
            deductionContainer.setVisibility(View.VISIBLE);
        } else {
            addDivider(container);
            deductionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a divider whose left and right margins are both the margin_xl dimension, cut to whole
     * pixels. Inflating against parent without attaching makes the inflater build layout params of
     * the parent's type, so the cast to LinearLayout.LayoutParams holds only when parent is a
     * LinearLayout.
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
     * Binds the view fields and the inflater from the content view, so it must run after
     * setContentView and before any rows are built.
     */
    private void clearFixedOrientation() {
        container = findViewById(R.id.ll_container);
        deductionContainer = findViewById(R.id.ll_deduction_container);
        deductionContent = findViewById(R.id.ll_deduction_content);
        combinedTotal = findViewById(R.id.tv_deduction_combined);
        inflater = LayoutInflater.from(this);
    }

    /**
     * Runs setup in a fixed order: decode the extras, bind the views, then build the rows, which
     * need both of the earlier steps.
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
     * Sets the title only when the extra is present, and decodes the scheme only when its JSON is
     * non-empty.
     */
    private void parseArgument() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("displayName");
        String deductionSchemeJson = intent.getStringExtra(ASSET_DEPOSIT_DEDUCTION_SCHEME_DTO);

        //set the Title of Toolbar
        if (title != null) {
            setTitle(title);
        }
        if (!TextUtils.isEmpty(deductionSchemeJson)) {
            deductionScheme = GsonHelper.fromJson(deductionSchemeJson, AssetDepositDeductionSchemeDTO.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupActionBar, because its binding step looks up views in
        // this layout.
        setContentView(R.layout.activity_asset_deposit_settled);
        setupActionBar();
    }
}
