/*
 * Shows a flow case's contract form read-only. bindData sets the title and scans the form fields
 * for custom price-rules and charge-settled fields; for each one that has a value it sends a REST
 * request, id 1002 for the contract detail and 1003 for the duration. Each reply is wrapped
 * together with the field's original value and stored back into that field. showFormIfReady waits
 * until every expected reply has arrived, then FormLayoutController renders the fields into
 * formLayout and the UiProgress overlay switches from loading to success. Request errors and a
 * QUIT state switch the overlay to error or network-blocked instead.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.workflow.model.GeneralFormFieldCustomValueDTO;
import com.taltevo.android.vendor.modual.workflow.rest.FindContractRequest;
import com.taltevo.android.vendor.modual.workflow.rest.GetDurationRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.contract.ContractDetailDTO;
import com.taltevo.rest.contract.DurationParamDTO;
import com.taltevo.rest.contract.FindContractCommand;
import com.taltevo.rest.contract.GetDurationParamCommand;
import com.taltevo.rest.contract.contract.FindContractRestResponse;
import com.taltevo.rest.contract.contract.GetDurationRestResponse;
import com.taltevo.rest.contract.contractFlow.ChargeSettledFormContractDTO;
import com.taltevo.rest.contract.contractFlow.ContractFormV2BusinessDataDTO;
import com.taltevo.rest.contract.contractFlow.PriceRulesFormContractDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldType;
import com.taltevo.rest.generalformv2.GeneralFormV2FieldCustomType;
import com.taltevo.rest.generalformv2.GeneralFormValueDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 合同信息
 */

public class ContractView extends BaseCaseInfoView implements RestCallback, UiProgress.Callback {

    private FrameLayout rootLayout;
    private LinearLayout formLayout;

    private TextView titleText;

    /**
     * Index in formFields of the last price-rules and charge-settled custom fields found by
     * parseFormFields; onRestComplete rewrites the field at that index.
     */
    private int priceRulesIndex;
    private int chargeSettledIndex;

    /**
     * Null when the context is not an Activity; showForm then returns at once and the loading
     * overlay stays.
     */
    private FormLayoutController formLayoutController;
    private UiProgress progress;

    /**
     * Holds the list passed to parseFormFields by reference; field values are rewritten in place
     * on its elements.
     */
    private List<GeneralFormFieldDTO> formFields = new ArrayList<>();

    /**
     * Non-null once the matching reply has arrived; showFormIfReady treats them as arrival
     * markers.
     */
    private FindContractRestResponse findContractResponse;
    private GetDurationRestResponse getDurationResponse;

    /** 是否含有合同费用表单 */
    private boolean hasPriceRules;

    /** 是否含有解约表单 */
    private boolean hasChargeSettled;

    /** 合同计费规则表单 */
    private ContractFormV2BusinessDataDTO businessData;
    /**
     * Parsed charge-settled field value; its business data and denunciation time build the
     * duration request.
     */
    private ChargeSettledFormContractDTO chargeSettledForm;

    public ContractView(Context context, Bundle bundle) {
        super(context, bundle);
        if (context instanceof Activity) {
            formLayoutController = new FormLayoutController((Activity) context, null);
        }

    }

