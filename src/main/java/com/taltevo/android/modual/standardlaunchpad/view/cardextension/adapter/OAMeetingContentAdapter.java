/*
 * RecyclerView adapter that shows meeting dashboard items, one OAMeetingContentHolder per row
 * inflated from a fixed layout. setData keeps the caller's list by reference. After that, addData
 * appends into that same list, so later additions change the list the caller passed in.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.standardlaunchpad.view.cardextension.adapter.holder.OAMeetingContentHolder;
import com.taltevo.officeauto.rest.meeting.MeetingDashboardDTO;

import java.util.List;

public class OAMeetingContentAdapter extends RecyclerView.Adapter {
    private List<MeetingDashboardDTO> meetings;
    private LayoutInflater inflater;
    private OAMeetingContentHolder.OnItemClickListener itemClickListener;

    public OAMeetingContentAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * A first call with no list adopts datas directly; after that the held list must accept
     * addAll, which an unmodifiable list rejects with UnsupportedOperationException.
     */
    public void addData(List<MeetingDashboardDTO> datas) {
        if (meetings == null) {
            setData(datas);
        } else {
            meetings.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the caller must refresh the view
     * itself.
     */
    public void clearData() {
        if (meetings != null) {
            meetings.clear();
        }
    }

    public List<MeetingDashboardDTO> getData() {
        return meetings;
    }

    @Override
    public int getItemCount() {
        return meetings == null ? 0 : meetings.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.oa_meeting_content_view_item, parent, false);
        return new OAMeetingContentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OAMeetingContentHolder) {
            ((OAMeetingContentHolder) holder).bindData(meetings.get(position));
            // The listener is attached on bind, so one set later reaches rows only once they are
            // rebound.
            if (itemClickListener != null) {
                ((OAMeetingContentHolder) holder).setOnItemClickListener(itemClickListener);
            }
        }

    }

    public void setData(List<MeetingDashboardDTO> datas) {
        meetings = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickLisenter(OAMeetingContentHolder.OnItemClickListener lisenter) {
        itemClickListener = lisenter;
    }
}
