/*
 * Shows a parking user centre with the cached user's avatar and nickname, plus four rows that open
 * order records, charge cards, vehicle management and card-application progress. The launching
 * Intent carries the parking lot as a JSON string and a flag that decides whether the charge-card
 * row appears. onCreate inflates the layout and then runs one setup sequence: read the extras,
 * adjust the action bar, look up the views, attach the shared click listener, and fill in the user
 * data. The click listener passes fields of the parsed lot on to the screens it opens.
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
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.common.navigationbar.BaseActionBar;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.vendor.modual.park.apply.ApplyProgressActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.rest.user.UserInfo;

public class ParkUserCenterActivity extends BaseFragmentActivity {

    /**
     * Taken from the Intent extra, and false when the extra is missing; initData uses it to show
     * or hide the charge-card row.
     */
    private boolean showChargeCard = false;
    /**
     * Stays null when the extra is empty. Three of the four click branches read it.
     */
    private ParkingLotDTO parkingLotDTO;

    private LinearLayout vehicleManagementLayout;

    private CircleImageView avatarView;
    private TextView userNameView;
    private LinearLayout orderRecordLayout;
    private LinearLayout chargeCardLayout;
    private LinearLayout applyRecordLayout;

    /**
     * The lot is sent as a Gson JSON string. The two extra keys must match the keys that
     * parseArgument reads back.
     */
    public static void actionActivity(Context context, ParkingLotDTO parkingLotDTO , boolean isShowMyChargeCard) {
        Intent intent = new Intent(context, ParkUserCenterActivity.class);
        intent.putExtra("parkingLotDTO", GsonHelper.toJson(parkingLotDTO));
        intent.putExtra("is_show_my_charge_card", isShowMyChargeCard);
        context.startActivity(intent);
    }

    /**
     * Does nothing when there is no action bar; otherwise it removes the divider and clears the
     * title.
     */
    private void redirectToMainIfNeeded() {
        BaseActionBar baseActionBar = getBaseActionBar();
        if (baseActionBar != null) {
            baseActionBar.setShowDivide(false);
            baseActionBar.setTitle("");
        }
    }

    /**
     * Must run after setContentView and before initListener and initData, because both of those
     * use these view fields.
     */
    private void clearFixedOrientation() {
        orderRecordLayout = findViewById(R.id.ll_order_record);
        chargeCardLayout = findViewById(R.id.ll_my_charge_card);
        vehicleManagementLayout = findViewById(R.id.ll_vehicle_management);
        applyRecordLayout = findViewById(R.id.ll_recharge_card_apply_record);

        avatarView = findViewById(R.id.civ_avatar);
        userNameView = findViewById(R.id.tv_user_name);
    }

    /**
     * The order matters: parseArgument has to set showChargeCard before initData reads it, and the
     * views have to be bound before listeners are attached.
     */
    private void setupActionBar() {
        parseArgument();
        redirectToMainIfNeeded();
        clearFixedOrientation();
        initListener();
        initData();
    }

    private void initData() {
        UserInfo userInfo = UserInfoCache.getUserInfo();

        // A null nickname or avatar URL becomes an empty string, so the name view shows blank
        // text. The placeholder drawable is passed together with the URL.
        String userName = userInfo.getNickName() == null ? "" : userInfo.getNickName();
        String avatarUrl = userInfo.getAvatarUrl() == null ? "" : userInfo.getAvatarUrl();
        RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, avatarUrl);
        userNameView.setText(userName);

        chargeCardLayout.setVisibility(showChargeCard ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        orderRecordLayout.setOnClickListener(clickListener);
        chargeCardLayout.setOnClickListener(clickListener);
        vehicleManagementLayout.setOnClickListener(clickListener);
        applyRecordLayout.setOnClickListener(clickListener);
    }

    private void parseArgument() {
        Intent intent = getIntent();
        String parkingLotStr = intent.getStringExtra("parkingLotDTO");
        showChargeCard = intent.getBooleanExtra("is_show_my_charge_card", false);
        if (!TextUtils.isEmpty(parkingLotStr)) {
            parkingLotDTO = GsonHelper.fromJson(parkingLotStr, ParkingLotDTO.class);
        }
    }

    /**
     * One listener serves all four rows and branches on the clicked view's id.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.ll_order_record) {
                // Passes the lot's VIP parking URL and owner id, not the whole lot.
                ParkOrderRecordActivity.actionActivity(ParkUserCenterActivity.this,parkingLotDTO.getVipParkingUrl(), parkingLotDTO.getOwnerId());
            } else if (v.getId() == R.id.ll_my_charge_card) {
                MyChargeCardActivity.actionActivity(ParkUserCenterActivity.this);
            } else if (v.getId() == R.id.ll_vehicle_management) {
                VehicleManagerActivity.actionActivity(ParkUserCenterActivity.this, parkingLotDTO.getId(), parkingLotDTO.getOwnerId());
            } else if (v.getId() == R.id.ll_recharge_card_apply_record) {
                ApplyProgressActivity.actionActivity(ParkUserCenterActivity.this, parkingLotDTO);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setupActionBar, since its findViewById calls need the
        // views to exist.
        setContentView(R.layout.activity_park_user_center);
        setupActionBar();
    }
}
