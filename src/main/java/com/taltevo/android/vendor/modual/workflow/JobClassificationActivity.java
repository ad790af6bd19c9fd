/*
 * Shows the category list from a list-children request and, on a tap, fires the flow case's button
 * with the tapped category, finishing with RESULT_OK once the fire succeeds. The flow case, button
 * and step come from the serialized fire bean in the extras, and without one the screen closes at
 * once. Both requests use this activity as their callback and are told apart by their request ids.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.rest.category.ListChildrenRequest;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.module.FlowCaseFireBean;
import com.taltevo.android.vendor.modual.workflow.rest.FireButtonRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.category.CategoryDTO;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListChildrenRestResponse;
import com.taltevo.rest.flow.FlowFireButtonCommand;
import com.taltevo.rest.flow.FlowStepType;

import java.util.ArrayList;
import java.util.List;

/**
 * The repair-categories step of a flow case: lists the job classifications, and a tap fires the
 * button with the chosen one (its id as the entity, its name as the content). The caller gets
 * RESULT_OK once the step went through.
 */
public class JobClassificationActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Request ids that onRestComplete and onRestError use to tell the category load from the
     * button fire.
     */
    private static final int REST_LIST = 1;
    private static final int REST_FIRE = 2;

    private FlowCaseFireBean fireBean;
    private FlowStepType stepType;
    /**
     * Kept index for index with the adapter's names, so a tapped row position picks its category;
     * both skip null DTOs together.
     */
    private final List<CategoryDTO> categories = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void actionActivityForResult(Activity context, String title, FlowStepType stepType, FlowCaseFireBean fireBean) {
        Intent intent = new Intent(context, JobClassificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("key_flowcase_fire_bean", fireBean);
        intent.putExtras(bundle);
        // The step type's ordinal is the request code the caller gets back; the screen itself
        // reads the step type from the fire bean, not from a separate extra.
        context.startActivityForResult(intent, stepType.ordinal());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_node);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setTitle(bundle.getString("title"));
            fireBean = (FlowCaseFireBean) bundle.getSerializable("key_flowcase_fire_bean");
        }
        // Also reached when the extras are missing entirely.
        if (fireBean == null) {
            finish();
            return;
        }
        stepType = fireBean.getFlowStepType();

        ListView listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                fire(categories.get(position));
            }
        });
        loadCategories();
    }

    private void loadCategories() {
        ListChildrenRequest request = new ListChildrenRequest(this, new ListCategoryCommand());
        request.setId(REST_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void fire(CategoryDTO category) {
        FlowFireButtonCommand cmd = new FlowFireButtonCommand();
        cmd.setFlowCaseId(fireBean.getFlowCaseId());
        cmd.setButtonId(fireBean.getButtonId());
        Long stepCount = fireBean.getStepCount();
        // A missing or non-positive step count is sent as 0; for example, null or -2 become 0,
        // while 3 stays 3.
        cmd.setStepCount(stepCount == null || stepCount <= 0L ? 0L : stepCount);
        cmd.setEntityId(category.getId());
        cmd.setContent(category.getName());
        FireButtonRequest request = new FireButtonRequest(this, cmd);
        request.setFlowStepType(stepType);
        request.setId(REST_FIRE);
        request.setRestCallback(this);
        showProgress();
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Any response other than the list is taken as the fire's success.
        if (request.getId() == REST_LIST) {
            List<CategoryDTO> list = ((ListChildrenRestResponse) response).getResponse();
            // Both lists are cleared first, so a reload replaces the rows instead of appending to
            // them.
            categories.clear();
            adapter.clear();
            if (list != null) {
                for (CategoryDTO dto : list) {
                    if (dto != null) {
                        categories.add(dto);
                        adapter.add(dto.getName());
                    }
                }
            }
            adapter.notifyDataSetChanged();
            return true;
        }
        hideProgress();
        ToastManager.show(this, R.string.toast_do_success);
        setResult(Activity.RESULT_OK);
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Only fire shows progress, so only its error has progress to hide; both requests return
        // false.
        if (request.getId() == REST_FIRE) {
            hideProgress();
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }
}
