/*
 * Shows a failed card recharge: an error text and a link to the order's detail screen. newInstance
 * puts the message and the order JSON into the arguments, and onCreate reads them. onCreateView
 * finds the views, sets the detail tap handler, then parses the order and fills the tip text.
 */
package com.taltevo.android.vendor.modual.park.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.activity.RechargeOrderDetailActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;

public class CardRechargeFailFragment extends BaseFragment {

    private String errorDesc;
    /**
     * Order as JSON, kept from the "data" argument until loadData parses it into rechargeOrder.
     */
    private String orderJson;

    private TextView failTipsView;
    private TextView detailView;

    private ParkingRechargeOrderDTO rechargeOrder;

    private void loadDisplayName() {
        detailView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Does nothing when no order was parsed, for example when the "data" argument was
                // blank. Otherwise the order is serialized back to JSON for the detail screen and
                // the host activity is closed.
                if (rechargeOrder != null) {
                    RechargeOrderDetailActivity.actionActivity(getContext(), GsonHelper.toJson(rechargeOrder));
                    getActivity().finish();
                }

            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments both strings stay null, the tip keeps its layout text and the detail
        // link does nothing.
        if (bundle != null) {
            errorDesc = bundle.getString("error_desc");
            orderJson = bundle.getString("data");
        }
    }

    private void loadData() {
        // Parsing is skipped for a string that Utils.isNullString flags, leaving rechargeOrder
        // null.
        if (!Utils.isNullString(orderJson)) {
            rechargeOrder = GsonHelper.fromJson(orderJson, ParkingRechargeOrderDTO.class);
        }
        if (!Utils.isNullString(errorDesc)) {
            failTipsView.setText(errorDesc);
        }

    }

    public static CardRechargeFailFragment newInstance(String errorDesc, String order) {
        CardRechargeFailFragment fragment = new CardRechargeFailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("error_desc", errorDesc);
        bundle.putString("data", order);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.activity_card_recharge_fail, container, false);
        initViews(view);

        loadDisplayName();

        loadData();

        return view;
    }


    private void initViews(View view) {
        failTipsView = view.findViewById(R.id.tv_fail_tips);
        detailView = view.findViewById(R.id.tv_detail);
    }
}
