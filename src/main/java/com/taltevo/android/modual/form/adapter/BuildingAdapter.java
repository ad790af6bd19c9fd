/*
 * Shows buildings in a RecyclerView, one row per building showing its name, and reports a tapped
 * building to a listener the host sets. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder gives the item at that position to the holder. The holder keeps that item so
 * its click callback can pass the same object to OnItemClickListener. The list is stored as
 * passed, with no setter here.
 */
package com.taltevo.android.modual.form.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.community.BuildingDTO;

import java.util.List;

public class BuildingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //data
    private List<BuildingDTO> buildings;

    /**
     * 列表点击的监听器
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClicked(BuildingDTO building);
    }

    public BuildingAdapter(List<BuildingDTO> buildings) {
        this.buildings = buildings;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return buildings == null ? 0 : buildings.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound; any other holder is left as it is.
        if (holder instanceof ViewHolder){
            ((ViewHolder) holder).bindData(buildings.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row gets the RecyclerView's layout params and RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater
                .from(ModuleApplication.getContext())
                .inflate(R.layout.recycler_item_building,parent,false);
        return new ViewHolder(itemView);
    }


    /**
     * The click callback reads this field at tap time, so a listener set later also covers rows
     * already shown; null stops notifications.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        BuildingDTO building;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            // clickListener is already set here, because field initializers run right after
            // super() and before the rest of the constructor body.
            itemView.setOnClickListener(clickListener);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null){
                    itemClickListener.onItemClicked(building);
                }
            }
        };

        public void bindData(BuildingDTO building) {
            this.building = building;
            // A null entry clears the text so a recycled row does not show the previous building's
            // name.
            if (building == null){
                nameView.setText("");
            } else {
                nameView.setText(building.getName());
            }
        }
    }
}
