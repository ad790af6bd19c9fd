/*
 * Fills a parking order history row from one record that holds either a recharge order or a VIP
 * reservation order, choosing name, plate, amount, date, type label and icon. bindData starts from
 * defaults (empty text, zero amount, time zero, the monthly-card label and card icon) and
 * overwrites them from whichever order is present, checking the recharge order first. The record
 * is kept so that a tap anywhere on the row passes it to the adapter's listener once one is set.
 */
package com.taltevo.android.vendor.modual.park.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.park.adapter.ParkOrderRecordAdapter;
import com.taltevo.android.vendor.modual.park.bean.ParkOrderRecordDto;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeType;
import com.taltevo.rest.rentalv2.RentalBriefOrderDTO;
import com.taltevo.rest.rentalv2.VipParkingUseInfoDTO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ParkOrderRecordHolder extends RecyclerView.ViewHolder {
    /**
     * Shared by all rows. The pattern keeps minutes but drops seconds.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Drops trailing zeros and rounds to at most two decimals, so 12.00 shows as 12, 12.5 as 12.5
     * and 3.456 as 3.46.
     */
    private static final DecimalFormat amountFormat = new DecimalFormat("#.##");

    private ParkOrderRecordAdapter.OnItemClickListener onItemClickListener;

    private final TextView plateNumberView, amountView, parkNameView, typeView, payDateView;
    private final ImageView picView;

    private ParkOrderRecordDto recordDto;
    public ParkOrderRecordHolder(@NonNull View itemView) {
        super(itemView);
        plateNumberView = itemView.findViewById(R.id.tv_plate_number);
        amountView = itemView.findViewById(R.id.tv_amount);
        parkNameView = itemView.findViewById(R.id.tv_park_name);
        typeView = itemView.findViewById(R.id.tv_type);
        picView = itemView.findViewById(R.id.iv_pic);
        payDateView = itemView.findViewById(R.id.tv_pay_date);

        // The whole row is the click target. recordDto is read at tap time, so the tap reports the
        // most recently bound record.
        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(recordDto);
                }
            }
        });
    }

    public void bindData(ParkOrderRecordDto recordDto){
        this.recordDto = recordDto;

        String parkName = "";
        String plateNumber = "";
        BigDecimal amount = new BigDecimal(0);
        long payDateTime = 0;
        String type = itemView.getResources().getString(R.string.monthly_card_recharge);
        int resId = R.drawable.parking_order_card_icon;

        // Holders are reused, so the row is made visible again on every bind.
        itemView.setVisibility(View.VISIBLE);

        ParkingRechargeOrderDTO rechargeOrderDTO = recordDto.getRechargeOrderDTO();
        RentalBriefOrderDTO briefOrderDTO = recordDto.getBriefOrderDTO();
        if ( rechargeOrderDTO != null){
            parkName = rechargeOrderDTO.getParkingLotName() == null ? "" : rechargeOrderDTO.getParkingLotName();
            plateNumber = rechargeOrderDTO.getPlateNumber() == null ? "" : rechargeOrderDTO.getPlateNumber();
            amount = rechargeOrderDTO.getPrice() == null ? new BigDecimal(0) : rechargeOrderDTO.getPrice();
            // A missing paid time leaves zero, which the date format renders as the start of the
            // epoch in the device time zone.
            payDateTime = rechargeOrderDTO.getPaidTime() == null ? 0 : rechargeOrderDTO.getPaidTime().getTime();

            //临时车缴费和充月卡 在一个接口上 通过获取的rechargeType 判断  是充值还是临时车缴费
            if (rechargeOrderDTO.getRechargeType() != null){
                // The code is mapped through ParkingRechargeType.fromCode. A known type supplies
                // its description as the label, and only TEMPORARY switches to the temporary icon;
                // every other known type keeps the card icon.
                ParkingRechargeType parkingRechargeType = ParkingRechargeType.fromCode(rechargeOrderDTO.getRechargeType());
                if (parkingRechargeType != null){
                    type = parkingRechargeType.getDescribe();
                    resId = parkingRechargeType.equals(ParkingRechargeType.TEMPORARY) ? R.drawable.parking_order_temporary_icon : R.drawable.parking_order_card_icon;
                }else{
                    //未知的充值类型仍然显示，使用默认的类型和图标
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }else if (briefOrderDTO != null){
            // A reservation always gets the VIP label and icon, and its date is the creation time
            // rather than a paid time.
            type = itemView.getResources().getString(R.string.vip_park_reservation);
            payDateTime = briefOrderDTO.getCreateTime() == null ? 0 : briefOrderDTO.getCreateTime();
            amount = briefOrderDTO.getTotalAmount() == null ? new BigDecimal(0) : briefOrderDTO.getTotalAmount();
            String customObject = briefOrderDTO.getCustomObject();
            resId = R.drawable.parking_order_vip_icon;

            try {
                // Lot name and plate come from the brief order's customObject JSON string. If
                // parsing throws, or returns null so that a getter throws, the exception is caught
                // and both stay empty while amount, date, label and icon are still shown.
                VipParkingUseInfoDTO vipParkingUseInfoDTO = GsonHelper.fromJson(customObject,VipParkingUseInfoDTO.class);
                parkName = vipParkingUseInfoDTO.getParkingLotName() == null ? "" : vipParkingUseInfoDTO.getParkingLotName();
                plateNumber = vipParkingUseInfoDTO.getPlateNumber() == null ? "" : vipParkingUseInfoDTO.getPlateNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With neither order present, the row shows only the defaults set above.
        parkNameView.setText(parkName);
        // The formatted amount is placed after a fixed symbol and a space.
        amountView.setText(String.format("\uffe5 %1$s",amountFormat.format(amount)));
        payDateView.setText(dateFormat.format(payDateTime));
        plateNumberView.setText(plateNumber);
        picView.setImageResource(resId);
        typeView.setText(type);
    }

    public void setOnItemClickListener(ParkOrderRecordAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
