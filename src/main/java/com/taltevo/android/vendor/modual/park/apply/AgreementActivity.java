/*
 * Shows a parking card service agreement in a web view and, when the user taps apply, either moves
 * on to license upload or submits the parking card request directly. Everything comes in through
 * the starting intent's extras: the agreement URL, the parking lot as JSON, and the applicant and
 * vehicle fields used for the request. The apply button stays hidden until the agreement page
 * finishes loading. After a completed request the activity opens the success screen, broadcasts an
 * upload-finished local notice and closes; it also closes whenever that same notice arrives.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ui.WebViewFragment;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.ParkConstants;
import com.taltevo.android.vendor.modual.park.ParkHandler;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.parking.rest.parking.ParkingLotDTO;
import com.taltevo.parking.rest.parking.parking.ParkingRequestParkingCardRestResponse;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

/**
 *
 * 服务协议界面
 *
 */
public class AgreementActivity extends BaseFragmentActivity{

    /**
     * Set only by the delayed lookup in loadData, so it stays null when no URL was given or the
     * fragment had no web view yet.
     */
    private WebView webView;
    private SubmitMaterialButton applyButton;
    private ParkingLotDTO parkingLotDto;
    /**
     * The starting intent, stored by loadData and read later by the click handler and the
     * completion step.
     */
    private Intent intent;
    //完成
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private MildClickListener applyClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_apply) {
                // When the lot's data list has entries, they are passed on as licenses and the
                // user goes to the upload step starting at index 1. The progress indicator is
                // hidden when there is only one entry.
                ArrayList<String> list= parkingLotDto.getData();
                Bundle bundle = intent.getExtras();
                if (CollectionUtils.isNotEmpty(list)) {
                    bundle.putStringArrayList("licenses", list);
                    bundle.putInt("index", 1);
                    bundle.putInt("progress_visible", list.size() == 1 ? View.GONE : View.VISIBLE);
                    UploadLicenseActivity.actionActivity(AgreementActivity.this, bundle, null);
                } else {
                    // When the list is empty, the card request is sent straight away using the
                    // applicant, vehicle, organization, address and invoice extras. Missing long
                    // extras default to 0, while addressId and invoiceType are read as boxed Long
                    // values and may be null.
                    parkHandler.requestParkingCard(parkingLotDto.getId()
                            ,intent.getStringExtra("plateNumber")
                            ,intent.getStringExtra("name")
                            ,intent.getLongExtra("carSeriesId", 0)
                            ,intent.getStringExtra("carSeriesName")
                            ,intent.getStringExtra("carBrand")
                            ,intent.getStringExtra("carColor")
                            ,intent.getStringExtra("cardTypeId")
                            ,intent.getLongExtra("organizationId", 0)
                            ,intent.getStringExtra("organizationName")
                            ,(Long)intent.getSerializableExtra("addressId")
                            ,intent.getStringExtra("addressName")
                            ,(Long)intent.getSerializableExtra("invoiceType")
                            ,null
                            ,""
                            ,parkingLotDto.getOwnerId(),intent.getLongExtra("referId", 0), intent.getStringExtra("phone"));
                }
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The apply button appears only after a page has finished loading, so the agreement is
            // shown before the user can apply.
            applyButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The bundle must carry the extras read by loadData and the click handler, such as
     * cardAgreement, json and the applicant fields.
     */
    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initListener() {
        // RESPONSE_GAP_TIME is a static field on MildClickListener, so this one-second gap is not
        // limited to the apply button.
        MildClickListener.RESPONSE_GAP_TIME = 1000;
        applyButton.setOnClickListener(applyClickListener);
    }

    private void loadData() {
        intent = getIntent();
        final String url = intent.getStringExtra("cardAgreement");
        // Parsed on every creation. The click handler dereferences it.
        parkingLotDto = GsonHelper.fromJson(intent.getStringExtra("json"), ParkingLotDTO.class);
        // With no agreement URL, nothing is loaded and the apply button stays hidden.
        if (!Utils.isNullString(url)) {
            final WebViewFragment fragment = WebViewFragment.newInstance(url, null, false);
            getSupportFragmentManager().beginTransaction().replace(R.id.web_container, fragment).commitAllowingStateLoss();
            // The fragment's web view is fetched half a second later, which gives the fragment
            // transaction time to create it. If the web view is still absent then, this code never
            // loads the page.
            new Handler().postDelayed(new java.lang.Runnable() {
                @Override
                public void run() {
                    webView = fragment.getWebView();
                    if (webView == null || webView.getSettings() == null)
                        return;
                    // Caching is turned off so the agreement is fetched fresh each time. The
                    // client is attached before loadUrl so that onPageFinished can reveal the
                    // button.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.setWebViewClient(webViewClient);
                    webView.loadUrl(url);

                }
            }, 500);
        }
    }

    /**
     * Connects ParkHandler requests to this activity. Requests run through executeRequest,
     * progress shows while a request runs and hides when it is done, quits or fails, and
     * completion goes to onRequestComplete.
     */
    private ParkHandler parkHandler = new ParkHandler(AgreementActivity.this) {

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener call, Intent data, int requestCode) {

        }

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
        }

        @Override
        public void call(Request request) {
            executeRequest(request);
        }

        @Override
        public void cancel(Request request) {
            request.cancel();
        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            onRequestComplete(request, response);
        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String description) {
            // On failure only the progress indicator is hidden; no success screen opens and the
            // activity stays open.
            hideProgress();
            return false;
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
                case RUNNING:
                    showProgress();
                    break;
                case DONE:
                case QUIT:
                    hideProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Responses from any other request id pass a null flow case id to the success screen.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {

        // 2000 is the request id of the parking card application
        UploadSuccessActivity.actionActivity(this, intent.getExtras(), 8,
                request.getId() == 2000 ? ((ParkingRequestParkingCardRestResponse) response).getResponse().getFlowCaseId() : null);
        // This local intent shadows the intent field. Its broadcast also reaches this activity's
        // own finishReceiver.
        Intent intent = new Intent(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_agreement);

        // clearFixedOrientation only looks up the apply button and hides it. It must run before
        // initListener, which attaches the click listener to that button.
        clearFixedOrientation();
        initListener();
        // Registers finishReceiver for the upload-finished action so this screen closes when that
        // notice arrives.
        redirectToMainIfNeeded();
        loadData();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Clears history and saved form data whenever the screen stops, provided the web view was
        // ever obtained.
        if(webView !=null) {
            webView.clearHistory();
            webView.clearFormData();
        }
        super.onStop();
    }

    private void redirectToMainIfNeeded() {
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(ParkConstants.EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER));
    }

    private void clearFixedOrientation() {
        applyButton = (SubmitMaterialButton)findViewById(R.id.btn_apply);
        applyButton.setVisibility(View.GONE);
    }
}
