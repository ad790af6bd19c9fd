/*
 * Shows the result screen after a temporary parking card recharge and lets the user request an
 * invoice for it. The order arrives as JSON in the fragment arguments. onCreateView binds the
 * views and listeners, then parses the order and fills in the plate, amount and tip text. The
 * ParkHandler built in onActivityCreated sends the invoice URL request when the apply button is
 * tapped and routes the answer to onInvoiceUrlResponse, which opens the decoded URL. The back
 * button finishes the host activity and then calls AppManager.finishAllActivity.
 */
package com.taltevo.android.vendor.modual.park.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.AppManager;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.GetInvoiceUrlResponse;
import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetInvoiceUrlRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.rentalv2.InvoiceFlag;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;

public class TempCardRechargeSuccessFragment extends BaseFragment {
    /**
     * Drops trailing zeros and keeps at most two decimals, so 10.0 shows as "10", 12.5 as "12.5"
     * and 3.456 as "3.46".
     */
    private static DecimalFormat priceFormat = new DecimalFormat("#.##");
    private TextView tipsView;
    private TextView plateNumberView;
    private TextView payAmountView;
    private SubmitMaterialButton applyInvoiceButton;
    private SubmitMaterialButton backButton;

    /**
     * Parsed from the "data" argument in loadDisplayName. The click listener reads it, so a tap
     * assumes onCreateView has already run.
     */
    private ParkingRechargeOrderDTO orderDTO;

    /**
     * Assigned only in onActivityCreated, after onCreateView has attached the click listener; an
     * invoice tap relies on that step having run.
     */
    private ParkHandler parkHandler;

    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.smb_apply_invoice) {
                // 申请开票按钮
                if (orderDTO.getOrderNo() != null) {
                    // Sends the invoice URL request for this order's id. The answer arrives
                    // through the handler's onComplete, which passes it to onInvoiceUrlResponse.
                    parkHandler.getInvoiceUrl(orderDTO.getId());
                }


            } else if (v.getId() == R.id.smb_back) {
                // 返回按钮
                getActivity().finish();
                // The host activity is finished first, then AppManager is asked to finish the rest
                // of the activities it tracks.
                AppManager.finishAllActivity();
            }
        }
    };

    /**
     * Parses the order JSON stored by newInstance and fills the views. Null or blank fields leave
     * the layout's default text. The invoice button keeps its layout visibility unless the order's
     * invoice flag equals InvoiceFlag.NEED's code.
     */
    private void loadDisplayName() {
        String json = getArguments().getString("data");
        orderDTO = GsonHelper.fromJson(json, ParkingRechargeOrderDTO.class);
        String description = getString(R.string.temp_card_recharge_success_hint, orderDTO.getDelayTime());
        // The string resource is formatted with the delay time and then rendered as HTML, so
        // markup inside the resource is shown styled instead of as raw tags.
        tipsView.setText(Html.fromHtml(description));
        if (!Utils.isNullString(orderDTO.getPlateNumber())) {
            plateNumberView.setText(orderDTO.getPlateNumber());
        }
        if (null != orderDTO.getPrice()) {
            // Appends the currency suffix after the formatted price.
            payAmountView.setText(priceFormat.format(orderDTO.getPrice()) + "元");

        }
        if (null != orderDTO.getInvoiceFlag() && orderDTO.getInvoiceFlag().byteValue() == InvoiceFlag.NEED.getCode()) {
            applyInvoiceButton.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListeners() {
        applyInvoiceButton.setOnClickListener(mildClickListener);
        backButton.setOnClickListener(mildClickListener);
    }

    /**
     * Use this instead of the constructor: the JSON travels in the arguments under "data", so it
     * is still there when the system recreates the fragment.
     */
    public static TempCardRechargeSuccessFragment newInstance(String json) {
        TempCardRechargeSuccessFragment fragment = new TempCardRechargeSuccessFragment();
        Bundle args = new Bundle();
        args.putString("data", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must be found before listeners are set and before
        // loadDisplayName writes into them.
        View view = inflater.inflate(R.layout.activity_temp_card_recharge_success, container, false);
        findViews(view);
        setClickListeners();
        loadDisplayName();
        return view;
    }

    private void findViews(View view) {
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        plateNumberView = (TextView) view.findViewById(R.id.tv_plate_number);
        payAmountView = (TextView) view.findViewById(R.id.tv_pay_amount);
        applyInvoiceButton = (SubmitMaterialButton) view.findViewById(R.id.smb_apply_invoice);
        backButton = (SubmitMaterialButton) view.findViewById(R.id.smb_back);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only onComplete, call and cancel do work here. call runs requests through the fragment's
        // executeRequest and cancel cancels them; the other callbacks are empty and onError
        // returns false.
        parkHandler = new ParkHandler(getActivity()) {
            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                onInvoiceUrlResponse(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState newState) {

            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void call(Request request) {
                TempCardRechargeSuccessFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener rule, Intent intent, int requestCode) {

            }
        };
    }

    private void onInvoiceUrlResponse(RestRequestBase request, RestResponseBase response) {
        // Casts without checking, so this handler must only carry the invoice URL request, whose
        // reply has this type. Nothing happens when the body or its URL is empty.
        ParkingGetInvoiceUrlRestResponse restResponse = (ParkingGetInvoiceUrlRestResponse)response;
        GetInvoiceUrlResponse dto = restResponse.getResponse();

        if (dto != null && !Utils.isNullString(dto.getInvoiceUrl())) {

            try {
                // The server URL is URL-decoded as UTF-8 before redirecting. UTF-8 is always
                // supported by the platform, so the catch only logs.
                UrlHandler.redirect(getContext(), URLDecoder.decode(dto.getInvoiceUrl(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
