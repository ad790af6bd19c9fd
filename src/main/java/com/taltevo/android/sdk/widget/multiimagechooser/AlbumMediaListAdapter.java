/*
 * Shows one row per album in a RecyclerView: each entry is a map holding the album name, file
 * count and first image path under the key constants, and each row shows the name and count as
 * text and loads the path through Glide as an 80×80 center-cropped thumbnail with a grey
 * placeholder. A null data list gives zero rows.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taltevo.android.sdk.widget.R;

import java.util.HashMap;
import java.util.List;

public class AlbumMediaListAdapter extends RecyclerView.Adapter<AlbumMediaListAdapter.ViewHolder> {

    /**
     * Callers must fill each map with these keys; the count is stored as a String because it goes
     * straight into setText.
     */
    public static final String FILE_NAME = "file_name"; //文件名
    public static final String FILE_COUNT = "file_count"; //所包含的文件个数
    public static final String IMG_PATH = "img_path";   //第一个文件路径
    private Context context;
    /**
     * Kept as passed, so changes to the caller's list show only after the adapter is notified.
     */
    private List<HashMap<String, String>> data;

    public AlbumMediaListAdapter(Context context, java.util.List<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;//图片
        TextView nameView;  //文件夹名
        TextView countView; //文件个数


        public ViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image_multi_chooser_list_iv_item);
            countView = (TextView) itemView.findViewById(R.id.image_multi_chooser_list_tv_count);
            nameView = (TextView) itemView.findViewById(R.id.image_multi_chooser_list_tv_name);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> album = data.get(position);
        holder.nameView.setText(album.get(FILE_NAME));
        holder.countView.setText(album.get(FILE_COUNT));
        // override(80, 80) fixes the decoded size whatever the view's size.
        Glide.with(context)
                .load(data.get(position).get(IMG_PATH))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sdk_grey)
                        .override(80, 80)
                        .centerCrop())
                .into(holder.thumbnailView);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Inflates with the parent's context rather than the stored one; the stored context is
        // used only for Glide.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_chooser_list_item, parent, false);
        return new ViewHolder(itemView);
    }
}
