/*
 * Holds a static table from field type name to three component class names, for editing,
 * horizontal reading and vertical reading, and resolves a Param to one of those classes by
 * reflection. The table is filled once in the static initializer through put; getClassByName
 * lowercases the name, picks the slot from the two flags of the Param and loads the class. Each
 * step that finds nothing, whether a null name, an unknown name, an empty slot or a class that
 * will not load, returns null instead of throwing.
 */
package com.taltevo.android.modual.form;

import com.taltevo.android.modual.form.component.BaseComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Which component class renders a field: chosen by the field type (or custom type) name, the read
 * or edit mode, and in read mode the horizontal or vertical layout. Unknown names give null, which
 * FormLayoutController reports as "update the app".
 */
public class ComponentMapping {

    // Class names, so a component class that is not in the program only makes its field unknown.
    private static final Map<String, String[]> MAPPING = new HashMap<>();
    /**
     * The package prefix shared by every class name in the table.
     */
    private static final String P = "com.taltevo.android.modual.form.component.";

    static {
        // name -> {editor, horizontal viewer, vertical viewer}
        put("single_line_text", P + "editor.SingleLineInputView", P + "viewer.HSingleLineViewerComponent", P + "viewer.VSingleLineViewerComponent");
        put("multi_line_text", P + "editor.MultiLineInputView", P + "viewer.HMultiLineViewerComponent", P + "viewer.VMultiLineViewerComponent");
        put("number", P + "editor.NumberInputView", P + "viewer.HNumberViewerComponent", P + "viewer.VNumberViewerComponent");
        put("date", P + "editor.DateTimePickerView", P + "viewer.HDateTimeViewerComponent", P + "viewer.VDateTimeViewerComponent");
        put("time", P + "editor.MomentPickerView", P + "viewer.HMomentViewerComponent", P + "viewer.VMomentViewerComponent");
        put("image", P + "editor.MediaInputView", P + "viewer.HMediaViewerComponent", P + "viewer.VMediaViewerComponent");
        put("file", P + "editor.FileUploadView", P + "viewer.HFileViewerCompenent", P + "viewer.VFileViewerCompenent");
        put("radio", P + "editor.switcher.SingleSwitchInputView", P + "viewer.HSingleSwitchViewerComponent", P + "viewer.VSingleSwitchViewerComponent");
        put("checkbox", P + "editor.switcher.MultiSwitchInputView", P + "viewer.HMultiSwitchViewerComponent", P + "viewer.VMultiSwitchViewerComponent");
        // Subform and divider use one class in all three slots, so the same view serves edit and
        // read mode.
        put("subform", P + "editor.SubFormInputView", P + "editor.SubFormInputView", P + "editor.SubFormInputView");
        put("divider", P + "ClassifyTitleView", P + "ClassifyTitleView", P + "ClassifyTitleView");
        // custom types
        put("price_rules", null, P + "viewer.HContractPriceRulesViewerComponent", P + "viewer.HContractPriceRulesViewerComponent");
        put("charge_settled", null, P + "viewer.HContractChargeSettledViewerComponent", P + "viewer.HContractChargeSettledViewerComponent");
        put("deposit_settled", null, P + "viewer.HContractDepositSettledViewerComponent", P + "viewer.HContractDepositSettledViewerComponent");
        put("asset_deposit_settled", null, P + "viewer.HAssetDepositSettledViewerComponent", P + "viewer.HAssetDepositSettledViewerComponent");
        put("contract_documents", null, P + "viewer.HContractFileViewerComponent", P + "viewer.HContractFileViewerComponent");
        put("service_alliance_contract", null, P + "viewer.HServiceAllianceContractViewerComponent", P + "viewer.HServiceAllianceContractViewerComponent");
        // These types have their own editor, but read mode uses the horizontal viewer whatever the
        // layout.
        put("ask_for_leave", P + "editor.custom.oa.AskForLeaveInputView", P + "viewer.oa.HAskForLeaveComponent", P + "viewer.oa.HAskForLeaveComponent");
        put("business_trip", P + "editor.custom.oa.BusinessTripInputView", P + "viewer.oa.HBusinessTripComponent", P + "viewer.oa.HBusinessTripComponent");
        put("class_exchange", P + "editor.custom.oa.ClassExchangeInputView", P + "viewer.oa.HClassExchangeComponent", P + "viewer.oa.HClassExchangeComponent");
        put("dimission", P + "editor.custom.oa.DimissionInputView", P + "viewer.oa.HDimissionComponent", P + "viewer.oa.HDimissionComponent");
        put("employ_application", P + "editor.custom.oa.EmployApplicationInputView", P + "viewer.oa.HEmployApplicationComponent", P + "viewer.oa.HEmployApplicationComponent");
        put("go_out", P + "editor.custom.oa.GoOutInputView", P + "viewer.oa.HGoOutComponent", P + "viewer.oa.HGoOutComponent");
        put("overtime", P + "editor.custom.oa.OvertimeInputView", P + "viewer.oa.HOverTimeComponent", P + "viewer.oa.HOverTimeComponent");
        put("punch_abnormal", P + "editor.custom.oa.PunchAbnormalInputView", P + "viewer.oa.HPunchAbnormalComponent", P + "viewer.oa.HPunchAbnormalComponent");
    }

    /**
     * Keys are stored as given; calling it twice with one name keeps only the later entry.
     */
    private static void put(String name, String editor, String horizontal, String vertical) {
        MAPPING.put(name, new String[]{editor, horizontal, vertical});
    }

    public static Class<? extends BaseComponent> getClassByName(Param param) {
        if (param == null || param.name == null) {
            return null;
        }
        // Only the looked-up name is lowercased, so "Number" becomes "number" and matches, and
        // every key must be lower case to be found.
        String[] classes = MAPPING.get(param.name.toLowerCase());
        if (classes == null) {
            return null;
        }
        // Edit mode takes slot 0; read mode takes slot 2 when vertical, else slot 1. For example,
        // date in read mode and vertical gives viewer.VDateTimeViewerComponent.
        String className = !param.readMode ? classes[0] : (param.verticalMode ? classes[2] : classes[1]);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className).asSubclass(BaseComponent.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Both flags default to false, so a Param with only a name set asks for the editor.
     */
    public static class Param {
        public String name;
        public boolean readMode;
        public boolean verticalMode;
    }
}
