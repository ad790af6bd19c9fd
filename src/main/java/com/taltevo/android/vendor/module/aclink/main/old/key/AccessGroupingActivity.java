/*
 * Shows a list of AccessCategory entries and turns a tap into one of three actions chosen by the
 * type extra. In community mode it opens the activation screen, in group mode it returns the
 * picked group as the activity result, and in server-list mode it opens the Wi-Fi setup screen.
 * Only group mode fetches its rows from the server, in onCreate; the other modes show the list the
 * caller passed as the serializable extra. A UiProgress overlay on the list reports the loading,
 * empty, error and network-blocked states of that fetch.
 */
package com.taltevo.android.vendor.module.aclink.main.old.key;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessGroupCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessGroupRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessGroupRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCategory;
import com.taltevo.android.vendor.module.aclink.main.old.WifiSettingActivity;
import com.taltevo.android.vendor.module.aclink.main.old.adapter.AccessCategoryAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.ble.data.BleDevice;
import com.taltevo.rest.RestResponseBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccessGroupingActivity extends BaseFragmentActivity{

    /**
     * The type values pick the branch in the item click handler and are also handed to the
     * adapter; any other value makes taps do nothing and uses the generic title.
     */
    public static final int TYPE_COMMUNITIES = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_COMMUNITIES_SERVER_LIST = 2;

    /**
     * These keys are shared with ActiveActivity, which builds its own intent to open this screen
     * for a group result; the device itself travels under the literal key "device".
     */
    public static final String INTENT_TYPE = "intent_type";
    public static final String INTENT_DOOR_ID = "door_id";
    public static final String INTENT_SERIALIZABLE_OBJECT = "serializable_object";
    public static final String INTENT_GROUP_ID = "group_id";
    public static final String INTENT_GROUP_NAME = "group_name";

    public static final String INTENT_NAME = "device_name";
    public static final String INTENT_DEVICE_ADDRESS = "device_address";
    public static final String INTENT_OWNER_TYPE = "owner_type";
    public static final String INTENT_OWNER_ID = "owner_id";

    private BleDevice device;
    //listview
    private ListView groupList;
    //适配器
    private AccessCategoryAdapter adapter;

    //记录数据
    private ArrayList<AccessCategory> categories;

    private int type;
    /**
     * Group id the caller already chose; after loading, every row whose id equals it is marked
     * selected, and a missing extra reads as 0, which matches the "none" row.
     */
    private long groupId;
    /**
     * Owner id and type are read only to build the group-list query; missing extras read as 0.
     */
    private long owerId;
    private byte owerType;
    private long doorId;

    private FrameLayout topLayout;

    private UiProgress progress;

    /**
     * The context must be an Activity because it is cast to set the transition animation; this
     * overload passes only type, device and the list to show.
     */
    public static void actionActivity(Context context, BleDevice device, int type, Serializable serializable) {
        Intent intent = new Intent(context, AccessGroupingActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra("device", device);
        intent.putExtra(INTENT_SERIALIZABLE_OBJECT, serializable);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);

    }

    /**
     * Every extra defaults to 0 or null when absent; the list is an unchecked cast of the
     * serializable extra and stays null if none was passed.
     */
    private void parseArguments(){
        Bundle extras = getIntent().getExtras();
        if (null != extras){
            device = getIntent().getParcelableExtra("device");
            type = extras.getInt(INTENT_TYPE);
            groupId = extras.getLong(INTENT_GROUP_ID);
            extras.getString(INTENT_DEVICE_ADDRESS);
            owerType = extras.getByte(INTENT_OWNER_TYPE);
            owerId = extras.getLong(INTENT_OWNER_ID);
            doorId = extras.getLong(INTENT_DOOR_ID);
            extras.getString(INTENT_NAME);
            categories = (ArrayList<AccessCategory>) getIntent().getSerializableExtra(INTENT_SERIALIZABLE_OBJECT);
        }
    }

    /**
     * Adds a name and a door id; the door id is forwarded only by the server-list branch to the
     * Wi-Fi setup screen.
     */
    public static void actionActivity(Context context, BleDevice device, int type, String name, long doorId, Serializable serializable) {
        Intent intent = new Intent(context, AccessGroupingActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra("device", device);
        intent.putExtra(INTENT_NAME, name);
        intent.putExtra(INTENT_DOOR_ID, doorId);
        intent.putExtra(INTENT_SERIALIZABLE_OBJECT, serializable);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.aclink_activity_open_enter, R.anim.aclink_activity_open_exit);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_access_grouping);
        // Must run before initViews, which reads type and categories, and loadData needs the
        // progress overlay that initViews creates.
        parseArguments();
        initViews();
        if (type == TYPE_GROUP){
            setTitle(R.string.aclink_door_group);
            loadData();
        }else  {
            setTitle("选择项目");
        }
    }

    private void initViews() {
        //门禁分组列表
        groupList = (ListView) findViewById(R.id.list_group);
        //适配器绑定数据
        if (categories == null){
            // An empty list is created so the adapter and loadData share one list instance; rows
            // added later show up after notifyDataSetChanged.
            categories = new ArrayList<AccessCategory>();
        }
        adapter = new AccessCategoryAdapter(this,categories);
        adapter.setType(type);
        groupList.setAdapter(adapter);
        groupList.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type == TYPE_COMMUNITIES){
                  //小区，跳转到门禁激活
                    ActiveActivity.actionActivity(AccessGroupingActivity.this,device,categories.get(i).getOwnerType(),categories.get(i).getId());
                    // Finishing here means that pressing back on the activation screen skips this
                    // list.
                    AccessGroupingActivity.this.finish();

                }else if (type == TYPE_GROUP){
                /*
                *调用setResult，返回组名和组id，返回激活界面
                */
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_GROUP_ID, categories.get(i).getId());
                    intent.putExtra(INTENT_GROUP_NAME, categories.get(i).getName());
                    // ActiveActivity reads this id and name in onActivityResult under request code
                    // 2.
                    AccessGroupingActivity.this.setResult(RESULT_OK, intent);
                    AccessGroupingActivity.this.finish();
                }else if (type == TYPE_COMMUNITIES_SERVER_LIST){
                    //跳转到wifi配网界面
                    WifiSettingActivity.actionActivity(AccessGroupingActivity.this,device,doorId,categories.get(i).getOwnerType(),categories.get(i).getId());
                    AccessGroupingActivity.this.finish();
                }
            }
        });

        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        progress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {

            }

            @Override
            public void todoAfterError() {

            }

            @Override
            public void todoAfterNetworkBlocked() {

            }
        });
        // The overlay is attached to the top layout and the list so it can cover the list while
        // loading or on error.
        progress.attach(topLayout,groupList);
    }

    /**
     * Requests a single page of at most 100 groups; results are appended to the shared categories
     * list.
     */
    private void loadData(){
        progress.loading();
        ListDoorAccessGroupCommand cmd = new ListDoorAccessGroupCommand();
        cmd.setOwnerType(owerType);
        cmd.setOwnerId(owerId);
        cmd.setPageSize(100);
        ListDoorAccessGroupRequest request = new ListDoorAccessGroupRequest(this, cmd);
        request.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if (null == request || null == response){
                    return false;
                }
                ListDoorAccessGroupRestResponse listDoorAccessGroupRestResponse = (ListDoorAccessGroupRestResponse) response;
                if (listDoorAccessGroupRestResponse.getResponse() != null && listDoorAccessGroupRestResponse.getResponse().getDoors() != null){
                    List<DoorAccessDTO> doors = listDoorAccessGroupRestResponse.getResponse().getDoors();
                    for (int i = 0;i < doors.size();i++){
                        DoorAccessDTO doorAccessDTO = doors.get(i);
                        AccessCategory accessCategory = new AccessCategory();
                        accessCategory.setId(doorAccessDTO.getId());
                        // The display name is preferred and the raw name is used only when the
                        // display name is null.
                        accessCategory.setName((null == doorAccessDTO.getDisplayName())?doorAccessDTO.getName():doorAccessDTO.getDisplayName());
                        categories.add(accessCategory);
                    }

                    // A "none" row with id 0 is inserted at the head after the server rows. For
                    // example, server groups 7 and 9 become [none(0), 7, 9], and a groupId of 9
                    // then selects the third row.
                    AccessCategory accessCategory = new AccessCategory();
                    accessCategory.setId(0L);
                    accessCategory.setName(getString(R.string.aclink_null));
                    categories.add(0, accessCategory);

                    // Each row's flag is set or cleared explicitly, so only rows matching groupId
                    // end up selected.
                    for (int i = 0;i < categories.size(); i++){
                        if (groupId == categories.get(i).getId()){
                            categories.get(i).setSelect(true);
                        }else{
                            categories.get(i).setSelect(false);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

                // Because the "none" row is always added when the response has a door list, the
                // empty state appears only when the response or its list was null.
                if (adapter.getCount() == 0){
                    progress.loadingSuccessButEmpty(getString(R.string.aclink_shake_empty_group));
                }else{
                    progress.loadingSuccess();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String message) {
                // An error replaces the list only when it has no rows; otherwise the rows already
                // shown stay visible.
                if (adapter.getCount() == 0){
                    progress.error(getString(R.string.load_data_error_2));
                }
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
                switch (restState) {
                    // On QUIT the overlay shows network-blocked only if there is no connection and
                    // no rows; otherwise it shows success.
                    case QUIT:
                        if (!TaltevoApp.getNetHelper().isConnected() && adapter.getCount() == 0) {
                            progress.networkblocked();
                        }else{
                            progress.loadingSuccess();
                        }
                        break;

                }
            }
        });
        executeRequest(request.call());

    }


}