    /**
     * A null businessData clears hasPriceRules, so parseFormFields, which checks the flag
     * afterwards, renders without waiting for a contract reply.
     */
    private void loadContract(){
        if (businessData == null) {
            hasPriceRules = false;
            return;
        }
        FindContractCommand cmd = new FindContractCommand();
        cmd.setId(businessData.getContractId());
        cmd.setCommunityId(businessData.getCommunityId());
        cmd.setContractNumber(businessData.getContractNumber());
        cmd.setCategoryId(businessData.getCategoryId());
        cmd.setPartyAId(businessData.getOrganizationId());
        // The organization id is sent as the party A id, organization id and org id alike.
        cmd.setOrganizationId(businessData.getOrganizationId());
        cmd.setOrgId(businessData.getOrganizationId());
        cmd.setNamespaceId(businessData.getNamespaceId());

        FindContractRequest request =
                new FindContractRequest(mContext, cmd);
        // The shared callback tells the two requests apart only by this id, 1002 here and 1003 for
        // the duration.
        request.setId(1002);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private void loadDuration() {
        if (chargeSettledForm == null || chargeSettledForm.getBusinessData() == null) {
            hasChargeSettled = false;
            return;
        }
        ContractFormV2BusinessDataDTO businessData = chargeSettledForm.getBusinessData();
        GetDurationParamCommand cmd = new GetDurationParamCommand();
        cmd.setEndTimeByDay(chargeSettledForm.getDenunciationTime().getTime());
        cmd.setCategoryId(businessData.getCategoryId());
        cmd.setCommunityId(businessData.getCommunityId());
        cmd.setContractId(businessData.getContractId());
        cmd.setNamespaceId(businessData.getNamespaceId());

        GetDurationRequest request =
                new GetDurationRequest(mContext, cmd);
        request.setId(1003);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    private void showForm(){
        // Returns without calling loadingSuccess when there is no controller or no field, leaving
        // the loading overlay in place.
        if (formLayoutController == null) {
            return;
        }

        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }
        // Any previously rendered form is removed first, so repeated calls show a single form.
        formLayout.removeAllViews();
        FormLayoutController.Config config = new FormLayoutController.Config();
        config.isEditMode = false;
        config.isVerticalViewer = false;
        View formView = formLayoutController.inflateLayout(formFields, config);
        formLayout.addView(formView);
        progress.loadingSuccess();
    }

    private void showFormIfReady(){

        // Waits for every request that was sent. Example: with both flags true and the contract
        // reply in first, getDurationResponse is still null so this returns; the duration reply
        // then finds both set and renders.
        if ((hasChargeSettled && getDurationResponse == null) || (hasPriceRules && findContractResponse == null)) {
            return;
        }
        showForm();
    }

    @Override
    public void bindData(Object o, GeneralFormValueDTO formValue) {
        getView();
        if (o == null) {
            return;
        }
        String title = "";
        if (o instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO flowCaseBrief = (FlowCaseBriefDTO) o;
            title = flowCaseBrief.getTitle();
        } else {
            FlowCaseDetailDTOV2 flowCaseDetail = (FlowCaseDetailDTOV2) o;
            title = flowCaseDetail.getTitle();
        }

        // Flags and indices are reset on each bind before parseFormFields sets them again.
        hasPriceRules = false;
        hasChargeSettled = false;
        priceRulesIndex = 0;
        chargeSettledIndex = 0;

        titleText.setText(TextUtils.isEmpty(title) ? "" : title);
        mTitle = titleText.getText().toString();

        // With no formValue nothing further happens and the overlay stays in loading.
        if (formValue != null) {
            parseFormFields(formValue.getFormFields());
        }

    }

    @Override
    public View getView() {
        if (mContainer == null) {
            mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_flow_contract, null, false);
            rootLayout = (FrameLayout) mContainer.findViewById(R.id.layout_root);
            formLayout = (LinearLayout) mContainer.findViewById(R.id.layout_form);
            titleText = (TextView) mContainer.findViewById(R.id.tv_title);
            progress =  new UiProgress(mContext, this);
            progress.attach(rootLayout, null);
            // The overlay gets a fixed height of 426 dp.
            progress.getView().getLayoutParams().height = DensityUtils.dp2px(mContext, 426);
            progress.loading();
        }
        return mContainer;
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()){
            case 1002:
                findContractResponse = (FindContractRestResponse) response;
                ContractDetailDTO contractDetail = findContractResponse.getResponse();
                // A null detail leaves the field as it is, but the reply still counts as arrived,
                // so rendering is not blocked.
                if (contractDetail != null) {
                    GeneralFormFieldDTO field = formFields.get(priceRulesIndex);
                    // The original field value and the contract detail JSON are combined through
                    // wrapFieldValue.
                    field.setFieldValue(wrapFieldValue(field.getFieldValue(), GsonHelper.toJson(contractDetail)));
                }
                showFormIfReady();
                break;
            case 1003:
                getDurationResponse = (GetDurationRestResponse) response;
                DurationParamDTO durationParam = getDurationResponse.getResponse();
                if (durationParam != null) {
                    GeneralFormFieldDTO field = formFields.get(chargeSettledIndex);
                    field.setFieldValue(wrapFieldValue(field.getFieldValue(), GsonHelper.toJson(durationParam)));
                }
                showFormIfReady();
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errno, String description) {
        // Any failure shows the error state; showFormIfReady is not called, so the form is not
        // drawn for this reply.
        progress.error();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only QUIT is handled; other states change nothing.
        switch (state){
            case QUIT:
                progress.networkblocked();
                break;
        }
    }

