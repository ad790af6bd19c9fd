/*
 * Binds door-authorization rows with owner text, door name and a temporary-access badge.
 * Community-owned rows put an orange project tag before the owner name, and other rows show the
 * plain name. Null names become empty strings.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.DoorAuthType;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.List;
import java.util.Objects;

public final class QRCodeKeyAdapter extends BaseQuickAdapter<DoorAuthLiteDTO, BaseViewHolder> {
    public QRCodeKeyAdapter(List<DoorAuthLiteDTO> data) {
        super(R.layout.aclink_recycler_item_qr_to_ac, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorAuthLiteDTO item) {
        // Objects.equals accepts a null owner type, and such rows take the plain branch.
        if (Objects.equals(item.getOwnerType(), AclinkValueOwnerType.COMMUNITY.getCode())) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(
                            getContext(),
                            R.color.sdk_color_orange
                    )
            );
            // This append overload spans only the tag text it adds, so the owner name appended
            // next keeps the default color.
            builder.append(getContext().getString(R.string.aclink_qrcode_project_tag), colorSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(item.getOwnerName() != null ? item.getOwnerName() : "");
            // The SpannedString copy carries the color span into the TextView.
            holder.setText(R.id.tv_company, new SpannedString(builder));
        } else {
            holder.setText(R.id.tv_company, item.getOwnerName() != null ? item.getOwnerName() : "");
        }
        // The badge is hidden when the auth type is missing or equals the permanent type's code,
        // so only other auth types show it.
        holder.setText(R.id.tv_name, item.getDoorName() != null ? item.getDoorName() : "")
                .setGone(R.id.tv_temp_auth, item.getAuthType() == null || item.getAuthType() == DoorAuthType.FOREVER.getCode());
    }
}
