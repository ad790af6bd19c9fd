/*
 * Shows a row of colour swatches, one per colour string, and highlights the one at the selected
 * position. A click on a swatch reports its position and colour through Callback, but the adapter
 * does not move the highlight itself. The caller passes the choice back through setSelectPosition,
 * which redraws every swatch.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.vendor.modual.remind.view.RemindColorView;

import java.util.ArrayList;
import java.util.List;

public class CreateRemindCategoryAdapter extends RecyclerView.Adapter {
    /**
     * Colour strings are passed as-is to RemindColorView.setColor. The list is held by reference
     * from setColors, and a null list shows no items.
     */
    private List<String> colors = new ArrayList<>();
    /**
     * Starts at 0, so the first colour is highlighted until setSelectPosition is called; a value
     * outside the list range highlights nothing.
     */
    private int selectedPosition = 0;

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SimpleRcvViewHolder viewHolder = (SimpleRcvViewHolder) holder;
        RemindColorView colorView = (RemindColorView) viewHolder.getView(R.id.color_view);
        colorView.setColor(colors.get(position));
        colorView.setSelected(position == selectedPosition);
        // The listener captures the position of this bind; setColors and setSelectPosition both
        // rebind every row, so the captured index follows the current list.
        colorView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (callback != null) {
                    callback.onItemClick(position, colors.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_create_remind_category, parent, false);
        return new SimpleRcvViewHolder(view);
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * Only changes the highlight and redraws; the callback is not notified.
     */
    public void setSelectPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface Callback {
        void onItemClick(int position, String color);
    }
}
