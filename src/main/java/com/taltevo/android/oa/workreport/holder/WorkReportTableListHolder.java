/*
 * Binds one template entry in the work-report type list. It shows the report name and a network
 * icon, using the blank work-report drawable as the placeholder image.
 */
package com.taltevo.android.oa.workreport.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.officeauto.rest.workReport.WorkReportDTO;

public class WorkReportTableListHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private final NetworkImageView iconView;

    public WorkReportTableListHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_workreport_table_list_name);
        iconView = itemView.findViewById(R.id.niv_icon);
    }

    /**
     * A null or empty icon URL is handed to applyPortrait as "". The name is set directly from
     * getReportName().
     */
    public void bindData(WorkReportDTO dto){
        String iconUrl = Utils.isNullString(dto.getIconUrl()) ? "" : dto.getIconUrl();
        nameView.setText(dto.getReportName());
        RequestManager.applyPortrait(iconView, R.drawable.workreport_new_blank_icon, iconUrl);
    }
}
