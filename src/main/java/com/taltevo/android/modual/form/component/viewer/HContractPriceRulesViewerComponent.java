/*
 * Shows a contract's charging items as a list of tappable rows, each opening a price-rule screen
 * for that item. createView parses the field value JSON into a wrapper, then parses the wrapper's
 * custom object a second time as contract details. It builds one row per charging item, with
 * dividers between rows. The root view starts hidden and is shown only when at least one row was
 * built; any exception from parsing or a null wrapper is caught and leaves it hidden. titleView is
 * assigned while rows are built, so the width and hide overrides depend on createView having run
 * first.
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
import com.taltevo.android.vendor.modual.property.activity.ContractPriceRuleActivity;
import com.taltevo.android.vendor.modual.workflow.model.GeneralFormFieldCustomValueDTO;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.contract.ContractDetailDTO;
import com.taltevo.rest.contract.chargingitem.ContractChargingItemDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class HContractPriceRulesViewerComponent extends BaseComponent {
    /**
     * Points at the title of the last row built and stays null when no rows were created, which
     * shouldHideInViewMode treats as the empty case.
     */
    private TextView titleView;

    public HContractPriceRulesViewerComponent(Context context, FormLayoutController formLayoutController, GeneralFormFieldDTO dto) {
        super(context, formLayoutController, dto);
    }

    @Override
    public View createView() {
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.form_component_contract_price_rules, null, false);
        LinearLayout mContainer = (LinearLayout) view.findViewById(R.id.ll_container);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Hidden up front, so an exception anywhere below or an empty item list leaves the
        // component invisible.
        rootView.setVisibility(View.GONE);
        try {
            String jsonStr = dto.getFieldValue();
            tvTitle.setText(fieldName == null ? "" : fieldName);
            GeneralFormFieldCustomValueDTO fieldValueDTO = GsonHelper.fromJson(jsonStr, GeneralFormFieldCustomValueDTO.class);
            // The contract sits as a nested JSON string inside the field value and so takes a
            // second parse; a null wrapper throws a NullPointerException here, which the catch
            // below absorbs.
            ContractDetailDTO contractDetailDTO = GsonHelper.fromJson(fieldValueDTO.getCustomObject(), ContractDetailDTO.class);
            mContainer.removeAllViews();
            if (contractDetailDTO != null && CollectionUtils.isNotEmpty(contractDetailDTO.getChargingItems())) {
                List<View> chargingItemViews = createChargingItemViews(mContainer, contractDetailDTO.getChargingItems());
                // Dividers go only between rows: three items give row, divider, row, divider, row,
                // and a single item gets none.
                for (int i = 0; i < chargingItemViews.size(); i++) {
                    mContainer.addView(chargingItemViews.get(i));
                    if (i != chargingItemViews.size() - 1) {
                        addDivider(mContainer);
                    }
                }
                rootView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getTitleViewWidth() {
        if (titleView != null) {
            // Measuring with 0, 0 (unspecified specs) yields the width the text wants, so titles
            // can be aligned across components.
            titleView.measure(0, 0);
            return titleView.getMeasuredWidth();
        }
        return super.getTitleViewWidth();
    }

    @Override
    public void updateTitleViewWidth(int width) {
        super.updateTitleViewWidth(width);
        if (titleView != null) {
            titleView.setWidth(width);
        }
    }

    private void addDivider(ViewGroup parent) {
        // Inflating against the parent without attaching still gives the divider LinearLayout
        // params, which the cast below relies on; the left margin is copied to the right so the
        // line is inset equally on both sides.
        View divider = layoutInflater.inflate(R.layout.divider, parent, false);
        parent.addView(divider);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.margin_xl);
        layoutParams.rightMargin = layoutParams.leftMargin;
        divider.setLayoutParams(layoutParams);
    }

    private List<View> createChargingItemViews(ViewGroup parent, List<ContractChargingItemDTO> chargingItemDTOS) {
        List<View> result = new ArrayList<>();
        for (int i = 0; i < chargingItemDTOS.size(); i++) {
            final ContractChargingItemDTO chargingItemDTO = chargingItemDTOS.get(i);
            // Items without a name show the shared "none" string, and that same text is passed as
            // the title of the detail screen.
            final String name = chargingItemDTO.getChargingItemName() == null ? context.getString(R.string.none) : chargingItemDTO.getChargingItemName();
            View view = layoutInflater.inflate(R.layout.component_viewer_contract_arrow, parent, false);
            // Overwritten on each pass, so after the loop it holds the last row's title view.
            titleView = (TextView) view.findViewById(R.id.tv_cost_take_mode_title);
            TextView value = (TextView) view.findViewById(R.id.tv_cost_take_mode_value);
            titleView.setText(name);
            value.setText("");
            // name and chargingItemDTO are final per iteration, so each row's listener opens its
            // own item rather than the last one.
            view.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    ContractPriceRuleActivity.actionActivity(context, name, chargingItemDTO);
                }
            });
            result.add(view);
        }
        return result;
    }

    @Override
    protected boolean shouldHideInViewMode() {
        // No rows means no title view, so the field is hidden in view mode; otherwise the base
        // rule decides.
        if (titleView == null) {
            return true;
        }
        return super.shouldHideInViewMode();
    }
}
