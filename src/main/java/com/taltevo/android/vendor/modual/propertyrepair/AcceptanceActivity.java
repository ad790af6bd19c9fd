/*
 * Lets the user pick a task priority, ordinary or urgent, and sends it for one task. The caller
 * starts it with actionActivityForResult, which passes task id, owner id and owner type as extras.
 * onCreate reads them, then builds the two-entry choice list. Tapping a row marks it chosen in the
 * shared types list and stores its id as priority. Confirm refuses while priority is still 0;
 * otherwise it sends an UpdateTaskCommand and, on success, returns RESULT_OK and closes.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.propertyrepair.adapter.GroupAdapter;
import com.taltevo.android.vendor.modual.propertyrepair.model.ChooseType;
import com.taltevo.android.vendor.modual.propertyrepair.rest.UpdateTaskRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.pmtask.UpdateTaskCommand;

import java.util.ArrayList;

public class AcceptanceActivity extends BaseFragmentActivity {

    private long taskId;
    private long ownerId;
    private String ownerType;
    public static final String EXTRA_OWNER_TYPE = "owner_type";
    /**
     * 0 means nothing chosen yet; it is later set from the tapped ChooseType id, so it becomes 1
     * or 2.
     */
    private byte priority;
    private ListView typeList;
    private ArrayList<ChooseType> types;
    private GroupAdapter typeAdapter;

    public static void actionActivityForResult(Activity activity, long taskId, long ownerId, String ownerType,
                                               int requestCode) {
        Intent intent = new Intent(activity, AcceptanceActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("owner_id", ownerId);
        intent.putExtra(EXTRA_OWNER_TYPE, ownerType);
        activity.startActivityForResult(intent, requestCode);
        // Plays the open animation for the transition into this screen.
        activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    private void parseArguments (){
        Intent intent = getIntent();
        if(intent != null){
            // Missing extras leave both ids at 0 and the owner type null.
            taskId = intent.getLongExtra("task_id", 0);
            ownerId = intent.getLongExtra("owner_id", 0);
            ownerType = intent.getStringExtra(EXTRA_OWNER_TYPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance);
        parseArguments();
        initViews();
    }

    private void updatePriority(byte priority) {
        // The progress dialog is hidden by both the success and the error callback.
        showProgress(getString(R.string.in_the_operation));

        UpdateTaskCommand cmd = new UpdateTaskCommand();
        cmd.setOwnerType(ownerType);
        cmd.setOwnerId(ownerId);
        cmd.setTaskId(taskId);
        cmd.setPriority(priority);
        UpdateTaskRequest request = new UpdateTaskRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                hideProgress();
                // Only success reports RESULT_OK and closes; on error the screen stays open so the
                // user can confirm again.
                setResult(RESULT_OK);
                finish();
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
                hideProgress();
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

            }
        });

        executeRequest(request.call());
    }

    private void initViews() {
        typeList = (ListView) findViewById(R.id.list_type);
        //任务类型
        types = new ArrayList<ChooseType>();
        ChooseType type = new ChooseType();
        type.setType(getString(R.string.common_task));
        // These ids become the priority sent in the command: position 0 gives 1 and position 1
        // gives 2.
        type.setId(1L);
        types.add(type);
        type = new ChooseType();
        type.setType(getString(R.string.urgent_tasks));
        type.setId(2L);
        types.add(type);
        typeAdapter = new GroupAdapter(this, types);
        typeAdapter.setType(1);
        typeList.setAdapter(typeAdapter);
        findViewById(R.id.btn_confirm).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // priority stays 0 until a row is tapped, so confirming first only shows a hint
                // toast.
                if(priority == 0){
                    ToastManager.show(AcceptanceActivity.this,
                            AcceptanceActivity.this.getString(R.string.select_task_type));
                }else{
                    updatePriority(priority);
                }

            }
        });

        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one entry ends up chosen: tapping row 1 sets it true and row 0 false,
                // then the list redraws.
                int size = types.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        types.get(i).setChoosen(true);
                    } else {
                        types.get(i).setChoosen(false);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                // Casting the long id to byte is exact for ids 1 and 2.
                priority = (byte) types.get(position).getId();
            }
        });
    }
}
