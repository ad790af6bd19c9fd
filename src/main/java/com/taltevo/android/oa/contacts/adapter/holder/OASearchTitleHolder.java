/*
 * Shows a section heading in the contact search results, using one text view found at
 * construction.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.bean.OAContactsSearchItem;

/**
 * 搜索详情 header
 */
public class OASearchTitleHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;


    public OASearchTitleHolder(@NonNull View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.tv_name);

    }


    /**
     * 设置 数据
     *
     * @param multipleItem 数据源
     */
    public void bindData(OAContactsSearchItem multipleItem) {

        // The name goes in as it is, without the null-to-empty replacement the other holders use.
        String name = multipleItem.getName();
        nameView.setText(name);
    }

}
