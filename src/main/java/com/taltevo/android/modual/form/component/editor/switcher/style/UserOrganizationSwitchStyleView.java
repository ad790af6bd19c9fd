/*
 * Edits a form field whose value is one or several entries, each an id and a name, kept as
 * AddressModel objects in selectedAddresses. getView builds the row, parses the field's stored
 * JSON into that list through loadSelectedAddresses and shows it; a tap opens a single or multi
 * selection screen with request code 0. The picked entries come back through onActivityResult,
 * which replaces the list and refreshes the text. getFieldValue writes the list back as checkbox
 * JSON when multiSwitch is set, otherwise as radio JSON. getView must run before onActivityResult
 * or refreshResult, since only getView sets resultText.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.model.CheckResult;
import com.taltevo.android.modual.form.ui.UserOrganizationFormSingleSelectListActivity;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectViewerActivity;
import com.taltevo.android.oa.multicheck.activity.UserOrganizationFormMultiSelectListActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValue;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValueItem;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class UserOrganizationSwitchStyleView extends BaseStyleView {
    protected View contentView;
    private TextView resultText;
    /**
     * Holds every selected entry; in single mode at most one element is used. The multi-select
     * result replaces this list object rather than filling it.
     */
    private List<AddressModel> selectedAddresses = new ArrayList<>();

    public UserOrganizationSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> rangeOption, List<String> selectedOptions, String separator) {
        super(context, component, formField, rangeOption, selectedOptions, separator);
        dynamicTitleWidth = true;
    }

    /**
     * The action depends on the mode. Multi and readonly opens a viewer with the display names.
     * Multi and editable opens the multi-select list seeded with the current entries. Single mode
     * always opens the single-select list, even when readonly, seeded with the first entry or
     * null.
     */
    private MildClickListener itemClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (multiSwitch) {
                if (readonly) {
                    // Null entries are skipped, so the viewer may list fewer names than the list
                    // size.
                    List<String> nameList = new ArrayList<>();
                    for (AddressModel address : selectedAddresses) {
                        if (address != null) {
                            nameList.add(address.getDisplayName());
                        }
                    }
                    FormMultiSelectViewerActivity.actionActivity(context, formField.getFieldName(), nameList);
                } else {
                    // Request code 0 must match the case handled in onActivityResult, or the
                    // picked entries are dropped.
                    component.startActivityForResult(UserOrganizationFormMultiSelectListActivity.newIntent(context, formField.getFieldName(), null, selectedAddresses), 0);
                }
            } else {
                AddressModel selectedAddress = null;
                if (CollectionUtils.isNotEmpty(selectedAddresses)) {
                    selectedAddress = selectedAddresses.get(0);
                }
                component.startActivityForResult(UserOrganizationFormSingleSelectListActivity.newIntent(context, formField.getFieldName(), null, selectedAddress), 0);
            }
        }
    };

    /**
     * Rebuilds the list from the stored field value and clears it first, so a repeated call does
     * not duplicate entries. Any parse failure only leaves the list shorter or empty; nothing is
     * thrown.
     */
    private void loadSelectedAddresses() {
        selectedAddresses.clear();
        if (multiSwitch) {
            // 多选
            PostGeneralFormCheckboxValue addressValue = null;
            try {
                addressValue = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormCheckboxValue.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (addressValue != null && CollectionUtils.isNotEmpty(addressValue.getSelected())) {
                for (PostGeneralFormCheckboxValueItem item : addressValue.getSelected()) {
                    if (item != null) {
                        try {
                            AddressModel address = new AddressModel();
                            // parseLong throws on a null or non-numeric value, so only that item
                            // is skipped. A checkbox value with items "12" and "x" yields one
                            // entry with id 12.
                            address.setId(Long.parseLong(item.getValue()));
                            address.setName(item.getText());
                            selectedAddresses.add(address);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // 单选
            PostGeneralFormRadioValue radioValue = null;
            try {
                radioValue = GsonHelper.fromJson(formField.getFieldValue(), PostGeneralFormRadioValue.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (radioValue != null) {
                try {
                    AddressModel address = new AddressModel();
                    // A radio value that is missing or not numeric leaves the list empty, and the
                    // field then counts as empty.
                    address.setId(Long.parseLong(radioValue.getValue()));
                    address.setName(radioValue.getText());
                    selectedAddresses.add(address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public CheckResult checkInput() {
        CheckResult checkResult = new CheckResult();
        if (required && isInputEmpty()) {
            checkResult.isEmpty = true;
            checkResult.isValid = false;
            checkResult.errorMsg = context.getString(R.string.form_edit_empty_hint, formField.getFieldName());
        }
        return checkResult;
    }

    @Override
    public String getDisplayData() {
        StringBuilder stringBuilder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(selectedAddresses)) {
            for (AddressModel address : selectedAddresses) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(separator);
                }
                stringBuilder.append(address.getDisplayName());
            }
        }
        if (CollectionUtils.isEmpty(selectedAddresses)) {
            if (readonly) {
                return context.getString(R.string.form_empty);
            }
            return "";
        } else if (selectedAddresses.size() > 1) {
            return context.getString(R.string.form_edit_multi_switch_result, stringBuilder.toString(), selectedAddresses.size());
        }
        return stringBuilder.toString();
    }

    @Override
    public String getFieldValue() {
        if (!isInputEmpty()) {
            if (multiSwitch) {
                // 多选
                PostGeneralFormCheckboxValue addressValue = new PostGeneralFormCheckboxValue();
                List<PostGeneralFormCheckboxValueItem> addressValueItemList = new ArrayList<>();
                for (AddressModel item : selectedAddresses) {
                    PostGeneralFormCheckboxValueItem addressValueItem = new PostGeneralFormCheckboxValueItem();
                    addressValueItem.setText(item.getDisplayName());
                    addressValueItem.setValue(String.valueOf(item.getId()));
                    addressValueItemList.add(addressValueItem);
                }
                addressValue.setSelected(addressValueItemList);
                return GsonHelper.toJson(addressValue);
            } else {
                // 单选
                PostGeneralFormRadioValue radioValue = new PostGeneralFormRadioValue();
                // Single mode serializes only the first entry, even if the list held more.
                radioValue.setText(selectedAddresses.get(0).getDisplayName());
                radioValue.setValue(String.valueOf(selectedAddresses.get(0).getId()));
                return GsonHelper.toJson(radioValue);
            }
        }
        return null;
    }

    @Override
    public View getView() {
        // The layout holds both a vertical and a horizontal stub, and only the one matching
        // verticalMode is inflated. contentView and the text views come from that stub.
        View view = inflater.inflate(R.layout.layout_form_switcher_collapse_style, null, false);
        if (verticalMode) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewstub_vertical);
            contentView = viewStub.inflate();
        } else {
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewstub_horizontal);
            contentView = viewStub.inflate();
        }
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        resultText = (TextView) contentView.findViewById(R.id.tv_result);
        if (!Utils.isNullString(hint)) {
            resultText.setHint(hint);
        }
        contentView.setOnClickListener(itemClickListener);
        // Loading has to happen before refreshResult. With an empty list refreshResult does
        // nothing, so the hint stays visible.
        loadSelectedAddresses();
        refreshResult();
        // A readonly row with zero or one entry has nothing more to show, so it is disabled and
        // its arrow removed. With several entries it stays clickable so the viewer can list them
        // all.
        if (readonly && (CollectionUtils.isEmpty(selectedAddresses) || selectedAddresses.size() == 1)) {
            if (CollectionUtils.isEmpty(selectedAddresses)) {
                resultText.setText(R.string.form_empty);
            }
            contentView.setEnabled(false);
            resultText.setEnabled(false);
            // 隐藏箭头
            resultText.setCompoundDrawables(null, null, null, null);
        }
        return view;
    }

    @Override
    public boolean isInputEmpty() {
        return CollectionUtils.isEmpty(selectedAddresses);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with request code 0 and non-null data changes the selection. Other
        // results fall through to the refresh and super calls.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        if (multiSwitch) {
                            // The multi-select screen returns the whole selection as a JSON array
                            // under "list", which replaces the list.
                            String json = data.getStringExtra("list");
                            selectedAddresses = GsonHelper.fromJson(json, new TypeToken<List<AddressModel>>() {
                            }.getType());
                        } else {
                            if (selectedAddresses == null) {
                                selectedAddresses = new ArrayList<>();
                            } else {
                                selectedAddresses.clear();
                            }
                            // The single-select screen returns one entry as JSON under
                            // "selectedOption". A null or empty string leaves the list cleared.
                            String selectedOption = data.getStringExtra("selectedOption");
                            if (!Utils.isNullString(selectedOption)) {
                                AddressModel address = GsonHelper.fromJson(selectedOption, AddressModel.class);
                                selectedAddresses.add(address);
                            }
                        }
                        // refreshResult skips an empty selection, so a cleared pick is shown and
                        // notified here.
                        if (CollectionUtils.isEmpty(selectedAddresses)) {
                            resultText.setText(getDisplayData());
                            notifyDataChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs for every result, canceled ones included. With a non-empty selection the text is
        // set again and a change is notified even though nothing changed.
        refreshResult();

        return super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void refreshResult() {
        // An empty selection returns early, so callers that clear the list must update the text
        // and notify themselves.
        if (CollectionUtils.isEmpty(selectedAddresses)) {
            return;
        }
        resultText.setText(getDisplayData());
        notifyDataChanged();
    }
}
