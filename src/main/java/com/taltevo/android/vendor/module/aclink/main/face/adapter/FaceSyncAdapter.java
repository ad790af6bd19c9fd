/*
 * Binds door sync records to rows that show the door name and the owner name. A status dot and a
 * failure label show whether the sync status equals the SUCCESS code. A match hides the label and
 * uses the theme-colored circle; any other status shows the label and a gray circle.
 */
package com.taltevo.android.vendor.module.aclink.main.face.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkPhotoSyncErrorCode;
import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;
import java.util.Objects;

public final class FaceSyncAdapter
        extends BaseQuickAdapter<AesUserKeyDTO, BaseViewHolder> {

    public FaceSyncAdapter(ArrayList<AesUserKeyDTO> data) {
        super(R.layout.aclink_recycler_item_async, data);
    }

    @Override 
    protected void convert(BaseViewHolder baseViewHolder, AesUserKeyDTO aesUserKeyDTO) {
        // Null names become empty strings so a recycled row never shows stale text; the SUCCESS
        // comparison is evaluated twice, once for the label and once for the dot.
        baseViewHolder.setText(R.id.tv_name, aesUserKeyDTO.getDoorName() == null ? "" : aesUserKeyDTO.getDoorName()).setText(R.id.tv_company, aesUserKeyDTO.getOwnerName() == null ? "" : aesUserKeyDTO.getOwnerName()).setVisible(R.id.tv_failure, !Objects.equals(aesUserKeyDTO.getSyncStatus(), AclinkPhotoSyncErrorCode.SUCCESS.getCode())).setBackgroundResource(R.id.view_status, Objects.equals(aesUserKeyDTO.getSyncStatus(), AclinkPhotoSyncErrorCode.SUCCESS.getCode()) ? R.drawable.aclink_shape_circle_theme : R.drawable.aclink_shape_circle_gray);
    }
}
