/*
 * Lists remind creator types, given as Byte codes, with a check icon for each one found in
 * selectedTypes. A row's title depends on whether targetId refers to the current user or to
 * someone else: null, 0 or the cached user uid count as the current user. The icons use fixed tint
 * colors, black when checked and sdk_color_106 when unchecked. hasItem, isNeedShowAll and
 * isAllSelected support an all option. setData, setSelectedList and setTargetId do not notify, so
 * the caller refreshes the list after calling them. setSelectedList must be called with a non-null
 * list before binding, and a click reports the row's type to the optional listener.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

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
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;
import com.taltevo.rest.remind.constants.RemindCreatorType;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Selectable remind creator types.
 */
public class RemindSettingCreatorAdapter extends RecyclerView.Adapter {
    private List<Byte> creatorTypes;
    /**
     * Byte codes; contains and containsAll match them by value through Byte.equals.
     */
    private List<Byte> selectedTypes;
    /**
     * Null or 0 means the current user, the same as the cached uid; any other value switches
     * titles to the third-person wording.
     */
    private Long targetId;
    private OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return creatorTypes == null ? 0 : creatorTypes.size();
    }

    public boolean hasItem() {
        return getItemCount() > 0;
    }

    public boolean isAllSelected() {
        // An empty or null type list is never all-selected.
        if (CollectionUtils.isEmpty(creatorTypes)) {
            return false;
        }
        if (CollectionUtils.isNotEmpty(selectedTypes)) {
            // Example: types [1,2] with selection [2,1,3] gives true, and with [1] it gives false.
            return selectedTypes.containsAll(creatorTypes);
        }
        // An empty or null selection is never all-selected.
        return false;
    }

    public boolean isNeedShowAll() {
        // An all option only makes sense with two or more creator types.
        return getItemCount() >= 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // getItemViewType isn't overridden, so the base class returns 0 and each row binds.
        switch (getItemViewType(position)) {
            case 0:
                ((RemindSettingHolder) viewHolder).bindData(creatorTypes.get(position));
                break;
            case 1:
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_remind_setting, parent, false);
        return new RemindSettingHolder(view);
    }

    public void setData(List<Byte> data) {
        // No notify here; refresh the list after calling this.
        creatorTypes = data;
    }

    class RemindSettingHolder extends RecyclerView.ViewHolder {
        Byte creatorType;
        FrameLayout checkBgLayout;
        TextView titleView;
        ImageView uncheckedIcon;
        ImageView checkedIcon;

        public RemindSettingHolder(View itemView) {
            super(itemView);
            checkBgLayout = itemView.findViewById(R.id.layout_bg_check);
            titleView = itemView.findViewById(R.id.tv_title);
            checkedIcon = itemView.findViewById(R.id.iv_checked);
            uncheckedIcon = itemView.findViewById(R.id.iv_uncheck);

            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Stays null until a non-null type is bound, so clicks on such a row are
                    // ignored.
                    if (creatorType == null) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(creatorType);
                    }
                }
            });
        }


        public void bindData(Byte creatorType) {
            // A null entry leaves the views as they were previously bound.
            if (creatorType == null) {
                return;
            }
            this.creatorType = creatorType;

            // Picks the first-person strings when the list belongs to the current user.
            if (targetId == null || targetId.longValue() == 0L || targetId.longValue() == UserInfoCache.getUid()) {
                if (RemindCreatorType.MYSELF.getType().equals(creatorType)) {
                    titleView.setText(R.string.remind_create_myself);
                } else if (RemindCreatorType.SHARES.getType().equals(creatorType)) {
                    titleView.setText(R.string.remind_invite_mine);
                } else if(RemindCreatorType.TRUSTEE.getType().equals(creatorType)) {
                    titleView.setText(R.string.remind_create_myself_trustee);
                }
            } else {
                if (RemindCreatorType.MYSELF.getType().equals(creatorType)) {
                    titleView.setText(R.string.remind_create_himself);
                } else if (RemindCreatorType.SHARES.getType().equals(creatorType)) {
                    titleView.setText(R.string.remind_invite_him);
                } else if(RemindCreatorType.TRUSTEE.getType().equals(creatorType)) {
                    titleView.setText(R.string.remind_create_himself_trustee);
                }
            }

            // Throws if setSelectedList was never called with a list.
            boolean isChecked = selectedTypes.contains(creatorType);
            checkBgLayout.setSelected(isChecked);

            // Unlike the category list, the tint does not depend on the item: the checked icon
            // uses black and the unchecked icon uses sdk_color_106.
            int color = ContextCompat.getColor(itemView.getContext(), R.color.sdk_color_black);

            Drawable checkedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_setting_category_check_btn_pressed);
            checkedDrawable = TintUtils.tintDrawable(checkedDrawable, color);
            checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
            checkedIcon.setImageDrawable(checkedDrawable);

            color = ContextCompat.getColor(itemView.getContext(), R.color.sdk_color_106);
            Drawable uncheckedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_setting_category_check_btn_normal);
            uncheckedDrawable = TintUtils.tintDrawable(uncheckedDrawable, color);
            uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
            uncheckedIcon.setImageDrawable(uncheckedDrawable);

            // GONE rather than INVISIBLE, so only one icon takes space at a time.
            if (isChecked) {
                checkedIcon.setVisibility(View.VISIBLE);
                uncheckedIcon.setVisibility(View.GONE);
            } else {
                checkedIcon.setVisibility(View.GONE);
                uncheckedIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Byte creatorType);
    }

    public void setSelectedList(List<Byte> list) {
        // No notify here; bound rows keep their old check state until they are rebound.
        this.selectedTypes = list;
    }

    public void setTargetId(Long targetId) {
        // Affects titles only when rows are next bound.
        this.targetId = targetId;
    }

}
