/*
 * Shows the QR code for an action. The static action method packs the display texts and the action
 * type and data into an Intent. onCreate fills in the name, subtitle and avatar, then asks the
 * server for a new QR code built from the logo, description and action. When the reply carries a
 * URL, onRestComplete draws that URL as a QR bitmap into the image view.
 */
package com.taltevo.android.support.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.qrcode.NewQRCodeRequest;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

/**
 * Shows the QR code of an action (a group's detail page...): the server makes the code for the
 * action type and data, and its URL is drawn as a QR image under the name and the logo.
 */
public class QRCodePreviewActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Set in onCreate before the request is sent, so the callback can draw into it.
     */
    private ImageView qrCodeView;

    /**
     * @param subtitle shown under the name; null or empty shows none
     */
    public static void action(Activity activity, String name, String logoUrl, String description, String subtitle, Byte actionType, String actionData) {
        Intent intent = new Intent(activity, QRCodePreviewActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("description", description);
        intent.putExtra("subtitle", subtitle);
        // A Byte binds to the Serializable overload of putExtra, which is why onCreate reads it
        // back with getSerializableExtra; null is allowed.
        intent.putExtra("actionType", actionType);
        intent.putExtra("actionData", actionData);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_preview);
        Intent intent = getIntent();
        String logoUrl = intent.getStringExtra("logoUrl");
        ((TextView) findViewById(R.id.tv_name)).setText(intent.getStringExtra("name"));
        TextView subtitleView = findViewById(R.id.tv_subtitle);
        subtitleView.setText(intent.getStringExtra("subtitle"));
        RequestManager.applyPortrait((CircleImageView) findViewById(R.id.civ_avatar), logoUrl);
        qrCodeView = findViewById(R.id.iv_qr_code);

        NewQRCodeCommand cmd = new NewQRCodeCommand();
        // The logo and description are set on the command only when they are non-empty, so
        // otherwise they are left unset.
        if (!TextUtils.isEmpty(logoUrl)) {
            cmd.setLogoUri(logoUrl);
        }
        String description = intent.getStringExtra("description");
        if (!TextUtils.isEmpty(description)) {
            cmd.setDescription(description);
        }
        // Casts the Serializable extra back to the Byte that action stored.
        cmd.setActionType((Byte) intent.getSerializableExtra("actionType"));
        cmd.setActionData(intent.getStringExtra("actionData"));
        NewQRCodeRequest request = new NewQRCodeRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The only request this activity starts is the NewQRCodeRequest below, so the response is
        // cast to its response type.
        QRCodeDTO dto = ((NewQRCodeRestResponse) response).getResponse();
        if (dto != null && dto.getUrl() != null) {
            // Draws the code at 2/3 of the screen width, with no logo and a one-module margin; for
            // example, a 1080 px wide screen gives a 720 px square.
            qrCodeView.setImageBitmap(Encoder.createQRCodeBitmap(this, dto.getUrl(), false, false));
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // On error no bitmap is set, so the code image stays empty.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
