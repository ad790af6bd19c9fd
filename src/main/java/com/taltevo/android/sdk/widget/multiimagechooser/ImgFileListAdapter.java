/*
 * BaseAdapter form of the album list: each entry is a map holding the album name, file count and
 * first image path under the key constants, and each row shows the name and count and loads the
 * path through Glide as an 80×80 center-cropped thumbnail with a grey placeholder. The Holder
 * stored in a row's tag keeps its three views so a reused row skips findViewById.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.sdk.widget.R;

import java.util.HashMap;
import java.util.List;

/**
 * Album list adapter. Row views are taken from convertView when available.
 */
public class ImgFileListAdapter extends BaseAdapter {

    /**
     * Same keys as AlbumMediaListAdapter; the count must be a String since it goes straight into
     * setText.
     */
    public static final String FILE_NAME = "file_name"; //文件名
    public static final String FILE_COUNT = "file_count"; //所包含的文件个数
    public static final String IMG_PATH = "img_path";   //第一个文件路径
    private Context context;
    private List<HashMap<String, String>> data;

    /**
     * data must be non-null, as size() is called here and in getCount.
     */
    public ImgFileListAdapter(Context context, List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        Bitmap[] icons = new Bitmap[data.size()];
        new Util(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View itemView;
        if (convertView != null) {
            // The tag was set when this row was inflated below, so convertView must come from this
            // adapter.
            holder = (Holder) convertView.getTag();
            itemView = convertView;
        } else {
            holder = new Holder();
            itemView = LayoutInflater.from(context).inflate(R.layout.image_chooser_list_item, parent, false);
            holder.mImageView = (ImageView) itemView.findViewById(R.id.image_multi_chooser_list_iv_item);
            holder.mCountView = (TextView) itemView.findViewById(R.id.image_multi_chooser_list_tv_count);
            holder.mNameView = (TextView) itemView.findViewById(R.id.image_multi_chooser_list_tv_name);

            itemView.setTag(holder);
        }
        holder.mNameView.setText(data.get(position).get(FILE_NAME));
        holder.mCountView.setText(data.get(position).get(FILE_COUNT));
        // Glide replaces any earlier request on the same ImageView, so a reused row does not later
        // show its old position's image.
        Glide.with(context)
                .load(data.get(position).get(IMG_PATH))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sdk_grey)
                        .override(80, 80)
                        .centerCrop())
                .into(holder.mImageView);
        return itemView;
    }

    /**
     * Filled once right after inflation and read on every later reuse.
     */
    class Holder {
        public ImageView mImageView;
        public TextView mNameView;
        public TextView mCountView;
    }


}
