/*
 * Binds door access card authorization records to list rows. Each row shows the record's name and
 * shows a failure marker when the sync status is not the success code. Community-owned records get
 * an orange project tag in front of the owner name; other records show the owner name alone.
 */
package com.taltevo.android.vendor.module.aclink.main.iccard.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.CardSyncStatusEnum;
import com.taltevo.aclink.rest.aclink.DoorAccessCardAuthDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;

public final class ICCardAuthAdapter extends BaseQuickAdapter<DoorAccessCardAuthDTO, BaseViewHolder> {

    public ICCardAuthAdapter(ArrayList<DoorAccessCardAuthDTO> data) {
        super(R.layout.aclink_recycler_item_ic_card_auth, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoorAccessCardAuthDTO item) {
        // Null names become empty text, so a recycled row never keeps the previous item's name. A
        // null sync status also counts as not successful, because equals is called on the success
        // code.
        holder.setText(R.id.tv_name, item.getName() == null ? "" : item.getName())
                .setVisible(R.id.tv_failure, !CardSyncStatusEnum.SUCCESS.getCode().equals(item.getCardSyncStatus()));

        // A null owner type fails this equals check and falls into the plain-text branch.
        if (AclinkValueOwnerType.COMMUNITY.getCode().equals(item.getOwnerType())) {
            // Project tag in orange, followed by the owner name
            holder.setText(R.id.tv_company, new SpannedString(new SpannableStringBuilder().append(new SpannableStringBuilder()
                            .append(getContext().getString(R.string.aclink_qrcode_project_tag), new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sdk_color_orange)), Spannable.SPAN_INCLUSIVE_EXCLUSIVE))
                            .append(item.getOwnerName() == null ? "" : item.getOwnerName())));
        } else {
            holder.setText(R.id.tv_company, item.getOwnerName() == null ? "" : item.getOwnerName());
        }
    }
}
