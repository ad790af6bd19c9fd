/*
 * A list adapter that shows attached files as rows, each with a type icon, the file name, an
 * action icon and a divider. Rows reuse a holder kept in the view tag. The action icon shows a
 * delete drawable when showDeleteIcon is set and ic_navigation_next otherwise. Its click handler
 * removes that row's file from the list passed in and redraws. updateUploadFiles swaps in a new
 * list, and the divider is hidden under the last row.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.rest.contentserver.UploadFileInfo;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private Context context;
    private List<UploadFileInfo> files;
    /**
     * This is fixed at construction and decides the action icon's drawable, content description
     * and clickable flag for every row.
     */
    private boolean showDeleteIcon;

    public FileListAdapter(Context context, List<UploadFileInfo> files, boolean showDeleteIcon) {
        this.context = context;
        this.files = files;
        this.showDeleteIcon = showDeleteIcon;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return files == null ? 0 : files.size();
    }

    @Override
    public UploadFileInfo getItem(int position) {
        // Positions past the end, or any position when the list is null, give null instead of
        // throwing.
        if (files != null && position < files.size()) {
            return files.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_event_detail_accessory_list_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.accessory_list_item_iv);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.accessory_list_item_tv);
            viewHolder.actionIconView = (ImageView) convertView.findViewById(R.id.accessory_list_item_icon_iv);
            viewHolder.dividerView = convertView.findViewById(R.id.accessory_list_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UploadFileInfo fileInfo = getItem(position);
        String fileName = fileInfo.getFileName();
        // FileUtils picks the type icon from the file name alone.
        viewHolder.iconView.setImageResource(FileUtils.getFileImageResourceId(fileName));
        viewHolder.nameView.setText(fileName);

        if (showDeleteIcon) {
            viewHolder.actionIconView.setImageResource(R.drawable.ic_delete_dark);
            // The icon gets an accessibility label only in delete mode.
            viewHolder.actionIconView.setContentDescription(context.getString(R.string.service_event_file_delete));
            viewHolder.actionIconView.setClickable(true);
        } else {
            viewHolder.actionIconView.setImageResource(R.drawable.ic_navigation_next);
            viewHolder.actionIconView.setClickable(false);
        }
        // A new handler is attached on every bind, so the captured position matches the row this
        // view now shows. Removing a file changes the caller's list in place, and the caller then
        // sees the file gone.
        viewHolder.actionIconView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                files.remove(position);
                notifyDataSetChanged();
            }
        });

        // With three files, rows 0 and 1 show the divider and row 2 hides it. Both branches are
        // needed because recycled views keep their old visibility.
        if (position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The new list reference is kept without copying, and later removals change this list.
     */
    public void updateUploadFiles(List<UploadFileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameView;
        ImageView actionIconView;
        View dividerView;
    }

}
