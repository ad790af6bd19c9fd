/*
 * Shows the child items of one form-title entry passed in as JSON and returns the picked item to
 * the caller. Callers start it with actionActivityForRequest. onCreate parses the JSON, sets up
 * the list and its click handling, then turns each child DTO into a ChooseModel tagged with the
 * parent's id. A click sets RESULT_OK with the item's name and that parent id, then finishes.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.taltevo.aclink.rest.aclink.AclinkFormTitlesDTO;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.adapter.AclinkChooseAdapter;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model.ChooseModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TempAuthSelectItemActivity extends BaseFragmentActivity {

    private ListView listView;
    private AclinkChooseAdapter adapter;
    private ArrayList<ChooseModel> chooseModels = new ArrayList<>();
    private AclinkFormTitlesDTO formTitles;

    /**
     * The JSON must describe an AclinkFormTitlesDTO; parseArguments reads it back under the same
     * data key.
     */
    public static void actionActivityForRequest(Activity activity, int requestCode, String json) {
        Intent intent = new Intent(activity, TempAuthSelectItemActivity.class);
        intent.putExtra("data", json);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.aclink_activity_open_enter,
                R.anim.aclink_activity_open_exit);
    }

    private void redirectToMainIfNeeded() {
        listView = (ListView)findViewById(R.id.listview);
        adapter = new AclinkChooseAdapter(this,chooseModels);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position indexes chooseModels, the same list handed to the adapter.
            ChooseModel choice = chooseModels.get(position);
            if(choice != null) {
                Intent intent = new Intent();
                intent.putExtra("name", choice.getName());
                // The id extra carries the parent's id, not the chosen item's own id, so every
                // item in one list returns the same id.
                intent.putExtra("id",choice.getParentId());
                // The caller's onActivityResult takes the success branch.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initData(){
        if(chooseModels != null) {
            List<AclinkFormTitlesDTO> dtoList = formTitles.getDto();
            if(CollectionUtils.isNotEmpty(dtoList)) {
                for(AclinkFormTitlesDTO dto: dtoList) {
                    ChooseModel choice = new ChooseModel();
                    choice.setId(dto.getId());
                    choice.setName(dto.getName());
                    choice.setData(dto);
                    // Each choice stores the id of the form title whose children are being listed.
                    choice.setParentId(formTitles.getId());
                    chooseModels.add(choice);
                }
            }
        }
    }

    private void parseArguments() {
        String json = getIntent().getStringExtra("data");
        if (json != null) {
            formTitles = GsonHelper.fromJson(json, AclinkFormTitlesDTO.class);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aclink_activity_temp_auth_custom_choose);
        // Parsing must come first, because initData reads formTitles.
        parseArguments();
        redirectToMainIfNeeded();
        initData();
    }
}
