/*
 * A list adapter that shows SmartCardHandlerItem entries as rows with a title, a default value and
 * a divider under every row except the last. setItems swaps in a new list and triggers a redraw.
 * getView reuses recycled row views, and getHolder caches a Holder of looked-up child views in
 * each row's tag, so bind only sets text and divider visibility.
 */
package com.taltevo.android.vendor.modual.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.rest.user.SmartCardHandlerItem;

import java.util.ArrayList;
import java.util.List;

public class SmartCardExpandFunAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts as an empty list so the counts are zero before setItems is called; setItems may
     * replace it with null, which getCount and getItem treat as empty.
     */
    private List<SmartCardHandlerItem> items = new ArrayList<>();

    public SmartCardExpandFunAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SmartCardHandlerItem> items) {
        // Keeps the caller's list object, so later changes to that list only appear after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public SmartCardHandlerItem getItem(int position) {
        // Positions outside 0..size-1, or a null list, return null instead of throwing.
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when setItems reorders or
        // replaces them.
        return position;
    }

    /**
     * The first call on a fresh row view creates the Holder and stores it in the view's tag; later
     * calls on the recycled view return that same Holder without repeating findViewById.
     */
    public Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_smart_card_expand_func, parent, false);
        }
        boolean showDivider;
        // The divider shows on every row but the last: with 3 items, positions 0 and 1 get true
        // and position 2 gets false.
        showDivider = position >= 0 && position < items.size() - 1;
        getHolder(convertView).bind(items.get(position), showDivider);
        return convertView;
    }

    static class Holder {
        TextView title;
        TextView content;
        View divider;

        public Holder(View view) {
            title = view.findViewById(R.id.tv_title);
            content = view.findViewById(R.id.tv_content);
            divider = view.findViewById(R.id.divider);
        }

        public void bind(SmartCardHandlerItem item, boolean showDivider) {
            title.setText(item.getTitle());
            content.setText(item.getDefaultValue());
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
    }

}
