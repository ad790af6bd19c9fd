/*
 * Feeds a RecyclerView with a list of reminder categories followed by one trailing add row, so the
 * user can pick, edit or add categories. setData and setSelectedList hand in the category list and
 * the selected ids, and getItemCount and getItemViewType put the add row last as type 1 and every
 * category row before it as type 0. Each category row shows a checked or unchecked icon tinted
 * with the category's colour, and clicks go to the listener set through setOnItemClickListener.
 * None of the setters calls notifyDataSetChanged, so the caller refreshes the adapter after
 * changing data or selection.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.rest.remind.dto.RemindTagsDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RemindSettingTagsAdapter extends RecyclerView.Adapter {

    /**
     * 日程分类列表, 不包括添加分类项
     */
    private List<RemindTagsDTO> remindTags;
    /**
     * Ids of the selected categories; bindData and isAllSelected compare each tag id against this
     * list, and bindData calls contains on it, so it must be set before any category row is bound.
     */
    private List<Long> selectedIds;
    private OnItemClickListener itemClickListener;

    /**
     * The count is always one more than the category count because of the add row: a null or empty
     * list gives 1, and three categories give 4.
     */
    @Override
    public int getItemCount() {
        // 加多一个添加分类项
        int itemCount = 1;
        if (remindTags != null) {
            itemCount += remindTags.size();
        }
        return itemCount;
    }

    /**
     * The last position is always the add row: with three categories, positions 0 to 2 return 0
     * and position 3 returns 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < getItemCount() - 1) {
            return 0;
        }
        return 1;
    }

    /**
     * True when at least one category row exists, since the add row is subtracted from the count
     * first.
     */
    public boolean hasItem() {
        return getItemCount() - 1 > 0;
    }

    /**
     * Returns true only when the id of every category appears in selectedIds; an empty category
     * list or an empty selection gives false. Null ids in the selection and null entries in the
     * category list never match, so a single null tag makes the result false. The check is a
     * nested scan, so its cost grows with the number of categories times the number of selected
     * ids.
     */
    public boolean isAllSelected() {
        if (CollectionUtils.isEmpty(remindTags)) {
            return false;
        }

        boolean isCurSelected;
        if (CollectionUtils.isNotEmpty(selectedIds)) {
            for (RemindTagsDTO remindTagsDTO : remindTags) {
                isCurSelected = false;
                for (Long id : selectedIds) {
                    if (id != null && remindTagsDTO != null && id.equals(remindTagsDTO.getId())) {
                        isCurSelected = true;
                        break;
                    }
                }
                if (!isCurSelected) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * True once there are two or more categories; a single category gives false because the add
     * row is not counted.
     */
    public boolean isNeedShowAll() {
        // 去掉添加分类项
        int itemCount = getItemCount() - 1;
        return itemCount >= 2;
    }

    /**
     * The add row needs no binding. Category rows take the tag at the same index, which stays in
     * range because only positions below the list size get type 0.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        switch (getItemViewType(i)) {
            case 1: // 添加按钮
                break;
            case 0:
            default: // 无分类/分类
                RemindSettingHolder holder = (RemindSettingHolder) viewHolder;
                holder.bindData(remindTags.get(i));
                break;
        }
    }

    /**
     * Here i is the view type: 1 inflates the add layout, and any other value falls back to a
     * category row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;

        switch (i) {
            case 1: // 添加按钮
                View addButtonView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_remind_setting_add, viewGroup, false);
                holder = new AddHolder(addButtonView);
                break;
            case 0:
            default: // 无分类/分类
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_remind_setting, viewGroup, false);
                holder = new RemindSettingHolder(view);
                break;
        }

        return holder;
    }

    /**
     * Stores the list reference as given, without copying it or refreshing the view.
     */
    public void setData(List<RemindTagsDTO> list) {
        this.remindTags = list;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedList(List<Long> selectedList) {
        this.selectedIds = selectedList;
    }

    /**
     * One callback for each click target: a category row, its edit icon, and the add row.
     */
    public interface OnItemClickListener {
        void onItemClick(RemindTagsDTO remindTag);

        void onEditClick(RemindTagsDTO remindTag);

        void onAddClick();
    }

    /**
     * 无分类/分类
     */
    class RemindSettingHolder extends RecyclerView.ViewHolder {

        FrameLayout checkBgLayout;
        TextView titleView;
        ImageView checkedIcon;
        ImageView uncheckIcon;
        ImageView editIcon;

        RemindTagsDTO remindTag;

        /**
         * The listeners are attached once but read remindTag at click time, so a recycled holder
         * reports the tag it currently shows; clicks before the first bind are ignored.
         */
        public RemindSettingHolder(View itemView) {
            super(itemView);
            checkBgLayout = itemView.findViewById(R.id.layout_bg_check);
            titleView = itemView.findViewById(R.id.tv_title);
            checkedIcon = itemView.findViewById(R.id.iv_checked);
            uncheckIcon = itemView.findViewById(R.id.iv_uncheck);
            editIcon = itemView.findViewById(R.id.iv_edit);
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (remindTag == null) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(remindTag);
                    }
                }
            });
            editIcon.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (remindTag == null) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onEditClick(remindTag);
                    }
                }
            });
        }

        public void bindData(RemindTagsDTO data) {
            // A null tag returns early, which leaves the previous tag, icons and title in place.
            if (data == null) {
                return;
            }
            remindTag = data;
            boolean isChecked = selectedIds.contains(data.getId());
            checkBgLayout.setSelected(isChecked);
            int color;
            try {
                // Any exception from parsing the colour string, including a missing colour, falls
                // back to the sdk_color_008 resource.
                color = Color.parseColor(data.getColour());
            } catch (Exception e) {
                // 无分类没有颜色
                e.printStackTrace();
                color = ContextCompat.getColor(itemView.getContext(), R.color.sdk_color_008);
            }

            // Both icons are loaded and tinted with the chosen colour on every bind, so a recycled
            // row never keeps the colour of an earlier category; the visibility check below then
            // decides which icon shows.
            Drawable mDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_setting_category_check_btn_pressed);
            mDrawable = TintUtils.tintDrawable(mDrawable, color);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            checkedIcon.setImageDrawable(mDrawable);

            Drawable uncheckedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_setting_category_check_btn_normal);
            uncheckedDrawable = TintUtils.tintDrawable(uncheckedDrawable, color);
            uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
            uncheckIcon.setImageDrawable(uncheckedDrawable);

            if (isChecked) {
                checkedIcon.setVisibility(View.VISIBLE);
                uncheckIcon.setVisibility(View.GONE);
            } else {
                checkedIcon.setVisibility(View.GONE);
                uncheckIcon.setVisibility(View.VISIBLE);
            }

            // A null or zero id marks the no-category entry: its edit icon is hidden and it shows
            // a fixed title instead of its own name.
            if (data.getId() == null || data.getId() == 0) {
                editIcon.setVisibility(View.GONE);
                titleView.setText(R.string.remind_no_category);
            } else {
                editIcon.setVisibility(View.VISIBLE);
                titleView.setText(data.getName());
            }
        }
    }


    /**
     * 添加按钮
     */
    class AddHolder extends RecyclerView.ViewHolder {

        /**
         * Holds no data and only forwards clicks to onAddClick.
         */
        public AddHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onAddClick();
                    }
                }
            });
        }

    }

}
