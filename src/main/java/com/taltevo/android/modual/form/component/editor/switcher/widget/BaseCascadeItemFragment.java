/*
 * A single level of a cascading picker, shown as a tappable list in which the chosen row is marked
 * with a theme-tinted tick. It reads its position, option list and current choice from the
 * fragment arguments. initViews wires the list and the click handling. loadData fills the list
 * and, on the first load only, scrolls to the chosen row. Each tap updates the local choice and
 * reports it through Callback, with a flag saying whether it differs from the previous one.
 * Subclasses decide how items are parsed, compared and drawn.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.BaseRecyclerAdapter;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.android.vendor.modual.task.fragment.LazyloadFragment;

import java.util.List;

public abstract class BaseCascadeItemFragment<Item> extends LazyloadFragment implements CascadeConstant {

    /**
     * Position of this level in the owning panel's page list, echoed back through Callback so the
     * panel knows which level changed.
     */
    private int index;

    protected List<Item> items;
    protected Item selected;
    /**
     * Defaults to true when the argument is absent. It is cleared after the first
     * scroll-to-selection, so later loadData calls leave the scroll position alone.
     */
    private boolean needLocation;

    private RecyclerView recyclerView;
    private ListAdapter adapter;

    private Callback<Item> callback;

    class ListAdapter extends BaseRecyclerAdapter<Item> {
        /**
         * The adapter keeps its own copy of the choice and redraws every row when it changes, so
         * the tick moves to the newly chosen row.
         */
        private Item selected;

        class ViewHolder extends SmartViewHolder {

            private TextView titleView;
            private ImageView chooseView;

            public ViewHolder(View itemView, OnMildItemClickListener listener) {
                super(itemView, listener);
                titleView = (TextView) findViewById(R.id.tv_title);
                chooseView = (ImageView) findViewById(R.id.iv_choose);
                chooseView.setImageDrawable(TintUtils.tintDrawable(
                        ContextCompat.getDrawable(itemView.getContext(), R.drawable.task_management_workbench_tick_icon),
                        ContextCompat.getColor(itemView.getContext(), R.color.sdk_color_theme)));
            }

            /**
             * Null items are skipped. Otherwise the row is handed to the subclass together with
             * the current choice, so it can decide whether to show the tick.
             */
            public void bindData(Item item, Item selected) {
                if (item == null) {
                    return;
                }

                bindItemView(titleView, chooseView, item, selected);
            }
        }

        @Override
        protected SmartViewHolder createViewHolder(ViewGroup parent, int viewType, OnMildItemClickListener listener) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cascade, parent, false), listener);
        }

        public void setSelected(Item selected) {
            this.selected = selected;
            refresh();
        }

        @Override
        protected void bindViewHolder(SmartViewHolder holder, Item item, int position, int viewType) {
            ViewHolder vh = (ViewHolder) holder;
            vh.bindData(item, selected);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cascade_item;
    }

    @Override
    protected void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index", 0);
            selected = parseItem(arguments.getString("selectedText"));
            items = parseList(arguments.getString("list"));
            needLocation = arguments.getBoolean("needLocation", true);
        }
    }

    public Item getSelected() {
        return selected;
    }

    protected void onLoadFinish() {

    }

    public void setCallback(Callback<Item> callback) {
        this.callback = callback;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // changed is computed before selected is overwritten. Because of that order,
                // tapping the row that is already chosen reports changed = false.
                Item item = items.get(position);
                boolean changed = !isSameItem(selected, item);
                selected = item;
                adapter.setSelected(selected);
                if (callback != null) {
                    callback.onSelected(index, items.get(position), changed);
                }
            }
        });
        adapter.setOpenAnimationEnable(false);
    }

    @Override
    protected void loadData() {
        // The choice is pushed to the adapter before the rows are loaded, so the first bind
        // already shows the tick on the right row.
        adapter.setSelected(selected);
        if (items != null) {
            adapter.refresh(items);
            if (needLocation) {
                needLocation = false;

                // Scroll once to the selected entry after the first layout pass
                int i = 0;
                // Finds the index of the chosen entry. If nothing matches, i ends equal to
                // items.size().
                for (Item item : items) {
                    if (isSameItem(item, selected)) {
                        break;
                    }
                    i++;
                }

                final int targetPosition = i;
                recyclerView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself on its first call, so the scroll
                                // happens at most once. The scroll is posted so it runs after the
                                // current layout pass. Returning true lets the frame draw
                                // normally.
                                recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(targetPosition, 0);
                                    }
                                });
                                return true;
                            };
                        });


            }
        }
    }

    @Override
    public void onVisible() {

    }

    protected abstract void bindItemView(TextView titleView, ImageView chooseView, Item item, Item selected);

    protected abstract Item parseItem(String selectedText);

    protected abstract List<Item> parseList(String list);

    protected abstract boolean isSameItem(Item item, Item selected);

    public interface Callback<Item> {
        void onSelected(int index, Item item, boolean change);
    }
}
