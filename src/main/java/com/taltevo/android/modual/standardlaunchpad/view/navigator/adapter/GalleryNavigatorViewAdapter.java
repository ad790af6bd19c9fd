/*
 * Feeds a drag-and-drop grid with image-only launch pad cells from navigator_item_gallery, each
 * icon scaled to the columns it spans. setData copies the given items into the adapter's own list,
 * getView reuses or creates the ItemViewHolder kept in the view tag, and bindView sets the span
 * before sizing the icon. Column width is computed from the grid's width, its column count and the
 * gap from setColumnSpacing once the grid is laid out, then kept in a field shared by every
 * holder. Taps on the icon reach the OnNavigatorItemListener as item clicks.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.launchpad.navigator.DragAndDropGridView;
import com.taltevo.android.modual.launchpad.navigator.SpanVariableGridView;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.NavigatorUtils;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnNavigatorItemListener;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryNavigatorViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private DragAndDropGridView gridView;
    /**
     * Never null; setData refills this list in place.
     */
    private List<LaunchPadApp> items = new ArrayList<>();
    private OnNavigatorItemListener listener;
    /**
     * Gap between columns, used for both the column width and the spanned icon width; it should be
     * set before cells are bound.
     */
    private int columnSpacing;
    /**
     * Stays 0 until the first posted computation stores a value.
     */
    private int columnWidth;

    public GalleryNavigatorViewAdapter(Context context, DragAndDropGridView gridView, LayoutInflater inflater) {
        super();

        this.gridView = gridView;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LaunchPadApp getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {
            view = inflater.inflate(R.layout.navigator_item_gallery, parent, false);
        }

        LaunchPadApp launchPadApp = getItem(position);

        ItemViewHolder holder;
        if(view.getTag() == null) {
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ItemViewHolder) view.getTag();
        }

        holder.bindView(launchPadApp);
        return view;
    }

    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
    }

    public void setData(List<LaunchPadApp> launchPadAppList) {
        // Copying means later changes to the caller's list don't reach the grid until setData runs
        // again; null leaves the grid empty.
        items.clear();
        if(launchPadAppList != null) {
            items.addAll(launchPadAppList);
        }
        notifyDataSetChanged();
    }

    public void setOnNavigatorItemListener(OnNavigatorItemListener listener) {
        this.listener = listener;
    }

    private final class ItemViewHolder {
        private View itemView;
        private ItemViewHolder(View view) {
            itemView = view;
            icon = (NetworkImageView) view.findViewById(R.id.img);
            icon.setOnClickListener(onClickListener);
        }

        private NetworkImageView icon;
        private LaunchPadApp launchPadApp;
        /**
         * Span of the bound item, read later by sizeIcon, which may run in a posted runnable.
         */
        private int span;

        private MildClickListener onClickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if(v.getId() == R.id.img) {
                    if(listener != null) {
                        listener.onItemClicked(itemView, launchPadApp);
                    }
                }
            }
        };

        public void bindView(final LaunchPadApp launchPadApp) {
            this.launchPadApp = launchPadApp;
            SpanVariableGridView.LayoutParams lp = new SpanVariableGridView.LayoutParams(itemView.getLayoutParams());
            lp.span = (launchPadApp != null && launchPadApp.getAppDTO() != null && launchPadApp.getAppDTO().getItemWidth() != null) ? launchPadApp.getAppDTO().getItemWidth(): 1;
            // Values of 0 or below become 1, so a width of -2 still gives span 1 and the icon
            // width stays at least one column.
            lp.span = lp.span <= 0 ? 1 : lp.span;
            span = lp.span;

            itemView.setLayoutParams(lp);

            // Each bind made before a width is stored posts its own runnable; once stored, the
            // width is never recomputed, even if the grid changes size.
            if(columnWidth == 0) {
                // column width is known only after the grid has been laid out
                gridView.post(() -> {
                    // For a grid 1000 wide with 4 columns and spacing 10, this gives (1000 - 30) /
                    // 4 = 242 after integer division.
                    columnWidth = (gridView.getWidth() - (gridView.getColCount() - 1) * columnSpacing) / gridView.getColCount();
                    sizeIcon(icon);
                });
            } else {
                sizeIcon(icon);
            }
        }

        private void sizeIcon(NetworkImageView iconIV) {
            ViewGroup.LayoutParams iconLp = iconIV.getLayoutParams();
            // Width covers span columns plus the gaps between them: column width 242, spacing 10
            // and span 2 give 242 * 2 + 10 = 494.
            iconLp.width = columnWidth * span + (span - 1) * columnSpacing;
            // Height follows the width by the scale NavigatorUtils derives from the icon URL.
            iconLp.height = (int) (iconLp.width * NavigatorUtils.getItemHeightWidthScale(launchPadApp.getIconUrl()));

            // When either size is 0 or less, the icon keeps the size its layout already had.
            if(iconLp.width > 0 && iconLp.height > 0) {
                iconIV.setLayoutParams(iconLp);
            }
            iconIV.setImageMaxWidth(0);
            iconIV.setImageMaxHeight(0);
            RequestManager.applyPortrait(iconIV, R.drawable.uikit_default_icon, launchPadApp.getIconUrl());
        }
    }
}
