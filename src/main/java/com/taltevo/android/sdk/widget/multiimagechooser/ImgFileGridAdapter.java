/*
 * BaseAdapter for the image chooser grid that takes thumbnails from a BitmapProvider instead of
 * loading them itself. The constructor registers a listener on the provider, so each bitmap the
 * provider stores triggers notifyDataSetChanged and a redraw with the new image. Each cell shows
 * the provider's bitmap or a grey placeholder, dims checked items to half opacity with a checked
 * icon, and forwards check and thumbnail taps to onItemOptions by position. The adapter only reads
 * the items list and its selection flags.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.R;

import java.util.ArrayList;

public class ImgFileGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced by the constructor argument.
     */
    private ArrayList<GridItem> items = new ArrayList();
    private onItemOptions itemOptions;
    private BitmapProvider provider;

    public ImgFileGridAdapter(Context context, BitmapProvider provider, ArrayList<GridItem> items, onItemOptions itemOptions) {
        this.context = context;
        this.items = items;
        this.itemOptions = itemOptions;
        this.provider = provider;
        // Field initializers run before the constructor body, so imageLoadedListener is already
        // set here; this replaces any listener the provider held, since it keeps only one.
        this.provider.setlistener(imageLoadedListener);
    }

    /**
     * Fired after the provider stores a finished load; redraws every visible cell.
     */
    BitmapProvider.OnImageLoadedlistener imageLoadedListener = new BitmapProvider.OnImageLoadedlistener() {
        @Override//由异步触发
        public void onImageLoaded() {
            notifyDataSetChanged();
        }
    };

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        final Holder holder;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.image_chooser_grid_item, parent, false);
        }
        //获取列表项的view绑定
        holder = getHolder(itemView);

        //获取数据
        final GridItem item = getItem(position);

        //加载图片
        if (provider.getBitmap(position) == null) {
            // Shown while the load is pending, after the provider freed the slot outside its
            // window, or after a failed decode.
            holder.thumbnail.setImageResource(R.drawable.sdk_grey);
        } else {
            holder.thumbnail.setImageBitmap(provider.getBitmap(position));
        }
        if (item.isChecked) {
            holder.checkView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_large_checked));
            // Alpha is set in both branches so a reused view doesn't keep the previous item's
            // dimming.
            holder.thumbnail.setAlpha(0.5f);
        } else {
            holder.checkView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_large_normal));
            holder.thumbnail.setAlpha(1f);
        }

        // New listeners on each call so a reused view reports its current position.
        holder.checkView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemOptions != null) {
                    itemOptions.onItemChecked(position);
                }
            }
        });
        final String path = item.path;
        holder.thumbnail.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemOptions != null) {
                    itemOptions.onItemClicked(position, path);
                }
            }
        });
        return itemView;
    }

    private Holder getHolder(View view) {
        // A view's first use has no tag, so a holder is created once and stored; later calls skip
        // findViewById.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }

        return holder;
    }

    static class Holder {

        ImageView thumbnail;
        ImageView checkView;

        public Holder(View itemView) {
            thumbnail = (ImageView) itemView.findViewById(R.id.media_thumbnail);
            checkView = (ImageView) itemView.findViewById(R.id.check_view);
        }
    }

    /**
     * position is the getView position; filePath is that item's path.
     */
    public interface onItemOptions {
        void onItemChecked(int position);

        void onItemClicked(int position, String filePath);
    }
}
