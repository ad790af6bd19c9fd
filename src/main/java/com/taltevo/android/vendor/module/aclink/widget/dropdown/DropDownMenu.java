/*
 * A vertical LinearLayout built in code, with a padded TextView header on top and a ListView
 * beneath it that stays hidden until opened. A header tap toggles the list's visibility. An item
 * tap writes that item's text into the header, hides the list and passes the position to the
 * selection listener. The items list is the adapter's backing list, so setDropDownListItem edits
 * it in place and then notifies the adapter.
 */
package com.taltevo.android.vendor.module.aclink.widget.dropdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter: a header showing the picked item; a tap on it opens the list of items below it,
 * a tap on an item picks it and closes the list.
 */
public class DropDownMenu extends LinearLayout {

    private final TextView headerView;
    private final ListView listView;
    private final List<String> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private OnDropDownExpandListener onExpandListener;
    private OnDropDownSelectListener onSelectionListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = new TextView(context);
        // 12dp in pixels, truncated by the cast: at density 2.0 the padding is 24 px, and at 1.33
        // it is 15.96, so 15.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        // The adapter wraps items itself, so that list must be changed in place, never reassigned,
        // for the ListView to show the changes.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setVisibility(GONE);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        headerView.setOnClickListener(v -> {
            if (isExpanded()) {
                collapse(true);
            } else {
                expand();
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes items, the adapter's own list, so the header text matches the
            // tapped row.
            headerView.setText(items.get(position));
            collapse(true);
            if (onSelectionListener != null) {
                onSelectionListener.onItemSelected(this, position);
            }
        });
    }

    /**
     * The items of the list; the first one is shown in the header until another is picked.
     */
    public void setDropDownListItem(List<String> data) {
        // A null list clears every item and blanks the header.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
        headerView.setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setFilterGravity(int gravity) {
        // The caller sets only the horizontal part and vertical centring is always kept;
        // Gravity.END gives END | CENTER_VERTICAL.
        headerView.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setOnExpandListener(OnDropDownExpandListener listener) {
        this.onExpandListener = listener;
    }

    public void setOnSelectionListener(OnDropDownSelectListener listener) {
        this.onSelectionListener = listener;
    }

    /**
     * The open state is read from the list's visibility, so expand and collapse need no separate
     * flag.
     */
    private boolean isExpanded() {
        return listView.getVisibility() == VISIBLE;
    }

    private void expand() {
        listView.setVisibility(VISIBLE);
        // Only opening notifies: closing, by a header tap or an item tap, tells the expand
        // listener nothing.
        if (onExpandListener != null) {
            onExpandListener.onExpand();
        }
    }

    /**
     * Closes the list (at once; the animate flag is taken for the callers' form).
     */
    public void collapse(boolean animate) {
        listView.setVisibility(GONE);
    }
}
