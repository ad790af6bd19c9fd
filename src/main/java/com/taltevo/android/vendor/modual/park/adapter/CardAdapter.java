/*
 * Adapts a list of parking cards for a classic list view, showing each card's space number and
 * expiry date in one checkable text row. getView reuses recycled rows through a holder cached in
 * the view's tag.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.checkableview.CheckableTextView;
import com.taltevo.android.utils.Utils;
import com.taltevo.parking.rest.parking.ParkingCardDTO;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CardAdapter extends BaseAdapter {

    /**
     * Formats end times as a four-digit year, month and day joined by dashes, using Chinese locale
     * conventions.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private List<ParkingCardDTO> cards;

    /**
     * Holds the looked-up text view so a recycled row skips findViewById.
     */
    static class ViewHolder {

        CheckableTextView spaceInfoText;

        private ViewHolder(View view) {
            spaceInfoText = view.findViewById(R.id.parking_space_info_text);
        }
    }

    public CardAdapter(List<ParkingCardDTO> cards) {
        this.cards = cards;
    }

    /**
     * Creates and caches the holder the first time a row view is seen; later calls on the same
     * view reuse the cached holder.
     */
    private ViewHolder getViewHolder(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_card, viewGroup, false);
        }

        ViewHolder viewHolder = getViewHolder(view);
        ParkingCardDTO card = getItem(i);
        // The text is shown only when both the card number and the end time are present. Otherwise
        // the text view is hidden, but the row itself stays in the list.
        if (!Utils.isNullString(card.getCardNumber()) && card.getEndTime() != null) {
            String text = card.getCardNumber() + "号车位 (有效期至" + dateFormat.format(card.getEndTime()) + ")";
            viewHolder.spaceInfoText.setText(text);
            viewHolder.spaceInfoText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.spaceInfoText.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public ParkingCardDTO getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }
}
