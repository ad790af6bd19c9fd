/*
 * Shows a multi-choice field collapsed to one summary line, with the chosen option texts held in
 * selectedOptions. The constructor seeds that list from the stored checkbox JSON, and getView
 * builds the row and draws the summary. A click opens either a read-only viewer or the
 * multi-select list screen. That screen's result comes back through onActivityResult, which
 * replaces the list and calls refreshResult to redraw and announce the change; getFieldValue turns
 * the list back into checkbox JSON.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectListActivity;
import com.taltevo.android.oa.multicheck.activity.FormMultiSelectViewerActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValue;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValueItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 1.折叠
 * 2.多选
 */
public class CollapseMultiSwitchStyleView extends BaseStyleView {

    private TextView resultView;
    protected View rootView;

    /**
     * Read-only rows open the viewer with the current selection and stop here; editable rows wrap
     * each option text as an item and start the selection screen with request code 0, which
     * onActivityResult checks.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (readonly) {
                FormMultiSelectViewerActivity.actionActivity(context, formField.getFieldName(), selectedOptions);
                return;
            }

            List<FormMultiSelectListActivity.Item> items = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(options)) {
                for (String option : options) {
                    FormMultiSelectListActivity.Item item = new FormMultiSelectListActivity.Item();
                    item.setValue(option);
                    items.add(item);
                }
            }
            component.startActivityForResult(FormMultiSelectListActivity.newIntent(context, formField.getFieldName(), items, selectedOptions), 0);
        }
    };

    public CollapseMultiSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String msgHint) {
        super(context, component, formField, options, selectedOptions, msgHint);
        this.dynamicTitleWidth = true;
        this.multiSwitch = true;

        PostGeneralFormCheckboxValue checkboxValue = null;
        try {
            // A parse failure is printed and leaves the passed-in selection in place.
            checkboxValue = GsonHelper.fromJson(this.formField.getFieldValue(), PostGeneralFormCheckboxValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (checkboxValue != null) {
            List<PostGeneralFormCheckboxValueItem> selected = checkboxValue.getSelected();
            // The stored selection replaces the passed-in one only when it has items; each entry
            // kept is an item's text.
            if (CollectionUtils.isNotEmpty(selected)) {
                this.selectedOptions = new ArrayList<>();
                for (PostGeneralFormCheckboxValueItem item : selected) {
                    this.selectedOptions.add(item.getText());
                }
            }
        }
    }

    @Override
    protected void refreshResult(){
        // resultView is assigned only in getView, so this must not run before it, including
        // through setSelectedOptions.
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(selectedOptions)) {
            for (String item : selectedOptions) {
                if (builder.length() > 0)
                    builder.append(separator);
                builder.append(item);
            }
        }
        // No choice shows the empty placeholder only when read-only; two or more go through a
        // format string with the joined text and the count, e.g. A and B with 2; a single choice
        // is shown as is.
        if (CollectionUtils.isEmpty(selectedOptions)) {
            if (readonly)
                resultView.setText(R.string.form_empty);
            else
                resultView.setText("");
        } else if (selectedOptions.size() > 1)
            resultView.setText(context.getString(R.string.form_edit_multi_switch_result, builder.toString(), selectedOptions.size()));
        else
            resultView.setText(builder.toString());
        // Fires on every redraw, including the first one made by getView.
        notifyDataChanged();
    }

    @Override
    public String getDisplayData() {
        // Same joining as refreshResult without the count: [A, B] gives A, the separator, then B;
        // an empty selection gives "".
        if (CollectionUtils.isNotEmpty(selectedOptions)) {
            StringBuilder builder = new StringBuilder();
            for (String item : selectedOptions) {
                if (builder.length() > 0)
                    builder.append(separator);
                builder.append(item);
            }
            return builder.toString();
        }
        return "";
    }

    @Override
    public String getFieldValue() {
        if (CollectionUtils.isNotEmpty(selectedOptions)) {
            PostGeneralFormCheckboxValue value = new PostGeneralFormCheckboxValue();
            List<PostGeneralFormCheckboxValueItem> selected = new ArrayList<>();
            // Each choice is posted with identical text and value, and the constructor reads the
            // text back.
            for(String opt : selectedOptions){
                PostGeneralFormCheckboxValueItem valueItem = new PostGeneralFormCheckboxValueItem();
                valueItem.setText(opt);
                valueItem.setValue(opt);
                selected.add(valueItem);
            }
            value.setSelected(selected);
            return GsonHelper.toJson(value);
        }
        return null;
    }

    @Override
    public View getView() {
        View view = inflater.inflate(R.layout.layout_form_switcher_collapse_style, null, false);
        if (verticalMode)
            rootView = ((ViewStub) view.findViewById(R.id.viewstub_vertical)).inflate();
        else
            rootView = ((ViewStub) view.findViewById(R.id.viewstub_horizontal)).inflate();

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        resultView = (TextView) rootView.findViewById(R.id.tv_result);
        if (!Utils.isNullString(hint))
            resultView.setHint(hint);

        rootView.setOnClickListener(clickListener);

        // Draws the restored selection and also sends a change notification.
        refreshResult();

        // Read-only rows with at most one choice are disabled; with two or more the row stays
        // enabled, so a click opens the viewer with the full list.
        if (readonly && (CollectionUtils.isEmpty(selectedOptions) || selectedOptions.size() == 1)) {
            if (CollectionUtils.isEmpty(selectedOptions)) {
                resultView.setText(R.string.form_empty);
            }
            rootView.setEnabled(false);
            resultView.setEnabled(false);
            resultView.setCompoundDrawables(null, null, null, null);
        }

        return view;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            // The screen returns the choices as a JSON string array under "list", and the parsed
            // list replaces the old one.
            String text = data.getStringExtra("list");
            selectedOptions = GsonHelper.fromJson(text, new TypeToken<List<String>>(){}.getType());
            refreshResult();
        }
        // Returns the base's false even after handling the result.
        return super.onActivityResult(requestCode, resultCode, data);
    }
}
