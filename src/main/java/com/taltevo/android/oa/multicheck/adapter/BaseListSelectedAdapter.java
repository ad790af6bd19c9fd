/*
 * Shows each chosen item as one row, with the label from the subclass's getItemText and a delete
 * icon. The adapter keeps the very list object passed in, so the row count, the rows drawn and
 * every removal all act on that one list and on anyone who shares it.
 */
package com.taltevo.android.oa.multicheck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Rows of the chosen items in the "selected" dialog of the multi-select forms; the delete icon of
 * a row takes its item out of the list it was given. Subclasses give each item's label.
 */
public abstract class BaseListSelectedAdapter<Selected> extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list, so a null passed there leaves the field null;
     * getCount and getItem treat a null or empty list as having no rows.
     */
    private List<Selected> items = new ArrayList<Selected>();

    public BaseListSelectedAdapter(Context context, List<Selected> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (CollectionUtils.isNotEmpty(items)) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Selected getItem(int position) {
        if (CollectionUtils.isNotEmpty(items)) {
            // A position out of range gives null instead of throwing, so getItemText may be handed
            // null.
            if (position < 0 || position >= items.size()) return null;
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_form_multi_selected, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_name);
        nameView.setText(getItemText(getItem(position)));
        convertView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound check stops a click that was set up before earlier removals shortened
                // the list from indexing past its end.
                if (position < items.size()) {
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    protected abstract CharSequence getItemText(Selected item);
}
