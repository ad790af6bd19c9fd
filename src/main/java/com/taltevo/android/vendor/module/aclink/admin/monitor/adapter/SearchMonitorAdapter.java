/*
 * Binds each camera video entry in the search results to a row with its name, owner name and a
 * center-cropped thumbnail. Null values become empty strings, and a placeholder shows while the
 * image loads.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkCameraVideoDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;

/**
 * 监控搜索列表，适配器
 */
public final class SearchMonitorAdapter extends BaseQuickAdapter<AclinkCameraVideoDTO, BaseViewHolder> {

  public SearchMonitorAdapter(ArrayList<AclinkCameraVideoDTO> data) {
    super(R.layout.aclink_admin_monitor_list_item_search, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, AclinkCameraVideoDTO aclinkCameraVideoDTO) {
    // Empty names stay in place as blank text here rather than being hidden.
    baseViewHolder.setText(R.id.name, aclinkCameraVideoDTO.getName() != null ? aclinkCameraVideoDTO.getName() : "")
        .setText(R.id.owner_name, aclinkCameraVideoDTO.getOwnerName() != null ? aclinkCameraVideoDTO.getOwnerName() : "");

    // The picture URL is loaded exactly as given, with no size parameters appended.
    Glide.with(getContext())
        .load(aclinkCameraVideoDTO.getPicUrl() != null ? aclinkCameraVideoDTO.getPicUrl() : "")
        .placeholder(R.drawable.uikit_default_icon)
        .centerCrop()
        .into((ImageView) baseViewHolder.getView(R.id.image));
  }
}
