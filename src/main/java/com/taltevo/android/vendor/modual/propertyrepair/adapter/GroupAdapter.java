/*
 * Feeds a ListView-style widget with rows of ChooseType. Each row is a platform CheckedTextView
 * whose text is the item's type string and whose check mark mirrors its chosen flag. The row
 * layout is picked from the type field only when a row is inflated: 1 gives the single-choice row,
 * and any other value gives the multiple-choice row. Recycled rows keep the layout they were first
 * inflated with, so setType only affects rows built after it is called.
 */
package com.taltevo.android.vendor.modual.propertyrepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.taltevo.android.vendor.modual.propertyrepair.model.ChooseType;

import java.util.List;

/**
 * A list of ChooseTypes, the chosen one checked. Type 1 is a single-choice list.
 */
public class GroupAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChooseType> types;
    /**
     * Layout selector read in getView; it defaults to 0, which gives multiple-choice rows.
     */
    private int type;

    public GroupAdapter(Context context, List<ChooseType> types) {
        this.context = context;
        this.types = types;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public ChooseType getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return types.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int layout = type == 1 ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice;
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ChooseType item = getItem(position);
        CheckedTextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(item.getType());
        textView.setChecked(item.isChoosen());
        return convertView;
    }
}
