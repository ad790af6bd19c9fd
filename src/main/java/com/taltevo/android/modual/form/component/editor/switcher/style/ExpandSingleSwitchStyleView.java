/*
 * Shows a single-choice field as a list that is always expanded. Tapping a row selects it, and
 * tapping the selected row clears it. The constructor seeds selectedOptions from the field's JSON
 * value. It also replaces options with the texts of the option objects parsed from the field
 * extra, and keeps those objects in optionDTOs. Each click changes the shared selectedOptions, and
 * the adapter then redraws and calls notifyDataChanged, which asks the form layout controller to
 * recompute relation ids through getSelectedRelationIdentityIds. getDisplayData and getFieldValue
 * read only the first selected text.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.component.BaseComponent;
import com.taltevo.android.modual.form.component.IRelationOptionsField;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldOptionDTO;
import com.taltevo.rest.generalformv2.GeneralFormRadioDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormRadioValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 展开式单选
 * */
public class ExpandSingleSwitchStyleView extends BaseStyleView implements IRelationOptionsField {
    public ExpandSingleSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String separator) {
        super(context, component, formField, options, selectedOptions, separator);
        multiSwitch = false;
        PostGeneralFormRadioValue selectedOption = null;
        try {
            // A parse failure is printed and ignored, which leaves selectedOption null. The
            // finally block replaces selectedOptions only when a text was actually parsed, so
            // otherwise the list passed to the constructor is kept.
            selectedOption = GsonHelper.fromJson(this.formField.getFieldValue(), PostGeneralFormRadioValue.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != selectedOption && null != selectedOption.getText()) {
                // A fresh one-element list replaces whatever was passed in, so a stored value
                // whose text is "A" yields selectedOptions ["A"].
                this.selectedOptions = new ArrayList<>();
                this.selectedOptions.add(selectedOption.getText());
            }
        }

        GeneralFormRadioDTO formRadioDTO = null;
        try {
            formRadioDTO = GsonHelper.fromJson(this.formField.getFieldExtra(), GeneralFormRadioDTO.class);
        } catch (Exception e) {
            // an unparsable extra falls back to an empty radio config below
        } finally {
            // Whether parsing failed or returned null, this leaves formRadioDTO non-null, so
            // getNewOptions and getDescription below need no null check.
            if (null == formRadioDTO) {
                formRadioDTO = new GeneralFormRadioDTO();
            }
        }

        // The full option objects are kept in optionDTOs because getSelectedRelationIdentityIds
        // needs each option's relation ids; options only holds their texts.
        optionDTOs = formRadioDTO.getNewOptions();
        // options is rebuilt only when option objects exist, and a null or empty list keeps the
        // options given to the constructor. Null entries are skipped, so options can end up
        // shorter than optionDTOs.
        if (CollectionUtils.isNotEmpty(optionDTOs)) {
            if (null == this.options) {
                this.options = new ArrayList<>();
            }
            this.options.clear();
            for (GeneralFormFieldOptionDTO optionDTO: optionDTOs) {
                if (null != optionDTO) {
                    this.options.add(optionDTO.getText());
                }
            }
        }

        description = formRadioDTO.getDescription();
    }

    @Override
    public String getDisplayData() {
        // Only the first entry counts, and null is returned when nothing is selected.
        if (CollectionUtils.isNotEmpty(selectedOptions) && null != selectedOptions.get(0)) {
            return selectedOptions.get(0);
        }
        return null;
    }

    @Override
    public String getFieldValue() {
        if (CollectionUtils.isNotEmpty(selectedOptions) && null != selectedOptions.get(0)) {
            // Both text and value carry the option text, so the stored value can be parsed back by
            // the constructor's text lookup.
            PostGeneralFormRadioValue value = new PostGeneralFormRadioValue();
            value.setText(selectedOptions.get(0));
            value.setValue(selectedOptions.get(0));
            return GsonHelper.toJson(value);
        }
        return null;
    }

    /**
     * Reads options live on every call, so options must be non-null once the list is shown. Every
     * item id is 0.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public String getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row is reused only if it carries a holder tag; otherwise a new row and
            // holder are created and tagged.
            if (null != convertView && null != convertView.getTag()) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.form_list_item_radio, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder.bindData(getItem(position));
            return convertView;
        }

        /**
         * Chaining to the outer notifyDataChanged means every selection change also reaches the
         * form, not just the list.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            notifyDataChanged();
        }

        private class ViewHolder {
            private View itemView;
            private TextView nameView;
            private ImageView checkedView;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                this.nameView = itemView.findViewById(R.id.tv_name);
                this.checkedView = itemView.findViewById(R.id.iv_checked);
            }

            public void bindData(String name) {
                this.nameView.setText(name);
                // The checked mark is decided by text membership, so two options with the same
                // text would both show as checked.
                if (selectedOptions.contains(name)) {
                    checkedView.setBackgroundDrawable(TintUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.form_choice_single_icon), ContextCompat.getColor(context, R.color.sdk_color_theme)));
                } else {
                    checkedView.setBackgroundDrawable(null);
                }
                // The click toggles the selection. Tapping the selected row empties the list, and
                // tapping any other row replaces it, so clicks never leave more than one entry.
                // Example: with ["A"], tapping B gives ["B"], and tapping B again gives [].
                itemView.setOnClickListener(v -> {
                    if (selectedOptions.contains(name)) {
                        selectedOptions.clear();
                    } else {
                        selectedOptions.clear();
                        selectedOptions.add(name);
                    }
                    ListAdapter.this.notifyDataSetChanged();
                });
            }
        }
    }

    private View rootView;
    private ListView listView;
    private ListAdapter adapter;
    private List<GeneralFormFieldOptionDTO> optionDTOs;
    private String description;

    @Override
    public View getView() {
        rootView = inflater.inflate(R.layout.layout_form_switcher_single_expand_style, null, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        if (null != description && !TextUtils.isEmpty(description.trim())) {
            TextView tipView = (TextView) rootView.findViewById(R.id.layout_desc);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(description);
        }

        return rootView;
    }

    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        // Propagation to the controller happens only after getView has built rootView and the
        // component has a controller. Before that, only the base handling runs.
        if (null != rootView && null != component && null != component.getFormLayoutController()) {
            component.getFormLayoutController().notifySelectedRelationIdentityIds();
        }
    }

    @Override
    public List<Long> getSelectedRelationIdentityIds() {
        if (null == component) {
            return null;
        }
        if (CollectionUtils.isNotEmpty(optionDTOs)) {
            List<Long> result = new ArrayList<>();
            for (GeneralFormFieldOptionDTO optionDTO : optionDTOs) {
                if (null != optionDTO) {
                    if (CollectionUtils.isNotEmpty(selectedOptions)) {
                        for (String alreadySelect : selectedOptions) {
                            if (Objects.equals(alreadySelect, optionDTO.getText())) {
                                List<Long> relationFieldIdentityIds = optionDTO.getRelationFieldIdentityIds();
                                if (CollectionUtils.isNotEmpty(relationFieldIdentityIds)) {
                                    for (Long id: relationFieldIdentityIds) {
                                        if (null != id && !result.contains(id)) {
                                            result.add(id);
                                        }
                                    }
                                }
                            }
                        }
                    }


                }
            }
            return result;
        }
        return null;
    }
}
