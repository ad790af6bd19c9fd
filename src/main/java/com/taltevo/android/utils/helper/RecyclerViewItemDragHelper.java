/*
 * Lets RecyclerView items be reordered by dragging, passing each move to an ItemTouchAdapter and
 * telling an optional OnDragListener when the drag ends. Long-press drag and swipe are both turned
 * off, so a drag only begins when the owning ItemTouchHelper's startDrag is called. A selected
 * item is dimmed to 0.7 alpha in onSelectedChanged and set back to full alpha in clearView.
 */
package com.taltevo.android.utils.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDragHelper extends ItemTouchHelper.Callback {
    private ItemTouchAdapter adapter;

    private OnDragListener dragListener;

    public RecyclerViewItemDragHelper(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the 0.7 alpha from onSelectedChanged and any fade from onChildDraw, because
        // recycled views would otherwise keep it.
        viewHolder.itemView.setAlpha(1.0f);

        if (dragListener != null) {
            dragListener.onFinishDrag();
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With swipe off and swipeFlags always 0, the user has no swipe gesture that reaches
        // onSwiped.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //拖拽的模式
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags = 0; //代表拖拽的方向
        int swipeFlags = 0; //代表滑动删除的方向，0代表没有反应，也可以设置为拖拽同样的参数。

        // Grid cells have neighbours to the side as well as above and below, so they may move in
        // all four directions; other layouts only move up and down.
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the item as it moves sideways, e.g. dX = -150 on a 300 px wide item gives
            // alpha 1 - 150/300 = 0.5.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag and idle states use ItemTouchHelper's default translation drawing.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动viewholder的position
        int toPosition = target.getAdapterPosition();//得到目标的position, 这个position 是你把拖动的viewholder拖动到的目标position值。

        // Returning true tells ItemTouchHelper the move took place, so the adapter's onMove must
        // reorder its data to match.
        adapter.onMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends, ItemTouchHelper reports ACTION_STATE_IDLE with a null holder, so this
        // check also keeps a null holder from being touched.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            viewHolder.itemView.setAlpha(0.7f);//拖拽的时候改变item的透明度。
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        int position = viewHolder.getAdapterPosition();
        adapter.onSwiped(position);
    }

    public interface ItemTouchAdapter {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public RecyclerViewItemDragHelper setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
        return this;
    }

    public interface OnDragListener {
        void onFinishDrag();
    }
}
