/*
 * Shows the details of one door key passed in as JSON: its door name, the ways it can open the
 * door, the owner name and a list of door accesses. onCreate decodes the key, seeds the list with
 * one entry named after its door, builds the permission text and asks the anonymous AclinkHandler
 * to list accesses by the key's door id. The handler runs requests through this activity and sends
 * completions to onRequestComplete. That method fills in the owner name and appends the returned
 * accesses to the same list the adapter shows.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.AesUserKeyDTO;
import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByGroupIdResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByGroupIdRestResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.NoScrollListView;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.module.aclink.AclinkHandler;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.KeyDeviceAdapter;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MyKeyDetailActivity extends BaseFragmentActivity {

    private TextView doorNameView;
    private TextView companyNameView;
    private TextView authTypeView;
    private NoScrollListView listView;
    private KeyDeviceAdapter adapter;
    private List<DoorAccessDTO> doorAccesses = new ArrayList<>();

    /**
     * The key travels as a JSON string under the data extra, which onCreate decodes back into a
     * key DTO.
     */
    public static void actionActivity(Context context, String data) {
        Intent intent = new Intent(context, MyKeyDetailActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_my_old_key_detail);
        if (null != getSupportActionBar()) {
            setTitle("");
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        doorNameView = (TextView) findViewById(R.id.tv_door_name);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        authTypeView = (TextView) findViewById(R.id.tv_auth_type);
        listView = (NoScrollListView) findViewById(R.id.list);
        // The decoded key drives the whole screen: its name, its right flags and the door id for
        // the request.
        AesUserKeyDTO key = GsonHelper.fromJson(getIntent().getStringExtra("data"), AesUserKeyDTO.class);
        String doorName = key.getDoorName();
        // Only a name that passes the null-string check replaces the layout's default text.
        if (!Utils.isNullString(doorName)) {
            doorNameView.setText(doorName);
        }

        // The list starts with one entry carrying the key's own door name, so it shows a row
        // before the group request returns; returned accesses are added after it.
        DoorAccessDTO d = new DoorAccessDTO();
        d.setDisplayName(key.getDoorName());
        doorAccesses.add(d);
        adapter = new KeyDeviceAdapter(doorAccesses);
        listView.setAdapter(adapter);

        StringBuilder builder = new StringBuilder();
        // Scan/Bluetooth is always listed, and remote and face opening are appended only when
        // their flags equal 1, so both set gives 扫码/蓝牙/远程/人脸开门; the null checks keep a missing
        // flag from failing on unboxing.
        builder.append("扫码/蓝牙");
        if(key.getRightRemote() != null && key.getRightRemote() == (byte)1 ){
            builder.append("/" + "远程");
        }
        if(key.getRightFaceOpen() != null && key.getRightFaceOpen() == (byte)1){
            builder.append("/" + "人脸开门");
        }
        authTypeView.setText(builder);

        // The handler field is already set here, because field initializers run in the constructor
        // before onCreate, wherever they sit in the file.
        handler.listDoorAccessByGroupId(key.getDoorId());
    }

    /**
     * Routes the handler's requests and callbacks into this activity; cancel, result forwarding
     * and the progress hooks do nothing.
     */
    private AclinkHandler handler = new AclinkHandler(this) {

        @Override
        public void cancel(Request request) {

        }

        @Override
        public void call(Request request) {
            // Requests are executed through the activity's own executeRequest.
            MyKeyDetailActivity.this.executeRequest(request);
        }

        @Override
        public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent requestData, int request) {

        }

        @Override
        public void onComplete(RestRequestBase request, RestResponseBase response) {
            MyKeyDetailActivity.this.onRequestComplete(request, response);
        }

        @Override
        public void progressShow() {

        }

        @Override
        public void progressHide() {

        }

        @Override
        public boolean onError(RestRequestBase request, int errorCode, String message) {
            return handleError(request, errorCode, message);
        }

        @Override
        public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            handleStateChanged(request, state);
        }
    };

    private void handleStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    private boolean handleError(RestRequestBase request, int errorCode, String message) {
        // Errors get no handling here; false is passed back as the handler's onError result.
        return false;
    }

    /**
     * Only completions with request id 1005 are handled, and their response is cast to the
     * list-by-group type.
     */
    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1005:
                ListDoorAccessByGroupIdRestResponse restResponse = (ListDoorAccessByGroupIdRestResponse)response;
                ListDoorAccessByGroupIdResponse groupResponse = restResponse.getResponse();
                // A null payload leaves the screen exactly as onCreate built it.
                if (null != groupResponse) {
                    String companyName = groupResponse.getOwnerName();
                    if (!Utils.isNullString(companyName)) {
                        companyNameView.setText(companyName);
                    }
                    // Accesses are appended after the seeded entry and never replace it; an empty
                    // or null list leaves the adapter untouched.
                    if (CollectionUtils.isNotEmpty(groupResponse.getListDoorAccess())) {
                        List<DoorAccessDTO> accesses = groupResponse.getListDoorAccess();
                        doorAccesses.addAll(accesses);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }
}
