/*
 * Adapts a list of DoorAuthDTO authorization records into rows showing the door, the person
 * authorized, the start time and a status. getView inflates a row only when no recycled view is
 * given, getHolder caches a Holder in the view's tag, and Holder.bind writes the record's fields
 * into it. A null or zero status is shown as cancelled in gray and any other value as valid in
 * orange.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.Date;
import java.util.List;

public class AuthorizerecordAdapter extends BaseAdapter {

    /**
     * Used to resolve the status colors in bind; the text strings are resolved through each view's
     * own context.
     */
    private Context context;
    private LayoutInflater inflater;

    private List<DoorAuthDTO> records;

    public AuthorizerecordAdapter(Context context, List<DoorAuthDTO> keys) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.records = keys;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public long getItemId(int position) {

        DoorAuthDTO doorAuthDTO = getItem(position);

        // A null record and a record with a null id both map to 0; otherwise the record's own id
        // is returned.
        return doorAuthDTO == null ? 0 : doorAuthDTO.getId() == null ? 0 : doorAuthDTO.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only rows without a recycled view are inflated; recycled rows keep their Holder in the
        // tag.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.aclink_item_authorizerecord, parent, false);

        DoorAuthDTO doorAuthDTO = getItem(position);
        getHolder(convertView).bind(doorAuthDTO);

        return convertView;
    }


    /**
     * One Holder per row view, stored with setTag, so the view lookups run once per inflated view.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    public DoorAuthDTO getItem(int position) {
        return records == null ? null : records.get(position);
    }

    private class Holder {

        TextView keyNameView;
        TextView authorizerView;
        TextView timeView;
        TextView statusView;

        private Holder(View v) {
            keyNameView = (TextView) v.findViewById(R.id.tv_keyname);
            authorizerView = (TextView) v.findViewById(R.id.tv_authorizereman);
            timeView = (TextView) v.findViewById(R.id.tv_time);
            statusView = (TextView) v.findViewById(R.id.tv_status);
        }

        private void bind(DoorAuthDTO dto) {

            // With a null record nothing is rewritten, so a recycled row keeps the texts of the
            // record it showed before.
            if (dto != null) {
                // The door name and nickname are put into format strings; a null door name becomes
                // two spaces and a null nickname one space.
                keyNameView.setText(keyNameView.getContext().getString(R.string.aclink_authorize_door_to, dto.getDoorName() == null ? "  " : dto.getDoorName()));
                authorizerView.setText(authorizerView.getContext().getString(R.string.aclink_authorize_to, dto.getNickname() == null ? " " : dto.getNickname()));

                // Null is treated the same as 0; every other status value, not only 1, is shown as
                // valid.
                if (dto.getStatus() == null || dto.getStatus() == (byte) 0){

                    statusView.setText(R.string.aclink_cancelled);
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_gray_dark));

                }else {

                    statusView.setText(R.string.aclink_valid);
                    statusView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_orange));
                }

                // The time is written only when validFromMs is set and non-zero. Otherwise the
                // time view is cleared.
                if(dto.getValidFromMs()!=null&&0!=dto.getValidFromMs()) {
                    // If the date formatting returns null, the time view shows a single space.
                    String dateStr = DateUtils.changeDate2String3(new Date(dto.getValidFromMs()));
                    timeView.setText(dateStr==null?" ":dateStr);
                } else {
                    timeView.setText("");
                }

            }
        }
    }
}
