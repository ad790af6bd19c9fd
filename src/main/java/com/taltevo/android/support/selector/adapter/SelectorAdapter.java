/*
 * Binds a list of SelectorDialog.Data items to rows that show each item's name, with a mark on
 * every row whose id equals the id given at construction. The list is kept as passed, and the
 * selected id is fixed for the adapter's lifetime, so showing a different selection needs a new
 * adapter.
 */
package com.taltevo.android.support.selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.support.selector.SelectorDialog;

import java.util.List;

/**
 * Rows of a SelectorDialog: each item's name, the one with the selected id marked.
 */
public class SelectorAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<SelectorDialog.Data<T>> items;
    private final long selectedId;

    public SelectorAdapter(Context context, List<SelectorDialog.Data<T>> items, long selectedId) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SelectorDialog.Data<T> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the data, so AdapterView click callbacks receive the item's id rather than
        // its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Rows are recycled, so both the name and the mark visibility are set on every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_selector, parent, false);
        }
        SelectorDialog.Data<T> item = items.get(position);
        TextView nameView = view.findViewById(R.id.tv_name);
        nameView.setText(item.name);
        // INVISIBLE rather than GONE keeps the mark's space, so names line up across all rows.
        view.findViewById(R.id.iv_selected).setVisibility(item.id == selectedId ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
