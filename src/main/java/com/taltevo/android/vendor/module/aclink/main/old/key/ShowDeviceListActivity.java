/*
 * Shows a header card for one key, with the name, ability text and background taken from the
 * intent, above a list that at first holds only a row made from that name. onCreate reads the
 * extras, builds the header and the one-row list, then asks for the door accesses of the group id.
 * Any doors that come back are appended below that row. An error or an empty answer leaves the
 * single row as it is.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByGroupIdCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByGroupIdRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessByGroupIdRestResponse;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.ShowDeviceListAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

@Deprecated
public class ShowDeviceListActivity extends BaseFragmentActivity {

    /**
     * doorId is stored under "group_id", the key that loadData queries by.
     */
    public static void actionActivity(Context context, String deviceName, String abilityStr, byte ownerType, long ownerId, long doorId, int background) {
        Intent intent = new Intent(context, ShowDeviceListActivity.class);
        intent.putExtra("owner_type", ownerType);
        intent.putExtra("owner_id", ownerId);
        intent.putExtra("group_id", doorId);
        intent.putExtra("device_name", deviceName);
        intent.putExtra("ability_str", abilityStr);
        intent.putExtra("background", background);
        context.startActivity(intent);
    }
    
    private int background;
    private long groupId;
    private String deviceName;
    private String abilityStr;
    
    private LinearLayout headLayout;
    private TextView nameView;
    private TextView abilityView;
    private ListView listView;

    private ShowDeviceListAdapter adapter;
    
    private ArrayList<DoorAccessDTO> doors = new ArrayList<>();
    
    /**
     * With no extras, groupId stays 0 and the name and ability text stay null, so loadData sends
     * nothing and the header shows blanks. A missing background falls back to the dark gradient.
     */
    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        if(null != bundle) {
            bundle.getByte("owner_type");
            bundle.getLong("owner_id");
            groupId = bundle.getLong("group_id");
            deviceName = bundle.getString("device_name");
            abilityStr = bundle.getString("ability_str");
            background = bundle.getInt("background", R.drawable.aclink_shape_bg_gradient_dark);
        }
    }
    
    public void loadData() {
        // A groupId of 0 means no group, so no request is made and only the locally built row is
        // shown.
        if(0 != groupId) {
            ListDoorAccessByGroupIdCommand command = new ListDoorAccessByGroupIdCommand();
            command.setGroupId(groupId);
            RestRequestBase request = new ListDoorAccessByGroupIdRequest(this, command);
            request.setRestCallback(new RestCallback(){
                
                @Override
                public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                    if (restRequestBase == null || restResponseBase == null) {
                        return false;
                    }
                    ListDoorAccessByGroupIdRestResponse ListDoorAccessesRestResponse = (ListDoorAccessByGroupIdRestResponse) restResponseBase;
                    if(ListDoorAccessesRestResponse.getResponse() != null && ListDoorAccessesRestResponse.getResponse().getListDoorAccess() != null) {
                        // An empty list returns early. Otherwise the doors are appended after the
                        // initial row, which stays first.
                        if(ListDoorAccessesRestResponse.getResponse().getListDoorAccess().size() == 0) {
                            return true;
                        }else {
                            doors.addAll(ListDoorAccessesRestResponse.getResponse().getListDoorAccess());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    return true;
                }
                
                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                    switch(state) {
                    case QUIT:
                        break;
                    default:
                        break;
                    
                    }
                }
                
                @Override
                public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                    
                    // Errors are not shown, and the list keeps what it already holds.
                    return false;
                }
            });
            executeRequest(request.call());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_show_device_list);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();
        parseArguments();
        redirectToMainIfNeeded();
        loadData();
    }
    
    /**
     * Builds the header and seeds doors with one entry that carries only the passed name, so a row
     * shows before the request answers. It must run after parseArguments, which sets deviceName
     * and background, and before loadData, whose callback uses the adapter.
     */
    private void redirectToMainIfNeeded() {
        headLayout = (LinearLayout) findViewById(R.id.head_layout);
        nameView = (TextView) findViewById(R.id.tv_name);
        abilityView = (TextView) findViewById(R.id.tv_ability);
        listView = (ListView) findViewById(R.id.listView);
        DoorAccessDTO doorAccessDTO = new DoorAccessDTO();
        doorAccessDTO.setDisplayName(deviceName);
        doors.add(doorAccessDTO);
        adapter = new ShowDeviceListAdapter(this, doors);
        listView.setAdapter(adapter);
        headLayout.setBackgroundResource(background);
        nameView.setText(null == deviceName ? " " : deviceName);
        // A null name or null ability text shows a single space. Otherwise the ability text is
        // prefixed with a fixed label.
        abilityView.setText(null != abilityStr ? ( "您有以下权限：" + abilityStr ) : " ");
    }
}
