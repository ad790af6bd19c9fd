/*
 * Shows one meeting's subject in a RecyclerView row and passes the last bound meeting to the
 * listener when the row is tapped.
 */
package com.taltevo.android.modual.standardlaunchpad.view.cardextension.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.officeauto.rest.meeting.MeetingDashboardDTO;

/**
 * One meeting row of the meeting card: its subject; a click opens the meeting.
 */
public class OAMeetingContentHolder extends RecyclerView.ViewHolder {
    private final TextView subjectView;
    private MeetingDashboardDTO meeting;
    private OnItemClickListener listener;

    public OAMeetingContentHolder(View itemView) {
        super(itemView);
        subjectView = itemView.findViewById(R.id.tv_meeting_subject);
        // Set once per holder and reads the fields at tap time, so a rebind or a later listener
        // needs no new handler; a tap with either still unset does nothing.
        itemView.setOnClickListener(v -> {
            if (listener != null && meeting != null) {
                listener.onItemClick(meeting);
            }
        });
    }

    public void bindData(MeetingDashboardDTO meeting) {
        this.meeting = meeting;
        // A null meeting blanks the text so a reused row keeps no old subject.
        subjectView.setText(meeting == null ? "" : meeting.getSubject());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(MeetingDashboardDTO meeting);
    }
}
