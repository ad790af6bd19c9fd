/*
 * Holds one row view and caches findViewById results by id, so repeated binds skip searching the
 * tree.
 */
package com.taltevo.android.sdk.widget;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleRcvViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();


    public SimpleRcvViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * An id that is not found stores null, which reads as a miss and is searched again. The cast
     * is unchecked.
     */
    public <V extends View> V getView(int viewId){
        View view;
        view = views.get(viewId);
        if(view == null){
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V)view;
    }

}
