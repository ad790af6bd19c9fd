/*
 * Lets the user pick the next branch node after a condition node of a flow case and returns that
 * pick to the calling activity. Callers start it through actionActivityForResult. onCreate reads
 * the ids from the intent, binds an empty list to the adapter and then requests the branches; the
 * response fills that same list. Tapping a row finishes with RESULT_OK and puts the node id and
 * name under the keys "choose_node_id" and "choose_node_name", not under the EXTRA_ constants.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.vendor.modual.workflow.adapter.ChooseNodeAdapter;
import com.taltevo.android.vendor.modual.workflow.rest.ListNextBranchesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowNodeDTO;
import com.taltevo.rest.flow.ListNextBranchesCommand;
import com.taltevo.rest.flow.ListNextBranchesRestResponse;

import java.util.ArrayList;
import java.util.List;

public class ChooseNextBranchActivity extends BaseFragmentActivity implements RestCallback {

    // 下个节点
    public static final String EXTRA_CHOOSEN_NODE_ID = "choosen_node_id";

    // 流程ID
    public static final String EXTRA_FLOW_CASE_ID = "flow_case_id";

    // 条件节点ID
    public static final String EXTRA_CONDITION_NODE_ID = "condition_node_id";

    private long conditionNodeId;
    private long flowCaseId;
    private long chosenNodeId; // 设置之前已选择的，可为0

    /**
     * Shared with the adapter: the response handler refills this list in place, and item clicks
     * index into it by row position.
     */
    private ArrayList<FlowNodeDTO> nodes;
    private ListView listView;
    private ChooseNodeAdapter adapter;

    /**
     * The three ids go in under the EXTRA_ keys that parseArguments reads back. The result arrives
     * in the caller's onActivityResult with the given requestCode.
     */
    public static void actionActivityForResult(Activity activity, long flowCaseId, long conditionNodeId, long chosenNodeId, int requestCode) {
        Intent intent = new Intent(activity, ChooseNextBranchActivity.class);
        intent.putExtra(EXTRA_FLOW_CASE_ID, flowCaseId);
        intent.putExtra(EXTRA_CONDITION_NODE_ID, conditionNodeId);
        intent.putExtra(EXTRA_CHOOSEN_NODE_ID, chosenNodeId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Creates the adapter over the still-empty nodes list and hands it the previously chosen id
     * before any data arrives.
     */
    private void redirectToMainIfNeeded() {
        listView = findViewById(R.id.listView);
        nodes = new ArrayList<>();
        adapter = new ChooseNodeAdapter(this, nodes);
        listView.setAdapter(adapter);
        adapter.setChoosenNodeId(chosenNodeId);

        listView.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i is used directly as an index into nodes, so rows and list
                // entries must stay in the same order.
                long chooseId = nodes.get(i).getId(); // 选中的id\name
                String chooseName = nodes.get(i).getNodeName();

                Intent intent = new Intent();
                intent.putExtra("choose_node_id", chooseId);
                intent.putExtra("choose_node_name", chooseName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadData() {
        ListNextBranchesCommand cmd = new ListNextBranchesCommand();
        cmd.setFlowCaseId(flowCaseId);
        cmd.setConditionNodeId(conditionNodeId);
        ListNextBranchesRequest request = new ListNextBranchesRequest(this, cmd);
        request.setRestCallback(this);

        executeRequest(request.call());
    }

    // 解析参数
    private void parseArguments() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, all three ids keep their default of 0, and the request is sent with
        // those zeros.
        if (bundle != null) {
            flowCaseId = bundle.getLong(EXTRA_FLOW_CASE_ID, 0L);
            conditionNodeId = bundle.getLong(EXTRA_CONDITION_NODE_ID, 0L);
            chosenNodeId = bundle.getLong(EXTRA_CHOOSEN_NODE_ID, 0L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_node);

        // Order matters: the list setup and the request both use the ids parsed here, and the
        // response handler needs nodes and adapter to exist already.
        parseArguments(); // 1.解析各个参数
        redirectToMainIfNeeded(); //2.初始化列表
        loadData(); // 3.加载数据
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Errors are not handled here, and the list stays empty.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListNextBranchesRestResponse restResponse = (ListNextBranchesRestResponse)response;
        if(restResponse.getResponse() != null){
            List<FlowNodeDTO> nodeList = restResponse.getResponse().getNodes();
            // A null or empty node list leaves the current rows untouched and the method returns
            // false. Only a non-empty list replaces the rows and returns true.
            if(nodeList != null && nodeList.size() > 0) {
                nodes.clear();
                nodes.addAll(nodeList);
                adapter.notifyDataSetChanged(); // 更新
                return true;
            }
        }

        return false;
    }
}
