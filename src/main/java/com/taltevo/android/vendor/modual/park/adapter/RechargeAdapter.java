/*
 * Lists parking card recharge plans in a RecyclerView with single selection. All rows share
 * selectedPosition: a click stores that row's position, reports the rate to the OnSelectListener
 * and rebinds every row, so only that position is drawn as selected. The discount badge and
 * struck-through original price appear only when a monthly discount text is set and customRecharge
 * is false. Both of those values are read at bind time. getSelectedItem lets the caller fetch the
 * rate at the stored position.
 */
package com.taltevo.android.vendor.modual.park.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.parking.rest.parking.ParkingRechargeRateDTO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {

    /**
     * Drops trailing zeros and keeps up to two decimals; for example, 100.0 becomes "100" and 12.5
     * becomes "12.5". It is static and shared by all instances.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
    private List<ParkingRechargeRateDTO> rechargeRates = new ArrayList<>();
    private OnSelectListener selectListener;
    /**
     * Starts at 0, so the first plan shows as selected before any click.
     */
    private int selectedPosition = 0;
    private String monthlyDiscount;
    private boolean customRecharge;

    public RechargeAdapter(String discount) {
        this.monthlyDiscount = discount;
    }

    public interface OnSelectListener {
        void onSelect(ParkingRechargeRateDTO rechargeRate, int position);
    }

    /**
     * Not static, so its click handler can write selectedPosition and reach the owning adapter's
     * rechargeRates and selectListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView discountImage;
        TextView priceText;
        TextView rateNameText;
        TextView validityText;
        TextView originalPriceText;
        ImageView flagImage;
        RelativeLayout containerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_container);
            discountImage = (ImageView) itemView.findViewById(R.id.img_discount);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            rateNameText = (TextView) itemView.findViewById(R.id.tv_rate_name);
            validityText = (TextView) itemView.findViewById(R.id.tv_validity_period);
            originalPriceText = (TextView) itemView.findViewById(R.id.original_price);
            flagImage = (ImageView) itemView.findViewById(R.id.flag);
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // Uses the holder's current adapter position, so the index matches
                    // rechargeRates at the moment of the click.
                    selectedPosition = getAdapterPosition();
                    if (selectListener != null){
                        selectListener.onSelect(rechargeRates.get(selectedPosition),selectedPosition);
                    }
                    // Rebinds every row rather than just the two that changed, so the previously
                    // selected row loses its highlight.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe because setList can assign null.
        return rechargeRates == null ? 0 : rechargeRates.size();
    }

    public String getMonthlyDiscount() {
        return monthlyDiscount;
    }

    public ParkingRechargeRateDTO getSelectedItem() {
        // Returns the rate at the stored index, which is 0 until a row is clicked.
        return rechargeRates.get(selectedPosition);
    }

    public boolean isCustomRecharge() {
        return customRecharge;
    }

    /**
     * Neither this setter nor setMonthlyDiscount refreshes the list; the new value shows on the
     * next bind.
     */
    public void setCustomRecharge(boolean customRecharge) {
        this.customRecharge = customRecharge;
    }

    /**
     * Replaces the list by reference and refreshes. selectedPosition is kept, so the same index
     * stays highlighted in the new list.
     */
    public void setList(List<ParkingRechargeRateDTO> list) {
        rechargeRates = list;
        notifyDataSetChanged();
    }

    public void setMonthlyDiscount(String monthlyDiscount) {
        this.monthlyDiscount = monthlyDiscount;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder,int i) {
        ParkingRechargeRateDTO dto = rechargeRates.get(i);
        // A missing price or rate name clears the text, so a recycled row does not keep the
        // previous plan's values.
        if (dto.getPrice() != null){
            viewHolder.priceText.setText(DECIMAL_FORMAT.format(dto.getPrice()));
        }else {
            viewHolder.priceText.setText("");
        }
        if (!Utils.isNullString(dto.getRateName())){
            viewHolder.rateNameText.setText(dto.getRateName());
        }else {
            viewHolder.rateNameText.setText("");
        }
        // INVISIBLE, unlike GONE, keeps the space of the badge and the original price, so every
        // row has the same layout whether or not a discount applies.
        if (!customRecharge && !Utils.isNullString(monthlyDiscount)){
            viewHolder.discountImage.setVisibility(View.VISIBLE);
            if (dto.getOriginalPrice() != null){
                String originalPriceString = "原价：\u00A5"+DECIMAL_FORMAT.format(dto.getOriginalPrice());
                SpannableStringBuilder spannableString = new SpannableStringBuilder(originalPriceString);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan,
                        0, originalPriceString.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.originalPriceText.setText(spannableString);
            } else {
                viewHolder.originalPriceText.setText("");
            }
            viewHolder.originalPriceText.setVisibility(View.VISIBLE);
        } else{
            viewHolder.discountImage.setVisibility(View.INVISIBLE);
            viewHolder.originalPriceText.setVisibility(View.INVISIBLE);
        }
        // The tag carries the formatted price, or an empty string when the rate has no price.
        viewHolder.itemView.setTag(dto.getPrice() != null ? DECIMAL_FORMAT.format(dto.getPrice()) : "");
        Long endTime = dto.getEndTime();

        if(endTime != null){
            // The validity line appears only when the rate has an end time, which is formatted by
            // DateUtils.getYearMonthDay.
            viewHolder.validityText.setText(String.format("充值后有效期至%1$s", DateUtils.getYearMonthDay(endTime)));
            viewHolder.validityText.setVisibility(View.VISIBLE);
        }else{
            viewHolder.validityText.setVisibility(View.GONE);
        }

        if (i == selectedPosition) {
            viewHolder.itemView.setSelected(true);
            viewHolder.flagImage.setSelected(true);
            viewHolder.flagImage.setVisibility(View.VISIBLE);
            // The selected-icon drawable is wrapped and mutated before tinting, so the tint stays
            // on this copy and does not change other users of the same drawable resource.
            Drawable wrapDrawable = DrawableCompat.wrap(
                    ContextCompat.getDrawable(viewHolder.flagImage.getContext(), R.drawable.parking_card_recharge_selected_icon)
            );
            Drawable mutateDrawable = wrapDrawable.mutate();
            DrawableCompat.setTint(mutateDrawable, ContextCompat.getColor(viewHolder.flagImage.getContext(), R.color.sdk_color_099));

            viewHolder.flagImage.setBackgroundDrawable(mutateDrawable);
            viewHolder.containerLayout.setBackgroundResource(R.drawable.shape_bg_park_charge_item);

        } else {
            viewHolder.itemView.setSelected(false);
            viewHolder.flagImage.setSelected(false);
            viewHolder.flagImage.setVisibility(View.GONE);
            // Unselected rows hide the flag and get the plain bordered background, undoing
            // whatever a recycled selected row had shown.
            viewHolder.containerLayout.setBackgroundResource(R.drawable.shape_bg_radius_border_line);
        }
    }

    @Override
    public RechargeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_card_recharge,viewGroup,false);
        return new ViewHolder(v);
    }
}