    /**
     * Serializes a GeneralFormFieldCustomValueDTO holding the field's original value and the
     * fetched JSON, so both travel in one field value.
     */
    private String wrapFieldValue(String fieldValue, String customObject){
        GeneralFormFieldCustomValueDTO customValue = new GeneralFormFieldCustomValueDTO();
        customValue.setCustomObject(customObject);
        customValue.setFieldValue(fieldValue);
        return GsonHelper.toJson(customValue);
    }

    private void parseFormFields(List<GeneralFormFieldDTO> formFields){
        // An empty or null list leaves formFields as it was and never calls showForm.
        if (CollectionUtils.isEmpty(formFields)) {
            return;
        }
        this.formFields = formFields;

        String priceRulesFieldValue = "";
        String chargeSettledFieldValue = "";

        // When a custom type appears more than once, the later field wins for both its index and
        // its value.
        for (int i = 0; i < formFields.size(); i++) {
            GeneralFormFieldDTO field = formFields.get(i);
            String fieldType = field.getFieldType();
            String fieldCustomType = field.getFieldCustomType();
            String fieldValue = field.getFieldValue();

            GeneralFormFieldType formFieldType = GeneralFormFieldType.fromCode(fieldType);
            // Only CUSTOM fields are checked; the custom type is matched against each code with
            // equals, so a null custom type matches neither.
            if (GeneralFormFieldType.CUSTOM.equals(formFieldType)) {
                if (GeneralFormV2FieldCustomType.PRICE_RULES.getCode().equals(fieldCustomType)) {
                    hasPriceRules = true;
                    priceRulesIndex = i;
                    priceRulesFieldValue = fieldValue;
                } else if (GeneralFormV2FieldCustomType.CHARGE_SETTLED.getCode().equals(fieldCustomType)) {
                    hasChargeSettled = true;
                    chargeSettledIndex = i;

                    chargeSettledFieldValue = fieldValue;
                }
            }
        }

        // A request is sent only when the field has a value. Otherwise its flag is cleared so
        // showFormIfReady does not wait for a reply.
        if (hasPriceRules && !TextUtils.isEmpty(priceRulesFieldValue)) {
            PriceRulesFormContractDTO priceRulesForm =
                    GsonHelper.fromJson(priceRulesFieldValue, PriceRulesFormContractDTO.class);
            businessData = priceRulesForm.getBusinessData();
            loadContract();
        } else {
            hasPriceRules = false;
        }
        if (hasChargeSettled && !TextUtils.isEmpty(chargeSettledFieldValue)) {
            chargeSettledForm =
                    GsonHelper.fromJson(chargeSettledFieldValue, ChargeSettledFormContractDTO.class);
            loadDuration();
        } else {
            hasChargeSettled = false;
        }
        // When neither request was sent, the form is rendered at once.
        if (!hasPriceRules && !hasChargeSettled) {
            showForm();
        }

    }

}
