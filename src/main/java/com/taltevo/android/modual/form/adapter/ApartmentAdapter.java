/*
 * Shows apartment summaries in a RecyclerView, one row per item showing only its name, and reports
 * a row tap to a listener the host sets. onCreateViewHolder inflates the building row layout and
 * hides its arrow. onBindViewHolder gives the item at that position to the holder, which keeps it
 * so its click callback can pass the same object to OnItemClickListener. The list is stored as
 * passed, and nothing here calls a notify method when it changes.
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
import com.taltevo.rest.address.ApartmentBriefInfoDTO;

import java.util.List;

public class ApartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //data
    private List<ApartmentBriefInfoDTO> apartments;

    /**
     * 列表点击的监听器
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClicked(ApartmentBriefInfoDTO apartment);
    }

    public ApartmentAdapter(List<ApartmentBriefInfoDTO> apartments) {
        this.apartments = apartments;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data exists.
        return apartments == null ? 0 : apartments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound; any other holder is left as it is.
        if (holder instanceof ViewHolder){
            ((ViewHolder) holder).bindData(apartments.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the application context; passing parent with attachToRoot false gives the
        // row the RecyclerView's layout params and leaves adding the view to RecyclerView.
        View itemView = LayoutInflater
                .from(ModuleApplication.getContext())
                .inflate(R.layout.recycler_item_building,parent,false);
        return new ViewHolder(itemView);
    }


    /**
     * The click callback reads this field at tap time, so a listener set later also applies to
     * rows already shown; null stops notifications.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;

        ApartmentBriefInfoDTO apartment;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            // The row layout is the one BuildingAdapter uses, so the arrow is hidden here for
            // apartment rows.
            itemView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
            // clickListener is already non-null here, because field initializers run after super()
            // and before the rest of the constructor body.
            itemView.setOnClickListener(clickListener);
        }

        private MildClickListener clickListener = new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Passes whatever bindData last stored, which may be null.
                if (itemClickListener != null){
                    itemClickListener.onItemClicked(apartment);
                }
            }
        };

        public void bindData(ApartmentBriefInfoDTO apartment) {
            this.apartment = apartment;
            // A null entry clears the text so a recycled row does not keep the previous name.
            if (apartment == null){
                nameView.setText("");
            } else {
                nameView.setText(apartment.getApartmentName());
            }
        }
    }
}
