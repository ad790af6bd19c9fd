/*
 * Connects a database Cursor to a RecyclerView: the item count and the item ids come from the
 * cursor, and each bind moves the cursor to the row before passing it to the subclass's
 * onBindViewHolder(holder, cursor). An inner DataSetObserver, registered on the current cursor,
 * sets the valid flag and refreshes the list when the cursor's data changes or is invalidated.
 * swapCursor replaces the cursor and moves the observer across, and changeCursor does the same and
 * also closes the old cursor.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    private boolean dataValid;

    private int rowIdColumn;

    private DataSetObserver dataSetObserver;


    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        dataValid = cursor != null;
        // Uses getColumnIndex, which gives -1 when there is no _id column, while swapCursor uses
        // getColumnIndexOrThrow.
        rowIdColumn = dataValid ? this.cursor.getColumnIndex("_id") : -1;
        dataSetObserver = new NotifyingDataSetObserver();
        if (cursor != null) {
            cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    public void changeCursor(Cursor cursor) {
        // swapCursor returns null when the same cursor is passed in, so the current cursor is not
        // closed here.
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }


    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }


    @Override
    public long getItemId(int position) {
        // Yields 0 for any row the cursor cannot reach, such as position 5 in a cursor with 3
        // rows.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolder(holder, cursor);
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);


    /**
     * Ignores the argument and always turns stable ids on, which depend on the _id values from
     * getItemId.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && dataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    private class NotifyingDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
