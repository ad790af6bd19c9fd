/*
 * Lets the rows of a RecyclerView be reordered by vertical drags through ItemTouchHelper, limited
 * to an inclusive band of adapter positions set by the two setters. Only rows inside the band get
 * drag flags. A move reaches ItemMoveHelperApi.onItemMoved only when both the dragged row and the
 * target lie in the band, so rows outside it stay put. The start of a drag, the return to idle and
 * the view reset are passed on as onMoveStart, onMoveEnd and onClearView, and swipes are never
 * enabled.
 */
package com.taltevo.android.vendor.modual.card.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag-to-sort for the rows from dragStartPosition to dragEndPosition (adapter
 * positions); drags start from startDrag only (no long-press drag of its own).
 */
public class ItemMoveCallBackImpl extends ItemTouchHelper.Callback {

    private final ItemMoveHelperApi helperApi;
    /**
     * With the defaults 0 and Integer.MAX_VALUE every non-negative position can be dragged until
     * the setters narrow the band. A start above the end leaves no row draggable.
     */
    private int dragStartPosition = 0;
    private int dragEndPosition = Integer.MAX_VALUE;

    public ItemMoveCallBackImpl(ItemMoveHelperApi helperApi) {
        this.helperApi = helperApi;
    }

    public void setDragStartPosition(int dragStartPosition) {
        this.dragStartPosition = dragStartPosition;
    }

    public void setDragEndPosition(int dragEndPosition) {
        this.dragEndPosition = dragEndPosition;
    }

    /**
     * Both bounds are inclusive: with start 1 and end 4, positions 1 to 4 pass and 0 and 5 fail.
     * RecyclerView.NO_POSITION (-1) fails whenever the start is 0 or more.
     */
    private boolean inRange(int position) {
        return position >= dragStartPosition && position <= dragEndPosition;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Empty flags mean ItemTouchHelper refuses a drag on this row even when startDrag is
        // called for it.
        if (!inRange(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // The target is checked too, so an in-range row can't be dropped past the band. Returning
        // false leaves both rows in place and sends no callback.
        if (!inRange(from) || !inRange(to)) {
            return false;
        }
        // Returning true tells ItemTouchHelper the move was made, so the rows only swap on screen
        // if onItemMoved updates the data and notifies the adapter.
        helperApi.onItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // The IDLE call arrives with a null holder, which is why onMoveEnd takes no argument.
            helperApi.onMoveStart(viewHolder);
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            helperApi.onMoveEnd();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the translation the drag put on the view before onClearView sees the row.
        super.clearView(recyclerView, viewHolder);
        helperApi.onClearView(viewHolder);
    }
}
