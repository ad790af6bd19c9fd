/*
 * Row holder for a file entry, laid out like the directory row but with an extra size label. The
 * constructor inflates the file item layout and caches its views, bindData fills icon, name,
 * creation time and size from a FileContentDTO, and showDivider toggles the separator.
 */
package com.taltevo.android.oa.filemanager.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManagerFileHolder extends RecyclerView.ViewHolder {

    /**
     * Shared by all instances; formats to minute precision on a 24-hour clock, in the default
     * locale and time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    private NetworkImageView iconView;
    private TextView labelView;
    private TextView timeView;
    private TextView sizeView;
    private View dividerView;

    public FileManagerFileHolder(Context context) {
        super(inflateItemView(context));
        iconView = (NetworkImageView) itemView.findViewById(R.id.iv_filemanager_file_icon);
        labelView = (TextView) itemView.findViewById(R.id.tv_filemanager_file_label);
        timeView = (TextView) itemView.findViewById(R.id.tv_filemanager_file_time);
        sizeView = (TextView) itemView.findViewById(R.id.tv_filemanager_file_size);
        dividerView = itemView.findViewById(R.id.layout_filemanager_file_divider);
    }

    private static View inflateItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_filemanager_file, null);
    }

    public void bindData(FileContentDTO dto) {
        RequestManager.applyPortrait(iconView, R.drawable.filemanagement_preview_default, dto.getIconUrl());
        labelView.setText(dto.getName());
        timeView.setText(dateFormat.format(new Date(dto.getCreateTime().getTime())));
        // Both getCreateTime() and getSize() must be non-null; the size is turned into an int
        // before FileManagerUtil.formatSize renders it.
        sizeView.setText(FileManagerUtil.formatSize(dto.getSize().intValue()));
    }

    public void showDivider(boolean showDivider) {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // Hidden with INVISIBLE, not GONE, so the row keeps its height whether or not the
            // divider shows.
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

}
