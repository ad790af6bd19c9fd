/*
 * Renders reminder search results in the workbench reminder row and passes each result's inner
 * RemindDTO to RemindViewHolder. Unlike RemindAdapter, which shares one date, each row gets its
 * own reference date, parsed from that result's group date string.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.adapter.BaseRecyclerAdapter;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.rest.remind.RemindSearchDTO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RemindSearchAdapter extends BaseRecyclerAdapter<RemindSearchDTO> {

    /**
     * Parses the yyyy-MM-dd group identifier into epoch milliseconds at the start of that day in
     * the default time zone. A null item or a failed parse falls back to the current time, so the
     * row is then shown against now.
     */
    public long getGroupDate(int groupPosition) {
        Long date = null;
        RemindSearchDTO remindSearchDTO = get(groupPosition);
        if (remindSearchDTO != null) {
            String remindGroupDateIdentify = remindSearchDTO.getRemindGroupDateIdentify();
            date = parseDateToMillis(remindGroupDateIdentify);
        }
        return date == null ? System.currentTimeMillis() : date;
    }

    @Override
    protected SmartViewHolder createViewHolder(ViewGroup parent, int viewType, OnMildItemClickListener listener) {
        return new RemindViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_workbench_remind, parent, false), listener);
    }

    @Override
    protected void bindViewHolder(SmartViewHolder holder, RemindSearchDTO data, int position, int viewType) {
        if (data != null) {
            RemindViewHolder remindViewHolder = (RemindViewHolder) holder;
            // The row position is used as the group position, so each row reads the group date of
            // its own result.
            remindViewHolder.setCurrentDate(new Date(getGroupDate(position)));
            remindViewHolder.bindData(data.getRemindDTO());
        }
    }

    @Nullable
    private Long parseDateToMillis(String minData) {
        try {
            // A new formatter is made on each call, using the default locale and time zone;
            // parse(String) reads from the start of the text and ignores anything left after the
            // date.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(minData);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
