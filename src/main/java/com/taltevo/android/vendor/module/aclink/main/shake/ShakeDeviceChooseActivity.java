/*
 * Lets the user pick one door from a JSON list passed in the "data" extra and returns it as
 * "door_mac" and "door_name". onCreate parses the list, builds the list view with its empty state,
 * and preselects the door matching the saved MAC when shaking is enabled. On commit with shaking
 * enabled, the choice is first sent to the server, then saved locally and pushed into
 * ShakeController before returning. Otherwise the choice is returned at once.
 */
package com.taltevo.android.vendor.module.aclink.main.shake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.aclink.rest.aclink.UpdateShakeOpenDoorRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.key.adapter.ShakeDeviceChooseAdapter;
import com.taltevo.android.vendor.module.aclink.main.shake.model.ShakeConfig;
import com.taltevo.android.vendor.module.aclink.main.shake.util.SharedPreferenceManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.UpdateShakeOpenDoorCommand;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class ShakeDeviceChooseActivity extends BaseFragmentActivity {

    /**
     * The context is cast to Activity to start for a result, so callers must pass an Activity.
     */
    public static void actionActivityForResult(Context context, String doors, int reqCode) {
        Intent intent = new Intent(context, ShakeDeviceChooseActivity.class);
        intent.putExtra("data", doors);
        ((Activity)context).startActivityForResult(intent, reqCode);
    }

    private ListView listView;
    private ShakeDeviceChooseAdapter adapter;
    /**
     * Replaced by the parsed list in parseArguments before the adapter is built.
     */
    private ArrayList<DoorAuthLiteDTO> doors = new ArrayList<>();
    private DoorAuthLiteDTO selectedDoor;
    private FrameLayout container;
    private UiProgress progress;
    private UpdateShakeOpenDoorRequest updateRequest;
    /**
     * Copied from the saved config in initData; it decides whether commit goes through the server.
     */
    private boolean shaking;
    /**
     * True while an update request is in flight, so a second commit cancels the first.
     */
    private boolean committing = false;

    /**
     * Needs the adapter from redirectToMainIfNeeded. The first door whose hardware id matches the
     * saved MAC, ignoring case, is preselected and highlighted.
     */
    private void initData(){
        ShakeConfig shakeConfig = SharedPreferenceManager.getShakeConfig();
        if(shakeConfig == null){
            return;
        }
        shaking = shakeConfig.isShake();
        String macAddress = shakeConfig.getMacAddress();
        if(shaking && macAddress != null){
            if(doors != null){
                for(int i = 0, size = doors.size(); i < size; i++){
                    String hardwareId = doors.get(i).getHardwareId();
                    if(hardwareId != null && hardwareId.equalsIgnoreCase(macAddress)){
                        selectedDoor = doors.get(i);
                        adapter.setChoosenPos(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    private void parseArguments(){
        Intent intent = getIntent();
        if(intent.getExtras() != null){
            String devicesJson = intent.getStringExtra("data");
            ArrayList<DoorAuthLiteDTO> deviceList = (ArrayList<DoorAuthLiteDTO>) GsonHelper.fromJson(devicesJson, new TypeToken<ArrayList<DoorAuthLiteDTO>>(){}.getType());

            doors = deviceList;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_shake_device_choose);
        ImmersionBar.with(this)
                .supportActionBar(true)
                .statusBarColor(R.color.sdk_color_status_bar)
                .autoStatusBarDarkModeEnable(true)
                .init();

        // The order matters: the list must be parsed before the adapter takes it, and the adapter
        // must exist before initData highlights a row.
        parseArguments();
        redirectToMainIfNeeded();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.aclink_menu_shake_device_choose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if(item.getItemId() == R.id.commit){
            if(selectedDoor == null){
                ToastManager.showToastShort(this, R.string.aclink_shake_choose_hint);
            }else {
                // With shaking enabled the choice goes to the server first; otherwise it is
                // returned to the caller directly.
                if(shaking){
                    commitDoor(selectedDoor.getHardwareId());
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("door_mac", selectedDoor.getHardwareId());
                    intent.putExtra("door_name", selectedDoor.getDoorName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void redirectToMainIfNeeded(){
        // Builds the list, its click handling and the progress wrapper around it.
        listView = (ListView)findViewById(R.id.listview);
        adapter = new ShakeDeviceChooseAdapter(this, doors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int i, long id) {
                // A click records the door and moves the adapter's highlight to that row.
                selectedDoor = doors.get(i);
                adapter.setChoosenPos(i);
                adapter.notifyDataSetChanged();
            }
        });

        container = (FrameLayout)findViewById(R.id.activity_shake_device_choose);
        progress = new UiProgress(this, new UiProgress.Callback() {
            @Override
            public void todoAfterNetworkBlocked() {

            }

            @Override
            public void todoAfterError() {

            }

            @Override
            public void todoAfterEmpty() {

            }
        });

        progress.attach(container, listView);
        progress.loadingSuccess();

        // The empty-state text replaces the list when no doors were passed.
        if(adapter.getCount() == 0){
            progress.loadingSuccessButEmpty(getString(R.string.aclink_shake_empty_group));
        }else {
            progress.loadingSuccess();
        }
    }

    /**
     * A null hardware id sends nothing. An earlier in-flight update is cancelled, so only the
     * latest choice completes.
     */
    private void commitDoor(String hardwareId){
        if(hardwareId == null){
            return;
        }

        if(committing){
            RestRequestBase request = updateRequest;
            if(request != null){
                request.cancel();
            }
        }

        committing = true;

        showProgress(getString(R.string.aclink_shake_committing));

        UpdateShakeOpenDoorCommand command = new UpdateShakeOpenDoorCommand();
        // The shake flag is sent as the byte 1 together with the chosen hardware id.
        command.setShakeOpenDoor((byte)1);
        command.setHardwareId(hardwareId);

        updateRequest = new UpdateShakeOpenDoorRequest(this, command);
        updateRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                hideProgress();
                committing = false;

                // Uses the current selectedDoor. ShakeController re-reads the saved config and
                // rebuilds its listener before the result is returned.
                ShakeConfig shakeConfig = SharedPreferenceManager.saveShakeConfig(true, selectedDoor.getHardwareId());
                ShakeController.getInstance().setShakeConfig(ShakeDeviceChooseActivity.this, shakeConfig);

                Intent intent = new Intent();
                intent.putExtra("door_mac", selectedDoor.getHardwareId());
                intent.putExtra("door_name", selectedDoor.getDoorName());
                setResult(RESULT_OK, intent);
                finish();

                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                // On failure the screen stays open with the choice kept, so the user can commit
                // again.
                committing = false;
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

            }
        });
        executeRequest(updateRequest.call());
    }
}
