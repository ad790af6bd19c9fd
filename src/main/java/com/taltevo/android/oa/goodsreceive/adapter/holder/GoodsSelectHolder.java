/*
 * Shows one selectable row with a title, an optional description and a tick for the selected row.
 * A click reports the dto and position from the most recent bind to the listener.
 */
package com.taltevo.android.oa.goodsreceive.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.goodsreceive.model.bean.CommonSelectDto;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.TintUtils;

public class GoodsSelectHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView descView;
    private final ImageView selectedIcon;

    /**
     * Set by bindData; a click before any bind would report null and 0.
     */
    private CommonSelectDto dto;
    private int position;
    private OnItemClickListener itemClickListener;

    public GoodsSelectHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        this.descView = (TextView) itemView.findViewById(R.id.tv_desc);
        this.selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);

        // The tick drawable is tinted once here, not on every bind.
        selectedIcon.setImageDrawable(TintUtils.tintDrawableRes(itemView.getContext(),
                R.drawable.theme_list_tick_icon,
                R.color.theme));

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Clicks are ignored until a listener is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(dto, position);
                }
            }
        });

    }


    public void bindData(CommonSelectDto dto, int position) {
        this.dto = dto;
        this.position = position;
        // A null name or description is shown as empty text, and an empty description hides its
        // view so only the title remains.
        String name = this.dto.getName() == null ? "" : this.dto.getName();
        String des = this.dto.getDes() == null ? "" : this.dto.getDes();
        titleView.setText(name);
        descView.setText(des);
        if (TextUtils.isEmpty(des)) {
            this.descView.setVisibility(View.GONE);
        } else {
            this.descView.setVisibility(View.VISIBLE);
        }

        // Visibility is set in both branches because holders are recycled; otherwise a tick from
        // an earlier row would remain.
        if (this.dto.isSelected()) {
            this.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            this.selectedIcon.setVisibility(View.GONE);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(CommonSelectDto data, int position);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
