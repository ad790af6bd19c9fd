/*
 * Lets the user pick a default floor for one elevator access group and saves that choice in a
 * per-user cache. The caller passes the group as JSON. parseArguments turns the group's floors
 * into checkable rows and marks the row that matches the group's current default floor. The shared
 * floorChecks list backs the adapter. A switch shows or hides the list: turning it on with no
 * choice yet picks the first floor, and turning it off clears the choice. Every change goes
 * through updateDefaultFloor, which edits the loaded DefaultModel and writes it back. Picking a
 * row also returns RESULT_OK and closes the screen.
 */
package com.taltevo.android.vendor.module.aclink.main.tikong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.aclink.rest.aclink.DoorAccessGroupDTO;
import com.taltevo.aclink.rest.aclink.FloorDTO;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.tikong.adapter.TikongSettingDefaultAdapter;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.DefaultFloor;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.DefaultModel;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.FloorDtoCheck;
import com.taltevo.android.vendor.module.aclink.main.tikong.model.TikongModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TikongSettingDefaultActivity extends BaseFragmentActivity {
    private TextView titleView;
    /**
     * Row models shared with the adapter by reference, so toggling a check here and then calling
     * notifyDataSetChanged redraws the list.
     */
    private List<FloorDtoCheck> floorChecks;
    private ListView listView;
    private TikongSettingDefaultAdapter adapter;
    private RelativeLayout switchLayout;
    private SwitchCompat tikongAutoSwitch;
    /**
     * Currently chosen default floor, or null when there is none; it drives the switch state and
     * the visibility of the header and list.
     */
    private FloorDTO selectedFloor;
    /**
     * Id of the group being edited, used as the key of its entry in the cached list; it stays 0 if
     * the JSON held no group.
     */
    private long groupId;
    /**
     * Cached settings for all groups, loaded in parseArguments; null when nothing has been cached
     * yet.
     */
    private DefaultModel defaultModel;

    private TikongModel tikongModel;


    /**
     * Starts this screen with the group serialized as JSON under the "tikong" extra. The context
     * must be a TikongActivity, because the request goes through its startActivityForResult; any
     * other context makes the cast throw.
     */
    public static void actionActivityForResult(Context context, String tikong, int requestCode) {
        Intent intent = new Intent(context, TikongSettingDefaultActivity.class);
        intent.putExtra("tikong", tikong);
        ((TikongActivity)context).startActivityForResult(intent, requestCode);
    }

    private void parseArguments() {
        Intent intent = getIntent();
        String tikong = intent.getStringExtra("tikong");
        String title = null;
        // Loaded before any row or switch handler can run, so updateDefaultFloor always starts
        // from the cached model.
        this.defaultModel = CacheAccessControl.loadTikongSetting(this);

        // Created even when no JSON arrives, so the adapter gets an empty list instead of null.
        floorChecks = new ArrayList<>();

        if(tikong!=null){
            tikongModel = GsonHelper.fromJson(tikong, TikongModel.class);
            if(tikongModel!=null && tikongModel.getDto()!=null){
                DoorAccessGroupDTO dto = tikongModel.getDto();
                title = dto.getGroupName();
                selectedFloor = tikongModel.getDefaultFloor();

                if(tikongModel.getDto()!=null){
                    groupId = tikongModel.getDto().getId();
                    if(tikongModel.getDto().getFloors()!=null){
                        for (int i = 0; i < tikongModel.getDto().getFloors().size(); i++) {
                            FloorDtoCheck floorDtoCheck = new FloorDtoCheck();
                            // Rows are matched by floor string; for example, floors "3" and "5"
                            // with default floor "5" check only the second row.
                            if(selectedFloor!=null && dto.getFloors().get(i).getFloor().equals(selectedFloor.getFloor())){
                                floorDtoCheck.setCheck(true);
                            }else {
                                floorDtoCheck.setCheck(false);
                            }
                            floorDtoCheck.setFloorDTO(dto.getFloors().get(i));
                            this.floorChecks.add(floorDtoCheck);
                        }
                    }
                }
            }
        }

        // The group name becomes the activity title only when the JSON held a group.
        if(title!=null) {
            setTitle(title);
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aclink_activity_tikong_setting_default);
        // Must run before the views are wired, because the adapter and the initial switch state
        // read floorChecks and selectedFloor.
        parseArguments();
        redirectToMainIfNeeded();
    }

    private void redirectToMainIfNeeded() {
        switchLayout = findViewById(R.id.layout_switch);
        tikongAutoSwitch = findViewById(R.id.switch_tikong_auto);
        titleView = findViewById(R.id.tv_title);
        listView = findViewById(R.id.listview);

        adapter = new TikongSettingDefaultAdapter(TikongSettingDefaultActivity.this,  floorChecks);
        listView.setAdapter(adapter);
        // With a saved floor, the header and list are shown at once; otherwise they keep the
        // layout's visibility until the switch is turned on.
        if (selectedFloor != null) {
            titleView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an unchecked row checks only that row, saves it as this group's default
                // floor and closes with RESULT_OK. A tap on the row that is already checked
                // unchecks every row but leaves selectedFloor and the cache unchanged, and the
                // screen stays open.
                boolean changed = false;
                for (int i = 0; i < floorChecks.size(); i++) {
                    if (i == position && !floorChecks.get(position).isCheck()) {
                        floorChecks.get(i).setCheck(true);
                        selectedFloor = floorChecks.get(i).getFloorDTO();
                        updateDefaultFloor(groupId, selectedFloor, true);
                        changed = true;
                    } else {
                        floorChecks.get(i).setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                if (changed) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
        // Tapping anywhere on the switch row flips the switch, which then runs the checked-change
        // listener below.
        switchLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (tikongAutoSwitch.isChecked()) {
                    tikongAutoSwitch.setChecked(false);
                } else {
                    tikongAutoSwitch.setChecked(true);
                }
            }
        });
        tikongAutoSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Turning the switch on when a choice already exists changes nothing. With no choice,
            // the first floor is checked and saved. With no floors at all, nothing is saved, but
            // the empty list is still shown.
            if (isChecked) {
                if (selectedFloor == null) {
                    if (floorChecks != null && floorChecks.size() > 0) {
                        floorChecks.get(0).setCheck(true);
                        adapter.notifyDataSetChanged();
                        selectedFloor = floorChecks.get(0).getFloorDTO();
                        updateDefaultFloor(groupId, selectedFloor, true);
                    }
                    adapter.notifyDataSetChanged();
                    titleView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                }

            } else {
                // Turning the switch off hides the list and drops this group's entry from the
                // cache. selectedFloor and the row checks are cleared.
                titleView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                selectedFloor = null;
                for (FloorDtoCheck floorCheck : floorChecks) {
                    floorCheck.setCheck(false);
                }
                adapter.notifyDataSetChanged();
                //存储部分设置为空
                updateDefaultFloor(groupId, null, false);
            }
        });
        // Runs after the listener is attached, so any change of state made here goes through it;
        // with a saved floor the on branch does nothing because selectedFloor is already set.
        if (selectedFloor != null) {
            tikongAutoSwitch.setChecked(true);
        } else {
            tikongAutoSwitch.setChecked(false);
        }
    }

    /**
     * Edits the cached model for one group and writes the whole model back. With isAdd, the
     * group's entry gets newFloorDTO, or a new entry is appended when no entry matches. Without
     * isAdd, every entry with this groupId is removed.
     */
    private void updateDefaultFloor(long groupId, FloorDTO newFloorDTO, boolean isAdd) {
        if(defaultModel!=null ){
            List<DefaultFloor> defaultFloors = defaultModel.getList();

            if(isAdd){
                if(defaultFloors !=null && defaultFloors.size()>0){
                    boolean flag = false;
                    for (int i = 0; i < defaultFloors.size(); i++) {
                        if(defaultFloors.get(i).getGroupId()==groupId){
                            defaultFloors.get(i).setFloorDTO(newFloorDTO);
                            flag = true;
                            break;
                        }
                    }

                    if(!flag){
                        DefaultFloor defaultFloor = new DefaultFloor();
                        defaultFloor.setGroupId(groupId);
                        defaultFloor.setFloorDTO(newFloorDTO);
                        defaultFloors.add(defaultFloor);
                    }
                }else {
                    // When the list is null or empty, the model's list is replaced by a fresh
                    // one-element list that holds the new entry.
                    DefaultFloor defaultFloor = new DefaultFloor();
                    defaultFloor.setGroupId(groupId);
                    defaultFloor.setFloorDTO(newFloorDTO);
                    if(defaultFloors != null) {
                        defaultFloors.add(defaultFloor);
                    }

                    ArrayList<DefaultFloor> defaultFloorArrayList = new ArrayList<>();
                    defaultFloorArrayList.add(defaultFloor);
                    defaultModel.setList(defaultFloorArrayList);
                }
            }else{
                if(defaultFloors !=null && defaultFloors.size()>0){
                    // Removal goes through the iterator so entries can be dropped while walking
                    // the list, and every entry with a matching groupId is removed, not just the
                    // first.
                    for (Iterator<DefaultFloor> iterator = defaultFloors.iterator(); iterator.hasNext();){
                        DefaultFloor defaultFloor = iterator.next();
                        if(defaultFloor.getGroupId()==groupId){
                            iterator.remove();
                        }
                    }
                }
            }
        }else {
            // Nothing was cached yet, so a new model owned by the current user is built with only
            // this group's entry holding newFloorDTO, whatever the value of isAdd.
            defaultModel = new DefaultModel();
            defaultModel.setUserId(UserInfoCache.getUid());

            DefaultFloor defaultFloor = new DefaultFloor();
            defaultFloor.setFloorDTO(newFloorDTO);
            ArrayList<DefaultFloor> defaultFloorArrayList = new ArrayList<>();
            defaultFloor.setGroupId(groupId);
            defaultFloorArrayList.add(defaultFloor);
            defaultModel.setList(defaultFloorArrayList);
        }
        // Written on every call, so the cache always matches the in-memory model after a change.
        CacheAccessControl.cacheTikongSetting(defaultModel);

    }

}
