/*
 * Binds each camera video entry to a card showing camera name, owner, link status and a snapshot
 * sized to the screen width at a 16:9 ratio. Null text fields fall back to empty strings and are
 * hidden when empty. The computed pixel size is appended to the snapshot URL.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkCameraVideoDTO;
import com.taltevo.aclink.rest.aclink.monitor.StatusType;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 实时监控，适配器
 */
public final class RealTimeMonitorAdapter extends BaseQuickAdapter<AclinkCameraVideoDTO, BaseViewHolder> {

  public RealTimeMonitorAdapter(ArrayList<AclinkCameraVideoDTO> data) {
    super(R.layout.aclink_admin_monitor_real_time_adapter, data);
  }

  @Override
  protected void convert(BaseViewHolder baseViewHolder, AclinkCameraVideoDTO aclinkCameraVideoDTO) {
    // setVisible hides a view but keeps its space, while the gap view is removed entirely when
    // there is no owner name. The status text appears only when the code is present and
    // StatusType.fromCode maps it.
    baseViewHolder.setText(R.id.camera_name, aclinkCameraVideoDTO.getName() != null ? aclinkCameraVideoDTO.getName() : "")
        .setVisible(R.id.camera_name, !Utils.isNullString(aclinkCameraVideoDTO.getName()))
        .setText(R.id.owner_name, aclinkCameraVideoDTO.getOwnerName() != null ? aclinkCameraVideoDTO.getOwnerName() : "")
        .setVisible(R.id.owner_name, !Utils.isNullString(aclinkCameraVideoDTO.getOwnerName()))
        .setGone(R.id.gap, Utils.isNullString(aclinkCameraVideoDTO.getOwnerName()))
        .setText(R.id.link_status, aclinkCameraVideoDTO.getStatus() != null && StatusType.fromCode(aclinkCameraVideoDTO.getStatus()) != null ? StatusType.fromCode(aclinkCameraVideoDTO.getStatus()).getDescription() : "")
        .setVisible(R.id.link_status, aclinkCameraVideoDTO.getStatus() != null && StatusType.fromCode(aclinkCameraVideoDTO.getStatus()) != null);

    // Card width is the display width less 40dp of margins. On a 1080 px screen at density 3 that
    // is 1080 - 120 = 960 px, giving a height of 960 * 9 / 16 = 540.
    int width = DensityUtils.displayWidth(getContext()) - DensityUtils.dp2px(getContext(), 40);
    int height = width * 9 / 16;
    Timber.i(width + ", " + height);
    // The size is added to the URL as &w and &h parameters. RGB_565 decoding uses two bytes per
    // pixel instead of four, and corners are rounded to 12dp after center cropping.
    Glide.with(getContext())
        .load((aclinkCameraVideoDTO.getPicUrl() != null ? aclinkCameraVideoDTO.getPicUrl() : "") + "&w=" + width + "&h=" + height)
        .format(DecodeFormat.PREFER_RGB_565)
        .placeholder(R.drawable.aclink_monitor_default_bg)
        .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(getContext(), 12)))
        .into((ImageView) baseViewHolder.getView(R.id.image));
  }
}
