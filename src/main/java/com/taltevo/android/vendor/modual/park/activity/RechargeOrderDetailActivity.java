/*
 * Shows the details of one parking recharge order that arrives as JSON. onCreate inflates the
 * layout, binds the views into fields, then decodes the order and fills or hides each row, and
 * last attaches the click handler that dials the order's contact. That handler reads the order
 * field that loadData sets, so this call order matters. The recharge type decides the amount title
 * and the month, period and duration rows, and the order status decides the notice text and the
 * customer service row. Other rows are hidden when their value is absent.
 */
package com.taltevo.android.vendor.modual.park.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderStatus;
import com.taltevo.parking.rest.parking.ParkingRechargeType;
import com.taltevo.rest.general.order.GorderPayType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RechargeOrderDetailActivity extends BaseFragmentActivity {

    /**
     * Starts the detail screen. json must be a ParkingRechargeOrderDTO serialized by Gson, stored
     * under the extra key "json" that loadData reads back.
     */
    public static void actionActivity(Context activity, String json) {
        Intent i = new Intent(activity, RechargeOrderDetailActivity.class);
        i.putExtra("json", json);
        activity.startActivity(i);
    }
    /**
     * Used for the paid time; dateFormat below gives the monthly validity dates and
     * shortDateTimeFormat gives the temporary parking span, so one order can show dates at three
     * levels of detail.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * Keeps at most two decimals and drops trailing zeros: 25.50 shows as "25.5", 30.00 as "30",
     * 3.456 as "3.46".
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private TextView parkingLot;
    private TextView orderNo;
    private TextView transactionNo;
    private TextView payTime;
    private TextView payMode;
    private TextView payMethod;
    private LinearLayout customServiceContainer;
    /**
     * Set in loadData and read later by the customer service click listener.
     */
    private ParkingRechargeOrderDTO order;
    private TextView payNotification;
    private TextView orderStatus;
    private TextView plateNum;
    private TextView payType;
    private TextView payAmountTitle;
    private TextView payAmount;
    private LinearLayout payMonthContainer;
    private TextView payMonth;
    private TextView periodContainer;
    private TextView parkingStartEndTime;
    private LinearLayout parkingDurationContainer;
    private TextView parkingDuration;

    /**
     * Looks up the views into fields; it must run after setContentView and before loadData, which
     * writes into these fields without null checks.
     */
    private void redirectToMainIfNeeded() {
        payNotification = (TextView) findViewById(R.id.tv_pay_notification);
        orderStatus = (TextView) findViewById(R.id.tv_order_status);
        plateNum = (TextView) findViewById(R.id.tv_plate_num);
        payType = (TextView) findViewById(R.id.tv_pay_type);
        payAmountTitle = (TextView) findViewById(R.id.tv_pay_amount_title);
        payAmount = (TextView) findViewById(R.id.tv_pay_amount);
        payMonthContainer = (LinearLayout) findViewById(R.id.pay_month_container);
        payMonth = (TextView) findViewById(R.id.tv_pay_month);
        periodContainer = (TextView) findViewById(R.id.tv_period_container);
        parkingStartEndTime = (TextView) findViewById(R.id.tv_parking_start_end_time);
        parkingDurationContainer = (LinearLayout) findViewById(R.id.parking_duration_container);
        parkingDuration = (TextView) findViewById(R.id.tv_parking_duration);
        parkingLot = (TextView) findViewById(R.id.tv_parking_lot);
        orderNo = (TextView) findViewById(R.id.tv_order_no);
        transactionNo = (TextView) findViewById(R.id.tv_transaction_no);
        payTime = (TextView) findViewById(R.id.tv_pay_time);
        payMode = (TextView) findViewById(R.id.tv_pay_mode);
        payMethod = (TextView) findViewById(R.id.tv_pay_method);
        customServiceContainer = (LinearLayout) findViewById(R.id.custom_service_container);

    }

    private void initListener() {
        customServiceContainer.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // loadData makes this container visible only for REFUNDED or FAILED orders whose
                // contact string is non-empty.
                DeviceUtils.call(RechargeOrderDetailActivity.this, order.getContact());
            }
        });
    }

    private void loadData() {
        Intent intent = getIntent();
        // Rebuilds the order from the extra written by actionActivity.
        order = GsonHelper.fromJson(intent.getStringExtra("json"), ParkingRechargeOrderDTO.class);
        // A null or unrecognized recharge type skips this block, so the type-specific rows keep
        // whatever state the layout gives them.
        if (order.getRechargeType() != null) {
            ParkingRechargeType rechargeType = ParkingRechargeType.fromCode(order.getRechargeType());
            if (rechargeType != null) {
                switch (rechargeType) {
                    case MONTHLY:
                        payAmountTitle.setText(R.string.title_recharge_pay_cost);
                        // monthCount is reduced to an int before display, so a value of 3 shows as
                        // "3".
                        if (order.getMonthCount() != null) {
                            payMonth.setText(String.valueOf(order.getMonthCount().intValue()));
                            payMonthContainer.setVisibility(View.VISIBLE);
                        } else {
                            payMonthContainer.setVisibility(View.GONE);
                        }
                        periodContainer.setText(R.string.oa_validity_of_recharge);
                        if (order.getStartPeriod() != null && order.getEndPeriod() != null) {
                            // Both period ends are formatted as dates only and passed into the
                            // date_to_format resource; if either end is missing, the whole row is
                            // hidden below rather than left blank.
                            parkingStartEndTime.setText(String.format(getString(R.string.date_to_format),dateFormat.format(order.getStartPeriod()),dateFormat.format(order.getEndPeriod())));
                        } else {
                            findViewById(R.id.parking_start_end_time_container).setVisibility(View.GONE);
                        }
                        // Monthly orders have no parking duration
                        parkingDurationContainer.setVisibility(View.GONE);
                        break;
                    case TEMPORARY:
                        payAmountTitle.setText(R.string.activity_recharge_order_detail_text_2);
                        // Temporary orders have no month count
                        payMonthContainer.setVisibility(View.GONE);
                        periodContainer.setText(R.string.activity_recharge_order_detail_text_4);
                        if(order.getStartPeriod() != null && order.getEndPeriod() != null){
                            parkingStartEndTime.setText(getString(R.string.date_to_format,shortDateTimeFormat.format(order.getStartPeriod()),shortDateTimeFormat.format(order.getEndPeriod())));
                            parkingStartEndTime.setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.parking_start_end_time_container).setVisibility(View.GONE);
                        }
                        if (order.getParkingTime() != null) {
                            // The raw parking time value is the single argument to
                            // park_minutes_format; a null value hides the duration row.
                            parkingDuration.setText(getString(R.string.park_minutes_format,order.getParkingTime()));
                            parkingDurationContainer.setVisibility(View.VISIBLE);
                        } else {
                            parkingDurationContainer.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
        if (order.getStatus() != null) {
            // The local variable shadows the orderStatus view field, which is why the TextView is
            // reached through this.orderStatus.
            ParkingRechargeOrderStatus orderStatus = ParkingRechargeOrderStatus.fromCode(order.getStatus());
            if (orderStatus != null) {
                this.orderStatus.setText(orderStatus.getDescription());
                switch (orderStatus) {
                    // PAID and RECHARGED share one branch: no notice and no customer service
                    // entry.
                    case PAID:
                    case RECHARGED:
                        payNotification.setVisibility(View.GONE);
                        customServiceContainer.setVisibility(View.GONE);
                        break;
                    case REFUNDED:
                        payNotification.setText(R.string.park_refunded_tip);
                        payNotification.setVisibility(View.VISIBLE);
                        // The refund notice is always shown, but the call entry appears only when
                        // there is a contact number to dial.
                        if (!Utils.isNullString(order.getContact())) {
                            customServiceContainer.setVisibility(View.VISIBLE);
                        } else {
                            customServiceContainer.setVisibility(View.GONE);
                        }
                        break;
                    case FAILED:
                        payNotification.setText(R.string.park_order_abnormal_tip);
                        payNotification.setVisibility(View.VISIBLE);
                        if (!Utils.isNullString(order.getContact())) {
                            customServiceContainer.setVisibility(View.VISIBLE);
                        } else {
                            customServiceContainer.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
        if (!Utils.isNullString(order.getPlateNumber())) {
            plateNum.setText(order.getPlateNumber());
        } else {
            findViewById(R.id.plate_num_container).setVisibility(View.GONE);
        }
        if (order.getRechargeType() != null) {
            // The type is looked up again only to fill the type row; a null or unknown code hides
            // that row.
            ParkingRechargeType rechargeType = ParkingRechargeType.fromCode(order.getRechargeType());
            if (rechargeType != null) {
                payType.setText(rechargeType.getDescribe());
            } else {
                findViewById(R.id.pay_type_container).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.pay_type_container).setVisibility(View.GONE);
        }
        if (order.getPrice() != null) {
            // The price is formatted with decimalFormat first, so 25.50 becomes "25.5" before it
            // is inserted into price_format.
            payAmount.setText(String.format(getString(R.string.price_format), decimalFormat.format(order.getPrice())));
        } else {
            findViewById(R.id.pay_amount_container).setVisibility(View.GONE);
        }
        if (!Utils.isNullString(order.getParkingLotName())) {
            parkingLot.setText(order.getParkingLotName());
        } else {
            findViewById(R.id.parking_lot_container).setVisibility(View.GONE);
        }
        // orderNo and bizOrderNo are shown through toString, so whatever number or string type
        // they hold appears unformatted.
        if (order.getOrderNo() != null) {
            orderNo.setText(order.getOrderNo().toString());
        } else {
            findViewById(R.id.order_no_container).setVisibility(View.GONE);
        }
        if (order.getBizOrderNo() != null) {
            transactionNo.setText(order.getBizOrderNo().toString());
        } else {
            findViewById(R.id.transaction_no_container).setVisibility(View.GONE);
        }
        if (order.getPaidTime() != null) {
            payTime.setText(dateTimeFormat.format(order.getPaidTime()));
        } else {
            findViewById(R.id.pay_time_container).setVisibility(View.GONE);
        }
        // A null pay mode defaults to individual pay; an unrecognized code or any other enum value
        // leaves the layout's text unchanged.
        if (order.getPayMode() != null) {
            GorderPayType gorderPayType = GorderPayType.fromCode(order.getPayMode());
            if (gorderPayType != null) {
                switch (gorderPayType) {
                    case ENTERPRISE_PAY:
                        payMode.setText(R.string.enterprises_pay);
                        break;
                    case PERSON_PAY:
                        payMode.setText(R.string.individual_pay);
                        break;
                }
            }
        } else {
            payMode.setText(R.string.individual_pay);
        }
        String payTypeStr = order.getPayTypeStr();
        // TextUtils.isEmpty treats both null and "" as absent, hiding the pay method row.
        if(!TextUtils.isEmpty(payTypeStr)){
            payMethod.setText(payTypeStr);
            findViewById(R.id.pay_method_container).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.pay_method_container).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_order_detail);

        // Views first, then data, then the listener; loadData needs the bound views, and the
        // listener needs the order that loadData decodes.
        redirectToMainIfNeeded();
        loadData();
        initListener();
    }

}
