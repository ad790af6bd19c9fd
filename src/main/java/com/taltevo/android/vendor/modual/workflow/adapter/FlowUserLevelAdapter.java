/*
 * Shows a sequence of level names in which every entry except the last is styled in the theme
 * colour with an arrow. Only clicks on those earlier entries reach the Callback. The last entry is
 * drawn without an arrow in sdk_color_008 and ignores clicks.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

public class FlowUserLevelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public interface Callback {
        void onClick();
    }

    private Context context;
    private Callback callback;

    public FlowUserLevelAdapter(Context context) {
        super(R.layout.item_oa_contacts_level);
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        holder.setText(R.id.tv_name, item);

        // With 3 items, positions 0 and 1 show the arrow in the theme colour, and position 2 hides
        // it and uses sdk_color_008. Here setGone with false means visible.
        if (holder.getAdapterPosition() < getItemCount() - 1) {
            holder.setGone(R.id.iv_arrow, false);
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.theme));
        } else {
            holder.setGone(R.id.iv_arrow, true);
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.sdk_color_008));
        }

        holder.itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The position is read again at click time, so a row that has become the last one
                // since it was bound no longer fires the callback. The callback receives no
                // position.
                if (holder.getAdapterPosition() < getItemCount() - 1) {
                    if (callback != null) {
                        callback.onClick();
                    }
                }
            }
        });
    }
}
