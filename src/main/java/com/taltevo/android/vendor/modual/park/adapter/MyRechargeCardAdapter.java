/*
 * Feeds the user's own parking cards into a RecyclerView through MyRechargeCardHolder. The list
 * starts as null and is replaced wholesale by setData, which refreshes every row. The item click
 * listener is handed to each holder when it is bound.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.park.adapter.holder.MyRechargeCardHolder;
import com.taltevo.parking.rest.parking.ParkingOwnerCardDTO;

import java.util.List;

public class MyRechargeCardAdapter extends RecyclerView.Adapter {

    private List<ParkingOwnerCardDTO> cards;
    private OnItemClickListener itemClickListener;

    public MyRechargeCardAdapter() {
    }

    @Override
    public int getItemCount() {
        // Before setData is called, or after it is given null, the list shows no rows.
        if (cards == null) {
            return 0;
        } else {
            return cards.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyRechargeCardHolder) {
            MyRechargeCardHolder holder = (MyRechargeCardHolder) viewHolder;
            holder.bindData(cards.get(i));
            // The listener is reassigned on every bind, even when null, so a changed listener
            // reaches each row the next time that row is bound.
            holder.setOnItemClickListener(itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,int i) {
        MyRechargeCardHolder viewHolder;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_recharge_card, viewGroup, false);
        viewHolder = new MyRechargeCardHolder(view);
        return viewHolder;
    }

    public void setData(List<ParkingOwnerCardDTO> beans) {
        // Keeps the caller's list object itself rather than a copy.
        this.cards = beans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyRechargeCardAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks for a card's charge and more actions, each given the card as a
     * ParkingOwnerCardDTO.
     */
    public interface OnItemClickListener {
        void onChargeClick(ParkingOwnerCardDTO bean);
        void onMoreClick(ParkingOwnerCardDTO bean);
    }
}
