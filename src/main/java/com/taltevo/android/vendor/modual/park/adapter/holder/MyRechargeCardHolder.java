/*
 * Binds one owner parking card into a list row showing lot name, card type, formatted plate and
 * validity end date, and routes taps on the "more" icon and the charge text to the adapter's item
 * listener. The holder keeps the last bound card so that a click reports the card currently shown.
 * The listener is supplied separately through setOnItemClickListener, and until it is set, taps do
 * nothing.
 */
package com.taltevo.android.vendor.modual.park.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.modual.park.adapter.MyRechargeCardAdapter;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.parking.rest.parking.ParkingCardDTO;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.ParkingOwnerCardDTO;

public class MyRechargeCardHolder extends RecyclerView.ViewHolder {
    private final TextView parkLotView,typeView,plateNumberView,validityPeriodView,chargeView;
    private final ImageView moreView;

    private ParkingOwnerCardDTO ownerCard;

    private MyRechargeCardAdapter.OnItemClickListener onItemClickListener;

    public MyRechargeCardHolder(@NonNull View itemView) {
        super(itemView);
        parkLotView = itemView.findViewById(R.id.tv_park_card_park_lot);
        moreView = itemView.findViewById(R.id.iv_park_card_more);
        typeView = itemView.findViewById(R.id.tv_park_card_type);
        plateNumberView = itemView.findViewById(R.id.tv_park_card_plate_number);
        validityPeriodView = itemView.findViewById(R.id.tv_park_card_validity_period);
        chargeView = itemView.findViewById(R.id.tv_park_card_charge);

        // Both views share one listener that tells them apart by view id. The field initializer
        // has already run at this point, because instance fields are set after super() and before
        // the rest of the constructor body.
        moreView.setOnClickListener(clickListener);
        chargeView.setOnClickListener(clickListener);
    }

    /**
     * The card is stored before the null checks, so clicks still pass it on. If the card or lot is
     * missing, the views are cleared.
     */
    public void bindData(ParkingOwnerCardDTO ownerCard) {
        this.ownerCard = ownerCard;
        ParkingCardDTO card = ownerCard.getParkingCardDTO();
        ParkingLotDTO parkLot = ownerCard.getParkingLotDTO();
        if (card == null || parkLot == null){
            parkLotView.setText("");
            typeView.setText("");
            plateNumberView.setText("");
            validityPeriodView.setText("");
            return;
        }

        final Context context = parkLotView.getContext();
        // Each missing text field falls back to the string resource R.string.none rather than an
        // empty label.
        String parkLotText = parkLot.getName() == null ?context.getString(R.string.none): parkLot.getName();
        String plateNumberText = card.getPlateNumber() == null ? context.getString(R.string.none) : card.getPlateNumber();
        String cardTypeText = card.getCardType()== null ? context.getString(R.string.none) : card.getCardType();
        // A missing end time becomes the current time, so the row then shows today's date as the
        // validity end.
        long endTime = card.getEndTime() == null ? System.currentTimeMillis() : card.getEndTime();

        parkLotView.setText(parkLotText);
        typeView.setText(cardTypeText);
        // The raw plate, or the fallback text, is passed through ParkUtil.getPlateNumberStr before
        // it is displayed.
        plateNumberView.setText(ParkUtil.getPlateNumberStr(plateNumberText));
        // DateUtils reduces the end time to a year-month-day string, which is then inserted into
        // the validity_period_format template.
        validityPeriodView.setText(String.format(itemView.getContext().getString(R.string.validity_period_format),DateUtils.getYearMonthDay(endTime)));
    }

    /**
     * 更多 与 充值的点击事件
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Both branches report ownerCard as it was at the last bindData call. With no listener
            // set, the tap is ignored.
            if (v.getId() == R.id.iv_park_card_more){
                if (onItemClickListener != null){
                    onItemClickListener.onMoreClick(ownerCard);
                }
            }else if (v.getId() == R.id.tv_park_card_charge){
                if (onItemClickListener != null){
                    onItemClickListener.onChargeClick(ownerCard);
                }
            }
        }
    };

    public void setOnItemClickListener(MyRechargeCardAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
