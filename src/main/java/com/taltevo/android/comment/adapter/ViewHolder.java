/*
 * Generic RecyclerView holder that finds child views by id on first use and caches them per holder
 * in a SparseArray, so later binds don't search the view tree again.
 */
package com.taltevo.android.comment.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    protected View convertView;
    protected SparseArray<View> views;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.convertView = itemView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder createViewHolder(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The first request for an id runs findViewById and stores the result; later calls return the
     * cached view. The cast is unchecked, so asking for the wrong view type fails where the caller
     * assigns the result.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflates without attaching to the parent, which leaves attachment to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }
}
