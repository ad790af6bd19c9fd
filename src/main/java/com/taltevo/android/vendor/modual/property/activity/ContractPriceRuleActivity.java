/*
 * Shows the pricing rules of one contract charging item as a vertical list of read-only cards. A
 * caller starts the screen through actionActivity, which passes the item as a JSON intent extra.
 * onCreate decodes that JSON, caches the inflater and the container, and then builds the cards.
 * The first card is the base pricing card; one card follows for each adjustment rule, then one for
 * each free-period rule. Every card is appended to the same LinearLayout, and labels are rendered
 * as multi-line text.
 */
package com.taltevo.android.vendor.modual.property.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.asset.AssetTaxFlag;
import com.taltevo.rest.asset.PaymentVariable;
import com.taltevo.rest.contract.BuildingApartmentDTO;
import com.taltevo.rest.contract.chargingitem.AdjustType;
import com.taltevo.rest.contract.chargingitem.ChangeMethod;
import com.taltevo.rest.contract.chargingitem.ChargingVariablesDTO;
import com.taltevo.rest.contract.chargingitem.ContractChargingChangeDTO;
import com.taltevo.rest.contract.chargingitem.ContractChargingItemDTO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ContractPriceRuleActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for the JSON-encoded charging item; actionActivity writes it and
     * parseArgument reads it back.
     */
    public static final String CONTRACT_CHARGING_ITEM_DTO = "ContractChargingItemDTO";


    /**
     * Set in redirectToMainIfNeeded and used by every add* method to inflate card layouts, so it
     * must be assigned before showChargingItem runs.
     */
    private LayoutInflater inflater;
    /**
     * Receives all cards in the order they are added: base pricing first, then adjustments, then
     * free periods.
     */
    private LinearLayout container;
    /**
     * Stays null when the extra is missing, empty or fails to parse; showChargingItem then adds
     * nothing.
     */
    private ContractChargingItemDTO chargingItemDTO;

    /**
     * Serializes the item with GsonHelper so it travels as a plain string extra; parentName
     * becomes the screen title when non-null.
     */
    public static void actionActivity(Context context, String parentName, ContractChargingItemDTO chargingItemDTO) {
        Intent intent = new Intent(context, ContractPriceRuleActivity.class);
        intent.putExtra("displayName", parentName);
        intent.putExtra(CONTRACT_CHARGING_ITEM_DTO, GsonHelper.toJson(chargingItemDTO));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before redirectToMainIfNeeded, because findViewById for the
        // container only works once the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_price_rule);
        // Argument parsing has to finish before showChargingItem so that chargingItemDTO is
        // populated, and it also sets the title.
        parseArgument();
        redirectToMainIfNeeded();
        showChargingItem(chargingItemDTO);
    }

    /**
     * Only looks up the inflater and the card container; both fields are null until this runs.
     */
    private void redirectToMainIfNeeded() {
        inflater = LayoutInflater.from(this);
        container = (LinearLayout) findViewById(R.id.ll_container);
    }

    /**
     * The three calls are ordered so the base card always sits above the adjustment cards, which
     * sit above the free-period cards.
     */
    private void showChargingItem(ContractChargingItemDTO chargingItemDTO) {
        if (chargingItemDTO == null) {
            return;
        }
        addPriceRuleItem(chargingItemDTO);
        addAdjustRules(chargingItemDTO);
        addFreeRules(chargingItemDTO);
    }

    private void addPriceRuleItem(final ContractChargingItemDTO chargingItemDTO) {
        // Each missing piece of data falls back to R.string.none so that no field is shown blank.
        String chargingItemName = chargingItemDTO.getChargingItemName() == null ? getString(R.string.none) : chargingItemDTO.getChargingItemName();
        String chargingVariables = chargingItemDTO.getChargingVariables();
        Long periodStartTimeLong = chargingItemDTO.getChargingStartTime();
        Long periodEndTimeLong = chargingItemDTO.getChargingExpiredTime();
        List<BuildingApartmentDTO> apartments = chargingItemDTO.getApartments();
        String apartmentList = formatApartments(apartments);
        String formula = chargingItemDTO.getFormula();
        String variables = formatChargingVariables(chargingVariables);
        // When a formula exists it goes on its own line above the variables, e.g. formula "a*b"
        // with variables "Rent：10" gives "a*b\nRent：10".
        if (!TextUtils.isEmpty(formula)) {
            variables = formula + "\n" + variables;
        }
        // The date range is shown only when both ends are present; if either timestamp is null the
        // whole period becomes R.string.none.
        String period = periodStartTimeLong == null || periodEndTimeLong == null ? getString(R.string.none) :
                DateUtils.changeDate2String1(new Date(periodStartTimeLong)) + "~" + DateUtils.changeDate2String1(new Date(periodEndTimeLong));
        View view = inflater.inflate(R.layout.layout_contract_price_rule_item, container, false);
        TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title);

        View component1 = view.findViewById(R.id.layout_component_1);
        TextView component1Title = (TextView) component1.findViewById(R.id.tv_title);
        TextView component1Value = (TextView) component1.findViewById(R.id.tv_value);
        // Each card component is a reusable block with its own tv_title/tv_value pair, so lookups
        // are scoped to the component view, not the card; setSingleLine(false) lets multi-line
        // values wrap.
        component1Value.setSingleLine(false);

        View component2 = view.findViewById(R.id.layout_component_2);
        TextView component2Title = (TextView) component2.findViewById(R.id.tv_title);
        TextView component2Value = (TextView) component2.findViewById(R.id.tv_value);
        component2Value.setSingleLine(false);

        View component3 = view.findViewById(R.id.layout_component_3);
        TextView component3Title = (TextView) component3.findViewById(R.id.tv_title);
        TextView component3Value = (TextView) component3.findViewById(R.id.tv_value);
        component3Value.setSingleLine(false);

        View component4 = view.findViewById(R.id.layout_component_4);
        TextView component4Title = (TextView) component4.findViewById(R.id.tv_title);
        TextView component4Value = (TextView) component4.findViewById(R.id.tv_value);
        component4Value.setSingleLine(false);


        textViewTitle.setText("计费详情");
        component1Title.setText("费项名称");
        component1Value.setText(chargingItemName);
        component2Title.setText("计费方式");
        component2Value.setText(variables);
        component3Title.setText("起止日期");
        component3Value.setText(period);
        component4Title.setText("应用资产");
        component4Value.setText(apartmentList);
        // Inflated with attachToRoot false, so the view has to be added explicitly here.
        container.addView(view);
    }

    /**
     * Builds one card per adjustment rule; null entries in the list are skipped without a card.
     */
    private void addAdjustRules(ContractChargingItemDTO chargingItemDTO) {
        List<ContractChargingChangeDTO> adjustRules = chargingItemDTO.getAdjusts();
        if (CollectionUtils.isEmpty(adjustRules)) {
            return;
        }
        // With exactly one rule the title gets no index; otherwise each card is numbered by its
        // list position plus one.
        boolean isAdjustUnique = adjustRules.size() == 1;
        for (int i = 0; i < adjustRules.size(); ++i) {
            ContractChargingChangeDTO adjustRuleDTO = adjustRules.get(i);
            if (adjustRuleDTO != null) {
                Byte changeMethod = adjustRuleDTO.getChangeMethod();
                Byte adjustType = adjustRuleDTO.getAdjustType();
                BigDecimal changeRange = adjustRuleDTO.getChangeRange();
                Integer changePeriod = adjustRuleDTO.getChangePeriod();
                Byte periodUnit = adjustRuleDTO.getPeriodUnit(); // 1为月
                boolean isMonthUnit = periodUnit != null && periodUnit == 1;
                Long changeStartTime = adjustRuleDTO.getChangeStartTime();
                Long changeExpiredTime = adjustRuleDTO.getChangeExpiredTime();

                // A null range is displayed as 0 instead of being left out.
                String rangeString = changeRange == null ? String.valueOf(0) : changeRange.toString();

                // An unknown or null method code falls back to INCREASE_BY_AMOUNT, so the card
                // always has a description and the range is then formatted as an amount.
                ChangeMethod changeMethodEnum = changeMethod == null ? null : ChangeMethod.fromStatus(changeMethod);
                if (changeMethodEnum == null) {
                    changeMethodEnum = ChangeMethod.INCREASE_BY_AMOUNT;
                }
                // An unknown or null type code falls back to TIME_PERIODS_ADJUST, whose
                // description is shown instead of an interval text.
                AdjustType adjustTypeEnum = adjustType == null ? null : AdjustType.fromStatus(adjustType);
                if (adjustTypeEnum == null) {
                    adjustTypeEnum = AdjustType.TIME_PERIODS_ADJUST;
                }
                String period = changeStartTime == null || changeExpiredTime == null ? getString(R.string.none) :
                        DateUtils.changeDate2String1(new Date(changeStartTime)) + "~" + DateUtils.changeDate2String1(new Date(changeExpiredTime));

                // The assets shown for an adjustment come from the parent charging item, not from
                // the rule itself, unlike free-period rules.
                String apartmentList = formatApartments(chargingItemDTO.getApartments());
                View view = inflater.inflate(R.layout.layout_contract_adjust_rule_item, container, false);
                TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title);

                View component1 = view.findViewById(R.id.layout_component_1);
                TextView component1Title = (TextView) component1.findViewById(R.id.tv_title);
                TextView component1Value = (TextView) component1.findViewById(R.id.tv_value);
                component1Value.setSingleLine(false);

                View component2 = view.findViewById(R.id.layout_component_2);
                TextView component2Title = (TextView) component2.findViewById(R.id.tv_title);
                TextView component2Value = (TextView) component2.findViewById(R.id.tv_value);
                component2Value.setSingleLine(false);

                View component3 = view.findViewById(R.id.layout_component_3);
                TextView component3Title = (TextView) component3.findViewById(R.id.tv_title);
                TextView component3Value = (TextView) component3.findViewById(R.id.tv_value);
                component3Value.setSingleLine(false);

                View component4 = view.findViewById(R.id.layout_component_4);
                TextView component4Title = (TextView) component4.findViewById(R.id.tv_title);
                TextView component4Value = (TextView) component4.findViewById(R.id.tv_value);
                component4Value.setSingleLine(false);

                View component5 = view.findViewById(R.id.layout_component_5);
                TextView component5Title = (TextView) component5.findViewById(R.id.tv_title);
                TextView component5Value = (TextView) component5.findViewById(R.id.tv_value);
                component5Value.setSingleLine(false);


                // Because i still advances past null entries, numbering can skip values; e.g.
                // rules [r1, null, r3] produce titles with 1 and 3.
                textViewTitle.setText("调租" + (isAdjustUnique ? "" : i + 1));
                component1Title.setText("调整类型");
                component1Value.setText(changeMethodEnum.getDescription());
                component2Title.setText("调整周期");
                // Only INTERVAL_PERIOD_ADJUST shows a numeric cycle: period 6 with unit 1 gives
                // the monthly form "每6个月", and any other or null unit gives the yearly form "每6年".
                String adjustCycle = AdjustType.INTERVAL_PERIOD_ADJUST.equals(adjustTypeEnum) ? String.format(isMonthUnit ? "每%1$d个月" : "每%1$d年", changePeriod) : adjustTypeEnum.getDescription();
                component2Value.setText(adjustCycle);
                component3Title.setText("调整幅度");
                boolean isByAmount = ChangeMethod.INCREASE_BY_AMOUNT.equals(changeMethodEnum) ||
                        ChangeMethod.DECREASE_BY_AMOUNT.equals(changeMethodEnum);
                // Amount-based methods prefix a currency sign and all others append a percent
                // sign, e.g. range 5 with DECREASE_BY_AMOUNT gives "￥5" while any other method
                // gives "5%".
                String rangeStr = isByAmount ? ("￥" + rangeString) : (rangeString + "%");
                component3Value.setText(rangeStr);
                component4Title.setText("起止时间");
                component4Value.setText(period);
                component5Title.setText("应用资产");
                component5Value.setText(apartmentList);
                container.addView(view);
            }
        }
    }

    /**
     * Builds one card per free-period rule, each with its own duration, dates and asset list.
     */
    private void addFreeRules(ContractChargingItemDTO chargingItemDTO) {
        if (CollectionUtils.isEmpty(chargingItemDTO.getFrees())) {
            return;
        }
        int freeRulesSize = chargingItemDTO.getFrees().size();
        // Same numbering rule as the adjustment cards: an index is added only when there is more
        // than one free rule.
        boolean isFreeUnique = freeRulesSize == 1;
        List<ContractChargingChangeDTO> freeRules = chargingItemDTO.getFrees();
        for (int i = 0; i < freeRules.size(); ++i) {
            ContractChargingChangeDTO chargingChangeDTO = freeRules.get(i);
            Long changeStartTime = chargingChangeDTO.getChangeStartTime();
            Long changeExpiredTime = chargingChangeDTO.getChangeExpiredTime();
            // Assets here are taken from the rule itself, so each free period can list a different
            // set of apartments.
            List<BuildingApartmentDTO> apartments = chargingChangeDTO.getApartments();
            Integer changeDurationDays = chargingChangeDTO.getChangeDurationDays();
            // A missing duration is shown as 0 days.
            changeDurationDays = changeDurationDays == null ? 0 : changeDurationDays;
            String period = changeStartTime == null || changeExpiredTime == null ? getString(R.string.none) :
                    DateUtils.changeDate2String1(new Date(changeStartTime)) + "~" + DateUtils.changeDate2String1(new Date(changeExpiredTime));
            String apartmentList = formatApartments(apartments);

            View view = inflater.inflate(R.layout.layout_contract_free_rule_item, container, false);
            TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title);
            View component1 = view.findViewById(R.id.layout_component_1);
            TextView component1Title = (TextView) component1.findViewById(R.id.tv_title);
            TextView component1Value = (TextView) component1.findViewById(R.id.tv_value);
            component1Value.setSingleLine(false);
            View component2 = view.findViewById(R.id.layout_component_2);
            TextView component2Title = (TextView) component2.findViewById(R.id.tv_title);
            TextView component2Value = (TextView) component2.findViewById(R.id.tv_value);
            component2Value.setSingleLine(false);
            View component3 = view.findViewById(R.id.layout_component_3);
            TextView component3Title = (TextView) component3.findViewById(R.id.tv_title);
            TextView component3Value = (TextView) component3.findViewById(R.id.tv_value);
            component3Value.setSingleLine(false);

            textViewTitle.setText("免租" + (isFreeUnique ? "" : i + 1));
            component1Title.setText("免租天数");
            component1Value.setText(String.valueOf(changeDurationDays));
            component2Title.setText("起止日期");
            component2Value.setText(period);
            component3Title.setText("应用资产");
            component3Value.setText(apartmentList);
            container.addView(view);
        }
    }

    /**
     * Reads the title and the JSON extras written by actionActivity; a missing title leaves the
     * default title in place.
     */
    private void parseArgument() {
        Intent intent = getIntent();
        String displayName = intent.getStringExtra("displayName");
        String chargingItemDTOStr = intent.getStringExtra(CONTRACT_CHARGING_ITEM_DTO);
        if (displayName != null) {
            setTitle(displayName);
        }
        // Parsing errors are swallowed, leaving chargingItemDTO null, so a bad payload yields an
        // empty screen instead of a crash.
        if (!TextUtils.isEmpty(chargingItemDTOStr)) {
            try {
                chargingItemDTO = GsonHelper.fromJson(chargingItemDTOStr, ContractChargingItemDTO.class);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Decodes the JSON variables string and builds one "name：value" line per variable, joined by
     * newlines.
     */
    private String formatChargingVariables(String chargingVariables) {
        StringBuilder stringBuilder = new StringBuilder();
        List<PaymentVariable> paymentVariables = null;
        // An empty input skips parsing entirely and ends at the R.string.none fallback.
        if (!TextUtils.isEmpty(chargingVariables)) {
            ChargingVariablesDTO content = GsonHelper.fromJson(chargingVariables, ChargingVariablesDTO.class);
            paymentVariables = content.getChargingVariables();
        }
        if (CollectionUtils.isNotEmpty(paymentVariables)) {
            for (int i = 0; i < paymentVariables.size(); ++i) {
                PaymentVariable entity = paymentVariables.get(i);
                Byte taxFlag = entity.getTaxFlag();
                boolean hasFlag = taxFlag != null;
                boolean isIncludeTax = hasFlag && AssetTaxFlag.TAX.getCode().equals(entity.getTaxFlag());
                // A variable is shown only when it has no tax flag or when its flag equals the TAX
                // code; variables with any other flag are skipped. Tax-flagged variables get the
                // "含税" suffix after the name.
                if (!hasFlag || isIncludeTax) {
                    String variableName = entity.getVariableName();
                    BigDecimal variableValue = entity.getVariableValue();
                    // A variable without a name or a value is left out entirely.
                    if (!TextUtils.isEmpty(variableName) && variableValue != null) {
                        // A newline goes in only when text already exists, so there is never a
                        // leading separator.
                        if (!TextUtils.isEmpty(stringBuilder.toString())) {
                            stringBuilder.append("\n");
                        }
                        stringBuilder.append(variableName + (isIncludeTax ? "含税" : "") + ("：") + variableValue.toString());
                    }
                }
            }
        }
        // If every variable was filtered out, the result is R.string.none.
        return TextUtils.isEmpty(stringBuilder.toString()) ? getString(R.string.none) : stringBuilder.toString();
    }

    /**
     * Joins "building-apartment" labels with newlines and returns R.string.none when nothing was
     * produced.
     */
    private String formatApartments(List<BuildingApartmentDTO> apartments) {
        StringBuilder stringBuilder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(apartments)) {
            for (int i = 0; i < apartments.size(); ++i) {
                BuildingApartmentDTO entity = apartments.get(i);
                String buildingName = entity.getBuildingName();
                String apartmentName = entity.getApartmentName();
                // An entry missing either name contributes an empty string, but it is still
                // appended.
                String apartment = !TextUtils.isEmpty(buildingName) && !TextUtils.isEmpty(apartmentName) ?
                        buildingName + "-" + apartmentName : "";
                // The separator depends on the text built so far, not on the index; e.g. [blank,
                // A-101] gives "A-101", while [A-101, blank] gives "A-101\n" with a trailing
                // newline.
                if (!TextUtils.isEmpty(stringBuilder.toString())) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(apartment);
            }
        }
        return TextUtils.isEmpty(stringBuilder.toString()) ? getString(R.string.none) : stringBuilder.toString();
    }
}
