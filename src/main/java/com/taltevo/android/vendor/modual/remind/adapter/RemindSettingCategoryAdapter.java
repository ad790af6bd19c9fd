/*
 * Lists remind source categories, each with a check icon tinted in the source's own color. A row
 * counts as checked when its sourceType is in selectedSourceTypes. hasItem, isNeedShowAll and
 * isAllSelected let the caller decide whether to offer or mark an all option. Neither setData nor
 * setSelectedList notifies, so the caller refreshes the list after either. setSelectedList must
 * receive a non-null list before binding, because bindData calls contains on it. A click reports
 * the row's source to the optional listener.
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
import com.taltevo.rest.remind.dto.RemindSourceDTO;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Selectable remind source categories.
 */
public class RemindSettingCategoryAdapter extends RecyclerView.Adapter {
    private List<RemindSourceDTO> sources;
    /**
     * Holds source type strings, not DTOs; matched against getSourceType by equals.
     */
    private List<String> selectedSourceTypes;
    private OnItemClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return sources == null ? 0 : sources.size();
    }

    public boolean hasItem() {
        return getItemCount() > 0;
    }

    public boolean isAllSelected() {
        // An empty or null source list is never all-selected.
        if (CollectionUtils.isEmpty(sources)) {
            return false;
        }
        if (CollectionUtils.isNotEmpty(selectedSourceTypes)) {
            // This is true only if every source's type equals some non-null selected type, and a
            // null source entry makes it false. Example: sources A,B with selection [A] gives
            // false; with [B,A,C] it gives true.
            for (RemindSourceDTO sourceDTO : sources) {
                boolean contains = false;
                for(String type : selectedSourceTypes) {
                    if (type != null && sourceDTO != null && type.equals(sourceDTO.getSourceType())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    return false;
                }
            }
            return true;
        }
        // An empty or null selection is never all-selected, even though no source is unmatched.
        return false;
    }

    public boolean isNeedShowAll() {
        // An all option is only worthwhile when there are at least two sources.
        return getItemCount() >= 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // getItemViewType isn't overridden, so the base class returns 0 and every row takes the
        // bind branch.
        switch (getItemViewType(position)) {
            case 0:
                ((RemindSettingHolder) viewHolder).bindData(sources.get(position));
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

    public void setData(List<RemindSourceDTO> data) {
        // No notify here; call notifyDataSetChanged after this.
        sources = data;
    }

    class RemindSettingHolder extends RecyclerView.ViewHolder {
        RemindSourceDTO source;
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
                    // The source stays null until a non-null DTO is bound, so clicks on such a row
                    // do nothing.
                    if (source == null) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(source);
                    }
                }
            });
        }


        public void bindData(RemindSourceDTO source) {
            // A null entry returns before touching the views, which keep whatever they showed
            // before.
            if (source == null) {
                return;
            }
            this.source = source;
            titleView.setText(source.getSourceName());

            // Throws if setSelectedList was never called with a list.
            boolean isChecked = selectedSourceTypes.contains(source.getSourceType());
            // The selected state drives the background layout's state-based drawable.
            checkBgLayout.setSelected(isChecked);

            int color;
            try {
                // parseColor throws on a null or malformed color string, so a bad value falls back
                // to sdk_color_008 instead of breaking the bind.
                color = Color.parseColor(source.getColor());
            } catch (Exception e) {
                e.printStackTrace();
                color = ContextCompat.getColor(itemView.getContext(), R.color.sdk_color_008);
            }


            // Both icons are tinted with the same color every time, and only visibility decides
            // which one shows.
            Drawable checkedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_setting_category_check_btn_pressed);
            checkedDrawable = TintUtils.tintDrawable(checkedDrawable, color);
            // The bounds are set to the drawable's own minimum size after tinting.
            checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
            checkedIcon.setImageDrawable(checkedDrawable);

            Drawable uncheckedDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.calendar_setting_category_check_btn_normal);
            uncheckedDrawable = TintUtils.tintDrawable(uncheckedDrawable, color);
            uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
            uncheckedIcon.setImageDrawable(uncheckedDrawable);

            // GONE rather than INVISIBLE, so the two icons take turns in the same space.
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
        void onItemClick(RemindSourceDTO sourceDTO);
    }

    public void setSelectedList(List<String> list) {
        this.selectedSourceTypes = list;
    }

}
