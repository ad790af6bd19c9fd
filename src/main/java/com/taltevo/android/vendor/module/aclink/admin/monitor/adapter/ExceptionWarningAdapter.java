/*
 * Feeds a pinned-section list of exception reminders from a flat list of WarningItem entries: type
 * 0 entries become header rows showing item.text, and type 1 entries become detail rows filled
 * from item.dto. getView picks the layout by the item's type, reuses recycled views, and caches
 * each row's view holder in the view's tag. bindingData then fills a detail row field by field.
 * The list passed to the constructor is held by reference, not copied, so changes to it appear
 * only after the list view is notified.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltevo.aclink.rest.aclink.AclinkExceptionDTO;
import com.taltevo.aclink.rest.aclink.monitor.ExceptionType;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.monitor.WarningItem;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 异常提醒，适配器
 */
public class ExceptionWarningAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Ordered mix of header and detail entries; a list position is used directly as an index into
     * this list.
     */
    private List<WarningItem> items;

    /**
     * Formats creation times as 24-hour hour and minute, so 14:05:30 shows as 14:05; one instance
     * is shared by every detail row.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public ExceptionWarningAdapter(List<WarningItem> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct WarningItem.type values, 0 for headers and 1 for
        // details, because the list view keeps a separate recycle pool per type and indexes it by
        // that value.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        // Returns true only when the argument is 0, which is the value getView treats as the
        // header type.
        return position == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        WarningItem item = getItem(position);
        View view = null;

        switch (viewType){
            case 0:{
                // The list view hands back only views of the same type, so a non-null convertView
                // here already has the header layout.
                if(convertView == null){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aclink_admin_monitor_exception_reminder_header, parent, false);
                }
                GroupViewHolder holder = getGroupViewHolder(convertView);
                holder.text.setText(item.text);
                view = convertView;
                break;
            }
            case 1:{
                if(convertView == null){
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.aclink_admin_monitor_exception_reminder_adapter, parent, false);
                }
                ChildViewHolder holder = getChildViewHolder(convertView);
                bindingData(holder, item);
                view = convertView;
                break;
            }
        }
        return view;
    }

    private ChildViewHolder getChildViewHolder(View convertView){
        // The holder is created once per inflated view and kept in its tag; because recycling is
        // per view type, the cast always matches the layout that was inflated.
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        if(holder == null) {
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private GroupViewHolder getGroupViewHolder(View convertView){
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        if(holder == null) {
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    static class ChildViewHolder {
        ImageView image;
        TextView type;
        TextView cameraName;
        TextView ownerName;
        TextView duration;

        private ChildViewHolder(View itemView){
            image = (ImageView) itemView.findViewById(R.id.image);
            type = (TextView) itemView.findViewById(R.id.type);
            cameraName = (TextView) itemView.findViewById(R.id.camera_name);
            ownerName = (TextView) itemView.findViewById(R.id.owner_name);
            duration = (TextView) itemView.findViewById(R.id.duration);
        }
    }

    static class GroupViewHolder {
        TextView text;

        private GroupViewHolder(View itemView){
            // The header layout must contain a TextView with the platform text1 id, or text stays
            // null.
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }

    @Override
    public WarningItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes whenever entries are inserted or removed
        // before it.
        return position;
    }

    /**
     * Each field sets its visibility in both branches because the row may be recycled from another
     * item; leaving out the GONE branch would keep that item's stale text on screen.
     */
    private void bindingData(ChildViewHolder holder, WarningItem item){
        AclinkExceptionDTO dto = item.dto;

        //绑定 image
        Glide.with(holder.image)
                .load(dto.getImgUrl())
                .centerCrop()
                .into(holder.image);

        //绑定 异常类型
        Byte exceptionType = dto.getExceptionType();
        // The type label is shown only when the code is present and its description is not empty.
        if(exceptionType != null){
            String text = ExceptionType.fromCode(exceptionType).getDescription();
            if(!Utils.isNullString(text)){
                holder.type.setText(text);
                holder.type.setVisibility(View.VISIBLE);
            }else{
                holder.type.setVisibility(View.GONE);
            }
        }else{
            holder.type.setVisibility(View.GONE);
        }

        //摄像头名称，为空隐藏
        String cameraName = dto.getCameraName();
        if(!Utils.isNullString(cameraName)){
            holder.cameraName.setText(cameraName);
            holder.cameraName.setVisibility(View.VISIBLE);
        }else{
            holder.cameraName.setVisibility(View.GONE);
        }

        //门禁名称，为空隐藏
        String doorAccessName = dto.getDoorAccessName();
        if(!Utils.isNullString(doorAccessName)){
            holder.ownerName.setText(doorAccessName);
            holder.ownerName.setVisibility(View.VISIBLE);
        }else{
            holder.ownerName.setVisibility(View.GONE);
        }

        //时间  HH:mm
        Timestamp createTime = dto.getCreateTime();
        // With no creation time, the time view is hidden rather than left with the previous row's
        // value.
        if(createTime != null){
            holder.duration.setText(timeFormat.format(createTime.getTime()));
            holder.duration.setVisibility(View.VISIBLE);
        }else{
            holder.duration.setVisibility(View.GONE);
        }
    }

}
