/*
 * Shows at most nine post images in a RecyclerView, each loaded from its URL. Tapping one opens an
 * XPopup full-screen viewer over the whole URL list. The constructor and setUrls keep a second,
 * Object-typed list of the same URLs for that viewer. layoutMode is read at bind time and picks
 * between full-width centred images and fixed-size square cropped tiles.
 */
package com.taltevo.android.forum.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.utils.PostImageLoader;
import com.taltevo.android.sdk.widget.RoundAngleImageView;
import com.taltevo.android.utils.Utils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;

/**
 * <p>动态帖子图片列表 adapter</p>
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {

    private ArrayList<String> urls;
    private int imageSize;
    private Activity activity;
    /**
     * Holds the same strings as urls, but typed as Object for the viewer call. It holds every URL,
     * not just the nine shown.
     */
    private ArrayList<Object> viewerUrls;
    private int layoutMode;

    public ImagesAdapter(Activity activity, ArrayList<String> urls, int imageSize, int layoutMode) {
        this.activity = activity;
        this.urls = urls;
        this.imageSize = imageSize;
        this.layoutMode = layoutMode;
        // With a null list, viewerUrls stays null until setUrls creates it.
        if (urls != null) {
            viewerUrls = new ArrayList<>(urls.size());
            for (String url : urls) {
                viewerUrls.add(url);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (urls == null) {
            return 0;
        }
        // 最多显示 9 张
        return Math.min(urls.size(), 9);
    }

    /**
     * Replaces both lists and redraws everything. The loop reads urls directly, so the list passed
     * in is expected to be non-null.
     */
    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;

        if (viewerUrls == null) {
            viewerUrls = new ArrayList<>();
        }
        viewerUrls.clear();
        for (String url : urls) {
            viewerUrls.add(url);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams;
        ImageView.ScaleType scaleType;
        // Mode 0 gives full width and wrap-content height with CENTER_INSIDE. Any other value
        // gives an imageSize × imageSize tile with CENTER_CROP. For example, imageSize 200 makes
        // each tile 200×200 px.
        if (this.layoutMode == 0) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            scaleType = ImageView.ScaleType.CENTER_INSIDE;
        } else {
            layoutParams = new RecyclerView.LayoutParams(this.imageSize, this.imageSize);
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
        holder.image.setLayoutParams(layoutParams);
        holder.image.setScaleType(scaleType);

        holder.bindData(this.urls.get(position));
        // The viewer opens at the tapped index over the full viewerUrls list and offers a save
        // button.
        holder.image.setOnClickListener(view -> new XPopup.Builder(activity)
                .asImageViewer(holder.image,
                        position,
                        viewerUrls,
                        (popupView, position1) -> {
                            // When the viewer moves to another image, its source view is pointed
                            // at the grid child with the same index. The null checks skip this
                            // when the parent or that child is not attached.
                            RecyclerView parent = (RecyclerView) holder.itemView.getParent();
                            if (null != parent && null != parent.getChildAt(position1)) {
                                popupView.updateSrcView((ImageView) parent.getChildAt(position1));
                            }
                        },
                        new PostImageLoader())
                .isShowSaveButton(true)
                .show());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_images_item, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.rniv_pic);
        }

        public void bindData(String url) {
            // A null or empty URL clears the drawable, so a recycled holder does not keep showing
            // the previous image.
            if (!Utils.isNullString(url)) {
                ForumUtils.loadGlideInto(image.getContext(), url, image);
            } else {
                image.setImageDrawable(null);
            }
        }
    }
}
