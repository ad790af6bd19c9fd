/*
 * Builds one collapsible filter section: it inflates a titled block holding a tag flow of items
 * and marks one item as selected. When there are more than nine items, tapping the title toggles
 * between the first nine and the full list. The caller supplies the items, the adapter that
 * renders them and the tag click listener. Everything is wired in the constructor, so getView and
 * setTitle can be used right after construction.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.tagflow.TagAdapter;
import com.taltevo.android.sdk.widget.tagflow.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class TaskFilterCategoryView<T> {
    private Context context;
    private ViewGroup parent;
    private View rootView;
    private View titleLayout;
    private TextView titleView;
    private ImageView arrowView;
    private TagFlowLayout tagLayout;
    private List<T> items;
    private TagAdapter<T> adapter;
    /**
     * Position in items that starts selected; it also decides whether a long list opens fully
     * expanded.
     */
    private int selectedIndex;
    private TagFlowLayout.OnTagClickListener tagClickListener;
    
    public TaskFilterCategoryView(Context context, ViewGroup parent, List<T> items, int selectedIndex,
                                  TagAdapter<T> adapter, TagFlowLayout.OnTagClickListener clickListener) {
        this.context = context;
        this.parent = parent;
        this.items = items;
        this.adapter = adapter;
        this.selectedIndex = selectedIndex;
        this.tagClickListener = clickListener;
        initView();
    }
    
    public View getView() {
        return rootView;
    }
    
    public void setTitle(String title) {
        titleView.setText(title);
    }
    
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_task_manager_filter_category, parent, false);
        titleLayout = rootView.findViewById(R.id.layout_title);
        titleView = rootView.findViewById(R.id.tv_title);
        arrowView = rootView.findViewById(R.id.iv_arrow);
        tagLayout = rootView.findViewById(R.id.layout_tags);
    
        // A list of nine or fewer items never gets a toggle. A longer list opens expanded only if
        // the selected index would otherwise be cut off: with 12 items and selectedIndex 10 all 12
        // show, while with selectedIndex 3 only positions 0 to 8 show.
        int maxSize = 9;
        if (items.size() > maxSize) {
            if (selectedIndex >= maxSize) {
                adapter.setData(items);
                arrowView.setImageResource(R.drawable.task_management_filter_expand_icon);
            } else {
                adapter.setData(items.subList(0, maxSize));
                arrowView.setImageResource(R.drawable.task_management_filter_collapse_icon);
            }
            
            titleLayout.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The selection is read before setData and restored after it, so toggling
                    // keeps the chosen tags. An adapter count above nine means the full list is
                    // showing, so the click collapses it; otherwise it expands.
                    Set<Integer> selected = tagLayout.getSelectedList();
                    if (adapter.getCount() > maxSize) {
                        adapter.setData(items.subList(0, maxSize));
                        arrowView.setImageResource(R.drawable.task_management_filter_collapse_icon);
                        adapter.setSelectedList(selected);
                    } else {
                        adapter.setData(items);
                        arrowView.setImageResource(R.drawable.task_management_filter_expand_icon);
                        adapter.setSelectedList(selected);
                    }
                }
            });
            arrowView.setVisibility(View.VISIBLE);
        } else {
            adapter.setData(items);
            arrowView.setVisibility(View.GONE);
        }
        
        tagLayout.setAdapter(adapter);
        tagLayout.setOnTagClickListener(tagClickListener);
        // The selection is applied only after the adapter is attached to the layout.
        adapter.setSelectedList(selectedIndex);
    }
}
