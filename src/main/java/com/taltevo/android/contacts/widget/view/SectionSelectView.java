/*
 * Shows a row of side-by-side scrolling lists, one column per SectionList, in a horizontal
 * RecyclerView. The RecyclerView's layout is reversed, so the list at index 0 sits at the end of
 * the row, the end that updateUI scrolls to. addSectionList pushes a new list to the front and
 * resizes the view, and removeFrom trims the front back to the list that holds a given node. Each
 * column is a ListView with its own ListViewAdapter. Tapping a row highlights it, stores its index
 * in the SectionList and reports the new and previous items to the RefreshSectionListener. Sizes
 * are shared state: updateLayoutParams sets listHeight, binding sets columnCount, and every row
 * reads both.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.widget.module.SectionList;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.rest.organization.OrganizationTreeDTO;

import java.util.ArrayList;
import java.util.List;

public class SectionSelectView<T> {
    private Context context;
    private RecyclerView recyclerView;
    private SectionSelectView<T>.RecyclerViewAdapter adapter;
    private int columnCount;
    /**
     * Ordered newest first, because addSectionList inserts at index 0; the adapter position of a
     * column equals its index here.
     */
    private List<SectionList> sectionLists = new ArrayList<>();

    /**
     * Upper bound for the column height in pixels. It starts as the screen height minus 150dp and
     * setHeight replaces it.
     */
    private int height;
    /**
     * Height applied to the RecyclerView and to each column; it is 0 while there are no lists.
     */
    private int listHeight;
    private int displayWidth;
    private int itemHeight;
    private int itemPadding;

    /**
     * Largest dtoList size among the lists added so far, used for the wrap-content height.
     */
    private int maxItemCount;
    private boolean wrapContent;

    /**
     * Tracks only expand and collapse calls, which change the view's visibility at the same time.
     */
    private boolean expanded = false;

    private RefreshSectionListener refreshListener;

    public SectionSelectView(Context context) {
        this.context = context;
        displayWidth = StaticUtils.getDisplayWidth();
        height = StaticUtils.getDisplayHeight() - StaticUtils.dpToPixel(150);
        itemHeight = StaticUtils.dpToPixel(49);
        itemPadding = StaticUtils.dpToPixel(16);
        // initViews must run first, because updateLayoutParams and the public methods use
        // recyclerView; with no lists yet, this call only sets listHeight to 0.
        initViews();
        updateLayoutParams();
    }

    public void addSectionList(SectionList sectionList) {
        if (sectionList == null) return;
        // Front insertion makes the newest list adapter position 0, which the reversed layout
        // places at the end that updateUI scrolls to.
        sectionLists.add(0, sectionList);
        int size = sectionLists.size();
        for (int i = 0; i < size; i++) {
            SectionList sectionList_ = sectionLists.get(i);
            // A null dtoList counts as zero items. Example: lists of 3, 7 and 4 rows leave
            // maxItemCount at 7.
            int itemCount = sectionList_.dtoList == null ? 0 : sectionList_.dtoList.size();
            if (itemCount > maxItemCount) {
                maxItemCount = itemCount;
            }
        }
        // Only recomputes sizes; the adapter shows the new column after updateUI is called.
        updateLayoutParams();
    }

    public void clear() {
        // Does not notify the adapter or recompute heights, so the displayed columns change only
        // after updateUI.
        sectionLists.clear();
    }

    public void collapse() {
        expanded = false;
        // GONE also frees the space the strip took in its parent.
        recyclerView.setVisibility(View.GONE);
    }

    public void expand() {
        expanded = true;
        recyclerView.setHorizontalScrollBarEnabled(false);
        // The child count is captured now and reused by the delayed task, which looks the children
        // up by index again and skips any that no longer exist.
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            view.setVerticalScrollBarEnabled(false);
        }
        recyclerView.setVisibility(View.VISIBLE);
        // scroll bars are enabled again once the view has settled
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setHorizontalScrollBarEnabled(true);
                for (int i = 0; i < childCount; i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view != null) {
                        view.setVerticalScrollBarEnabled(true);
                    }
                }
            }
        }, 500);
    }

    public SectionList getItem(int groupPosition) {
        // A position at or past the end gives null; a negative one makes ArrayList.get throw.
        if (groupPosition < sectionLists.size()) {
            return sectionLists.get(groupPosition);
        }
        return null;
    }

    public int getItemCount() {
        // Equals the number of section lists.
        return adapter.getItemCount();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isExpand() {
        return expanded;
    }

    public void updateUI() {
        // Rebinds every column, then jumps to position 0, the newest list, with the horizontal
        // scroll bar off for 500 ms around that jump.
        adapter.notifyDataSetChanged();
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.scrollToPosition(0);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setHorizontalScrollBarEnabled(true);
            }
        }, 500);
    }

    // Removes every section list in front of the one containing the node and returns the frontmost removed one.
    public SectionList removeFrom(OrganizationTreeDTO organizationTreeDTO) {
        // Searches from the front, and only the first list that contains the node counts.
        int size = sectionLists.size();
        loop:
        for (int i = 0; i < size; i++) {
            SectionList sectionList = sectionLists.get(i);
            if (sectionList.dtoList.contains(organizationTreeDTO)) {
                // Example: with lists [C, B, A] and the node in B at index 1, i becomes 0, so C is
                // removed and returned. If the node is in the frontmost list, i becomes -1,
                // nothing is removed and null is returned, as when no list contains it.
                i = i - 1;
                // Removing from the higher index downward keeps the lower indices valid while the
                // loop runs.
                for (; i >= 0; i--) {
                    sectionList = sectionLists.remove(i);
                    if (i == 0) {
                        return sectionList;
                    }
                }
                break loop;
            }
        }
        return null;
    }

    public void setHeight(int height) {
        this.height = height;
        // The new bound is applied only when at least one list exists; otherwise listHeight stays
        // 0.
        updateLayoutParams();
    }

    public void setIsWrapContent(boolean wrapContent) {
        // Takes effect at the next addSectionList or setHeight call, since those recompute the
        // height.
        this.wrapContent = wrapContent;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        recyclerView.setNestedScrollingEnabled(enabled);
    }

    public void setRefreshSectionListener(RefreshSectionListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    private void updateLayoutParams() {
        if (sectionLists.size() == 0) {
            listHeight = 0;
            return;
        }
        int listHeight__ = this.height;
        if (wrapContent) {
            // Example: with wrapContent, 4 rows of 49dp give 196dp, which is used when it is less
            // than height; taller content keeps height and scrolls.
            int contentHeight = maxItemCount * itemHeight;
            if (listHeight__ > contentHeight) {
                listHeight__ = contentHeight;
            }
        }
        this.listHeight = listHeight__;
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // The view is inflated without a parent, so params can be null until it is added to a
        // layout; listHeight is still stored, and onBindViewHolder sizes the columns with it.
        if (params != null) {
            params.width = displayWidth;
            params.height = listHeight;
            recyclerView.setLayoutParams(params);
        }
    }

    private void initViews() {
        // Inflated with a null parent, so the caller must add getRecyclerView() to its own layout.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.view_recycler_view, null);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each column is pushed 1px to the right, leaving room for the separator line
                // drawn in onDraw.
                outRect.left = 1;
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                Paint paint = new Paint();
                paint.setColor(ContextCompat.getColor(context, R.color.sdk_color_003));
                final int childCount = parent.getChildCount();
                int height = parent.getHeight();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    // Draws a full-height line just left of each visible column, in the 1px gap
                    // made by getItemOffsets.
                    c.drawLine(view.getX() - 1, 0, view.getX() - 1, height, paint);
                }
            }
        });
        // A reverseLayout of true puts position 0 at the end of the row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ListView listView;
        private SectionSelectView<T>.ListViewAdapter adapter;

        private RecyclerViewHolder(@NonNull View view) {
            super(view);
            listView = (ListView) view;
            // Each column gets its own adapter once; binding later only swaps the SectionList it
            // shows.
            adapter = new ListViewAdapter(listView);
            listView.setAdapter(adapter);
        }

        private void bindData(SectionList sectionList) {
            adapter.setData(sectionList);
            listView.setBackgroundColor(sectionList.listBackgroundColor);
        }
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemViewType(int position) {
            // The type depends only on how many lists exist, so every holder in one bind pass
            // shares a type, and RecyclerView pools holders by this value.
            int size = sectionLists.size();
            if (size <= 1) {
                return 1;
            } else if (size == 2) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return sectionLists.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ListView listView = new ListView(context);
            listView.setDividerHeight(0);
            return new RecyclerViewHolder(listView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SectionList sectionList = sectionLists.get(position);
            final SectionSelectView<T>.RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
            int listCount = sectionLists.size();
            // At most 3 columns fit the screen, so with more lists the strip scrolls. The count is
            // kept in a field because ListViewAdapter.getView reads it for the row width.
            if (listCount > 3) {
                columnCount = 3;
            } else {
                columnCount = listCount;
            }
            // One pixel is taken off for the decoration gap. Example: a 1080px screen with 4 lists
            // gives 3 columns of 359px; with 2 lists, 539px.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(displayWidth / columnCount - 1, listHeight);
            recyclerViewHolder.listView.setLayoutParams(lp);
            recyclerViewHolder.bindData(sectionList);
            // Scrolls the column to its stored selection, with its scroll bar hidden for 500 ms.
            if (sectionList.currentSelectedPosition != null) {
                recyclerViewHolder.listView.setVerticalScrollBarEnabled(false);
                recyclerViewHolder.listView.setSelection(sectionList.currentSelectedPosition);
                recyclerViewHolder.listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewHolder.listView.setVerticalScrollBarEnabled(true);
                    }
                }, 500);
            }
        }
    }

    private class ListViewAdapter extends BaseAdapter {
        private ListView listView;
        private SectionList sectionList;
        /**
         * Text view of the selected row as last bound or tapped, so the next tap can clear its
         * highlight.
         */
        private TextView selectedTextView;

        public void setData(SectionList sectionList) {
            this.sectionList = sectionList;
            notifyDataSetChanged();
        }

        private ListViewAdapter(ListView listView) {
            this.listView = listView;
        }

        @Override
        public int getCount() {
            // With no SectionList bound yet, the column is empty.
            return sectionList == null ? 0 : sectionList.dtoList.size();
        }

        @Override
        public Object getItem(int position) {
            return sectionList.dtoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ListViewHolder holder;
            // A new row is a RelativeLayout with the TextView as child 0 and the divider as child
            // 1; ListViewHolder and the click handler read the children by these indices.
            if (view == null) {
                view = new RelativeLayout(context);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                RelativeLayout rootLayout = (RelativeLayout) view;
                rootLayout.setGravity(Gravity.CENTER_VERTICAL);

                TextView textView = new TextView(context);
                rootLayout.addView(textView, lp);

                View dividerView = new View(context);
                rootLayout.addView(dividerView, lp);
                RelativeLayout.LayoutParams dividerLayoutParams = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
                // The divider is a 2dp by 16dp bar that RelativeLayout places at the left edge,
                // centered vertically over the text.
                dividerLayoutParams.width = StaticUtils.dpToPixel(2);
                dividerLayoutParams.height = StaticUtils.dpToPixel(16);
                dividerView.setLayoutParams(dividerLayoutParams);
                // Its color comes from the list bound at the time the row view is first created.
                dividerView.setBackgroundColor(sectionList.selectedDotColor);

                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(itemPadding, 0, itemPadding, 0);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(14);
                holder = new ListViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ListViewHolder) view.getTag();
            }

            // Row size is recomputed on each bind, since columnCount can change between binds.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth / columnCount, itemHeight);
            holder.textView.setLayoutParams(lp);
            holder.textView.setText(sectionList.getTag(position));
            final Integer selectedPosition = sectionList.currentSelectedPosition;
            // The selected row gets the selected colors and a visible bar; every other row gets
            // the default colors and no bar.
            if (selectedPosition != null && selectedPosition == position) {
                holder.textView.setBackgroundColor(sectionList.selectedItemColor);
                holder.textView.setTextColor(sectionList.selectedTextColor);
                holder.dividerView.setVisibility(View.VISIBLE);
                selectedTextView = holder.textView;
            } else {
                holder.textView.setBackgroundColor(sectionList.defaultItemColor);
                holder.textView.setTextColor(sectionList.defaultTextColor);
                holder.dividerView.setVisibility(View.GONE);
            }

            final ListViewHolder holder_ = holder;
            holder.textView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    listView.setVerticalScrollBarEnabled(false);
                    // setSelection scrolls the tapped row to the top of the column, and the scroll
                    // bar is hidden for 500 ms.
                    listView.setSelection(position);
                    // prePosition is -1 when nothing was selected, and that makes the listener
                    // receive null as the previous item.
                    final int prePosition;
                    if (sectionList.currentSelectedPosition == null) {
                        prePosition = -1;
                    } else {
                        prePosition = sectionList.currentSelectedPosition;
                    }

                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setVerticalScrollBarEnabled(true);
                        }
                    }, 500);

                    // The highlight and currentSelectedPosition change when no row was selected
                    // or a different row was selected. When the same row is tapped again, they
                    // stay as they are.
                    if (sectionList.currentSelectedPosition == null || sectionList.currentSelectedPosition != position) {
                        // Clears the earlier highlight, and hides that row's bar through child 1
                        // of its row.
                        if (selectedTextView != null) {
                            selectedTextView.setBackgroundColor(sectionList.defaultItemColor);
                            selectedTextView.setTextColor(sectionList.defaultTextColor);
                            ((ViewGroup) selectedTextView.getParent()).getChildAt(1).setVisibility(View.GONE);
                        }

                        holder_.textView.setBackgroundColor(sectionList.selectedItemColor);
                        holder_.textView.setTextColor(sectionList.selectedTextColor);
                        holder_.dividerView.setVisibility(View.VISIBLE);
                        sectionList.currentSelectedPosition = position;
                        selectedTextView = holder_.textView;
                    }
                    // The listener is called on every tap, including a repeat tap. Example: with
                    // the selection at 2, tapping 5 gives refresh(getItem(5), getItem(2)); tapping
                    // 5 again passes getItem(5) for both arguments.
                    if (refreshListener != null) {
                        refreshListener.refresh(sectionList.getItem(position), prePosition < 0 ? null : sectionList.getItem(prePosition));
                    }
                }
            });
            return view;
        }

        private class ListViewHolder {
            private RelativeLayout layout;
            private TextView textView;
            private View dividerView;

            private ListViewHolder(View view) {
                layout = (RelativeLayout) view;
                textView = (TextView) layout.getChildAt(0);
                dividerView = layout.getChildAt(1);
            }
        }
    }

    public interface RefreshSectionListener<T> {
        /**
         * Receives the newly tapped row's item and the item selected before it, or null when no
         * row was selected.
         */
        void refresh(T selectedRow, T preSelectedRow);
    }
}
