/*
 * Shows a list in a ListView with a clickable footer that switches between the first
 * DEFAULT_SHOW_COUNT items and all of them. setData stores the full list, resets to the short
 * slice and decides whether the footer stays attached. A tap on the footer runs toggleExpand,
 * which refills displayedItems and swaps the footer text and arrow. getCount and getItem read only
 * displayedItems, so the ListView sees whichever slice is current, and every change ends with
 * notifyDataSetChanged.
 */
package com.taltevo.android.vendor.modual.workflow.independent.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class BaseExpandAdapter<E> extends BaseAdapter {
    public final static int DEFAULT_SHOW_COUNT = 3;
    /**
     * True while the short slice is shown, with the footer reading expand_more beside a down
     * arrow; false while all items are shown. It starts true, and setData sets it back to true.
     */
    private boolean expanded = true;
    private Context context;
    /**
     * The slice the ListView actually shows; it is always cleared and refilled in place rather
     * than replaced.
     */
    private List<E> displayedItems = new ArrayList<>();
    /**
     * Holds the caller's list by reference from setData, so toggleExpand reads any later changes
     * the caller makes to it.
     */
    private List<E> allItems = new ArrayList<>();
    private View footerView;
    private ListView listView;
    private ImageView expandIconView;
    private TextView expandTextView;
    private Drawable expandDrawable;

    public BaseExpandAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        // Inflated without a parent, so the view has no layout params; the next lines give it
        // AbsListView params, which a ListView footer needs, with the default_height dimension as
        // its height.
        footerView = LayoutInflater.from(context).inflate(
                R.layout.list_footer_expand_adapter,
                null,
                false
        );
        int height = this.context.getResources().getDimensionPixelSize(R.dimen.default_height);
        footerView.setLayoutParams(
                new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        height
                )
        );
        expandTextView = footerView.findViewById(R.id.text);
        expandIconView = footerView.findViewById(R.id.expand_drawable);
        expandDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_expand_down), ContextCompat.getColor(this.context, R.color.sdk_color_099));
        expandIconView.setImageDrawable(expandDrawable);
        // A tap anywhere on the footer row toggles between the short slice and the full list.
        footerView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                toggleExpand();
            }
        });
        // The constructor adds the footer; setData removes it when the list is short and adds it
        // back when the list is long.
        this.listView.addFooterView(footerView);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public E getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions within displayedItems, so an id names a row slot, not a
        // particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Keeps the caller's list itself as allItems. A null or empty list shows nothing and leaves
     * the footer as it was. For example, 5 items show the first 3 with the footer visible, and 3
     * items show all of them with the footer removed. The expanded flag, text and icon are
     * reset to the short slice here.
     */
    public void setData(List<E> contents) {
        allItems = contents;
        // Resets to the collapsed state before filling, so an earlier toggle never carries over to
        // new data.
        displayedItems.clear();
        expanded = true;
        expandTextView.setText(R.string.expand_more);
        expandDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_down), ContextCompat.getColor(context, R.color.sdk_color_099));
        expandIconView.setImageDrawable(expandDrawable);
        if(CollectionUtils.isNotEmpty(allItems)) {
            if(allItems.size() <= DEFAULT_SHOW_COUNT) {
                footerView.setVisibility(View.GONE);
                displayedItems.addAll(allItems);
                listView.removeFooterView(footerView);
            }else {
                footerView.setVisibility(View.VISIBLE);
                // Removing before adding keeps the footer attached only once and at the end, even
                // when the constructor or an earlier call already added it.
                listView.removeFooterView(footerView);
                listView.addFooterView(footerView);
                for(int i = 0; i < DEFAULT_SHOW_COUNT; i++) {
                    displayedItems.add(allItems.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * With expanded true, it shows every item and switches to collapse_more with the up arrow.
     * Otherwise it shows the first DEFAULT_SHOW_COUNT items again with expand_more and the down
     * arrow. With 5 items, one tap shows all 5 and the next tap shows 3.
     */
    private void toggleExpand() {
        if(CollectionUtils.isEmpty(allItems)) {
            return;
        }
        if(footerView.getVisibility() == View.GONE) {
            footerView.setVisibility(View.VISIBLE);
        }
        displayedItems.clear();
        if(expanded) {
            expanded = false;
            displayedItems.addAll(allItems);
            expandTextView.setText(R.string.collapse_more);
            expandDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_up), ContextCompat.getColor(context, R.color.sdk_color_099));
            expandIconView.setImageDrawable(expandDrawable);
        }else {
            expanded = true;
            // Reads indices 0 to DEFAULT_SHOW_COUNT - 1, so it relies on allItems still holding at
            // least that many items, which is the case whenever setData keeps the footer.
            for(int i = 0; i < DEFAULT_SHOW_COUNT; i++) {
                displayedItems.add(allItems.get(i));
            }
            expandTextView.setText(R.string.expand_more);
            expandDrawable = TintUtils.tintDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_down), ContextCompat.getColor(context, R.color.sdk_color_099));
            expandIconView.setImageDrawable(expandDrawable);
        }
        notifyDataSetChanged();
    }
}
