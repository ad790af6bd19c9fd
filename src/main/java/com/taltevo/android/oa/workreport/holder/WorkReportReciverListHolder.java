/*
 * Fills one row of the received work-report list from a WorkReportValDTO. The row shows the title,
 * the last update time, an optional report period in full-width brackets, the applier's name, an
 * avatar and an unread marker. The constructor looks up every child view once, and bindData
 * rewrites all of them each time the row is bound. hideDivider and showDivider are separate from
 * binding, so the adapter sets the separator for each position itself.
 */
package com.taltevo.android.oa.workreport.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.base.utils.OADateUtils;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.utils.Utils;
import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;

public class WorkReportReciverListHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView writeTimeView;
    private TextView timeView;
    private TextView reporterView;
    private ImageView unreadIcon;
    private final CircleImageView iconView;
    private View dividerView;
    public WorkReportReciverListHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.niv_oa_workreport_icon);
        unreadIcon = itemView.findViewById(R.id.iv_workreport_reciver_list_unread);
        titleView = itemView.findViewById(R.id.tv_workreport_reciver_list_title);
        writeTimeView = itemView.findViewById(R.id.tv_workreport_reciver_list_write_time);
        timeView = itemView.findViewById(R.id.tv_workreport_reciver_list_time);
        reporterView = itemView.findViewById(R.id.tv_workreport_reciver_list_reporter);
        dividerView = itemView.findViewById(R.id.divider);
    }



    /**
     * getUpdateTime() must be non-null, because getTime() is called on it directly. A null or
     * empty icon URL is passed to applyPortrait as "", together with the default person drawable.
     */
    public void bindData(WorkReportValDTO dto){
        String iconUrl = Utils.isNullString(dto.getIconUrl()) ? "" : dto.getIconUrl();
        String reporttime = "";
        if (!Utils.isNullString(dto.getReportTimeText())){
            reporttime = dto.getReportTimeText();
        }
        Byte readStatus = dto.getReadStatus();
        // Only a non-null status above zero counts as read. A null status, 0 or a negative byte
        // such as -1 all show the unread icon.
        boolean read = readStatus != null && readStatus.byteValue() > 0;
        unreadIcon.setVisibility(read?View.GONE:View.VISIBLE);
        // The title width is forced back to WRAP_CONTENT on every bind, whatever width the layout
        // or an earlier bind left on it.
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(layoutParams);
        titleView.setText(dto.getTitle());
        writeTimeView.setText(OADateUtils.formatTime(dto.getUpdateTime().getTime()));
        String time = "";
        // A period text of "W12" becomes "（W12）". When the text is null or empty, timeView is
        // still set to "", which clears any text left from the row's previous item.
        if (!TextUtils.isEmpty(reporttime)){
            time = String.format("（%1$s）",reporttime);
        }
        timeView.setText(time);
        reporterView.setText(dto.getApplierName());
        RequestManager.applyPortrait(iconView, R.drawable.default_avatar_person, iconUrl);

    }

    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }

    public void showDivider(){
        dividerView.setVisibility(View.VISIBLE);
    }
}
