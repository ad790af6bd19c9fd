/*
 * Shows a task's images as a list of image views and opens a full preview of all of them when one
 * is tapped. The caller hands over a list of GeneralTaskImageValue through setImageValueItems.
 * Each row's root view is a NetworkImageView that RequestManager.applyPortrait loads from the
 * value's URL. The inner ViewHolder is not static, so its click listener reads the adapter's
 * imageValues, previewImages and context directly. On a tap it turns the list into Image records
 * and passes them, with the tapped row's position, to AlbumPreviewActivity.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.rest.generaltask.GeneralTaskImageValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MediaAdapter extends RecyclerView.Adapter<SimpleRcvViewHolder> {


    private List<GeneralTaskImageValue> imageValues = new ArrayList<>();
    /**
     * Built from imageValues on the first click after each setImageValueItems call and reused
     * until the next call, so it matches the list as it was at that first click.
     */
    private ArrayList<Image> previewImages = new ArrayList<>();
    private Context context;

    public MediaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so onBindViewHolder never indexes
        // into a null list.
        return CollectionUtils.isEmpty(imageValues) ? 0 : imageValues.size();
    }

    public void setImageValueItems(List<GeneralTaskImageValue> imageValueItems) {
        // Keeps the caller's list itself rather than a copy, so later changes to it are read by
        // the adapter without another notify.
        imageValues = imageValueItems;
        // A fresh empty cache makes the next click rebuild the preview list from the new items.
        previewImages = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleRcvViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(imageValues.get(position), position);
    }

    @NonNull
    @Override
    public SimpleRcvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_task_detail_recycler_item_image, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends SimpleRcvViewHolder {

        private NetworkImageView imageView;
        private int position;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout's root view must be a NetworkImageView, or this cast throws a
            // ClassCastException.
            imageView = (NetworkImageView) itemView;
            itemView.setOnClickListener(clickListener);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The list is built only while the cache is empty, and each Image's index is its
                // position in imageValues. For example, three values give indexes 0, 1 and 2.
                if (CollectionUtils.isEmpty(previewImages)) {
                    int i = 0;
                    for (GeneralTaskImageValue value : imageValues) {
                        Image image = new Image();
                        image.fileName = value.getImageName();
                        image.index = i;
                        image.urlPath = value.getUrl();
                        previewImages.add(image);
                        i++;
                    }
                }
                // Uses the position stored at the holder's last bind, which selects the matching
                // entry in previewImages.
                AlbumPreviewActivity.activeActivity(context,previewImages, position);
            }
        };



        public void bindData(GeneralTaskImageValue imageValue, int position) {

            // Stored for the click listener. A null value loads nothing new into the recycled
            // view.
            this.position = position;
            if (imageValue != null) {
                RequestManager.applyPortrait(imageView, imageValue.getUrl());
            }

        }
    }
}
