/*
 * Adapts a list of RentalGoodItem goods to checkable list rows, each labelled with its item id;
 * the list view, not the adapter, keeps which rows are checked.
 */
package com.taltevo.android.vendor.modual.resourcereservation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.taltevo.rest.rentalv2.RentalGoodItem;

import java.util.List;

/**
 * The goods of a reservation as a list of checkable rows (the list view keeps which are checked).
 */
public class MaterialAdapter extends BaseAdapter {

    private final List<RentalGoodItem> goods;

    public MaterialAdapter(List<RentalGoodItem> goods) {
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public RentalGoodItem getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = getItem(position).getId();
        // A null id falls back to the position, so an item at position 3 with no id reports 3,
        // while an item with id 42 reports 42.
        return id == null ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's multiple-choice row has a CheckedTextView as its root, which the cast
            // below relies on.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ((CheckedTextView) convertView).setText(String.valueOf(getItem(position).getId()));
        return convertView;
    }
}
