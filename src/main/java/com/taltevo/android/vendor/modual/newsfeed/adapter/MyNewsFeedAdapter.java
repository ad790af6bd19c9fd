/*
 * Holds a list of brief news items for a RecyclerView, inflating one item_my_news_feed row per
 * entry and handing binding and clicks to MyNewsFeedViewHolder. setList replaces the held list
 * reference and addList appends to it, or adopts it when nothing is held yet; both redraw
 * everything with notifyDataSetChanged. The adapter's click listener is passed to each holder on
 * every bind, so a listener set before binding reaches every row.
 */
package com.taltevo.android.vendor.modual.newsfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.newsfeed.adapter.holder.MyNewsFeedViewHolder;
import com.taltevo.rest.news.BriefNewsDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MyNewsFeedAdapter extends RecyclerView.Adapter {

    private List<BriefNewsDTO> newsList;

    private OnItemClickListener itemClickListener;

    /**
     * With no list held yet, the incoming list becomes the backing list as is. Otherwise its items
     * are appended into the held list itself, which must therefore be mutable. A null or empty
     * batch on an existing list changes nothing and triggers no redraw.
     */
    public void addList(List<BriefNewsDTO> newsList) {
        if (this.newsList == null){
            setList(newsList);
        } else if(CollectionUtils.isNotEmpty(newsList)){
            this.newsList.addAll(newsList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return CollectionUtils.isEmpty(newsList) ? 0 : newsList.size();
    }

    public List<BriefNewsDTO> getList() {
        return newsList;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyNewsFeedViewHolder){
            MyNewsFeedViewHolder myNewsFeedViewHolder = (MyNewsFeedViewHolder) holder;
            // The position is passed so the holder can style the first row differently.
            myNewsFeedViewHolder.bindData(newsList.get(position), position);
            myNewsFeedViewHolder.setOnItemClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View  view = layoutInflater.inflate(
                R.layout.item_my_news_feed, parent, false);
        return new MyNewsFeedViewHolder(context, view);
    }

    public void setList(List<BriefNewsDTO> newsList) {
        // Keeps the caller's list by reference, so later addList calls write into that same list
        // object.
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void onItemClick(BriefNewsDTO news);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
