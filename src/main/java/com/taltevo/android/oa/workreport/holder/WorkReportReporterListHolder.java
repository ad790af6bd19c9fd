/*
 * Fills one row of the sent work-report list from a WorkReportValDTO: title, last update time,
 * optional bracketed report period, receiver names and avatar. It follows the same steps as the
 * receiver row but has no unread marker. Views are looked up once in the constructor and rewritten
 * in bindData, and the divider is toggled separately by the caller.
 */
package com.taltevo.android.oa.workreport.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.base.utils.OADateUtils;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;

public class WorkReportReporterListHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView writeTimeView;
    private TextView timeView;
    private TextView receiverView;
    private final CircleImageView iconView;
    private View dividerView;

    public WorkReportReporterListHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_workreport_reporter_list_title);
        writeTimeView = itemView.findViewById(R.id.tv_workreport_reporter_list_write_time);
        timeView = itemView.findViewById(R.id.tv_workreport_reporter_list_time);
        receiverView = itemView.findViewById(R.id.tv_workreport_reporter_list_reciver);
        iconView = itemView.findViewById(R.id.niv_oa_workreport_icon);
        dividerView = itemView.findViewById(R.id.divider);
    }

    /**
     * dto.getUpdateTime() must not be null, because getTime() is called on it. A null or empty
     * icon URL is passed on as "".
     */
    public void bindData(WorkReportValDTO dto){
        String iconUrl = Utils.isNullString(dto.getIconUrl()) ? "" : dto.getIconUrl();
        String reporttime = "";
        if (!Utils.isNullString(dto.getReportTimeText())){
            reporttime = dto.getReportTimeText();
        }
        // The title is reset to WRAP_CONTENT width on each bind, so an earlier width does not
        // carry over to this item.
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(layoutParams);
        titleView.setText(dto.getTitle());
        writeTimeView.setText(OADateUtils.formatTime(dto.getUpdateTime().getTime()));
        String time = "";
        // Period text "W12" is shown as "（W12）". An empty period sets "" so the text from a
        // previous item is cleared.
        if (!TextUtils.isEmpty(reporttime)){
            time = String.format("（%1$s）",reporttime);
        }
        timeView.setText(time);
        // The receiver names are shown exactly as the DTO returns them; this holder does no
        // joining or formatting.
        receiverView.setText(dto.getReceiverNames());
        RequestManager.applyPortrait(iconView, R.drawable.default_avatar_person, iconUrl);

    }
    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    public void showDivider(){
        dividerView.setVisibility(View.VISIBLE);
    }

}
