/*
 * Row holder for a catalog entry, used by both adapters. It inflates the index item layout and
 * caches its icon, label and divider views, and bindData shows a FileCatalogDTO's icon URL and
 * name.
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
import com.taltevo.officeauto.rest.filemanagement.FileCatalogDTO;

public class FileManagerIndexHolder extends RecyclerView.ViewHolder {

    private NetworkImageView iconView;
    private TextView labelView;
    private View dividerView;

    public FileManagerIndexHolder(Context context) {
        super(inflateItemView(context));
        iconView = (NetworkImageView) itemView.findViewById(R.id.iv_filemanager_index_icon);
        labelView = (TextView) itemView.findViewById(R.id.tv_filemanager_index_label);
        ImageView nextIcon = (ImageView) itemView.findViewById(R.id.iv_filemanager_index_next);
        dividerView = itemView.findViewById(R.id.layout_filemanager_index_divider);
    }

    private static View inflateItemView(Context context) {
        // Inflated without a parent, so the root's layout_ attributes are not applied as layout
        // params.
        return LayoutInflater.from(context).inflate(R.layout.item_filemanager_index, null);
    }

    public void bindData(FileCatalogDTO dto) {
        RequestManager.applyPortrait(iconView, R.drawable.filemanagement_preview_default, dto.getIconUrl());
        labelView.setText(dto.getName());
    }

    public void showDivider(boolean showDivider) {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the divider's space, so the last row in a group stays as tall as the
            // others.
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

}
