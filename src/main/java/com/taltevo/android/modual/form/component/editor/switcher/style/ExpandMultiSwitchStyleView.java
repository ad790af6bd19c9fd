/*
 * Shows a checkbox field with every option listed at once, so options are ticked in place rather
 * than through a picker. The constructor reads the description and an optional maximum count from
 * the field extra, and the previously ticked texts from the stored value. `ListAdapter` draws one
 * row per option and toggles that option's membership in `selectedOptions`. Each toggle calls the
 * adapter's `notifyDataSetChanged`, which redraws the rows and then calls this view's
 * `notifyDataChanged`. `getDisplayData` and `getFieldValue` read the same `selectedOptions` list.
 */
package com.taltevo.android.modual.form.component.editor.switcher.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.generalformv2.GeneralFormCheckboxDTO;
import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValue;
import com.taltevo.rest.generalformv2.PostGeneralFormCheckboxValueItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 表单组件--复选框（平铺样式）
 */

public class ExpandMultiSwitchStyleView extends BaseStyleView {

    private View rootView;
    private ListView listView;
    private ListAdapter adapter;

    /**
     * `Integer.MAX_VALUE` means there is no cap unless the field extra enables one.
     */
    private int maxNum = Integer.MAX_VALUE;
    private String description;

    public ExpandMultiSwitchStyleView(Context context, BaseComponent component, GeneralFormFieldDTO formField, List<String> options, List<String> selectedOptions, String hint) {
        super(context, component, formField, options, selectedOptions,hint);
        multiSwitch = true;

        // Both parses share one try block: an exception in the first skips the second and leaves
        // `fieldValue` null, and only the extra gets a fallback object.
        GeneralFormCheckboxDTO generalFormCheckboxDTO = null;
        PostGeneralFormCheckboxValue fieldValue = null;
        try {
            if(this.formField.getFieldExtra() != null){
                generalFormCheckboxDTO = GsonHelper.fromJson(this.formField.getFieldExtra(), GeneralFormCheckboxDTO.class);
            }
            if(this.formField.getFieldValue() != null){
                fieldValue = GsonHelper.fromJson(this.formField.getFieldValue(), PostGeneralFormCheckboxValue.class);
            }
        } catch (Exception e){
        } finally {
            if(generalFormCheckboxDTO == null){
                generalFormCheckboxDTO = new GeneralFormCheckboxDTO();
            }
        }

        description = generalFormCheckboxDTO.getDescription();
        // The cap applies only when the flag equals the TRUE code and a number is present; flag
        // TRUE with max 3 allows three ticks.
        if(generalFormCheckboxDTO.getMaxNumFlag() != null &&
                generalFormCheckboxDTO.getMaxNumFlag().byteValue() == TrueOrFalseFlag.TRUE.getCode().byteValue()
                && generalFormCheckboxDTO.getMaxNum() != null){
            maxNum = generalFormCheckboxDTO.getMaxNum();
        }

        // Stored items contribute only their text, and the `selectedOptions` passed in are
        // replaced only when something was stored.
        if(fieldValue != null){
            List<PostGeneralFormCheckboxValueItem> selected = fieldValue.getSelected();
            if(CollectionUtils.isNotEmpty(selected)){
                this.selectedOptions = new ArrayList<>();
                for(PostGeneralFormCheckboxValueItem item : selected){
                    this.selectedOptions.add(item.getText());
                }
            }
        }
    }

    @Override
    public String getDisplayData() {
        //显示数据
        if (CollectionUtils.isNotEmpty(selectedOptions)) {
            // Selecting "A" and "B" gives "A" + separator + "B".
            StringBuilder sb = new StringBuilder();
            for (String selectedOption : selectedOptions) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(selectedOption);
            }
            return sb.toString();
        }

        return "";
    }

    @Override
    public String getFieldValue() {
        //后台计算数据传送值
        if (CollectionUtils.isNotEmpty(selectedOptions)) {
            PostGeneralFormCheckboxValue value = new PostGeneralFormCheckboxValue();
            List<PostGeneralFormCheckboxValueItem> selected = new ArrayList<>();
            // Each option's text is posted as both its text and its value.
            for (String selectedOption : selectedOptions) {
                PostGeneralFormCheckboxValueItem item = new PostGeneralFormCheckboxValueItem();
                item.setText(selectedOption);
                item.setValue(selectedOption);
                selected.add(item);
            }
            value.setSelected(selected);

            return GsonHelper.toJson(value);
        }

        return null;
    }

    @Override
    public View getView() {
        // Inflated without a parent and kept in `rootView` for later lookups.
        rootView = inflater.inflate(R.layout.layout_form_switcher_multi_expand_style, null, false);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // The description row is shown only when the text is non-blank after trimming.
        if(description != null && !TextUtils.isEmpty(description.trim())){
            TextView descTextView = rootView.findViewById(R.id.layout_desc);
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(description);
        }
        return rootView;
    }

    private class ListAdapter extends BaseAdapter {
        /**
         * Color and icons are loaded once per adapter and shared by every row.
         */
        private int themeColor = ContextCompat.getColor(context, R.color.sdk_color_theme);
        private Drawable blankIcon = ContextCompat.getDrawable(context, R.drawable.form_choice_multiple_blank_icon);
        private Drawable checkedIcon = ContextCompat.getDrawable(context, R.drawable.form_choice_multiple_icon);

        @Override
        public int getCount() {
            // One row per option; `options` must be non-null by now.
            return options.size();
        }

        @Override
        public String getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused only if it already carries a holder tag; otherwise a fresh
            // row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflater.inflate(R.layout.form_list_item_multichoice, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindData(getItem(position));

            return convertView;
        }

        private class ViewHolder {

            private View itemView;
            private TextView nameView;
            private ImageView checkedView;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                this.nameView = (TextView) this.itemView.findViewById(R.id.tv_name);
                this.checkedView = (ImageView) this.itemView.findViewById(R.id.iv_checked);
            }

            public void bindData(final String option) {

                nameView.setText(option);
                // A ticked row shows the checked icon tinted with the theme color; an unticked row
                // shows the blank icon.
                Drawable drawable = selectedOptions.contains(option) ? TintUtils.tintDrawable(checkedIcon, themeColor) : blankIcon;
                checkedView.setBackgroundDrawable(drawable);

                itemView.setOnClickListener(v -> {
                    // Tapping a ticked row unticks it. An unticked row is added only below the
                    // cap: with `maxNum` 2 and two ticked, a third tap changes nothing but still
                    // redraws.
                    if(selectedOptions.contains(option)){
                        selectedOptions.remove(option);
                    }else if(selectedOptions.size() < maxNum){
                        selectedOptions.add(option);
                    }

                    notifyDataSetChanged();
                });
            }
        }

        @Override
        public void notifyDataSetChanged() {

            // Redraws the rows first, then calls the outer view's `notifyDataChanged` so the form
            // learns of the change.
            super.notifyDataSetChanged();

            notifyDataChanged();
        }
    }
}
