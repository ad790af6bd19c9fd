/*
 * Shows a user's parking card requests as rows giving plate number, creation time and status. Each
 * row's status code is turned into a label, and queued requests also show their place in the
 * queue. The flow type given to the constructor changes the label for successful requests. Rows
 * reuse their views through a holder kept in the view's tag.
 */
package com.taltevo.android.vendor.modual.park.apply.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.utils.Utils;
import com.taltevo.parking.rest.parking.ParkingCardRequestDTO;
import com.taltevo.parking.rest.parking.ParkingCardRequestStatus;
import com.taltevo.parking.rest.parking.ParkingRequestFlowType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScheduleAdapter extends BaseAdapter {
    private List<ParkingCardRequestDTO> items = new ArrayList<>();
    /**
     * Formats creation times as year-month-day followed by 24-hour hours and minutes.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Compared with the INTELLIGENT flow code, which decides the label for successful requests. A
     * null value never matches that code.
     */
    private Integer flowType;
    public ScheduleAdapter(List<ParkingCardRequestDTO> items, Integer flowType) {
        this.items = items;
        this.flowType = flowType;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_schedule, parent, false);
        }

        ViewHolder holder = getViewHolder(convertView);
        ParkingCardRequestDTO dto = getItem(position);
        holder.bindView(dto,flowType);
        return convertView;
    }

    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if(holder == null){
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    @Override
    public ParkingCardRequestDTO getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        TextView numberView;
        TextView plateNumberView;
        TextView statusView;
        TextView createTimeView;

        private ViewHolder(View view){
            this.plateNumberView = (TextView) view.findViewById(R.id.tv_car_no);
            this.createTimeView = (TextView) view.findViewById(R.id.tv_date);
            this.statusView = (TextView) view.findViewById(R.id.tv_status);
            this.numberView = (TextView) view.findViewById(R.id.tv_number);
        }

        /**
         * An empty or missing plate number or creation time is shown as empty text. This clears
         * any text left on a reused view.
         */
        public void bindView(ParkingCardRequestDTO dto, Integer flowType){
            if(!Utils.isNullString(dto.getPlateNumber())){
                this.plateNumberView.setText(dto.getPlateNumber());
            }else{
                this.plateNumberView.setText("");
            }
            if(dto.getCreateTime() != null){
                this.createTimeView.setText(dateFormat.format(dto.getCreateTime()));
            }else{
                this.createTimeView.setText("");
            }
            // When the status is null, or fromCode does not recognise it, the status and queue
            // views are left as they were.
            if(dto.getStatus() != null){
                ParkingCardRequestStatus status = ParkingCardRequestStatus.fromCode(dto.getStatus());
                if(status != null){
                    switch (status){
                        case SUCCEED:
                            // In the intelligent flow a successful request is shown as awaiting
                            // payment; in any other flow type it is shown as successfully handled.
                            if(ParkingRequestFlowType.INTELLIGENT.getCode().equals(flowType)){
                                this.statusView.setText("待付款");
                            }else{
                                this.statusView.setText("办理成功");
                            }
                            // Of the statuses handled here, only QUEUEING makes the queue position
                            // visible; each other case hides it.
                            this.numberView.setVisibility(View.GONE);
                            break;
                        case QUEUEING:
                            this.statusView.setText(R.string.queueing_status);
                            // A null ranking is shown as position 0.
                            this.numberView.setText("当前排队："+ (dto.getRanking() == null ? 0 : dto.getRanking()));
                            this.numberView.setVisibility(View.VISIBLE);
                            break;
                        case OPENED:
                            this.statusView.setText("已开通");
                            this.numberView.setVisibility(View.GONE);
                            break;
                        case AUDITING:
                            this.statusView.setText("待审核");
                            this.numberView.setVisibility(View.GONE);
                            break;
                        case REFUSE:
                            this.statusView.setText("已驳回");
                            this.numberView.setVisibility(View.GONE);
                            break;
                        case PROCESSING:
                            this.statusView.setText("待办理");
                            this.numberView.setVisibility(View.GONE);
                            break;
                        case INACTIVE:
                            this.statusView.setText("已取消");
                            this.numberView.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }
}
