/*
 * Shows the result of a successful card recharge from an order passed as JSON, and can open the
 * order's invoice. onCreate reads the type and the JSON from the arguments, and onCreateView finds
 * the views, attaches the shared tap listener, then parses the order and fills the labels. The
 * ParkHandler is built later, in onActivityCreated, and is used only when the invoice button is
 * tapped. Its completion decodes the returned invoice address and opens it through UrlHandler.
 */
package com.taltevo.android.vendor.modual.park.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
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
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CardRechargeSuccessFragment extends BaseFragment {


    private TextView tipsView;
    private TextView cardNumberView;
    private TextView plateNumberView;
    private TextView amountView;
    private LinearLayout validityLayout;
    private TextView validityView;
    private SubmitMaterialButton applyInvoiceButton;
    private SubmitMaterialButton backButton;

    private String orderJson;
    private ParkingRechargeOrderDTO order;

    /**
     * Either TYPE_CARD_RECHARGE or TYPE_APPLY_PROCESS as passed to newInstance, or 0 without
     * arguments; only TYPE_APPLY_PROCESS changes the display.
     */
    private int rechargeType;
    public static final int TYPE_CARD_RECHARGE = 1;
    public static final int TYPE_APPLY_PROCESS = 2;

    /**
     * Up to two decimals with no trailing zeros: 120.50 shows as 120.5 and 100.00 as 100. It is
     * static, so every instance shares it.
     */
    private static DecimalFormat priceFormat = new DecimalFormat("#.##");

    private ParkHandler handler;

    /**
     * Year, month and day pattern with Chinese unit characters, used for the validity end date.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);


    private void loadDisplayName() {

        // The parsed order is kept in a field because the invoice tap later reads its number and
        // id. If parsing yields null the method returns and all labels keep their layout values.
        order = GsonHelper.fromJson(orderJson, ParkingRechargeOrderDTO.class);
        if (order == null) {
            return;
        }

        if (rechargeType == TYPE_APPLY_PROCESS) {
            // The apply-process flow replaces the tip with a fixed payment-success text; card
            // recharges keep the layout's text.
            tipsView.setText("缴费成功！");
        }

        BigDecimal months = order.getMonthCount();
        int monthCount = 0;
        if (months != null) {
            // intValue drops any fraction, so 3.5 months shows as 3; a null month count shows as
            // 0.
            monthCount = months.intValue();
        }

        cardNumberView.setText(String.valueOf(monthCount));

        if (!Utils.isNullString(order.getPlateNumber())) {
            plateNumberView.setText(order.getPlateNumber());
        }
        if (order.getPrice() != null) {
            // The price gets a yuan sign prefix; for example 120.50 renders as ¥120.5.
            amountView.setText("¥" + priceFormat.format(order.getPrice()));
        }

        if (order != null && order.getEndPeriod() != null) {
            // The formatted end date fills the deadline string resource, and the validity row is
            // shown only when an end date exists.
            validityView.setText(getString(R.string.deadline, dateFormat.format(order.getEndPeriod())));
            validityLayout.setVisibility(View.VISIBLE);
        }
        if (order != null && order.getInvoiceFlag() != null) {
            // The invoice button is revealed only when the order's flag matches the NEED code;
            // otherwise it keeps its layout visibility.
            if (order.getInvoiceFlag() == InvoiceFlag.NEED.getCode()) {
                applyInvoiceButton.setVisibility(View.VISIBLE);
            }

        }

    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.smb_apply_invoice) {
                // Requires a non-null order number before asking the handler for the invoice
                // address, which is requested by the order's id.
                if (order.getOrderNo() != null)
                    handler.getInvoiceUrl(order.getId());
            } else if (view.getId() == R.id.smb_back) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        }
    };

    private void initListeners() {
        applyInvoiceButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            rechargeType = bundle.getInt("type", 0);
            orderJson = bundle.getString("json");
        }
    }

    public static CardRechargeSuccessFragment newInstance(int type, String order) {
        CardRechargeSuccessFragment fragment = new CardRechargeSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("json", order);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created in onActivityCreated, after onCreateView has run, so it exists before a tap can
        // reach the invoice branch of the listener.
        handler = new ParkHandler(getActivity()) {
            @Override
            public void call(Request request) {
                CardRechargeSuccessFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                // Every completion is treated as an invoice address response, since getInvoiceUrl
                // is the only request sent here.
                CardRechargeSuccessFragment.this.handleInvoiceResponse(request, response);

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState newState) {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void progressShow() {

            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener tag, Intent intent, int requestCode) {

            }

        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.activity_card_recharge_success, container, false);
        initViews(view);
        initListeners();
        loadDisplayName();


        return view;
    }

    private void initViews(View view) {
        tipsView = view.findViewById(R.id.tv_tips);
        cardNumberView = view.findViewById(R.id.tv_card_number);
        plateNumberView = view.findViewById(R.id.tv_plate_number);
        amountView = view.findViewById(R.id.tv_card_recharge_amount);
        validityLayout = view.findViewById(R.id.ll_validity_period);
        validityView = view.findViewById(R.id.tv_validity_period);

        applyInvoiceButton = view.findViewById(R.id.smb_apply_invoice);
        backButton = view.findViewById(R.id.smb_back);
    }

    private void handleInvoiceResponse(RestRequestBase request, RestResponseBase response) {
        GetInvoiceUrlResponse result = ((ParkingGetInvoiceUrlRestResponse) response).getResponse();
        if (result != null && !Utils.isNullString(result.getInvoiceUrl())) {
            try {
                // The address is URL-decoded as UTF-8 before the redirect, so %2F becomes a slash
                // and a plus sign becomes a space.
                String invoiceUrl = URLDecoder.decode(result.getInvoiceUrl(), "utf-8");
                UrlHandler.redirect(getContext(), invoiceUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

    }


}
