/*
 * Row holder for a directory entry: it inflates the directory item layout and looks up its icon,
 * name, time and divider views once. bindData fills them from a FileContentDTO, and showDivider
 * toggles the separator line.
 */
package com.taltevo.android.oa.filemanager.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.officeauto.rest.filemanagement.FileContentDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManagerDirectoryHolder extends RecyclerView.ViewHolder {

    /**
     * One formatter shared by every instance; it prints minute precision on a 24-hour clock using
     * the device's default locale and time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    private NetworkImageView iconView;
    private TextView labelView;
    private TextView timeView;
    private View dividerView;

    public FileManagerDirectoryHolder(Context context) {
        super(inflateItemView(context));
        iconView = (NetworkImageView) itemView.findViewById(R.id.iv_filemanager_directory_icon);
        labelView = (TextView) itemView.findViewById(R.id.tv_filemanager_directory_label);
        timeView = (TextView) itemView.findViewById(R.id.tv_filemanager_directory_time);
        ImageView nextIcon = (ImageView) itemView.findViewById(R.id.iv_filemanager_directory_next);
        dividerView = itemView.findViewById(R.id.layout_filemanager_directory_divider);
    }

    private static View inflateItemView(Context context) {
        // Inflated with no parent, so the root element's layout_ attributes are not turned into
        // layout params.
        return LayoutInflater.from(context).inflate(R.layout.item_filemanager_directory, null);
    }

    public void bindData(FileContentDTO dto) {
        RequestManager.applyPortrait(iconView, R.drawable.filemanagement_preview_default, dto.getIconUrl());
        labelView.setText(dto.getName());
        // Requires a non-null creation time; its millisecond value is copied into a new Date for
        // formatting.
        timeView.setText(dateFormat.format(new Date(dto.getCreateTime().getTime())));
    }

    public void showDivider(boolean showDivider) {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so rows stay the same height.
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

}
