package com.taltevo.android.modual.form;

import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.ClassifyTitleView;
import com.taltevo.android.modual.form.component.editor.DateTimePickerView;
import com.taltevo.android.modual.form.component.editor.FileUploadView;
import com.taltevo.android.modual.form.component.editor.MediaInputView;
import com.taltevo.android.modual.form.component.editor.MomentPickerView;
import com.taltevo.android.modual.form.component.editor.MultiLineInputView;
import com.taltevo.android.modual.form.component.editor.NumberInputView;
import com.taltevo.android.modual.form.component.editor.SingleLineInputView;
import com.taltevo.android.modual.form.component.editor.SubFormInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.AskForLeaveInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.BusinessTripInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.ClassExchangeInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.DimissionInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.EmployApplicationInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.GoOutInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.OvertimeInputView;
import com.taltevo.android.modual.form.component.editor.custom.oa.PunchAbnormalInputView;
import com.taltevo.android.modual.form.component.editor.switcher.MultiSwitchInputView;
import com.taltevo.android.modual.form.component.editor.switcher.SingleSwitchInputView;
import com.taltevo.android.modual.form.component.viewer.HAssetDepositSettledViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HContractChargeSettledViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HContractDepositSettledViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HContractFileViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HContractPriceRulesViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HDateTimeViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HFileViewerCompenent;
import com.taltevo.android.modual.form.component.viewer.HMediaViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HMomentViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HMultiLineViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HMultiSwitchViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HNumberViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HServiceAllianceContractViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HSingleLineViewerComponent;
import com.taltevo.android.modual.form.component.viewer.HSingleSwitchViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VDateTimeViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VFileViewerCompenent;
import com.taltevo.android.modual.form.component.viewer.VMediaViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VMomentViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VMultiLineViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VMultiSwitchViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VNumberViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VSingleLineViewerComponent;
import com.taltevo.android.modual.form.component.viewer.VSingleSwitchViewerComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HAskForLeaveComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HBusinessTripComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HClassExchangeComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HDimissionComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HEmployApplicationComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HGoOutComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HOverTimeComponent;
import com.taltevo.android.modual.form.component.viewer.oa.HPunchAbnormalComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Which component class renders a field: chosen by the field type (or custom type) name, the read
 * or edit mode, and in read mode the horizontal or vertical layout. Unknown names give null, which
 * FormLayoutController reports as "update the app".
 */
public class ComponentMapping {

    private static final Map<String, Class<? extends BaseComponent>[]> MAPPING = new HashMap<>();

    static {
        // name -> {editor, horizontal viewer, vertical viewer}
        put("single_line_text", SingleLineInputView.class, HSingleLineViewerComponent.class, VSingleLineViewerComponent.class);
        put("multi_line_text", MultiLineInputView.class, HMultiLineViewerComponent.class, VMultiLineViewerComponent.class);
        put("number", NumberInputView.class, HNumberViewerComponent.class, VNumberViewerComponent.class);
        put("date", DateTimePickerView.class, HDateTimeViewerComponent.class, VDateTimeViewerComponent.class);
        put("time", MomentPickerView.class, HMomentViewerComponent.class, VMomentViewerComponent.class);
        put("image", MediaInputView.class, HMediaViewerComponent.class, VMediaViewerComponent.class);
        put("file", FileUploadView.class, HFileViewerCompenent.class, VFileViewerCompenent.class);
        put("radio", SingleSwitchInputView.class, HSingleSwitchViewerComponent.class, VSingleSwitchViewerComponent.class);
        put("checkbox", MultiSwitchInputView.class, HMultiSwitchViewerComponent.class, VMultiSwitchViewerComponent.class);
        put("subform", SubFormInputView.class, SubFormInputView.class, SubFormInputView.class);
        put("divider", ClassifyTitleView.class, ClassifyTitleView.class, ClassifyTitleView.class);
        // custom types
        put("price_rules", null, HContractPriceRulesViewerComponent.class, HContractPriceRulesViewerComponent.class);
        put("charge_settled", null, HContractChargeSettledViewerComponent.class, HContractChargeSettledViewerComponent.class);
        put("deposit_settled", null, HContractDepositSettledViewerComponent.class, HContractDepositSettledViewerComponent.class);
        put("asset_deposit_settled", null, HAssetDepositSettledViewerComponent.class, HAssetDepositSettledViewerComponent.class);
        put("contract_documents", null, HContractFileViewerComponent.class, HContractFileViewerComponent.class);
        put("service_alliance_contract", null, HServiceAllianceContractViewerComponent.class, HServiceAllianceContractViewerComponent.class);
        put("ask_for_leave", AskForLeaveInputView.class, HAskForLeaveComponent.class, HAskForLeaveComponent.class);
        put("business_trip", BusinessTripInputView.class, HBusinessTripComponent.class, HBusinessTripComponent.class);
        put("class_exchange", ClassExchangeInputView.class, HClassExchangeComponent.class, HClassExchangeComponent.class);
        put("dimission", DimissionInputView.class, HDimissionComponent.class, HDimissionComponent.class);
        put("employ_application", EmployApplicationInputView.class, HEmployApplicationComponent.class, HEmployApplicationComponent.class);
        put("go_out", GoOutInputView.class, HGoOutComponent.class, HGoOutComponent.class);
        put("overtime", OvertimeInputView.class, HOverTimeComponent.class, HOverTimeComponent.class);
        put("punch_abnormal", PunchAbnormalInputView.class, HPunchAbnormalComponent.class, HPunchAbnormalComponent.class);
    }

    @SuppressWarnings("unchecked")
    private static void put(String name, Class<? extends BaseComponent> editor, Class<? extends BaseComponent> horizontal, Class<? extends BaseComponent> vertical) {
        MAPPING.put(name, new Class[]{editor, horizontal, vertical});
    }

    public static Class<? extends BaseComponent> getClassByName(Param param) {
        if (param == null || param.name == null) {
            return null;
        }
        Class<? extends BaseComponent>[] classes = MAPPING.get(param.name.toLowerCase());
        if (classes == null) {
            return null;
        }
        if (!param.readMode) {
            return classes[0];
        }
        return param.verticalMode ? classes[2] : classes[1];
    }

    public static class Param {
        public String name;
        public boolean readMode;
        public boolean verticalMode;
    }
}
