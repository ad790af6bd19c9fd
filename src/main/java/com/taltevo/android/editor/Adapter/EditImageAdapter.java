/*
 * Shows up to nine attachment images in a RecyclerView. Each bound row sizes its image view from
 * the height and square flag given to the constructor. It loads the attachment's content URL, or
 * its content URI when the URL is empty, through Glide. Taps are reported by adapter position to
 * an optional listener. The attachment list is held by reference and swapped through setUrls,
 * which refreshes every row.
 */
package com.taltevo.android.editor.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.RoundAngleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.List;

public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.ViewHolder> {
    /**
     * Held as passed in, not copied; setUrls replaces it.
     */
    private List<AttachmentDTO> attachments;
    private int itemHeight;
    /**
     * 0 makes each image full width at itemHeight; any other value makes it an itemHeight by
     * itemHeight square.
     */
    private int squareItems;

    public EditImageAdapter(List<AttachmentDTO> urls, int itemHeight, int square) {
        this.attachments = urls;
        this.itemHeight = itemHeight;
        this.squareItems = square;
    }

    @Override
    public int getItemCount() {
        // Caps the row count at nine, so a list of 12 attachments shows only its first 9 and the
        // rest are never bound.
        return attachments.size() > 9 ? 9 : attachments.size();
    }

    private OnItemClickListener onItemClickListener;

    /**
     * May be set or cleared at any time, because the click handler reads this field when tapped,
     * not when the row is bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setUrls(List<AttachmentDTO> urls) {
        attachments = urls;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        RecyclerView.LayoutParams params = null;
        if (squareItems == 0) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        } else {
            params = new RecyclerView.LayoutParams(itemHeight, itemHeight);
        }
        holder.imageView.setLayoutParams(params);
        String url = attachments.get(position).getContentUrl();
        // Falls back to the content URI when the content URL is null or empty; if both are,
        // bindData clears the view and shows the placeholder.
        holder.bindData(Utils.isNullString(url) ? attachments.get(position).getContentUri() : url);
        // Reports the position this row was bound with; setUrls rebinds all rows, so it follows
        // list replacements.
        holder.imageView.setOnClickListener(view -> {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(position);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroups, int i) {
        View view = LayoutInflater.from(viewGroups.getContext()).inflate(R.layout.view_images_item, viewGroups, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RoundAngleImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.rniv_pic);
        }

        /**
         * A null or empty item starts no load; any pending load is cleared and the view shows
         * the default placeholder.
         */
        public void bindData(String item) {
            if (!Utils.isNullString(item)) {
                // Requests the image at the view's current width and height, decoded as RGB_565,
                // at immediate priority, with no animation or transformation, and shows the grey
                // placeholder until it arrives.
                Glide.with(imageView.getContext())
                        .load(item)
                        .apply(new RequestOptions()
                                .override(
                                        imageView.getWidth(),
                                        imageView.getHeight())
                                .format(DecodeFormat.PREFER_RGB_565)
                                .priority(Priority.IMMEDIATE)
                                .dontAnimate()
                                .dontTransform()
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(R.drawable.bg_default_grey)
                        )
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext()).clear(imageView);
                imageView.setImageResource(R.drawable.bg_default_grey);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
