/*
 * Binds a list of GridItem entries to a RecyclerView grid: each cell loads its image path through
 * Glide with a grey placeholder and center crop, shows the item's selection index on the check
 * view when checked, and forwards taps on the thumbnail or check view to an
 * OnMediaGridClickListener. The adapter only reads isChecked, index and path from each GridItem
 * and never changes them or the list. Cell size comes from setItemWidth and is applied when a
 * holder is created.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.sdk.widget.CheckView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.R;

import java.util.ArrayList;

public class AlbumMediaAdapter extends
        RecyclerView.Adapter<AlbumMediaAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's list itself, kept as passed; getItemCount and onBindViewHolder read it on every
     * call.
     */
    private ArrayList<GridItem> items;
    private OnMediaGridClickListener listener;
    /**
     * Side length in pixels for square thumbnails; 0, the default, keeps the layout's own size.
     */
    private int itemWidth;


    public AlbumMediaAdapter(final Context context, final ArrayList<GridItem> items,
                              OnMediaGridClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Read only in the ViewHolder constructor, so it must be set before the grid creates its
     * cells; holders that already exist keep their old size.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GridItem item = this.items.get(position);
		// Both click handlers below report this position captured at bind time.
		final int adapterPosition = holder.getAdapterPosition();
        final String path = item.path;
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sdk_grey)
                        .centerCrop())
                .into(holder.thumbnail);

        // Listeners are set again on every bind so a recycled cell reports its current item, not
        // the one it showed before.
        holder.checkView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (listener != null) {
                    listener.onCheckViewClicked(adapterPosition);
                }
            }
        });
        holder.thumbnail.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (listener != null) {
                    listener.onThumbnailClicked(adapterPosition, path);
                }
            }
        });

        // Checked items pass their selection index; unchecked ones pass Integer.MIN_VALUE as the
        // unchecked value.
        if (item.isChecked) {
            holder.checkView.setCheckedNum(item.index);
        } else {
            holder.checkView.setCheckedNum(Integer.MIN_VALUE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.image_chooser_grid_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Non-static so the constructor can read the adapter's itemWidth.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        CheckView checkView;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.media_thumbnail);
            checkView = itemView.findViewById(R.id.check_view);
            checkView.setCountable(true);

            //重设宽高
            if (itemWidth > 0) {
                // The cast needs the thumbnail's parent in image_chooser_grid_item to be a
                // FrameLayout; height is set equal to width to keep the cell square.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                lp.width = itemWidth;
                lp.height = lp.width;
                thumbnail.setLayoutParams(lp);
            }
        }

    }

    /**
     * position is the adapter position captured at bind time; path is the bound item's path.
     */
    public interface OnMediaGridClickListener {
        void onThumbnailClicked(int position, String path);

        void onCheckViewClicked(int position);
    }
}
