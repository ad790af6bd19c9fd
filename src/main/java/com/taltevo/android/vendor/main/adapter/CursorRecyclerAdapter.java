package com.taltevo.android.vendor.main.adapter;

import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a Cursor: one item a row, bound by onBindViewHolderCursor with the
 * cursor moved to the item's row. The adapter refreshes when the cursor's data changes.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetChanged();
        }
    };

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
        if (cursor != null) {
            cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Takes the new cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Takes the new cursor and returns the old one, not closed (null when it is the same).
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor old = cursor;
        if (old != null) {
            old.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (newCursor != null) {
            newCursor.registerDataSetObserver(dataSetObserver);
        }
        notifyDataSetChanged();
        return old;
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            onBindViewHolderCursor(holder, cursor);
        }
    }

    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);
}
