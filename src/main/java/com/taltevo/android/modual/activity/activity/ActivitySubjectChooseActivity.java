/*
 * Shows an empty single-choice list at once, then asks the server for the subjects of the given
 * category in the app's namespace. The list is filled when the answer comes. Entries flagged as
 * all are dropped, and the entry whose id equals the passed checked id is checked. A tap returns
 * the tapped subject as JSON with RESULT_OK and closes the screen.
 */
package com.taltevo.android.modual.activity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.activity.ListActivityCategoryRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.activity.ListActivityCategoryRestResponse;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.ui.activity.ListActivityCategoryCommand;
import com.taltevo.rest.ui.activity.ListActivityCategoryReponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the subject (content category) of an activity among its category's subjects ("all"
 * entries left out); the one already chosen is checked. The choice goes back as JSON under
 * "contentCategoryJson".
 */
public class ActivitySubjectChooseActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * subjects and names grow together, so index i in one matches index i in the other and the
     * list row at position i.
     */
    private final List<ActivityCategoryDTO> subjects = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Id of the subject chosen before; null checks nothing.
     */
    private Long checkedId;

    public static void actionActivity(Activity activity, int requestCode, Long categoryId, Long checkedSubjectId) {
        Intent intent = new Intent(activity, ActivitySubjectChooseActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("checkedSubjectId", checkedSubjectId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkedId = (Long) getIntent().getSerializableExtra("checkedSubjectId");
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The adapter reads names directly, so rows appended to names show once
        // notifyDataSetChanged runs.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("contentCategoryJson", GsonHelper.toJson(subjects.get(position)));
            setResult(RESULT_OK, data);
            finish();
        });
        // The list is in place before the request is sent, so an answer always finds listView and
        // adapter set.
        setContentView(listView);

        ListActivityCategoryCommand cmd = new ListActivityCategoryCommand();
        cmd.setCategoryId((Long) getIntent().getSerializableExtra("categoryId"));
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        ListActivityCategoryRequest request = new ListActivityCategoryRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListActivityCategoryReponse result = ((ListActivityCategoryRestResponse) response).getResponse();
        if (result != null && result.getActivityCategoryList() != null) {
            for (ActivityCategoryDTO item : result.getActivityCategoryList()) {
                // An item is kept when allFlag is missing or equals FALSE's code; any other flag
                // value leaves it out.
                if (item != null && (item.getAllFlag() == null || item.getAllFlag().equals(TrueOrFalseFlag.FALSE.getCode()))) {
                    subjects.add(item);
                    names.add(item.getName());
                    if (checkedId != null && checkedId.equals(item.getId())) {
                        // The item was just appended, so its row position is subjects.size() - 1:
                        // the third kept item is checked at position 2.
                        listView.setItemChecked(subjects.size() - 1, true);
                    }
                }
            }
            // Called once after the loop rather than per item; a null answer or null list leaves
            // the list empty.
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // A failed request leaves the list as it was.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
