/*
 * Binds door access records to list rows, showing each record's name and its creation time in
 * 24-hour year-month-day hour:minute form.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.android.vendor.module.aclink.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class OpenDoorAdapter extends BaseQuickAdapter<DoorAccessDTO, BaseViewHolder> {
    public static final Companion Companion = new Companion();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public OpenDoorAdapter(ArrayList<DoorAccessDTO> data) {
        super(R.layout.aclink_admin_recycler_item_open_door_record, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DoorAccessDTO doorAccessDTO) {
        // A null name shows as empty text and a null create time as the moment of binding, so
        // every row shows a formatted time.
        baseViewHolder.setText(R.id.name, doorAccessDTO.getName() == null ? "" : doorAccessDTO.getName()).setText(R.id.time, dateFormat.format(doorAccessDTO.getCreateTime() == null ? new Date(System.currentTimeMillis()) : doorAccessDTO.getCreateTime()));
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
