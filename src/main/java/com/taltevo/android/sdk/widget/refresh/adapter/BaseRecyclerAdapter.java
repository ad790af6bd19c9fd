/*
 * Holds one list of items and serves it to both RecyclerView and ListView-style widgets, so one
 * subclass can back either. Subclasses supply createViewHolder and bindViewHolder. getView reuses
 * that RecyclerView path and caches the holder in the view's tag. Each refresh, insert and
 * loadMore announces the change both to the RecyclerView observers and to the ListAdapter
 * observers kept in a separate DataSetObservable. A fade-in entry animation plays once per
 * position, and only for positions past the highest one already animated.
 */
package com.taltevo.android.sdk.widget.refresh.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * RecyclerView adapter that can also serve as a ListView adapter.
 *
 * @param <T>
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> implements ListAdapter {

    protected OnMildItemClickListener itemClickListener;

    /**
     * Highest position that has already faded in, where -1 means none, so position 0 animates
     * first. Only the refresh overloads that replace the list reset it, so insert, loadMore and
     * scrolling back don't replay the fade for positions at or below it.
     */
    private int lastAnimatedPosition = -1;

    private boolean openAnimationEnabled = true;

    /**
     * The constructors build this as a new ArrayList copied from any given collection, so later
     * changes to the caller's collection don't reach the adapter. A null collection throws
     * NullPointerException.
     */
    private final List<T> items;

    /**
     * Observers registered through the ListAdapter interface. RecyclerView observers live in the
     * superclass, so each change has to be announced on both.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public BaseRecyclerAdapter() {
        super();
        setHasStableIds(false);
        items = new ArrayList<>();
    }
    public BaseRecyclerAdapter(Collection<T> collection) {
        super();
        setHasStableIds(false);
        items = new ArrayList<>(collection);
    }
    public BaseRecyclerAdapter(Collection<T> collection, OnMildItemClickListener onMildItemClickListener) {
        super();
        setHasStableIds(false);
        setOnItemClickListener(onMildItemClickListener);
        items = new ArrayList<>(collection);
    }

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is passed at creation time, so a listener set later reaches only holders
        // created afterwards.
        return createViewHolder(parent, viewType, itemClickListener);
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        bindViewHolder(holder, getItem(position), position, getItemViewType(position));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        SmartViewHolder holder;
        // A recycled convertView carries the holder stored in its tag when it was first created
        // below. A new view gets its holder through the same create method RecyclerView uses.
        if (convertView != null) {
            view = convertView;
            holder = (SmartViewHolder) view.getTag();
        } else {
            holder = onCreateViewHolder(parent, getItemViewType(position));
            view = holder.itemView;
            view.setTag(holder);
        }
        // Records the position so a click can still be reported here, where the holder isn't
        // attached to a RecyclerView and has no adapter position.
        holder.setPosition(position);
        onBindViewHolder(holder, position);
        playEnterAnimation(holder, position);
        return view;
    }

    public void notifyDataSetInvalidated() {
        dataSetObservable.notifyInvalidated();
    }
    public void notifyListDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(OnMildItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    /**
     * Replaces the whole list. Passing the adapter's own list (or an unmodifiable collection)
     * would be cleared before it is copied back, leaving the adapter empty.
     */
    public BaseRecyclerAdapter<T> refresh(Collection<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
        notifyListDataSetChanged();
        // Reset after the list is replaced so the new items fade in again from position 0.
        lastAnimatedPosition = -1;
        return this;
    }

    public BaseRecyclerAdapter<T> refresh(Collection<T> items, Comparator<T> comparator) {
        this.items.clear();
        this.items.addAll(items);
        if (CollectionUtils.isNotEmpty(this.items)) {
            // Collections.sort is stable and uses natural ordering when the comparator is null.
            Collections.sort(this.items, comparator);
        }
        notifyDataSetChanged();
        notifyListDataSetChanged();
        lastAnimatedPosition = -1;
        return this;
    }

    /**
     * Re-announces the current list unchanged, for items edited in place. The animation mark stays
     * where it is.
     */
    public BaseRecyclerAdapter<T> refresh() {
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> refresh(Comparator<T> comparator) {
        if (CollectionUtils.isNotEmpty(this.items)) {
            Collections.sort(this.items, comparator);
        }
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> insert(Collection<T> items) {
        this.items.addAll(0, items);
        // Announced as a range insert at the top. items here is the parameter, so the count is the
        // number of new items, not the adapter's total.
        notifyItemRangeInserted(0, items.size());
        notifyListDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> insert(Collection<T> items, Comparator<T> comparator) {
        this.items.addAll(0, items);
        if (CollectionUtils.isNotEmpty(this.items)) {
            Collections.sort(this.items, comparator);
        }
        // Sorting can move any item anywhere, so a full change is announced instead of a range
        // insert.
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> loadMore(Collection<T> items) {
        // Appends the new items after the existing ones.
        this.items.addAll(items);
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter<T> loadMore(Collection<T> items, Comparator<T> comparator) {
        this.items.addAll(items);
        if (CollectionUtils.isNotEmpty(this.items)) {
            Collections.sort(this.items, comparator);
        }
        notifyDataSetChanged();
        notifyListDataSetChanged();
        return this;
    }

    protected abstract void bindViewHolder(SmartViewHolder holder, T model, int position, int itemViewType);
    protected abstract SmartViewHolder createViewHolder(ViewGroup parent, int viewType, OnMildItemClickListener onMildItemClickListener);

    /**
     * 启动入场动画
     */
    private void playEnterAnimation(SmartViewHolder holder, final int i) {
        if (openAnimationEnabled) {
            // With the mark at 4, binding position 5 fades it from alpha 0 to 1 and moves the mark
            // to 5. Binding position 3 afterwards leaves it as is.
            if (lastAnimatedPosition < i) {
                holder.itemView.setAlpha(0.f);
                holder.itemView.animate()
                        .alpha(1.f)
                        .start();
                lastAnimatedPosition = i;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(SmartViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getLayoutPosition can be NO_POSITION (-1), which is never above the mark, so no fade
        // plays then.
        playEnterAnimation(holder, holder.getLayoutPosition());
    }

    public void setOpenAnimationEnable(boolean openAnimationEnable) {
        this.openAnimationEnabled = openAnimationEnable;
    }
}
